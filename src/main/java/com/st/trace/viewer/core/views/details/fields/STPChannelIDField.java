package com.st.trace.viewer.core.views.details.fields;

import com.st.trace.ostdecoder.data.STPHeader;

/**
 * The Class STPChannelIDField.
 */
public class STPChannelIDField extends AbstractSTPMixedField{

	/**
	 * Instantiates a new sTP channel id field.
	 * 
	 * @param visible
	 *            the visible
	 * @param width
	 *            the width
	 */
	public STPChannelIDField(boolean visible, int width) {
		super(visible, width);
	}


	/**
	 * {@inheritDoc}
	 */
	public String getColumnHeaderText() {
		return "STP:Channel";
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public long getSTPLong(STPHeader stpH) {
		// Only this getter differs from STPMasterIDField, which reads master_id from the same
		// header instead.
		return stpH.channel_id;
	}
	
}
