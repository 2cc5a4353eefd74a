/*
 * Singleton formatter that renders the comp_id, grp_id and trc_id header fields as a bracketed
 * prefix with a trailing space, e.g. "[3:1:42] ".
 */
package com.st.trace.viewer.core.data.format;

import com.st.trace.ostdecoder.data.SocketData;

public class ComponentIdFormat implements IComponentFormat {
	
	private static final ComponentIdFormat instance = new ComponentIdFormat(); 
	
	public static ComponentIdFormat getInstance() {
		return instance;
	}
	
	/**
	 * Private, so getInstance is the only way to obtain it.
	 */
	private ComponentIdFormat() {
		super();
	}
	
	@Override
	public String format(SocketData data) {
		StringBuilder strb = new StringBuilder();
		
		strb.append("[").append(data.ostHeader.comp_id)
			.append(":").append(data.ostHeader.grp_id)
			.append(":").append(data.ostHeader.trc_id)
			.append("] ");
		
		return strb.toString();
	}
}
