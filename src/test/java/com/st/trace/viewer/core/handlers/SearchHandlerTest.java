/*
 * Tests the search command through the UI, and how the provider announces its searching state. The
 * first test stores SEARCH_PAGE_SIZE + 1 hits and one miss, then answers the search dialog from a
 * timer. It expects the details view's title to count every hit, the table to show one full page,
 * and Next to show the one remaining hit. The second test changes the searching state from a plain
 * thread and expects the listener to be notified on the UI thread.
 */
package com.st.trace.viewer.core.handlers;

import static com.st.trace.viewer.core.data.persistence.DBPersistentRepositoryTest.record;
import static com.st.trace.viewer.core.data.persistence.DBPersistentRepositoryTest.waitFor;
import static com.st.trace.viewer.core.handlers.FilterHandlerTest.find;
import static org.junit.Assert.assertEquals;

import com.st.trace.viewer.core.search.SearchInput;
import com.st.trace.viewer.core.views.details.TraceDetailsView;
import com.st.trace.viewer.core.views.ost.TraceView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.ISourceProviderListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.Test;

public class SearchHandlerTest {

	/** Fills the search dialog once it is open with a payload text, then OK. */
	private static void fillSearchDialog(Display display, String payload) {
		// Retries every 50 ms until the modal "Search..." shell exists, as in FilterHandlerTest.
		display.timerExec(50, () -> {
			Shell shell = Arrays.stream(display.getShells()).filter(s -> "Search...".equals(s.getText())).findFirst()
					.orElse(null);
			if (shell == null) {
				fillSearchDialog(display, payload);
				return;
			}
			// the texts of the masters, the channels, then the payload
			List<StyledText> texts = new ArrayList<StyledText>();
			// ArrayList.add always returns true, so the negated predicate never matches and find
			// visits every StyledText, leaving them all in the list in depth-first order.
			find(shell, StyledText.class, t -> !texts.add(t));
			// Index 2 assumes the dialog lays out the masters, channels and payload texts in that
			// order.
			texts.get(2).setText(payload);
			find(shell, Button.class, b -> b.getText().equals("OK")).notifyListeners(SWT.Selection, new Event());
		});
	}

	@Test
	public void theSearchCommandShowsTheMatchingRecordsPageByPage() throws Exception {
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		TraceView view = (TraceView) page.showView(TraceView.ID);
		Object session = new Object();
		view.init(new HashMap<>());
		view.start(session);
		List<Object> records = new ArrayList<Object>();
		// i runs from 0 to SEARCH_PAGE_SIZE inclusive, giving SEARCH_PAGE_SIZE + 1 hits; with a
		// page size of 100 that is 101 hits plus "miss". The lowercase query matches "Hit" because
		// SearchUtilsTest shows text search ignores case by default.
		for (int i = 0; i <= SearchInput.SEARCH_PAGE_SIZE; i++)
			records.add(record(6, "Hit " + i));
		records.add(record(6, "miss"));
		view.addAll(session, records);
		// The repository size is polled so that every record is stored before the search runs.
		view.end(session);
		waitFor(() -> view.getViewer().getRepository().size() == records.size(), 20000);

		fillSearchDialog(Display.getCurrent(), "hit");
		PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand(SearchHandler.COMMAND_ID, null);
		// The title counts every hit, not just those on the first page.
		String title = "Details (Search result for \"hit\": " + (SearchInput.SEARCH_PAGE_SIZE + 1) + " entries)";
		waitFor(() -> page.findView(TraceDetailsView.ID) != null && title.equals(page.findView(TraceDetailsView.ID).getTitle()), 20000);
		assertEquals(title, page.findView(TraceDetailsView.ID).getTitle());
		// The viewer control's parent is used as the root for finding both the table and the Next
		// button.
		Composite details = (Composite) ((TraceDetailsView) page.findView(TraceDetailsView.ID)).getSTViewer().getViewer()
				.getControl().getParent();
		Table table = find(details, Table.class, t -> true);
		assertEquals(SearchInput.SEARCH_PAGE_SIZE, table.getItemCount());

		find(details, Button.class, b -> b.getText().startsWith("Next")).notifyListeners(SWT.Selection, new Event());
		// The second page holds only the single hit left over from the first.
		waitFor(() -> table.getItemCount() == 1, 10000);
		assertEquals(1, table.getItemCount());
		page.hideView(view);
		page.hideView(page.findView(TraceDetailsView.ID));
	}

	@Test
	public void theSearchingStateSetByAJobIsAnnouncedOnTheUIThread() throws Exception {
		DataCollectionSourceProvider provider = DataCollectionSourceProvider.getInstance();
		List<Boolean> onUIThread = new CopyOnWriteArrayList<Boolean>();
		ISourceProviderListener listener = new ISourceProviderListener() {
			@SuppressWarnings("rawtypes")
			public void sourceChanged(int priority, Map sourceValuesByName) {}

			public void sourceChanged(int priority, String sourceName, Object sourceValue) {
				// Display.getCurrent is non-null only on a thread that owns a display, so each
				// entry records whether the notification ran on the UI thread.
				onUIThread.add(Display.getCurrent() != null);
			}
		};
		provider.addSourceProviderListener(listener);
		new Thread(() -> provider.setSearching(false)).start();
		waitFor(() -> !onUIThread.isEmpty(), 10000);
		provider.removeSourceProviderListener(listener);
		// Exactly one notification is expected, and it must have been delivered on the UI thread.
		assertEquals(Arrays.asList(true), onUIThread);
	}
}
