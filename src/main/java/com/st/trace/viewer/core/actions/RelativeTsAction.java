/*
 * Check-box action that mirrors the details viewer's relative-timestamp flag. It starts checked to
 * match the viewer and forwards the toggled state on each run.
 */
package com.st.trace.viewer.core.actions;

import com.st.trace.viewer.core.Activator;
import com.st.trace.viewer.core.views.details.TraceDetailsViewer;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;

public class RelativeTsAction extends Action {
	
	public final static String ID = "com.st.trace.viewer.core.actions.RelativeTsAction";
	
	private TraceDetailsViewer viewer;
	
	public RelativeTsAction(TraceDetailsViewer viewer) {
		super("Display relative timestamps",IAction.AS_CHECK_BOX);
		
		setId(ID);
		setImageDescriptor(Activator.getImageDescriptor("icons/relative.gif"));
		
		this.viewer = viewer;
		this.setChecked(viewer.isRelativeTs());
	}

	@Override
	public void run() {
		// isChecked already holds the toggled value here, because JFace flips check-box actions
		// before run.
		viewer.setRelativeTs(this.isChecked());
	}

}
