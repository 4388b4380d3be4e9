/*
 * Formats val as a whole-number percentage of max, e.g. max 3, val 1 gives 33.33, shown as "33%".
 */
package com.fendetra.sunshine.helper;

import java.text.NumberFormat;

public class PercentUtil {
	public static String formatPercent(long max, long val) {
		NumberFormat num = NumberFormat.getInstance();
		// Zero fraction digits makes NumberFormat round to a whole number in the default locale's
		// format.
		num.setMaximumFractionDigits(0);
		String ret = num.format((float) val / max * 100);
		ret += "%";
		return ret;
	}
}
