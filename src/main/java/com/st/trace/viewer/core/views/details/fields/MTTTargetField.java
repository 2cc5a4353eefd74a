/*
 * Shows the MTT header's target in the MTT:Target column; rows without an MTT header show '-' and
 * sort first.
 */
package com.st.trace.viewer.core.views.details.fields;

import com.st.trace.ostdecoder.data.MTTHeader;

public class MTTTargetField extends AbstractMTTMixedField {

	public MTTTargetField(boolean showing, int preferredWidth) {
		super(showing, preferredWidth);
	}

	public long getMTTLong(MTTHeader d) {
		return d.target;
	}

	public String getColumnHeaderText() {
		return "MTT:Target";
	}

}
