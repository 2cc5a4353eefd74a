/*
 * Builds the workbench preference page for the trace server: a launch policy choice, an
 * environment variable naming the STMProbe home directory, and a connections list choice. All
 * three are stored as strings under the key constants. The workbench calls init to bind the page
 * to the plug-in's preference store and then createFieldEditors to build the editors in display
 * order. The home editor validates by resolving the variable through the process environment and
 * checking the directory and three probe files. performOk stores the values and then calls update
 * on the shared TraceViewerPreferences instance.
 */
package com.st.trace.viewer.core.preferences;

import com.st.trace.viewer.core.Activator;

import java.io.File;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.RadioGroupFieldEditor;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Class implementing the Trace Server Preferences property page.
 *
 */
public class TraceServerPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage
{
    /**
     * The ID of this page.
     */
    public static final String ID = "com.st.trace.viewer.core.preferences.TraceServerPreferencePage";

    /**
     * Files making up STMProbe home.
     */
    private static final String STMPROBE_DRIVER_NAME = (Platform.OS_WIN32.equals(Platform.getOS())) ? "Stm-Probe_USB_Driver.dll" : "libstmprobedrv.so";
    /**
     * The driver file name is chosen by operating system when the class loads: the .dll name on
     * Windows and the .so name elsewhere. These two names are the same on every platform, and
     * doCheckState looks for all three files inside the home directory.
     */
    private static final String STMPROBE_FX2_NAME    = "fx2.hex";
    private static final String STMPROBE_RBF_NAME    = "stmprobe.rbf";

    // Preference keys.
    public static final String LAUNCH_POLICY_KEY         = "TRACESERVER_LAUNCH_POLICY";
    /**
     * The AUTO, MANUAL, STANDARD and ADVANCED strings are the values the radio groups store under
     * their keys. The visible labels are given separately in createFieldEditors.
     */
    public static final String LAUNCH_POLICY_AUTO        = "TRACESERVER_LAUNCH_POLICY_AUTO";
    public static final String LAUNCH_POLICY_MANUAL      = "TRACESERVER_LAUNCH_POLICY_MANUAL";
    public static final String INPUTS_LIST_KEY           = "TRACESERVER_INPUTS_LIST";
    public static final String INPUTS_LIST_STANDARD      = "TRACESERVER_INPUTS_LIST_STANDARD";
    public static final String INPUTS_LIST_ADVANCED      = "TRACESERVER_INPUTS_LIST_ADVANCED";
    public static final String STMPROBE_HOME_KEY         = "STMPROBE_HOME";

    // Preference default.
    public static final String DEFAULT_STMPROBE_HOME_TTI = "STMP";
    public static final String DEFAULT_STMPROBE_HOME_RAW = "";
    /**
     * Unlike the other constants, this default is not final. The initializer reads it when it
     * registers defaults, so a reassignment takes effect only if it happens before that. It starts
     * as the empty RAW variant, which doCheckState reports as using the TraceServer execution
     * directory.
     */
    public static String DEFAULT_STMPROBE_HOME           = DEFAULT_STMPROBE_HOME_RAW;

    /**
     * "STMProbe home" group.
     */
    private Group stmprobeHomeGroup;

    /**
     * STMProbe launch policy.
     */
    private RadioGroupFieldEditor autoLaunchFieldEditor;

    /**
     * Input list configuration.
     */
    private RadioGroupFieldEditor inputsListFieldEditor;

    /**
     * STMProbe home option.
     */
    private StringFieldEditor stmprobeHomeFieldEditor;


    /**
     * Default constructor.
     */
    public TraceServerPreferencePage()
    {
        super(FieldEditorPreferencePage.GRID);
    }

    /**
     * {@inheritDoc}
     */
    @Override
	protected void createFieldEditors()
    {
        // Launch policy.
        this.autoLaunchFieldEditor = new RadioGroupFieldEditor(LAUNCH_POLICY_KEY,
                                                               "Launch policy",
                                                               1,
                                                               new String[][] { { "automatic (recommended)", LAUNCH_POLICY_AUTO   },
                                                                                { "manual",                  LAUNCH_POLICY_MANUAL }
                                                                              },
                                                               getFieldEditorParent(),
                                                               true
                                                              );
        // The radio group built above uses one column, so its two choices stack vertically, and
        // its final true argument draws them inside a titled group box.
        addField(this.autoLaunchFieldEditor);

        GridLayout layout = null;
        GridData layoutData = null;

        // STMProbe home.
        this.stmprobeHomeGroup = new Group(getFieldEditorParent(), SWT.NONE);
        this.stmprobeHomeGroup.setText("STMProbe home");
        layout = new GridLayout(1, false);
        this.stmprobeHomeGroup.setLayout(layout);
        layoutData = new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1);
        this.stmprobeHomeGroup.setLayoutData(layoutData);

