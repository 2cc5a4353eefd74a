/*
 * Check-box action that mirrors the details viewer's hexadecimal display flag. It starts checked
 * to match the viewer, and each run pushes the toggled state back to the viewer.
 */
package com.st.trace.viewer.core.actions;

import com.st.trace.viewer.core.Activator;
import com.st.trace.viewer.core.views.details.TraceDetailsViewer;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;

public class HexaValuesAction extends Action {
	
	public static final String ID = "com.st.trace.viewer.core.actions.HexaValuesAction";
	
	private TraceDetailsViewer viewer;
	
	public HexaValuesAction(TraceDetailsViewer viewer) {
		super("Display hexadecimal values",IAction.AS_CHECK_BOX);
		
		setId(ID);
		setImageDescriptor(Activator.getImageDescriptor("icons/hexa.gif"));
		
		this.viewer = viewer;
		// Seeded from the viewer so the box matches its current setting when first shown.
		this.setChecked(viewer.isDisplayHexa());
	}

	@Override
	public void run() {
		viewer.setDisplayHexa(this.isChecked());
	}
}
