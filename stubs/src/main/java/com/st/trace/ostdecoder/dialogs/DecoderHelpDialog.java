/*
 * Stand-in for the maker's decoder plug-in (com.st.trace.ostdecoder): the decoder's --help text, and
 * the dialog that shows it.
 */
package com.st.trace.ostdecoder.dialogs;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class DecoderHelpDialog extends Dialog {

	private final String decoderPath;

	public DecoderHelpDialog(String decoderPath, Shell parentShell) {
		super(parentShell);
		this.decoderPath = decoderPath;
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	/** Runs the decoder with --help and returns what it prints. */
	public static String getHelpText(String decoderPath) throws IOException, InterruptedException {
		Process process = new ProcessBuilder(decoderPath, "--help").redirectErrorStream(true).start();
		String text = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		process.waitFor();
		return text;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Decoder Help");
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		Text text = new Text(area, SWT.MULTI | SWT.READ_ONLY | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		text.setFont(JFaceResources.getTextFont());
		GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		layoutData.widthHint = convertWidthInCharsToPixels(100);
		layoutData.heightHint = convertHeightInCharsToPixels(30);
		text.setLayoutData(layoutData);
		try {
			text.setText(getHelpText(decoderPath));
		} catch (Exception e) {
			text.setText("The decoder's help could not be read: " + e);
		}
		return area;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
	}
}
