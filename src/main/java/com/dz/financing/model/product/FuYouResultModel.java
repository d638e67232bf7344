/*
 * Reads a reply whose fields sit under an upper-case RESPONSE object, and unlike the classes
 * around it this class does not extend BaseModel. Numeric keys are typed as double, long or int,
 * so Gson parses them as numbers. A value that does not fit its type, such as a fractional AMT,
 * makes the whole parse fail.
 */
package com.dz.financing.model.product;

import com.google.gson.annotations.SerializedName;

public class FuYouResultModel {
    /**
     * Null when the reply has no RESPONSE key, so every access through it needs a null check.
     */
    @SerializedName("RESPONSE")
    public RESPONSEItem RESPONSE;

    public static class RESPONSEItem {
        @SerializedName("REM1")
        public double REM1;
        @SerializedName("REM2")
        public String REM2;
        @SerializedName("REM3")
        public String REM3;
        @SerializedName("ORDERID")
        public String ORDERID;
        @SerializedName("BANKCARD")
        public long BANKCARD;
        @SerializedName("SIGNTP")
        public String SIGNTP;
        @SerializedName("MCHNTORDERID")
        public long MCHNTORDERID;
        @SerializedName("TYPE")
        public int TYPE;
        @SerializedName("VERSION")
        public int VERSION;
        @SerializedName("RESPONSEMSG")
        public String RESPONSEMSG;
        @SerializedName("SIGN")
        public String SIGN;
        @SerializedName("RESPONSECODE")
        public String RESPONSECODE;
        @SerializedName("MCHNTCD")
        public String MCHNTCD;
        @SerializedName("AMT")
        public int AMT;
        @SerializedName("VER")
        public String VER;
    }
}
