/*
 * Invite-friends page response: BaseModel status plus one obj. The obj holds the banner image,
 * icon and label pairs for the bonus and invitation record entries, the rule picture, and invitee
 * and reward totals.
 */
package com.dz.financing.model.home;

import com.dz.financing.model.BaseModel;
import com.google.gson.annotations.SerializedName;

/**
 * 邀请好友 - 实体类
 */
public class InviteHomeModel extends BaseModel{

    /**
     * A single object, not a list; null when obj is absent.
     */
    @SerializedName("obj")
    public ObjItem obj;

    public static class ObjItem{
        @SerializedName("banner")
        public String banner;

        /**
         * Counts and amounts are strings as sent; parse them before any arithmetic, such as
         * comparing usedAmount with unUsedAmount.
         */
        @SerializedName("bonusCount")
        public String bonusCount;

        /**
         * Icon and label for the bonus record entry; invitationRecordIcon and invitationRecordStr
         * form the matching pair.
         */
        @SerializedName("bonusRecordIcon")
        public String bonusRecordIcon;

        @SerializedName("bonusRecordStr")
        public String bonusRecordStr;

        @SerializedName("currentMonth")
        public String currentMonth;

        @SerializedName("currentMonthUser")
        public String currentMonthUser;

        @SerializedName("currentMonthUserSucc")
        public String currentMonthUserSucc;

        @SerializedName("invitationRecordIcon")
        public String invitationRecordIcon;

        @SerializedName("invitationRecordStr")
        public String invitationRecordStr;

        @SerializedName("invitationRulePic")
        public String invitationRulePic;

        @SerializedName("totalAmount")
        public String totalAmount;

        @SerializedName("totalBeRecUser")
        public String totalBeRecUser;

        @SerializedName("totalBeRecUserSucc")
        public String totalBeRecUserSucc;

        @SerializedName("unUsedAmount")
        public String unUsedAmount;

        @SerializedName("usedAmount")
        public String usedAmount;
    }
}
