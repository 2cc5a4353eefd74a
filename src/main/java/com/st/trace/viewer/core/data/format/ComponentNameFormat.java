/*
 * Singleton formatter that builds a "component: group: Class::method: " prefix from the resolved
 * dictionary entries. Each part falls back on its own to "#" plus the raw header id when its entry
 * is null.
 */
package com.st.trace.viewer.core.data.format;

import com.st.trace.ostdecoder.data.SocketData;

public class ComponentNameFormat implements IComponentFormat {
	
	private static final ComponentNameFormat instance = new ComponentNameFormat(); 
	
	public static ComponentNameFormat getInstance() {
		return instance;
	}
	
	private ComponentNameFormat() {
		super();
	}

	@Override
	public String format(SocketData data) {
		StringBuilder strb = new StringBuilder();

		if (data.component != null) {
			strb.append(data.component.getName());
		} else {
			strb.append("#").append(data.ostHeader.comp_id);
		}

		strb.append(": ");

		if (data.group != null) {
			strb.append(data.group.getName());
		} else {
			strb.append("#").append(data.ostHeader.grp_id);
		}

		strb.append(": ");
		
		if (data.instance != null) {
			strb.append(data.instance.getClassname())
				.append("::")
				.append(data.instance.getMethodname());
		} else {
			// With trc_id 12 unresolved, this part becomes "#12", giving e.g. "Radio: Rx: #12: ".
			strb.append("#").append(data.ostHeader.trc_id);
		}
		
		// The separator is also appended after the last part, so the message text follows
		// directly.
		strb.append(": ");

		return strb.toString();
	}
}
