/*
 * Stand-in for the maker's paged table plug-in (com.st.trace.pagedtable): the page control under the
 * table of an AbstractPageTableViewer: previous and next buttons around "Page N / COUNT". It is hidden
 * while there are no pages; a move by the user calls the viewer's pageChanged.
 */
package com.st.trace.pagedtable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class PageCanvas extends Composite {

	private final AbstractPageTableViewer viewer;
	private final Button previous;
	private final Label label;
	private final Button next;
	private int pagesCount;
	private int page;

	PageCanvas(Composite parent, AbstractPageTableViewer viewer) {
		super(parent, SWT.NONE);
		this.viewer = viewer;
		setLayout(new GridLayout(3, false));
		setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false));
		previous = new Button(this, SWT.PUSH);
		previous.setText("< Previous");
		previous.addListener(SWT.Selection, event -> moveTo(page - 1));
		label = new Label(this, SWT.CENTER);
		label.setLayoutData(new GridData(120, SWT.DEFAULT));
		next = new Button(this, SWT.PUSH);
		next.setText("Next >");
		next.addListener(SWT.Selection, event -> moveTo(page + 1));
		reset();
	}

	/** Shows page (counted from 0) of pagesCount; hidden when there are none. */
	public void setValues(int pagesCount, int page) {
		this.pagesCount = pagesCount;
		this.page = page;
		label.setText("Page " + (page + 1) + " / " + pagesCount);
		previous.setEnabled(page > 0);
		next.setEnabled(page < pagesCount - 1);
		((GridData) getLayoutData()).exclude = pagesCount == 0;
		setVisible(pagesCount > 0);
		getParent().layout(true, true);
	}

	/** No pages: the control is hidden. */
	public void reset() {
		setValues(0, 0);
	}

	private void moveTo(int newPage) {
		int oldPage = page;
		setValues(pagesCount, newPage);
		viewer.pageChanged(oldPage, newPage, pagesCount, pagesCount);
	}
}
