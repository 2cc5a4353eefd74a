package com.st.trace.viewer.core.views.details.fields;

import com.st.trace.ostdecoder.data.OSTHeader;
import com.st.trace.ostdecoder.data.SocketData;

/**
 * OSTHeader fields with mixed number display format.
 */
public abstract class AbstractOSTMixedField extends AbstractTraceMixedField {

	public AbstractOSTMixedField(boolean showing, int preferredWidth) {
		super(showing, preferredWidth);
	}

	/**
	 * Elements must be SocketData or the cast fails. A row whose OST header is null returns null,
	 * which shows as "-".
	 */
	@Override
	public Long getLong(Object element) {
		SocketData d = (SocketData) element;
    	if (d.ostHeader == null) return null;
    	return getOSTLong(d.ostHeader);
	}
	
	/**
	 * Returns the value of the field.
	 * 
	 * @param d OSTHeader from which the value will be read.
	 * @return A long number.
	 */
	public abstract long getOSTLong(OSTHeader d);

}
