/*
 * Stand-in for the maker's link-to-source plug-in (com.st.flexperf.binutils.link2source): an editor
 * that says which source file was looked for and not found.
 */
package com.st.flexperf.binutils.link2source;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IURIEditorInput;
import org.eclipse.ui.part.EditorPart;

public class STASourceNotFoundEditor extends EditorPart {

	private Label label;

	@Override
	public void init(IEditorSite site, IEditorInput input) {
		setSite(site);
		setInput(input);
		setPartName(input.getName());
	}

	@Override
	public void createPartControl(Composite parent) {
		parent.setLayout(new GridLayout());
		label = new Label(parent, SWT.WRAP);
		IEditorInput input = getEditorInput();
		String path = (input instanceof IURIEditorInput) ? ((IURIEditorInput) input).getURI().getPath() : input.getName();
		label.setText("Source not found: " + path);
	}

	/** What the editor says. */
	public String getMessage() {
		return label.getText();
	}

	@Override
	public void setFocus() {
		label.setFocus();
	}

	@Override
	public void doSave(IProgressMonitor monitor) {
	}

	@Override
	public void doSaveAs() {
	}

	@Override
	public boolean isDirty() {
		return false;
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}
}
