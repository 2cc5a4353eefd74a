/*
 * Handles the filter command. It opens or activates the trace view in the active window, then
 * shows a FilterDialog over that view's repository. On OK it installs the resulting filter in the
 * view. If the dialog yields an empty condition, the view gets null instead, which clears the
 * filter. Any exception from showing the view or filtering is logged, not rethrown.
 */
package com.st.trace.viewer.core.handlers;

import com.st.trace.viewer.core.Activator;
import com.st.trace.viewer.core.data.persistence.DBPersistentRepository;
import com.st.trace.viewer.core.dialogs.FilterDialog;
import com.st.trace.viewer.core.filter.DBRepositoryFilter;
import com.st.trace.viewer.core.filter.IDBRepositoryFilter;
import com.st.trace.viewer.core.views.ost.TraceView;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;

public class FilterHandler extends AbstractHandler {
	
	public static final String COMMAND_ID = "com.st.trace.viewer.core.commands.FilterCommand";
	
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		
		IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindow(event);
		if (window == null) {
			// When the event carries no window, the workbench's active window is used instead.
			window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		}
		
		try {
			TraceView view = (TraceView) window.getActivePage().showView(TraceView.ID);
			filter(view, window);
			
		} catch (Exception e) {
			Activator.getDefault().logCaughtException(e);
		}
		
		return null;
	}
	
	public void filter(TraceView view, IWorkbenchWindow window) {
		Shell shell = window.getShell();
		DBPersistentRepository repository = view.getViewer().getRepository();
		
		FilterDialog dialog = new FilterDialog(shell, repository);
		int result = dialog.open();
		if (result == Dialog.OK) {
			IDBRepositoryFilter f = new DBRepositoryFilter(dialog);
			// Calling getFilterCondition here also builds and caches the condition inside the
			// filter before the view receives it.
			if (f.getFilterCondition().isEmpty())
				view.filter(null);
			else
				view.filter(f);
		}
	}
}
