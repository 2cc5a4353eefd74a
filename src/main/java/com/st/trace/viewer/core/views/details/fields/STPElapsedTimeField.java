package com.st.trace.viewer.core.views.details.fields;

import com.st.trace.ostdecoder.data.SocketData;
import com.st.trace.viewer.core.data.format.ITimeFormat;
import com.st.trace.viewer.core.preferences.TraceViewerPreferences;

import org.eclipse.swt.SWT;

/**
 * The Class STPElapsedTimeField.
 */
public class STPElapsedTimeField extends AbstractTraceField {

	/**
	 * Instantiates a new sTP elapsed time field.
	 * 
	 * @param visible
	 *            the visible
	 * @param width
	 *            the width
	 */
	public STPElapsedTimeField(boolean visible, int width) {
		super(visible, width);
	}

	/**
	 * {@inheritDoc}
	 */
	public int compare(Object data0, Object data1) {
		// Sorts on the raw nanosecond count, not the formatted text, so "0:0:9.0" comes before
		// "0:0:10.0" as numbers rather than as strings.
		return getLong(data0).compareTo(getLong(data1));
	}

	/**
	 * {@inheritDoc}
	 */
	public String getColumnHeaderText() {
		return "Elapsed Time";
	}

	/**
	 * {@inheritDoc}
	 */
	public String getColumnHeaderTooltip() {
		return "Time elapsed in nanoseconds since the previous event in the trace: STP:Timestamp(thisEvent) - STP:Timestamp(previousEvent).\nFormat: <hours>:<minutes>:<seconds>.<nanoseconds>";
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getValue(Object obj) {
		// The format preference is read on every call, so a changed preference shows at the next
		// refresh without rebuilding the column.
		ITimeFormat actualFormat = TraceViewerPreferences.getInstance()
				.getDetailedTimeFormat();
		return actualFormat.format(this.getLong(obj));
	}

	/**
	 * Long.
	 * 
	 * @param obj
	 *            the obj
	 * @return the long
	 */
	public Long getLong(Object obj) {
		SocketData socketData = (SocketData) obj;
		return socketData.elapsed;
	}

	/**
	 * {@inheritDoc}
	 */
	public int getAlignment() {
		return SWT.RIGHT;
	}

}
