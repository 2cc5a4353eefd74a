package com.st.trace.viewer.core.link2source;

import com.st.dataviewers.annotatedsourceeditor.STAnnotatedCSourceEditor;
import com.st.trace.viewer.core.ImageRegistry;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

/**
 * Subclass of {@link STAnnotatedCSourceEditor} that can
 * display annotated C files.
 */
public class TraceAnnotatedCSourceEditor extends STAnnotatedCSourceEditor {

	/* Editor Id */
	public final static String EDITOR_ID = "com.st.trace.viewer.core.link2source.TraceAnnotatedCSourceEditor";
	
	/* Help Context ID */
	public final static String HELP_CONTEXT_ID = "com.st.trace.viewer.core.TraceAnnotatedCSourceEditor";

	/**
	 * The default constructor
	 */
	public TraceAnnotatedCSourceEditor() {
	}

	/* (non-Javadoc)
	 * @see com.st.dataviewers.annotatedsourceeditor.STAnnotatedCSourceEditor#createPartControl(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	public void createPartControl(Composite parent) {
		// Create the viewer
		super.createPartControl(parent);
		// Set the image
		setTitleImage(ImageRegistry.getImage("icons/csource.gif"));
		// Set help context
		IWorkbench workbench = PlatformUI.getWorkbench();
		// Ties F1 help inside the editor to HELP_CONTEXT_ID. The ID has to match a context known
		// to the help system, or no help is found.
		workbench.getHelpSystem().setHelp(parent, HELP_CONTEXT_ID);
	}

}
