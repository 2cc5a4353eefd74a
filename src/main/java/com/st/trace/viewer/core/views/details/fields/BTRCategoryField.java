/*
 * Shows the OST header's grp_id in the BTR:Category column; rows without an OST header show '-'
 * and sort first.
 */
package com.st.trace.viewer.core.views.details.fields;

import com.st.trace.ostdecoder.data.OSTHeader;

public class BTRCategoryField extends AbstractOSTMixedField {

	public BTRCategoryField(boolean showing, int preferredWidth) {
		super(showing, preferredWidth);
	}

	public long getOSTLong(OSTHeader d) {
		return d.grp_id;
	}

	public String getColumnHeaderText() {
		return "BTR:Category";
	}

}
