/*
 * Asks for an output file path and a CSV separator, checks both as they are typed, and keeps them
 * in dialog settings between uses. The constructor restores the saved values into aSaveFile and
 * aCsvSeparator before any widget exists. createDialogArea then copies them into the widgets and
 * hooks the listeners, and createContents runs the first check once the OK button exists. Each
 * edit of the path or separator calls checkTextFields, which writes the text back into the two
 * fields; validate then colours the message lines and enables OK only when no error is reported.
 * OK stores the values, and callers read them through the getters.
 */
package com.st.trace.viewer.core.dialogs;

import java.io.File;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog for saving to a CSV file
 * 
 */
public class DetailsSaveToFileDialog extends Dialog {

	/**
	 * Smallest size, in pixels, that the resizable shell can be shrunk to.
	 */
	private static final Point SHELL_MIN_SIZE = new Point(450, 150);

	// Messages
	private static final String PREFIX_INFO = "INFO: ";
	private static final String PREFIX_WARNING = "WARNING: ";
	private static final String PREFIX_ERROR = "ERROR: ";

	/**
	 * A newline ends every message line, is the delimiter validate splits on, and is the whole
	 * message when nothing needs reporting.
	 */
	private static final String VALID_DIALOG_MESSAGE = "\n";

	// Colors
	private static final Color INFO_COLOR = null; // opt for default color
	private static final Color VALID_COLOR = new Color(null, 0, 200, 40);
	private static final Color WARNING_COLOR = new Color(null, 240, 180, 40);
	private static final Color ERROR_COLOR = new Color(null, 240, 100, 100);

	// Keys
	private static final String K_SAVE_FILE = "SaveFile";
	private static final String K_CSV_SEPARATOR = "CSVSeparator";

	/**
	 * Both fields hold the last values read from the widgets, starting with "" and ";" when no
	 * setting exists. aCsvSeparator holds real characters, such as an actual tab, never the
	 * escaped form.
	 */
	private String aSaveFile = "";
	private String aCsvSeparator = ";";

	/**
	 * May be null, and then nothing is restored or saved.
	 */
	private IDialogSettings aSettings;

	// widgets
	private Text wSaveFileText;
	private Text wCsvSeparatorText;
	private Button wSaveFileBrowseButton;
	private Text wCsvPreviewText;
	private StyledText wMessageText;

	/**
	 * Constructor.
	 * 
	 * @param parentShell
	 *            parent shell
	 * @param settings
	 *            previous settings if exists
	 */
	public DetailsSaveToFileDialog(final Shell parentShell, final IDialogSettings settings) {

		super(parentShell);
		this.aSettings = settings;
		setShellStyle(getShellStyle() | SWT.SHELL_TRIM);
		// Only the fields are set here, since no widgets exist yet; initWidgetsValues copies them
		// into the widgets later.
		restoreSettings();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.dialogs.Dialog#configureShell(org.eclipse.swt.widgets
	 * .Shell)
	 */
	@Override
	protected void configureShell(final Shell newShell) {

		super.configureShell(newShell);
		newShell.setText("Save as CSV file...");
		newShell.setMinimumSize(SHELL_MIN_SIZE);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.dialogs.Dialog#createContents(org.eclipse.swt.widgets
	 * .Composite)
	 */
	@Override
	protected Control createContents(final Composite parent) {

		Control control = super.createContents(parent);
		// validate needs the OK button, which super.createContents creates in the button bar, so
		// the first check can only run here.
		validate();
		return control;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets
	 * .Composite)
	 */
	@Override
	protected Control createDialogArea(final Composite parent) {

		Composite wTopComposite = (Composite) super.createDialogArea(parent);
		// Three columns hold label, field and Browse button; the separator field spans two, the
		// preview spans two columns and three rows, and the message spans all three.
		GridLayout layout = new GridLayout(3, false);
		wTopComposite.setLayout(layout);

		// text widget for save file
		Label wSaveFileLabel = new Label(wTopComposite, SWT.NONE);
		wSaveFileLabel.setText("Output file :");
		GridData layoutData = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		wSaveFileLabel.setLayoutData(layoutData);

		wSaveFileText = new Text(wTopComposite, SWT.BORDER | SWT.SINGLE);
		layoutData = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		wSaveFileText.setLayoutData(layoutData);

		wSaveFileBrowseButton = new Button(wTopComposite, SWT.PUSH);
		wSaveFileBrowseButton.setText("Browse...");
		layoutData = new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1);
		wSaveFileBrowseButton.setLayoutData(layoutData);

		// text widget for csv separator
		Label wCsvSeparatorLabel = new Label(wTopComposite, SWT.NONE);
		wCsvSeparatorLabel.setText("CSV Separator :");
		layoutData = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		wCsvSeparatorLabel.setLayoutData(layoutData);

		wCsvSeparatorText = new Text(wTopComposite, SWT.BORDER | SWT.SINGLE);
		layoutData = new GridData(SWT.FILL, SWT.FILL, false, false, 2, 1);
		wCsvSeparatorText.setLayoutData(layoutData);

