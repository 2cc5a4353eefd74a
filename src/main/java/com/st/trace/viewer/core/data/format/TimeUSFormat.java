package com.st.trace.viewer.core.data.format;

/**
 * Format time difference with us precision.
 * <br/>
 * The time is transformed in   
 *    h:mm:ss.uuuuuu   
 */
public class TimeUSFormat implements ITimeFormat {
	
	private static final TimeUSFormat instance = new TimeUSFormat(); 
	
	public static TimeUSFormat getInstance() {
		return instance;
	}
	
	private TimeUSFormat() {
		super();
	}
	
	@Override
	public String format(long elapsed) {		
		// Example: 3723000004000 ns gives 3723000004 us, then 4 us and 3723 s, printed
		// "1:02:03.000004".
		long totUs = elapsed / NS_PER_US; 
		long totSecs = totUs / US_PER_S;
		long totMins = totSecs / S_PER_MIN;
		long totHours = totMins / M_PER_H;
		
		long us = totUs % US_PER_S;
		long secs = totSecs % S_PER_MIN;
		long mins = totMins % M_PER_H;
		// Hours wrap at 24, so whole days are dropped from the output.
		long hours = totHours % H_PER_D;
		
		StringBuilder strb = new StringBuilder();
		strb.append(hours)								// Hours as simple number
			.append(H_STRING).append(TwoDigitsFormat.format(mins))			// Minutes with 2 digits
			.append(MIN_STRING).append(TwoDigitsFormat.format(secs))			// Seconds with 2 digits
			.append(S_STRING).append(SixDigitsFormat.format(us)).append(US_STRING);	// us with 6 digits
		
		return strb.toString();
	}
}
