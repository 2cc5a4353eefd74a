/*
 * Builds a tabbed SWT search dialog with General, OST and MTT tabs that collect trace-filter
 * criteria, each criterion paired with a toggle button that negates it. Values move in three
 * stages: the constructor fills the a-prefixed attributes from defaults and saved settings,
 * initWidgetsValues copies them into the widgets, and every widget change runs validate. validate
 * reads the widgets back through checkTextFields, rebuilds the coloured Info text and enables OK
 * only when no line is an error. okPressed saves the attributes, and the public getters hand them
 * to the caller, several of them returning empty defaults unless the general type matches. A
 * background job reads MTT user component labels from the repository once the MTT tab is selected.
 */
package com.st.trace.viewer.core.dialogs;

import com.st.trace.ost.dictionary.model.DicoComponent;
import com.st.trace.ost.dictionary.model.DicoGroup;
import com.st.trace.ost.dictionary.model.DicoTraceDictionary;
import com.st.trace.viewer.core.Activator;
import com.st.trace.viewer.core.data.persistence.DBPersistentRepository;
import com.st.trace.viewer.core.extensions.TraceViewerExtensionRegistry;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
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
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * The search dialog.
 */
public class SearchDialog extends CustomTitleAreaDialog {

	/**
	 * Job collecting the labels of the MTT user-defined components from the repository.
	 */
	final static class MTTUserComponentsJob extends Job {

		/**
		 * Supplies the JDBC connection that run() queries.
		 */
		private final DBPersistentRepository repository;
		/**
		 * Shared between run() and canceling(), which the Job framework may call from another
		 * thread on a cancel request; it is null until run() first executes, so a cancel before
		 * then closes nothing.
		 */
		private Statement statement = null;

		// Results.
		Map<Integer, String> userComponents;

		// Target combo that will contain the results.
		Combo combo;

		/**
		 * The result map starts empty and only run() fills it; the combo is not set here and is
		 * supplied through setCombo, which the MTT tab listener calls just before scheduling.
		 */
		public MTTUserComponentsJob(DBPersistentRepository repository) {
			super("Collecting MTT user-defined components...");
			this.repository = repository;
			this.userComponents = new HashMap<Integer, String>();
			// A system job, so the Eclipse progress views do not show it by default.
			setSystem(true);
		}

		/**
		 * Reads every distinct id and name pair with a non-null name into userComponents, then
		 * posts a runnable built on this job to the display thread. A cancel request stops the row
		 * loop early, yet what was read is still posted and OK is returned. An SQLException is
		 * logged, the statement is closed and CANCEL_STATUS is returned without posting anything.
		 */
		@Override
		protected IStatus run(IProgressMonitor monitor) {

			try {
				// Query the repository.
				statement = repository.getConnection().createStatement();
				StringBuilder sb = new StringBuilder();
				// The resulting text is SELECT DISTINCT followed by the id column, a comma, the
				// name column, FROM SocketData and a NOT NULL test on the name column, with both
				// column names taken from DBPersistentRepository.getName.
				sb.append("SELECT DISTINCT ").                               //
					append(DBPersistentRepository.getName(DBPersistentRepository.DB_IDX_MTT_COMPID)). //
					append(", ").                                            //
					append(DBPersistentRepository.getName(DBPersistentRepository.DB_IDX_MTT_COMPNAME)). //
					append(" FROM SocketData WHERE ").                       //
					append(DBPersistentRepository.getName(DBPersistentRepository.DB_IDX_MTT_COMPNAME)). //
					append(" IS NOT NULL;");
				ResultSet rs = statement.executeQuery(sb.toString());
				// Cancellation is checked once per row, so a long result set can be abandoned
				// between rows while the rows already read stay in the map.
				while (rs.next() && monitor.isCanceled() == false) {
					// Columns are read by position in the SELECT order: 1 is the integer id, 2 the
					// label; a repeated id overwrites the label stored for it earlier.
					int id = rs.getInt(1);
					String label = rs.getString(2);
					userComponents.put(id, label);
				}
				// On the success path both resources are closed here, before the results are
				// posted.
				rs.close();
				statement.close();
			} catch (SQLException e) {
				Activator.getDefault().logCaughtException(e);
				// closes the statement, and with it its result set
				canceling();
				// CANCEL_STATUS is still a non-null result, so the MTT tab listener's getResult()
				// check does not schedule the job again after a failed query.
				return Status.CANCEL_STATUS;
			}

			// Fill the combo box asynchronously.
			PlatformUI.getWorkbench().getDisplay().asyncExec(new MTTUserComponentsRunnable(this));

			// Returned even when a cancel cut the loop short.
			return Status.OK_STATUS;
		}

		/**
		 * Only closes the shared statement when one exists, logging rather than throwing any
		 * SQLException; run() also calls it from its catch block.
		 */
		@Override
		protected void canceling() {
			if (statement != null) {
				try {
					statement.close();
				} catch (SQLException e) {
					Activator.getDefault().logCaughtException(e);
				}
			}
		}

		/**
		 * run() itself never reads this field.
		 */
		public void setCombo(Combo combo) {
			this.combo = combo;
		}
	}

	/**
	 * Returns the integer corresponding to the given MTT search component.
	 *
	 * @param mttSearchComponent The MTT search component label, "[0x%08x] name", its characters 1 to 10 are decoded.
	 * @return The integer, or null if it cannot be decoded.
	 */
	public final static Long mttSearchComponent2Int(String mttSearchComponent) {

		// Stays null unless the label decodes.
		Long ret = null;

		try {
			// Strings shorter than 11 characters, including the empty MTT_COMPNAME_UNDEF, return
			// null without anything being logged.
			if (mttSearchComponent.length() < 11) {
				return ret;
			}
			// Example: "[0x0000002a] foo" is 16 characters long, so characters 1 to 10 give
			// "0x0000002a".
			String idStr = mttSearchComponent.substring(1, 11);
			// Long.decode reads the 0x prefix as hexadecimal, so the example above yields 42; a
			// span it rejects throws and is logged, and a null argument fails at length() and
			// lands in the same catch.
			ret = Long.decode(idStr);
		} catch (Exception e) {
			Activator.getDefault().logCaughtException(e);
			return null;
		}

		return ret;
	}

	/**
	 * Passed to setMinimumSize in create(), so the shell cannot be resized below 450 by 250
	 * pixels.
	 */
	private static final Point SHELL_MIN_SIZE = new Point(450, 250);

	/**
	 * validate() picks the colour of each message line by which of these prefixes the line starts
	 * with.
	 */
	private static final String PREFIX_INFO     = "INFO: ";
	private static final String PREFIX_WARNING  = "WARNING: ";
	private static final String PREFIX_ERROR    = "ERROR: ";
	/**
	 * Shown when no criterion is set; its INFO prefix leaves the OK button enabled.
	 */
	private static final String VALID_DIALOG_MESSAGE = PREFIX_INFO + "Select all\n";
	/**
	 * A null background in a StyleRange leaves the widget's own background, which createDialogArea
	 * sets to the shell's.
	 */
	private static final Color INFO_COLOR    = null;   // Keep OS color as background color.
	/**
	 * Applied to any message line that starts with none of the three prefixes.
	 */
	private static final Color VALID_COLOR   = new Color(null, 0, 200, 40);
	private static final Color WARNING_COLOR = new Color(null, 240, 180, 40);
	/**
	 * A line in this colour also disables the OK button.
	 */
	private static final Color ERROR_COLOR   = new Color(null, 240, 100, 100);

	/**
	 * Shared zero-length arrays that stand for an unset list criterion; the getters can return
	 * them directly.
	 */
	public final static int[] EMPTY_INTS = new int[] { };
	public final static long[] EMPTY_UINTS = new long[] { };

	/**
	 * Button id of the Clear button created in createButtonBar, whose listener calls reset().
	 */
	public final static int CLEAR_ID = 1025;

	public final static String CLEAR_LABEL = "Clear";

	// Dialog title
    protected final static String DIALOG_TITLE_GENERAL = "General Criteria";

    // Dialog message
    protected final static String DIALOG_MESSAGE_GENERAL = "Set general criteria such as master, channel or text contained in decoded payload.";

    // Dialog title
    protected final static String DIALOG_TITLE_OST = "OST Criteria";

    // Dialog message
    protected final static String DIALOG_MESSAGE_OST = "Set some criteria specific to OST frames. Available only when \"OST\" is selected as type in the \"General\" tab.";

    // Dialog title
    protected final static String DIALOG_TITLE_MTT = "MTT Criteria";

    // Dialog message
    protected final static String DIALOG_MESSAGE_MTT = "Set criteria specific to MTT frames. Available only when \"MTT\" is selected as type in the \"General\" tab.";

    /**
     * Labels for the general type combo; the empty string means no type filter and sorts first in
     * SEARCH_TYPE_ITEMS.
     */
    public static final String TYPE_STRING_UNDEF   = "";
    public static final String TYPE_STRING_OST     = "OST";
    public static final String TYPE_STRING_NMF     = "NMF";
    public static final String TYPE_STRING_CTDT    = "CTDT";
    public static final String TYPE_STRING_ASCII   = "ASCII";
    public static final String TYPE_STRING_KPT     = "KPT";
    public static final String TYPE_STRING_MTT     = "MTT";
    public static final String TYPE_STRING_WARNING = "WARNING";
    public static final String TYPE_STRING_CBOX    = "CBOX";
    public static final String TYPE_STRING_PRCMU   = "PRCMU";
    public static final String TYPE_STRING_SBAG    = "SBAG";
	public static final String TYPE_STRING_UNKNOWN = "UNKNOWN";

    /**
     * Subtype labels for the OST type combo; the empty entry means any subtype.
     */
    public static final String OST_TYPENAME_SYMBIAN = "SYMBIAN";
    public static final String OST_TYPENAME_ASCII   = "ASCII";
    public static final String OST_TYPENAME_USER    = "USER";
    public static final String OST_TYPENAME_UNDEF    = "";

    /**
     * Empty strings mean no MTT filter; the MTT getters return these when the general type is not
     * MTT.
     */
    public static final String MTT_COMPNAME_USER  = "USER";
    public static final String MTT_COMPNAME_UNDEF = "";
    public static final String MTT_CMDNAME_UNDEF  = "";
    public static final String MTT_TARGETNAME_UNDEF = "";

    /**
     * Filled once, when the class is loaded, from the extension registry's supported trace type
     * ids, so the type combo offers only the types registered at that moment.
     */
    private static String[] SEARCH_TYPE_ITEMS = null;
    static {
    	// The set drops repeated names, and the empty entry goes in first so the no-type choice is
    	// always offered.
    	Set<String> searchTypeItems = new LinkedHashSet<String>();
    	searchTypeItems.add(TYPE_STRING_UNDEF);
    	Iterator<Integer> iterator = TraceViewerExtensionRegistry.getInstance().getSupportedTypes().iterator();
    	while (iterator.hasNext()) {
    		Integer typeId = iterator.next();
    		// Map the supported trace type ids to their search type names.
    		switch (typeId) {
			// Ids 11, 12 and 13 all yield the single OST entry; ids without a case here add
			// nothing to the combo.
			case 11:
			case 12:
			case 13:
				if (!searchTypeItems.contains(TYPE_STRING_OST)) {
					searchTypeItems.add(TYPE_STRING_OST);
				}
				break;
			case 7:
				searchTypeItems.add(TYPE_STRING_CBOX);
				break;
			case 5:
				searchTypeItems.add(TYPE_STRING_NMF);
				break;
			case 10:
				searchTypeItems.add(TYPE_STRING_KPT);
				break;
			case 15:
				searchTypeItems.add(TYPE_STRING_CTDT);
				break;
			case 6:
				searchTypeItems.add(TYPE_STRING_ASCII);
				break;
			case 8:
				searchTypeItems.add(TYPE_STRING_PRCMU);
				break;
			case 14:
				searchTypeItems.add(TYPE_STRING_MTT);
				break;
			case 1:
				searchTypeItems.add(TYPE_STRING_WARNING);
				break;
			case 4:
				searchTypeItems.add(TYPE_STRING_UNKNOWN);
				break;
			}
    	}
        // Sorting puts the empty string first, so index 0 of the combo is the no-type choice
        // whatever order the registry returned.
        SEARCH_TYPE_ITEMS = searchTypeItems.toArray(new String[searchTypeItems.size()]);
        Arrays.sort(SEARCH_TYPE_ITEMS);
    }
    /**
     * Sorted below to "", "ASCII", "SYMBIAN", "USER"; resetAttributes relies on index 0 being the
     * empty entry.
     */
    private static final String[] OST_SEARCH_TYPE_ITEMS = new String[] {
       OST_TYPENAME_UNDEF, OST_TYPENAME_ASCII, OST_TYPENAME_SYMBIAN, OST_TYPENAME_USER
    };
    static {
        Arrays.sort(OST_SEARCH_TYPE_ITEMS);
    }
    /**
     * After sorting, index 0 is the empty MTT_CMDNAME_UNDEF entry, which resetAttributes uses as
     * the default and checkTextFields treats as no command filter.
     */
    private static final String[] MTT_SEARCH_COMMAND_ITEMS = new String[] {
        MTT_CMDNAME_UNDEF, "CONF", "GET_CFILT", "GET_CNAME", "META", "RAW", "START", "STOP", "TRACE", "VERSION"
    };
    static {
        Arrays.sort(MTT_SEARCH_COMMAND_ITEMS);
    }

