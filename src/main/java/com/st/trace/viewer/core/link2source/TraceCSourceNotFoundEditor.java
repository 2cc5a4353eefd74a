package com.st.trace.viewer.core.link2source;

import com.st.flexperf.binutils.link2source.STASourceNotFoundEditor;
import com.st.trace.viewer.core.ImageRegistry;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

/**
 * The source not found editor
 */
public class TraceCSourceNotFoundEditor extends STASourceNotFoundEditor {

	/* Editor Id */
	public final static String EDITOR_ID = "com.st.trace.viewer.core.link2source.TraceCSourceNotFoundEditor";

	/* The Help Context ID */
	public final static String HELP_CONTEXT_ID = "com.st.trace.viewer.core.TraceCSourceNotFoundEditor";

	/**
	 * The default constructor
	 */
	public TraceCSourceNotFoundEditor() {
	}

	/* (non-Javadoc)
	 * @see com.st.flexperf.binutils.link2source.STASourceNotFoundEditor#createPartControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createPartControl(Composite parent) {
		// Create the viewer
		super.createPartControl(parent);
		// Set the image
		setTitleImage(ImageRegistry.getImage("icons/csource.gif"));
		// Set help context
		IWorkbench workbench = PlatformUI.getWorkbench();
		// Ties F1 help inside this editor to HELP_CONTEXT_ID. The ID has to match a context known
		// to the help system, or no help is found.
		workbench.getHelpSystem().setHelp(parent, HELP_CONTEXT_ID);
	}

}
