package com.st.trace.viewer.core.views.details.fields;

import com.st.trace.ostdecoder.data.STPHeader;
import com.st.trace.ostdecoder.data.SocketData;

/**
 * STPHeader fields with mixed number display format.
 */
public abstract class AbstractSTPMixedField extends AbstractTraceMixedField {

	public AbstractSTPMixedField(boolean showing, int preferredWidth) {
		super(showing, preferredWidth);
	}

	/**
	 * Elements must be SocketData or the cast fails. A row whose STP header is null returns null,
	 * which shows as "-".
	 */
	@Override
	public Long getLong(Object element) {
		SocketData d = (SocketData) element;
    	if (d.stpHeader == null) return null;
    	return getSTPLong(d.stpHeader);
	}
	
	/**
	 * Returns the value of the field.
	 * 
	 * @param d STPHeader from which the value will be read.
	 * @return A long number.
	 */
	public abstract long getSTPLong(STPHeader d);

}
