package com.st.trace.viewer.core.link2source;

import com.st.flexperf.binutils.link2source.AbstractSTALink2SourceSupport;
import com.st.trace.ost.dictionary.model.DicoFile;
import com.st.trace.ost.dictionary.model.DicoInstance;
import com.st.trace.ost.dictionary.model.DicoLocations;
import com.st.trace.ost.dictionary.model.DicoTraceDictionary;
import com.st.trace.ostdecoder.data.SocketData;
import com.st.trace.viewer.core.Activator;

import java.io.File;
import java.io.IOException;

import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorInput;

/**
 * This class is a kind of factory for several utility methods for
 * the various link-to-source services.
 */
public class TraceLink2SourceSupport extends AbstractSTALink2SourceSupport {

	private DicoFile file;
	
	/**
	 * Open the link to source support for the given file.
	 * 
	 * @param file the C file.
	 */
	public TraceLink2SourceSupport(DicoFile file) {
		this.file = file;
	}

	/* (non-Javadoc)
	 * @see com.st.flexperf.binutils.link2source.AbstractSTALink2SourceSupport#getEditorId(org.eclipse.ui.IEditorInput)
	 */
	@Override
	protected String getEditorId(IEditorInput editorInput) {
		return TraceAnnotatedCSourceEditor.EDITOR_ID;
	}

	/* (non-Javadoc)
	 * @see com.st.flexperf.binutils.link2source.AbstractSTALink2SourceSupport#getSourceNotFoundEditorId()
	 */
	@Override
	protected String getSourceNotFoundEditorId() {
		return TraceCSourceNotFoundEditor.EDITOR_ID;
	}

	/* (non-Javadoc)
	 * @see com.st.flexperf.binutils.link2source.AbstractSTALink2SourceSupport#createEditorInput(org.eclipse.core.filesystem.IFileStore)
	 */
	@Override
	protected IEditorInput createEditorInput(IFileStore fileStore) {
		// The input carries the file so the editor can show its hit counts and line colors.
		return new TraceAnnotatedCSourceEditorInput(fileStore, file);
	}

	/**
	 * Open the source file of the selected element
	 * 
	 * @param selection the selection of an element
	 */
	public static void openSourceFile(final IStructuredSelection selection) {

		// Opening runs in a background job, and only the first selected element is used.
		Job job = new Job("Open Source File") {
			protected IStatus run(IProgressMonitor monitor) {
				// Begin task
				monitor.beginTask("Opening source file...", IProgressMonitor.UNKNOWN);
				Object obj = selection.getFirstElement();
				try {
					// A socket opens at its instance's line, a file at line 0, and an instance at
					// its own line. Any other type, or an element that could not be opened, ends
					// with CANCEL_STATUS rather than an error.
					if (obj instanceof SocketData) {
						SocketData socket = (SocketData) obj;
						if (openSourceFile(socket.instance)) {
							return Status.OK_STATUS;
						}
					} else if (obj instanceof DicoFile) {
						DicoFile file = (DicoFile) obj;
						if (openSourceFile(file)) {
							return Status.OK_STATUS;
						}
					} else if (obj instanceof DicoInstance) {
						DicoInstance instance = (DicoInstance) obj;
						if (openSourceFile(instance)) {
							return Status.OK_STATUS;
						}
					}
				} catch (Exception e) {
					// Any exception, including one from a broken parent chain, is logged together
					// with the element, and the job then ends cancelled.
					IStatus status = new Status(IStatus.ERROR, Activator.PLUGIN_ID, "Cannot open source file for element: "+obj, e);
					Activator.getDefault().getLog().log(status);
				}
				return Status.CANCEL_STATUS;
			}
		};

		job.setUser(true);
		job.schedule();
	}

	/**
	 * Open the source file at the line of the given instance.
	 * 
	 * @param instance the instance
	 * 
	 * @return True if the source file has been actually opened
	 */
	private static boolean openSourceFile(DicoInstance instance) throws IOException {
		if (instance != null) {
			// Expects the instance to sit exactly four levels below its dictionary.
			DicoTraceDictionary dico = instance.getParent().getParent().getParent().getParent();
			DicoLocations locations = dico.getLocations();
			// Without locations, loc_ref cannot be mapped to a file, so nothing opens.
			if (locations != null) {
				DicoFile file = locations.getFiles().get(instance.getLoc_ref());
				return openSourceFile(file, instance.getLine());
			}
		}
		return false;
	}
	
	/**
	 * Open the source file at line 0
	 * 
	 * @param file the file
	 * 
	 * @return True if the source file has been actually opened
	 */
	private static boolean openSourceFile(DicoFile file) throws IOException {
		// A file opened without an instance has no specific line, so line 0 is used.
		return openSourceFile(file, 0);
	}

	/**
	 * Open the source file at the given line
	 * 
	 * @param file the file
	 * @param line the line to open
	 * 
	 * @return True if the source file has been actually opened
	 */
	private static boolean openSourceFile(DicoFile file, int line) throws IOException {
		if (file != null) {
			// A new support object is made per file, because createEditorInput builds the
			// annotated input from this object's file field.
			TraceLink2SourceSupport support = new TraceLink2SourceSupport(file);
			// The path uses getVal() of the file's parent as the directory and getText() as the
			// file name.
			File sysFile = new File(file.getParent().getVal(), file.getText());
			String source = sysFile.getPath();
			return support.openSourceFileAtLocation(null, source, line);
		}
		return false;
	}

}