     /**
      * Each label uses %04x followed by a literal xxxx, so 0x8001L formats as "[0x8001xxxx] OS21".
      * Sorting gives "", "USER" and then the bracketed labels, because U sorts before the bracket
      * character; index 0, the empty entry, is the default used by resetAttributes and
      * getMttSearchPComponent.
      */
     private static final String[] MTT_SEARCH_PREDEF_COMPONENTS_ITEMS = new String[] {
        MTT_COMPNAME_UNDEF, MTT_COMPNAME_USER,
    	String.format("[0x%04xxxxx] ", 0x8001L) + "OS21",
    	String.format("[0x%04xxxxx] ", 0x8002L) + "XP70",
    	String.format("[0x%04xxxxx] ", 0x8004L) + "KPT",
    	String.format("[0x%04xxxxx] ", 0x8008L) + "STAPI",
    	String.format("[0x%04xxxxx] ", 0x8010L) + "STKPI"
    };
    static {
        Arrays.sort(MTT_SEARCH_PREDEF_COMPONENTS_ITEMS);
    }

    /**
     * Plain string order sorts these to "", "ARM0", "ARM1", "CTL", "ST231", "ST40", "XP70", so
     * ST231 precedes ST40.
     */
    private static final String[] MTT_SEARCH_TARGET_ITEMS = new String[] {
            MTT_TARGETNAME_UNDEF, "ARM0", "ARM1", "ST40", "ST231", "XP70", "CTL"
        };
        static {
            Arrays.sort(MTT_SEARCH_TARGET_ITEMS);
        }

    // Settings keys.
	private static final String K_SEARCH_CPUS_NOT     = "SearchCpusNot";
	/**
	 * Keys of the negation flags in the settings section; saveSettings writes them as booleans and
	 * restoreSettings applies each only when present, so a missing key keeps the reset default.
	 */
	private static final String K_SEARCH_CHANNELS_NOT = "SearchChannelsNot";
	private static final String K_SEARCH_TYPE_NOT = "SearchTypeNot";
	private static final String K_SEARCH_OST_TYPE_NOT = "OstSearchTypeNot";
	private static final String K_SEARCH_OST_COMPONENT_NOT = "OstSearchComponentNot";
	private static final String K_SEARCH_OST_GROUP_NOT = "OstSearchGroupNot";
	private static final String K_SEARCH_OST_BTR_COREIDS_NOT = "OstSearchBTRCoreIdNot";
	private static final String K_SEARCH_OST_BTR_CTXIDS_NOT = "OstSearchBTRCtxIdNot";
	private static final String K_SEARCH_OST_BTR_PARENTHANDLES_NOT = "OstSearchBTRParentHandleNot";
	private static final String K_SEARCH_OST_BTR_COMPONENTHANDLES_NOT = "OstSearchBTRComponentHandleNot";
	private static final String K_SEARCH_MTT_CMD_NOT = "MttSearchCommandNot";
	private static final String K_SEARCH_MTT_TARGET_NOT = "MttSearchTargetNot";
	private static final String K_SEARCH_MTT_PCOMPONENT_NOT = "MttSearchPComponentNot";
	private static final String K_SEARCH_MTT_COMPONENT_NOT = "MttSearchComponentNot";
	private static final String K_SEARCH_MTT_HINT_NOT = "MttSearchHintNot";
	private static final String K_SEARCH_MTT_LEVEL_NOT = "MttSearchLevelNot";
	private static final String K_SEARCH_STRING_NOT = "SearchStringNot";

	/**
	 * Keys of the criteria values; lists are stored as comma-separated text from array2String, ids
	 * and the mask as longs.
	 */
	private static final String K_SEARCH_CPUS = "SearchCpus";
	private static final String K_SEARCH_CHANNELS = "SearchChannels";
	private static final String K_SEARCH_TYPE = "SearchType";
	private static final String K_SEARCH_OST_TYPE = "OSTSearchType";
	private static final String K_SEARCH_OST_COMPONENT = "OSTSearchComponent";
	private static final String K_SEARCH_OST_GROUP = "OSTSearchGroup";
	private static final String K_SEARCH_OST_BTR_COREIDS = "OSTSearchBTRCoreIds";
	private static final String K_SEARCH_OST_BTR_CTXIDS = "OSTSearchBTRCtxIds";
	private static final String K_SEARCH_OST_BTR_PARENTHANDLES = "OSTSearchBTRParentHandles";
	private static final String K_SEARCH_OST_BTR_COMPONENTHANDLES = "OSTSearchBTRComponentHandles";
	private static final String K_SEARCH_MTT_CMD = "MTTSearchCommand";
	private static final String K_SEARCH_MTT_TARGET = "MTTSearchTarget";
	private static final String K_SEARCH_MTT_PCOMPONENT = "MTTSearchPComponent";
	private static final String K_SEARCH_MTT_COMPONENT = "MTTSearchComponent";
	private static final String K_SEARCH_MTT_HINT = "MTTSearchHint";
	private static final String K_SEARCH_MTT_LEVEL_MASK = "MTTSearchLevelMask";
	private static final String K_SEARCH_STRING = "SearchString";
	private static final String K_CASE_SENSITIVE = "CaseSensitive";
	/**
	 * Lets initWidgetsValues reopen the tab that was selected when OK was last pressed.
	 */
	private static final String K_SEARCH_TAB_INDEX = "SearchTabIndex";

	// User data from the GUI.

	private String aMessages;
	/**
	 * The a-prefixed attributes hold the values last read by checkTextFields or restored from
	 * settings; the public getters return these, never the live widgets.
	 */
	private int    aSearchTabIndex;
	private boolean aSearchTypeNot;
	private boolean aSearchCpusNot;
	private boolean aSearchChannelsNot;
	private boolean aSearchStringNot;
	private boolean aOstSearchTypeNot;
	private boolean aOstSearchComponentNot;
	private boolean aOstSearchGroupNot;
	private boolean aOstSearchBTRCoreIdNot;
	private boolean aOstSearchBTRCtxIdNot;
	private boolean aOstSearchBTRParentHandleNot;
	private boolean aOstSearchBTRComponentHandleNot;
	private boolean aMttSearchCommandNot;
	private boolean aMttSearchTargetNot;
	private boolean aMttSearchPComponentNot;
	private boolean aMttSearchComponentNot;
	private boolean aMttSearchHintNot;
	private boolean aMttSearchLevelNot;

	/**
	 * -1 in the long id and mask fields, and empty arrays or strings elsewhere, mean that
	 * criterion is not set.
	 */
	private int[] aSearchCpus;
	private int[] aSearchChannels;
	private String aSearchType;
	private String aSearchString;
	private boolean aCaseSensitive;
	private String aOstSearchType;
	/**
	 * Dictionary id of the chosen OST component, found through the combo's name-to-id data, or -1
	 * when none is chosen.
	 */
	private long   aOstSearchComponent;
	private long   aOstSearchGroup;
	private int[]  aOstSearchBTRCoreIds;
	private long[] aOstSearchBTRCtxIds;
	private long[] aOstSearchBTRParentHandles;
	private long[] aOstSearchBTRComponentHandles;
	private String aMttSearchCommand;
	private String aMttSearchTarget;
	private String aMttSearchPComponent;
	private String aMttSearchComponent;
	private String aMttSearchHint;
	/**
	 * checkTextFields leaves either -1 for no mask or a value from 0 to 0xFFFFFFFF here.
	 */
	private long   aMttSearchLevelMask;

	// Dialog widgets.

	private TabFolder wTabFolder;
	/**
	 * The tab listener compares event items with these by identity to choose the title; the OST
	 * and MTT items stay null when those trace types are not supported.
	 */
	private TabItem   wGeneralTabItem;
	private TabItem   wOSTTabItem;
	private TabItem   wMTTTabItem;

	private Composite wDialogAreaComposite;
	private Composite wTopComposite;
	private Composite wGeneralTabComposite;
	private Composite wOSTTabComposite;
	private Composite wMTTTabComposite;

	/**
	 * The OST and MTT composites double as flags: null means that tab was not built, and each
	 * method that touches the tab's widgets checks them first.
	 */
	private Composite  wSearchGroup;
	private Composite  wOSTSearchComposite;
	private Composite  wMTTSearchComposite;

	private StyledText wSearchCpusText;
	private StyledText wSearchChannelsText;
	private Combo      wSearchTypeCombo;
	private StyledText wSearchStringText;
	private Button     wCaseSensitiveCheckbox;

	private Combo      wOstSearchTypeCombo;
	private Combo      wOstSearchComponentCombo;
	private Combo      wOstSearchGroupCombo;
	private Text       wOstSearchBTRCoreIdText;
	private Text       wOstSearchBTRCtxIdText;
	private Text       wOstSearchBTRParentHandleText;
	private Text       wOstSearchBTRComponentHandleText;

	private Combo      wMttSearchCommandCombo;
	private Combo      wMttSearchTargetCombo;
	private Combo      wMttSearchPComponentCombo;
	private Combo      wMttSearchComponentCombo;
	private Text       wMttSearchHintText;
	private Text       wMttSearchLevelMaskText;

	/**
	 * Toggle buttons that act as the criterion labels; a pressed button negates its criterion, and
	 * updateNOTToggleButton prefixes its text with an exclamation mark.
	 */
	private Button wSearchTypeButton;
	private Button wSearchCpusButton;
	private Button wSearchChannelsButton;
	private Button wSearchStringButton;

	private Button wOstSearchTypeButton;
	private Button wOstSearchComponentButton;
	private Button wOstSearchGroupButton;
	private Button wOstSearchBTRCoreIdButton;
	private Button wOstSearchBTRCtxIdButton;
	private Button wOstSearchBTRParentHandleButton;
	private Button wOstSearchBTRComponentHandleButton;

	private Button wMttSearchCommandButton;
	private Button wMttSearchTargetButton;
	private Button wMttSearchPComponentButton;
	private Button wMttSearchComponentButton;
	private Button wMttSearchHintButton;
	private Button wMttSearchLevelMaskButton;

	/**
	 * Read-only text showing aMessages, one coloured line per criterion or error.
	 */
	private StyledText wMessageText;

	// Data from the repository.

	private Map<Long, DicoComponent> iComponents = new TreeMap<Long, DicoComponent>();
	/**
	 * Both maps are keyed by dictionary id and kept sorted, so an id defined in several
	 * dictionaries keeps whichever entry was collected last.
	 */
	private Map<Long, DicoGroup>     iGroups = new TreeMap<Long, DicoGroup>();
	/**
	 * Combo items built from the names in the maps plus a leading empty entry, then sorted.
	 */
	private String[] iOstComponentItems;
	private String[] iOstGroupItems;

	/** If true, any changes in GUI do not trigger a parameters validation. */
	private boolean iDisableValidation = false;

	/** Job collecting the labels of the MTT user-defined components from the repository. */
	private MTTUserComponentsJob iMTTUserCompJob;

	/**
	 * Constructor.
	 *
	 * @param parentShell The parent shell, can be null.
	 * @param repository The repository.
	 */
	public SearchDialog(Shell parentShell, DBPersistentRepository repository) {
		super(parentShell);

		// Created here but scheduled only when the user selects the MTT tab.
		iMTTUserCompJob = new MTTUserComponentsJob(repository);

		// Must run before createDialogArea, which fills the OST combos from these maps and item
		// arrays.
		collectDictionariesData(repository.getDictionaries());

		// Defaults first and saved settings on top, so a key missing from the settings keeps its
		// default; no widget exists yet, and initWidgetsValues fills them later.
		resetAttributes();
		restoreSettings();
	}

	/**
	 * Resets all internal attributes.
	 */
	private void resetAttributes() {
		// Touches attributes only; the widgets change when initWidgetsValues copies these values,
		// as reset() does next.
		this.aMessages = "";
		this.aSearchTabIndex = 0;
		this.aSearchTypeNot = false;
		this.aSearchCpusNot = false;
		this.aSearchChannelsNot = false;
		this.aSearchStringNot = false;
		this.aOstSearchTypeNot = false;
		this.aOstSearchComponentNot = false;
		this.aOstSearchGroupNot = false;
		this.aOstSearchBTRCoreIdNot = false;
		this.aOstSearchBTRCtxIdNot = false;
		this.aOstSearchBTRParentHandleNot = false;
		this.aOstSearchBTRComponentHandleNot = false;
		this.aMttSearchCommandNot = false;
		this.aMttSearchTargetNot = false;
		this.aMttSearchPComponentNot = false;
		this.aMttSearchComponentNot = false;
		this.aMttSearchHintNot = false;
		this.aMttSearchLevelNot = false;

		this.aSearchCpus = EMPTY_INTS;
		this.aSearchChannels = EMPTY_INTS;
		this.aSearchType = TYPE_STRING_UNDEF;
		this.aSearchString = "";
		this.aCaseSensitive = false;
		// Index 0 of each sorted item array is its empty entry, so these defaults select no
		// filter.
		this.aOstSearchType = OST_SEARCH_TYPE_ITEMS[0];
		// -1 matches no dictionary entry, so initWidgetsValues shows the empty combo item.
		this.aOstSearchComponent = -1;
		this.aOstSearchGroup = -1;
		this.aOstSearchBTRCoreIds = EMPTY_INTS;
		this.aOstSearchBTRCtxIds = EMPTY_UINTS;
		this.aOstSearchBTRParentHandles = EMPTY_UINTS;
		this.aOstSearchBTRComponentHandles = EMPTY_UINTS;
		this.aMttSearchCommand = MTT_SEARCH_COMMAND_ITEMS[0];
		this.aMttSearchTarget = MTT_SEARCH_TARGET_ITEMS[0];
		this.aMttSearchPComponent = MTT_SEARCH_PREDEF_COMPONENTS_ITEMS[0];
		this.aMttSearchComponent = MTT_COMPNAME_UNDEF;
		this.aMttSearchHint = "";
		// -1 makes mask322String show an empty mask field.
		this.aMttSearchLevelMask = -1;
	}

