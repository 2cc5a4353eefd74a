/*
 * Gives dialogs built on it the plugin's workspace icon in a white title area and a shell that can
 * be resized, minimized and maximized like a normal window.
 */
package com.st.trace.viewer.core.dialogs;

import com.st.trace.viewer.core.ImageRegistry;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Shell;

/**
 * Custom dialog for ST-Trace viewer
 * 
 * 
 */
public class CustomTitleAreaDialog extends TitleAreaDialog {

	/**
	 * Constructor
	 * 
	 * @param parentShell
	 *            parent shell
	 */
	public CustomTitleAreaDialog(final Shell parentShell) {
		super(parentShell);
		setTitleImage(ImageRegistry.getImage("icons/splash_icon_workspace.gif")); //$NON-NLS-1$
		setTitleAreaColor(new RGB(255, 255, 255));
		// SHELL_TRIM is OR-ed into the inherited style, so the default dialog flags stay and the
		// title bar, min/max buttons and resize border are added.
		setShellStyle(getShellStyle() | SWT.SHELL_TRIM);
	}
}
