/*
 * Shows a read-only drop-down of caller-given strings under a caller-given shell title and records
 * the chosen string. The value is copied into a field when the dialog area is built and on each
 * selection, so getEnumValue still works after the dialog and its combo are gone.
 */
package com.st.trace.viewer.core.dialogs;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog for selecting an enum value
 * 
 */
public class EnumDialog extends Dialog {

	/**
	 * Stays "" until createDialogArea runs.
	 */
	private String aEnumValue = "";

	private Combo wEnumCombo;

	private final String[] enumValues;
	private final String defaultValue;
	private final String title;

	/**
	 * Constructor
	 * 
	 * @param parentShell
	 *            parent shell
	 * @param enumValues
	 *            available value
	 */
	public EnumDialog(final Shell parentShell, final String title, final String[] enumValues, final String defaultValue) {
		super(parentShell);
		this.enumValues = enumValues;
		this.defaultValue = defaultValue;
		this.title = title;
	}

	@Override
	protected void configureShell(final Shell newShell) {

		super.configureShell(newShell);
		newShell.setText(title);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.
	 * widgets.Composite)
	 */
	@Override
	protected Control createDialogArea(final Composite parent) {

		Composite composite = (Composite) super.createDialogArea(parent);
		GridLayout layout = new GridLayout(2, false);
		composite.setLayout(layout);

		final Label label = new Label(composite, SWT.NONE);
		label.setText("Select enum value: ");
		GridData layoutData = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		label.setLayoutData(layoutData);

		wEnumCombo = new Combo(composite, SWT.BORDER | SWT.READ_ONLY | SWT.DROP_DOWN);
		wEnumCombo.setItems(enumValues);
		layoutData = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
		wEnumCombo.setLayoutData(layoutData);
		// SWT ignores setText on a read-only combo when the text matches no item, so the default
		// only shows if it is one of enumValues.
		wEnumCombo.setText(this.defaultValue);
		// The value is read back from the combo rather than taken from defaultValue, so it holds
		// whatever the combo really shows.
		aEnumValue = wEnumCombo.getText();
		wEnumCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				// Only user selections change the value; the dialog adds no other path that does.
				aEnumValue = wEnumCombo.getText();
			}
		});

		return composite;
	}

	public String getEnumValue() {
		return aEnumValue;
	}
}
