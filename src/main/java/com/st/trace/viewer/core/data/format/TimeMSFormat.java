package com.st.trace.viewer.core.data.format;

/**
 * Format time difference with ms precision.
 * <br/>
 * The time is transformed in   
 *    h:mm:ss.mmm   
 */
public class TimeMSFormat implements ITimeFormat {
	
	private static final TimeMSFormat instance = new TimeMSFormat(); 
	
	public static TimeMSFormat getInstance() {
		return instance;
	}
	
	private TimeMSFormat() {
		super();
	}
	
	@Override
	public String format(long elapsed) {
		
		// Example: 3723004000000 ns gives 3723004 ms, then 4 ms, 3 s, 2 min and 1 h, printed
		// "1:02:03.004".
		long totMs = elapsed / NS_PER_MS; 
		long totSecs = totMs / MS_PER_S;
		long totMins = totSecs / S_PER_MIN;
		long totHours = totMins / M_PER_H;
		
		long ms = totMs % MS_PER_S;
		long secs = totSecs % S_PER_MIN;
		long mins = totMins % M_PER_H;
		// Hours wrap at 24, so 25 hours prints as "1:..." and whole days are dropped.
		long hours = totHours % H_PER_D;
		
		StringBuilder strb = new StringBuilder();
		strb.append(hours)								// Hours as simple number
			.append(H_STRING).append(TwoDigitsFormat.format(mins))			// Minutes with 2 digits
			.append(MIN_STRING).append(TwoDigitsFormat.format(secs))			// Seconds with 2 digits
			.append(S_STRING).append(ThreeDigitsFormat.format(ms)).append(MS_STRING);	// Milliseconds with 3 digits

		return strb.toString();
	}
}
