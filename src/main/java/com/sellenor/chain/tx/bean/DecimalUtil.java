/*
 * Decimal arithmetic on doubles. Each operand passes through its string form into BigDecimal, so
 * results follow the printed decimals rather than the binary value. Results are then cut to a
 * scale, eight places by default. A NaN or infinite input makes the BigDecimal constructor throw
 * NumberFormatException.
 */
package com.sellenor.chain.tx.bean;

import java.math.BigDecimal;

public class DecimalUtil {
	public static final int DEFAULT_SCALE = 8;

	public static double round(double v) {
		return round(v, DEFAULT_SCALE);
	}

	/**
	 * Rounds half up at s places, so round(0.123456785) gives 0.12345679.
	 */
	public static double round(double v, int s) {
		BigDecimal b = new BigDecimal(String.valueOf(v));
		return b.setScale(s, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	public static double split(double v) {
		return split(v, DEFAULT_SCALE);
	}

	/**
	 * Truncates toward zero. split(0.123456789) gives 0.12345678, and split(-1.999999999) gives
	 * -1.99999999.
	 */
	public static double split(double v, int s) {
		BigDecimal b = new BigDecimal(String.valueOf(v));
		return b.setScale(s, BigDecimal.ROUND_DOWN).doubleValue();
	}

	public static double add(double v1, double v2) {
		return add(v1, v2, DEFAULT_SCALE);
	}

	/**
	 * add(0.1, 0.2) gives 0.3, where plain double addition gives 0.30000000000000004. The sum is
	 * then truncated to s places.
	 */
	public static double add(double v1, double v2, int s) {
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.add(b2).setScale(s, BigDecimal.ROUND_DOWN).doubleValue();
	}

	public static double sub(double v1, double v2) {
		return sub(v1, v2, DEFAULT_SCALE);
	}

	public static double sub(double v1, double v2, int s) {
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.subtract(b2).setScale(s, BigDecimal.ROUND_DOWN).doubleValue();
	}

	public static double mul(double v1, double v2) {
		return mul(v1, v2, DEFAULT_SCALE);
	}

	public static double mul(double v1, double v2, int s) {
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.multiply(b2).setScale(s, BigDecimal.ROUND_DOWN).doubleValue();
	}

	public static double div(double v1, double v2) {
		return div(v1, v2, DEFAULT_SCALE);
	}

	public static double div(double v1, double v2, int s) {
		BigDecimal b1 = new BigDecimal(String.valueOf(v1));
		BigDecimal b2 = new BigDecimal(String.valueOf(v2));
		// Divides straight to scale s, truncating, so div(1, 3) gives 0.33333333. A zero divisor
		// throws ArithmeticException.
		return b1.divide(b2, s, BigDecimal.ROUND_DOWN).doubleValue();
	}

	public static String remainder(double v1, double v2) {
		return remainder(v1, v2, DEFAULT_SCALE);
	}

	public static String remainder(double v1, double v2, int s) {
		BigDecimal b1 = new BigDecimal(String.valueOf(v1));
		BigDecimal b2 = new BigDecimal(String.valueOf(v2));
		// Returns text rather than a double. remainder(7.5, 2) gives "1.50000000" at the default
		// scale.
		return b1.remainder(b2).setScale(s, BigDecimal.ROUND_HALF_UP).toString();
	}

	public static int compare(double v1, double v2) {
		BigDecimal b1 = new BigDecimal(String.valueOf(v1));
		BigDecimal b2 = new BigDecimal(String.valueOf(v2));
		// Compares numeric value only, ignoring scale, and returns -1, 0 or 1.
		return b1.compareTo(b2);
	}
}
