package com.st.trace.viewer.core.data.format;

/**
 * Format time difference with us precision but not parts.
 * <br/>
 * The time is transformed in   
 *    raw_time
 */
public class TimeRAWUSFormat implements ITimeFormat {
	
	private static final TimeRAWUSFormat instance = new TimeRAWUSFormat(); 
	
	public static TimeRAWUSFormat getInstance() {
		return instance;
	}
	
	private TimeRAWUSFormat() {
		super();
	}
	
	@Override
	public String format(long elapsed) {		
		StringBuilder strb = new StringBuilder();
		// Integer division drops sub-microsecond digits: 2999 ns prints "2". There is no padding
		// or day wrap.
		strb.append((elapsed/NS_PER_US));
		
		return strb.toString();
	}
}
