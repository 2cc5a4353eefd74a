/*
 * Shows the OST header's btr_param_3 in the BTR:Param3 column; rows without an OST header show '-'
 * and sort first.
 */
package com.st.trace.viewer.core.views.details.fields;

import com.st.trace.ostdecoder.data.OSTHeader;

public class BTRParam3Field extends AbstractOSTMixedField {

	public BTRParam3Field(boolean showing, int preferredWidth) {
		super(showing, preferredWidth);
	}

	public long getOSTLong(OSTHeader d) {
		return d.btr_param_3;
	}

	public String getColumnHeaderText() {
		return "BTR:Param3";
	}

}
