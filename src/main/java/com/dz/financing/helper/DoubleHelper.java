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
        // BigDecimal.valueOf(double) uses the double's shortest decimal form, so a value like 2.675
        // rounds to 2.68. A null argument throws NullPointerException when
        // it is unboxed.
        BigDecimal b = BigDecimal.valueOf(resource);
        return b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
