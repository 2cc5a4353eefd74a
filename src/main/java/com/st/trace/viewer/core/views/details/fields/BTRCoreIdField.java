/*
 * Shows the OST header's btr_core_id in the BTR:CoreId column; a row with no OST header shows '-'
 * and sorts first.
 */
package com.st.trace.viewer.core.views.details.fields;

import com.st.trace.ostdecoder.data.OSTHeader;

public class BTRCoreIdField extends AbstractOSTMixedField {

	public BTRCoreIdField(boolean showing, int preferredWidth) {
		super(showing, preferredWidth);
	}

	public long getOSTLong(OSTHeader d) {
		return d.btr_core_id;
	}

	public String getColumnHeaderText() {
		return "BTR:CoreId";
	}

}