	/**
	 * Reset the dialog's inputs, including text views.
	 */
	public void reset() {
		// The order matters: attributes first, then widgets with validation suppressed, then a
		// single validate() to rebuild messages and the OK state. The Clear button calls this, and
		// saved settings stay as they are until OK is pressed.
		resetAttributes();
		initWidgetsValues();
		validate();
	}

	/**
	 * Collect data of interest from the dictionaries.
	 */
	private void collectDictionariesData(Map<Long, DicoTraceDictionary> dictionaries) {
		// Components and groups of every dictionary are merged into iComponents and iGroups; a
		// repeated id overwrites the earlier entry.
		for (DicoTraceDictionary dictionary : dictionaries.values()) {
			for (DicoComponent component : dictionary.getComponents().values()) {
				iComponents.put(component.getId(), component);
				for (DicoGroup group : component.getGroups().values()) {
					iGroups.put(group.getId(), group);
				}
			}
		}
		// One slot more than the map holds, for the leading empty item. Example: components 5
		// "Net" and 2 "Audio" fill the array as "", "Audio", "Net" in id order, and sorting keeps
		// the empty string first because it sorts before every other string.
		iOstComponentItems = new String[iComponents.size()+1];
		int i = 0;
		iOstComponentItems[i++] = "";
		for (DicoComponent component : iComponents.values()) {
			iOstComponentItems[i++] = component.getName();
		}
		Arrays.sort(iOstComponentItems);
		// Group items are built the same way, empty entry first.
		iOstGroupItems = new String[iGroups.size()+1];
		i = 0;
		iOstGroupItems[i++] = "";
		for (DicoGroup group : iGroups.values()) {
			iOstGroupItems[i++] = group.getName();
		}
		Arrays.sort(iOstGroupItems);
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Search...");
	}

	@Override
	public void create() {
		super.create();
		// Needs the shell, which exists only after super.create().
		getShell().setMinimumSize(SHELL_MIN_SIZE);

		// The first validation happens here rather than in createDialogArea because validate()
		// fetches the OK button, which exists only once the whole dialog, button bar included, has
		// been created.
		validate();
	}