        // Elements of the group STMProbe home.
        this.stmprobeHomeFieldEditor = new StringFieldEditor(STMPROBE_HOME_KEY,
                                                             "Environment variable name :",
                                                             this.stmprobeHomeGroup
                                                             )
        {
            // Returning false marks the page invalid and blocks OK. Returning true keeps the page
            // valid even while a warning or information message is shown. Only an undefined
            // variable, a missing path or a path that is not a directory fail; missing probe files
            // only produce warnings.
            @Override
			protected boolean doCheckState()
            {
                Text text = getTextControl();
                String variable = text.getText();

                // An empty name is accepted and reported only as information, meaning the default
                // home is used.
                if ((variable == null) || (variable.length() == 0))
                {
                    setMessage("Using default STMProbe home (TraceServer execution directory).", INFORMATION);
                }
                else
                {
                    // Retrieve the variable value.
                    String directory = System.getenv(variable);

                    // System.getenv returns null for a variable absent from this process's
                    // environment, which is fixed when the process starts.
                    if (directory == null)
                    {
                        setErrorMessage("Variable \"" + variable + "\" is undefined.");
                        return false;
                    }
                    else
                    {
                        // Make sure we have a directory.
                        File dir = new File(directory);

						if (!dir.exists())
						{
                            setErrorMessage("STMProbe home not found: \"" + dir.getPath() + "\".");
                            return false;
						}
						else if (!dir.isDirectory())
						{
                            setErrorMessage("STMProbe home path does not refer to a directory: \"" + dir.getPath() + "\".");
                            return false;
						}
						else
						{
                            // Make sure STMProbe files exist.
                            // 1. Driver file.
                            File file = new File(dir, STMPROBE_DRIVER_NAME);

							// The three files are checked in the order driver, fx2.hex,
							// stmprobe.rbf, and checking stops at the first problem, so at most
							// one warning shows. For example, a home that holds the driver but no
							// fx2.hex warns about fx2.hex and never looks for the rbf file.
							if (!file.exists())
							{
                                setMessage("STMProbe driver file not found: \"" + file.getPath() + "\".", WARNING);
							}
							else if (!file.isFile())
							{
                                setMessage("STMProbe driver path does not refer to a file: \"" + file.getPath() + "\".", WARNING);
							}
							else
							{
								// 2. FX2 file.
							    file = new File(dir, STMPROBE_FX2_NAME);
								if (!file.exists())
								{
								    setMessage("STMProbe " + STMPROBE_FX2_NAME + " file not found: \"" + file.getPath() + "\".", WARNING);
								}
								else if (!file.isFile())
								{
								    setMessage("STMProbe " + STMPROBE_FX2_NAME + " path does not refer to a file: \"" + file.getPath() + "\".", WARNING);
								}
								else
								{
                                    // 3. RBF file.
								    file = new File(dir, STMPROBE_RBF_NAME);
									if (!file.exists())
									{
                                        setMessage("STMProbe " + STMPROBE_RBF_NAME + " file not found: \"" + file.getPath() + "\".", WARNING);
									}
									else if (!file.isFile())
									{
                                        setMessage("STMProbe " + STMPROBE_RBF_NAME + " path does not refer to a file: \"" + file.getPath() + "\".", WARNING);
									}
									else
									{
                                        // Reached only when the directory and all three files pass
                                        // their checks; the message shows the variable name and
                                        // its resolved path.
                                        setMessage("STMProbe home is " + variable + "=\"" + directory + "\"", INFORMATION);
									}
                                }
					        }
						}
                    }
                }

                // Every warning and information branch falls through to here, so the page stays
                // valid in each case not rejected above.
                return true;
            }
        };
        // Keeps an empty value acceptable to the base StringFieldEditor check, so the empty-name
        // branch in doCheckState is reached instead of an error being reported first.
        this.stmprobeHomeFieldEditor.setEmptyStringAllowed(true);
        // Passing the group returns the editor's text widget inside that group, so the tooltip
        // attaches to the field the user types into.
        this.stmprobeHomeFieldEditor.getTextControl(this.stmprobeHomeGroup).setToolTipText("Set the variable containing the path to the STMProbe driver directory.");
        addField(this.stmprobeHomeFieldEditor);


        // Inputs configuration.
        this.inputsListFieldEditor = new RadioGroupFieldEditor(INPUTS_LIST_KEY,
                                                               "Connections list",
                                                               1,
                                                               new String[][] { { "standard (recommended)", INPUTS_LIST_STANDARD },
                                                                                { "advanced",                INPUTS_LIST_ADVANCED }
                                                                              },
                                                               getFieldEditorParent(),
                                                               true
                                                              );
        addField(this.inputsListFieldEditor);

        // Resize the group.
        layout = (GridLayout)this.stmprobeHomeGroup.getLayout();
        // Margins are set on the layout the home group holds after its editor was created, in the
        // same way as on the colors page.
        layout.marginHeight = 5;
        layout.marginWidth = 5;
    }

    /**
     * {@inheritDoc}
     */
    @Override
	protected void performDefaults()
    {
        // Delegates to the superclass, which reloads each added editor from the defaults
        // registered in the store.
        super.performDefaults();
    }

    /**
     * {@inheritDoc}
     */
    @Override
	public void init(IWorkbench workbench)
    {
        // Uses the plug-in store that the initializer fills with defaults, so all three editors
        // load and restore from those values.
        setPreferenceStore(Activator.getDefault().getPreferenceStore());
        setDescription("Specify TraceServer preferences.");
    }

    /**
     * Updates TraceServer preferences, on OK as on Apply (which performs OK).
     */
    @Override
	public boolean performOk()
    {
        boolean result = super.performOk();
        // Runs after super.performOk has stored the launch policy, home variable and connections
        // list, so update works on the new values.
        TraceViewerPreferences.getInstance().update();
        return result;
    }
}
