package com.st.trace.viewer.core.data.format;

/**
 * Format time difference with ns precision but not parts.
 * <br/>
 * The time is transformed in   
 *    raw_time + :     
 */
public class TimeRAWSFNSFormat implements ITimeFormat {
	
	private static final TimeRAWSFNSFormat instance = new TimeRAWSFNSFormat(); 
	
	public static TimeRAWSFNSFormat getInstance() {
		return instance;
	}
	
	private TimeRAWSFNSFormat() {
		super();
	}
	
	@Override
	public String format(long elapsed) {
		StringBuilder strb = new StringBuilder();
		// Raw nanoseconds followed by RAW_STRING: 1500 ns gives "1500:". There is no division or
		// wrap.
		strb.append(elapsed)
			.append(RAW_STRING);
		
		return strb.toString();
	}
}
