package com.st.trace.viewer.core.data.format;

import com.st.trace.ostdecoder.data.SocketData;

/**
 * This interface must be implemented by all classes that need to format the component part of the messages.
 * <br/>
 * For instance displaying or not the component name.
 */
public interface IComponentFormat {
	/**
	 * Both implementations here end their output with a separator, so message text can follow
	 * directly.
	 */
	public String format(SocketData data);
}
