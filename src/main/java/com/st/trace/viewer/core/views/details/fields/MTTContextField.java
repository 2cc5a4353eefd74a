/*
 * Shows the MTT header's context in the MTT:Context column; rows without an MTT header show '-'
 * and sort first.
 */
package com.st.trace.viewer.core.views.details.fields;

import com.st.trace.ostdecoder.data.MTTHeader;

public class MTTContextField extends AbstractMTTMixedField {

	public MTTContextField(boolean showing, int preferredWidth) {
		super(showing, preferredWidth);
	}

	public long getMTTLong(MTTHeader d) {
		return d.context;
	}

	public String getColumnHeaderText() {
		return "MTT:Context";
	}

}
