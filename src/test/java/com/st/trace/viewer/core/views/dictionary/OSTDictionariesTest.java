/*
 * Builds small XML descriptors and list files in a temporary folder and checks
 * OSTDictionariesResolver with them. A descriptor named in a list must load, show in the
 * dictionary view tree, and turn a record's ids into names and a group prefix. When a descriptor
 * passed directly and one from a list declare the same component, both load, the listed one is
 * resolved and one warning is logged. A list entry that does not parse is skipped.
 */
package com.st.trace.viewer.core.views.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.st.trace.ost.dictionary.DicoParser;
import com.st.trace.ostdecoder.DecoderArguments;
import com.st.trace.ostdecoder.data.OSTHeader;
import com.st.trace.ostdecoder.data.SocketData;
import com.st.trace.viewer.core.data.format.ComponentNameFormat;
import com.st.trace.viewer.core.views.details.fields.OSTGroupPrefixField;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OSTDictionariesTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Writes the file at the folder's root and returns its path. Lists name descriptors by bare
	 * file name, and the tests expect them to be found beside the list.
	 */
	private String write(String name, String text) throws Exception {
		File file = new File(folder.getRoot(), name);
		Files.writeString(file.toPath(), text);
		return file.getPath();
	}

	private String descriptor(String name, String dictionary) throws Exception {
		return write(name, "<dictionary name='" + dictionary + "'><locations><path val='src'>"
				+ "<file loc_ref='1'>main.c</file></path></locations>"
				+ "<component id='1' name='Core' prefix='C_' suffix='_c'><group id='2' name='Boot' prefix='B_' suffix='_b'>"
				+ "<trace id='3' name='start'><instance id='7' loc_ref='1' line='2' classname='main' methodname='run'/>"
				+ "</trace></group></component></dictionary>");
	}

	@Test
	public void listedDescriptorIsShownAsTreeAndNamesTraces() throws Exception {
		descriptor("a.xml", "A");
		DecoderArguments arguments = new DecoderArguments().addDictionariesLists(Arrays.asList(write("list", "a.xml\n")));
		OSTDictionariesResolver resolver = new OSTDictionariesResolver();
		resolver.parse(arguments);

		OSTDictionaryView view = (OSTDictionaryView) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
				.showView(OSTDictionaryView.ID);
		view.setInput(resolver.getLoadedDictionaries());
		OSTDictionaryViewer viewer = (OSTDictionaryViewer) view.getSTViewer();
		viewer.getViewer().expandAll();
		Tree tree = viewer.getViewer().getTree();
		assertEquals(1, tree.getItemCount());
		TreeItem dictionary = tree.getItem(0);
		assertEquals("A", dictionary.getText());
		assertEquals("Locations", dictionary.getItem(0).getText());
		// Path in the tree: dictionary, Locations, the src path, then the file item, which is
		// drawn in blue.
		TreeItem file = dictionary.getItem(0).getItem(0).getItem(0);
		assertEquals("main.c", file.getText());
		assertEquals(tree.getDisplay().getSystemColor(SWT.COLOR_BLUE), file.getForeground(0));
		assertEquals("Component #1 Core", dictionary.getItem(1).getText());
		assertEquals("Instance #7 main::run (line 2)", dictionary.getItem(1).getItem(0).getItem(0).getItem(0).getText());

		SocketData data = new SocketData();
		data.ostHeader = new OSTHeader();
		data.ostHeader.comp_id = 1;
		data.ostHeader.grp_id = 2;
		// trc_id is given the instance id 7, not the trace id 3, and the format expects main::run
		// from that instance. So ids 1, 2 and 7 format as "Core: Boot: main::run: ".
		data.ostHeader.trc_id = 7;
		data.addDictionaryInfo(resolver.getResolvedDictionaries());
		assertEquals("Core: Boot: main::run: ", ComponentNameFormat.getInstance().format(data));
		assertEquals("B_", new OSTGroupPrefixField(true, 10).getValue(data));
	}

	@Test
	public void firstDeclarationOfComponentWinsListsFirst() throws Exception {
		String single = descriptor("single.xml", "Single");
		descriptor("listed.xml", "Listed");
		DecoderArguments arguments = new DecoderArguments().addDictionaries(Arrays.asList(single))
				.addDictionariesLists(Arrays.asList(write("list", "listed.xml")));
		final List<IStatus> warnings = new ArrayList<IStatus>();
		// Collects only WARNING statuses. The listener is removed in the finally block, so it does
		// not outlive the test.
		ILogListener listener = (status, plugin) -> {
			if (status.getSeverity() == IStatus.WARNING)
				warnings.add(status);
		};
		Platform.addLogListener(listener);
		OSTDictionariesResolver resolver = new OSTDictionariesResolver();
		try {
			resolver.parse(arguments);
		} finally {
			Platform.removeLogListener(listener);
		}
		assertEquals(2, resolver.getLoadedDictionaries().size());
		// Resolved dictionaries are keyed by component id as a Long. The listed descriptor wins
		// although the single one was passed first to the arguments.
		assertEquals("Listed", resolver.getResolvedDictionaries().get(1L).getName());
		assertEquals(1, warnings.size());
	}

	@Test
	public void unparsableDescriptorIsSkipped() throws Exception {
		// A non-numeric component id makes parseFullDico give null. The list with that file and
		// a.xml then yields just one dictionary.
		assertNull(DicoParser.parseFullDico(write("bad.xml", "<dictionary><component id='x'/></dictionary>")));
		descriptor("a.xml", "A");
		assertEquals(1, OSTDictionariesResolver.getDictionariesFromList(new File(write("list", "bad.xml\na.xml"))).size());
	}
}
