/*
 * Modal dialog that collects everything needed to start a trace decoder: one input source (a trace
 * file, a named pipe, or a trace-server connection of a chosen mode), XML descriptor files and
 * descriptor list files, a working directory, free-form decoder options and a pause-on-startup
 * flag. The constructor loads the last values from a dialog settings section into the a* fields,
 * and createDialogArea builds the tabs and pushes those values into the widgets. Widget edits call
 * validate(). validate() runs checkTextFields, which copies widget state back into the a* fields
 * and builds colored messages, and it enables OK only when no error line is produced. okPressed
 * writes the fields back to the same settings section. The options field gets Ctrl+Space and '-'
 * completion from proposals parsed once from the decoder help text and cached in a static list.
 */
package com.st.trace.viewer.core.dialogs;

import com.st.trace.ostdecoder.DecoderArguments;
import com.st.trace.ostdecoder.dialogs.DecoderHelpDialog;
import com.st.trace.traceserver.manager.TraceServerStatusManager;
import com.st.trace.viewer.core.Activator;
import com.st.trace.viewer.core.CustomArguments;
import com.st.trace.viewer.core.ImageRegistry;
import com.st.trace.viewer.core.Utils;
import com.st.trace.viewer.core.extensions.TraceViewerExtensionRegistry;
import com.st.trace.viewer.core.preferences.TraceViewerPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.fieldassist.ContentProposalAdapter;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.IContentProposal;
import org.eclipse.jface.fieldassist.IContentProposalListener;
import org.eclipse.jface.fieldassist.IContentProposalProvider;
import org.eclipse.jface.fieldassist.TextContentAdapter;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * Modal Dialog to open input trace file or stream.
 * 
 */
public class OpenTraceFileDialog extends CustomTitleAreaDialog {

	/**
	 * Windows constant for pipe names.
	 */
	private static final String WIN32_PIPE_PREFIX = "\\\\.\\pipe\\";

	/**
	 * Windows constant for pipe names.
	 */
	private static final int WIN32_MAX_PIPE_NAME_LENGTH = 256;

	/**
	 * This class is designed to propose content to the decoder options text
	 * widget.
	 * The method {@link #getContent()} will return the long option name and
	 * {@link #getShortContent()} will return it's short alias, if present.
	 */
	private final static class MyContentProposal implements IContentProposal {

		/**
		 * Assign character to use to complete a short content.
		 */
		public static final String SHORT_OPTIONS_ASSIGN = " ";

		/**
		 * Assign character to use to complete a long content.
		 */
		public static final String LONG_OPTIONS_ASSIGN = "=";

		/**
		 * Separator character to use when several short options.
		 */
		public static final String LONG_OPTIONS_SEPARATOR = ",";

		/**
		 * Type of the contained datum. Different types will
		 * trigger different behaviours when accepting a content proposal.
		 */
		public static enum OptionType {

			/** Other default type */
			OTHER,

			/** Contained datum is supposed to be a file path */
			FILE,

			/**
			 * Contained datum is supposed to be a string representation of an
			 * enumerate value.
			 * User will be requested to choose among a predefined set of
			 * possible values.
			 */
			ENUM
		}

		/**
		 * The short option representation.
		 */
		private String shortName;

		/**
		 * The long option representation.(without param type indication)
		 */
		private final String longName;

		/**
		 * The corresponding option descriptions.
		 */
		private final String desc;

		/**
		 * The long option + short alias + param type(if available) with correct
		 * separators.
		 */
		private String label;

		/**
		 * Type of the contained datum. Different types will
		 * trigger different behaviour when accepting a content proposal.
		 */
		private OptionType type;

		/**
		 * Option type token (i.e. what follows "=" in the raw long option name).
		 * Could be null.
		 */
		private String typeToken;

		/**
		 * Start of the user input that has been matched
		 * when this proposal was generated.
		 */
		private int begPosition;

		/**
		 * End of the user input that has been matched
		 * when this proposal was generated.
		 */
		private int endPosition;

		/**
		 * This is true if a short option matches.
		 */
		private boolean shortContentMatched;

		/**
		 * Set enum values for ENUM type parameter. 
		 */
		private String[] enumValues;

		/**
		 * The default enum value for ENUM type parameter.
		 */
		private String enumDefault;

		/**
		 * Construct a new {@link MyContentProposal}.
		 */
		public MyContentProposal(String shortOption, String longOption, String description) {
			// Everything after the first "=" in the raw long option becomes the type token, for
			// example "--output=<filename>" gives longName "--output" and typeToken "<filename>".
			// Only the second piece is kept, so "--a=b=c" yields typeToken "b".
			String[] splittedName = longOption.split(LONG_OPTIONS_ASSIGN);
			if (splittedName.length > 1) {
				typeToken = splittedName[1];
			} else {
				typeToken = null;
			}
			longName = splittedName[0];
			shortName = shortOption;
			desc = description;
			// The label shown in the proposal popup: with short alias "-o" it reads "-o,
			// --output=<filename>". Without one, four spaces keep long names roughly aligned under
			// the aliased ones.
			if (shortName != null) {
				label = shortName + LONG_OPTIONS_SEPARATOR + SHORT_OPTIONS_ASSIGN + longName;
			} else {
				label = "    " + longName;
			}
			if (typeToken != null) {
				label += LONG_OPTIONS_ASSIGN + typeToken;
			}
			// Positions stay -1 until the provider matches this proposal against user input and
			// records the word range to replace.
			this.begPosition = -1;
			this.endPosition = -1;
			this.shortContentMatched = false;
			// A null type means getType() has not classified the option yet; classification,
			// including ENUM parsing of the description, is done lazily on first call and cached
			// here.
			this.type = null;
			this.enumDefault = null;
			this.enumValues = null;
		}

		/**
		 * Returns the option type token.
		 * 
		 * @return the type token, or null if none
		 */
		public String getTypeToken() {
			return typeToken;
		}

		/**
		 * Returns {@link OptionType#FILE} if option may be associated to a file
		 * path value.
		 * This way,user will be prompt a file selection dialog when this
		 * {@link MyContentProposal} is accepted.
		 * 
		 * @return {@link OptionType#FILE} if option may be associated to a file
		 *         path value
		 */
		public OptionType getType() {
			// Classification runs once: OTHER by default, FILE or ENUM depending on the type
			// token, and for ENUM the allowed values and default are pulled out of the description
			// text.
			if (type == null) {
				type = OptionType.OTHER;
				if (typeToken != null) {
					// A comma-separated token is FILE when its second piece contains "<filename",
					// e.g. "X,<filename>" gives FILE; the other pieces are not inspected.
					String[] splittedType = typeToken.split(",");
					if (splittedType.length > 1) {
						if (splittedType[1].contains("<filename")) {
							type = OptionType.FILE;
						}
					} else {
						// A single-piece token must match exactly: "<filename>" gives FILE, "ENUM"
						// gives ENUM, anything else leaves OTHER.
						if ("<filename>".equals(typeToken)) {
							type = OptionType.FILE;
						} else if ("ENUM".equals(typeToken)) {
							type = OptionType.ENUM;
							String begEnumToken = "values=";
							String endEnumToken = "default=";
							// The value list is the description text between "values=" and
							// "default=", so both markers must be present for the substring to be
							// meaningful.
							int begEnumIndex = desc.indexOf(begEnumToken) + begEnumToken.length();
							int endEnumIndex = desc.indexOf(endEnumToken);
							String[] rawEnumValues = desc.substring(begEnumIndex, endEnumIndex)
									.split(",");
							List<String> enumValuesList = new ArrayList<String>();
							for (String rawVal : rawEnumValues) {
								// Each comma piece keeps only the text between its first pair of
								// double quotes, e.g. the piece ` "fast"` splits into ["  ",
								// "fast"] and contributes "fast".
								String[] vals = rawVal.split("\""); /* ex: "  \" Description \" ..." */
								enumValuesList.add(vals[1]);
							}
							enumValues = enumValuesList.toArray(new String[enumValuesList.size()]);
							// From "default=" onwards, the default is the text between the first
							// backquote and the next apostrophe, e.g. "default=`fast' ..." gives
							// "fast".
							String endDescString = desc.substring(endEnumIndex); /*
																						 * ex: " default=`Description'
																						 */
							String[] firstEndSplit = endDescString.split("`");
							if (firstEndSplit.length > 1) {
								String[] secondEndSplit = firstEndSplit[1].split("'");
								if (secondEndSplit.length > 0) {
									enumDefault = secondEndSplit[0];
								}
							}
							// Without a quoted default the first listed value is used, or the
							// empty string when no values were found, so ENUM proposals never
							// carry a null default once classified.
							if (enumDefault == null) {
								if (!enumValuesList.isEmpty()) {
									enumDefault = enumValues[0];
								} else {
									enumDefault = "";
								}
							}
						}
					}
				}
			}
			return type;
		}

		@Override
		public String getContent() {
			return longName;
		}

		/**
		 * Returns the short option alias, or null if none.
		 * 
		 * @return the short option name
		 */
		public String getShortContent() {
			return shortName;
		}

		@Override
		public int getCursorPosition() {
			return begPosition;
		}

		@Override
		public String getDescription() {
			return desc;
		}

		@Override
		public String getLabel() {
			return label;
		}

		/**
		 * Start of the user input that has been matched
		 * when this proposal was generated.
		 * 
		 * @return the start position
		 */
		public int getBegPosition() {
			return begPosition;
		}

		/**
		 * End of the user input that has been matched
		 * when this proposal was generated.
		 * 
		 * @return the end position
		 */
		public int getEndPosition() {
			return endPosition;
		}

		/**
		 * Set start position of placeholder string where this proposal will be
		 * inserted.
		 * This position will be moved at the end of option content during
		 * insertion process.
		 * 
		 * @param beg
		 *            position of option being replaced
		 */
		public void setCursorBegPosition(int beg) {
			this.begPosition = beg;
		}

		/**
		 * Set end position of placeholder string where this proposal will be
		 * inserted.
		 * 
		 * @param end
		 *            position of option being replaced
		 */
		public void setCursorEndPosition(int end) {
			this.endPosition = end;
		}

		/**
		 * Enumerate possible values when type ENUM.
		 * 
		 * @return {@link #enumValues}
		 */
		public String[] getEnumValues() {
			return enumValues;
		}

		/**
		 * Get the default enum value to be used when type ENUM.
		 * It may be null.
		 * 
		 * @return {@link #enumDefault}
		 */
		public String getEnumDefault() {
			return enumDefault;
		}

		public void setShortContentMatched(boolean shortContentMatched) {
			this.shortContentMatched = shortContentMatched;
		}

		public boolean isShortContentMatched() {
			return shortContentMatched;
		}
	}

	/**
	 * This class is designed to react when user accept content proposal for
	 * options widget.
	 * It can open a file selection dialog if selected option needs it.
	 * It can open an {@link EnumDialog} if selected option is an enumeration.
	 */
	private final static class MyContentProposalListener implements IContentProposalListener {

		/**
		 * Associated text widget (for options).
		 */
		private final Text text;

		/**
		 * Constructor.
		 * 
		 * @param text
		 *            associated text widget
		 */
		public MyContentProposalListener(Text text) {
			this.text = text;
		}

		@SuppressWarnings("synthetic-access")
		@Override
		public void proposalAccepted(IContentProposal proposal) {
			// The cast holds because MyContentProposalProvider is the only provider wired to this
			// listener and it only returns MyContentProposal objects.
			MyContentProposal myProposal = (MyContentProposal) proposal;
			String newContent = "";
			String assignChar = "";
			// The provider sets shortContentMatched only when the typed word matched the short
			// alias and not the long name; then the alias is inserted with a space before its
			// value, otherwise the long name with "=".
			if (myProposal.isShortContentMatched()) {
				newContent = myProposal.getShortContent();
				assignChar = MyContentProposal.SHORT_OPTIONS_ASSIGN;
			} else {
				newContent = myProposal.getContent();
				assignChar = MyContentProposal.LONG_OPTIONS_ASSIGN;
			}
			/* Add a " to ease path management (spaces...) */
			switch (myProposal.getType()) {
				// SWT.SAVE lets the user name a file that does not exist yet. The chosen path is
				// wrapped in double quotes, e.g. `--output="/tmp/out.txt"`. On cancel the raw type
				// token is inserted as a placeholder instead.
				case FILE:
					FileDialog dialog = new FileDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
													   SWT.SAVE);
					dialog.setText(myProposal.getLabel().trim());
					String selection = dialog.open();
					if (selection != null) {
						newContent += assignChar + "\"" + selection + "\"";
					} else {
						newContent += assignChar + myProposal.getTypeToken();
					}
					break;
				case ENUM:
					EnumDialog enumDialog = new EnumDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
														myProposal.getLabel().trim(),
														myProposal.getEnumValues(),
														myProposal.getEnumDefault());
					// On OK the picked value follows the assign character, e.g. "--mode=fast"; on
					// cancel the type token "ENUM" is inserted as a placeholder.
					if (enumDialog.open() == Window.OK) {
						newContent += assignChar + enumDialog.getEnumValue();
					} else {
						newContent += assignChar + myProposal.getTypeToken();
					}
					break;
				// OTHER options get no assign character, so only the bare option name is inserted.
				default:
					/* Nothing to do */
					break;
			}

