/*
 * Action that turns filtering off by showing the trace view and calling its filter method with
 * null.
 */
package com.st.trace.viewer.core.actions;

import com.st.trace.viewer.core.Activator;
import com.st.trace.viewer.core.handlers.DataCollectionSourceProvider;
import com.st.trace.viewer.core.views.ost.TraceView;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class FilterOffAction extends Action {
	
	private final DataCollectionSourceProvider dcProvider = DataCollectionSourceProvider.getInstance();
	public FilterOffAction() {
		super("Deactivate Filtering");
    }
	
    public void run() {
    	try {
			IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			// showView opens or activates the trace view so there is a view whose filter can be
			// cleared; any failure, including a failed cast, is logged rather than thrown.
			TraceView view = (TraceView)window.getActivePage().showView(TraceView.ID);
			view.filter(null);
		}
    	catch (Exception e) {
    		Activator.getDefault().logCaughtException(e);
    	}
    }
    
    /**
     * Enabled only while the filter command itself is enabled and a filter is currently applied.
     */
    public void updateEnablementState() {
    	setEnabled(FilterOnAction.getCommand().isEnabled() && dcProvider.isFiltered());
    }
}
