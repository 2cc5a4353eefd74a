/*
 * Stand-in for the maker's paged table plug-in (com.st.trace.pagedtable): an AbstractSTTableViewer
 * whose table shows one page of a long input, with a page control under the table. The subclass sets
 * the page control's values from its input and loads the page the user moves to in pageChanged.
 */
package com.st.trace.pagedtable;

import com.st.dataviewers.abstractviewers.AbstractSTTableViewer;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public abstract class AbstractPageTableViewer extends AbstractSTTableViewer {

	private Composite composite;
	private PageCanvas pageCanvas;

	/**
	 * @param init
	 *            whether to build the viewer now; when false the subclass calls init(parent, style)
	 */
	public AbstractPageTableViewer(Composite parent, boolean init) {
		super(parent, init);
	}

	/** Builds, in a composite of its own made in parent, the table and the page control under it. */
	@Override
	protected ColumnViewer createViewer(Composite parent, int style) {
		composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = layout.marginHeight = layout.verticalSpacing = 0;
		composite.setLayout(layout);
		ColumnViewer viewer = super.createViewer(composite, style);
		viewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		pageCanvas = new PageCanvas(composite, this);
		return viewer;
	}

	/** The composite holding the table and the page control. */
	public Composite getComposite() {
		return composite;
	}

	public PageCanvas getPageCanvas() {
		return pageCanvas;
	}

	/**
	 * Called when the user moves from page oldPageIndex to newPageIndex (counted from 0), which the
	 * page control already shows; a subclass loads the new page.
	 */
	public void pageChanged(int oldPageIndex, int newPageIndex, int oldPageCount, int newPageCount) {
	}
}
