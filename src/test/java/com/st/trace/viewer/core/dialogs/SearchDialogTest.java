/*
 * Checks that the search dialog's MTT tab fills its user component list, in the background, from
 * the MTT records of the repository.
 */
package com.st.trace.viewer.core.dialogs;

import static com.st.trace.viewer.core.data.persistence.DBPersistentRepositoryTest.record;
import static com.st.trace.viewer.core.data.persistence.DBPersistentRepositoryTest.waitFor;
import static com.st.trace.viewer.core.handlers.FilterHandlerTest.find;
import static org.junit.Assert.assertArrayEquals;

import com.st.trace.ostdecoder.data.SocketData;
import com.st.trace.viewer.core.data.persistence.DBPersistentRepository;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TabFolder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SearchDialogTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void theMttTabListsTheUserComponentsOfTheMttRecords() throws Exception {
		DBPersistentRepository repository = new DBPersistentRepository(folder.newFile("d.ostdb").getPath());
		SocketData mtt = record(14, "mtt");
		mtt.mttHeader.component_id = 0x12;
		mtt.mttHeader.component_name = "mycomp";
		repository.add(mtt);
		repository.commit();
		// Without blocking, open returns at once and the test drives the dialog itself.
		SearchDialog dialog = new SearchDialog(null, repository);
		dialog.setBlockOnOpen(false);
		dialog.open();
		TabFolder tabs = find(dialog.getShell(), TabFolder.class, t -> true);
		Event event = new Event();
		// Firing Selection with the third tab as item switches to the MTT tab.
		event.item = tabs.getItem(2);
		tabs.notifyListeners(SWT.Selection, event);
		// The combo is found by its second entry starting with "<", which the wait then expects to
		// be replaced.
		Combo users = find(dialog.getShell(), Combo.class, c -> c.getItemCount() > 1 && c.getItem(1).startsWith("<"));
		waitFor(() -> !users.getItem(1).startsWith("<"), 10000);
		// An empty entry comes first, then the component as its id in eight hex digits in brackets
		// before its name.
		assertArrayEquals(new String[] { "", "[0x00000012] mycomp" }, users.getItems());
		dialog.close();
		repository.close();
	}
}
