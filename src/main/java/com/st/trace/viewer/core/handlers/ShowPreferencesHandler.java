/*
 * Opens the workbench preferences dialog restricted to this plug-in's own pages. The handler takes
 * the active shell, with a display fallback, and creates the dialog filtered to the listed page
 * IDs, preselecting the first one. If the dialog cannot be created, an error status is written to
 * the plug-in log.
 */
package com.st.trace.viewer.core.handlers;

import com.st.trace.viewer.core.Activator;
import com.st.trace.viewer.core.preferences.ColorsAndFontsPreferencePage;
import com.st.trace.viewer.core.preferences.TraceServerPreferencePage;
import com.st.trace.viewer.core.preferences.TraceViewerPreferencePage;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Handler invoked to open the preferences dialog.
 */
public class ShowPreferencesHandler extends AbstractHandler {

	/** Command Id */
	public static final String COMMAND_ID = "com.st.trace.viewer.core.commands.ShowPreferencesCommand";
	
	/**
	 * Order matters: the first ID is the page selected on opening, and only pages in this array
	 * are shown.
	 */
	public static final String[] DISPLAYED_IDS = { 
		TraceViewerPreferencePage.ID,
	    ColorsAndFontsPreferencePage.ID,
		TraceServerPreferencePage.ID
	};

	/* (non-Javadoc)
	 * @see org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.ExecutionEvent)
	 */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// Obtain the active shell
		Shell activeShell = HandlerUtil.getActiveShellChecked(event);
		// Uses the display's active shell when the event yields none.
		if (null == activeShell) {
			activeShell = PlatformUI.getWorkbench().getDisplay()
					.getActiveShell();
		}
		// Create the dialog
		PreferenceDialog pref = PreferencesUtil.createPreferenceDialogOn(
				activeShell, DISPLAYED_IDS[0] /* preferencePageId */,
				DISPLAYED_IDS /* displayedIds */, null /* data */, 0);
		// The dialog is only opened when creation returned a non-null dialog.
		if (null != pref) {
			pref.open();
		} else {
			// Creation failed
			IStatus status = new Status(IStatus.ERROR, Activator.PLUGIN_ID, "An error occurred during preferences dialog opening.");
			// The failure is only logged; nothing is shown to the user.
			Activator.getDefault().getLog().log(status);
		}
		// The command produces no result value.
		return null;
	}



}
