/*
 * Builds the workbench preference page where the user picks the trace text font and one color per
 * kind of trace frame, and holds the default colors those editors fall back to. The workbench
 * calls init first, which binds the page to the plug-in's preference store, and then
 * createFieldEditors, which puts a font editor in one group and the color editors in a second
 * group. Each editor is keyed by one of the string constants. The preference initializer reads the
 * default constants when it registers store defaults. On OK or Apply, performOk stores the edited
 * values and only then calls update on the shared TraceViewerPreferences instance.
 */
package com.st.trace.viewer.core.preferences;

import com.st.trace.viewer.core.Activator;
import com.st.trace.viewer.core.extensions.TraceViewerExtensionRegistry;
import com.st.trace.viewer.core.preferences.fieldeditors.CustomColorFieldEditor;
import com.st.trace.viewer.core.preferences.fieldeditors.CustomFontFieldEditor;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

/**
 * Class implementing the Colors and Fonts Preferences property page.
 *
 */
public class ColorsAndFontsPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage
{
    /**
     * The ID of this page.
     */
    public static final String ID = "com.st.trace.viewer.core.preferences.ColorsAndFontsPreferencePage";

    // Preference keys.
    public static final String TEXT_FONT_KEY               = "TEXT_FONT";
    /**
     * Each key names one stored color. The initializer registers a default under each of these
     * keys, and the editors below read and write through the same keys, so renaming a value leaves
     * colors saved under the old name unread.
     */
    public static final String OST_TEXT_COLOR_KEY          = "OST_TEXT_COLOR";
    public static final String NMF_TEXT_COLOR_KEY          = "NMF_TEXT_COLOR";
    public static final String CTDT_TEXT_COLOR_KEY         = "CTDT_TEXT_COLOR";
    public static final String ASCII_TEXT_COLOR_KEY        = "ASCII_TEXT_COLOR";
    public static final String CBOX_TEXT_COLOR_KEY         = "CBOX_TEXT_COLOR";
    public static final String PRCMU_TEXT_COLOR_KEY        = "PRCMU_TEXT_COLOR";
    public static final String SBAG_TEXT_COLOR_KEY         = "SBAG_TEXT_COLOR";
    public static final String KPT_TEXT_COLOR_KEY          = "KPT_TEXT_COLOR";
    public static final String MTT_TEXT_COLOR_KEY          = "MTT_TEXT_COLOR";
    public static final String HINT_TEXT_COLOR_KEY         = "HINT_TEXT_COLOR";
    public static final String OS21_TEXT_COLOR_KEY         = "OS21_TEXT_COLOR";
    public static final String RAW_TEXT_COLOR_KEY          = "RAW_TEXT_COLOR";
    public static final String WARNING_TEXT_COLOR_KEY      = "WARNING_TEXT_COLOR";
    public static final String ERROR_TEXT_COLOR_KEY        = "ERROR_TEXT_COLOR";
    public static final String UNKNOWN_TEXT_COLOR_KEY      = "UNKNOWN_TEXT_COLOR";

