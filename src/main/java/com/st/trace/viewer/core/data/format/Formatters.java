/*
 * Static holder of shared formatter instances: default-locale number, decimal and date formats,
 * the two component formats, and time formats at ms, us and ns precision in split and raw
 * variants, plus a hex helper. Every getter returns the same static object on each call, so all
 * callers share one instance.
 */
package com.st.trace.viewer.core.data.format;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * This class contains formatters usable inside the trace viewer.
 */
public class Formatters {

	private final static NumberFormat numberFormat = NumberFormat.getInstance();
	/**
	 * DecimalFormat.getInstance resolves to NumberFormat's inherited static method, giving the
	 * same default-locale number format as numberFormat.
	 */
	private final static NumberFormat decimalFormat = DecimalFormat.getInstance();
	private final static DateFormat dateFormat = DateFormat.getInstance();
	
	private final static ComponentNameFormat componentNameFormat = ComponentNameFormat.getInstance();
	private final static ComponentIdFormat componentIdFormat = ComponentIdFormat.getInstance();

	/**
	 * Split formats render h:mm:ss with a 3, 6 or 9 digit fraction.
	 */
	private final static TimeMSFormat timeMSFormat = TimeMSFormat.getInstance();
	private final static TimeUSFormat timeUSFormat = TimeUSFormat.getInstance();
	private final static TimeNSFormat timeNSFormat = TimeNSFormat.getInstance();

	/**
	 * Raw formats print elapsed ns divided down to ms, us or ns, and the SF variants append ':'.
	 */
	private final static TimeRAWMSFormat timeRAWMSFormat = TimeRAWMSFormat.getInstance();
	private final static TimeRAWSFMSFormat timeRAWSFMSFormat = TimeRAWSFMSFormat.getInstance();
	private final static TimeRAWUSFormat timeRAWUSFormat = TimeRAWUSFormat.getInstance();
	private final static TimeRAWSFUSFormat timeRAWSFUSFormat = TimeRAWSFUSFormat.getInstance();
	private final static TimeRAWNSFormat timeRAWNSFormat = TimeRAWNSFormat.getInstance();
	private final static TimeRAWSFNSFormat timeRAWSFNSFormat = TimeRAWSFNSFormat.getInstance();
	
	/**
	 * Lowercase hex, zero-padded to at least eight digits, e.g. 255 gives 0x000000ff. A negative
	 * value prints as its 64-bit unsigned form, e.g. -1 gives 0xffffffffffffffff.
	 */
	public static String getHexaString(Long l) {
		return String.format("0x%08x",l);
	}

	public static NumberFormat getNumberFormat() {
		return numberFormat;
	}

	public static NumberFormat getDecimalFormat() {
		return decimalFormat;
	}

	public static DateFormat getDateFormat() {
		return dateFormat;
	}

	public static ComponentNameFormat getComponentNameFormat() {
		return componentNameFormat;
	}

	public static ComponentIdFormat getComponentIdFormat() {
		return componentIdFormat;
	}

	public static TimeMSFormat getTimeMSFormat() {
		return timeMSFormat;
	}

	public static TimeUSFormat getTimeUSFormat() {
		return timeUSFormat;
	}

	public static TimeNSFormat getTimeNSFormat() {
		return timeNSFormat;
	}
	
	public static TimeRAWMSFormat getTimeRAWMSFormat() {
		return timeRAWMSFormat;
	}
	
	public static TimeRAWSFMSFormat getTimeRAWSFMSFormat() {
		return timeRAWSFMSFormat;
	}
	
	public static TimeRAWUSFormat getTimeRAWUSFormat() {
		return timeRAWUSFormat;
	}
	
	public static TimeRAWSFUSFormat getTimeRAWSFUSFormat() {
		return timeRAWSFUSFormat;
	}
	
	public static TimeRAWNSFormat getTimeRAWNSFormat() {
		return timeRAWNSFormat;
	}
	
	public static TimeRAWSFNSFormat getTimeRAWSFNSFormat() {
		return timeRAWSFNSFormat;
	}
}