		// preview
		Label wCsvPreviewLabel = new Label(wTopComposite, SWT.NONE);
		wCsvPreviewLabel.setText("Preview :");
		layoutData = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		wCsvPreviewLabel.setLayoutData(layoutData);

		wCsvPreviewText = new Text(wTopComposite, SWT.BORDER | SWT.V_SCROLL | SWT.MULTI | SWT.READ_ONLY);
		layoutData = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 3);
		wCsvPreviewText.setLayoutData(layoutData);

		// info message
		wMessageText = new StyledText(wTopComposite, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP);
		// Giving it the shell's background makes the read-only styled text look like a label.
		wMessageText.setBackground(getShell().getBackground());
		layoutData = new GridData(SWT.FILL, SWT.FILL, true, false, 3, 1);
		wMessageText.setLayoutData(layoutData);

		// Values are set before the listeners are added, so these setText calls do not start
		// validate before the OK button exists.
		initWidgetsValues();
		initWidgetListeners();

		return wTopComposite;
	}

	/**
	 * Initializes widgets attached to this dialog.
	 */
	private void initWidgetsValues() {

		wSaveFileText.setText(aSaveFile);
		// Tab and newline separators are shown escaped, so a tab appears as the two characters
		// backslash and t.
		wCsvSeparatorText.setText(inactivateSpecialChars(aCsvSeparator));
		wCsvPreviewText.setText(createPreviewLabel());
	}

	/**
	 * Creates the preview label of the CSV file.
	 * 
	 * @return preview label
	 */
	private String createPreviewLabel() {

		StringBuilder strBuilder = new StringBuilder();
		// With ";" this gives "Value0;Value1;Value2" plus a newline; with a tab the values are
		// split by a real tab.
		strBuilder.append("Value0").append(aCsvSeparator).append("Value1").append(aCsvSeparator).append("Value2")
				.append(VALID_DIALOG_MESSAGE);

		return strBuilder.toString();
	}

	/**
	 * Convert escaped special chars to usable ones.
	 * 
	 * @param text
	 *            escaped
	 * @return usable chars
	 */
	private String activateSpecialChars(final String text) {

		// Only the two-character sequences \t and \n are turned into a tab and a newline; other
		// backslash sequences stay as typed. inactivateSpecialChars is the reverse, so values
		// round-trip between widget, field and settings.
		String result = text.replace("\\t", "\t");
		result = result.replace("\\n", "\n");
		return result;
	}

	/**
	 * Convert usable special char to escaped ones.
	 * 
	 * @param text
	 *            usable chars
	 * @return escaped ones
	 */
	private String inactivateSpecialChars(final String text) {

		String result = text.replace("\t", "\\t");
		result = result.replace("\n", "\\n");
		return result;
	}

	/**
	 * Initializes listeners for widgets attached to this composite
	 */
	private void initWidgetListeners() {

		wSaveFileText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(final ModifyEvent e) {
				// Paths chosen with Browse also land here, because handleFileBrowse sets this
				// text.
				validate();
			}
		});

		wSaveFileBrowseButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent sev) {
				handleFileBrowse();
			}
		});

		wCsvSeparatorText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(final ModifyEvent e) {
				validate();
				// The preview is rebuilt after validate, because checkTextFields is what copies
				// the new text into aCsvSeparator; in the other order the preview would show the
				// old separator.
				wCsvPreviewText.setText(createPreviewLabel());
			}
		});
	}

	/**
	 * Displays info messages according to the selected/entered function in this
	 * composite. Validates the data and enables the OK button if valid.
	 */
	private void validate() {

		String messages = checkTextFields();

		wMessageText.setText(messages);
		// Each message ends with a newline, and split drops trailing empty strings, so two errors
		// give two lines. The valid message, a single newline, splits into no lines at all, so no
		// ranges are set and OK stays enabled.
		String[] lines = messages.split(VALID_DIALOG_MESSAGE);
		StyleRange[] ranges = new StyleRange[lines.length];
		int current = 0;
		boolean error = false;

		for (int i = 0; i < lines.length; ++i) {
			// One is added for the newline that split removed, so the ranges line up with offsets
			// in the text. "ERROR: path cannot be empty." is 28 characters, so its range covers 0
			// to 29 and the next one starts at 29.
			int size = lines[i].length() + 1;
			Color color = VALID_COLOR;

			if (lines[i].startsWith(PREFIX_ERROR)) {
				color = ERROR_COLOR;
				error = true;
			} else if (lines[i].startsWith(PREFIX_WARNING)) {
				color = WARNING_COLOR;
			} else if (lines[i].startsWith(PREFIX_INFO)) {
				color = INFO_COLOR;
			}
			// A null background keeps the widget's own background; only the text colour changes.
			ranges[i] = new StyleRange(current, size, null, color);
			current += size;
		}
		// A single ERROR line is enough to disable OK once the ranges are applied.
		wMessageText.setStyleRanges(ranges);

		// enables/disables OK button if there are errors or not
		getButton(IDialogConstants.OK_ID).setEnabled(!error);
	}

	/**
	 * Checks the text fields.
	 * 
	 * @return a message containing warnings or errors
	 */
	private String checkTextFields() {

		// Errors and warnings are gathered apart. If any error exists, only the errors are
		// returned and the warnings are dropped; otherwise the warnings are returned, or the bare
		// newline when there are none.
		String errors = "";
		String messages = "";

		String savePath = wSaveFileText.getText();

		if (savePath != null && savePath.length() > 0) {

			File saveFile = new File(savePath);
			if (saveFile.exists()) {
				if (saveFile.isFile()) {
					messages += PREFIX_WARNING + "output file already exists. File will be overwritten."
							+ VALID_DIALOG_MESSAGE;
				} else {
					errors += PREFIX_ERROR + "output path already exists and does not refer to a file."
							+ VALID_DIALOG_MESSAGE;
				}
			}
			// Any non-empty path is stored, even one that points at an existing directory and so
			// yields an error. An empty path leaves the previous aSaveFile in place.
			aSaveFile = savePath;
		} else {
			errors += PREFIX_ERROR + "path cannot be empty." + VALID_DIALOG_MESSAGE;
		}

		String csvSeparator = wCsvSeparatorText.getText();
		if (csvSeparator != null && !csvSeparator.isEmpty()) {
			aCsvSeparator = activateSpecialChars(csvSeparator);
		} else {
			// Clearing the field clears the separator, so the preview reads "Value0Value1Value2".
			aCsvSeparator = "";
			errors += PREFIX_ERROR + "csv separator cannot be empty." + VALID_DIALOG_MESSAGE;
		}

		if (!errors.isEmpty()) {
			return errors;
		}

		if (!messages.isEmpty()) {
			return messages;
		}

		return VALID_DIALOG_MESSAGE;
	}

	/**
	 * Handles the file selection dialog.
	 */
	private void handleFileBrowse() {

		// open returns null when the user cancels, and then the path field is left untouched.
		FileDialog dialog = new FileDialog(getShell(), SWT.SAVE | SWT.SINGLE);
		dialog.setText("Select output file...");
		dialog.setFilterExtensions(new String[] { "*.csv", "*" });
		dialog.setFilterNames(new String[] { "CSV files (*.csv)", "All files" });

		// The browser starts in the parent folder when the text names an existing file; otherwise
		// the text itself is used as the start path.
		File f = new File(wSaveFileText.getText());
		if (f.isFile()) {
			dialog.setFilterPath(f.getParent());
		} else {
			dialog.setFilterPath(f.getPath());
		}
		String s = dialog.open();
		if (s != null) {
			// Setting the text fires the path modify listener, so the new choice is validated at
			// once.
			wSaveFileText.setText(s);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.dialogs.Dialog#okPressed()
	 */
	@Override
	protected void okPressed() {

		// Settings are written from the fields last set by checkTextFields before the dialog
		// closes; the getters return the same values afterwards.
		saveSettings();
		super.okPressed();
	}

	/**
	 * Returns the settings section associated with this dialog
	 * 
	 * @return the settings section associated with this dialog, or null if no
	 *         settings were given
	 */
	protected IDialogSettings getDialogBoundsSettings() {
		// The section is keyed by this class name and created on first use. JFace Dialog also uses
		// this method to keep the shell size and position, so those bounds share the section with
		// the two keys. It returns null when no settings were given.
		IDialogSettings ret = null;
		if (this.aSettings != null) {
			ret = this.aSettings.getSection(this.getClass().getName());
			if (ret == null) {
				ret = this.aSettings.addNewSection(this.getClass().getName());
			}
		}
		return ret;
	}

	/**
	 * Saves the current settings for this dialog
	 */
	private void saveSettings() {
		IDialogSettings settings = getDialogBoundsSettings();

		if (settings != null) {
			settings.put(K_SAVE_FILE, aSaveFile);
			// The separator is stored escaped, so a tab or newline is kept as the text \t or \n;
			// restoreSettings turns it back.
			String csvSeparator = inactivateSpecialChars(aCsvSeparator);
			settings.put(K_CSV_SEPARATOR, csvSeparator);
		}
	}

	/**
	 * Restores the previous saved settings for this dialog
	 */
	private void restoreSettings() {
		IDialogSettings settings = getDialogBoundsSettings();

		if (settings != null) {
			String saveFile = settings.get(K_SAVE_FILE);
			// A missing key keeps the field's default, "" for the path and ";" for the separator.
			if (saveFile != null) {
				aSaveFile = saveFile;
			}
			String csvSeparator = settings.get(K_CSV_SEPARATOR);
			if (csvSeparator != null) {
				aCsvSeparator = activateSpecialChars(csvSeparator);
			}
		}
	}

	/**
	 * After OK these hold the checked values. After Cancel they hold whatever the last edit
	 * produced.
	 */
	public String getSaveFile() {
		return aSaveFile;
	}

	public String getCsvSeparator() {
		return aCsvSeparator;
	}

}
