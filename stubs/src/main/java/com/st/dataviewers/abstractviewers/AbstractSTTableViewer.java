/*
 * Stand-in for the maker's data viewers plug-in (com.st.dataviewers): an AbstractSTViewer on a JFace
 * TableViewer (header and lines shown). It is built at once (multiple selection, full-row selection),
 * or, when a subclass must set its own fields first, in two steps: the constructor without init, then
 * init(parent, style) from the subclass.
 */
package com.st.dataviewers.abstractviewers;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public abstract class AbstractSTTableViewer extends AbstractSTViewer {

	/**
	 * @param init
	 *            whether to build the viewer now; when false the subclass calls init(parent, style)
	 */
	public AbstractSTTableViewer(Composite parent, boolean init) {
		if (init)
			init(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);
	}

	@Override
	protected ColumnViewer createViewer(Composite parent, int style) {
		TableViewer viewer = new TableViewer(parent, style);
		viewer.getTable().setHeaderVisible(true);
		viewer.getTable().setLinesVisible(true);
		return viewer;
	}

	@Override
	public TableViewer getViewer() {
		return (TableViewer) super.getViewer();
	}

	@Override
	protected Item createColumn(ISTDataViewersField field) {
		TableColumn column = new TableColumn(getViewer().getTable(), field.getAlignment());
		column.setText(field.getColumnHeaderText());
		column.setToolTipText(field.getColumnHeaderTooltip());
		column.setWidth(field.getPreferredWidth());
		column.setMoveable(true);
		return column;
	}

	@Override
	public int[] getColumnOrder() {
		return getViewer().getTable().getColumnOrder();
	}

	@Override
	protected void setColumnOrder(int[] order) {
		getViewer().getTable().setColumnOrder(order);
	}

	@Override
	protected int getColumnWidth(int index) {
		return getViewer().getTable().getColumn(index).getWidth();
	}

	@Override
	protected void setColumnWidth(int index, int width) {
		TableColumn column = getViewer().getTable().getColumn(index);
		column.setWidth(width);
		column.setResizable(width > 0);
	}

	@Override
	protected void setSortIndicator(int index, int direction) {
		Table table = getViewer().getTable();
		table.setSortColumn(index < 0 ? null : table.getColumn(index));
		table.setSortDirection(direction);
	}
}