			// The range [beg, end) is the whole word around the caret as found by the provider, so
			// a partly typed word is replaced rather than appended to. Example: text "-v --ou"
			// with beg 3, end 7 and content "--output" becomes "-v --output", with the caret at
			// 11.
			int begInsertPos = myProposal.getBegPosition();
			int endInsertPos = myProposal.getEndPosition();
			int endInsertedPos = begInsertPos + newContent.length();

			String optText = text.getText();
			String optTextBeg = optText.substring(0, begInsertPos);
			String optTextEnd = optText.substring(endInsertPos);
			String newText = optTextBeg + newContent + optTextEnd;
			text.setText(newText);

			text.setSelection(endInsertedPos, endInsertedPos);
		}

	}

	/**
	 * This class provide content proposal for options widget in this class.
	 * 
	 */
	private final static class MyContentProposalProvider implements IContentProposalProvider {

		/** characters separators */
		@SuppressWarnings("boxing")
		private static final List<Character> SEPARATORS = new ArrayList<>();

		static {
			// Only whitespace delimits words, so "=", "," and quotes count as part of the word
			// being completed.
			SEPARATORS.add(' ');
			SEPARATORS.add('\t');
			SEPARATORS.add('\n');
			SEPARATORS.add('\r');
			SEPARATORS.add('\f');
		}

		/**
		 * Create a new {@link MyContentProposalProvider}.
		 */
		public MyContentProposalProvider() {
			super();
		}

		/**
		 * Generate options proposals based on what user have typed in the
		 * options text widget.
		 * Matching is based on option long name or option short name
		 */
		@Override
		public IContentProposal[] getProposals(String contents, int position) {
			/*
			 * Search for the beginning of current word
			 * (i.e. the word containing position).
			 * It will be used to find potentially corresponding option and for
			 * later insertion.
			 */
			int replaceBegIndex = position;
			// Walk left from the caret to the first whitespace character; for "-v --ou" with the
			// caret at 7 this stops at 3.
			while (replaceBegIndex > 0 && !SEPARATORS.contains(contents.charAt(replaceBegIndex - 1))) {
				replaceBegIndex--;
			}

			/*
			 * Search for the end of current word.
			 * It will be used to find potentially corresponding option and for
			 * later insertion.
			 */
			int replaceEndIndex = position;
			// Walk right to the next whitespace or the end, so text after the caret inside the
			// same word is also replaced on insertion.
			while (replaceEndIndex < contents.length() && !SEPARATORS.contains(contents.charAt(replaceEndIndex))) {
				replaceEndIndex++;
			}

			/*
			 * If we are at the end of a word: match this word but move
			 * replacement position after it
			 */
			if (position == replaceBegIndex) {
				// When the caret sits at the start of a word, the whole word to its right becomes
				// the prefix. For "--ver" with the caret at 0, the prefix is "--ver" instead of
				// the empty string.
				position = replaceEndIndex;
			}
			/* Word to complete */
			String optToComplete = contents.substring(replaceBegIndex, position).toLowerCase();

			// The cached shared list is returned by getOptionsProposals(), so the same proposal
			// objects are mutated on each call and always carry the positions of the latest
			// request.
			List<MyContentProposal> optionsProposals = getOptionsProposals();

			List<MyContentProposal> proposals = new ArrayList<>();
			/* Match with word being completed and build proposals */
			for (MyContentProposal proposal : optionsProposals) {
				String content = proposal.getContent().toLowerCase();
				// An empty prefix, caret in whitespace or an empty field, matches every option, so
				// Ctrl+Space on blank text lists all of them.
				boolean contentMatched = optToComplete.isEmpty() || content.startsWith(optToComplete);
				String shortContent = proposal.getShortContent();
				boolean shortContentMatched = false;
				if (shortContent != null) {
					shortContent = shortContent.toLowerCase();
					// A short match counts only when the long name did not match. For the prefix
					// "-o", "--output" fails and the alias "-o" succeeds, so the alias is
					// inserted.
					shortContentMatched = !contentMatched && shortContent.startsWith(optToComplete);
				}
				if (contentMatched || shortContentMatched) {
					proposal.setCursorBegPosition(replaceBegIndex);
					proposal.setCursorEndPosition(replaceEndIndex);
					proposal.setShortContentMatched(shortContentMatched);
					proposals.add(proposal);
				}
			}

			// Results keep the order of the cached list, which getOptionsProposals sorted by long
			// name.
			return proposals.toArray(new IContentProposal[proposals.size()]);
		}
	}

	/**
	 * Extended {@link ContentProposalAdapter} to get keystroke and autoactivation characters working.
	 * Assign <code>Ctrl + Space</code> as the binding to trigger content assistance.
	 */
	private static final class MyContentProposalAdapter extends ContentProposalAdapter {

		/**
		 * Default keystroke.
		 */
		private static KeyStroke KEY_STROKE = null;

		static {
			try {
				// If the key stroke cannot be parsed the error is logged and KEY_STROKE stays
				// null; the adapter then relies on the '-' auto-activation character.
				KEY_STROKE = KeyStroke.getInstance("Ctrl+Space");
			} catch (Exception e) {
				Activator.getDefault().logCaughtException(e);
			}
		}

		/**
		 * Activation characters.
		 */
		private static final char[] AUTO_ACTIVATION_CHARS = new char[] { '-' };

		/**
		 * Create a new {@link MyContentProposalAdapter}.
		 * 
		 * @param text
		 *            text widget on which the completion will occur
		 */
		public MyContentProposalAdapter(Text text) {
			// Typing '-' opens the popup automatically, matching how every decoder option starts
			// in the help layout parsed by getOptionsProposals.
			super(text, new TextContentAdapter(), new MyContentProposalProvider(), KEY_STROKE, AUTO_ACTIVATION_CHARS);
			/* Insertion is performed by MyContentProposalListener */
			setProposalAcceptanceStyle(ContentProposalAdapter.PROPOSAL_IGNORE);
			// The listener needs the text widget because it rewrites the whole text itself instead
			// of letting the adapter insert content.
			addContentProposalListener(new MyContentProposalListener(text));
		}

	}

	/**
	 * All persisted values of this dialog, including its bounds through getDialogBoundsSettings,
	 * live in one section named after this class. The section is created on first access so
	 * callers never receive null.
	 */
	private static IDialogSettings getStaticDialogSettings() {
		IDialogSettings parentSettings = Activator.getDefault().getDialogSettings();
		IDialogSettings ret = parentSettings.getSection(OpenTraceFileDialog.class.getName());
		if (ret == null) {
			ret = parentSettings.addNewSection(OpenTraceFileDialog.class.getName());
		}
		return ret;
	}

	/**
	 * Save default settings.
	 * 
	 * @param inArguments
	 *            last elaborated {@link CustomArguments}
	 */
	public static void saveSettings(CustomArguments inArguments) {
		// Stores the arguments of a decoder run under the same keys the dialog reads back in
		// restoreSettings. This lets the next dialog open with what was actually used even when it
		// did not come from this dialog.
		IDialogSettings settings = getStaticDialogSettings();
		DecoderArguments decoderArguments = inArguments.getDecoderArguments();

		String input = decoderArguments.getInput();
		boolean optTraceFileInput = false;
		boolean optPipeInput = false;
		boolean optTraceServerInput = false;
		// Input type codes as handled here: 0 file, 1 pipe, 2 trace server; any other code leaves
		// the three radio flags false.
		switch (decoderArguments.getInputType()) {
			case 0: /* file */
				optTraceFileInput = true;
				settings.put(K_TRACE_FILE, input);
				break;
			case 1: /* pipe */
				optPipeInput = true;
				settings.put(K_PIPE_INPUT, input);
				break;
			case 2: /* trace server */
				optTraceServerInput = true;
				String traceServerMode = decoderArguments.getInputTypeTraceServerMode();
				settings.put(K_TRACE_SERVER_INPUT_TYPE, traceServerMode);
				// Only the file-like and COMBIPROBE modes remember an input string; other modes
				// such as STMPROBE store just the mode name, since their input comes from
				// preferences.
				if ("COMBIPROBE".equals(traceServerMode)) {
					settings.put(K_TRACE_SERVER_INPUT_COMBIPROBE, input);
				} else if ("FILE_COMBIPROBE".equals(traceServerMode)) {
					settings.put(K_TRACE_SERVER_INPUT_FILE_COMBIPROBE, input);
				} else if ("FILE_TS_STP".equals(traceServerMode)) {
					settings.put(K_TRACE_SERVER_INPUT_FILE_TS_STP, input);
				} else if ("FILE_OTHER".equals(traceServerMode)) {
					settings.put(K_TRACE_SERVER_INPUT_FILE_OTHER, input);
				}
				break;
			default:
				break;

		}
		// All three radio flags are written every time, so a restored dialog never ends up with
		// two sources selected from one save.
		settings.put(K_OPT_TRACE_FILE, optTraceFileInput);
		settings.put(K_OPT_PIPE_INPUT, optPipeInput);
		settings.put(K_OPT_TRACE_SERVER, optTraceServerInput);
		settings.put(K_OPT_OTHERS, decoderArguments.getOptManualOptions());
		// The working directory is stored as the path of the File object, so an argument built
		// from an empty path stores "".
		settings.put(K_WORKING_DIRECTORY, decoderArguments.getWorkingDirectory().getPath());
		settings.put(K_DICTIONARIES, decoderArguments.getDictionaries().toArray(
				new String[decoderArguments.getDictionaries().size()]));
		settings.put(K_LISTS, decoderArguments.getDictionariesLists().toArray(
				new String[decoderArguments.getDictionariesLists().size()]));
		settings.put(K_PAUSE_ON_STARTUP, inArguments.isPauseOnStartup());
	}

	/**
	 * Applied in create() once the shell exists; the dialog can grow but not shrink below 600x500.
	 */
	private static final Point SHELL_MIN_SIZE = new Point(600, 500);

	/**
	 * validate() colors each message line by these exact prefixes, so every message must start
	 * with one of them to get a non-green color.
	 */
	private static final String PREFIX_INFO = "INFO: ";

	private static final String PREFIX_WARNING = "WARNING: ";

	private static final String PREFIX_ERROR = "ERROR: ";

	/**
	 * Appended to or stripped from the pause checkbox text by checkTextFields, depending on
	 * whether the input is a file or a live stream.
	 */
	private static final String SUFFIX_RECOMMENDED = " (recommended)";

	/**
	 * Shown in green when checkTextFields produces no error, warning or info line; it ends in "\n"
	 * like the other message lines.
	 */
	private static final String VALID_DIALOG_MESSAGE = "All parameters are valid\n";

	/**
	 * Uses the RGB constructor taking hue, saturation and brightness: hue 220 at half saturation
	 * and full brightness, a light blue.
	 */
	private static final Color INFO_COLOR = new Color(null, new RGB(220.0f, 0.5f, 1.0f));

	private static final Color VALID_COLOR = new Color(null, 0, 200, 40);

	private static final Color WARNING_COLOR = new Color(null, 240, 180, 40);

	private static final Color ERROR_COLOR = new Color(null, 240, 100, 100);

	/**
	 * The three title/message pairs are switched by the tab folder listener; the Input pair is
	 * also set initially in initWidgetsValues.
	 */
	private static final String DIALOG_TITLE_INPUT = "Select Input";

	private static final String DIALOG_MESSAGE_INPUT = "Input might be a file, a named pipe or a stream emitted by a capture box.";

	private static final String DIALOG_TITLE_DICO = "Select XML Descriptors";

	private static final String DIALOG_MESSAGE_DICO = "Add descriptors either by adding directly the xml files one by one, either by using text files containing a list of descriptor paths (one per line).";

	private static final String DIALOG_TITLE_ADVANCED = "Select Advanced Options";

	private static final String DIALOG_MESSAGE_ADVANCED = "Select a working directory and/or add custom options. Press 'Ctrl+Space' or type '-' to activate auto-completion in the options field.";

	/**
	 * Keys in the dialog settings section. Both saveSettings methods and restoreSettings use the
	 * same constants, so renaming one silently drops the stored value on the next start.
	 */
	private static final String K_TRACE_FILE = "TraceFile";

	private static final String K_PIPE_INPUT = "PipeInput";

	private static final String K_TRACE_SERVER_INPUT_TYPE = "TraceServerInputType";

	private static final String K_TRACE_SERVER_INPUT_COMBIPROBE = "TraceServerInputCombiprobe";

	private static final String K_TRACE_SERVER_INPUT_FILE_OTHER = "TraceServerInputFileOther";

	private static final String K_TRACE_SERVER_INPUT_FILE_COMBIPROBE = "TraceServerInputFileCombiprobe";

	private static final String K_TRACE_SERVER_INPUT_FILE_TS_STP = "TraceServerInputFileTSSTP";

	private static final String K_PAUSE_ON_STARTUP = "PauseOnStartup";

	private static final String K_WORKING_DIRECTORY = "OptWorkingDirectory";

	/**
	 * The three K_OPT_* booleans record which source radio button was selected.
	 */
	private static final String K_OPT_TRACE_FILE = "OptTraceFile";

	private static final String K_OPT_PIPE_INPUT = "OptPipeInput";

	private static final String K_OPT_TRACE_SERVER = "OptTraceServer";

	private static final String K_OPT_OTHERS = "AdditionalOptions";

	private static final String K_DICTIONARIES = "Dictionaries";

	private static final String K_LISTS = "Lists";

	/**
	 * Save storage for options completion that will be populated from decoder
	 * help information.
	 */
	private static List<MyContentProposal> optionsProposals = null;

	/**
	 * Get the proposals corresponding to possible options. It parses the
	 * decoder help string and extract options information.
	 */
	public static List<MyContentProposal> getOptionsProposals() {
		// optionsProposals doubles as a "parsed already" flag. It is assigned before parsing, so
		// an exception leaves whatever was parsed so far, logs it and is not retried on later
		// calls.
		try {
			if (optionsProposals == null) {
				optionsProposals = new ArrayList<>();
				String helpText = DecoderHelpDialog.getHelpText(Utils.getDecoder());
				final String begToken = "[FILES]...";
				final String endToken = "Output format:";
				// Options are taken only from the help text between "[FILES]..." and "Output
				// format:".
				int optBegIndex = helpText.indexOf(begToken) + begToken.length();
				int optEndIndex = helpText.indexOf(endToken);
				// Lines are split individually; a "\r\n" pair leaves an empty line in between,
				// which falls through to the description branch and adds only a space.
				String[] lines = helpText.substring(optBegIndex, optEndIndex).split("[\n|\r]");
				String optionShort = null;
				String optionLong = null;
				StringBuilder optionDesc = new StringBuilder();

				for (String line : lines) {
					/* If we find short name: */
					if (line.indexOf("-") == 2 && !Character.isWhitespace(line.charAt(3))) {
						/*
						 * That's the beginning of a new option, so store
						 * current one if present in order to start new one.
						 */
						if (optionLong != null) {
							// A '-' at column 2 followed by a non-space marks a new option with a
							// short alias, so the option collected so far is flushed first.
							MyContentProposal proposal = new MyContentProposal(optionShort, optionLong,
									optionDesc.toString());
							optionsProposals.add(proposal);
						}
						optionShort = null;
						optionLong = null;
						optionDesc.setLength(0);

						// The help layout is fixed-column. For "  -o, --output=<filename>  Write
						// here" the alias is columns 2-3 ("-o") and the long name starts at column
						// 6 and runs to the next space ("--output=<filename>").
						optionShort = line.substring(2, 4);
						int longEndIndex = line.indexOf(" ", 6);
						if (longEndIndex < 0) {
							longEndIndex = line.length();
						}
						optionLong = line.substring(6, longEndIndex);
						// Text after the first space past the long name starts the description;
						// when the long name ends the line nothing is appended.
						int descBegIndex = line.indexOf(" ", longEndIndex);
						if (descBegIndex >= 0) {
							optionDesc.append(line.substring(descBegIndex).trim()).append(" ");
						}
						/* Else if it's the first line of an option without short name: */
					} else if (line.indexOf("--") == 6) {
						/*
						 * That's the beginning of a new option, so store current one
						 * if present in order to start new one.
						 */
						if (optionLong != null) {
							// Options without an alias have "--" at column 6, e.g. "
							// --verbose  Be noisy"; the previous option is flushed and optionShort
							// stays null, so the label gets the four-space indent.
							MyContentProposal proposal = new MyContentProposal(optionShort, optionLong,
									optionDesc.toString());
							optionsProposals.add(proposal);
						}
						optionShort = null;
						optionLong = null;
						optionDesc.setLength(0);

						// Same column parsing as for aliased options: the long name runs from
						// column 6 to the next space.
						int longEndIndex = line.indexOf(" ", 6);
						if (longEndIndex < 0) {
							longEndIndex = line.length();
						}
						optionLong = line.substring(6, longEndIndex);
						int descBegIndex = line.indexOf(" ", longEndIndex);
						if (descBegIndex >= 0) {
							optionDesc.append(line.substring(descBegIndex).trim()).append(" ");
						}
					} else {
						/*
						 * Else: it's description if an option was started.
						 */
						optionDesc.append(line.trim()).append(" ");
					}
				}
				// The loop flushes only when the next option starts, so the last option is added
				// here. Text before the first option is cleared when that option starts.
				if (optionLong != null) {
					MyContentProposal proposal = new MyContentProposal(optionShort, optionLong, optionDesc.toString());
					optionsProposals.add(proposal);
				}
				// Sorted case-insensitively by long name (without its type token), which is also
				// the order the popup shows.
				Collections.sort(optionsProposals, new Comparator<IContentProposal>() {
					@Override
					public int compare(IContentProposal o1, IContentProposal o2) {
						String s1 = o1.getContent();
						String s2 = o2.getContent();
						return s1.compareToIgnoreCase(s2);
					}
				});
			}
		} catch (Exception e) {
			Activator.getDefault().logCaughtException(e);
		}
		return optionsProposals;
	}

	/**
	 * The a* fields are the dialog's model: restored in the constructor, refreshed from widgets by
	 * each checkTextFields run, persisted in okPressed and read through the public getters after
	 * the dialog closes.
	 */
	private String aTraceFileInput = "";

	private String aPipeInput = "";

	private boolean aPauseOnStartup = false;

	/**
	 * A first-ever opening defaults to the trace file source, since restoreSettings only overrides
	 * defaults for keys that exist.
	 */
	private boolean aOptTraceFileInput = true;

	private boolean aOptPipeInput = false;

	private boolean aOptTraceServerInput = false;

	private String aOptions = "";

	private String aWorkingDirectory = "";

	private final List<String> aDictionaries = new LinkedList<>();

	private final List<String> aLists = new LinkedList<>();

	/**
	 * Default trace-server mode when none was saved.
	 */
	private String aTraceServerInputType = "STMPROBE";

	/**
	 * One remembered input per trace-server mode, so switching the mode combo shows back what was
	 * typed for that mode.
	 */
	private String aTraceServerCombiprobeInput = "";

	private String aTraceServerFileOtherInput = "";

	private String aTraceServerFileCombiprobeInput = "";

	private String aTraceServerFileTSSTPInput = "";

	/*
	 * GUI elements
	 */

	private TabFolder wTabFolder;

	/**
	 * The tab items are compared against the selection event item to choose the title and message
	 * shown.
	 */
	private TabItem wInputTabItem;

	/**
	 * Stays null when the descriptors tab is not created; the tab listener's comparison then never
	 * matches it.
	 */
	private TabItem wDicoTabItem;

	private TabItem wAdvancedTabItem;

	private Composite wDialogAreaComposite;

	private Composite wTopComposite;

	private Composite wInputTabComposite;

	/**
	 * Null when OST is not supported; every use of the descriptor and list widgets is guarded by a
	 * null check on this composite.
	 */
	private Composite wDicoTabComposite;

	private Composite wAdvancedTabComposite;

	/**
	 * The three label composites carry mouse listeners that select their row's radio button.
	 */
	private Composite wTraceFileComposite;

	private Composite wPipeInputComposite;

	private Composite wTraceServerComposite;

	private Group wInputRadioGroup;

	private Group wInputOptionsGroup;

	private Group wDicoGroup;

	private Group wListsGroup;

	private Group wWorkingDirectoryGroup;

	private Group wOptionsGroup;

	private Text wTraceFileText;

	private Text wPipeInputText;

	private Text wTraceServerInputText;

	private Text wOptionsText;

	private Text wWorkingDirectoryText;

	private Combo wTraceServerInputTypeCombo;

	private org.eclipse.swt.widgets.List wDictionariesList;

	private org.eclipse.swt.widgets.List wListsList;

	private Label wTraceFileLabel;

	private Label wPipeInputLabel;

	private Label wTraceServerLabel;

	private Label wTraceServerSuffixLabel;

	private Label wTraceServerDescriptionLabel;

	private Label wOptionsLabel;

	private Label wWorkingDirectoryLabel;

	private Button wPauseOnStartupCheckbox;

	private Button wTraceServerInputBrowseButton;

	private Button wTraceFileBrowseButton;

	private Button wTraceFileRadioButton;

	private Button wPipeInputRadioButton;

	private Button wTraceServerRadioButton;

	private Button wWorkingDirectoryBrowseButton;

	private Button wOptionsButton;

	private Button wDicoBrowseButton;

	private Button wDicoRemoveButton;

	private Button wListsBrowseButton;

	private Button wListsRemoveButton;

	/**
	 * Read-only multi-line area below the tabs where validate() writes the colored messages.
	 */
	private StyledText wMessageText;

	/**
	 * Null when TraceServerStatusManager.getInstance() threw; checkTextFields treats null as "not
	 * running".
	 */
	private TraceServerStatusManager iTSProvider;

	/**
	 * Create a new {@link OpenTraceFileDialog}.
	 * 
	 * @param parentShell
	 *            the parent shell, or <code>null</code> to create a top-level
	 *            shell
	 */
	public OpenTraceFileDialog(Shell parentShell) {
		// Settings are restored before any widget exists, so createDialogArea can push them
		// straight into the new widgets.
		super(parentShell);
		restoreSettings();
		initSourceProviders();
	}

	private void initSourceProviders() {
		iTSProvider = null;

		try {
			// A failure is logged rather than thrown, so the dialog still opens without
			// trace-server status.
			iTSProvider = TraceServerStatusManager.getInstance();
		} catch (Exception e) {
			Activator.getDefault().logCaughtException(e);
		}
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		// Shell title; the banner title and message are set per tab.
		newShell.setText("Open Trace Stream...");
	}

	@Override
	public void create() {
		// super.create() builds the dialog area and then the button bar. The enablement update and
		// validate() must come after it because validate() enables or disables the OK button,
		// which does not exist while createDialogArea runs.
		super.create();
		/* Set a minimal shell size */
		getShell().setMinimumSize(SHELL_MIN_SIZE);
		updateForNewInputType();
		validate();
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		// The inherited dialog area is the parent of a single top composite holding the tab folder
		// and, below it, the message text.
		wDialogAreaComposite = (Composite) super.createDialogArea(parent);

		wTopComposite = new Composite(wDialogAreaComposite, SWT.NONE);
		GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		wTopComposite.setLayoutData(layoutData);
		GridLayout layout = new GridLayout(1, false);
		wTopComposite.setLayout(layout);

		wTabFolder = new TabFolder(wTopComposite, SWT.TOP);
		layoutData = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		wTabFolder.setLayoutData(layoutData);

		wInputTabComposite = new Composite(wTabFolder, SWT.NONE);
		layout = new GridLayout(1, false);
		layoutData = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 2);
		wInputTabComposite.setLayout(layout);
		wInputTabItem = new TabItem(wTabFolder, SWT.NONE);
		wInputTabItem.setText("Input");
		wInputTabItem.setToolTipText("Set the input stream");
		wInputTabItem.setControl(wInputTabComposite);

		// The descriptors tab only exists when the extension registry reports OST support; the tab
		// order is then Input, Descriptors, Advanced.
		if (TraceViewerExtensionRegistry.getInstance().isSupportedOST()) {
			wDicoTabComposite = new Composite(wTabFolder, SWT.NONE);
			layout = new GridLayout(1, false);
			wDicoTabComposite.setLayout(layout);
			wDicoTabItem = new TabItem(wTabFolder, SWT.NONE);
			wDicoTabItem.setText("Descriptors");
			wDicoTabItem.setToolTipText("Set the XML descriptors you want to use to decode your trace stream");
			wDicoTabItem.setControl(wDicoTabComposite);
		}

		wAdvancedTabComposite = new Composite(wTabFolder, SWT.NONE);
		layout = new GridLayout(1, false);
		wAdvancedTabComposite.setLayout(layout);
		wAdvancedTabItem = new TabItem(wTabFolder, SWT.NONE);
		wAdvancedTabItem.setText("Advanced");
		wAdvancedTabItem.setToolTipText("Add advanced options and set the working directory of decoder executable");
		wAdvancedTabItem.setControl(wAdvancedTabComposite);

		wInputRadioGroup = new Group(wInputTabComposite, SWT.NONE);
		wInputRadioGroup.setText("Source");
		// Six columns per row of the Source group. File row: radio, label, text over 3, Browse.
		// Pipe row: radio, label, text over 3, blank. Trace-server rows: radio, label, combo over
		// 2, suffix, blank; then blank over 2 and description over 4; then blank over 2, text over
		// 3 and Browse.
		layout = new GridLayout(6, false);
		wInputRadioGroup.setLayout(layout);
		layoutData = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
		wInputRadioGroup.setLayoutData(layoutData);

		wTraceFileRadioButton = new Button(wInputRadioGroup, SWT.RADIO);
		layoutData = new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1);
		wTraceFileRadioButton.setLayoutData(layoutData);

		// The label sits in its own zero-margin composite, so the mouse listener added in
		// initWidgetListeners can act on that row.
		wTraceFileComposite = new Composite(wInputRadioGroup, SWT.NONE);
		layoutData = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		wTraceFileComposite.setLayoutData(layoutData);
		layout = new GridLayout(1, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		wTraceFileComposite.setLayout(layout);

		wTraceFileLabel = new Label(wTraceFileComposite, SWT.NONE);
		wTraceFileLabel.setText("Trace File :");
		layoutData = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		wTraceFileLabel.setLayoutData(layoutData);

		wTraceFileText = new Text(wInputRadioGroup, SWT.BORDER | SWT.SINGLE);
		layoutData = new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1);
		wTraceFileText.setLayoutData(layoutData);

		wTraceFileBrowseButton = new Button(wInputRadioGroup, SWT.PUSH);
		wTraceFileBrowseButton.setText("Browse...");
		layoutData = new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1);
		wTraceFileBrowseButton.setLayoutData(layoutData);

		wPipeInputRadioButton = new Button(wInputRadioGroup, SWT.RADIO);
		layoutData = new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1);
		wPipeInputRadioButton.setLayoutData(layoutData);

		wPipeInputComposite = new Composite(wInputRadioGroup, SWT.NONE);
		layoutData = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		wPipeInputComposite.setLayoutData(layoutData);
		layout = new GridLayout(1, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		wPipeInputComposite.setLayout(layout);

		wPipeInputLabel = new Label(wPipeInputComposite, SWT.NONE);
		wPipeInputLabel.setText("Named Pipe :");
		layoutData = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		wPipeInputLabel.setLayoutData(layoutData);

		wPipeInputText = new Text(wInputRadioGroup, SWT.BORDER | SWT.SINGLE);
		layoutData = new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1);
		wPipeInputText.setLayoutData(layoutData);

		Label wBlankLabel = new Label(wInputRadioGroup, SWT.NONE);
		layoutData = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		wBlankLabel.setLayoutData(layoutData);

		wTraceServerRadioButton = new Button(wInputRadioGroup, SWT.RADIO);
		layoutData = new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1);
		wTraceServerRadioButton.setLayoutData(layoutData);

		wTraceServerComposite = new Composite(wInputRadioGroup, SWT.NONE);
		layoutData = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		wTraceServerComposite.setLayoutData(layoutData);
		layout = new GridLayout(1, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		wTraceServerComposite.setLayout(layout);

		wTraceServerLabel = new Label(wTraceServerComposite, SWT.NONE);
		wTraceServerLabel.setText("Connect to :");
		layoutData = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		wTraceServerLabel.setLayoutData(layoutData);

		wTraceServerInputTypeCombo = new Combo(wInputRadioGroup, SWT.DROP_DOWN | SWT.READ_ONLY | SWT.BORDER);
		// A LinkedHashSet keeps the registry order and drops duplicate configuration names.
		Set<String> supportedBoxes = new LinkedHashSet<String>(TraceViewerExtensionRegistry.getInstance()
				.getSupportedTSConfigs());
		// Without the advanced-list preference, the three file-replay modes are not offered.
		if (!TraceViewerPreferences.getInstance().isTraceServerInputsListAdvanced()) {
			supportedBoxes.remove("FILE_COMBIPROBE");
			supportedBoxes.remove("FILE_OTHER");
			supportedBoxes.remove("FILE_TS_STP");
		}
		wTraceServerInputTypeCombo.setItems(supportedBoxes.toArray(new String[supportedBoxes.size()]));

		layoutData = new GridData(SWT.FILL, SWT.FILL, false, false, 2, 1);
		wTraceServerInputTypeCombo.setLayoutData(layoutData);

		wTraceServerSuffixLabel = new Label(wInputRadioGroup, SWT.NONE);
		// The suffix reflects the autolaunch preference at the time the dialog is built.
		wTraceServerSuffixLabel.setText(" through TraceServer "
								+ (TraceViewerPreferences.getInstance().isTraceServerAutolaunch() ? "(automatic)."
										: "(manual)."));
		layoutData = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		wTraceServerSuffixLabel.setLayoutData(layoutData);

		wBlankLabel = new Label(wInputRadioGroup, SWT.NONE);
		layoutData = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		wBlankLabel.setLayoutData(layoutData);

		wBlankLabel = new Label(wInputRadioGroup, SWT.NONE);
		layoutData = new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1);
		wBlankLabel.setLayoutData(layoutData);

		// Starts empty; updateForNewInputType fills in the prompt for the selected mode and hides
		// it for modes without an input field.
		wTraceServerDescriptionLabel = new Label(wInputRadioGroup, SWT.NONE);
		wTraceServerDescriptionLabel.setText("");
		layoutData = new GridData(SWT.FILL, SWT.CENTER, true, false, 4, 1);

		wTraceServerDescriptionLabel.setLayoutData(layoutData);

		wBlankLabel = new Label(wInputRadioGroup, SWT.NONE);
		layoutData = new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1);
		wBlankLabel.setLayoutData(layoutData);

		wTraceServerInputText = new Text(wInputRadioGroup, SWT.BORDER | SWT.SINGLE);
		layoutData = new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1);
		wTraceServerInputText.setLayoutData(layoutData);

		wTraceServerInputBrowseButton = new Button(wInputRadioGroup, SWT.PUSH);
		wTraceServerInputBrowseButton.setText("Browse...");
		layoutData = new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1);
		wTraceServerInputBrowseButton.setLayoutData(layoutData);

		wInputOptionsGroup = new Group(wInputTabComposite, SWT.NONE);
		wInputOptionsGroup.setText("Options");
		layout = new GridLayout(1, false);
		wInputOptionsGroup.setLayout(layout);
		layoutData = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
		wInputOptionsGroup.setLayoutData(layoutData);

		wPauseOnStartupCheckbox = new Button(wInputOptionsGroup, SWT.CHECK);
		wPauseOnStartupCheckbox.setText("Pause on startup");
		wPauseOnStartupCheckbox.setToolTipText("If enabled, pause will be activated on startup. "
				+ "Parsing is faster when paused (no live display).");
		layoutData = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
		wPauseOnStartupCheckbox.setLayoutData(layoutData);

		if (wDicoTabComposite != null) {
			wDicoGroup = new Group(wDicoTabComposite, SWT.NONE);
			wDicoGroup.setText("Descriptors");
			layout = new GridLayout(2, false);
			wDicoGroup.setLayout(layout);
			layoutData = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
			// A small height hint keeps the list contents from dictating the group's preferred
			// height; the group still grows through its grab flags.
			layoutData.heightHint = 20;
			wDicoGroup.setLayoutData(layoutData);

			wDictionariesList = new org.eclipse.swt.widgets.List(wDicoGroup, SWT.MULTI | SWT.BORDER
									| SWT.V_SCROLL | SWT.H_SCROLL);
			// The list spans five rows of the two-column grid while Add, Remove and a blank label
			// stack in the right column.
			layoutData = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 5);
			wDictionariesList.setLayoutData(layoutData);

			wDicoBrowseButton = new Button(wDicoGroup, SWT.PUSH);
			wDicoBrowseButton.setText("Add...");
			wDicoBrowseButton.setToolTipText("Browse for a new dictionary to add to the list.");
			layoutData = new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1);
			wDicoBrowseButton.setLayoutData(layoutData);

			wDicoRemoveButton = new Button(wDicoGroup, SWT.PUSH);
			wDicoRemoveButton.setText("Remove");
			wDicoRemoveButton.setToolTipText("Remove the selected dictionaries from the list.");
			layoutData = new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1);
			wDicoRemoveButton.setLayoutData(layoutData);

			wBlankLabel = new Label(wDicoGroup, SWT.NONE);
			layoutData = new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1);
			wBlankLabel.setLayoutData(layoutData);

			wListsGroup = new Group(wDicoTabComposite, SWT.NONE);
			wListsGroup.setText("Lists");
			layout = new GridLayout(2, false);
			wListsGroup.setLayout(layout);
			layoutData = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
			layoutData.heightHint = 20;
			wListsGroup.setLayoutData(layoutData);

			wListsList = new org.eclipse.swt.widgets.List(wListsGroup, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL
									| SWT.H_SCROLL);
			// Spans three rows, matching the Add, Remove and blank label in the right column.
			layoutData = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 3);
			wListsList.setLayoutData(layoutData);

			wListsBrowseButton = new Button(wListsGroup, SWT.PUSH);
			wListsBrowseButton.setText("Add...");
			wListsBrowseButton.setToolTipText("Browse for a new file to add to the list.");
			layoutData = new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1);
			wListsBrowseButton.setLayoutData(layoutData);

			wListsRemoveButton = new Button(wListsGroup, SWT.PUSH);
			wListsRemoveButton.setText("Remove");
			wListsRemoveButton.setToolTipText("Remove the selected files from the list.");
			layoutData = new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1);
			wListsRemoveButton.setLayoutData(layoutData);

			wBlankLabel = new Label(wListsGroup, SWT.NONE);
			layoutData = new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1);
			wBlankLabel.setLayoutData(layoutData);
		}

		wWorkingDirectoryGroup = new Group(wAdvancedTabComposite, SWT.NONE);
		wWorkingDirectoryGroup.setText("Working Directory");
		layout = new GridLayout(3, false);
		wWorkingDirectoryGroup.setLayout(layout);
		layoutData = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
		wWorkingDirectoryGroup.setLayoutData(layoutData);

		wWorkingDirectoryLabel = new Label(wWorkingDirectoryGroup, SWT.NONE);
		wWorkingDirectoryLabel.setText("Directory :  ");
		layoutData = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		wWorkingDirectoryLabel.setLayoutData(layoutData);

		wWorkingDirectoryText = new Text(wWorkingDirectoryGroup, SWT.BORDER | SWT.SINGLE);
		layoutData = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		wWorkingDirectoryText.setLayoutData(layoutData);

		wWorkingDirectoryBrowseButton = new Button(wWorkingDirectoryGroup, SWT.PUSH);
		wWorkingDirectoryBrowseButton.setText("Browse...");
		layoutData = new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1);
		wWorkingDirectoryBrowseButton.setLayoutData(layoutData);

		wOptionsGroup = new Group(wAdvancedTabComposite, SWT.NONE);
		wOptionsGroup.setText("Manual Options");
		layout = new GridLayout(2, false);
		wOptionsGroup.setLayout(layout);
		layoutData = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		wOptionsGroup.setLayoutData(layoutData);

		wOptionsLabel = new Label(wOptionsGroup, SWT.NONE);
		wOptionsLabel.setText("Options :    ");
		layoutData = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		wOptionsLabel.setLayoutData(layoutData);

		// Multi-line and wrapping so long option strings stay visible; content assist is attached
		// in initWidgetCustomBehaviours.
		wOptionsText = new Text(wOptionsGroup, SWT.BORDER | SWT.WRAP | SWT.V_SCROLL);

		layoutData = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 3);
		wOptionsText.setLayoutData(layoutData);

		wBlankLabel = new Label(wOptionsGroup, SWT.NONE);
		layoutData = new GridData(SWT.FILL, SWT.FILL, false, true, 1, 1);
		wBlankLabel.setLayoutData(layoutData);

		wOptionsButton = new Button(wOptionsGroup, SWT.PUSH);
		wOptionsButton.setText("Help");
		wOptionsButton.setToolTipText("Display decoder options");
		wOptionsButton.setImage(ImageRegistry.getImage("icons/help.gif"));
		layoutData = new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1);
		wOptionsButton.setLayoutData(layoutData);

		wMessageText = new StyledText(wTopComposite, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP);
		// Matching the shell background makes the read-only message area look like plain dialog
		// text.
		wMessageText.setBackground(getShell().getBackground());
		layoutData = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
		wMessageText.setLayoutData(layoutData);

		// Values are pushed before listeners are attached, so the setText calls here do not
		// trigger validate() before the OK button exists.
		initWidgetsValues();
		initWidgetListeners();

		/* Custom */
		initWidgetCustomBehaviours();

		return wDialogAreaComposite;
	}

	/**
	 * Initialise custom behaviours for widgets (content assistance, etc.).
	 */
	private void initWidgetCustomBehaviours() {
		/* Content Assist for options */
		new MyContentProposalAdapter(wOptionsText);
		/* Add a content assist decoration */
		ControlDecoration dec = new ControlDecoration(wOptionsText, SWT.TOP | SWT.LEFT);
		// The cue icon appears only while the options field has focus, and hovering it shows the
		// shortcut text.
		dec.setDescriptionText("Content Assist Available (Ctrl+Space)");
		dec.setImage(ImageRegistry.getImage("icons/decorations/content_assist_cue.gif"));
		dec.setShowHover(true);
		dec.setShowOnlyOnFocus(true);
	}

	/**
	 * Initialize widgets values.
	 */
	private void initWidgetsValues() {
		setTitle(DIALOG_TITLE_INPUT);
		setMessage(DIALOG_MESSAGE_INPUT);

		// The Input tab is selected on open, matching the title and message set just above.
		wTabFolder.setSelection(0);
		wTraceFileText.setText(aTraceFileInput);
		wPipeInputText.setText(aPipeInput);

		// On a read-only SWT combo, setText only takes effect when the text matches one of the
		// items, so a saved mode that is no longer offered leaves the combo unset.
		wTraceServerInputTypeCombo.setText(aTraceServerInputType);
		// The input field shows the value remembered for the restored mode, or the STMProbe home
		// preference for STMPROBE.
		String input = getTraceServerInput(aTraceServerInputType);
		String inputDesc = getTraceServerInputDesc(aTraceServerInputType);
		wTraceServerInputText.setText(input);
		wTraceServerDescriptionLabel.setText(inputDesc);

		wPauseOnStartupCheckbox.setSelection(aPauseOnStartup);

		// Each radio is set from its own stored flag; a single save writes exactly one true flag.
		wTraceFileRadioButton.setSelection(aOptTraceFileInput);
		wPipeInputRadioButton.setSelection(aOptPipeInput);
		wTraceServerRadioButton.setSelection(aOptTraceServerInput);
		wOptionsText.setText(aOptions);
		wWorkingDirectoryText.setText(aWorkingDirectory);

		/* Descriptor lists only exist when the descriptors tab is shown */
		if (wDicoTabComposite != null) {
			// Descriptor and list paths are added in stored order; the widgets exist only when the
			// descriptors tab was created.
			for (String dico : aDictionaries) {
				wDictionariesList.add(dico);
			}
			for (String list : aLists) {
				wListsList.add(list);
			}
		}
	}

	/**
	 * The prompt shown above the trace-server input field; modes not listed, STMPROBE included,
	 * get "No parameter", and updateForNewInputType hides the label for STMPROBE and OTHER.
	 */
	private String getTraceServerInputDesc(String inputType) {

		if ("COMBIPROBE".equals(inputType)) {
			return "Enter the name of the pipe used to transfer trace data from Combiprobe :";
		} else if ("FILE_COMBIPROBE".equals(inputType)) {
			return "Select the input file (Combiprobe/STPv1 format) :";
		} else if ("FILE_TS_STP".equals(inputType)) {
			return "Select the input file (TraceServer/STPv1 format) :";
		} else if ("FILE_OTHER".equals(inputType)) {
			return "Select the input file (Other format) :";
		}
		return "No parameter";
	}

	/**
	 * Get the input depending on the input type.
	 * 
	 * 
	 * @param inputType the input type.
	 * 
	 * @return Related input from an input file.
	 */
	private String getTraceServerInput(String inputType) {
		// Unknown modes and OTHER yield "", so the input field is cleared when such a mode is
		// picked.
		String input = "";

		if ("COMBIPROBE".equals(inputType)) {
			input = aTraceServerCombiprobeInput;
		} else if ("FILE_COMBIPROBE".equals(inputType)) {
			input = aTraceServerFileCombiprobeInput;
		} else if ("FILE_TS_STP".equals(inputType)) {
			input = aTraceServerFileTSSTPInput;
		} else if ("FILE_OTHER".equals(inputType)) {
			input = aTraceServerFileOtherInput;
		} else if ("STMPROBE".equals(inputType)) {
			// STMPROBE reads its value from the preference holding the STMProbe home variable
			// name, not from a remembered field.
			input = TraceViewerPreferences.getInstance().getTraceServerSTMProbeHome();
		}
		return input;
	}

	/**
	 * Set the input depending on the input type.
	 * 
	 * @param inputType
	 *            the trace source's type.
	 * 
	 * @param input
	 *            the trace source's input.
	 */
	private void setTraceServerInput(String inputType, String input) {

		// Counterpart of getTraceServerInput for the four remembered modes; a value for any other
		// mode, including STMPROBE, is discarded.
		if ("COMBIPROBE".equals(inputType)) {
			aTraceServerCombiprobeInput = input;
		} else if ("FILE_COMBIPROBE".equals(inputType)) {
			aTraceServerFileCombiprobeInput = input;
		} else if ("FILE_TS_STP".equals(inputType)) {
			aTraceServerFileTSSTPInput = input;
		} else if ("FILE_OTHER".equals(inputType)) {
			aTraceServerFileOtherInput = input;
		}
	}

	/**
	 * Initialize widgets listeners.
	 */
	private void initWidgetListeners() {

		// Keeps the banner title and message in step with the selected tab.
		wTabFolder.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (e.item == wInputTabItem) {
					setTitle(DIALOG_TITLE_INPUT);
					setMessage(DIALOG_MESSAGE_INPUT);
				} else if (e.item == wDicoTabItem) {
					setTitle(DIALOG_TITLE_DICO);
					setMessage(DIALOG_MESSAGE_DICO);
				} else if (e.item == wAdvancedTabItem) {
					setTitle(DIALOG_TITLE_ADVANCED);
					setMessage(DIALOG_MESSAGE_ADVANCED);
				}
			}
		});

		// Radio changes re-enable the matching row before validating, so validation and enablement
		// always agree on the selected source.
		wTraceFileRadioButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent sev) {
				updateForNewInputType();
				validate();
			}
		});

		// Clicking the row label acts like clicking the radio. setSelection on a radio does not
		// fire a selection event and does not clear the other radios, so all three are set by hand
		// and the follow-up calls are made explicitly.
		wTraceFileComposite.addMouseListener(new MouseListener() {

			@Override
			public void mouseDoubleClick(MouseEvent e) {
			}

			@Override
			public void mouseDown(MouseEvent e) {

				wPipeInputRadioButton.setSelection(false);
				wTraceFileRadioButton.setSelection(true);
				wTraceServerRadioButton.setSelection(false);
				updateForNewInputType();
				wTraceFileText.setFocus();
				validate();
			}

			@Override
			public void mouseUp(MouseEvent e) {
			}
		});

		// Every keystroke revalidates, which also stores the typed path into aTraceFileInput.
		wTraceFileText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				validate();
			}
		});

		wTraceFileBrowseButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent sev) {
				handleTraceFileBrowse();
			}
		});

		wPipeInputRadioButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent sev) {
				updateForNewInputType();
				validate();
			}
		});

		wPipeInputComposite.addMouseListener(new MouseListener() {

			@Override
			public void mouseDoubleClick(MouseEvent e) {
			}

			@Override
			public void mouseDown(MouseEvent e) {

				wTraceFileRadioButton.setSelection(false);
				wPipeInputRadioButton.setSelection(true);
				wTraceServerRadioButton.setSelection(false);
				updateForNewInputType();
				wPipeInputText.setFocus();
				validate();
			}

			@Override
			public void mouseUp(MouseEvent e) {
			}
		});

		wPipeInputText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				validate();
			}
		});

		wTraceServerRadioButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent sev) {
				updateForNewInputType();
				validate();
			}
		});

		wTraceServerComposite.addMouseListener(new MouseListener() {

			@Override
			public void mouseDoubleClick(MouseEvent e) {
			}

			@Override
			public void mouseDown(MouseEvent e) {

				wTraceFileRadioButton.setSelection(false);
				wPipeInputRadioButton.setSelection(false);
				wTraceServerRadioButton.setSelection(true);
				updateForNewInputType();
				wTraceServerInputText.setFocus();
				validate();
			}

			@Override
			public void mouseUp(MouseEvent e) {
			}
		});

		// Switching modes loads the remembered input of the new mode into the text field. The
		// previous mode's text was already stored by the validation that ran on each edit, so
		// nothing is lost.
		wTraceServerInputTypeCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent sev) {
				updateForNewInputType();
				validate();
			}
		});

		// Its validation stores the text under the current combo mode through setTraceServerInput.
		wTraceServerInputText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				validate();
			}
		});

		wTraceServerInputBrowseButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent sev) {
				handleTraceServerInputBrowse();
			}
		});

		// Revalidating captures the new checkbox state into aPauseOnStartup.
		wPauseOnStartupCheckbox.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent sev) {
				validate();
			}
		});

		if (wDicoTabComposite != null) {

			// Delete or Backspace removes entries and Ctrl+A selects all. The state mask must
			// equal SWT.CTRL exactly, so Ctrl+Shift+A does nothing.
			wDictionariesList.addKeyListener(new KeyListener() {

				@Override
				public void keyPressed(KeyEvent e) {
					switch (e.keyCode) {
						case SWT.DEL:
						case SWT.BS:
							if (handleDicoRemove()) {
								validate();
							}
							break;
						case 'a':
							if (e.stateMask == SWT.CTRL) {
								handleDicoSelectAll();
							}
							break;
						default:
							break;
					}
				}

				@Override
				public void keyReleased(KeyEvent e) {
				}
			});

			// validate() after browsing copies the new list entries into aDictionaries.
			wDicoBrowseButton.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent sev) {
					handleDicoBrowse();
					validate();
				}
			});

			wDicoRemoveButton.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent sev) {
					// Validation only runs when something was actually removed.
					if (handleDicoRemove()) {
						validate();
					}
				}
			});
			// The same keys work while the Remove button has focus, so the user can keep deleting
			// from the keyboard after clicking it.
			wDicoRemoveButton.addKeyListener(new KeyListener() {
				@Override
				public void keyPressed(KeyEvent e) {
					switch (e.keyCode) {
						case SWT.DEL:
						case SWT.BS:
							if (handleDicoRemove()) {
								validate();
							}
							break;
						case 'a':
							if (e.stateMask == SWT.CTRL) {
								handleDicoSelectAll();
							}
							break;
						default:
							break;
					}
				}

				@Override
				public void keyReleased(KeyEvent e) {
				}
			});

			// Same key handling as the descriptors list, applied to the list files.
			wListsList.addKeyListener(new KeyListener() {

				@Override
				public void keyPressed(KeyEvent e) {
					switch (e.keyCode) {
						case SWT.DEL:
						case SWT.BS:
							if (handleListsRemove()) {
								validate();
							}
							break;
						case 'a':
							if (e.stateMask == SWT.CTRL) {
								handleListsSelectAll();
							}
							break;
						default:
							break;
					}
				}

				@Override
				public void keyReleased(KeyEvent e) {
				}
			});

			wListsBrowseButton.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent sev) {
					handleListsBrowse();
					validate();
				}
			});

			wListsRemoveButton.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent sev) {
					if (handleListsRemove()) {
						validate();
					}
				}
			});

			wListsRemoveButton.addKeyListener(new KeyListener() {

				@Override
				public void keyPressed(KeyEvent e) {
					switch (e.keyCode) {
						case SWT.DEL:
						case SWT.BS:
							if (handleListsRemove()) {
								validate();
							}
							break;
						case 'a':
							if (e.stateMask == SWT.CTRL) {
								handleListsSelectAll();
							}
							break;
						default:
							break;
					}
				}

				@Override
				public void keyReleased(KeyEvent e) {
				}
			});

		}

		// Option text is not checked, but revalidating stores it into aOptions.
		wOptionsText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				validate();
			}
		});

		wOptionsButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				handleHelpPressed();
			}
		});

		// An edited working directory is rechecked, and relative trace file paths are resolved
		// against it during validation.
		wWorkingDirectoryText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				validate();
			}
		});

		wWorkingDirectoryBrowseButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent sev) {
				handleWorkingDirectoryBrowse();
			}
		});
	}

	/**
	 * Returns true when something was removed. With a selection, all selected items go and the
	 * selection moves to the item before the first removed one, clamped to the list. Example: five
	 * items with 1 and 3 selected leave three items with index 0 selected. Without a selection,
	 * the last item is removed and the new last one is selected.
	 */
	private boolean removeSelectionFromList(org.eclipse.swt.widgets.List list) {
		boolean removed = false;
		final int[] indices = list.getSelectionIndices();
		if (indices.length > 0) {
			list.remove(indices);
			removed = true;
			// The smallest removed index is needed to place the new selection, so the indices are
			// sorted.
			Arrays.sort(indices);
			int newSel = indices[0] - 1;
			if (newSel < 0) {
				newSel = indices[0];
			}
			int itemCount = list.getItemCount();
			// If the computed index is past the end, the last remaining item is selected; an
			// emptied list gets no selection.
			if (newSel < itemCount) {
				list.setSelection(newSel);
			} else if (itemCount > 0) {
				list.setSelection(itemCount - 1);
			}
		} else {
			// Without a selection, Delete acts like popping the last entry.
			int removedIdx = list.getItemCount() - 1;
			if (removedIdx >= 0) {
				list.setSelection(removedIdx);
				list.remove(removedIdx);
				removed = true;
				if ((removedIdx - 1) >= 0) {
					list.setSelection(removedIdx - 1);
				}
			}
		}
		return removed;
	}

	/**
	 * Update widgets when input type changed.
	 */
	private void updateForNewInputType() {
		// Enables only the widgets of the selected source row; the trace-server field and Browse
		// button also depend on the mode in the combo.
		boolean isTraceFile = wTraceFileRadioButton.getSelection();
		boolean isPipe = wPipeInputRadioButton.getSelection();
		boolean isTraceServer = wTraceServerRadioButton.getSelection();

		wTraceFileLabel.setEnabled(isTraceFile);
		wTraceFileText.setEnabled(isTraceFile);
		wTraceFileBrowseButton.setEnabled(isTraceFile);

		wPipeInputLabel.setEnabled(isPipe);
		// The pipe row has no Browse button, so only its label and text are toggled.
		wPipeInputText.setEnabled(isPipe);

		wTraceServerLabel.setEnabled(isTraceServer);
		wTraceServerSuffixLabel.setEnabled(isTraceServer);
		wTraceServerInputTypeCombo.setEnabled(isTraceServer);

		String inputType = wTraceServerInputTypeCombo.getText();

		// STMPROBE and OTHER take no typed input, so the description and text field are hidden for
		// them.
		boolean traceServerTextVisible = (!"OTHER".equals(inputType) && !"STMPROBE".equals(inputType));
		String input = getTraceServerInput(inputType);
		String inputDesc = getTraceServerInputDesc(inputType);

		wTraceServerDescriptionLabel.setVisible(traceServerTextVisible);
		wTraceServerDescriptionLabel.setEnabled(isTraceServer);
		wTraceServerDescriptionLabel.setText(inputDesc);
		wTraceServerInputText.setVisible(traceServerTextVisible);
		wTraceServerInputText.setEnabled(isTraceServer);
		// This setText fires the field's modify listener, which runs validate() with the new mode
		// already in the combo.
		wTraceServerInputText.setText(input);

		// Browsing only makes sense for file-like modes, so the button is hidden for OTHER,
		// COMBIPROBE and STMPROBE and enabled only while the trace-server source is selected.
		boolean traceServerBrowseVisible = (!"OTHER".equals(inputType) && !"COMBIPROBE".equals(inputType) && !"STMPROBE"
				.equals(inputType));

		boolean traceServerBrowseEnabled = (!"OTHER".equals(inputType) && !"COMBIPROBE".equals(inputType) && !"STMPROBE"
				.equals(inputType));

		wTraceServerInputBrowseButton.setVisible(traceServerBrowseVisible);
		wTraceServerInputBrowseButton.setEnabled(isTraceServer && traceServerBrowseEnabled);
	}

	/**
	 * Check all text fields and update message text.
	 */
	private void validate() {
		// checkTextFields returns either only error lines or the warning and info lines, or the
		// valid message, and also refreshes all a* fields.
		String messages = checkTextFields();
		/* Fill message Text widget */
		wMessageText.setText(messages);
		/* Add color according to message lines */
		String[] lines = messages.split("\n");
		StyleRange[] ranges = new StyleRange[lines.length];
		int current = 0;
		boolean error = false; /*
							 * This is used to enable the OK button when all inputs are valid.
							 */
		for (int i = 0; i < lines.length; i++) {
			int size = lines[i].length() + 1; /* Do not forget "\n" */
			Color color = VALID_COLOR;
			if (lines[i].startsWith(PREFIX_ERROR)) {
				color = ERROR_COLOR;
				error = true;
			} else if (lines[i].startsWith(PREFIX_WARNING)) {
				color = WARNING_COLOR;
			} else if (lines[i].startsWith(PREFIX_INFO)) {
				color = INFO_COLOR;
			}
			ranges[i] = new StyleRange(current, size, null, color);
			current += size;
		}
		wMessageText.setStyleRanges(ranges);

		// The message may change its number of lines, so the parent is laid out again before the
		// shell is resized.
		wMessageText.getParent().layout();

		// OK is enabled exactly when no line starts with the error prefix; warnings and infos do
		// not block it.
		getButton(IDialogConstants.OK_ID).setEnabled(!error);

		/* Update the dialog size */
		updateDialogVerticalSize();
	}

	private void updateDialogVerticalSize() {
		// Preferred height is computed at the current width. The shell only grows: at 600x500 with
		// 560 preferred it becomes 600x560, while 480 preferred leaves it at 500, so the dialog
		// does not jump when messages get shorter.
		Point newSize = getShell().computeSize(getShell().getBounds().width, SWT.DEFAULT, true);
		Point curSize = getShell().getSize();
		newSize.x = curSize.x;
		newSize.y = curSize.y < newSize.y ? newSize.y : curSize.y;
		getShell().setSize(newSize);
	}

	/**
	 * Create an error line in message text.
	 * 
	 * @param message
	 *            content of message
	 * @return a formated error message
	 */
	private String makeErrorLine(String message) {
		// The trailing "\n" is required by validate(), which adds one character per line when
		// building the style ranges.
		return PREFIX_ERROR + message + "\n";
	}

	/**
	 * Create a warning line in message text.
	 * 
	 * @param message
	 *            content of message
	 * @return a formated warning message
	 */
	private String makeWarningLine(String message) {
		return PREFIX_WARNING + message + "\n";
	}

	/**
	 * Create an info line in message text.
	 * 
	 * @param message
	 *            content of message
	 * @return a formated info message
	 */
	private String makeInfoLine(String message) {
		return PREFIX_INFO + message + "\n";
	}

	/**
	 * Run validation on text fields.
	 * 
	 * @return the error lines if any; otherwise the warning and info lines, or
	 *         the valid message
	 */
	private String checkTextFields() {
		// Besides building messages, this copies widget state into the a* fields, toggles label
		// enablement and edits the pause checkbox text. The getters reflect user edits only after
		// it has run.
		String errors = "";
		String warnings = "";
		String infos = "";

		/* WORKING DIRECTORY PATH */
		String workingDirectory = wWorkingDirectoryText.getText();
		// An empty working directory is allowed: the label is greyed out and the field becomes "".
		if (workingDirectory != null && workingDirectory.length() > 0) {
			wWorkingDirectoryLabel.setEnabled(true);
			File workingDirectoryFile = new File(workingDirectory);
			// isDirectory() is false for a missing path as well, so one error covers both cases.
			if (!workingDirectoryFile.isDirectory()) {
				errors += makeErrorLine("working directory path does not exist or is not a directory.");
			}
			aWorkingDirectory = workingDirectory;
		} else {
			wWorkingDirectoryLabel.setEnabled(false);
			aWorkingDirectory = "";
		}

		/* MANUAL OPTIONS */
		String opts = wOptionsText.getText();
		if (opts != null && opts.length() > 0) {
			wOptionsLabel.setEnabled(true);
			aOptions = opts;
		} else {
			wOptionsLabel.setEnabled(false);
			aOptions = "";
		}

		// Radio states are captured first because the checks below branch on them.
		aOptTraceFileInput = wTraceFileRadioButton.getSelection();
		aOptPipeInput = wPipeInputRadioButton.getSelection();
		aOptTraceServerInput = wTraceServerRadioButton.getSelection();

		if (aOptTraceServerInput) {

			aTraceServerInputType = wTraceServerInputTypeCombo.getText();
			// A COMBIPROBE pipe name goes through the same Windows checks as the pipe source.
			if ("COMBIPROBE".equals(aTraceServerInputType)) { // COMBIPROBE PIPE NAME

				String pipeName = wTraceServerInputText.getText();
				if (pipeName != null && pipeName.length() != 0) {
					// Windows-only checks, applied in order: the name must start with
					// WIN32_PIPE_PREFIX, have a name after it, stay within 256 characters
					// including the prefix, and contain no backslash after the prefix. On other
					// platforms any non-empty name passes.
					if (Platform.OS_WIN32.equals(Platform.getOS())) {
						if (!pipeName.startsWith(WIN32_PIPE_PREFIX)) {
							errors += makeErrorLine("on windows, pipe name must start with \"" + WIN32_PIPE_PREFIX + "\".");
						} else if (pipeName.length() <= WIN32_PIPE_PREFIX.length()) {
							errors += makeErrorLine("on windows, pipe name must must have the following form: \""
																+ WIN32_PIPE_PREFIX + "<name>" + "\".");
						} else if (pipeName.length() > WIN32_MAX_PIPE_NAME_LENGTH) {
							errors += makeErrorLine("pipe name length exceeds maximum length on windows ("
																+ WIN32_MAX_PIPE_NAME_LENGTH + " characters).");
						} else {
							String name = pipeName.substring(WIN32_PIPE_PREFIX.length());
							if (name.contains("\\")) {
								errors += makeErrorLine("backslashs (' \\ ') are forbidden in the name of the pipe after \""
																	+ WIN32_PIPE_PREFIX + "\".");
							}
						}
					}
				} else {
					errors += makeErrorLine("input pipe name cannot be empty.");
					pipeName = "";
				}

				// The name is remembered for COMBIPROBE even when it produced an error, so it
				// survives mode switches.
				setTraceServerInput(aTraceServerInputType, pipeName);
			} else if ("FILE_COMBIPROBE".equals(aTraceServerInputType)
									|| "FILE_TS_STP".equals(aTraceServerInputType)
									|| "FILE_OTHER".equals(aTraceServerInputType)) { // FILE PATHS
				String path = wTraceServerInputText.getText();
				if (path != null && path.length() != 0) {
					File file = new File(path);
					// A relative path is checked against the working directory when one is set,
					// but the path is stored as typed.
					if (!file.isAbsolute() && !aWorkingDirectory.isEmpty()) {
						file = new File(aWorkingDirectory, path);
					}
					if (!file.exists()) {
						errors += makeErrorLine("trace file not found.");
					} else if (!file.isFile()) {
						errors += makeErrorLine("trace file path does not refer to a file.");
					}
				} else {
					errors += makeErrorLine("input file path cannot be empty.");
					path = "";
				}

				setTraceServerInput(aTraceServerInputType, path);

			} else if ("STMPROBE".equals(aTraceServerInputType)) { // STMPROBE HOME

				// The preference holds the name of an environment variable, which is looked up
				// with System.getenv. Each outcome only gives an info or warning line, never an
				// error, so STMPROBE never blocks OK.
				String stmprobeHome = TraceViewerPreferences.getInstance().getTraceServerSTMProbeHome();
				if (stmprobeHome == null || stmprobeHome.isEmpty()) {
					infos += makeInfoLine("STMProbe home is undefined, using default STMProbe driver.");

				} else {
					String stmprobeHomeDir = System.getenv(stmprobeHome);
					if (stmprobeHomeDir == null) {
						warnings += makeWarningLine("STMProbe home variable \"" + stmprobeHome + "\" does not exist"
											+ "! Please check that your preferences are correctly set in Tools > Preferences > TraceViewer > TraceServer.");

					} else {
						File dir = new File(stmprobeHomeDir);
						if (!dir.isDirectory()) {
							warnings += makeWarningLine("STMProbe home dir is not a directory"
												+ "! Please check that your preferences are correctly set in Tools > Preferences > TraceViewer > TraceServer.");
						} else {
							infos += makeInfoLine("STMProbe home is " + stmprobeHome + "=" + "\"" + stmprobeHomeDir
												+ "\"");
						}
					}
				}
			}
			// The status line depends on whether the TraceServer is reported running and on the
			// autolaunch preference. Only manual launch with a stopped server gives a warning; a
			// null manager counts as stopped.
			if (TraceViewerPreferences.getInstance().isTraceServerAutolaunch()) {
				if (iTSProvider != null && iTSProvider.isRunning()) {
					infos += makeInfoLine("TraceServer is up and running.");
				} else {
					infos += makeInfoLine("TraceServer will be started automatically.");
				}
			} else {
				if (iTSProvider != null && iTSProvider.isRunning()) {
					infos += makeInfoLine("TraceServer is up and running.");
				} else {
					warnings += makeWarningLine("TraceServer has to be started manually"
										+ " (for auto-launch go to \"Tools > Preferences... > TraceViewer > "
										+ "Trace Server\" and select \"automatic\" launch policy).");
				}
			}
		}

		aPauseOnStartup = wPauseOnStartupCheckbox.getSelection();
		// Add hint if pause is recommended:
		String pauseLabel = wPauseOnStartupCheckbox.getText();
		int recommendedIndex = pauseLabel.indexOf(SUFFIX_RECOMMENDED);
		// The pause hint is added for file-like inputs (the trace file source or a FILE_*
		// trace-server mode) and removed for live streams (pipe or other trace-server modes). The
		// indexOf test keeps it from being added twice or removed when absent.
		if (aOptPipeInput || (aOptTraceServerInput && !"FILE_COMBIPROBE".equals(aTraceServerInputType))
								&& !"FILE_TS_STP".equals(aTraceServerInputType) && !"FILE_OTHER".equals(aTraceServerInputType)) {
			if (recommendedIndex >= 0) {
				wPauseOnStartupCheckbox.setText(pauseLabel.substring(0, recommendedIndex));
			}
		} else {
			if (recommendedIndex == -1) {
				wPauseOnStartupCheckbox.setText(pauseLabel + SUFFIX_RECOMMENDED);
			}
		}

		/* PIPE INPUT */
		if (aOptPipeInput) {
			// Same Windows pipe-name rules as the COMBIPROBE branch; the result goes to
			// aPipeInput.
			String pipeName = wPipeInputText.getText();
			if (pipeName != null && pipeName.length() != 0) {
				if (Platform.OS_WIN32.equals(Platform.getOS())) {
					if (!pipeName.startsWith(WIN32_PIPE_PREFIX)) {
						errors += makeErrorLine("on windows, pipe name must start with \"" + WIN32_PIPE_PREFIX + "\".");
					} else if (pipeName.length() <= WIN32_PIPE_PREFIX.length()) {
						errors += makeErrorLine("on windows, pipe name must must have the following form: \""
															+ WIN32_PIPE_PREFIX + "<name>" + "\".");
					} else if (pipeName.length() > WIN32_MAX_PIPE_NAME_LENGTH) {
						errors += makeErrorLine("pipe name length exceeds maximum length on windows ("
															+ WIN32_MAX_PIPE_NAME_LENGTH + " characters).");
					} else {
						String name = pipeName.substring(WIN32_PIPE_PREFIX.length());
						if (name.contains("\\")) {
							errors += makeErrorLine("backslashs (' \\ ') are forbidden in the name of the pipe after \""
																+ WIN32_PIPE_PREFIX + "\".");
						}
					}
				}
				aPipeInput = pipeName;
			} else {
				errors += makeErrorLine("input pipe name cannot be empty.");
				aPipeInput = "";
			}
		}

		/* TRACE FILE INPUT */
		if (aOptTraceFileInput) {
			// As for trace-server files, relative paths are checked against the working directory
			// but stored as typed.
			String path = wTraceFileText.getText();
			if (path != null && path.length() != 0) {
				File file = new File(path);
				if (!file.isAbsolute() && !aWorkingDirectory.isEmpty()) {
					file = new File(aWorkingDirectory, path);
				}
				if (!file.exists()) {
					errors += makeErrorLine("trace file not found.");
				} else if (!file.isFile()) {
					errors += makeErrorLine("trace file path does not refer to a file.");
				}
				aTraceFileInput = path;
			} else {
				errors += makeErrorLine("input file path cannot be empty.");
				aTraceFileInput = "";
			}
		}

		// Without the descriptors tab the restored lists are kept untouched, so they are still
		// saved on OK.
		if (wDicoTabComposite != null) {
			aDictionaries.clear();
			for (String item : wDictionariesList.getItems()) {
				aDictionaries.add(item);
			}

			aLists.clear();
			for (String item : wListsList.getItems()) {
				aLists.add(item);
			}
		}

		// Warnings come before infos. Any error replaces both, so the user sees only errors until
		// they are resolved.
		String messages = "";
		if (!warnings.isEmpty()) {
			messages += warnings;
		}
		if (!infos.isEmpty()) {
			messages += infos;
		}

		if (!errors.isEmpty()) {
			return errors;
		} else {
			if (!messages.isEmpty()) {
				return messages;
			} else {
				return VALID_DIALOG_MESSAGE;
			}

		}
	}

	/**
	 * Returns first existing parent directory of the given path.
	 * 
	 * @param inPath
	 *            the path from which parent should be found
	 * @return a {@link File} containing first parent path or {@code null}
	 *         if no parent found.
	 */
	private File getFirstExistingParent(String inPath) {
		// The walk starts at the parent of inPath, not inPath itself, and climbs until a directory
		// exists. For "/data/run1/trace.bin" with only "/data" existing it returns "/data". An
		// existing directory "/data/run1" also yields "/data". Null input, or no existing
		// ancestor, yields null.
		File parent;
		if (inPath != null) {
			for (parent = new File(inPath).getParentFile(); parent != null && !parent.exists(); parent = parent.getParentFile()) {
				// nothing to do
			}
			return parent;
		}
		return null;
	}

	private void setFilterPath(FileDialog inOutDialog, String inPath) {
		// With no existing ancestor the filter path is left unset and the dialog uses its own
		// default start location.
		File parent = getFirstExistingParent(inPath);
		if (parent != null) {
			inOutDialog.setFilterPath(parent.getPath());
		}
	}

	private void setFilterPath(DirectoryDialog inOutDialog, String inPath) {
		// Same as the FileDialog variant; FileDialog and DirectoryDialog each declare their own
		// setFilterPath.
		File parent = getFirstExistingParent(inPath);
		if (parent != null) {
			inOutDialog.setFilterPath(parent.getPath());
		}
	}

	/**
	 * Perform trace server input selection from {@link DirectoryDialog} or {@link FileDialog}.
	 */
	private void handleTraceServerInputBrowse() {
		// The dialog kind follows aTraceServerInputType as of the last validation: a directory
		// chooser for STMPROBE, a trace file chooser for every other mode.
		String s = null;
		if ("STMPROBE".equals(aTraceServerInputType)) {
			DirectoryDialog dialog = new DirectoryDialog(getShell(), SWT.OPEN);
			dialog.setText("Select STMProbe driver directory...");
			// Falls back to the descriptor list, the list files and then the working directory to
			// pick a start folder.
			String filterPath = getTraceInputFilterPath();
			if (filterPath == null) {
				filterPath = findAlternativeFilterPath();
			}
			setFilterPath(dialog, filterPath);
			s = dialog.open();
		} else {
			FileDialog dialog = new FileDialog(getShell(), SWT.OPEN);
			dialog.setText("Select trace file...");
			dialog.setFilterExtensions(new String[] { "*.bin", "*" });
			dialog.setFilterNames(new String[] { "Trace files (*.bin)", "All files" });
			String filterPath = getTraceInputFilterPath();
			if (filterPath == null) {
				filterPath = findAlternativeFilterPath();
			}
			setFilterPath(dialog, filterPath);
			s = dialog.open();
		}
		// A cancelled dialog returns null and leaves the field unchanged; a chosen path fires the
		// modify listener and revalidates.
		if (s != null) {
			wTraceServerInputText.setText(s);
		}
	}

	/**
	 * Perform trace file selection from {@link FileDialog}.
	 */
	private void handleTraceFileBrowse() {
		// The "*.bin" filter comes first and is selected by default, with "All files" as the
		// second choice.
		FileDialog dialog = new FileDialog(getShell(), SWT.OPEN);
		dialog.setText("Select trace file...");
		dialog.setFilterExtensions(new String[] { "*.bin", "*" });
		dialog.setFilterNames(new String[] { "Trace files (*.bin)", "All files" });
		String filterPath = getTraceInputFilterPath();
		if (filterPath == null) {
			filterPath = findAlternativeFilterPath();
		}
		setFilterPath(dialog, filterPath);
		String s = dialog.open();
		if (s != null) {
			wTraceFileText.setText(s);
		}
	}

	/**
	 * Perform working directory selection from {@link DirectoryDialog}.
	 */
	private void handleWorkingDirectoryBrowse() {
		// Starts from the parent of the current working directory when it has one, otherwise from
		// the other known paths.
		DirectoryDialog dialog = new DirectoryDialog(getShell(), SWT.NONE);
		dialog.setText("Select working directory...");
		String filterPath = getWorkingDirFilterPath();
		if (filterPath == null) {
			filterPath = findAlternativeFilterPath();
		}
		setFilterPath(dialog, filterPath);
		String s = dialog.open();
		if (s != null) {
			wWorkingDirectoryText.setText(s);
		}
	}

	/**
	 * Perform help dialog display.
	 */
	private void handleHelpPressed() {
		// Shows the decoder's help text, the same text getOptionsProposals parses for completion.
		DecoderHelpDialog dialog = new DecoderHelpDialog(Utils.getDecoder(), getShell());
		dialog.open();
	}

	/**
	 * Add items to descriptors list with {@link FileDialog}.
	 */
	private void handleDicoBrowse() {
		// SWT.MULTI allows several descriptors to be added in one pass.
		FileDialog dialog = new FileDialog(getShell(), SWT.OPEN | SWT.MULTI);
		dialog.setText("Select descriptor file...");
		dialog.setFilterExtensions(new String[] { "*.xml", "*" });
		dialog.setFilterNames(new String[] { "Dictionaries (*.xml)", "All files" });
		String filterPath = getDictionariesFilterPath();
		if (filterPath == null) {
			filterPath = findAlternativeFilterPath();
		}
		setFilterPath(dialog, filterPath);
		String s = dialog.open();
		if (s != null) {
			// getFileNames returns bare names relative to getFilterPath, so the full path is
			// rebuilt by joining them. Entries already in the list are added again.
			String[] files = dialog.getFileNames();
			for (String file : files) {
				wDictionariesList.add(dialog.getFilterPath() + File.separator + file);
			}
		}
	}

	/**
	 * Perform selection of all items of descriptors list.
	 */
	private void handleDicoSelectAll() {
		wDictionariesList.selectAll();
	}

	/**
	 * Remove selected items or the last item of the list if none is selected.
	 */
	private boolean handleDicoRemove() {
		// Returns whether an entry was removed, so callers revalidate only on change.
		return removeSelectionFromList(wDictionariesList);
	}

	/**
	 * Add items to descriptor lists with {@link FileDialog}.
	 */
	private void handleListsBrowse() {
		// Same multi-selection flow as handleDicoBrowse, for the text files that each list
		// descriptor paths.
		FileDialog dialog = new FileDialog(getShell(), SWT.OPEN | SWT.MULTI);
		dialog.setText("Select an exported descriptors list...");
		dialog.setFilterExtensions(new String[] { "*.txt", "*" });
		dialog.setFilterNames(new String[] { "Text files (*.txt)", "All files" });
		String filterPath = getListsFilterPath();
		if (filterPath == null) {
			filterPath = findAlternativeFilterPath();
		}
		setFilterPath(dialog, filterPath);
		String s = dialog.open();
		if (s != null) {
			String[] files = dialog.getFileNames();
			for (String file : files) {
				wListsList.add(dialog.getFilterPath() + File.separator + file);
			}
		}
	}

	/**
	 * Perform selection of all items of list list.
	 */
	private void handleListsSelectAll() {
		wListsList.selectAll();
	}

	/**
	 * Remove selected items or the last item of the list if none is selected.
	 */
	private boolean handleListsRemove() {
		// Same removal rules as for descriptors, applied to the list files.
		return removeSelectionFromList(wListsList);
	}

	/**
	 * Get filter path for trace file browse file dialog.
	 * 
	 * @return a path to start file dialog from
	 */
	private String getTraceInputFilterPath() {
		// Uses the text of the selected source only; with the pipe source selected, or an empty
		// field, the result is null.
		if (wTraceServerRadioButton.getSelection()) {
			String text = wTraceServerInputText.getText();
			if (!text.isEmpty()) {
				return text;
			}
		} else {
			if (wTraceFileRadioButton.getSelection()) {
				String text = wTraceFileText.getText();
				if (!text.isEmpty()) {
					return text;
				}
			}
		}
		return null;
	}

	/**
	 * Get filter path for working directory browse dir dialog.
	 * 
	 * @return a path to start directory dialog from
	 */
	private String getWorkingDirFilterPath() {
		// Null for an empty field, so callers fall back to findAlternativeFilterPath.
		String text = wWorkingDirectoryText.getText();
		if (!text.isEmpty()) {
			return text;
		}
		return null;
	}

	/**
	 * Get filter path for dictionary browse file dialog.
	 * 
	 * @return a path to start file dialog from
	 */
	private String getDictionariesFilterPath() {
		// The most recently added descriptor is the last item, so the next browse starts near it.
		if (wDicoTabComposite != null) {
			String[] ditems = wDictionariesList.getItems();
			if (ditems.length > 0) {
				return ditems[ditems.length - 1];
			}
		}
		return null;
	}

	/**
	 * Get filter path for list browse file dialog.
	 * 
	 * @return a path to start file dialog from
	 */
	private String getListsFilterPath() {
		// Same as getDictionariesFilterPath, for the list files.
		if (wDicoTabComposite != null) {
			String[] items = wListsList.getItems();
			if (items.length > 0) {
				return items[items.length - 1];
			}
		}
		return null;
	}

	/**
	 * Get some alternative filter path for browsing, trying in turn
	 * {@link #getTraceInputFilterPath()}, {@link #getDictionariesFilterPath()},
	 * {@link #getListsFilterPath()} and {@link #getWorkingDirFilterPath()}.
	 * 
	 * @return a path to start browse file dialog from
	 */
	private String findAlternativeFilterPath() {
		// Returns the first non-null of the trace input, last descriptor, last list file and
		// working directory; null when all are empty.
		String filterPath = getTraceInputFilterPath();
		if (filterPath == null) {
			filterPath = getDictionariesFilterPath();
			if (filterPath == null) {
				filterPath = getListsFilterPath();
				if (filterPath == null) {
					filterPath = getWorkingDirFilterPath();
				}
			}
		}
		return filterPath;
	}

	@Override
	protected void okPressed() {
		// The a* fields already hold the validated values because each edit ran checkTextFields,
		// so they are saved before the dialog closes.
		saveSettings();
		super.okPressed();
	}

	@Override
	protected IDialogSettings getDialogBoundsSettings() {
		// JFace also stores the dialog's size and location through this method, so they land in
		// the same section as the input values.
		return getStaticDialogSettings();
	}

	private void saveSettings() {
		// Unlike the static saveSettings, this writes every per-mode trace-server input, not just
		// the one of the current mode.
		IDialogSettings settings = getDialogBoundsSettings();
		settings.put(K_TRACE_FILE, aTraceFileInput);
		settings.put(K_PIPE_INPUT, aPipeInput);
		settings.put(K_TRACE_SERVER_INPUT_TYPE, aTraceServerInputType);
		settings.put(K_TRACE_SERVER_INPUT_COMBIPROBE, aTraceServerCombiprobeInput);
		settings.put(K_TRACE_SERVER_INPUT_FILE_COMBIPROBE, aTraceServerFileCombiprobeInput);
		settings.put(K_TRACE_SERVER_INPUT_FILE_TS_STP, aTraceServerFileTSSTPInput);
		settings.put(K_TRACE_SERVER_INPUT_FILE_OTHER, aTraceServerFileOtherInput);
		settings.put(K_PAUSE_ON_STARTUP, aPauseOnStartup);
		settings.put(K_OPT_TRACE_FILE, aOptTraceFileInput);
		settings.put(K_OPT_PIPE_INPUT, aOptPipeInput);
		settings.put(K_OPT_TRACE_SERVER, aOptTraceServerInput);
		settings.put(K_OPT_OTHERS, aOptions);
		settings.put(K_WORKING_DIRECTORY, aWorkingDirectory);
		settings.put(K_DICTIONARIES, aDictionaries.toArray(new String[aDictionaries.size()]));
		settings.put(K_LISTS, aLists.toArray(new String[aLists.size()]));
	}

	private void restoreSettings() {

		// Preferences are refreshed first because the dialog reads several of them later, while
		// building widgets and validating.
		TraceViewerPreferences.getInstance().update();
		IDialogSettings settings = getDialogBoundsSettings();
		// Each key overrides the field default only when it is present, so a first opening keeps
		// the defaults declared on the fields.
		String traceFile = settings.get(K_TRACE_FILE);
		if (traceFile != null) {
			aTraceFileInput = traceFile;
		}
		String pipeInput = settings.get(K_PIPE_INPUT);
		if (pipeInput != null) {
			aPipeInput = pipeInput;
		}

		String traceServerInputType = settings.get(K_TRACE_SERVER_INPUT_TYPE);
		if (traceServerInputType != null) {
			// The restored mode is pushed into the combo by initWidgetsValues.
			aTraceServerInputType = traceServerInputType;
		}

		String combiprobeInput = settings.get(K_TRACE_SERVER_INPUT_COMBIPROBE);
		if (combiprobeInput != null) {
			aTraceServerCombiprobeInput = combiprobeInput;
		}

		String fileCombiprobeInput = settings.get(K_TRACE_SERVER_INPUT_FILE_COMBIPROBE);
		if (fileCombiprobeInput != null) {
			aTraceServerFileCombiprobeInput = fileCombiprobeInput;
		}

		String fileTsStpInput = settings.get(K_TRACE_SERVER_INPUT_FILE_TS_STP);
		if (fileTsStpInput != null) {
			aTraceServerFileTSSTPInput = fileTsStpInput;
		}

		String fileOtherInput = settings.get(K_TRACE_SERVER_INPUT_FILE_OTHER);
		if (fileOtherInput != null) {
			aTraceServerFileOtherInput = fileOtherInput;
		}

		String pauseOnStartupStr = settings.get(K_PAUSE_ON_STARTUP);
		if (pauseOnStartupStr != null) {
			aPauseOnStartup = settings.getBoolean(K_PAUSE_ON_STARTUP);
		}
		// The raw string is checked first because getBoolean returns false for a missing key,
		// which would clear the default true of the trace file radio.
		String optTraceFileStr = settings.get(K_OPT_TRACE_FILE);
		if (optTraceFileStr != null) {
			aOptTraceFileInput = settings.getBoolean(K_OPT_TRACE_FILE);
		}
		String optPipeInputStr = settings.get(K_OPT_PIPE_INPUT);
		if (optPipeInputStr != null) {
			aOptPipeInput = settings.getBoolean(K_OPT_PIPE_INPUT);
		}
		String optTraceServerStr = settings.get(K_OPT_TRACE_SERVER);
		if (optTraceServerStr != null) {
			aOptTraceServerInput = settings.getBoolean(K_OPT_TRACE_SERVER);
		}
		String opts = settings.get(K_OPT_OTHERS);
		if (opts != null) {
			aOptions = opts;
		}
		String workingDirectory = settings.get(K_WORKING_DIRECTORY);
		if (workingDirectory != null) {
			aWorkingDirectory = workingDirectory;
		}
		// Stored arrays replace the lists completely; with no stored array the lists stay empty.
		String[] dicoList = settings.getArray(K_DICTIONARIES);
		if (dicoList != null) {
			aDictionaries.clear();
			for (String dico : dicoList) {
				aDictionaries.add(dico);
			}
		}
		String[] listsList = settings.getArray(K_LISTS);
		if (listsList != null) {
			aLists.clear();
			for (String list : listsList) {
				aLists.add(list);
			}
		}
	}

	/**
	 * Get trace file input string.
	 * 
	 * @return trace file input name
	 */
	public String getTraceFileInput() {
		// Reflects the field as of the last validation, or the restored value if validation never
		// ran.
		return aTraceFileInput;
	}

	/**
	 * Get pipe input string.
	 * 
	 * @return pipe input name
	 */
	public String getPipeInput() {
		// Holds the pipe name typed in the pipe row as of the last validation.
		return aPipeInput;
	}

	/**
	 * returns the current trace server input type.
	 * 
	 * @return the current trace server input type.
	 */
	public final String getTraceServerInputType() {
		// The mode as read from the combo at the last validation while the trace-server source was
		// selected.
		return aTraceServerInputType;
	}

	/**
	 * returns the current trace server input.
	 * 
	 * @return the current trace server input.
	 */

	public final String getTraceServerInput() {
		// For STMPROBE this returns the environment variable name from preferences, not a
		// directory.
		return getTraceServerInput(aTraceServerInputType);
	}

	/**
	 * Returns the list of current selected XML descriptors.
	 * 
	 * @return the list of current selected XML descriptors
	 */
	public List<String> getDictionaries() {
		// Returns the internal list itself, so changes made by the caller alter what the dialog
		// saves.
		return aDictionaries;
	}

	/**
	 * Return the list of current selected exportation lists.
	 * 
	 * @return the list of current selected exportation lists
	 */
	public List<String> getLists() {
		// Like getDictionaries, the live internal list of descriptor list files.
		return aLists;
	}

	/**
	 * Return true if pause should be activated on startup.
	 * 
	 * @return pause on startup setting
	 */
	public boolean isPauseOnStartup() {
		// The checkbox state captured by checkTextFields.
		return aPauseOnStartup;
	}

	/**
	 * Returns true if pipe input option is on.
	 * 
	 * @return true if pipe input option is on.
	 */
	public boolean isOptPipeInput() {
		// True when the pipe source was selected at the last validation.
		return aOptPipeInput;
	}

	/**
	 * Returns true if trace server input option is on.
	 * 
	 * @return true if trace server input option is on.
	 */
	public boolean isOptTraceServerInput() {
		// True when the trace-server source was selected at the last validation.
		return aOptTraceServerInput;
	}

	/**
	 * Getter for manual options string set by user.
	 * 
	 * @return manual options string
	 */
	public String getOptions() {
		// The option text as typed, never parsed or checked by this dialog; "" when empty.
		return aOptions;
	}

	/**
	 * Getter for String path that is intended to be used as decoder working
	 * directory.
	 * 
	 * @return the current working directory
	 */
	public String getWorkingDirectory() {
		// Either "" or a path that was checked by isDirectory() at the last validation.
		return aWorkingDirectory;
	}
}