	@Override
	protected Control createDialogArea(Composite parent) {

		// The superclass area contains everything, but wTopComposite is what this method returns.
		wDialogAreaComposite = (Composite) super.createDialogArea(parent);

		wTopComposite = new Composite(wDialogAreaComposite, SWT.NONE);
		{
			GridData layoutData = new GridData(GridData.FILL, GridData.FILL, true, true, 1, 1);
			wTopComposite.setLayoutData(layoutData);

			GridLayout layout = new GridLayout(1, false);
			wTopComposite.setLayout(layout);
		}

		// Tabs are added in the order General, OST, MTT and unsupported ones are skipped, so a tab
		// index depends on which trace types the registry supports.
		wTabFolder = new TabFolder (wTopComposite, SWT.TOP);
		{
			GridData layoutData = new GridData(GridData.FILL, GridData.FILL, true, true, 1, 1);
			wTabFolder.setLayoutData(layoutData);
		}

		{
			wGeneralTabComposite = new Composite(wTabFolder, SWT.NONE);
			{
				GridLayout layout = new GridLayout(1, false);
				wGeneralTabComposite.setLayout(layout);
			}

			wGeneralTabItem = new TabItem(wTabFolder, SWT.NONE);
			wGeneralTabItem.setText("General");
			wGeneralTabItem.setToolTipText("General search criteria");
			wGeneralTabItem.setControl(wGeneralTabComposite);
		}

		// According to installed plug-ins.
		if (TraceViewerExtensionRegistry.getInstance().isSupportedOST() == true) {
			// Built only when the registry supports OST; later code tests the OST composites for
			// null instead of asking the registry again.
			wOSTTabComposite = new Composite(wTabFolder, SWT.NONE);
			{
				GridLayout layout = new GridLayout(1, false);
				wOSTTabComposite.setLayout(layout);
			}

			wOSTTabItem = new TabItem(wTabFolder, SWT.NONE);
			wOSTTabItem.setText("OST");
			wOSTTabItem.setToolTipText("OST specific search criteria");
			wOSTTabItem.setControl(wOSTTabComposite);
		}
		if (TraceViewerExtensionRegistry.getInstance().isSupportedMTT() == true) {
			wMTTTabComposite = new Composite(wTabFolder, SWT.NONE);
			{
				GridLayout layout = new GridLayout(1, false);
				wMTTTabComposite.setLayout(layout);
			}

			wMTTTabItem = new TabItem(wTabFolder, SWT.NONE);
			wMTTTabItem.setText("MTT");
			wMTTTabItem.setToolTipText("MTT specific search criteria");
			wMTTTabItem.setControl(wMTTTabComposite);
		}

		// Two-column grid: a toggle button acting as the label, then its input.
		wSearchGroup = new Composite(wGeneralTabComposite, SWT.NONE);
		{
			GridData layoutData = new GridData(GridData.FILL, GridData.FILL, true, false, 1, 1);
			wSearchGroup.setLayoutData(layoutData);

			GridLayout layout = new GridLayout(2, false);
			wSearchGroup.setLayout(layout);
		}

		// SWT.TOGGLE makes the label a two-state button whose selection is the NOT flag of the
		// criterion beside it.
		wSearchTypeButton = new Button(wSearchGroup, SWT.TOGGLE);
		{
			wSearchTypeButton.setText("Type :");
			wSearchTypeButton.setToolTipText("The decoded type of the traces you are looking for or none to search in all kind of traces.");

			GridData layoutData = new GridData(GridData.FILL, SWT.CENTER, false, false, 1, 1);
			wSearchTypeButton.setLayoutData(layoutData);
		}

		// READ_ONLY limits the value to SEARCH_TYPE_ITEMS, so checkTextFields never has to reject
		// free text here.
		wSearchTypeCombo = new Combo(wSearchGroup, SWT.READ_ONLY | SWT.BORDER);
		{
			wSearchTypeCombo.setItems(SEARCH_TYPE_ITEMS);
			GridData layoutData = new GridData(GridData.FILL, GridData.FILL, true, false, 1, 1);
			wSearchTypeCombo.setLayoutData(layoutData);
		}

		wSearchCpusButton = new Button(wSearchGroup, SWT.TOGGLE);
		{
			wSearchCpusButton.setText("Master(s) :");
			wSearchCpusButton.setToolTipText("A list of ',' separated STP master id(s).");

			GridData layoutData = new GridData(GridData.FILL, SWT.CENTER, false, false, 1, 1);
			wSearchCpusButton.setLayoutData(layoutData);
		}

		// Single-line StyledText fields whose modify listeners re-run validation on each
		// keystroke.
		wSearchCpusText = new StyledText(wSearchGroup, SWT.SINGLE | SWT.BORDER);
		{
			GridData layoutData = new GridData(GridData.FILL, GridData.FILL, true, false, 1, 1);
			wSearchCpusText.setLayoutData(layoutData);
		}

		wSearchChannelsButton = new Button(wSearchGroup, SWT.TOGGLE);
		{
			wSearchChannelsButton.setText("Channel(s) :");
			wSearchChannelsButton.setToolTipText("A list of ',' separated STP channel id(s).");

			GridData layoutData = new GridData(GridData.FILL, SWT.CENTER, false, false, 1, 1);
			wSearchChannelsButton.setLayoutData(layoutData);
		}

		wSearchChannelsText = new StyledText(wSearchGroup, SWT.SINGLE | SWT.BORDER);
		{
			GridData layoutData = new GridData(GridData.FILL, GridData.FILL, true, false, 1, 1);
			wSearchChannelsText.setLayoutData(layoutData);
		}

		wSearchStringButton = new Button(wSearchGroup, SWT.TOGGLE);
		{
			wSearchStringButton.setText("Payload :");
			wSearchStringButton.setToolTipText("A string that is contained in the decoded payloads you are looking for.");

			GridData layoutData = new GridData(GridData.FILL, SWT.CENTER, false, false, 1, 1);
			wSearchStringButton.setLayoutData(layoutData);
		}

		wSearchStringText = new StyledText(wSearchGroup, SWT.SINGLE | SWT.BORDER);
		{
			GridData layoutData = new GridData(GridData.FILL, GridData.FILL, true, false, 1, 1);
			wSearchStringText.setLayoutData(layoutData);
		}

		// A plain label rather than a toggle, so case sensitivity cannot be negated.
		final Label caseLabel = new Label(wSearchGroup, SWT.NONE);
		{
			caseLabel.setText("Match Case :");
			caseLabel.setToolTipText("If checked all the strings used as search parameters will be case sensitive, "
			                        + "else nothing is case sensitive.");

			GridData layoutData = new GridData(GridData.FILL, GridData.FILL, false, false, 1, 1);
			caseLabel.setLayoutData(layoutData);
		}

		wCaseSensitiveCheckbox = new Button(wSearchGroup, SWT.CHECK);
		{
			GridData layoutData = new GridData(GridData.FILL, GridData.FILL, true, false, 1, 1);
			wCaseSensitiveCheckbox.setLayoutData(layoutData);
		}

		// The OST criteria use the same two-column layout as the General tab.
		if (wOSTTabComposite != null) {

			wOSTSearchComposite = new Composite(wOSTTabComposite, SWT.NONE);
			{
				GridData layoutData = new GridData(GridData.FILL, GridData.FILL, true, false, 1, 1);
				wOSTSearchComposite.setLayoutData(layoutData);

				GridLayout layout = new GridLayout(2, false);
				wOSTSearchComposite.setLayout(layout);
			}

			wOstSearchTypeButton = new Button(wOSTSearchComposite, SWT.TOGGLE);
			{
				wOstSearchTypeButton.setText("Type :");
				wOstSearchTypeButton.setToolTipText("Select the subtype of OST traces you are looking for or none for all the OST traces.");

				GridData layoutData = new GridData(GridData.FILL, SWT.CENTER, false, false, 1, 1);
				wOstSearchTypeButton.setLayoutData(layoutData);
			}

			wOstSearchTypeCombo = new Combo(wOSTSearchComposite, SWT.READ_ONLY | SWT.BORDER);
			{
				wOstSearchTypeCombo.setItems(OST_SEARCH_TYPE_ITEMS);
				GridData layoutData = new GridData(GridData.FILL, GridData.FILL, true, false, 1, 1);
				wOstSearchTypeCombo.setLayoutData(layoutData);
			}

			wOstSearchComponentButton = new Button(wOSTSearchComposite, SWT.TOGGLE);
			{
				wOstSearchComponentButton.setText("Component :");
				wOstSearchComponentButton.setToolTipText("Select the component of the OST traces you are looking " +
						                                 "for. This list is extracted from the descriptors " +
						                                 "in input, some components might not be present in your actual trace data.");

				GridData layoutData = new GridData(GridData.FILL, SWT.CENTER, false, false, 1, 1);
				wOstSearchComponentButton.setLayoutData(layoutData);
			}

			wOstSearchComponentCombo = new Combo(wOSTSearchComposite, SWT.READ_ONLY | SWT.BORDER);
			// Each component name is stored as widget data pointing to its Long id, and
			// checkTextFields turns the chosen name back into an id with getData. Because the name
			// is the key, two components sharing a name both resolve to the id stored last.
			for (DicoComponent component : iComponents.values()) {
				wOstSearchComponentCombo.setData(component.getName(), component.getId());
			}
			{
				wOstSearchComponentCombo.setItems(iOstComponentItems);
				GridData layoutData = new GridData(GridData.FILL, GridData.FILL, true, false, 1, 1);
				wOstSearchComponentCombo.setLayoutData(layoutData);
			}

			wOstSearchGroupButton = new Button(wOSTSearchComposite, SWT.TOGGLE);
			{
				wOstSearchGroupButton.setText("Group :");
				wOstSearchGroupButton.setToolTipText("Select the group of the OST traces you are looking for. This list is extracted from the descriptors " +
						                             "in input, some groups might not be present in your actual trace data.");

				GridData layoutData = new GridData(GridData.FILL, SWT.CENTER, false, false, 1, 1);
				wOstSearchGroupButton.setLayoutData(layoutData);
			}

			wOstSearchGroupCombo = new Combo(wOSTSearchComposite, SWT.READ_ONLY | SWT.BORDER);
			// Group names map to their ids the same way.
			for (DicoGroup group : iGroups.values()) {
				wOstSearchGroupCombo.setData(group.getName(), group.getId());
			}
			{
				wOstSearchGroupCombo.setItems(iOstGroupItems);
				GridData layoutData = new GridData(GridData.FILL, GridData.FILL, true, false, 1, 1);
				wOstSearchGroupCombo.setLayoutData(layoutData);
			}

			wOstSearchBTRCoreIdButton = new Button(wOSTSearchComposite, SWT.TOGGLE);
			{
				wOstSearchBTRCoreIdButton.setText("Core(s) :");
				wOstSearchBTRCoreIdButton.setToolTipText("A list of ',' separated BTrace core id(s). Note that Symbian kernel traces often does " +
						                                 "not match STP master id but uses BTrace core id instead. This criteria can be used to match " +
						                                 "correct core id for Symbian kernel traces.");

				GridData layoutData = new GridData(GridData.FILL, SWT.CENTER, false, false, 1, 1);
				wOstSearchBTRCoreIdButton.setLayoutData(layoutData);
			}

			// Plain Text fields whose contents string2Array or string2UArray parse during
			// validation.
			wOstSearchBTRCoreIdText = new Text(wOSTSearchComposite, SWT.SINGLE | SWT.BORDER);
			{
				GridData layoutData = new GridData(GridData.FILL, GridData.FILL, true, false, 1, 1);
				wOstSearchBTRCoreIdText.setLayoutData(layoutData);
			}

			wOstSearchBTRCtxIdButton = new Button(wOSTSearchComposite, SWT.TOGGLE);
			{
				wOstSearchBTRCtxIdButton.setText("Context(s) :");
				wOstSearchBTRCtxIdButton.setToolTipText("A list of ',' separated BTrace context id(s).");

				GridData layoutData = new GridData(GridData.FILL, SWT.CENTER, false, false, 1, 1);
				wOstSearchBTRCtxIdButton.setLayoutData(layoutData);
			}

			wOstSearchBTRCtxIdText = new Text(wOSTSearchComposite, SWT.SINGLE | SWT.BORDER);
			{
				GridData layoutData = new GridData(GridData.FILL, GridData.FILL, true, false, 1, 1);
				wOstSearchBTRCtxIdText.setLayoutData(layoutData);
			}

			wOstSearchBTRParentHandleButton = new Button(wOSTSearchComposite, SWT.TOGGLE);
			{
				wOstSearchBTRParentHandleButton.setText("Parent Handle(s) :");
				wOstSearchBTRParentHandleButton.setToolTipText("A list of ',' separated BTrace parent handle(s).");

				GridData layoutData = new GridData(GridData.FILL, SWT.CENTER, false, false, 1, 1);
				wOstSearchBTRParentHandleButton.setLayoutData(layoutData);
			}

			wOstSearchBTRParentHandleText = new Text(wOSTSearchComposite, SWT.SINGLE | SWT.BORDER);
			{
				GridData layoutData = new GridData(GridData.FILL, GridData.FILL, true, false, 1, 1);
				wOstSearchBTRParentHandleText.setLayoutData(layoutData);
			}

			wOstSearchBTRComponentHandleButton = new Button(wOSTSearchComposite, SWT.TOGGLE);
			{
				wOstSearchBTRComponentHandleButton.setText("Component Handle(s) :");
				wOstSearchBTRComponentHandleButton.setToolTipText("A list of ',' separated BTrace component handle(s).");

				GridData layoutData = new GridData(GridData.FILL, SWT.CENTER, false, false, 1, 1);
				wOstSearchBTRComponentHandleButton.setLayoutData(layoutData);
			}

			wOstSearchBTRComponentHandleText = new Text(wOSTSearchComposite, SWT.SINGLE | SWT.BORDER);
			{
				GridData layoutData = new GridData(GridData.FILL, GridData.FILL, true, false, 1, 1);
				wOstSearchBTRComponentHandleText.setLayoutData(layoutData);
			}
		}

		if (wMTTTabComposite != null) {

			// Unlike the OST criteria, the MTT ones sit in a Group, which draws a frame around
			// them.
			wMTTSearchComposite = new Group(wMTTTabComposite, SWT.NONE);
			{
				GridData layoutData = new GridData(GridData.FILL, GridData.FILL, true, false, 1, 1);
				wMTTSearchComposite.setLayoutData(layoutData);

				GridLayout layout = new GridLayout(2, false);
				wMTTSearchComposite.setLayout(layout);
			}

			wMttSearchCommandButton = new Button(wMTTSearchComposite, SWT.TOGGLE);
			{
				wMttSearchCommandButton.setText("Command :");
				wMttSearchCommandButton.setToolTipText("Select the command of MTT traces you are looking for or none for all the MTT traces.");

				GridData layoutData = new GridData(GridData.FILL, SWT.CENTER, false, false, 1, 1);
				wMttSearchCommandButton.setLayoutData(layoutData);
			}

			wMttSearchCommandCombo = new Combo(wMTTSearchComposite, SWT.READ_ONLY | SWT.BORDER);
			{
				wMttSearchCommandCombo.setItems(MTT_SEARCH_COMMAND_ITEMS);
				GridData layoutData = new GridData(GridData.FILL, GridData.FILL, true, false, 1, 1);
				wMttSearchCommandCombo.setLayoutData(layoutData);
			}

			wMttSearchTargetButton = new Button(wMTTSearchComposite, SWT.TOGGLE);
			{
				wMttSearchTargetButton.setText("Target :");
				wMttSearchTargetButton.setToolTipText("Select the target of MTT traces you are looking for or none for all the MTT traces.");

				GridData layoutData = new GridData(GridData.FILL, SWT.CENTER, false, false, 1, 1);
				wMttSearchTargetButton.setLayoutData(layoutData);
			}

			wMttSearchTargetCombo = new Combo(wMTTSearchComposite, SWT.READ_ONLY | SWT.BORDER);
			{
				wMttSearchTargetCombo.setItems(MTT_SEARCH_TARGET_ITEMS);
				GridData layoutData = new GridData(GridData.FILL, GridData.FILL, true, false, 1, 1);
				wMttSearchTargetCombo.setLayoutData(layoutData);
			}

			wMttSearchPComponentButton = new Button(wMTTSearchComposite, SWT.TOGGLE);
			{
				wMttSearchPComponentButton.setText("Built-In Component :");
				wMttSearchPComponentButton.setToolTipText("Select the MTT predefined components you are looking for or none for all the MTT traces. " +
						                                  "This list shows the MTT predefined components understood by the decoder, use \"User Component\" " +
						                                  "for user-defined components.");

				GridData layoutData = new GridData(GridData.FILL, SWT.CENTER, false, false, 1, 1);
				wMttSearchPComponentButton.setLayoutData(layoutData);
			}

			wMttSearchPComponentCombo = new Combo(wMTTSearchComposite, SWT.READ_ONLY | SWT.BORDER);
			{
				wMttSearchPComponentCombo.setItems(MTT_SEARCH_PREDEF_COMPONENTS_ITEMS);
				GridData layoutData = new GridData(GridData.FILL, GridData.FILL, true, false, 1, 1);
				wMttSearchPComponentCombo.setLayoutData(layoutData);
			}

			wMttSearchComponentButton = new Button(wMTTSearchComposite, SWT.TOGGLE);
			{
				wMttSearchComponentButton.setText("User Component :");
				wMttSearchComponentButton.setToolTipText("A string that is contained in the user-defined components names you are looking for.");

				GridData layoutData = new GridData(GridData.FILL, SWT.CENTER, false, false, 1, 1);
				wMttSearchComponentButton.setLayoutData(layoutData);
			}

			wMttSearchComponentCombo = new Combo(wMTTSearchComposite, SWT.READ_ONLY | SWT.BORDER);
			{
				// Holds only an empty item and a placeholder at first; this is the combo the tab
				// listener hands to the component job through setCombo.
				wMttSearchComponentCombo.setItems(new String[] {"", "<collecting user components data...>"});
				GridData layoutData = new GridData(GridData.FILL, GridData.FILL, true, false, 1, 1);
				wMttSearchComponentCombo.setLayoutData(layoutData);
			}

			wMttSearchHintButton = new Button(wMTTSearchComposite, SWT.TOGGLE);
			{
				wMttSearchHintButton.setText("Hint :");
				wMttSearchHintButton.setToolTipText("A string that is contained in the hints you are looking for.");

				GridData layoutData = new GridData(GridData.FILL, SWT.CENTER, false, false, 1, 1);
				wMttSearchHintButton.setLayoutData(layoutData);
			}

			wMttSearchHintText = new Text(wMTTSearchComposite, SWT.SINGLE | SWT.BORDER);
			{
				GridData layoutData = new GridData(GridData.FILL, GridData.FILL, true, false, 1, 1);
				wMttSearchHintText.setLayoutData(layoutData);
			}

			wMttSearchLevelMaskButton = new Button(wMTTSearchComposite, SWT.TOGGLE);
			{
				wMttSearchLevelMaskButton.setText("Level Mask :");
				wMttSearchLevelMaskButton.setToolTipText("A 32-bit mask that matches the level values you are looking for (ex: 0x1000000F). " +
						                                 "The line will be selected if ((level & mask) == mask).");

				GridData layoutData = new GridData(GridData.FILL, SWT.CENTER, false, false, 1, 1);
				wMttSearchLevelMaskButton.setLayoutData(layoutData);
			}

			// Accepts any text; checkTextFields limits it to an unsigned 32-bit value.
			wMttSearchLevelMaskText = new Text(wMTTSearchComposite, SWT.SINGLE | SWT.BORDER);
			{
				GridData layoutData = new GridData(GridData.FILL, GridData.FILL, true, false, 1, 1);
				wMttSearchLevelMaskText.setLayoutData(layoutData);
			}
		}

		// The Info group takes the remaining vertical space and holds the validation messages.
		Group messageGroup = new Group(wTopComposite, SWT.NONE);
		{
			messageGroup.setText("Info");

			GridData layoutData = new GridData(GridData.FILL, GridData.FILL, true, true, 1, 1);
			messageGroup.setLayoutData(layoutData);

			GridLayout layout = new GridLayout(1, false);
			messageGroup.setLayout(layout);
		}

		wMessageText = new StyledText(messageGroup, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP);
		{
			// Matching the shell background makes the read-only text look like a label; INFO lines
			// keep this background because their StyleRange colour is null.
			wMessageText.setBackground(getShell().getBackground());
			GridData layoutData = new GridData(GridData.FILL, GridData.FILL, true, true, 1, 1);
			wMessageText.setLayoutData(layoutData);
		}

		// Values are set before the listeners are attached, so filling the widgets here fires no
		// validation; create() validates once afterwards.
		initWidgetsValues();
		initWidgetListeners();

		return wTopComposite;
	}

