/*
 * Binds a withdrawal-information reply to public fields, each read by Gson from the JSON key its
 * annotation names. Booleans that the reply leaves out stay false, and strings, lists and Object
 * fields stay null. Amounts such as balance, availAmount and withdrawAmountLimit arrive as text,
 * so any arithmetic or comparison on them needs parsing first.
 */
package com.dz.financing.model.mine;

import com.dz.financing.model.BaseModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WithDrawInfoQueryModel extends BaseModel {

    @SerializedName("hasChangeCardApply")
    public boolean hasChangeCardApply;
    @SerializedName("withdrawAmount")
    public String withdrawAmount;
    @SerializedName("hasImpawn")
    public boolean hasImpawn;
    @SerializedName("repeat")
    public String repeat;
    /**
     * part2 and part1 use separate item classes whose fields match key for key, so a row from one
     * list cannot be assigned to the other without copying it.
     */
    @SerializedName("part2")
    public List<Part2Item> part2;
    @SerializedName("isBindCard")
    public boolean isBindCard;
    @SerializedName("withdrawHtml")
    public String withdrawHtml;
    @SerializedName("availAmount")
    public String availAmount;
    @SerializedName("bankName")
    public String bankName;
    @SerializedName("bankAccount")
    public String bankAccount;
    @SerializedName("isShowDepositRecord")
    public boolean isShowDepositRecord;
    @SerializedName("impawnAmount")
    public String impawnAmount;
    @SerializedName("availWithdrawAmount")
    public String availWithdrawAmount;
    @SerializedName("part1")
    public List<Part1Item> part1;
    @SerializedName("balanceDefUrl")
    public String balanceDefUrl;
    @SerializedName("isShowWithdraw")
    public boolean isShowWithdraw;
    @SerializedName("balance")
    public String balance;
    @SerializedName("bankCheckState")
    public String bankCheckState;
    /**
     * Declared as Object, so Gson stores whatever JSON type arrives: a string stays a String, a
     * JSON object becomes a map, and null stays null, so callers must check the type before using
     * it.
     */
    @SerializedName("depositUrl")
    public Object depositUrl;
    @SerializedName("isShowDeposit")
    public boolean isShowDeposit;
    @SerializedName("withdrawAmountLimit")
    public String withdrawAmountLimit;
    @SerializedName("isShowWithdrawRecord")
    public boolean isShowWithdrawRecord;
    @SerializedName("bankIconUrl")
    public String bankIconUrl;

    /**
     * Each row's url is an Object for the same reason as depositUrl, and flag reads false when its
     * key is missing.
     */
    public static class Part2Item {
        @SerializedName("flag")
        public boolean flag;
        @SerializedName("url")
        public Object url;
        @SerializedName("name")
        public String name;
        @SerializedName("value")
        public String value;
    }

    public static class Part1Item {
        @SerializedName("flag")
        public boolean flag;
        @SerializedName("url")
        public Object url;
        @SerializedName("name")
        public String name;
        @SerializedName("value")
        public String value;
    }
}
