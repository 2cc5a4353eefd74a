/*
 * Shows the OST header's trc_id in the OST:Trace column; rows without an OST header show '-' and
 * sort first.
 */
package com.st.trace.viewer.core.views.details.fields;

import com.st.trace.ostdecoder.data.OSTHeader;

public class OSTTraceIDField extends AbstractOSTMixedField {

	public OSTTraceIDField(boolean showing, int preferredWidth) {
		super(showing, preferredWidth);
	}

	public long getOSTLong(OSTHeader d) {
		return d.trc_id;
	}

	public String getColumnHeaderText() {
		return "OST:Trace";
	}

}