	@Override
	protected Control createButtonBar(Composite parent) {
		// Builds an extra row holding only the Clear button, then a horizontal separator, then the
		// standard bar from the superclass below them.
		Composite composite= new Composite(parent, SWT.NONE);
		{
			GridLayout layout= new GridLayout();
			layout.numColumns= 0; // will be incremented by createButton
			layout.makeColumnsEqualWidth= true;
			layout.marginWidth= convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
			layout.marginHeight= convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
			layout.horizontalSpacing= convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);
			layout.verticalSpacing= convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_SPACING);
			composite.setLayout(layout);
			GridData data= new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_CENTER);
			composite.setLayoutData(data);
			composite.setFont(parent.getFont());
		}

		// Not a default button; pressing it calls reset(), which restores defaults in the widgets
		// but leaves the dialog open.
		final Button clearButton = createButton(composite, CLEAR_ID, CLEAR_LABEL, false);
		clearButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				reset();
			}
		});

		Label label = new Label(parent, SWT.SEPARATOR | SWT.HORIZONTAL);
		{
			GridData layoutData = new GridData(GridData.FILL, GridData.FILL, true, false, 1, 1);
			label.setLayoutData(layoutData);
		}

		// The superclass bar supplies the button that validate() fetches with
		// IDialogConstants.OK_ID.
		return super.createButtonBar(parent);
	}

	/**
	 * Initialize all widgets values from internal attributes.
	 */
	private void initWidgetsValues() {

	    // Reset dialog message for current tab.
	    setTitle(DIALOG_TITLE_GENERAL);
	    // Title and message are always the General ones here; the tab selection listener changes
	    // them when the user picks another tab.
	    setMessage(DIALOG_MESSAGE_GENERAL);

	    // Initialize current tab from settings.
	    wTabFolder.setSelection(aSearchTabIndex);

	    // Initialize widgets from user data.
	    iDisableValidation = true;

	    // With validation disabled, the modify listeners fired by the setText calls below return
	    // at once, so checkTextFields never reads a half-filled dialog.
	    wSearchTypeButton.setSelection(aSearchTypeNot);
	    wSearchCpusButton.setSelection(aSearchCpusNot);
	    wSearchChannelsButton.setSelection(aSearchChannelsNot);
	    wSearchStringButton.setSelection(aSearchStringNot);

	    // Lists are shown through array2String, for example {1, 16} as "1, 16", the form
	    // string2Array parses back.
	    wSearchCpusText.setText(array2String(aSearchCpus));
	    wSearchChannelsText.setText(array2String(aSearchChannels));
	    wSearchTypeCombo.setText(aSearchType);
	    // Focus goes to the payload field and its whole text is selected, so typing replaces the
	    // previous search string.
	    wSearchStringText.setFocus();
	    wSearchStringText.setText(aSearchString);
	    wSearchStringText.setCaretOffset(aSearchString.length());
	    wSearchStringText.setSelection(0, aSearchString.length());
	    wCaseSensitiveCheckbox.setSelection(aCaseSensitive);

	    if (wOSTSearchComposite != null) {
	    	wOstSearchTypeButton.setSelection(aOstSearchTypeNot);
	    	wOstSearchComponentButton.setSelection(aOstSearchComponentNot);
	    	wOstSearchGroupButton.setSelection(aOstSearchGroupNot);
	    	wOstSearchBTRCoreIdButton.setSelection(aOstSearchBTRCoreIdNot);
	    	wOstSearchBTRCtxIdButton.setSelection(aOstSearchBTRCtxIdNot);
	    	wOstSearchBTRParentHandleButton.setSelection(aOstSearchBTRParentHandleNot);
	    	wOstSearchBTRComponentHandleButton.setSelection(aOstSearchBTRComponentHandleNot);

	    	// Saved ids map back to names through the dictionary maps; an id missing from the
	    	// current dictionaries, or -1, shows item 0, the empty entry.
	    	DicoComponent component = iComponents.get(aOstSearchComponent);

	    	wOstSearchTypeCombo.setText(aOstSearchType);
	    	wOstSearchComponentCombo.setText(component==null?wOstSearchComponentCombo.getItem(0):component.getName());
	    	DicoGroup group = iGroups.get(aOstSearchGroup);
	    	wOstSearchGroupCombo.setText(group==null?wOstSearchGroupCombo.getItem(0):group.getName());
	    	wOstSearchBTRCoreIdText.setText(array2String(aOstSearchBTRCoreIds));
	    	wOstSearchBTRCtxIdText.setText(uarray2String(aOstSearchBTRCtxIds));
	    	wOstSearchBTRParentHandleText.setText(uarray2String(aOstSearchBTRParentHandles));
	    	wOstSearchBTRComponentHandleText.setText(uarray2String(aOstSearchBTRComponentHandles));
	    }

	    if (wMTTSearchComposite != null) {
	    	wMttSearchCommandButton.setSelection(aMttSearchCommandNot);
	    	wMttSearchTargetButton.setSelection(aMttSearchTargetNot);
	    	wMttSearchPComponentButton.setSelection(aMttSearchPComponentNot);
	    	wMttSearchComponentButton.setSelection(aMttSearchComponentNot);
	    	wMttSearchHintButton.setSelection(aMttSearchHintNot);
	    	wMttSearchLevelMaskButton.setSelection(aMttSearchLevelNot);

	    	wMttSearchCommandCombo.setText(aMttSearchCommand);
	    	wMttSearchTargetCombo.setText(aMttSearchTarget);
	    	wMttSearchPComponentCombo.setText(aMttSearchPComponent);
	    	wMttSearchComponentCombo.setText(aMttSearchComponent);
	    	wMttSearchHintText.setText(aMttSearchHint);
	    	// mask322String shows -1 as an empty field and other values as 0x%08X text, for
	    	// example 15 as "0x0000000F".
	    	wMttSearchLevelMaskText.setText(mask322String(aMttSearchLevelMask));
	    }

	    // Plain text only; the line colours are applied by validate().
	    wMessageText.setText(aMessages);

	    // Callers such as reset() validate explicitly after this.
	    iDisableValidation = false;
	}

	/**
	 * Update the text of a toggle button according to its selection's status. If the
	 * button is pressed the NOT modifier is added to the text, otherwise it is removed.
	 *
	 * @param button The toggle button.
	 */
	private void updateNOTToggleButton(Button button) {
		// Example: a pressed "Type :" becomes "!Type :", and once released "!Type :" turns back
		// into "Type :". The startsWith checks make repeated calls harmless, which matters because
		// checkTextFields calls this on every validation.
		final String text = button.getText();
		if (button.getSelection() == true) {
			if (text.startsWith("!") == false) {
				button.setText("!" + text);
			}
		} else {
			if (text.startsWith("!") == true) {
				button.setText(text.substring(1));
			}
		}
	}

	/**
	 * Init widgets listeners (selection, modify).
	 */
	private void initWidgetListeners() {

		// Selecting a tab sets its title and message and then validates, which also stores the new
		// tab index in aSearchTabIndex.
		wTabFolder.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				if (event.item == wGeneralTabItem) {
					setTitle(DIALOG_TITLE_GENERAL);
					setMessage(DIALOG_MESSAGE_GENERAL);
				} else if (event.item == wOSTTabItem) {
					setTitle(DIALOG_TITLE_OST);
					setMessage(DIALOG_MESSAGE_OST);
				} else if (event.item == wMTTTabItem) {
					setTitle(DIALOG_TITLE_MTT);
					setMessage(DIALOG_MESSAGE_MTT);

					// Initiate collection of MTT user-defined components from repository
					// (only if it isn't done yet).
					if (iMTTUserCompJob.getResult() == null) {
						// Once a run has finished, with OK or CANCEL, getResult() is non-null and
						// returning to this tab no longer schedules the query.
						iMTTUserCompJob.setCombo(wMttSearchComponentCombo);
						iMTTUserCompJob.schedule();
					}
				}

				validate();
			}
		});

		// Each criterion widget gets a listener whose only action is validate(), so attributes,
		// messages, enabling and the OK button follow each change immediately.
		wSearchTypeButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				validate();
			}
		});

		wSearchCpusButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				validate();
			}
		});

		wSearchChannelsButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				validate();
			}
		});

		wSearchStringButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				validate();
			}
		});

		// Text fields use modify listeners, which fire per keystroke; combos and buttons use
		// selection listeners.
		wSearchCpusText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				validate();
			}
		});

		wSearchChannelsText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				validate();
			}
		});

		wSearchTypeCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				validate();
			}
		});

		wSearchStringText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent event) {
				validate();
			}
		});

		wCaseSensitiveCheckbox.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				validate();
			}
		});

		if (wOSTSearchComposite != null) {

			wOstSearchTypeButton.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent event) {
					validate();
				}
			});
			wOstSearchComponentButton.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent event) {
					validate();
				}
			});
			wOstSearchGroupButton.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent event) {
					validate();
				}
			});
			wOstSearchBTRCoreIdButton.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent event) {
					validate();
				}
			});
			wOstSearchBTRCtxIdButton.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent event) {
					validate();
				}
			});
			wOstSearchBTRParentHandleButton.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent event) {
					validate();
				}
			});
			wOstSearchBTRComponentHandleButton.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent event) {
					validate();
				}
			});

			wOstSearchTypeCombo.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent event) {
					validate();
				}
			});
			wOstSearchComponentCombo.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent event) {
					validate();
				}
			});
			wOstSearchGroupCombo.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent event) {
					validate();
				}
			});
			wOstSearchBTRCoreIdText.addModifyListener(new ModifyListener() {
				@Override
				public void modifyText(ModifyEvent event) {
					validate();
				}
			});
			wOstSearchBTRCtxIdText.addModifyListener(new ModifyListener() {
				@Override
				public void modifyText(ModifyEvent event) {
					validate();
				}
			});
			wOstSearchBTRParentHandleText.addModifyListener(new ModifyListener() {
				@Override
				public void modifyText(ModifyEvent event) {
					validate();
				}
			});
			wOstSearchBTRComponentHandleText.addModifyListener(new ModifyListener() {
				@Override
				public void modifyText(ModifyEvent event) {
					validate();
				}
			});
		}

		if (wMTTSearchComposite != null) {

			wMttSearchCommandButton.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent event) {
					validate();
				}
			});

			wMttSearchTargetButton.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent event) {
					validate();
				}
			});

			wMttSearchPComponentButton.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent event) {
					validate();
				}
			});
			wMttSearchComponentButton.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent event) {
					validate();
				}
			});
			wMttSearchHintButton.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent event) {
					validate();
				}
			});
			wMttSearchLevelMaskButton.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent event) {
					validate();
				}
			});

			wMttSearchCommandCombo.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent event) {
					validate();
				}
			});
			wMttSearchTargetCombo.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent event) {
					validate();
				}
			});
			wMttSearchPComponentCombo.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent event) {
					validate();
				}
			});
			// Listens for text modification rather than selection, unlike the other MTT combos.
			wMttSearchComponentCombo.addModifyListener(new ModifyListener() {
				@Override
				public void modifyText(ModifyEvent event) {
					validate();
				}
			});
			wMttSearchHintText.addModifyListener(new ModifyListener() {
				@Override
				public void modifyText(ModifyEvent event) {
					validate();
				}
			});
			wMttSearchLevelMaskText.addModifyListener(new ModifyListener() {
				@Override
				public void modifyText(ModifyEvent event) {
					validate();
				}
			});
		}
	}

	/**
	 * Validate inputs and highlight warning/error messages.
	 */
	private void validate() {

		// Skipped while initWidgetsValues copies attributes into the widgets.
		if (iDisableValidation == true) {
			return;
		}

		// checkTextFields refreshes every attribute from the widgets and returns the message text.
		aMessages = checkTextFields();
		wMessageText.setText(aMessages);

		// split drops the trailing empty string, so "INFO: Select all\n" gives one line of 16
		// characters.
		String[] lines = aMessages.split("\n");
		StyleRange[] ranges = new StyleRange[lines.length];
		int position = 0;
		boolean isValid = true;
		for (int i = 0; i < lines.length; ++i) {
			// The +1 counts the newline removed by split, so the ranges cover the text exactly:
			// for the single line above the range starts at 0 with length 17, the whole message.
			final int length = lines[i].length() + 1;
			// Green is the default for a line that matches none of the prefixes.
			Color color = VALID_COLOR;
			if (lines[i].startsWith(PREFIX_ERROR)) {
				color = ERROR_COLOR;
				// One error line is enough to disable OK.
				isValid = false;
			} else if (lines[i].startsWith(PREFIX_WARNING)) {
				color = WARNING_COLOR;
			} else if (lines[i].startsWith(PREFIX_INFO)) {
				color = INFO_COLOR;
			}
			ranges[i] = new StyleRange(position, length, null, color);
			position += length;
		}

		wMessageText.setStyleRanges(ranges);

		getButton(IDialogConstants.OK_ID).setEnabled(isValid);

		// The Info text may have gained lines, so the shell is grown to fit them.
		updateDialogVerticalSize();
	}

	/**
	 * Update the size of the dialog to fit in the ancestor.<br />
	 * If new y size is smaller than previous one, keep previous y size to avoid
	 * having a small shrink effect.
	 */
	private void updateDialogVerticalSize() {
		// Width stays as it is, and height becomes the larger of the current and the preferred
		// one. Example: a 300-pixel-high shell whose content now wants 340 becomes 340, while
		// content wanting 280 leaves it at 300.
		Point newSize = getShell().computeSize(getShell().getBounds().width, SWT.DEFAULT, true);
		Point curSize = getShell().getSize();
		newSize.x = curSize.x;
		newSize.y = curSize.y < newSize.y ? newSize.y : curSize.y;
		getShell().setSize(newSize);
	}

	/**
	 * Retrieve text values and outputs warning/error messages.
	 *
	 * @return The messages, or VALID_DIALOG_MESSAGE if no criteria is set.
	 */
	private String checkTextFields() {
		// Messages build up one line per active criterion; a parse error returns a single ERROR
		// line at once, and the fields after it are not read on that pass.
		String messages = "";

		// Recorded here so saveSettings can store the tab.
		aSearchTabIndex = wTabFolder.getSelectionIndex();

		// The flags are read before the button texts are updated; the text only mirrors the flag.
		aSearchTypeNot = wSearchTypeButton.getSelection();
		aSearchCpusNot = wSearchCpusButton.getSelection();
		aSearchChannelsNot = wSearchChannelsButton.getSelection();
		aSearchStringNot = wSearchStringButton.getSelection();

		updateNOTToggleButton(wSearchTypeButton);
		updateNOTToggleButton(wSearchCpusButton);
		updateNOTToggleButton(wSearchChannelsButton);
		updateNOTToggleButton(wSearchStringButton);

		aSearchType = wSearchTypeCombo.getText();
		// An empty type means all traces and adds no line. Example: OST with the toggle pressed
		// adds "INFO: do not select OST frames".
		if (aSearchType.isEmpty() == false) {
			messages += PREFIX_INFO;
			if (aSearchTypeNot == true) {
			    messages += "do not ";
			}
			messages += "select " + aSearchType + " frames\n";
		}

		try {
			String text = wSearchCpusText.getText();
			// Empty text is checked first because string2Array of an empty string throws.
			if (text.isEmpty() == true) {
				aSearchCpus = EMPTY_INTS;
			} else {
				// A bad item such as "1, x" makes string2Array throw; the catch clears the list
				// and returns only the error line.
				aSearchCpus = string2Array(text);
			}
		} catch (NumberFormatException e) {
			aSearchCpus = EMPTY_INTS;
			return PREFIX_ERROR + "cpu(s) has to be a list of positive integer(s) (',' separated) or an empty string.\n";
		}
		// Example: "1, 0x10" yields {1, 16} and the line "INFO: select master(s) 1, 16".
		if (aSearchCpus.length > 0) {
			messages += PREFIX_INFO;
			if (aSearchCpusNot == true) {
			    messages += "do not ";
			}
			messages += "select master(s) ";
			messages += array2String(aSearchCpus);
			messages += "\n";
		}

		try {
			String text = wSearchChannelsText.getText();
			if (text.isEmpty() == true) {
				aSearchChannels = EMPTY_INTS;
			} else {
				aSearchChannels = string2Array(text);
			}
		} catch (NumberFormatException e) {
			aSearchChannels = EMPTY_INTS;
			return PREFIX_ERROR + "channel(s) has to be a list of positive integer(s) (',' separated) or an empty string.\n";
		}
		if (aSearchChannels.length > 0) {
			messages += PREFIX_INFO;
			if (aSearchChannelsNot == true) {
			    messages += "do not ";
			}
			messages += "select channel(s) ";
			messages += array2String(aSearchChannels);
			messages += "\n";
		}

		final String searchString = wSearchStringText.getText();
		if (searchString != null) {
			if (searchString.isEmpty() == false) {
				messages += PREFIX_INFO;
				if (aSearchStringNot == true) {
				    messages += "do not ";
				}
				messages += "select decoded payloads containing \"" + searchString + "\"\n";
			}
			// Stored even when empty, which clears an earlier search string.
			aSearchString = searchString;
		}

		aCaseSensitive = wCaseSensitiveCheckbox.getSelection();
		// Only adds an informational line when checked; it cannot be negated.
		if (aCaseSensitive == true) {
			messages += PREFIX_INFO;
			messages += "Matching case for all texts in search\n";
		}

		if (wOSTSearchComposite != null) {
			aOstSearchTypeNot = wOstSearchTypeButton.getSelection();
			aOstSearchComponentNot = wOstSearchComponentButton.getSelection();
			aOstSearchGroupNot = wOstSearchGroupButton.getSelection();
			aOstSearchBTRCoreIdNot = wOstSearchBTRCoreIdButton.getSelection();
			aOstSearchBTRCtxIdNot = wOstSearchBTRCtxIdButton.getSelection();
			aOstSearchBTRParentHandleNot = wOstSearchBTRParentHandleButton.getSelection();
			aOstSearchBTRComponentHandleNot = wOstSearchBTRComponentHandleButton.getSelection();

			updateNOTToggleButton(wOstSearchTypeButton);
			updateNOTToggleButton(wOstSearchComponentButton);
			updateNOTToggleButton(wOstSearchGroupButton);
			updateNOTToggleButton(wOstSearchBTRCoreIdButton);
			updateNOTToggleButton(wOstSearchBTRCtxIdButton);
			updateNOTToggleButton(wOstSearchBTRParentHandleButton);
			updateNOTToggleButton(wOstSearchBTRComponentHandleButton);

			// OST values are read even when the OST section is disabled below, so they survive a
			// temporary change of the general type.
			aOstSearchType = wOstSearchTypeCombo.getText();

			final String ostComponentName = wOstSearchComponentCombo.getText();
			// getData with the displayed name returns the Long id stored in createDialogArea; the
			// empty item has no data, so it maps to -1.
			final Object searchOstComponentId = wOstSearchComponentCombo.getData(ostComponentName);
			if (searchOstComponentId instanceof Long) {
				aOstSearchComponent = ((Long)searchOstComponentId).longValue();
			} else {
				aOstSearchComponent = -1;
			}

			final String ostGroupName = wOstSearchGroupCombo.getText();
			final Object searchOstGroupId = wOstSearchGroupCombo.getData(ostGroupName);
			if (searchOstGroupId instanceof Long) {
				aOstSearchGroup = ((Long)searchOstGroupId).longValue();
			} else {
				aOstSearchGroup = -1;
			}

			// Core ids parse as int through string2Array; the context and handle lists below parse
			// as long through string2UArray, which accepts values beyond the int range such as
			// 0xFFFFFFFF.
			try {
				String text = wOstSearchBTRCoreIdText.getText();
				if (text.isEmpty() == true) {
					aOstSearchBTRCoreIds = EMPTY_INTS;
				} else {
					aOstSearchBTRCoreIds = string2Array(text);
				}
			} catch (NumberFormatException e) {
				aOstSearchBTRCoreIds = EMPTY_INTS;
				return PREFIX_ERROR + "core(s) has to be a list of positive integer(s) (',' separated) or an empty string.\n";
			}

			try {
				String text = wOstSearchBTRCtxIdText.getText();
				if (text.isEmpty() == true) {
					aOstSearchBTRCtxIds = EMPTY_UINTS;
				} else {
					aOstSearchBTRCtxIds = string2UArray(text);
				}
			} catch (NumberFormatException e) {
				aOstSearchBTRCtxIds = EMPTY_UINTS;
				return PREFIX_ERROR + "context(s) has to be a list of positive integer(s) (',' separated) or an empty string.\n";
			}

			try {
				String text = wOstSearchBTRParentHandleText.getText();
				if (text.isEmpty() == true) {
					aOstSearchBTRParentHandles = EMPTY_UINTS;
				} else {
					aOstSearchBTRParentHandles = string2UArray(text);
				}
			} catch (NumberFormatException e) {
				aOstSearchBTRParentHandles = EMPTY_UINTS;
				return PREFIX_ERROR + "parent handle(s) has to be a list of positive integer(s) (',' separated) or an empty string.\n";
			}

			try {
				String text = wOstSearchBTRComponentHandleText.getText();
				if (text.isEmpty() == true) {
					aOstSearchBTRComponentHandles = EMPTY_UINTS;
				} else {
					aOstSearchBTRComponentHandles = string2UArray(text);
				}
			} catch (NumberFormatException e) {
				aOstSearchBTRComponentHandles = EMPTY_UINTS;
				return PREFIX_ERROR + "component handle(s) has to be a list of positive integer(s) (',' separated) or an empty string.\n";
			}

			// The OST section applies only when the general type is exactly OST and not negated;
			// otherwise all its controls are disabled and it adds no lines, though its attributes
			// keep their values.
			if (TYPE_STRING_OST.equals(aSearchType) && !aSearchTypeNot) {
				wOstSearchTypeButton.setEnabled(true);
				wOstSearchTypeCombo.setEnabled(true);
				if (aOstSearchType.length() > 0) {
					messages += PREFIX_INFO;
					if (aOstSearchTypeNot == true) {
					    messages += "do not ";
					}
					messages += "select OST type " + aOstSearchType + "\n";
				}
				wOstSearchComponentButton.setEnabled(true);
				wOstSearchComponentCombo.setEnabled(true);
				// The line names the component as shown in the combo rather than by its id.
				if (aOstSearchComponent >= 0) {
					messages += PREFIX_INFO;
					if (aOstSearchComponentNot == true) {
					    messages += "do not ";
					}
					messages += "select OST component " + ostComponentName + "\n";
				}
				wOstSearchGroupButton.setEnabled(true);
				wOstSearchGroupCombo.setEnabled(true);
				if (aOstSearchGroup >= 0) {
					messages += PREFIX_INFO;
					if (aOstSearchGroupNot == true) {
					    messages += "do not ";
					}
					messages += "Select OST group " + ostGroupName + "\n";
				}

				wOstSearchBTRCoreIdButton.setEnabled(true);
				wOstSearchBTRCoreIdText.setEnabled(true);
				if (aOstSearchBTRCoreIds.length > 0) {
					messages += PREFIX_INFO;
					if (aOstSearchBTRCoreIdNot == true) {
					    messages += "do not ";
					}
					messages += "select OST/BTrace core(s) ";
					messages += array2String(aOstSearchBTRCoreIds);
					messages += "\n";
				}
				wOstSearchBTRCtxIdButton.setEnabled(true);
				wOstSearchBTRCtxIdText.setEnabled(true);
				if (aOstSearchBTRCtxIds.length > 0) {
					messages += PREFIX_INFO;
					if (aOstSearchBTRCtxIdNot == true) {
					    messages += "do not ";
					}
					messages += "select OST/BTrace context(s) ";
					messages += uarray2String(aOstSearchBTRCtxIds);
					messages += "\n";
				}
				wOstSearchBTRParentHandleButton.setEnabled(true);
				wOstSearchBTRParentHandleText.setEnabled(true);
				if (aOstSearchBTRParentHandles.length > 0) {
					messages += PREFIX_INFO;
					if (aOstSearchBTRParentHandleNot == true) {
					    messages += "do not ";
					}
					messages += "select OST/BTrace parent handle(s) ";
					messages += uarray2String(aOstSearchBTRParentHandles);
					messages += "\n";
				}
				wOstSearchBTRComponentHandleButton.setEnabled(true);
				wOstSearchBTRComponentHandleText.setEnabled(true);
				if (aOstSearchBTRComponentHandles.length > 0) {
					messages += PREFIX_INFO;
					if (aOstSearchBTRComponentHandleNot == true) {
					    messages += "do not ";
					}
					messages += "select OST/BTrace component handle(s) ";
					messages += uarray2String(aOstSearchBTRComponentHandles);
					messages += "\n";
				}
			} else {
				wOstSearchTypeButton.setEnabled(false);
				wOstSearchTypeCombo.setEnabled(false);
				wOstSearchComponentButton.setEnabled(false);
				wOstSearchComponentCombo.setEnabled(false);
				wOstSearchGroupButton.setEnabled(false);
				wOstSearchGroupCombo.setEnabled(false);
				wOstSearchBTRCoreIdButton.setEnabled(false);
				wOstSearchBTRCoreIdText.setEnabled(false);
				wOstSearchBTRCtxIdButton.setEnabled(false);
				wOstSearchBTRCtxIdText.setEnabled(false);
				wOstSearchBTRParentHandleButton.setEnabled(false);
				wOstSearchBTRParentHandleText.setEnabled(false);
				wOstSearchBTRComponentHandleButton.setEnabled(false);
				wOstSearchBTRComponentHandleText.setEnabled(false);
			}
		}

		if (wMTTSearchComposite != null) {
			aMttSearchCommandNot = wMttSearchCommandButton.getSelection();
			aMttSearchTargetNot = wMttSearchTargetButton.getSelection();
			aMttSearchPComponentNot = wMttSearchPComponentButton.getSelection();
			aMttSearchComponentNot = wMttSearchComponentButton.getSelection();
			aMttSearchHintNot = wMttSearchHintButton.getSelection();
			aMttSearchLevelNot = wMttSearchLevelMaskButton.getSelection();

			updateNOTToggleButton(wMttSearchCommandButton);
			updateNOTToggleButton(wMttSearchTargetButton);
			updateNOTToggleButton(wMttSearchPComponentButton);
			updateNOTToggleButton(wMttSearchComponentButton);
			updateNOTToggleButton(wMttSearchHintButton);
			updateNOTToggleButton(wMttSearchLevelMaskButton);

			aMttSearchCommand = wMttSearchCommandCombo.getText();
			aMttSearchTarget = wMttSearchTargetCombo.getText();
			aMttSearchPComponent = wMttSearchPComponentCombo.getText();
			aMttSearchComponent = wMttSearchComponentCombo.getText();
			aMttSearchHint = wMttSearchHintText.getText();

			// Reset before parsing so that an empty field means no mask.
			aMttSearchLevelMask = -1;
			final String mttSearchLevelMaskString = wMttSearchLevelMaskText.getText();
			if (mttSearchLevelMaskString.length() > 0) {
				// string2mask32 returns -1 for unparseable text, so bad input and out-of-range
				// values share one error. Example: "0x1000000F" gives 268435471 and passes, while
				// "0x100000000" gives 4294967296 and fails.
				aMttSearchLevelMask = string2mask32(mttSearchLevelMaskString);
				if (aMttSearchLevelMask < 0 || aMttSearchLevelMask > 0xFFFFFFFFL) {
					return PREFIX_ERROR + "level mask has to be a 32-bit unsigned integer.\n";
				}
			}

			// The MTT section follows the same rule as the OST one: exactly MTT and not negated.
			if (TYPE_STRING_MTT.equals(aSearchType) && !aSearchTypeNot) {
				wMttSearchCommandButton.setEnabled(true);
				wMttSearchCommandCombo.setEnabled(true);
				if (!aMttSearchCommand.isEmpty()) {
					messages += PREFIX_INFO;
					if (aMttSearchCommandNot == true) {
					    messages += "do not ";
					}
					messages += "select MTT command(s) \"" + aMttSearchCommand + "\"\n";
				}
				wMttSearchTargetButton.setEnabled(true);
				wMttSearchTargetCombo.setEnabled(true);
				if (!aMttSearchTarget.isEmpty()) {
					messages += PREFIX_INFO;
					if (aMttSearchTargetNot == true) {
					    messages += "do not ";
					}
					messages += "select MTT target(s) \"" + aMttSearchTarget + "\"\n";
				}
				wMttSearchPComponentButton.setEnabled(true);
				wMttSearchPComponentCombo.setEnabled(true);
				// The line quotes the whole built-in label, for example "[0x8001xxxx] OS21".
				if (!aMttSearchPComponent.isEmpty()) {
					messages += PREFIX_INFO;
					if (aMttSearchPComponentNot == true) {
					    messages += "do not ";
					}
					messages += "select MTT built-in component \"" + aMttSearchPComponent + "\"\n";
				}
				wMttSearchComponentButton.setEnabled(true);
				wMttSearchComponentCombo.setEnabled(true);
				if (!aMttSearchComponent.isEmpty()) {
					messages += PREFIX_INFO;
					if (aMttSearchComponentNot == true) {
					    messages += "do not ";
					}
					messages += "select MTT user component \"" + aMttSearchComponent + "\"\n";
				}
				wMttSearchHintButton.setEnabled(true);
				wMttSearchHintText.setEnabled(true);
				if (!aMttSearchHint.isEmpty()) {
					messages += PREFIX_INFO;
					if (aMttSearchHintNot == true) {
					    messages += "do not ";
					}
					messages += "select MTT hints containing \"" + aMttSearchHint + "\"\n";
				}
				wMttSearchLevelMaskButton.setEnabled(true);
				wMttSearchLevelMaskText.setEnabled(true);
				// Only a mask from 0 upward adds a line, printed back through mask322String.
				if (aMttSearchLevelMask >= 0) {
					messages += PREFIX_INFO;
					if (aMttSearchLevelNot == true) {
					    messages += "do not ";
					}
					messages += "select MTT levels using " + mask322String(aMttSearchLevelMask) + " as mask\n";
				}
			} else {
				// Disabling greys the controls out but keeps their contents, so switching back to
				// MTT shows the earlier choices.
				wMttSearchCommandButton.setEnabled(false);
				wMttSearchCommandCombo.setEnabled(false);
				wMttSearchTargetButton.setEnabled(false);
				wMttSearchTargetCombo.setEnabled(false);
				wMttSearchPComponentButton.setEnabled(false);
				wMttSearchPComponentCombo.setEnabled(false);
				wMttSearchComponentButton.setEnabled(false);
				wMttSearchComponentCombo.setEnabled(false);
				wMttSearchHintButton.setEnabled(false);
				wMttSearchHintText.setEnabled(false);
				wMttSearchLevelMaskButton.setEnabled(false);
				wMttSearchLevelMaskText.setEnabled(false);
			}
		}

		// Without any criterion the fixed INFO line is returned, so the Info area is never empty
		// and OK stays enabled.
		if (!messages.isEmpty()) {
			return messages;
		}

		return VALID_DIALOG_MESSAGE;
	}

	/**
	 * Values outside the unsigned 32-bit range, including the -1 no-mask value, print as an empty
	 * string; 4294967295 prints as "0xFFFFFFFF".
	 */
	private String mask322String(long mask) {
		if (mask < 0 || mask > 0xFFFFFFFFL) {
			return "";
		}
		return String.format("0x%08X", mask);
	}

	/**
	 * Long.decode accepts decimal, 0x, # and leading-zero octal forms, so "0x1F", "#1F" and "31"
	 * all give 31; a parse failure returns -1 for the caller's range check.
	 */
	private long string2mask32(String maskString) {
		try {
			return Long.decode(maskString);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * @param array The array of integers to convert to a string.
	 * @return A string of "coma" separated items.
	 */
	private String array2String(int[] array) {
		// Joins with a comma and a space, for example {3, 7} as "3, 7"; an empty array gives the
		// empty string, which checkTextFields treats as no criterion.
		StringBuilder sb = new StringBuilder();
		for (int ix = 0; ix < array.length; ++ix) {
			if (ix != 0) {
				sb.append(", ");
			}
			sb.append(array[ix]);
		}
		return sb.toString();
	}

	/**
	 * @param array The array of integers to convert to a string.
	 * @return A string of "coma" separated items.
	 */
	private String uarray2String(long[] array) {
		// Joins long values the same way and prints them in decimal, so 0xFFFFFFFF typed by the
		// user comes back as 4294967295.
		StringBuilder sb = new StringBuilder();
		for (int ix = 0; ix < array.length; ++ix) {
			if (ix != 0) {
				sb.append(", ");
			}
			sb.append(array[ix]);
		}
		return sb.toString();
	}

	/**
	 * @param str The string of integers "," separated to convert.
	 * @return A array of integers.
	 * @throws NumberFormatException On each malformed integer.
	 */
	private int[] string2Array(String str) throws NumberFormatException {
		// Items are trimmed and decoded, so " 1, 0x10 ,#3" gives {1, 16, 3}. split drops trailing
		// empty items, so "1," gives {1}, while an inner empty item as in "1,,2", or an empty
		// string, throws NumberFormatException.
		String[] strArray = str.split(",");
		int[] array = new int[strArray.length];
		for (int ix = 0; ix < strArray.length; ++ix) {
			array[ix] = Integer.decode(strArray[ix].trim());
		}
		return array;
	}

	/**
	 * @param str The string of integers "," separated to convert.
	 * @return A array of integers.
	 * @throws NumberFormatException On each malformed integer.
	 */
	private long[] string2UArray(String str) throws NumberFormatException {
		// Same splitting with Long.decode, so values beyond the int range such as 0xFFFFFFFF are
		// accepted.
		String[] strArray = str.split(",");
		long[] array = new long[strArray.length];
		for (int ix = 0; ix < strArray.length; ++ix) {
			array[ix] = Long.decode(strArray[ix].trim());
		}
		return array;
	}

	@Override
	protected void okPressed() {
		// Saved from the attributes computed by the last validate(); OK is enabled only when that
		// validation produced no error line.
		saveSettings();
		super.okPressed();
	}

	@Override
	public boolean close() {
		return super.close();
	}

	/**
	 * Return the dialog bounds settings section.
	 *
	 * @return The dialog settings.
	 */
	protected IDialogSettings getDialogBoundsSettings() {
		// Uses a section named after the runtime class inside the plug-in's dialog settings and
		// creates it on first use; saveSettings and restoreSettings both keep their keys there.
		final IDialogSettings parentSettings = Activator.getDefault().getDialogSettings();
		IDialogSettings ret = parentSettings.getSection(getClass().getName());
		if (ret == null) {
			ret = parentSettings.addNewSection(getClass().getName());
		}
		return ret;
	}

	/**
	 * Save dialog settings.
	 */
	private void saveSettings() {

		final IDialogSettings settings = getDialogBoundsSettings();

		// Every attribute is written whether or not its tab exists, so criteria of a tab not built
		// this session are written back as they were restored.
		settings.put(K_SEARCH_TAB_INDEX, aSearchTabIndex);

		settings.put(K_SEARCH_TYPE_NOT, aSearchTypeNot);
		settings.put(K_SEARCH_CPUS_NOT, aSearchCpusNot);
		settings.put(K_SEARCH_CHANNELS_NOT, aSearchChannelsNot);
		settings.put(K_SEARCH_STRING_NOT, aSearchStringNot);
		settings.put(K_SEARCH_OST_TYPE_NOT, aOstSearchTypeNot);
		settings.put(K_SEARCH_OST_COMPONENT_NOT, aOstSearchComponentNot);
		settings.put(K_SEARCH_OST_GROUP_NOT, aOstSearchGroupNot);
		settings.put(K_SEARCH_OST_BTR_COREIDS_NOT, aOstSearchBTRCoreIdNot);
		settings.put(K_SEARCH_OST_BTR_CTXIDS_NOT, aOstSearchBTRCtxIdNot);
		settings.put(K_SEARCH_OST_BTR_PARENTHANDLES_NOT, aOstSearchBTRParentHandleNot);
		settings.put(K_SEARCH_OST_BTR_COMPONENTHANDLES_NOT, aOstSearchBTRComponentHandleNot);
		settings.put(K_SEARCH_MTT_CMD_NOT, aMttSearchCommandNot);
		settings.put(K_SEARCH_MTT_TARGET_NOT, aMttSearchTargetNot);
		settings.put(K_SEARCH_MTT_PCOMPONENT_NOT, aMttSearchPComponentNot);
		settings.put(K_SEARCH_MTT_COMPONENT_NOT, aMttSearchComponentNot);
		settings.put(K_SEARCH_MTT_HINT_NOT, aMttSearchHintNot);
		settings.put(K_SEARCH_MTT_LEVEL_NOT, aMttSearchLevelNot);

		// An empty list is stored as the empty string, which restoreSettings turns back into an
		// empty array through the NumberFormatException path.
		settings.put(K_SEARCH_CPUS, array2String(aSearchCpus));
		settings.put(K_SEARCH_CHANNELS, array2String(aSearchChannels));
		settings.put(K_SEARCH_TYPE, aSearchType);

		settings.put(K_SEARCH_OST_TYPE, aOstSearchType);
		// Ids and the mask are stored as longs, -1 when unset.
		settings.put(K_SEARCH_OST_COMPONENT, aOstSearchComponent);
		settings.put(K_SEARCH_OST_GROUP, aOstSearchGroup);
		settings.put(K_SEARCH_OST_BTR_COREIDS, array2String(aOstSearchBTRCoreIds));
		settings.put(K_SEARCH_OST_BTR_CTXIDS, uarray2String(aOstSearchBTRCtxIds));
		settings.put(K_SEARCH_OST_BTR_PARENTHANDLES, uarray2String(aOstSearchBTRParentHandles));
		settings.put(K_SEARCH_OST_BTR_COMPONENTHANDLES, uarray2String(aOstSearchBTRComponentHandles));

		settings.put(K_SEARCH_MTT_CMD, aMttSearchCommand);
		settings.put(K_SEARCH_MTT_TARGET, aMttSearchTarget);
		settings.put(K_SEARCH_MTT_PCOMPONENT, aMttSearchPComponent);
		settings.put(K_SEARCH_MTT_COMPONENT, aMttSearchComponent);
		settings.put(K_SEARCH_MTT_HINT, aMttSearchHint);
		settings.put(K_SEARCH_MTT_LEVEL_MASK, aMttSearchLevelMask);

		settings.put(K_SEARCH_STRING, aSearchString);
		settings.put(K_CASE_SENSITIVE, aCaseSensitive);
	}

	/**
	 * Restore dialog settings.
	 */
	private void restoreSettings() {

		// Each key is applied only when present, on top of the values set by resetAttributes; the
		// constructor calls this before any widget exists.
		final IDialogSettings settings = getDialogBoundsSettings();

		// The raw string is fetched first so that a missing key leaves the default index 0.
		String searchTabIndexString = settings.get(K_SEARCH_TAB_INDEX);
		if (searchTabIndexString != null) {
			aSearchTabIndex = settings.getInt(K_SEARCH_TAB_INDEX);
		}

		String searchTypeNotString = settings.get(K_SEARCH_TYPE_NOT);
		if (searchTypeNotString != null) {
			// Boolean.parseBoolean gives true only for "true", ignoring case, so any other stored
			// text restores false.
			aSearchTypeNot = Boolean.parseBoolean(searchTypeNotString);
		}
		String aSearchCpusNotString = settings.get(K_SEARCH_CPUS_NOT);
		if (aSearchCpusNotString != null) {
			aSearchCpusNot = Boolean.parseBoolean(aSearchCpusNotString);
		}
		String aSearchChannelsNotString = settings.get(K_SEARCH_CHANNELS_NOT);
		if (aSearchChannelsNotString != null) {
			aSearchChannelsNot = Boolean.parseBoolean(aSearchChannelsNotString);
		}
		String aSearchStringNotString = settings.get(K_SEARCH_STRING_NOT);
		if (aSearchStringNotString != null) {
			aSearchStringNot = Boolean.parseBoolean(aSearchStringNotString);
		}
		String aOstSearchTypeNotString = settings.get(K_SEARCH_OST_TYPE_NOT);
		if (aOstSearchTypeNotString != null) {
			aOstSearchTypeNot = Boolean.parseBoolean(aOstSearchTypeNotString);
		}
		String aOstSearchComponentNotString = settings.get(K_SEARCH_OST_COMPONENT_NOT);
		if (aOstSearchComponentNotString != null) {
			aOstSearchComponentNot = Boolean.parseBoolean(aOstSearchComponentNotString);
		}
		String aOstSearchGroupNotString = settings.get(K_SEARCH_OST_GROUP_NOT);
		if (aOstSearchGroupNotString != null) {
			aOstSearchGroupNot = Boolean.parseBoolean(aOstSearchGroupNotString);
		}
		String aOstSearchBTRCoreIdNotString = settings.get(K_SEARCH_OST_BTR_COREIDS_NOT);
		if (aOstSearchBTRCoreIdNotString != null) {
			aOstSearchBTRCoreIdNot = Boolean.parseBoolean(aOstSearchBTRCoreIdNotString);
		}
		String aOstSearchBTRCtxIdNotString = settings.get(K_SEARCH_OST_BTR_CTXIDS_NOT);
		if (aOstSearchBTRCtxIdNotString != null) {
			aOstSearchBTRCtxIdNot = Boolean.parseBoolean(aOstSearchBTRCtxIdNotString);
		}
		String aOstSearchBTRParentHandleNotString = settings.get(K_SEARCH_OST_BTR_PARENTHANDLES_NOT);
		if (aOstSearchBTRParentHandleNotString != null) {
			aOstSearchBTRParentHandleNot = Boolean.parseBoolean(aOstSearchBTRParentHandleNotString);
		}
		String aOstSearchBTRComponentHandleNotString = settings.get(K_SEARCH_OST_BTR_COMPONENTHANDLES_NOT);
		if (aOstSearchBTRComponentHandleNotString != null) {
			aOstSearchBTRComponentHandleNot = Boolean.parseBoolean(aOstSearchBTRComponentHandleNotString);
		}

		String aMttSearchCommandNotString = settings.get(K_SEARCH_MTT_CMD_NOT);
		if (aMttSearchCommandNotString != null) {
			aMttSearchCommandNot = Boolean.parseBoolean(aMttSearchCommandNotString);
		}
		String aMttSearchTargetNotString = settings.get(K_SEARCH_MTT_TARGET_NOT);
		if (aMttSearchTargetNotString != null) {
			aMttSearchTargetNot = Boolean.parseBoolean(aMttSearchTargetNotString);
		}
		String aMttSearchPComponentNotString = settings.get(K_SEARCH_MTT_PCOMPONENT_NOT);
		if (aMttSearchPComponentNotString != null) {
			aMttSearchPComponentNot = Boolean.parseBoolean(aMttSearchPComponentNotString);
		}
		String aMttSearchComponentNotString = settings.get(K_SEARCH_MTT_COMPONENT_NOT);
		if (aMttSearchComponentNotString != null) {
			aMttSearchComponentNot = Boolean.parseBoolean(aMttSearchComponentNotString);
		}
		String aMttSearchHintNotString = settings.get(K_SEARCH_MTT_HINT_NOT);
		if (aMttSearchHintNotString != null) {
			aMttSearchHintNot = Boolean.parseBoolean(aMttSearchHintNotString);
		}
		String aMttSearchLevelNotString = settings.get(K_SEARCH_MTT_LEVEL_NOT);
		if (aMttSearchLevelNotString != null) {
			aMttSearchLevelNot = Boolean.parseBoolean(aMttSearchLevelNotString);
		}

		String searchCpuString = settings.get(K_SEARCH_CPUS);
		if (searchCpuString != null) {
			try {
				// An empty stored list reaches string2Array as an empty string and throws, and the
				// catch turns it into EMPTY_INTS; that is how an unset list round-trips.
				aSearchCpus = string2Array(searchCpuString);
			} catch (NumberFormatException e) {
				aSearchCpus = EMPTY_INTS;
			}
		}

		String searchChannelString = settings.get(K_SEARCH_CHANNELS);
		if (searchChannelString != null) {
			try {
				aSearchChannels = string2Array(searchChannelString);
			} catch (NumberFormatException e) {
				aSearchChannels = EMPTY_INTS;
			}
		}

		String searchType = settings.get(K_SEARCH_TYPE);
		if (searchType != null) {
			aSearchType = searchType;
		}

		String searchOstType = settings.get(K_SEARCH_OST_TYPE);
		if (searchOstType != null) {
			aOstSearchType = searchOstType;
		}

		String searchOstComponentString = settings.get(K_SEARCH_OST_COMPONENT);
		if (searchOstComponentString != null) {
			try {
				// getLong parses the stored text; unreadable text falls back to -1, no component.
				aOstSearchComponent = settings.getLong(K_SEARCH_OST_COMPONENT);
			} catch (NumberFormatException e) {
				aOstSearchComponent = -1;
			}
		}

		String searchOstGroupString = settings.get(K_SEARCH_OST_GROUP);
		if (searchOstGroupString != null) {
			try {
				// Unreadable text falls back to -1, no group.
				aOstSearchGroup = settings.getLong(K_SEARCH_OST_GROUP);
			} catch (NumberFormatException e) {
				aOstSearchGroup = -1;
			}
		}

		String searchOstBTRCoreIdsString = settings.get(K_SEARCH_OST_BTR_COREIDS);
		if (searchOstBTRCoreIdsString != null) {
			try {
				aOstSearchBTRCoreIds = string2Array(searchOstBTRCoreIdsString);
			} catch (NumberFormatException e) {
				aOstSearchBTRCoreIds = EMPTY_INTS;
			}
		}

		String searchOstBTRCtxIdsString = settings.get(K_SEARCH_OST_BTR_CTXIDS);
		if (searchOstBTRCtxIdsString != null) {
			try {
				aOstSearchBTRCtxIds = string2UArray(searchOstBTRCtxIdsString);
			} catch (NumberFormatException e) {
				aOstSearchBTRCtxIds = EMPTY_UINTS;
			}
		}

		String searchOstBTRParentHandlesString = settings.get(K_SEARCH_OST_BTR_PARENTHANDLES);
		if (searchOstBTRParentHandlesString != null) {
			try {
				aOstSearchBTRParentHandles = string2UArray(searchOstBTRParentHandlesString);
			} catch (NumberFormatException e) {
				aOstSearchBTRParentHandles = EMPTY_UINTS;
			}
		}

		String searchOstBTRComponentHandlesString = settings.get(K_SEARCH_OST_BTR_COMPONENTHANDLES);
		if (searchOstBTRComponentHandlesString != null) {
			try {
				aOstSearchBTRComponentHandles = string2UArray(searchOstBTRComponentHandlesString);
			} catch (NumberFormatException e) {
				aOstSearchBTRComponentHandles = EMPTY_UINTS;
			}
		}

		String searchMttCommandString = settings.get(K_SEARCH_MTT_CMD);
		if (searchMttCommandString != null) {
			aMttSearchCommand = searchMttCommandString;
		}

		String searchMttTargetString = settings.get(K_SEARCH_MTT_TARGET);
		if (searchMttTargetString != null) {
			aMttSearchTarget = searchMttTargetString;
		}

		String searchMttPComponentString = settings.get(K_SEARCH_MTT_PCOMPONENT);
		if (searchMttPComponentString != null) {
			aMttSearchPComponent = searchMttPComponentString;
		}

		String searchMttComponentString = settings.get(K_SEARCH_MTT_COMPONENT);
		if (searchMttComponentString != null) {
			aMttSearchComponent = searchMttComponentString;
		}

		String searchMttHintString = settings.get(K_SEARCH_MTT_HINT);
		if (searchMttHintString != null) {
			aMttSearchHint = searchMttHintString;
		}

		String searchMttLevelMaskString = settings.get(K_SEARCH_MTT_LEVEL_MASK);
		if (searchMttLevelMaskString != null) {
			try {
				// Long.decode reads the decimal text saveSettings wrote, so a stored "-1" restores
				// the no-mask state.
				aMttSearchLevelMask = Long.decode(searchMttLevelMaskString);
			} catch (NumberFormatException e) {
				aMttSearchLevelMask = -1;
			}
		}

		String searchString = settings.get(K_SEARCH_STRING);
		if (searchString != null) {
			aSearchString = searchString;
		}

		String caseSensitiveString = settings.get(K_CASE_SENSITIVE);
		if (caseSensitiveString != null) {
			aCaseSensitive = Boolean.parseBoolean(caseSensitiveString);
		}
	}

	/**
	 * Each NOT getter reports the toggle state from the last validation or restore, whatever type
	 * is chosen.
	 */
	public boolean isSearchTypeNot() {
		return aSearchTypeNot;
	}

	public boolean isSearchCpusNot() {
		return aSearchCpusNot;
	}

	public boolean isSearchChannelsNot() {
		return aSearchChannelsNot;
	}

	public boolean isSearchStringNot() {
		return aSearchStringNot;
	}

	public boolean isOstSearchTypeNot() {
		return aOstSearchTypeNot;
	}

	public boolean isOstSearchComponentNot() {
		return aOstSearchComponentNot;
	}

	public boolean isOstSearchGroupNot() {
		return aOstSearchGroupNot;
	}

	public boolean isOstSearchBTRCoreIdNot() {
		return aOstSearchBTRCoreIdNot;
	}

	public boolean isOstSearchBTRCtxIdNot() {
		return aOstSearchBTRCtxIdNot;
	}

	public boolean isOstSearchBTRParentHandleNot() {
		return aOstSearchBTRParentHandleNot;
	}

	public boolean isOstSearchBTRComponentHandleNot() {
		return aOstSearchBTRComponentHandleNot;
	}

	public boolean isMttSearchCommandNot() {
		return aMttSearchCommandNot;
	}

	public boolean isMttSearchTargetNot() {
		return aMttSearchTargetNot;
	}

	public boolean isMttSearchPComponentNot() {
		return aMttSearchPComponentNot;
	}

	public boolean isMttSearchComponentNot() {
		return aMttSearchComponentNot;
	}

	public boolean isMttSearchHintNot() {
		return aMttSearchHintNot;
	}

	public boolean isMttSearchLevelNot() {
		return aMttSearchLevelNot;
	}

	/**
	 * The stored arrays are returned as they are, possibly the shared EMPTY_INTS.
	 */
	public int[] getSearchCpus() {
		return aSearchCpus;
	}

	public int[] getSearchChannels() {
		return aSearchChannels;
	}

	public String getSearchType() {
		return aSearchType;
	}

	public String getSearchString() {
		return aSearchString;
	}

	public boolean isCaseSensitive() {
		return aCaseSensitive;
	}

	public String getOstSearchType() {
		// OST-specific values are reported only when the general type is OST; otherwise the
		// no-filter defaults are returned.
		if (TYPE_STRING_OST.equals(aSearchType) == false) {
			return TYPE_STRING_UNDEF;
		}
		return aOstSearchType;
	}

	public long getOstSearchComponent() {
		if (TYPE_STRING_OST.equals(aSearchType) == false) {
			return -1;
		}
		return aOstSearchComponent;
	}

	public long getOstSearchGroup() {
		if (TYPE_STRING_OST.equals(aSearchType) == false) {
			return -1;
		}
		return aOstSearchGroup;
	}

	public int[] getOstSearchBTRCoreIds() {
		// The BTrace lists are returned whatever the general type.
		return aOstSearchBTRCoreIds;
	}

	public long[] getOstSearchBTRCtxIds() {
		return aOstSearchBTRCtxIds;
	}

	public long[] getOstSearchBTRParentHandles() {
		return aOstSearchBTRParentHandles;
	}

	public long[] getOstSearchBTRComponentHandles() {
		return aOstSearchBTRComponentHandles;
	}

	public String getMttSearchCommand() {
		// MTT values likewise fall back to their empty defaults unless the general type is MTT.
		if (TYPE_STRING_MTT.equals(aSearchType) == false) {
			return MTT_CMDNAME_UNDEF;
		}
		return aMttSearchCommand;
	}

	public String getMttSearchTarget() {
		if (TYPE_STRING_MTT.equals(aSearchType) == false) {
			return MTT_TARGETNAME_UNDEF;
		}
		return aMttSearchTarget;
	}

	public String getMttSearchPComponent() {
		if (TYPE_STRING_MTT.equals(aSearchType) == false) {
			// Index 0 of the sorted built-in list is its empty entry.
			return MTT_SEARCH_PREDEF_COMPONENTS_ITEMS[0];
		}
		return aMttSearchPComponent;
	}

	private String getMttSearchComponent() {
		// Private: callers get the decoded id through getMttSearchComponentId instead of the
		// label.
		if (TYPE_STRING_MTT.equals(aSearchType) == false) {
			return MTT_COMPNAME_UNDEF;
		}
		return aMttSearchComponent;
	}

	/**
	 * Returns the selected MTT user-defined component's ID.
	 * @return The ID, or <code>null</code> if not selected.
	 */
	public Long getMttSearchComponentId() {
		// Example: a selected label "[0x0000002a] foo" gives 42; the empty entry, or any type
		// other than MTT, gives null.
		return mttSearchComponent2Int(getMttSearchComponent());
	}

	public String getMttSearchHint() {
		if (TYPE_STRING_MTT.equals(aSearchType) == false) {
			return "";
		}
		return aMttSearchHint;
	}

	public Long getMttSearchLevelMask() {
		if (TYPE_STRING_MTT.equals(aSearchType) == false) {
			// -1 signals no mask, the same value checkTextFields stores for an empty field.
			return Long.valueOf(-1);
		}
		return aMttSearchLevelMask;
	}

	public String getMessages() {
		// The text last produced by checkTextFields, one line per message.
		return aMessages;
	}

	public int getSearchTabIndex() {
		// Index of the tab selected at the last validation, counted among the tabs actually built.
		return aSearchTabIndex;
	}
}
