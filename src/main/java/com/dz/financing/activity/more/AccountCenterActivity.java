/*
 * Shows the signed-in user's account details and sends each row to its editing screen. Every
 * onResume refreshes the gesture label from the stored flag and requests the account summary
 * again. That summary is kept in mModel and decides where the name and login-password rows lead.
 * Avatar changes go through a popup: the camera writes to mCameraFile, and an album pick is copied
 * into the cache. Either file is then uploaded, and the new image URL fetched, in one Rx chain. On
 * success the URL is stored, the avatar redrawn and an EventBus message posted for
 * MoreFragmentXinGe.
 */
package com.dz.financing.activity.more;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dz.financing.R;
import com.dz.financing.activity.accountCenter.ModifyLoginPwdHasRealNameBeforeActivity;
import com.dz.financing.activity.accountCenter.ModifyLoginPwdNotRealNameBeforeActivity;
import com.dz.financing.activity.accountCenter.ModifyTradePwdBeforeActivity;
import com.dz.financing.activity.accountCenter.RealNameActivity;
import com.dz.financing.activity.common.GestureEditActivity;
import com.dz.financing.activity.common.GestureVerifyActivity;
import com.dz.financing.api.common.UploadPicAPI;
import com.dz.financing.api.more.AccountCenterAPI;
import com.dz.financing.api.more.GetUserImgAPI;
import com.dz.financing.base.BaseSwipeActivity;
import com.dz.financing.event.BaseEventMsg;
import com.dz.financing.helper.DialogHelper;
import com.dz.financing.helper.NetWorkHelper;
import com.dz.financing.helper.UserInfoHelper;
import com.dz.financing.listener.NoDoubleClickListener;
import com.dz.financing.model.common.UploadPicModel;
import com.dz.financing.model.more.AccountCenterModel;
import com.dz.financing.model.more.GetUserImgModel;
import com.dz.financing.view.ChangeIconPopWin;
import com.squareup.picasso.Picasso;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.PicassoEngine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 账户中心：头像、实名信息、银行卡、登录/交易密码、收货地址、设置/取消手势密码、退出登录
 */
public class AccountCenterActivity extends BaseSwipeActivity {

    /**
     * Request codes that tell onActivityResult whether a result came from the album picker or from
     * the camera.
     */
    private static final int REQUEST_CODE_CHOOSE = 0x11;
    private static final int REQUEST_CODE_CAMERA = 0x33;

    private Toolbar mToolbar;
    private View mLlAvatar;
    private ImageView mIvAvatar;
    private View mLlName;
    private TextView mTvName;
    private TextView mTvIdNo;
    private TextView mTvPhone;
    private TextView mTvBank;
    private View mLlLoginPwd;
    private TextView mTvLoginPwd;
    private View mLlTradePwd;
    private TextView mTvTradePwd;
    private View mLlAddress;
    private View mLlGesture;
    private TextView mTvGesture;
    private Button mBtnLogout;
    private ChangeIconPopWin mPopWin;
    /**
     * Last successful account summary. It is null until the first request succeeds; until then the
     * name row does nothing and the login-password row takes the not-real-name route.
     */
    private AccountCenterModel mModel;
    //拍照保存的文件
    private File mCameraFile;

