package com.st.trace.viewer.core.data.format;

/**
 * Format time difference with ns precision.
 * <br/>
 * The time is transformed in   
 *    h:mm:ss.nnnnnnnnn   
 */
public class TimeNSFormat implements ITimeFormat {
	
	private static final TimeNSFormat instance = new TimeNSFormat(); 
	
	public static TimeNSFormat getInstance() {
		return instance;
	}
	
	private TimeNSFormat() {
		super();
	}
	
	@Override
	public String format(long elapsed) {
		// Example: 61000000005 ns gives 61 s and 5 ns, printed "0:01:01.000000005". Hours wrap at
		// 24.
		long totSecs = elapsed / NS_PER_S;
		long totMins = totSecs / S_PER_MIN;
		long totHours = totMins / M_PER_H;
		
		long nanos = elapsed % NS_PER_S;
		long secs = totSecs % S_PER_MIN;
		long mins = totMins % M_PER_H;
		long hours = totHours % H_PER_D;
		
		StringBuilder strb = new StringBuilder();
		strb.append(hours)								// Hours as simple number
			.append(H_STRING).append(TwoDigitsFormat.format(mins))			// Minutes with 2 digits
			.append(MIN_STRING).append(TwoDigitsFormat.format(secs))			// Seconds with 2 digits
			.append(S_STRING).append(NineDigitsFormat.format(nanos)).append(NS_STRING);	// Nanoseconds with 9 digits
		
		return strb.toString();
	}
}
