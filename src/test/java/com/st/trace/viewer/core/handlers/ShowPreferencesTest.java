/*
 * Runs the preferences command and checks that the dialog's page tree lists exactly
 * ShowPreferencesHandler.DISPLAYED_IDS, in tree order, with TraceViewerPreferencePage selected.
 * executeCommand does not return while the modal dialog is open, so the inspection is queued
 * beforehand. It runs from the dialog's event loop, records into fields, and closes the dialog so
 * that the assertions can run.
 */
package com.st.trace.viewer.core.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.st.trace.viewer.core.preferences.TraceViewerPreferencePage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.Test;

public class ShowPreferencesTest {

	private final List<String> shownIds = new ArrayList<String>();
	private Object selectedPage;

	@Test
	public void commandOpensTheThreePagesWithTheFirstSelected() throws Exception {
		final Display display = Display.getCurrent();
		// The dialog is modal: it is inspected and closed from its own event loop.
		display.asyncExec(new Runnable() {
			public void run() {
				for (Shell shell : display.getShells()) {
					// The dialog's shell carries the dialog as its data, which is how it is told
					// apart from other shells.
					if (shell.getData() instanceof PreferenceDialog) {
						PreferenceDialog dialog = (PreferenceDialog) shell.getData();
						// Expanding first means that collapsed child nodes are listed too.
						dialog.getTreeViewer().expandAll();
						collect(dialog.getTreeViewer().getTree().getItems());
						selectedPage = dialog.getSelectedPage();
						dialog.close();
						return;
					}
				}
				// The dialog is not open yet, so the check is tried again in 100 ms.
				display.timerExec(100, this);
			}
		});
		PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand(ShowPreferencesHandler.COMMAND_ID, null);
		assertEquals(Arrays.asList(ShowPreferencesHandler.DISPLAYED_IDS), shownIds);
		assertTrue(selectedPage instanceof TraceViewerPreferencePage);
	}

	private void collect(TreeItem[] items) {
		// Pre-order walk: a node's id comes before its children's ids, which is the order compared
		// with DISPLAYED_IDS.
		for (TreeItem item : items) {
			shownIds.add(((IPreferenceNode) item.getData()).getId());
			collect(item.getItems());
		}
	}
}
