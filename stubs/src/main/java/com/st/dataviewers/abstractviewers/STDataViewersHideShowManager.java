/*
 * Stand-in for the maker's data viewers plug-in (com.st.dataviewers): hides and shows the columns of an
 * AbstractSTViewer (a hidden column has width 0 and keeps its width for when it is shown again), and
 * keeps the states and widths in the viewer settings.
 */
package com.st.dataviewers.abstractviewers;

import org.eclipse.jface.dialogs.IDialogSettings;

public class STDataViewersHideShowManager {

	public static final int STATE_HIDDEN = 0;
	public static final int STATE_SHOWN = 1;

	private static final String KEY_STATES = "columnsState";
	private static final String KEY_WIDTHS = "columnsWidth";

	private final AbstractSTViewer stViewer;
	private int[] states;
	private int[] widths;

	/** Starts with the columns whose field is showing, at their preferred widths. */
	public STDataViewersHideShowManager(AbstractSTViewer stViewer) {
		this.stViewer = stViewer;
		ISTDataViewersField[] fields = stViewer.getAllFields();
		states = new int[fields.length];
		widths = new int[fields.length];
		for (int i = 0; i < fields.length; i++) {
			states[i] = fields[i].isShowing() ? STATE_SHOWN : STATE_HIDDEN;
			widths[i] = fields[i].getPreferredWidth();
		}
	}

	/** The state (STATE_SHOWN or STATE_HIDDEN) of each column, by field index. */
	public int[] getColumnsState() {
		return states;
	}

	public void setColumnState(int index, int state) {
		if (states[index] == STATE_SHOWN)
			widths[index] = stViewer.getColumnWidth(index);
		states[index] = state;
		stViewer.setColumnWidth(index, (state == STATE_SHOWN) ? widths[index] : 0);
	}

	void saveState(IDialogSettings settings) {
		for (int i = 0; i < states.length; i++)
			if (states[i] == STATE_SHOWN)
				widths[i] = stViewer.getColumnWidth(i);
		settings.put(KEY_STATES, AbstractSTViewer.toStrings(states));
		settings.put(KEY_WIDTHS, AbstractSTViewer.toStrings(widths));
	}

	void restoreState(IDialogSettings settings) {
		int[] savedStates = AbstractSTViewer.toInts(settings.getArray(KEY_STATES), states.length);
		int[] savedWidths = AbstractSTViewer.toInts(settings.getArray(KEY_WIDTHS), states.length);
		if (savedStates != null && savedWidths != null) {
			states = savedStates;
			widths = savedWidths;
		}
		for (int i = 0; i < states.length; i++)
			stViewer.setColumnWidth(i, (states[i] == STATE_SHOWN) ? widths[i] : 0);
	}
}
