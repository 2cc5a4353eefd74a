package com.st.trace.viewer.core.views.details.fields;

import com.st.trace.ostdecoder.data.SocketData;
import com.st.trace.viewer.core.data.format.ITimeFormat;
import com.st.trace.viewer.core.preferences.TraceViewerPreferences;

import org.eclipse.swt.SWT;

/**
 * The Class TimestampField.
 */
public class TimestampField extends AbstractTraceField {

	/** The base timestamp. */
	private long baseTimestamp = 0;

	/**
	 * Instantiates a new timestamp field.
	 * 
	 * @param visible
	 *            the visible
	 * @param width
	 *            the width
	 */
	public TimestampField(boolean visible, int width) {
		super(visible, width);
	}

	/**
	 * {@inheritDoc}
	 */
	public int compare(Object data0, Object data1) {
		return getLong(data0).compareTo(getLong(data1));
	}

	/**
	 * {@inheritDoc}
	 */
	public String getColumnHeaderText() {
		return "Timestamp";
	}

	/**
	 * {@inheritDoc}
	 */
	public String getColumnHeaderTooltip() {
		return "Timestamp";
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getValue(Object obj) {
		ITimeFormat actualFormat = TraceViewerPreferences.getInstance()
				.getDetailedTimeFormat();
		return actualFormat.format(this.getLong(obj));
	}

	/**
	 * Sets the base timestamp.
	 * 
	 * @param aBaseTimestamp
	 *            the new base timestamp
	 */
	public void setBaseTimestamp(long aBaseTimestamp) {
		// Takes effect at the next getValue or compare call. Sort order does not change, because
		// every row shifts by the same amount.
		this.baseTimestamp = aBaseTimestamp;
	}

	/**
	 * Long.
	 * 
	 * @param obj
	 *            the obj
	 * @return the long
	 */
	public Long getLong(Object obj) {
		// Timestamps are shown relative to baseTimestamp: with base 1000 and timestamp 1500 the
		// cell shows 500. With the default base of 0 the raw value shows.
		return ((SocketData) obj).timestamp - baseTimestamp;
	}

	/**
	 * {@inheritDoc}
	 */
	public int getAlignment() {
		return SWT.RIGHT;
	}

}
