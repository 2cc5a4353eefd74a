package com.st.trace.viewer.core.views.details.fields;

import com.st.trace.ostdecoder.data.STPHeader;

/**
 * The Class STPMasterIDField.
 */
public class STPMasterIDField extends AbstractSTPMixedField{

	/**
	 * Instantiates a new sTP master id field.
	 * 
	 * @param visible
	 *            the visible
	 * @param width
	 *            the width
	 */
	public STPMasterIDField(boolean visible, int width) {
		super(visible, width);
	}


	/**
	 * {@inheritDoc}
	 */
	public String getColumnHeaderText() {
		return "STP:Master";
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public long getSTPLong(STPHeader stpH) {
		// Reads master_id; everything else about the column comes from AbstractSTPMixedField, as
		// in STPChannelIDField with channel_id.
		return stpH.master_id;
	}
	
}
