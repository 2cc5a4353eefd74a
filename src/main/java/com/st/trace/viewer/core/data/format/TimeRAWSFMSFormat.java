package com.st.trace.viewer.core.data.format;

/**
 * Format time difference with ms precision but not parts.
 * <br/>
 * The time is transformed in   
 *    raw_time + :    
 */
public class TimeRAWSFMSFormat implements ITimeFormat {
	
	private static final TimeRAWSFMSFormat instance = new TimeRAWSFMSFormat(); 
	
	public static TimeRAWSFMSFormat getInstance() {
		return instance;
	}
	
	private TimeRAWSFMSFormat() {
		super();
	}
	
	@Override
	public String format(long elapsed) {
		StringBuilder strb = new StringBuilder();
		// Same truncated milliseconds as TimeRAWMSFormat with RAW_STRING appended: 2500000 ns
		// gives "2:".
		strb.append((elapsed/NS_PER_MS))
			.append(RAW_STRING);
		
		return strb.toString();
	}
}
