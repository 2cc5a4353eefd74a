/*
 * Shows the OST header's btr_parent_handle in the BTR:ParentHandle column; rows lacking an OST
 * header show '-' and sort before all others.
 */
package com.st.trace.viewer.core.views.details.fields;

import com.st.trace.ostdecoder.data.OSTHeader;

public class BTRParentHandleField extends AbstractOSTMixedField {

	public BTRParentHandleField(boolean showing, int preferredWidth) {
		super(showing, preferredWidth);
	}

	public long getOSTLong(OSTHeader d) {
		return d.btr_parent_handle;
	}

	public String getColumnHeaderText() {
		return "BTR:ParentHandle";
	}

}
