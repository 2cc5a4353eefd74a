/*
 * Stand-in for the maker's data viewers plug-in (com.st.dataviewers): an AbstractSTViewer on a JFace
 * TreeViewer (multiple selection, full-row selection, header shown).
 */
package com.st.dataviewers.abstractviewers;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;

public abstract class AbstractSTTreeViewer extends AbstractSTViewer {

	public AbstractSTTreeViewer(Composite parent) {
		init(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);
	}

	@Override
	protected ColumnViewer createViewer(Composite parent, int style) {
		TreeViewer viewer = new TreeViewer(parent, style);
		viewer.getTree().setHeaderVisible(true);
		return viewer;
	}

	@Override
	public TreeViewer getViewer() {
		return (TreeViewer) super.getViewer();
	}

	@Override
	protected Item createColumn(ISTDataViewersField field) {
		TreeColumn column = new TreeColumn(getViewer().getTree(), field.getAlignment());
		column.setText(field.getColumnHeaderText());
		column.setToolTipText(field.getColumnHeaderTooltip());
		column.setWidth(field.getPreferredWidth());
		column.setMoveable(true);
		return column;
	}

	@Override
	public int[] getColumnOrder() {
		return getViewer().getTree().getColumnOrder();
	}

	@Override
	protected void setColumnOrder(int[] order) {
		getViewer().getTree().setColumnOrder(order);
	}

	@Override
	protected int getColumnWidth(int index) {
		return getViewer().getTree().getColumn(index).getWidth();
	}

	@Override
	protected void setColumnWidth(int index, int width) {
		TreeColumn column = getViewer().getTree().getColumn(index);
		column.setWidth(width);
		column.setResizable(width > 0);
	}

	@Override
	protected void setSortIndicator(int index, int direction) {
		Tree tree = getViewer().getTree();
		tree.setSortColumn(index < 0 ? null : tree.getColumn(index));
		tree.setSortDirection(direction);
	}
}
