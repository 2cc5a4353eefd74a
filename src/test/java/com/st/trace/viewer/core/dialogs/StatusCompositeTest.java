/*
 * Drives StatusComposite through the WAITING, ERROR and OK modes, checking the label and when Show
 * logs... is enabled, reads the modal logs dialog, and checks that disposing the parent shell
 * disposes the canvas's image.
 */
package com.st.trace.viewer.core.dialogs;

import static com.st.trace.viewer.core.dialogs.StatusDialogTest.button;
import static com.st.trace.viewer.core.dialogs.StatusDialogTest.find;
import static com.st.trace.viewer.core.dialogs.StatusDialogTest.runQueued;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

public class StatusCompositeTest {

	@Test
	public void followsItsModesAndShowsTheDetailsInTheLogsDialog() throws Exception {
		Shell shell = new Shell(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
		shell.setLayout(new FillLayout());
		StatusComposite status = new StatusComposite(shell, SWT.NONE);
		// The canvas is taken before the shell is disposed so its image can be checked after.
		ProgressCanvas canvas = find(status, ProgressCanvas.class).get(0);
		shell.open();
		try {
			Label label = find(status, Label.class).get(0);
			Button logs = button(status, "Show logs...");
			status.setStatus(StatusComposite.Mode.WAITING, "Decoding...");
			runQueued();
			assertEquals(StatusComposite.Mode.WAITING, status.getStatus());
			assertEquals("Decoding...", label.getText());
			// While waiting there are no details, and Show logs stays disabled.
			assertFalse(logs.isEnabled());

			status.setStatus(StatusComposite.Mode.ERROR, "Decoder failed");
			status.setDetails(() -> "bad line 3");
			runQueued();
			assertEquals("Decoder failed", label.getText());
			// An error with details from the supplier enables Show logs.
			assertTrue(logs.isEnabled());

			// the logs dialog is modal: read and close it from its own event loop
			List<String> texts = new ArrayList<String>();
			// The runnable is queued before the click and runs once the dialog's loop dispatches,
			// when the dialog is the active shell; closing it lets notifyListeners return.
			Display.getCurrent().asyncExec(() -> {
				Shell dialog = Display.getCurrent().getActiveShell();
				texts.add(dialog.getText());
				find(dialog, Text.class).forEach(text -> texts.add(text.getText()));
				dialog.close();
			});
			logs.notifyListeners(SWT.Selection, null);
			assertEquals("Logs", texts.get(0));
			assertTrue(texts.contains("bad line 3"));

			status.setStatus(StatusComposite.Mode.OK, "Decoded");
			runQueued();
			assertEquals("Decoded", label.getText());
			// Back to OK, Show logs is disabled again although details were set.
			assertFalse(logs.isEnabled());
		} finally {
			// Disposing in finally keeps a failed assertion from leaving the shell open.
			shell.dispose();
		}
		// the progress canvas went with its parent, and its images with it
		Field image = ProgressCanvas.class.getDeclaredField("okImage");
		image.setAccessible(true);
		assertTrue(((Image) image.get(canvas)).isDisposed());
	}
}
