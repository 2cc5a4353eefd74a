package com.st.trace.viewer.core.data.format;

/**
 * Format time difference with ns precision but not parts.
 * <br/>
 * The time is transformed in   
 *    raw_time    
 */
public class TimeRAWNSFormat implements ITimeFormat {
	
	private static final TimeRAWNSFormat instance = new TimeRAWNSFormat(); 
	
	public static TimeRAWNSFormat getInstance() {
		return instance;
	}
	
	private TimeRAWNSFormat() {
		super();
	}
	
	@Override
	public String format(long elapsed) {
		StringBuilder strb = new StringBuilder();
		// Nanoseconds are printed as is, without grouping or padding: 1500 prints "1500".
		strb.append(elapsed);
		
		return strb.toString();
	}
}
