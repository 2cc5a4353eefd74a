/*
 * Stand-in for the maker's data viewers plug-in (com.st.dataviewers): the dispose listener of an
 * AbstractSTViewer's control, which saves the viewer's state (columns and what a subclass keeps).
 */
package com.st.dataviewers.listeners;

import com.st.dataviewers.abstractviewers.AbstractSTViewer;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

public class STDisposeListener implements DisposeListener {

	private final AbstractSTViewer viewer;

	public STDisposeListener(AbstractSTViewer viewer) {
		this.viewer = viewer;
	}

	@Override
	public void widgetDisposed(DisposeEvent e) {
		viewer.saveState();
	}
}
