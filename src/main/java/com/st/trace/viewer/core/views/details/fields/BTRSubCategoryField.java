/*
 * Shows the OST header's trc_id in the BTR:SubCategory column; rows without an OST header show '-'
 * and sort first.
 */
package com.st.trace.viewer.core.views.details.fields;

import com.st.trace.ostdecoder.data.OSTHeader;

public class BTRSubCategoryField extends AbstractOSTMixedField {

	public BTRSubCategoryField(boolean showing, int preferredWidth) {
		super(showing, preferredWidth);
	}

	public long getOSTLong(OSTHeader d) {
		return d.trc_id;
	}

	public String getColumnHeaderText() {
		return "BTR:SubCategory";
	}

}
