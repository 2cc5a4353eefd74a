/*
 * Shows the OST header's btr_component_handle in the BTR:ComponentHandle column, in decimal or as
 * hex with the decimal in brackets; rows lacking an OST header show '-'.
 */
package com.st.trace.viewer.core.views.details.fields;

import com.st.trace.ostdecoder.data.OSTHeader;

public class BTRComponentHandleField extends AbstractOSTMixedField {

	public BTRComponentHandleField(boolean showing, int preferredWidth) {
		super(showing, preferredWidth);
	}

	public long getOSTLong(OSTHeader d) {
		return d.btr_component_handle;
	}

	public String getColumnHeaderText() {
		return "BTR:ComponentHandle";
	}

}
