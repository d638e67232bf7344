/*
 * Stores user profile values and app flags in preferences and reads them back, mostly as strings
 * grouped under USER_INFO through PreferenceHelper. Cell number, first-install flag, user id,
 * phone number and real name are passed through EncryptHelper.encrypt with KEY before saving and
 * through decrypt on reading, so only the matching getter returns their plain form. String getters
 * return "" when the entry is missing, blank or empty, or when reading or decrypting throws,
 * because every exception is printed and swallowed. Separately, saveObject and getObject keep Gson
 * JSON in a "config" SharedPreferences instance that is cached in AppConstant.preferences;
 * getUpdateHome reads a VersionModel from it.
 */
package com.dz.financing.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dz.financing.constant.AppConstant;
import com.dz.financing.model.more.VersionModel;
import com.google.gson.Gson;

import org.apache.commons.lang3.StringUtils;

/**
 * 帮助
 * 用法：
 * 保存
 * UserInfoHelper.saveUserTel(mContext, tel);
 * 获取
 * String re = UserInfoHelper.getUserTel(mContext)
 */
public class UserInfoHelper {

    //加密敏感字段使用的密钥
    private static final String KEY = "YOUR_ENCRYPTION_KEY";

    /**
     * USER_INFO is the group name passed to every PreferenceHelper call in this class, and the
     * constants below are keys inside it; renaming any of these strings leaves values saved under
     * the old name unreachable.
     */
    private static final String USER_INFO = "user_info";
    private static final String USER_INFO_USER_ID = "user_info_user_id";
    /**
     * USER_INFO_USER_CELL and USER_TEL are different keys, so saveUserCell and saveUserTel write
     * two separate encrypted entries that are not kept in step.
     */
    private static final String USER_INFO_USER_CELL = "user_info_user_cell";
    private static final String USER_TEL = "user_tel";
    private static final String USER_INFO_IS_FIRST = "user_info_is_first";
    //重要提醒
    private static final String USER_CALENDAR_NOTICE = "user_calendar_notice";
    //给5星
    private static final String USER_NUMBER_STAR = "user_number_star";
    //手势密码
    private static final String USER_IS_GESTURE = "user_is_gesture";

    //真实姓名
    private static final String USER_INFO_REALNAME = "user_info_realname";
    //绑定银行卡Boolean
    private static final String USER_INFO_BANKCARD = "user_info_bankCard";

    //用户是否显示红包图标
    private static final String USER_IS_RED_PACKET = "user_is_red_packet";

    private static final String SPLASH_AD_URL = "splash_ad_url";

    //是否设置用户头像
    private static final String IS_SET_IMG = "IS_SET_IMG";

    //用户头像URL
    private static final String USER_IMG_URL = "USER_IMG_URL";

    //首页主动弹出弹框天数记录
    private static final String HOME_OPEN_ACTIVE_DIALOG_DAY = "HOME_OPEN_ACTIVE_DIALOG_DAY";

    //首页主动弹出弹框记录
    private static final String HOME_OPEN_ACTIVE_DIALOG_12DAY = "HOME_OPEN_ACTIVE_DIALOG_12DAY";

