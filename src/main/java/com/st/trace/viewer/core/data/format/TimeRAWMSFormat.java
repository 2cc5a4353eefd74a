package com.st.trace.viewer.core.data.format;

/**
 * Format time difference with ms precision but not parts.
 * <br/>
 * The time is transformed in   
 *    raw_time    
 */
public class TimeRAWMSFormat implements ITimeFormat {
	
	private static final TimeRAWMSFormat instance = new TimeRAWMSFormat(); 
	
	public static TimeRAWMSFormat getInstance() {
		return instance;
	}
	
	private TimeRAWMSFormat() {
		super();
	}
	
	@Override
	public String format(long elapsed) {
		StringBuilder strb = new StringBuilder();
		// Integer division truncates: 1999999 ns prints "1". There is no suffix, padding or day
		// wrap.
		strb.append((elapsed/NS_PER_MS));
				
		return strb.toString();
	}
}