    // Preference defaults.
    public static final FontData DEFAULT_TEXT_FONTDATA     = null;
    /**
     * These defaults are computed when the class is loaded, by querying the running workbench's
     * display for system colors. The class therefore must not be loaded before the workbench
     * exists, since PlatformUI.getWorkbench throws IllegalStateException then.
     */
    public static final RGB DEFAULT_TEXT_RGB_OST           = PlatformUI.getWorkbench().getDisplay().getSystemColor(SWT.COLOR_BLACK).getRGB();
    public static final RGB DEFAULT_TEXT_RGB_NMF           = PlatformUI.getWorkbench().getDisplay().getSystemColor(SWT.COLOR_DARK_CYAN).getRGB();
    /**
     * The float constructor of SWT RGB takes hue in degrees (0 to 360), then saturation and
     * brightness (0 to 1), and converts them to red, green and blue. Here hue 100 at brightness
     * 0.3 yields a dark green.
     */
    public static final RGB DEFAULT_TEXT_RGB_CTDT          = new RGB(100.0f, 0.90f, 0.3f);  // Dirty green.
    public static final RGB DEFAULT_TEXT_RGB_ASCII         = PlatformUI.getWorkbench().getDisplay().getSystemColor(SWT.COLOR_BLUE).getRGB();
    public static final RGB DEFAULT_TEXT_RGB_CBOX          = PlatformUI.getWorkbench().getDisplay().getSystemColor(SWT.COLOR_DARK_YELLOW).getRGB();
    public static final RGB DEFAULT_TEXT_RGB_PRCMU         = PlatformUI.getWorkbench().getDisplay().getSystemColor(SWT.COLOR_DARK_GREEN).getRGB();
    public static final RGB DEFAULT_TEXT_RGB_SBAG          = PlatformUI.getWorkbench().getDisplay().getSystemColor(SWT.COLOR_DARK_MAGENTA).getRGB();
    public static final RGB DEFAULT_TEXT_RGB_KPT           = PlatformUI.getWorkbench().getDisplay().getSystemColor(SWT.COLOR_DARK_BLUE).getRGB();
    public static final RGB DEFAULT_TEXT_RGB_MTT_KPT       = PlatformUI.getWorkbench().getDisplay().getSystemColor(SWT.COLOR_DARK_BLUE).getRGB();
    public static final RGB DEFAULT_TEXT_RGB_MTT           = PlatformUI.getWorkbench().getDisplay().getSystemColor(SWT.COLOR_DARK_RED).getRGB();
    /**
     * Hue 120 at full saturation and brightness 0.5 gives pure green at about half intensity, with
     * red and blue at zero.
     */
    public static final RGB DEFAULT_TEXT_RGB_HINT          = new RGB(120.0f, 1.0f, 0.5f);
    /**
     * This uses the same hue 30 as the warning default below but brightness 0.80 instead of 0.95,
     * so OS21 frames come out as a darker orange than warnings.
     */
    public static final RGB DEFAULT_TEXT_RGB_MTT_OS21      = new RGB(30.0f, 1.0f, 0.80f);   // Dirty orange.
    public static final RGB DEFAULT_TEXT_RGB_MTT_RAW       = PlatformUI.getWorkbench().getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY).getRGB();
    public static final RGB 	    DEFAULT_TEXT_RGB_WARNING   = new RGB(30.0f, 1.0f, 0.95f);  // Orange.
    public static final RGB         DEFAULT_TEXT_RGB_ERROR     = PlatformUI.getWorkbench().getDisplay().getSystemColor(SWT.COLOR_RED).getRGB();
    public static final RGB DEFAULT_TEXT_RGB_UNKNOWN      = PlatformUI.getWorkbench().getDisplay().getSystemColor(SWT.COLOR_GRAY).getRGB();

    /**
     * "Fonts" group.
     */
    private Group fontsGroup;

    /**
     * "Colors" group.
     */
    private Group colorsGroup;

    /**
     * Text font.
     */
    private CustomFontFieldEditor fontFieldEditor;

    /**
     * OST frames color.
     */
    private CustomColorFieldEditor ostColorFieldEditor;

    /**
     * NMF frames color.
     */
    private CustomColorFieldEditor nmfColorFieldEditor;

    /**
     * CTDT frames color.
     */
    private CustomColorFieldEditor ctdtColorFieldEditor;

    /**
     * ASCII frames color.
     */
    private CustomColorFieldEditor asciiColorFieldEditor;

    /**
     * CBOX frames color.
     */
    private CustomColorFieldEditor cboxColorFieldEditor;

    /**
     * SBAG frames color.
     */
    private CustomColorFieldEditor sbagColorFieldEditor;

    /**
     * KPT frames color.
     */
    private CustomColorFieldEditor kptColorFieldEditor;

    /**
     * MTT frames color.
     */
    private CustomColorFieldEditor mttColorFieldEditor;

    /**
     * Informative frames color.
     */
    private CustomColorFieldEditor hintColorFieldEditor;

    /**
     * OS21 frames color.
     */
    private CustomColorFieldEditor os21ColorFieldEditor;

    /**
     * Raw frames color.
     */
    private CustomColorFieldEditor rawColorFieldEditor;

    /**
     * Warning frames color.
     */
    private CustomColorFieldEditor warningColorFieldEditor;

    /**
     * Error frames color.
     */
    private CustomColorFieldEditor errorColorFieldEditor;

    /**
     * Default color.
     */
    private CustomColorFieldEditor unknownColorFieldEditor;


    /**
     * Default constructor.
     */
    public ColorsAndFontsPreferencePage()
    {
        // GRID style lays the field editors out in a grid on the field editor parent. The two
        // groups created later each span two columns of that grid.
        super(FieldEditorPreferencePage.GRID);
    }

    /**
     * {@inheritDoc}
     */
    @Override
	protected void createFieldEditors()
    {
        // Both groups reuse these two locals, but each group is given its own new GridLayout and
        // GridData, so the groups share no layout object.
        GridLayout layout = null;
        GridData layoutData = null;

        // Fonts.
        fontsGroup = new Group(getFieldEditorParent(), SWT.NONE);
        fontsGroup.setText("Fonts");
        layout = new GridLayout(1, false);
        fontsGroup.setLayout(layout);
        // The group fills its cell, takes extra width but not extra height, and spans two columns
        // of the page grid.
        layoutData = new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1);
        fontsGroup.setLayoutData(layoutData);

        // Elements of the group Fonts.
        fontFieldEditor = new CustomFontFieldEditor(TEXT_FONT_KEY,
                                                    "Font :",
                                                    "2:01:33.456   ARM: OST: [my] message @0x1234567A",
                                                    fontsGroup
                                                   );
        // addField registers the editor with the page, which loads its value from the page's store
        // and writes it back on OK. An editor that is created but not added would be shown but
        // never saved.
        addField(this.fontFieldEditor);

        // Resize the group.
        layout = (GridLayout)fontsGroup.getLayout();
        // The layout is read back from the group rather than reused from the local variable, so
        // the margins go on whatever layout the group holds after its editors were created. The
        // 5-pixel margins keep the editors off the group border.
        layout.marginHeight = 5;
        layout.marginWidth = 5;

        // Colors.
        colorsGroup = new Group(getFieldEditorParent(), SWT.NONE);
        colorsGroup.setText("Frames colors");
        layout = new GridLayout(1, false);
        colorsGroup.setLayout(layout);
        layoutData = new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1);
        colorsGroup.setLayoutData(layoutData);

        // Elements of the group Colors.
        // Note: order determines the preference display (top->bottom).
        if (TraceViewerExtensionRegistry.getInstance().isSupportedOST())
        {
            // The OST and NMF rows appear only when the extension registry reports that format as
            // supported. When a row is skipped its field stays null, so any code that touches
            // these fields must allow for null.
            this.ostColorFieldEditor = new CustomColorFieldEditor(OST_TEXT_COLOR_KEY,
                                                                  "OST",
                                                                  colorsGroup
                                                                 );
            addField(this.ostColorFieldEditor);
        }
        if (TraceViewerExtensionRegistry.getInstance().isSupportedNMF())
        {
            this.nmfColorFieldEditor = new CustomColorFieldEditor(NMF_TEXT_COLOR_KEY,
                                                                  "NMF",
                                                                  colorsGroup
                                                                 );
            addField(this.nmfColorFieldEditor);
        }
        // The CTDT row is shown under the same NMF support check, so it appears and disappears
        // together with the NMF row.
        if (TraceViewerExtensionRegistry.getInstance().isSupportedNMF())
        {
            this.ctdtColorFieldEditor = new CustomColorFieldEditor(CTDT_TEXT_COLOR_KEY,
                                                                   "CTDT",
                                                                   colorsGroup
                                                                  );
            addField(this.ctdtColorFieldEditor);
        }
        // From here on every editor is added unconditionally. Their creation order is the
        // top-to-bottom order in the Frames colors group, which is not the order in which the key
        // constants are declared.
        this.asciiColorFieldEditor = new CustomColorFieldEditor(ASCII_TEXT_COLOR_KEY,
                                                                "ASCII",
                                                                colorsGroup
                                                               );
        addField(this.asciiColorFieldEditor);
        this.sbagColorFieldEditor = new CustomColorFieldEditor(SBAG_TEXT_COLOR_KEY,
                                                               "SBAG",
                                                               colorsGroup
                                                              );
        addField(this.sbagColorFieldEditor);
        this.kptColorFieldEditor = new CustomColorFieldEditor(KPT_TEXT_COLOR_KEY,
														 	  "KPT",
														 	  colorsGroup
														 	 );
        addField(this.kptColorFieldEditor);

        this.mttColorFieldEditor = new CustomColorFieldEditor(MTT_TEXT_COLOR_KEY,
                                                              "MTT",
                                                              colorsGroup
                                                             );
        addField(this.mttColorFieldEditor);

        this.rawColorFieldEditor = new CustomColorFieldEditor(RAW_TEXT_COLOR_KEY,
															  "RAW",
															  colorsGroup
															 );
        addField(this.rawColorFieldEditor);
        this.os21ColorFieldEditor = new CustomColorFieldEditor(OS21_TEXT_COLOR_KEY,
															  "OS21",
															  colorsGroup
															 );
        addField(this.os21ColorFieldEditor);
        this.cboxColorFieldEditor = new CustomColorFieldEditor(CBOX_TEXT_COLOR_KEY,
                                                              "CBOX",
                                                              colorsGroup
                                                             );
        addField(this.cboxColorFieldEditor);

        this.hintColorFieldEditor = new CustomColorFieldEditor(HINT_TEXT_COLOR_KEY,
                                                               "HINTS",
                                                               colorsGroup
                                                              );
        addField(this.hintColorFieldEditor);
        this.warningColorFieldEditor = new CustomColorFieldEditor(WARNING_TEXT_COLOR_KEY,
                                                                  "WARNING",
                                                                  colorsGroup
                                                                 );
        addField(this.warningColorFieldEditor);
        this.errorColorFieldEditor = new CustomColorFieldEditor(ERROR_TEXT_COLOR_KEY,
                                                                "ERROR",
                                                                colorsGroup
                                                               );
        addField(this.errorColorFieldEditor);
        this.unknownColorFieldEditor = new CustomColorFieldEditor(UNKNOWN_TEXT_COLOR_KEY,
                                                                      "UNKNOWN",
                                                                      colorsGroup
                                                                     );
        addField(this.unknownColorFieldEditor);

        // Resize the group.
        layout = (GridLayout)colorsGroup.getLayout();
        // Same margin step as for the Fonts group, done after all color editors exist for the same
        // reason.
        layout.marginHeight = 5;
        layout.marginWidth = 5;
    }

    /**
     * {@inheritDoc}
     */
    @Override
	public void init(IWorkbench workbench)
    {
        // Binding the plug-in's store, the same store the initializer fills, makes Restore
        // Defaults on this page yield the values the initializer registered.
        setPreferenceStore(Activator.getDefault().getPreferenceStore());
        setDescription("Specify Colors and Fonts preferences.");
    }

    /**
     * Updates registered listeners, on OK as on Apply (which performs OK).
     */
    @Override
	public boolean performOk()
    {
        // The values are written to the store first, so update runs against the already stored
        // values. The superclass result is returned unchanged, and update runs whatever that
        // result is.
        boolean result = super.performOk();

        // Notify listeners.
        TraceViewerPreferences.getInstance().update();
        return result;
    }
}
