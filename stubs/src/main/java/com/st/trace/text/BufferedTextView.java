/*
 * Stand-in for the maker's text viewer plug-in (com.st.trace.text): a view showing a buffered text
 * viewer, whose selection it publishes to the workbench.
 */
package com.st.trace.text;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

public abstract class BufferedTextView extends ViewPart {

	private BufferedTextViewer viewer;

	/** Creates the viewer of this view in parent. */
	protected abstract BufferedTextViewer createViewer(Composite parent);

	public BufferedTextViewer getViewer() {
		return viewer;
	}

	@Override
	public void createPartControl(Composite parent) {
		viewer = createViewer(parent);
		getSite().setSelectionProvider(viewer.getTextViewer());
	}

	@Override
	public void setFocus() {
		viewer.getTextViewer().getText().setFocus();
	}

	/** Empties the viewer and its repository. */
	public void clear() {
		viewer.reset();
	}
}
