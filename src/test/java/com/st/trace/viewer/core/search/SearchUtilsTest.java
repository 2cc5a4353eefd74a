/*
 * Cross-checks two search paths against the same records and dialog settings. One path runs the
 * SQL where clause from SearchUtils.buildWhereQuery over the repository through SearchInput; the
 * other is the in-memory isMatching. Each test builds its records in memory. assertSelects stores
 * them on its first call, writes the settings into a new dialog-settings section read by a fresh
 * SearchDialog, and requires both paths to give the expected payloads in insertion order.
 */
package com.st.trace.viewer.core.search;

import static com.st.trace.viewer.core.data.persistence.DBPersistentRepositoryTest.record;
import static java.util.stream.Collectors.joining;
import static org.junit.Assert.assertEquals;

import com.st.trace.ostdecoder.data.SocketData;
import com.st.trace.viewer.core.Activator;
import com.st.trace.viewer.core.data.persistence.DBPersistentRepository;
import com.st.trace.viewer.core.dialogs.SearchDialog;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The clause of buildWhereQuery, run through SearchInput, and isMatching select the same records. */
public class SearchUtilsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private DBPersistentRepository repository;
	private final List<SocketData> records = new ArrayList<SocketData>();

	@Before
	public void open() throws Exception {
		// Each test gets its own database file in the temporary folder, closed after the test.
		repository = new DBPersistentRepository(folder.newFile("s.ostdb").getPath());
	}

	@After
	public void close() throws Exception {
		repository.close();
	}

	/**
	 * Wraps record with the STP master and channel ids, and keeps the record for the in-memory
	 * path.
	 */
	private SocketData add(int type, String payload, long master, long channel) {
		SocketData data = record(type, payload);
		data.stpHeader.master_id = master;
		data.stpHeader.channel_id = channel;
		records.add(data);
		return data;
	}

	/** Asserts that both select the payloads expected with the dialog settings (key, value...). */
	private String assertSelects(String expected, String... settings) {
		// Records are stored only on the first call; later calls reuse them. The commit makes them
		// visible to SearchInput.
		if (repository.size() == 0)
			records.forEach(repository::add);
		repository.commit();
		// A new section replaces the earlier one of that name, so each call sees only the settings
		// it is given.
		IDialogSettings section = Activator.getDefault().getDialogSettings().addNewSection(SearchDialog.class.getName());
		// Settings come in key/value pairs; an odd count would fail with an index error.
		for (int i = 0; i < settings.length; i += 2)
			section.put(settings[i], settings[i + 1]);
		// The dialog is only constructed, never opened, so it serves as a holder for the stored
		// settings.
		SearchDialog dialog = new SearchDialog(null, repository);
		String where = SearchUtils.buildWhereQuery(dialog).toString();
		SearchInput input = new SearchInput(where, repository);
		assertEquals(where, expected, input.setPage(0, new NullProgressMonitor()).stream()
				.map(data -> ((SocketData) data).payload).collect(joining(" ")));
		assertEquals(where, expected, records.stream().filter(data -> SearchUtils.isMatching(dialog, data))
				.map(data -> data.payload).collect(joining(" ")));
		return where;
	}

	@Test
	public void mastersChannelsAndPayloadText() {
		add(6, "Say 'Hi'", 1, 10);
		add(6, "say 'hi'", 2, 20);
		add(6, "say hi", 3, 10);
		add(11, "100%_x", 1, 30);
		// With no settings the clause is empty and all four records match.
		assertEquals("", assertSelects("Say 'Hi' say 'hi' say hi 100%_x"));
		// Master 1 is negated and channels 10 or 20 are required: the records with (2, 20) and (3,
		// 10) pass, and 100%_x fails on both counts.
		assertSelects("say 'hi' say hi", "SearchCpus", "1", "SearchCpusNot", "true", "SearchChannels", "10, 20");
		// Quotes are matched literally and case is ignored, so 'HI' matches both quoted greetings.
		assertSelects("Say 'Hi' say 'hi'", "SearchString", "'HI'");
		assertSelects("say 'hi'", "SearchString", "'hi'", "CaseSensitive", "true");
		// % and _ are matched as plain characters, so only 100%_x matches.
		assertSelects("100%_x", "SearchString", "%_");
		// Only "say 'hi'" contains the exact text, so negation keeps the other three.
		assertSelects("Say 'Hi' say hi 100%_x", "SearchString", "y 'h", "SearchStringNot", "true", "CaseSensitive", "true");
	}

	@Test
	public void ostComponentGroupAndHandle() {
		add(11, "a", 0, 0).ostHeader.comp_id = 7;
		SocketData b = add(11, "b", 0, 0);
		b.ostHeader.comp_id = 7;
		b.ostHeader.grp_id = 1;
		b.ostHeader.btr_component_handle = 9;
		add(12, "c", 0, 0).ostHeader.comp_id = 8;
		add(13, "d", 0, 0);
		add(6, "e", 0, 0);
		assertSelects("a b", "SearchType", "OST", "OSTSearchComponent", "7");
		assertSelects("a", "SearchType", "OST", "OSTSearchComponent", "7", "OSTSearchGroup", "1", "OstSearchGroupNot", "true");
		// Negating the component keeps c (8) and d (0); e is absent, so the OST type still limits
		// the results.
		assertSelects("c d", "SearchType", "OST", "OSTSearchComponent", "7", "OstSearchComponentNot", "true");
		assertSelects("b", "SearchType", "OST", "OSTSearchBTRComponentHandles", "9");
		// Negating the type keeps only the non-OST record e, and the component criterion does not
		// exclude it.
		assertSelects("e", "SearchType", "OST", "SearchTypeNot", "true", "OSTSearchComponent", "7");
	}

	@Test
	public void mttCommandLevelMaskAndComponents() {
		SocketData m1 = add(14, "m1", 0, 0);
		m1.mttHeader.level = 3;
		m1.mttHeader.component_id = 0x12;
		SocketData m2 = add(14, "m2", 0, 0);
		m2.mttHeader.command = 1;
		m2.mttHeader.level = 1;
		m2.mttHeader.component_id = 0x80010005L;
		SocketData m3 = add(14, "m3", 0, 0);
		m3.mttHeader.command = 0x80000000L;
		m3.mttHeader.level = 7;
		add(6, "e", 0, 0);
		// m1 keeps the default command of 0, m2 has command 1 and m3 has 0x80000000; CONF selects
		// only m2 and RAW only m3.
		assertSelects("m2", "SearchType", "MTT", "MTTSearchCommand", "CONF");
		assertSelects("m1 m3", "SearchType", "MTT", "MTTSearchCommand", "CONF", "MttSearchCommandNot", "true");
		assertSelects("m3", "SearchType", "MTT", "MTTSearchCommand", "RAW");
		// Levels are 3, 1 and 7; this mask selects m1 and m3.
		assertSelects("m1 m3", "SearchType", "MTT", "MTTSearchLevelMask", "0x3");
		assertSelects("m2", "SearchType", "MTT", "MTTSearchLevelMask", "0x3", "MttSearchLevelNot", "true");
		// Only m2's component 0x80010005 has the 0x8001 prefix; USER then selects m1 (0x12) and m3
		// (0).
		assertSelects("m2", "SearchType", "MTT", "MTTSearchPComponent", "[0x8001xxxx] OS21");
		assertSelects("m1 m3", "SearchType", "MTT", "MTTSearchPComponent", "USER");
		assertSelects("m1", "SearchType", "MTT", "MTTSearchComponent", "[0x00000012] user");
	}
}
