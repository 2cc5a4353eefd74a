/*
 * Shows the OST header's grp_id in the OST:Group column; rows without an OST header show '-' and
 * sort first.
 */
package com.st.trace.viewer.core.views.details.fields;

import com.st.trace.ostdecoder.data.OSTHeader;

public class OSTGroupIDField extends AbstractOSTMixedField {

	public OSTGroupIDField(boolean showing, int preferredWidth) {
		super(showing, preferredWidth);
	}

	public long getOSTLong(OSTHeader d) {
		return d.grp_id;
	}

	public String getColumnHeaderText() {
		return "OST:Group";
	}

}
