package com.st.trace.viewer.core.views.details.fields;

import com.st.trace.ostdecoder.data.SocketData;

/**
 * The Class PayloadField.
 */
public class PayloadField extends AbstractTraceField{
	
	/**
	 * Instantiates a new payload field.
	 *
	 * @param visible the visible
	 * @param width the width
	 */
	public PayloadField(boolean visible, int width){
		super(visible, width);
	}

	/**
	 * {@inheritDoc}
	 */
	public int compare(Object data0, Object data1) {
		return getValue(data0).compareTo(getValue(data1));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getColumnHeaderText() {
		return "Payload";
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getValue(Object obj) {
		// Unlike OSTTraceNameField, nothing is caught: a non-SocketData object throws
		// ClassCastException, and a null payload is returned unchanged.
		SocketData socketData = (SocketData) obj;
		return socketData.payload;
	}
}
