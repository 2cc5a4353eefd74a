package com.st.trace.viewer.core.data.format;

import java.text.DecimalFormat;

/**
 * This interface must be implemented by all classes that need to format time.
 * <br/>
 * For instance displaying time with ms or us precision.
 */
public interface ITimeFormat {

	/**
	 * These shared DecimalFormat instances are not thread-safe.
	 */
	public static DecimalFormat TwoDigitsFormat = new DecimalFormat("00");
	public static DecimalFormat ThreeDigitsFormat = new DecimalFormat("000");
	public static DecimalFormat SixDigitsFormat = new DecimalFormat("000000");
	public static DecimalFormat NineDigitsFormat = new DecimalFormat("000000000");
	public static DecimalFormat TwelveDigitsFormat = new DecimalFormat("000000000000");

	/**
	 * Interface fields are implicitly static and final, so these ratios and separators are
	 * constants.
	 */
	public static long NS_PER_US = 1000;
	public static long NS_PER_MS = 1000000;
	public static long MS_PER_S = 1000;
	public static long US_PER_S = 1000000;
	public static long NS_PER_S = 1000000000;
	public static long S_PER_MIN = 60;
	public static long M_PER_H = 60;
	public static long H_PER_D = 24;
	
	/**
	 * Each string follows the unit it names: "1:02:03.004" uses H, MIN and S. Sub-second units add
	 * nothing.
	 */
	public static String NS_STRING   = "";
	public static String US_STRING   = "";
	public static String MS_STRING   = "";
	public static String S_STRING    = ".";
	public static String MIN_STRING  = ":";
	public static String H_STRING    = ":";
	public static String RAW_STRING  = ":";
	
	/**
	 * Method used to format a positive/null time value into a string
	 * @param elapsed Time (in ns)
	 * @return the formatted time
	 */
	public String format(long elapsed);
}
