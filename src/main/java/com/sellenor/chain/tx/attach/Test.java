/*
 * Prints 114.1400000004 rounded half-up to five decimal places, which shows as 114.14.
 */
package com.sellenor.chain.tx.attach;

import java.math.BigDecimal;

public class Test {
    public static void main(String[] args) {
        double d = new BigDecimal(114.1400000004).setScale(5,BigDecimal.ROUND_HALF_UP).doubleValue();
        System.out.println(d);

    }
}
