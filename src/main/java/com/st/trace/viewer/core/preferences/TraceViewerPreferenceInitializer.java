/*
 * Registers default values in the plug-in's preference store for the keys of the viewer,
 * colors-and-fonts and trace server preference pages. Reading a key that has no user value then
 * returns its default, and each page's Restore Defaults loads these values. Plain values are set
 * directly on the store, while the font and colors go through PreferenceConverter, which encodes
 * them as strings.
 */
package com.st.trace.viewer.core.preferences;

import com.st.trace.viewer.core.Activator;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;

/**
 * Class used to initialize default preference values.
 *
 * @see com.st.trace.viewer.core.preferences.ColorsAndFontsPreferencePage
 * @see com.st.trace.viewer.core.preferences.TraceViewerPreferencePage
 * @see com.st.trace.viewer.core.preferences.TraceServerPreferencePage
 *
 */
public class TraceViewerPreferenceInitializer extends AbstractPreferenceInitializer
{
    /**
     * Constructor.
     */
    public TraceViewerPreferenceInitializer()
    {
    }

    /**
     * {@inheritDoc}
     */
    @Override
	public void initializeDefaultPreferences()
    {
        // This must be the same store each page binds in its init method, or Restore Defaults on
        // those pages would not see these values.
        IPreferenceStore store = Activator.getDefault().getPreferenceStore();

        // TraceViewerPreferencePage.
        store.setDefault(TraceViewerPreferencePage.DISPLAY_GROUPS_KEY, TraceViewerPreferencePage.DISPLAY_GROUPS_NAME);
        store.setDefault(TraceViewerPreferencePage.TIME_FORMAT_KEY, TraceViewerPreferencePage.TIME_FORMAT_FORMATTED);
        store.setDefault(TraceViewerPreferencePage.TIME_PRECISION_KEY, TraceViewerPreferencePage.TIME_PRECISION_US);
        // The buffer and console sizes are registered as int defaults of 20000 and 10000, and
        // console output limiting is on by default.
        store.setDefault(TraceViewerPreferencePage.BUFFER_MAX_COUNT_KEY, 20000);
        store.setDefault(TraceViewerPreferencePage.CONSOLE_OUTPUT_LIMITED_KEY, true);
        store.setDefault(TraceViewerPreferencePage.CONSOLE_OUTPUT_SIZE_KEY, 10000);

        // ColorsAndFontsPreferencePage.
        PreferenceConverter.setDefault(store, ColorsAndFontsPreferencePage.TEXT_FONT_KEY, ColorsAndFontsPreferencePage.DEFAULT_TEXT_FONTDATA);
        // Reading these constants triggers the static initialization of the colors page, which
        // queries the workbench display, so this method can only run once the workbench is up.
        PreferenceConverter.setDefault(store, ColorsAndFontsPreferencePage.OST_TEXT_COLOR_KEY, ColorsAndFontsPreferencePage.DEFAULT_TEXT_RGB_OST);
        PreferenceConverter.setDefault(store, ColorsAndFontsPreferencePage.NMF_TEXT_COLOR_KEY, ColorsAndFontsPreferencePage.DEFAULT_TEXT_RGB_NMF);
        PreferenceConverter.setDefault(store, ColorsAndFontsPreferencePage.CTDT_TEXT_COLOR_KEY, ColorsAndFontsPreferencePage.DEFAULT_TEXT_RGB_CTDT);
        PreferenceConverter.setDefault(store, ColorsAndFontsPreferencePage.ASCII_TEXT_COLOR_KEY, ColorsAndFontsPreferencePage.DEFAULT_TEXT_RGB_ASCII);
        PreferenceConverter.setDefault(store, ColorsAndFontsPreferencePage.KPT_TEXT_COLOR_KEY, ColorsAndFontsPreferencePage.DEFAULT_TEXT_RGB_KPT);
        PreferenceConverter.setDefault(store, ColorsAndFontsPreferencePage.MTT_TEXT_COLOR_KEY, ColorsAndFontsPreferencePage.DEFAULT_TEXT_RGB_MTT);
        PreferenceConverter.setDefault(store, ColorsAndFontsPreferencePage.HINT_TEXT_COLOR_KEY, ColorsAndFontsPreferencePage.DEFAULT_TEXT_RGB_HINT);
        PreferenceConverter.setDefault(store, ColorsAndFontsPreferencePage.OS21_TEXT_COLOR_KEY, ColorsAndFontsPreferencePage.DEFAULT_TEXT_RGB_MTT_OS21);
        PreferenceConverter.setDefault(store, ColorsAndFontsPreferencePage.RAW_TEXT_COLOR_KEY, ColorsAndFontsPreferencePage.DEFAULT_TEXT_RGB_MTT_RAW);
        PreferenceConverter.setDefault(store, ColorsAndFontsPreferencePage.CBOX_TEXT_COLOR_KEY, ColorsAndFontsPreferencePage.DEFAULT_TEXT_RGB_CBOX);
        PreferenceConverter.setDefault(store, ColorsAndFontsPreferencePage.PRCMU_TEXT_COLOR_KEY, ColorsAndFontsPreferencePage.DEFAULT_TEXT_RGB_PRCMU);
        PreferenceConverter.setDefault(store, ColorsAndFontsPreferencePage.WARNING_TEXT_COLOR_KEY, ColorsAndFontsPreferencePage.DEFAULT_TEXT_RGB_WARNING);
        PreferenceConverter.setDefault(store, ColorsAndFontsPreferencePage.SBAG_TEXT_COLOR_KEY, ColorsAndFontsPreferencePage.DEFAULT_TEXT_RGB_SBAG);
        PreferenceConverter.setDefault(store, ColorsAndFontsPreferencePage.ERROR_TEXT_COLOR_KEY, ColorsAndFontsPreferencePage.DEFAULT_TEXT_RGB_ERROR);
        PreferenceConverter.setDefault(store, ColorsAndFontsPreferencePage.UNKNOWN_TEXT_COLOR_KEY, ColorsAndFontsPreferencePage.DEFAULT_TEXT_RGB_UNKNOWN);

        // TraceServerPreferencePage.
        store.setDefault(TraceServerPreferencePage.LAUNCH_POLICY_KEY, TraceServerPreferencePage.LAUNCH_POLICY_AUTO);
        // DEFAULT_STMPROBE_HOME is read at this moment and stored as a string default, so later
        // assignments to that field do not change the registered default.
        store.setDefault(TraceServerPreferencePage.STMPROBE_HOME_KEY, TraceServerPreferencePage.DEFAULT_STMPROBE_HOME);
        store.setDefault(TraceServerPreferencePage.INPUTS_LIST_KEY, TraceServerPreferencePage.INPUTS_LIST_STANDARD);
    }
}
