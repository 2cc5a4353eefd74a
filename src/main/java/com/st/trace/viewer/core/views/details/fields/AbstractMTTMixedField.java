package com.st.trace.viewer.core.views.details.fields;

import com.st.trace.ostdecoder.data.MTTHeader;
import com.st.trace.ostdecoder.data.SocketData;

/**
 * MTTHeader fields with mixed number display format.
 */
public abstract class AbstractMTTMixedField extends AbstractTraceMixedField {

	public AbstractMTTMixedField(boolean showing, int preferredWidth) {
		super(showing, preferredWidth);
	}

	/**
	 * Elements must be SocketData or the cast fails. A row whose MTT header is null returns null,
	 * which shows as "-".
	 */
	@Override
	public Long getLong(Object element) {
		SocketData d = (SocketData) element;
    	if (d.mttHeader == null) return null;
    	return getMTTLong(d.mttHeader);
	}
	
	/**
	 * Returns the value of the field.
	 * 
	 * @param d MTTHeader from which the value will be read.
	 * @return A long number.
	 */
	public abstract long getMTTLong(MTTHeader d);

}
