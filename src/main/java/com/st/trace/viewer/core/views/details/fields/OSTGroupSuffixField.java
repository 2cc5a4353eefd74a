/*
 * Shows the suffix of the row's group object in the OST:GroupSuffix column, or '-' when the row
 * has no group.
 */
package com.st.trace.viewer.core.views.details.fields;

import com.st.trace.ostdecoder.data.SocketData;

public class OSTGroupSuffixField extends AbstractTraceField {

	public OSTGroupSuffixField(boolean showing, int preferredWidth) {
		super(showing, preferredWidth);
	}

	public String getColumnHeaderText() {
		return "OST:GroupSuffix";
	}
	
	/**
	 * Sorts lexically on the displayed suffix text, so '-' rows order among suffixes by that
	 * character.
	 */
	public int compare(Object arg0, Object arg1) {
		return getValue(arg0).compareTo(getValue(arg1));
	}
	
	public String getValue(Object element) {
		try {
			SocketData d = (SocketData) element;
			if (d.group == null) return "-";
			return d.group.getSuffix();
		}
		catch(Exception ex) {
			// Any exception while reading the suffix, including a failed cast, yields '-' rather
			// than breaking the table.
			return "-";
		}
	}

}
