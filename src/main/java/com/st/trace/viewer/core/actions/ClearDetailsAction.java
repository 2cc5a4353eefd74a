/*
 * Action labelled Clear, with a clear icon, that empties the details view it was constructed with.
 */
package com.st.trace.viewer.core.actions;

import com.st.trace.viewer.core.Activator;
import com.st.trace.viewer.core.views.details.TraceDetailsView;

import org.eclipse.jface.action.Action;

/**
 * Action to clear the details view
 */
public class ClearDetailsAction extends Action
{
    public static final String ID = "com.st.trace.viewer.core.actions.ClearDetailsAction";
	
	private final TraceDetailsView view;
	
	/**
	 * The view is fixed at construction, so run always clears that same view.
	 */
	public ClearDetailsAction(TraceDetailsView view) {
		super("Clear");
		setImageDescriptor(Activator.getImageDescriptor("icons/clear.gif"));
		this.view = view;
	}

	public void run() {
		view.clear();
	}
}
