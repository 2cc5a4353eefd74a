/*
 * Checks opening the source line of a decoded record. decode writes a one-instance dictionary
 * naming a given file, feeds count identical records through a CachedSocketReaderListener into the
 * trace view, and returns the last record. openSourceFile on that record opens the annotated C
 * editor on the record's line with per-line hit counts, or the not-found editor when the file is
 * missing. All editors are closed after each test.
 */
package com.st.trace.viewer.core.link2source;

import static com.st.trace.viewer.core.data.persistence.DBPersistentRepositoryTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.st.trace.ostdecoder.DecoderArguments;
import com.st.trace.ostdecoder.data.OSTHeader;
import com.st.trace.ostdecoder.data.STPHeader;
import com.st.trace.ostdecoder.data.SocketData;
import com.st.trace.viewer.core.data.CachedSocketReaderListener;
import com.st.trace.viewer.core.views.dictionary.OSTDictionariesResolver;
import com.st.trace.viewer.core.views.ost.TraceView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TraceLink2SourceTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();

	@After
	public void close() {
		// Closing without saving means the next test's active editor is one it opened itself.
		page.closeAllEditors(false);
	}

	/** A record of trace 7 decoded with a dictionary whose only instance is at line 4 of file. */
	private SocketData decode(String file, int count) throws Exception {
		File descriptor = new File(folder.getRoot(), "d.xml");
		Files.writeString(descriptor.toPath(), "<dictionary name='d'><locations><path val='.'><file loc_ref='1'>" + file
				+ "</file></path></locations><component id='1' name='C'><group id='2' name='G'><trace id='3' name='t'>"
				+ "<instance id='7' loc_ref='1' line='4' classname='main' methodname='run'/></trace></group></component></dictionary>");
		OSTDictionariesResolver resolver = new OSTDictionariesResolver();
		// The view and the listener share the same resolved dictionaries, so records resolve
		// against this one instance.
		resolver.parse(new DecoderArguments().addDictionaries(Arrays.asList(descriptor.getPath())));
		TraceView view = (TraceView) page.showView(TraceView.ID);
		view.init(resolver.getResolvedDictionaries());
		CachedSocketReaderListener listener = new CachedSocketReaderListener(view, resolver.getResolvedDictionaries());
		listener.start();
		SocketData data = null;
		// A new record is built on each pass, so each raiseData gets its own object. Component 1,
		// group 2 and trace 7 match the dictionary's ids.
		for (int i = 0; i < count; i++) {
			data = new SocketData();
			data.type = 11;
			data.payload = "run";
			data.stpHeader = new STPHeader();
			data.ostHeader = new OSTHeader();
			data.ostHeader.comp_id = 1;
			data.ostHeader.grp_id = 2;
			data.ostHeader.trc_id = 7;
			listener.raiseData(data);
		}
		// The last record is returned; every record points at the same source line.
		listener.end();
		return data;
	}

	@Test
	public void recordOpensItsSourceLineWithTheHitsOfEachLine() throws Exception {
		Files.writeString(folder.newFile("main.c").toPath(), "int main() {\n\tint i = 0;\n\ti++;\n\ttrace(i);\n}\n");
		TraceLink2SourceSupport.openSourceFile(new StructuredSelection(decode("main.c", 2)));
		waitFor(() -> page.getActiveEditor() instanceof TraceAnnotatedCSourceEditor, 10000);

		TraceAnnotatedCSourceEditor editor = (TraceAnnotatedCSourceEditor) page.getActiveEditor();
		TraceAnnotatedCSourceEditorInput input = (TraceAnnotatedCSourceEditorInput) editor.getEditorInput();
		assertEquals("main.c", input.getFile().getText());
		assertEquals(3, ((ITextSelection) editor.getSelectionProvider().getSelection()).getStartLine());
		assertEquals("2", input.getColumns().get(0).getAnnotation(3));
		assertEquals(" Non traceable line. ", input.getColumns().get(0).getTooltip(2));
	}

	@Test
	public void missingSourceOpensTheNotFoundEditor() throws Exception {
		TraceLink2SourceSupport.openSourceFile(new StructuredSelection(decode("gone.c", 1)));
		waitFor(() -> page.getActiveEditor() instanceof TraceCSourceNotFoundEditor, 10000);

		String message = ((TraceCSourceNotFoundEditor) page.getActiveEditor()).getMessage();
		// The message ends with the folder path, which shows that "." is resolved against the
		// folder holding the dictionary.
		assertTrue(message, message.endsWith(new File(folder.getRoot(), "gone.c").getPath()));
	}
}
