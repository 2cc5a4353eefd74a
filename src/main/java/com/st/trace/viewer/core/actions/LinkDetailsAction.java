/*
 * Check-box action that mirrors the details viewer's link-with-selection flag. It reads its
 * initial state from the viewer and writes the new state back on each run.
 */
package com.st.trace.viewer.core.actions;

import com.st.trace.viewer.core.Activator;
import com.st.trace.viewer.core.views.details.TraceDetailsViewer;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;

public class LinkDetailsAction extends Action {
	public static final String ID = "com.st.trace.viewer.core.actions.LinkDetailsAction";
	
	private final TraceDetailsViewer viewer;
	
	public LinkDetailsAction(TraceDetailsViewer viewer) {
		super("Link with Trace view selection",IAction.AS_CHECK_BOX);
		
		setImageDescriptor(Activator.getImageDescriptor("icons/link.gif"));
		
		this.viewer = viewer;
		setChecked(viewer.isLinked());
	}

	@Override
	public void run() {
		// For a check-box action, JFace toggles the checked state before calling run, so isChecked
		// is already the new value.
		viewer.setLinked(this.isChecked());
	}

}
