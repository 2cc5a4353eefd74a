package com.st.trace.viewer.core.views.details.fields;

import com.st.trace.ostdecoder.data.SocketData;

/**
 * The Class OSTTraceNameField.
 */
public class OSTTraceNameField extends AbstractTraceField {

	/**
	 * Instantiates a new oST trace name field.
	 * 
	 * @param visible
	 *            the visible
	 * @param width
	 *            the width
	 */
	public OSTTraceNameField(boolean visible, int width) {
		super(visible, width);
	}

	/**
	 * {@inheritDoc}
	 */
	public String getColumnHeaderText() {
		// Any failure here, such as an object that is not a SocketData, shows "-" instead, so
		// compare always gets a non-null string.
		return "OST:InstanceName";
	}
	
	/**
	 * {@inheritDoc}
	 */
	public int compare(Object data0, Object data1) {
		return getValue(data0).compareTo(getValue(data1));
	}

	@Override
	public String getValue(Object obj){
		try {
			SocketData socketData = (SocketData) obj;

			if (socketData.instance == null) {
				return "-";
			} else {
				// A null class name prints as "null"; a class Foo with method bar shows
				// "Foo::bar".
				return socketData.instance.getClassname() + "::" + socketData.instance.getMethodname();
			}
		} catch (Exception e) {
			return "-";
		}
	}

}
