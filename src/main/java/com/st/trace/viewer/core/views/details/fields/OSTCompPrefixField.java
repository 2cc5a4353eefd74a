/*
 * Shows the prefix of the row's component object in the OST:CompPrefix column, or '-' when the row
 * has no component.
 */
package com.st.trace.viewer.core.views.details.fields;

import com.st.trace.ostdecoder.data.SocketData;

public class OSTCompPrefixField extends AbstractTraceField {

	public OSTCompPrefixField(boolean showing, int preferredWidth) {
		super(showing, preferredWidth);
	}

	public String getColumnHeaderText() {
		return "OST:CompPrefix";
	}
	
	/**
	 * Sorts lexically on the displayed prefix text, so '-' rows order among prefixes by that
	 * character.
	 */
	public int compare(Object arg0, Object arg1) {
		return getValue(arg0).compareTo(getValue(arg1));
	}
	
	public String getValue(Object element) {
		try {
			SocketData d = (SocketData) element;
			if (d.component == null) return "-";
			return d.component.getPrefix();
		}
		catch(Exception ex) {
			// Any exception while reading the prefix, including a failed cast, yields '-' rather
			// than breaking the table.
			return "-";
		}
	}

}
