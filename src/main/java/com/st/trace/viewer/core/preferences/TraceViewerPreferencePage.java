/*
 * Builds the workbench preference page for trace display settings: the component format, time
 * format and precision, the Trace view line cap and the console output limit. The component format
 * choice appears only when the extension registry reports OST support. Field editors bind each
 * control to a key in the plugin preference store set in init, and the key and value constants
 * here are what TraceViewerPreferences reads back. Each scale label is rewritten with the scale's
 * current position when the page is built, when a scale or the limit checkbox is selected, and
 * when defaults are restored. Apply and dispose both make the cached TraceViewerPreferences
 * singleton re-read the store.
 */
package com.st.trace.viewer.core.preferences;

import com.st.trace.viewer.core.Activator;
import com.st.trace.viewer.core.extensions.TraceViewerExtensionRegistry;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.RadioGroupFieldEditor;
import org.eclipse.jface.preference.ScaleFieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * TraceViewer preference page
 */
public class TraceViewerPreferencePage extends FieldEditorPreferencePage implements
	IWorkbenchPreferencePage {

	public static final String ID = "com.st.trace.viewer.core.preferences.TraceViewerPreferencePage";

	/**
	 * Scale labels are built as prefix + value + suffix, so a scale at 5000 reads "Limit line
	 * count to 5000   ".
	 */
	public static final String LINE_COUNT_LIMIT_LABEL = "Limit line count to "; //$NON-NLS-1$
	public static final String LINE_COUNT_LIMIT_LABEL_END = "   "; //$NON-NLS-1$

	/**
	 * TraceViewerPreferences picks the name format only for the NAME value, so any other stored
	 * value, including an empty one, shows IDs.
	 */
	public static final String DISPLAY_GROUPS_KEY = "DISPLAY_GROUPS"; //$NON-NLS-1$
	public static final String DISPLAY_GROUPS_NAME = "NAME"; //$NON-NLS-1$
	public static final String DISPLAY_GROUPS_ID = "ID"; //$NON-NLS-1$

	/**
	 * Only FORMATTED selects formatted times when read back; any other stored value is treated as
	 * raw.
	 */
	public static final String TIME_FORMAT_KEY = "TIME_FORMAT"; //$NON-NLS-1$
	public static final String TIME_FORMAT_FORMATTED = "FORMATTED"; //$NON-NLS-1$
	public static final String TIME_FORMAT_RAW = "RAW"; //$NON-NLS-1$

	/**
	 * When read back, any stored value other than MILLISECONDS or MICROSECONDS gives nanosecond
	 * precision.
	 */
	public static final String TIME_PRECISION_KEY = "TIME_PRECISION_KEY"; //$NON-NLS-1$
	public static final String TIME_PRECISION_MS = "MILLISECONDS"; //$NON-NLS-1$
	public static final String TIME_PRECISION_US = "MICROSECONDS"; //$NON-NLS-1$
	public static final String TIME_PRECISION_NS = "NANOSECONDS"; //$NON-NLS-1$

	public static final String BUFFER_MAX_COUNT_KEY = "BUFFER_MAX_COUNT"; //$NON-NLS-1$
	
	/**
	 * When the limited flag is false, TraceViewerPreferences reports a console limit of 0 whatever
	 * size is stored.
	 */
	public static final String CONSOLE_OUTPUT_LIMITED_KEY = "CONSOLE_OUTPUT_LIMITED";
	public static final String CONSOLE_OUTPUT_SIZE_KEY = "CONSOLE_OUTPUT_SIZE";
	
	
	private Group maxLinesGroup, consoleOutputGroup;
	private RadioGroupFieldEditor formatFieldEditor;
	private RadioGroupFieldEditor timeFormatFieldEditor;
	private RadioGroupFieldEditor timePrecisionFieldEditor;
	private ScaleFieldEditor countFieldEditor;
	private MyBooleanFieldEditor consoleOutputLimitedFieldEditor;
	private ScaleFieldEditor consoleOutputSizeFieldEditor;

	public TraceViewerPreferencePage() {
		// GRID lays the field editors out in columns on the field editor parent, and the two
		// groups below sit in that grid with their own GridData.
		super(GRID);
	}

	/**
	 * Creates the widgets for the preference page.
	 */
	@Override
	protected void createFieldEditors() {
		// Check if we are in OST mode
		if (TraceViewerExtensionRegistry.getInstance().isSupportedOST()) {
			// This editor exists only in OST mode, so the field stays null otherwise and must not
			// be dereferenced unguarded.
			formatFieldEditor = new RadioGroupFieldEditor(
					DISPLAY_GROUPS_KEY,
					"Components format", 1, //$NON-NLS-1$ 
					new String[][] {
							{ "[<CompId>:<GrpId>:<TrcId>]",  DISPLAY_GROUPS_ID },  //$NON-NLS-1$
							{ "<Component>: <Group>: <Class>::<Method>: ", DISPLAY_GROUPS_NAME }}, //$NON-NLS-1$ 
					getFieldEditorParent(), true);
			addField(formatFieldEditor);
		}

		// Time format
		timeFormatFieldEditor = new RadioGroupFieldEditor(
				TIME_FORMAT_KEY,
				"Time format", 1,  //$NON-NLS-1$ //$NON-NLS-2$
				new String[][] {
						{ "&formatted (hh:mm:ss.precision)",  TIME_FORMAT_FORMATTED },	 //$NON-NLS-1$
								{ "&raw",  TIME_FORMAT_RAW }}, getFieldEditorParent(), true); //$NON-NLS-1$
		addField(timeFormatFieldEditor);

		// Time precision
		timePrecisionFieldEditor = new RadioGroupFieldEditor(
				TIME_PRECISION_KEY,
				"Time precision", 1, //$NON-NLS-1$ 
				new String[][] {
						{ "milliseconds (&ms)", TIME_PRECISION_MS }, //$NON-NLS-1$ 
						{ "microseconds (&us)", TIME_PRECISION_US }, //$NON-NLS-1$ 
						{ "nanoseconds (&ns)", TIME_PRECISION_NS }}, getFieldEditorParent(), true); //$NON-NLS-1$ 
		addField(timePrecisionFieldEditor);

		// Items count in TraceView
		maxLinesGroup = new Group(getFieldEditorParent(), SWT.NONE);
		maxLinesGroup.setText("Max. lines in Trace view"); //$NON-NLS-1$ 
		GridLayout layout = new GridLayout(1, false);
		maxLinesGroup.setLayout(layout);
		// The group fills the width and spans four grid columns.
		GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, false, 4, 1);
		maxLinesGroup.setLayoutData(layoutData);
		// The label starts empty and is filled by updateCountFieldEditor once the stored value is
		// loaded into the scale.
		countFieldEditor = new ScaleFieldEditor(
				BUFFER_MAX_COUNT_KEY,
				"", //$NON-NLS-1$ 
				maxLinesGroup);
		// The scale runs from 1000 to 100000 lines, steps by 1000 per arrow key and by 10000 per
		// page.
		countFieldEditor.setMinimum(1000);
		countFieldEditor.setMaximum(100000);
		countFieldEditor.setIncrement(1000);
		countFieldEditor.setPageIncrement(10000);
		// This keeps the label's number in step with the scale while the user drags it, before
		// anything is stored.
		countFieldEditor.getScaleControl().addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				updateCountFieldEditor();
			}
		});
		addField(countFieldEditor);
		// The margins are set on the group's own layout after addField, reusing the local
		// variable.
		layout = (GridLayout) maxLinesGroup.getLayout();
		layout.marginHeight = 5;
		layout.marginWidth = 5;
		
		// Console limits
		consoleOutputGroup = new Group(getFieldEditorParent(), SWT.NONE);
		consoleOutputGroup.setText("Max. lines in Console");
		layout = new GridLayout(1, false);
		consoleOutputGroup.setLayout(layout);
		layoutData = new GridData(SWT.FILL, SWT.FILL, true, false, 4, 1);
		consoleOutputGroup.setLayoutData(layoutData);
		// The subclass is used only so that the checkbox button can be fetched to attach the
		// listener below.
		consoleOutputLimitedFieldEditor = new MyBooleanFieldEditor(CONSOLE_OUTPUT_LIMITED_KEY, "Limit output (recommended)", SWT.NONE, consoleOutputGroup);
		consoleOutputLimitedFieldEditor.getChangeControl(consoleOutputGroup).addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				updateConsoleSizeFieldEditor();
			}
		});
		addField(consoleOutputLimitedFieldEditor);
		// The initial label shows the stored size read straight from the store;
		// updateConsoleSizeFieldEditor replaces it after the page is built.
		int maxOutput = Activator.getDefault().getPreferenceStore().getInt(CONSOLE_OUTPUT_SIZE_KEY);
		consoleOutputSizeFieldEditor = new ScaleFieldEditor(
				CONSOLE_OUTPUT_SIZE_KEY,
				LINE_COUNT_LIMIT_LABEL + maxOutput + LINE_COUNT_LIMIT_LABEL_END,
				consoleOutputGroup);
		// The console scale runs from 1000 to 50000 lines, half the Trace view maximum, with the
		// same step sizes.
		consoleOutputSizeFieldEditor.setMinimum(1000);
		consoleOutputSizeFieldEditor.setMaximum(50000);
		consoleOutputSizeFieldEditor.setIncrement(1000);
		consoleOutputSizeFieldEditor.setPageIncrement(10000);
		// Moving the scale refreshes its label; the same method also reapplies the enabled state
		// from the checkbox.
		consoleOutputSizeFieldEditor.getScaleControl().addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				updateConsoleSizeFieldEditor();
			}
		});
		addField(consoleOutputSizeFieldEditor);
		layout = (GridLayout) consoleOutputGroup.getLayout();
		layout.marginHeight = 5;
		layout.marginWidth = 5;

	}

	@Override
	public void createControl(Composite parent) {
		// The superclass builds the editors and loads stored values, so the label and enablement
		// updates must come after it to show loaded values.
		super.createControl(parent);
		updateCountFieldEditor();
		updateConsoleSizeFieldEditor();
	}

	private void updateCountFieldEditor() {
		// This reads the widget position, not the store, so the label shows the pending unsaved
		// value.
		int maxCount = countFieldEditor.getScaleControl().getSelection();
		countFieldEditor.setLabelText(LINE_COUNT_LIMIT_LABEL + maxCount + LINE_COUNT_LIMIT_LABEL_END);
	}

	private void updateConsoleSizeFieldEditor() {
		int maxOutput = consoleOutputSizeFieldEditor.getScaleControl().getSelection();
		consoleOutputSizeFieldEditor.setLabelText(LINE_COUNT_LIMIT_LABEL + maxOutput + LINE_COUNT_LIMIT_LABEL_END);
		
		// The size scale and its label are greyed out while the limit checkbox is cleared; the
		// stored size is kept either way.
		boolean enabled = consoleOutputLimitedFieldEditor.getBooleanValue();
		consoleOutputSizeFieldEditor.getScaleControl().setEnabled(enabled);
		consoleOutputSizeFieldEditor.getLabelControl(consoleOutputGroup).setEnabled(enabled);
	}
	
	@Override
	protected void performDefaults() {
		// Restoring defaults sets the widgets programmatically, which fires no SWT selection
		// events, so the labels and enablement are refreshed here by hand.
		super.performDefaults();
		updateCountFieldEditor();
		updateConsoleSizeFieldEditor();
	}

	@Override
	public void init(IWorkbench workbench) {
		// The page is bound to the plugin store, the same store that TraceViewerPreferences reads.
		setPreferenceStore(Activator.getDefault().getPreferenceStore());
		setDescription("Specify TraceViewer preferences."); //$NON-NLS-1$
	}

	@Override
	public boolean performOk() {
		return super.performOk();
	}

	@Override
	protected void performApply() {
		// Once the values are stored, the shared cache re-reads the store and notifies its
		// listeners, so open views pick up the change without closing the dialog.
		super.performApply();
		TraceViewerPreferences.getInstance().update();
	}

	@Override
	public void dispose() {
		super.dispose();
		// performOk does not refresh the cache itself, so the refresh on dispose is what applies
		// values saved with OK; after Cancel it re-reads an unchanged store.
		TraceViewerPreferences.getInstance().update();
	}

	/**
	 * Boolean field editor exposing its check box control so that listeners can be attached.
	 */
	private final class MyBooleanFieldEditor extends BooleanFieldEditor {

		public MyBooleanFieldEditor(String name, String labelText, int style, Composite parent) {
			super(name, labelText, style, parent);
		}

		/**
		 * This widens the inherited protected accessor to public so that the page can attach a
		 * selection listener to the checkbox.
		 */
		@Override
		public Button getChangeControl(Composite parent) {
			return super.getChangeControl(parent);
		}
	}

}