    //给予星级
    public static void saveUserHasStar(Context mContext, String userHasStar) {
        // A failed save is printed and dropped, so callers get no signal that nothing was stored;
        // every saver here follows this pattern.
        try {
            PreferenceHelper.saveData(mContext, USER_INFO, USER_NUMBER_STAR, userHasStar);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getUserHasStar(Context mContext) {
        String result = "";
        // isBlank treats null, "" and whitespace-only text as absent, so a stored "  " comes back
        // as "" rather than as the spaces.
        if (StringUtils.isBlank(PreferenceHelper.getData(mContext, USER_INFO, USER_NUMBER_STAR))) {
            result = "";
        } else {
            try {
                result = PreferenceHelper.getData(mContext, USER_INFO, USER_NUMBER_STAR);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    //保存重要提醒
    public static void saveUserHasNotice(Context mContext, String hasNotice) {
        try {
            PreferenceHelper.saveData(mContext, USER_INFO, USER_CALENDAR_NOTICE, hasNotice);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the stored text unchanged, or "" when it is blank or reading throws.
     */
    public static String getUserHasNotice(Context mContext) {
        String result = "";
        if (StringUtils.isBlank(PreferenceHelper.getData(mContext, USER_INFO, USER_CALENDAR_NOTICE))) {
            result = "";
        } else {
            try {
                result = PreferenceHelper.getData(mContext, USER_INFO, USER_CALENDAR_NOTICE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    //手势密码
    public static void saveUserIsGesture(Context mContext, String hasGesture) {
        try {
            PreferenceHelper.saveData(mContext, USER_INFO, USER_IS_GESTURE, hasGesture);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getUserIsGesture(Context mContext) {
        String result = "";
        if (StringUtils.isBlank(PreferenceHelper.getData(mContext, USER_INFO, USER_IS_GESTURE))) {
            result = "";
        } else {
            try {
                result = PreferenceHelper.getData(mContext, USER_INFO, USER_IS_GESTURE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    //电话
    public static void saveUserCell(Context mContext, String cell) {
        try {
            // The value is encrypted with KEY before it is stored, so the entry holds ciphertext
            // and must be read back through getUserCell to get the plain number.
            PreferenceHelper.saveData(mContext, USER_INFO, USER_INFO_USER_CELL, EncryptHelper.encrypt(KEY, cell));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getUserCell(Context mContext) {
        String result = "";
        if (StringUtils.isBlank(PreferenceHelper.getData(mContext, USER_INFO, USER_INFO_USER_CELL))) {
            result = "";
        } else {
            try {
                // The blank check runs on the stored ciphertext; if decrypt throws, result keeps
                // its initial "", the same value returned for a missing entry.
                result = EncryptHelper.decrypt(KEY, PreferenceHelper.getData(mContext, USER_INFO, USER_INFO_USER_CELL));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    // 用户是否第一次安装app
    public static void saveUserIsFirst(Context mContext, String isFirst) {
        try {
            // The flag is kept as an encrypted string rather than a boolean, so callers get
            // whatever text was saved, decrypted.
            PreferenceHelper.saveData(mContext, USER_INFO, USER_INFO_IS_FIRST, EncryptHelper.encrypt(KEY, isFirst));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "" both when the flag was never saved and when decryption fails, so callers cannot
     * tell these two cases apart.
     */
    public static String getUserIsFirst(Context mContext) {
        String result = "";
        if (StringUtils.isBlank(PreferenceHelper.getData(mContext, USER_INFO, USER_INFO_IS_FIRST))) {
            result = "";
        } else {
            try {
                result = EncryptHelper.decrypt(KEY, PreferenceHelper.getData(mContext, USER_INFO, USER_INFO_IS_FIRST));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    // UserId
    public static void saveUserId(Context mContext, String userId) {
        try {
            // The user id is encrypted the same way as the cell number and decrypted by getUserId.
            PreferenceHelper.saveData(mContext, USER_INFO, USER_INFO_USER_ID, EncryptHelper.encrypt(KEY, userId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getUserId(Context mContext) {
        String result = "";
        if (StringUtils.isBlank(PreferenceHelper.getData(mContext, USER_INFO, USER_INFO_USER_ID))) {
            result = "";
        } else {
            try {
                result = EncryptHelper.decrypt(KEY, PreferenceHelper.getData(mContext, USER_INFO, USER_INFO_USER_ID));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Unlike the id and phone fields, the red packet setting is stored and returned as plain text.
     */
    public static String getUserIsRedPacket(Context mContext) {
        String result = "";
        if (StringUtils.isBlank(PreferenceHelper.getData(mContext, USER_INFO, USER_IS_RED_PACKET))) {
            result = "";
        } else {
            try {
                result = PreferenceHelper.getData(mContext, USER_INFO, USER_IS_RED_PACKET);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static void saveUserIsRedPacket(Context mContext, String isRedPacket) {
        try {
            PreferenceHelper.saveData(mContext, USER_INFO, USER_IS_RED_PACKET, isRedPacket);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //用户电话号
    public static void saveUserTel(Context mContext, String userTel) {
        try {
            // Stored encrypted with KEY under USER_TEL; getUserTel reverses this.
            PreferenceHelper.saveData(mContext, USER_INFO, USER_TEL, EncryptHelper.encrypt(KEY, userTel));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getUserTel(Context mContext) {
        String result = "";
        if (StringUtils.isBlank(PreferenceHelper.getData(mContext, USER_INFO, USER_TEL))) {
            result = "";
        } else {
            try {
                result = EncryptHelper.decrypt(KEY, PreferenceHelper.getData(mContext, USER_INFO, USER_TEL));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    //启动页广告URL
    public static void saveSplashAdUrl(Context mContext, String splashAdUrl) {
        try {
            PreferenceHelper.saveData(mContext, USER_INFO, SPLASH_AD_URL, splashAdUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getSplashAdUrl(Context mContext) {
        String result = "";
        // TextUtils.isEmpty, unlike the isBlank checks above, only treats null and "" as absent,
        // so a stored "  " is returned as "  ".
        if (TextUtils.isEmpty(PreferenceHelper.getData(mContext, USER_INFO, SPLASH_AD_URL))) {
            result = "";
        } else {
            try {
                result = PreferenceHelper.getData(mContext, USER_INFO, SPLASH_AD_URL);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }



    //是否设置头像
    public static void saveIsSetUserImg(Context mContext, boolean isSetUserImg) {
        try {
            // Uses the boolean overload of saveData, so this entry must be read with the boolean
            // getData overload, as isSetUserImg does.
            PreferenceHelper.saveData(mContext, USER_INFO, IS_SET_IMG, isSetUserImg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isSetUserImg(Context mContext) {
        boolean isSetUserImg = false;
        try {
            // false is the default for a missing entry, and it also stays false if the read
            // throws.
            isSetUserImg = PreferenceHelper.getData(mContext, USER_INFO, IS_SET_IMG, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSetUserImg;
    }

    public static void saveUserImgUrl(Context mContext, String userImgUrl) {
        try {
            PreferenceHelper.saveData(mContext, USER_INFO, USER_IMG_URL, userImgUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getUserImgUrl(Context mContext) {
        String result = "";
        // Empty check as in getSplashAdUrl: only null or "" yields "", and the URL is returned
        // unencrypted.
        if (TextUtils.isEmpty(PreferenceHelper.getData(mContext, USER_INFO, USER_IMG_URL))) {
            result = "";
        } else {
            try {
                result = PreferenceHelper.getData(mContext, USER_INFO, USER_IMG_URL);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    //保存首页主动弹出弹框天数
    public static void saveOpenActiveDialogDay(Context mContext, String openDay) {
        try {
            // The day value is saved as given, with no parsing or checking of its format.
            PreferenceHelper.saveData(mContext, USER_INFO, HOME_OPEN_ACTIVE_DIALOG_DAY, openDay);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getOpenActiveDialogDay(Context mContext) {
        String result = "";
        if (TextUtils.isEmpty(PreferenceHelper.getData(mContext, USER_INFO, HOME_OPEN_ACTIVE_DIALOG_DAY))) {
            result = "";
        } else {
            try {
                result = PreferenceHelper.getData(mContext, USER_INFO, HOME_OPEN_ACTIVE_DIALOG_DAY);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * HOME_OPEN_ACTIVE_DIALOG_12DAY is a separate key from HOME_OPEN_ACTIVE_DIALOG_DAY, so the two
     * records are saved and read independently.
     */
    public static void saveOpenActiveDialog12Day(Context mContext, String open12Day) {
        try {
            PreferenceHelper.saveData(mContext, USER_INFO, HOME_OPEN_ACTIVE_DIALOG_12DAY, open12Day);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getOpenActiveDialog12Day(Context mContext) {
        String result = "";
        if (TextUtils.isEmpty(PreferenceHelper.getData(mContext, USER_INFO, HOME_OPEN_ACTIVE_DIALOG_12DAY))) {
            result = "";
        } else {
            try {
                result = PreferenceHelper.getData(mContext, USER_INFO, HOME_OPEN_ACTIVE_DIALOG_12DAY);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    /**
     * Writes to the "config" preferences returned by getSharedPreferences, not the USER_INFO group
     * used above, so objects saved here are read only through getObject with the same tName.
     */
    public static void saveObject(Context context, Object object, String tName) {
        SharedPreferences.Editor prefsEditor = getSharedPreferences(context).edit();
        Gson gson = new Gson();
        // Gson turns the object's fields into JSON text; a null object is written as the string
        // "null".
        String json = gson.toJson(object);
        prefsEditor.putString(tName, json);
        // commit() writes synchronously, so the JSON is on disk before this method returns.
        prefsEditor.commit();
    }

    public static Object getObject(Context context, Class<?> cls, String tName) {
        Object object = null;
        Gson gson = new Gson();

        // A missing key yields null, and Gson returns null for null input, so getObject returns
        // null when nothing was saved under tName.
        String json = getSharedPreferences(context).getString(tName, null);
        try {
            // JSON that no longer matches cls is caught here without logging, leaving object as
            // null.
            object = gson.fromJson(json, cls);
        } catch (Exception e) {
        }
        return object;
    }

    public static SharedPreferences getSharedPreferences(Context context) {
        // The first call creates the instance from its context and stores it in the shared static
        // AppConstant.preferences; later calls reuse it and ignore their context argument.
        if (AppConstant.preferences == null) {
            AppConstant.preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        return AppConstant.preferences;
    }

    public static VersionModel getUpdateHome(Context context) {
        // Because getObject deserializes into VersionModel.class, the cast holds for any non-null
        // result; the method returns null when "update_home" is missing or its JSON cannot be
        // parsed.
        return (VersionModel) UserInfoHelper.getObject(context, VersionModel.class, "update_home");
    }


    //真实姓名
    public static void saveRealName(Context mContext, String realName) {
        try {
            // The real name is encrypted with KEY before storing, like the other personal fields.
            PreferenceHelper.saveData(mContext, USER_INFO, USER_INFO_REALNAME, EncryptHelper.encrypt(KEY, realName));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getRealName(Context mContext) {
        String result = "";
        if (StringUtils.isBlank(PreferenceHelper.getData(mContext, USER_INFO, USER_INFO_REALNAME))) {
            result = "";
        } else {
            try {
                // Decrypts the stored name; any exception leaves result as "".
                result = EncryptHelper.decrypt(KEY, PreferenceHelper.getData(mContext, USER_INFO, USER_INFO_REALNAME));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    //绑定银行卡
    public static void saveBankCard(Context mContext, boolean bankCard) {
        try {
            // Saved as a boolean through the boolean saveData overload, matching the read in
            // getBankCard.
            PreferenceHelper.saveData(mContext, USER_INFO, USER_INFO_BANKCARD, bankCard);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean getBankCard(Context mContext) {
        boolean bankCard = false;
        try {
            // A missing entry reads as false, and so does a read that throws, so false can also
            // mean the value could not be read.
            bankCard = PreferenceHelper.getData(mContext, USER_INFO, USER_INFO_BANKCARD, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bankCard;
    }

}