    @Override
    public boolean handleExtra(Bundle savedInstanceState) {
        return false;
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_account_center);
    }

    @Override
    public void findViewById() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar_account_center);
        mLlAvatar = findViewById(R.id.ll_account_center_avatar);
        mIvAvatar = (ImageView) findViewById(R.id.iv_account_center_avatar);
        mLlName = findViewById(R.id.ll_account_center_name);
        mTvName = (TextView) findViewById(R.id.tv_account_center_name);
        mTvIdNo = (TextView) findViewById(R.id.tv_account_center_id_no);
        mTvPhone = (TextView) findViewById(R.id.tv_account_center_phone);
        mTvBank = (TextView) findViewById(R.id.tv_account_center_bank);
        mLlLoginPwd = findViewById(R.id.ll_account_center_login_pwd);
        mTvLoginPwd = (TextView) findViewById(R.id.tv_account_center_login_pwd);
        mLlTradePwd = findViewById(R.id.ll_account_center_trade_pwd);
        mTvTradePwd = (TextView) findViewById(R.id.tv_account_center_trade_pwd);
        mLlAddress = findViewById(R.id.ll_account_center_address);
        mLlGesture = findViewById(R.id.ll_account_center_gesture);
        mTvGesture = (TextView) findViewById(R.id.tv_account_center_gesture);
        mBtnLogout = (Button) findViewById(R.id.btn_account_center_logout);
    }

    @Override
    public void setViewData() {
        // Only the avatar is drawn at setup; the text rows are filled by requestAccountCenter from
        // onResume.
        showAvatar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The label follows the stored "is_gesture" flag and is refreshed on each resume, so it
        // reflects a gesture just set or cancelled on another screen.
        mTvGesture.setText("is_gesture".equals(UserInfoHelper.getUserIsGesture(mContext)) ? "取消手势密码" : "设置手势密码");
        // Requested again on every resume, so changes made on sub-screens, such as real name or
        // passwords, show up on return.
        requestAccountCenter();
    }

    @Override
    public void setClickEvent() {
        mToolbar.setNavigationOnClickListener(mClickListener);
        mLlAvatar.setOnClickListener(mClickListener);
        mLlName.setOnClickListener(mClickListener);
        mLlLoginPwd.setOnClickListener(mClickListener);
        mLlTradePwd.setOnClickListener(mClickListener);
        mLlAddress.setOnClickListener(mClickListener);
        mLlGesture.setOnClickListener(mClickListener);
        mBtnLogout.setOnClickListener(mClickListener);
    }

    /**
     * One listener serves every registered view and dispatches by comparing the clicked view to
     * each field. It is created with the activity instance, before setClickEvent registers it.
     */
    private NoDoubleClickListener mClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            if (v == mLlAvatar) {
                mPopWin = new ChangeIconPopWin(mContext, mPicClickListener);
                // The popup is anchored to the bottom of the content root; its item clicks go to
                // mPicClickListener.
                mPopWin.showAtLocation((View) findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
            } else if (v == mLlName) {
                //未实名时去实名认证
                if (mModel != null && !mModel.realNameState) {
                    // Reached only when the summary has loaded and reports no real-name state; 10
                    // is passed on to RealNameActivity.
                    startActivity(RealNameActivity.getIntent(mContext, RealNameActivity.class, 10));
                }
            } else if (v == mLlLoginPwd) {
                // With no summary loaded yet, this falls through to the not-real-name route.
                if (mModel != null && mModel.realNameState) {
                    startActivity(getIntent(mContext, ModifyLoginPwdHasRealNameBeforeActivity.class));
                } else {
                    startActivity(getIntent(mContext, ModifyLoginPwdNotRealNameBeforeActivity.class));
                }
            } else if (v == mLlTradePwd) {
                startActivity(getIntent(mContext, ModifyTradePwdBeforeActivity.class));
            } else if (v == mLlAddress) {
                startActivity(getIntent(mContext, AddressActivity.class));
            } else if (v == mLlGesture) {
                // An existing gesture is cancelled through the verify screen in CANCEL_GESTURE
                // mode; without one, the edit screen sets a new gesture.
                if ("is_gesture".equals(UserInfoHelper.getUserIsGesture(mContext))) {
                    Intent intent = new Intent(mContext, GestureVerifyActivity.class);
                    intent.putExtra(GestureVerifyActivity.TAG, GestureVerifyActivity.CANCEL_GESTURE);
                    startActivity(intent);
                } else {
                    startActivity(getIntent(mContext, GestureEditActivity.class));
                }
            } else if (v == mBtnLogout) {
                // Logout runs only after the dialog's confirm button, and the dialog is dismissed
                // before logoutAndToHome is called.
                DialogHelper.showLogoutDialog(mContext, new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View view) {
                        DialogHelper.dismissLogoutDialog();
                        logoutAndToHome(mContext);
                    }
                });
            } else {
                //返回（Toolbar 导航键）
                finish();
            }
        }
    };

    /**
     * 拍照 / 相册
     */
    private View.OnClickListener mPicClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The popup is dismissed first for any click, including views other than the two
            // handled below.
            mPopWin.dismiss();
            if (v.getId() == R.id.ll_take_photo) {
                // Each photo gets a timestamped name under the xinge folder on external storage,
                // and the folder is created if missing.
                mCameraFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/xinge/" + System.currentTimeMillis() + ".jpg");
                if (!mCameraFile.exists()) {
                    mCameraFile.getParentFile().mkdirs();
                }
                Uri uri = Uri.fromFile(mCameraFile);
                // From API 24 on, the file is shared as a FileProvider content URI, because
                // handing a plain file URI to another app is rejected there. The grant flags let
                // the camera app write to it.
                if (Build.VERSION.SDK_INT > 23) {
                    uri = FileProvider.getUriForFile(mContext, "com.puyue.www.xinge.provider", mCameraFile);
                }
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(intent, REQUEST_CODE_CAMERA);
            } else if (v.getId() == R.id.ll_take_from_album) {
                // The album picker allows one JPEG or PNG in portrait, and its result returns
                // under REQUEST_CODE_CHOOSE.
                Matisse.from(AccountCenterActivity.this)
                        .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                        .countable(false)
                        .theme(R.style.Matisse_Zhihu)
                        .maxSelectable(1)
                        .restrictOrientation(Configuration.ORIENTATION_PORTRAIT)
                        .thumbnailScale(0.85f)
                        .imageEngine(new PicassoEngine())
                        .forResult(REQUEST_CODE_CHOOSE);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picker and camera runs stop here without uploading.
        if (resultCode != RESULT_OK) {
            return;
        }
        // The camera result carries no data that is used here; the photo is already in
        // mCameraFile, so its path is uploaded directly.
        if (requestCode == REQUEST_CODE_CAMERA && mCameraFile != null) {
            uploadAvatar(mCameraFile.getAbsolutePath());
        } else if (requestCode == REQUEST_CODE_CHOOSE) {
            List<Uri> uris = Matisse.obtainResult(data);
            if (uris.size() > 0) {
                // 选中的图片先复制到缓存目录，再按文件上传
                File file = new File(getCacheDir(), "avatar.jpg");
                // The picked content URI is copied into a fixed cache file, which each new pick
                // overwrites, because the upload takes a file path.
                try {
                    InputStream in = getContentResolver().openInputStream(uris.get(0));
                    OutputStream out = new FileOutputStream(file);
                    // Copies up to 8192 bytes per read until read returns -1 at the end of the
                    // stream. With full reads, for example, a 20000-byte image takes chunks of
                    // 8192, 8192 and 3616 bytes.
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    in.close();
                    out.close();
                    uploadAvatar(file.getAbsolutePath());
                } catch (Exception e) {
                    // Any failure while opening or copying only shows a toast; nothing is
                    // uploaded.
                    Toast.makeText(mContext, "读取图片失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private void showAvatar() {
        // A remote avatar is loaded only when the set flag is true and the stored URL is
        // non-empty. Picasso shows the default icon while loading and if loading fails.
        if (UserInfoHelper.isSetUserImg(mContext) && !TextUtils.isEmpty(UserInfoHelper.getUserImgUrl(mContext))) {
            Picasso.with(mContext)
                    .load(UserInfoHelper.getUserImgUrl(mContext))
                    .error(R.mipmap.icon_default_avatar)
                    .placeholder(R.mipmap.icon_default_avatar)
                    .into(mIvAvatar);
        } else {
            mIvAvatar.setImageResource(R.mipmap.icon_default_avatar);
        }
    }

    /**
     * 账户中心信息
     */
    private void requestAccountCenter() {
        // Offline, a toast is shown and no request is made, so the rows keep whatever they last
        // displayed.
        if (!NetWorkHelper.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
            return;
        }
        AccountCenterAPI.requestAccountCenter(mContext)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AccountCenterModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only errors whose text contains "server_update" produce a toast; other
                        // failures are silent.
                        if (e.toString().contains("server_update")) {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onNext(AccountCenterModel accountCenterModel) {
                        // A business failure leaves mModel unchanged and is reported through
                        // showFail.
                        if (accountCenterModel.bizSucc) {
                            mModel = accountCenterModel;
                            mTvName.setText(mModel.realNameState ? mModel.realName : "未实名认证");
                            mTvIdNo.setText(mModel.certNo);
                            mTvPhone.setText(mModel.cell);
                            // The bank row shows the bank name and number separated by one space
                            // when a card is bound, otherwise the server's card-state text.
                            mTvBank.setText(mModel.bindCardState ? mModel.bankName + " " + mModel.bankNo : mModel.cardStateStr);
                            mTvLoginPwd.setText(mModel.loginPwdState ? "修改" : "未设置");
                            mTvTradePwd.setText(mModel.payPwdState ? "重置" : "未设置");
                        } else {
                            showFail(accountCenterModel.errCode, accountCenterModel.errMsg);
                        }
                    }
                });
    }

    /**
     * 上传头像，成功后取回头像地址并通知“更多”页刷新
     */
    private void uploadAvatar(String filePath) {
        if (!NetWorkHelper.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, getString(R.string.toast_no_net_work), Toast.LENGTH_SHORT).show();
            return;
        }
        DialogHelper.showLoadingDialog(mContext);
        // The upload and the follow-up URL fetch form one chain. subscribeOn puts the subscription
        // on the IO scheduler, and observeOn delivers results on the main thread.
        UploadPicAPI.uploadPic(mContext, filePath)
                .flatMap(new Func1<UploadPicModel, Observable<GetUserImgModel>>() {
                    @Override
                    public Observable<GetUserImgModel> call(UploadPicModel uploadPicModel) {
                        // Emitting a model instead of an error keeps a business failure on the
                        // onNext path, and the URL request is never made.
                        if (!uploadPicModel.bizSucc) {
                            // 上传失败时把错误信息带给 onNext
                            GetUserImgModel failModel = new GetUserImgModel();
                            failModel.errCode = uploadPicModel.errCode;
                            failModel.errMsg = uploadPicModel.errMsg;
                            return Observable.just(failModel);
                        }
                        return GetUserImgAPI.getUserImg(mContext);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GetUserImgModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The loading dialog is dismissed on both end paths: here for errors and
                        // in onNext for results.
                        DialogHelper.dismissLoadingDialog();
                        if (e.toString().contains("server_update")) {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onNext(GetUserImgModel getUserImgModel) {
                        DialogHelper.dismissLoadingDialog();
                        // Success needs both the success flag and a result object. A failure model
                        // built from the upload's error fields goes to the else-if branch.
                        if (getUserImgModel.isSuccess() && getUserImgModel.getResultObject() != null) {
                            // The flag and URL are saved before showAvatar, which reads them back
                            // to decide what to load.
                            UserInfoHelper.saveIsSetUserImg(mContext, true);
                            UserInfoHelper.saveUserImgUrl(mContext, getUserImgModel.getResultObject().getImgUrl());
                            showAvatar();
                            // 更换头像事件
                            BaseEventMsg baseEventMsg = new BaseEventMsg();
                            baseEventMsg.setFromPage("AccountCenterActivity");
                            baseEventMsg.setToPage("MoreFragmentXinGe");
                            EventBus.getDefault().post(baseEventMsg);
                        } else if (getUserImgModel.errCode != null || getUserImgModel.errMsg != null) {
                            // Reached when an error code or message exists; a failure with neither
                            // set is dropped without a message.
                            showFail(getUserImgModel.errCode, getUserImgModel.errMsg);
                        }
                    }
                });
    }
}
