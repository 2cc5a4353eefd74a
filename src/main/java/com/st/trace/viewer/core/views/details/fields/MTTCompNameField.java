/*
 * Shows the MTT header's component name as text in the MTT:CompName column, or '-' when the row
 * has no MTT header.
 */
package com.st.trace.viewer.core.views.details.fields;

import com.st.trace.ostdecoder.data.SocketData;

public class MTTCompNameField extends AbstractTraceField {

	public MTTCompNameField(boolean showing, int preferredWidth) {
		super(showing, preferredWidth);
	}

	public String getColumnHeaderText() {
		return "MTT:CompName";
	}
	
	/**
	 * Orders rows by String.compareTo on the shown text, so sorting is case-sensitive and '-' rows
	 * sort by that character.
	 */
	public int compare(Object arg0, Object arg1) {
		return getValue(arg0).compareTo(getValue(arg1));
	}
	
	public String getValue(Object element) {
		try {
			SocketData d = (SocketData) element;
			if (d.mttHeader == null) return "-";
			return d.mttHeader.getComponentName();
		}
		catch(Exception ex) {
			// Any exception while reading the name, including a failed cast, gives '-' instead.
			return "-";
		}
	}

}
