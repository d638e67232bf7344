package com.dz.financing.helper;

import java.math.BigDecimal;

/**
 * Numeric helpers for Double values.
 */
public class DoubleHelper {

    /**
     * Double 数目保留两位小数（四舍五入）
     *
     * @param resource
     * @return Double
     */
    public static Double keepTwoDecimals(Double resource) {
        // new BigDecimal(double) keeps the exact binary value, so a value like 2.675 is stored as
        // slightly below it and rounds to 2.67. A null argument throws NullPointerException when
        // it is unboxed.
        BigDecimal b = new BigDecimal(resource);
        Double br = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        return br;
    }
}
