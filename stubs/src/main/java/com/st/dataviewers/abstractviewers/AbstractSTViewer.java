/*
 * Stand-in for the maker's data viewers plug-in (com.st.dataviewers): a JFace viewer with one column
 * per ISTDataViewersField (header, width, alignment, text, image, colour), sorted by the compare of the
 * column whose header is clicked, its columns hidden or shown by an STDataViewersHideShowManager. The
 * column order, the sort and the hidden columns are kept in the viewer settings (a section of
 * getDialogSettings()) when the control is disposed. A subclass gives the widget (tree or table) and
 * its columns, and calls init from its constructor.
 */
package com.st.dataviewers.abstractviewers;

import com.st.dataviewers.listeners.STDisposeListener;

import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.ITableColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Item;

public abstract class AbstractSTViewer {

	private static final String KEY_ORDER = "columnOrder";
	private static final String KEY_SORT_COLUMN = "sortColumn";
	private static final String KEY_SORT_DIRECTION = "sortDirection";

	private ColumnViewer viewer;
	private STDataViewersHideShowManager hideShowManager;
	/** The column the rows are sorted by, or -1 for the content provider's order. */
	private int sortColumn = -1;
	private int sortDirection = SWT.UP;

	/** Builds the viewer, its columns and its providers in parent, then restores the saved state. */
	protected void init(Composite parent, int style) {
		viewer = createViewer(parent, style);
		ISTDataViewersField[] fields = getAllFields();
		for (int i = 0; i < fields.length; i++) {
			final int index = i;
			createColumn(fields[i]).addListener(SWT.Selection, event -> sortBy(index));
		}
		viewer.setContentProvider(createContentProvider());
		viewer.setLabelProvider(new FieldsLabelProvider());
		hideShowManager = buildHideShowManager();

		IDialogSettings settings = getViewerSettings();
		int[] order = toInts(settings.getArray(KEY_ORDER), fields.length);
		if (order != null)
			setColumnOrder(order);
		if (settings.get(KEY_SORT_COLUMN) != null && settings.getInt(KEY_SORT_COLUMN) < fields.length) {
			sortColumn = settings.getInt(KEY_SORT_COLUMN);
			sortDirection = settings.getInt(KEY_SORT_DIRECTION);
		}
		applySort();
		hideShowManager.restoreState(settings);
		restoreState();
		viewer.getControl().addDisposeListener(createDisposeListener());
	}

	protected abstract ColumnViewer createViewer(Composite parent, int style);

	/** Adds the widget column of a field (header, tooltip, alignment, preferred width, movable). */
	protected abstract Item createColumn(ISTDataViewersField field);

	/** The field index shown at each position, from left to right. */
	public abstract int[] getColumnOrder();

	protected abstract void setColumnOrder(int[] order);

	protected abstract int getColumnWidth(int index);

	/** Sets the width of a column; a column of width 0 (hidden) cannot be resized. */
	protected abstract void setColumnWidth(int index, int width);

	/** Shows the sort arrow (SWT.UP or SWT.DOWN) on a column, or on none for -1. */
	protected abstract void setSortIndicator(int index, int direction);

	protected abstract IContentProvider createContentProvider();

	/** The fields, one a column, always the same array. */
	public abstract ISTDataViewersField[] getAllFields();

	/** The settings that the viewer settings are kept in. */
	public abstract IDialogSettings getDialogSettings();

	protected STDataViewersHideShowManager buildHideShowManager() {
		return new STDataViewersHideShowManager(this);
	}

	public STDataViewersHideShowManager getHideShowManager() {
		return hideShowManager;
	}

	public ColumnViewer getViewer() {
		return viewer;
	}

	public Object getInput() {
		return viewer.getInput();
	}

	public void setInput(Object input) {
		viewer.setInput(input);
	}

	/** Sorts by a column, ascending, or in the other direction when it is already the sort column. */
	public void sortBy(int index) {
		sortDirection = (index == sortColumn && sortDirection == SWT.UP) ? SWT.DOWN : SWT.UP;
		sortColumn = index;
		applySort();
	}

	private void applySort() {
		setSortIndicator(sortColumn, sortDirection);
		if (sortColumn < 0)
			return;
		final ISTDataViewersField field = getAllFields()[sortColumn];
		final int sign = (sortDirection == SWT.UP) ? 1 : -1;
		viewer.setComparator(new ViewerComparator() {
			@Override
			public int compare(Viewer v, Object e1, Object e2) {
				return sign * field.compare(e1, e2);
			}
		});
	}

	/** The section of getDialogSettings() that holds this viewer's state. */
	protected IDialogSettings getViewerSettings() {
		return DialogSettings.getOrCreateSection(getDialogSettings(), "viewer");
	}

	/** Saves the viewer state when the control is disposed. */
	protected DisposeListener createDisposeListener() {
		return new STDisposeListener(this);
	}

	/** Saves the column order, the sort and the hidden columns in the viewer settings. */
	public void saveState() {
		IDialogSettings settings = getViewerSettings();
		settings.put(KEY_ORDER, toStrings(getColumnOrder()));
		settings.put(KEY_SORT_COLUMN, sortColumn);
		settings.put(KEY_SORT_DIRECTION, sortDirection);
		hideShowManager.saveState(settings);
	}

	/** Restores what a subclass keeps in the viewer settings; the columns are already restored. */
	protected void restoreState() {
	}

	static String[] toStrings(int[] values) {
		String[] strings = new String[values.length];
		for (int i = 0; i < values.length; i++)
			strings[i] = Integer.toString(values[i]);
		return strings;
	}

	/** The numbers saved by toStrings, or null when none were saved for this many columns. */
	static int[] toInts(String[] strings, int length) {
		if (strings == null || strings.length != length)
			return null;
		int[] values = new int[length];
		for (int i = 0; i < length; i++)
			values[i] = Integer.parseInt(strings[i]);
		return values;
	}

	private class FieldsLabelProvider extends LabelProvider implements ITableLabelProvider, ITableColorProvider {
		@Override
		public String getColumnText(Object element, int columnIndex) {
			return getAllFields()[columnIndex].getValue(element);
		}

		@Override
		public Image getColumnImage(Object element, int columnIndex) {
			return getAllFields()[columnIndex].getImage(element);
		}

		@Override
		public Color getForeground(Object element, int columnIndex) {
			return getAllFields()[columnIndex].getForeground(element);
		}

		@Override
		public Color getBackground(Object element, int columnIndex) {
			return null;
		}
	}
}
