/*
 * Stand-in for the maker's console plug-in (com.st.trace.console): a view holding one console of
 * text lines.
 */
package com.st.trace.console;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

public class ConsoleView extends ViewPart {

	private ConsoleViewer viewer;

	/** Creates the console of the view; subclasses set it up further. */
	protected ConsoleViewer createViewer(Composite parent) {
		return new ConsoleViewer(parent);
	}

	@Override
	public void createPartControl(Composite parent) {
		viewer = createViewer(parent);
	}

	public ConsoleViewer getViewer() {
		return viewer;
	}

	/** Removes every line of the console. */
	public void clear() {
		viewer.clear();
	}

	@Override
	public void setFocus() {
		viewer.getText().setFocus();
	}
}
