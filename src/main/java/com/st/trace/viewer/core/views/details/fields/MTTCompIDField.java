/*
 * Shows the MTT header's component_id in the MTT:Comp column; rows without an MTT header show '-'
 * and sort first.
 */
package com.st.trace.viewer.core.views.details.fields;

import com.st.trace.ostdecoder.data.MTTHeader;

public class MTTCompIDField extends AbstractMTTMixedField {

	public MTTCompIDField(boolean showing, int preferredWidth) {
		super(showing, preferredWidth);
	}

	public long getMTTLong(MTTHeader d) {
		return d.component_id;
	}

	public String getColumnHeaderText() {
		return "MTT:Comp";
	}

}
