/*
 * Checks how StatusDialog moves between running, success and failure: the message shown, which of
 * OK, Cancel and Details > is enabled, and the details text run through the provider. Its helpers
 * are shared with other dialog tests.
 */
package com.st.trace.viewer.core.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

public class StatusDialogTest {

	/** The controls of a type under parent, in creation order. */
	static <T extends Control> List<T> find(Composite parent, Class<T> type) {
		// Search is depth first: a matching composite comes before its own descendants.
		List<T> found = new ArrayList<T>();
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Composite)
				found.addAll(find((Composite) child, type));
		}
		return found;
	}

	static Button button(Composite parent, String label) {
		// get fails the test with NoSuchElementException when no button has this label.
		return find(parent, Button.class).stream().filter(b -> b.getText().equals(label)).findFirst().get();
	}

	/** Runs what setStatus and setDetails queued on the display. */
	static void runQueued() {
		// readAndDispatch returns false once the queue is empty, so the loop ends without
		// sleeping.
		while (Display.getCurrent().readAndDispatch())
			;
	}

	@Test
	public void statusEnablesTheButtonsAndShowsTheMessageAndDetails() {
		StatusDialog dialog = new StatusDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
				"Decoding", "Decoding the capture...");
		// The provider passes NULL_DETAILS on as null and prefixes other details, so the shown
		// text proves it went through the provider.
		dialog.setDetailsProvider(details -> details == StatusDialog.NULL_DETAILS ? null : "log: " + details);
		dialog.open();
		try {
			Composite shell = dialog.getShell();
			// In creation order the first StyledText is the message, the second the details.
			StyledText message = find(shell, StyledText.class).get(0);
			StyledText detailsText = find(shell, StyledText.class).get(1);
			assertEquals("Decoding the capture...", message.getText());
			assertFalse(button(shell, "OK").isEnabled());
			assertTrue(button(shell, "Cancel").isEnabled());

			dialog.setStatus(true, "Decoded");
			runQueued();
			assertEquals("Decoded", message.getText());
			assertTrue(button(shell, "OK").isEnabled());
			assertFalse(button(shell, "Cancel").isEnabled());
			assertFalse(button(shell, "Details > ").isEnabled());

			dialog.setStatus(false, "Decoder failed", "bad line 3");
			runQueued();
			assertEquals("Decoder failed", message.getText());
			assertFalse(button(shell, "OK").isEnabled());
			assertTrue(button(shell, "Cancel").isEnabled());
			Button details = button(shell, "Details > ");
			assertTrue(details.isEnabled());
			// setSelection fires no event, so the click is completed by notifying the listeners.
			details.setSelection(true);
			details.notifyListeners(SWT.Selection, null);
			assertTrue(detailsText.getVisible());
			assertEquals("log: bad line 3", detailsText.getText());
		} finally {
			dialog.close();
		}
	}
}
