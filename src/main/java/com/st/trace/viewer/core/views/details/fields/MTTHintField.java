/*
 * Shows the MTT header's hint string in the MTT:Hint column; '-' appears when either the header or
 * its hint is null.
 */
package com.st.trace.viewer.core.views.details.fields;

import com.st.trace.ostdecoder.data.SocketData;

public class MTTHintField extends AbstractTraceField {

	public MTTHintField(boolean showing, int preferredWidth) {
		super(showing, preferredWidth);
	}

	public String getColumnHeaderText() {
		return "MTT:Hint";
	}
	
	/**
	 * Compares the shown strings directly, so rows with no hint sort by the '-' character among
	 * real hints.
	 */
	public int compare(Object arg0, Object arg1) {
		return getValue(arg0).compareTo(getValue(arg1));
	}
	
	public String getValue(Object element) {
		try {
			SocketData d = (SocketData) element;
			if (d.mttHeader == null || d.mttHeader.hint == null) return "-";
			return d.mttHeader.hint;
		}
		catch(Exception ex) {
			// Any exception, such as an element that is not SocketData, also yields '-'.
			return "-";
		}
	}

}
