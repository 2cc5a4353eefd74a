package com.st.trace.viewer.core.data.format;

/**
 * Format time difference with us precision but not parts.
 * <br/>
 * The time is transformed in   
 *    raw_time + :   
 */
public class TimeRAWSFUSFormat implements ITimeFormat {
	
	private static final TimeRAWSFUSFormat instance = new TimeRAWSFUSFormat(); 
	
	public static TimeRAWSFUSFormat getInstance() {
		return instance;
	}
	
	private TimeRAWSFUSFormat() {
		super();
	}
	
	@Override
	public String format(long elapsed) {		
		StringBuilder strb = new StringBuilder();
		// Truncated to whole microseconds, then RAW_STRING appended: 2999 ns gives "2:".
		strb.append((elapsed/NS_PER_US))
			.append(RAW_STRING);
		
		return strb.toString();
	}
}
