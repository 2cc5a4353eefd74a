/*
 * Shows the MTT header's trace_id in the MTT:Trace column; rows without an MTT header show '-' and
 * sort first.
 */
package com.st.trace.viewer.core.views.details.fields;

import com.st.trace.ostdecoder.data.MTTHeader;

public class MTTTraceIDField extends AbstractMTTMixedField {

	public MTTTraceIDField(boolean showing, int preferredWidth) {
		super(showing, preferredWidth);
	}

	public long getMTTLong(MTTHeader d) {
		return d.trace_id;
	}

	public String getColumnHeaderText() {
		return "MTT:Trace";
	}

}
