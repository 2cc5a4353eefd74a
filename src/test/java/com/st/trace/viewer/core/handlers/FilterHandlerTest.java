/*
 * Drives the filter command end to end through the SWT widgets of a shown TraceView. It feeds
 * three records and answers the filter dialog from a display timer, since the dialog is opened
 * inside the command call. It then checks the text lines, the status label, the part name and the
 * tooltip. Finally it opens the status label's menu, captures that menu with a display-wide Show
 * filter, and picks the item that turns filtering off. SearchHandlerTest reuses find.
 */
package com.st.trace.viewer.core.handlers;

import static com.st.trace.viewer.core.data.persistence.DBPersistentRepositoryTest.record;
import static com.st.trace.viewer.core.data.persistence.DBPersistentRepositoryTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.st.trace.viewer.core.views.ost.TraceView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.function.Predicate;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.Test;

public class FilterHandlerTest {

	/** The first control under parent, depth first, that is a type and passes test. */
	@SuppressWarnings("unchecked")
	public static <T extends Control> T find(Composite parent, Class<T> type, Predicate<T> test) {
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child) && test.test((T) child))
				return (T) child;
			T found = child instanceof Composite ? find((Composite) child, type, test) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	private static void select(Widget widget) {
		// Fires the Selection listeners directly without changing widget state, so callers set any
		// state, such as a check mark, before calling this.
		widget.notifyListeners(SWT.Selection, new Event());
	}

	/** Fills the filter dialog once it is open: NOT of type ASCII, then OK. */
	private static void fillFilterDialog(Display display) {
		// The dialog opens during the command call, so it is reached from a timer. If no shell
		// titled "Filter..." exists yet, the runnable re-arms itself every 50 ms with no retry
		// limit.
		display.timerExec(50, () -> {
			Shell shell = Arrays.stream(display.getShells()).filter(s -> "Filter...".equals(s.getText())).findFirst()
					.orElse(null);
			if (shell == null) {
				fillFilterDialog(display);
				return;
			}
			// The predicate accepts anything, so this is the first Combo met depth first.
			Combo type = find(shell, Combo.class, c -> true);
			type.setText("ASCII");
			select(type);
			// The check button labelled "Type :" is the negation toggle. It is checked before its
			// listeners fire so they read the new state.
			Button not = find(shell, Button.class, b -> b.getText().equals("Type :"));
			not.setSelection(true);
			select(not);
			select(find(shell, Button.class, b -> b.getText().equals("OK")));
		});
	}

	@Test
	public void theFilterCommandKeepsTheRecordsNotOfTheTypeUntilTheStatusLineTurnsItOff() throws Exception {
		TraceView view = (TraceView) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
				.showView(TraceView.ID);
		Object session = new Object();
		view.init(new HashMap<>());
		view.start(session);
		// Types 6, 11 and 6. The assertions below show that the type-6 records are the ones the
		// negated ASCII filter drops, leaving only "b".
		view.addAll(session, Arrays.<Object>asList(record(6, "a"), record(11, "b"), record(6, "c")));
		StyledText text = view.getViewer().getTextViewer().getText();
		// The view fills its text asynchronously, so the line count is polled rather than read
		// once.
		waitFor(() -> text.getLineCount() == 3, 10000);
		Shell window = view.getSite().getShell();
		// True when some CLabel in the window shows exactly the given text.
		Predicate<String> status = label -> find(window, CLabel.class, l -> label.equals(l.getText())) != null;
		assertTrue(status.test("No Filters"));

		// Armed before executeCommand because the dialog is opened within that call.
		fillFilterDialog(Display.getCurrent());
		PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand(FilterHandler.COMMAND_ID, null);
		waitFor(() -> text.getLineCount() == 1 && status.test("Filtered"), 10000);
		// Records added while filtering are filtered too: "d" (type 6) is dropped and "e" (type
		// 12) is kept, giving two lines.
		view.addAll(session, Arrays.<Object>asList(record(6, "d"), record(12, "e")));
		waitFor(() -> text.getLineCount() == 2, 10000);
		assertEquals("Trace" + TraceView.FILTER_TOKEN, view.getPartName());
		assertEquals("INFO: do not select ASCII frames\n", view.getTitleToolTip());
		// Each line ends with the record's one-letter payload, so the last character identifies
		// the record.
		assertEquals(Arrays.asList("b", "e"), Arrays.stream(text.getText().split("\n"))
				.map(line -> line.substring(line.length() - 1)).toList());

		List<Menu> menus = new ArrayList<Menu>();
		// The label's popup menu is not reachable from the label itself, so any menu being shown
		// on the display is collected.
		Listener shown = event -> {
			if (event.widget instanceof Menu menu)
				menus.add(menu);
		};
		// The filter is removed as soon as the menu has been seen, so later tests are unaffected.
		Display.getCurrent().addFilter(SWT.Show, shown);
		find(window, CLabel.class, l -> "Filtered".equals(l.getText())).notifyListeners(SWT.MouseUp, new Event());
		waitFor(() -> !menus.isEmpty(), 5000);
		Display.getCurrent().removeFilter(SWT.Show, shown);
		MenuItem off = Arrays.stream(menus.get(0).getItems()).filter(i -> i.getText().equals("Deactivate Filtering"))
				.findFirst().get();
		menus.get(0).setVisible(false);
		select(off);
		// With filtering off, all five records come back: a, b, c, d and e.
		waitFor(() -> text.getLineCount() == 5 && status.test("No Filters"), 10000);
		assertEquals("Trace", view.getPartName());
		// Ending the session and hiding the view lets later tests start from a fresh view.
		view.end(session);
		view.getSite().getPage().hideView(view);
	}
}
