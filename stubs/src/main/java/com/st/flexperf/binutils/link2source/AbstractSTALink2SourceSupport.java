/*
 * Stand-in for the maker's link-to-source plug-in (com.st.flexperf.binutils.link2source): opens a
 * source file at a line in the editor a subclass names, or its source-not-found editor when the
 * file does not exist. An editor already open on the file with other annotations is opened again.
 */
package com.st.flexperf.binutils.link2source;

import com.st.dataviewers.annotatedsourceeditor.AbstractSTAnnotatedSourceEditorInput;

import java.io.File;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.ui.texteditor.ITextEditor;

public abstract class AbstractSTALink2SourceSupport {

	protected abstract String getEditorId(IEditorInput editorInput);

	protected abstract String getSourceNotFoundEditorId();

	protected abstract IEditorInput createEditorInput(IFileStore fileStore);

	/**
	 * Opens path (taken from the project's folder when relative and a project is given) at line
	 * (counted from 1; 0 for none), on the UI thread. A missing file opens the source-not-found
	 * editor. Returns whether the source file itself was opened.
	 */
	public boolean openSourceFileAtLocation(IProject project, String path, final int line) {
		File file = new File(path);
		if (!file.isAbsolute() && project != null && project.getLocation() != null)
			file = project.getLocation().append(path).toFile();
		final IFileStore store = EFS.getLocalFileSystem().getStore(new Path(file.getAbsolutePath()));
		final boolean found = store.fetchInfo().exists() && !store.fetchInfo().isDirectory();
		final boolean[] opened = { false };
		Display.getDefault().syncExec(new Runnable() {
			@Override
			public void run() {
				IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
				try {
					if (!found) {
						page.openEditor(new FileStoreEditorInput(store), getSourceNotFoundEditorId());
						return;
					}
					IEditorInput input = createEditorInput(store);
					// an editor open on the same file with other annotations is opened again
					IEditorPart open = page.findEditor(input);
					if (open != null && open.getEditorInput() instanceof AbstractSTAnnotatedSourceEditorInput
							&& !((AbstractSTAnnotatedSourceEditorInput) open.getEditorInput()).annotationsEquals(input))
						page.closeEditor(open, false);
					IEditorPart editor = page.openEditor(input, getEditorId(input));
					if (line > 0 && editor instanceof ITextEditor)
						selectLine((ITextEditor) editor, line);
					opened[0] = true;
				} catch (PartInitException e) {
					throw new IllegalStateException(e);
				}
			}
		});
		return opened[0];
	}

	private static void selectLine(ITextEditor editor, int line) {
		IDocument document = editor.getDocumentProvider().getDocument(editor.getEditorInput());
		try {
			int index = Math.min(line, document.getNumberOfLines()) - 1;
			editor.selectAndReveal(document.getLineOffset(index), document.getLineLength(index));
		} catch (BadLocationException e) {
			throw new IllegalStateException(e);
		}
	}
}
