/*
 * Opens the trace search dialog from a command and runs the chosen query in a background job.
 * execute shows the trace view to reach its repository, the two-argument search opens the dialog,
 * and the three-argument search builds a WHERE clause from the dialog's criteria. It fills a
 * SearchInput on the job thread, then hands it to the details view on the UI thread. The shared
 * data collection provider's searching flag is raised while the job body runs.
 */
package com.st.trace.viewer.core.handlers;

import com.st.trace.viewer.core.Activator;
import com.st.trace.viewer.core.data.persistence.DBPersistentRepository;
import com.st.trace.viewer.core.dialogs.SearchDialog;
import com.st.trace.viewer.core.search.SearchInput;
import com.st.trace.viewer.core.search.SearchUtils;
import com.st.trace.viewer.core.views.details.TraceDetailsView;
import com.st.trace.viewer.core.views.ost.TraceView;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Handler invoked to open the search dialog.
 */
public class SearchHandler extends AbstractHandler {

	/** Command Id */
	public static final String COMMAND_ID = "com.st.trace.viewer.core.commands.SearchCommand";

	/* (non-Javadoc)
	 * @see org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.ExecutionEvent)
	 */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindow(event);
		if (window == null) {
			// Falls back to the workbench's active window when the event carries none.
			window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		}
		try {
			// showView opens or activates the trace view, so a repository is available even if the
			// view was closed; any failure here, including a failed cast, is only logged.
			TraceView view = (TraceView)window.getActivePage().showView(TraceView.ID);
			search(view, window);
		} catch (Exception e) {
			Activator.getDefault().logCaughtException(e);
		}
		return null;
	}

	/**
	 * Open the search dialog
	 * 
	 * @param view the current trace view
	 */
	public void search(TraceView view, IWorkbenchWindow window) {
		Shell shell = window.getShell();
        DBPersistentRepository repository = view.getViewer().getRepository();
		final SearchDialog dialog = new SearchDialog(shell, repository);
		// Cancelling the dialog ends the command without starting a job.
		if (dialog.open() == Dialog.OK) {
			search(dialog, repository, window);
		}
	}

	/**
	 * Search using the criteria of the given dialog
	 * 
	 * @param dialog the search dialog
	 * @param repository the repository to search in
	 * @param window the workbench window
	 */
	public void search(final SearchDialog dialog, final DBPersistentRepository repository, final IWorkbenchWindow window) {
        // Read before scheduling so both the job name and the result label use the same text.
        final String searchString = dialog.getSearchString();
		Job job = new Job("Searching \""+searchString+"\"...") {
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				DataCollectionSourceProvider dcProvider = DataCollectionSourceProvider.getInstance();
				dcProvider.setSearching(true);
				// Perform search
				final StringBuilder whereQuery = SearchUtils.buildWhereQuery(dialog);
				final SearchInput fInput = new SearchInput(whereQuery.toString(), repository);
				// Called on the job thread, before anything is posted to the UI thread, so size()
				// there reads the populated input.
				fInput.setPage(0, monitor);
				// Update details view
                Display display = PlatformUI.getWorkbench().getDisplay();
				// With no live display the result is never shown, but the searching flag is still
				// cleared below.
				if (display != null && !display.isDisposed()) {
					display.asyncExec(new Runnable() {
						public void run() {
	                    	// Evaluated on the UI thread just before the label is built.
	                    	final int size = fInput.size();
	                    	try {
	                            IWorkbenchPage page = window.getActivePage();
	                            TraceDetailsView ostDetailsView = (TraceDetailsView) page.showView(TraceDetailsView.ID);
	                            // The label picks the singular only for exactly one match: 1 gives
	                            // "1 entry", while 0 or 3 give "0 entries" or "3 entries".
	                            ostDetailsView.setInput(fInput, "Search result for \""+searchString+"\": "+size+(size == 1 ? " entry" : " entries"));
	                        } catch (PartInitException e) {
	                        	Activator.getDefault().logCaughtException(e);
	                        }
						}
					});
				}
				// Cleared as soon as the UI update is queued by asyncExec, not after it has run.
				dcProvider.setSearching(false);
				return Status.OK_STATUS;
			}
		};
		// Marks the job as user-initiated so the workbench shows its progress.
		job.setUser(true);
		job.schedule();
	}

}
