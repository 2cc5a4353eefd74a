/*
 * Keeps one shared cache of preference values, plus the time and component formatters, font and
 * per-trace-type text colours derived from them. update rebuilds everything from the plugin store,
 * lets optional decoder arguments override the target and STMProbe home, notifies the registered
 * listeners, and only then disposes the SWT resources it replaced. Reading a non-autolaunch policy
 * also terminates the trace server through TraceServerStatusManager on every refresh. The instance
 * is created eagerly, so the first access already runs a full update and needs the workbench
 * display.
 */
package com.st.trace.viewer.core.preferences;

import com.st.trace.ostdecoder.DecoderArguments;
import com.st.trace.traceserver.manager.TraceServerStatusManager;
import com.st.trace.viewer.core.Activator;
import com.st.trace.viewer.core.data.format.Formatters;
import com.st.trace.viewer.core.data.format.IComponentFormat;
import com.st.trace.viewer.core.data.format.ITimeFormat;
import com.st.trace.viewer.core.targets.AbstractDecTarget;
import com.st.trace.viewer.core.targets.DecTargetFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Resource;
import org.eclipse.swt.graphics.TextStyle;
import org.eclipse.ui.PlatformUI;

/**
 * Cached TraceViewer preference values, refreshed from the preference store.
 */
public class TraceViewerPreferences {

	/**
	 * This is created when the class initialises; its constructor runs update, which creates a
	 * Font on the workbench display, so the class must first be touched while the workbench is
	 * running.
	 */
	private static final TraceViewerPreferences instance = new TraceViewerPreferences();

	// Preference store cached (invariant) values
	private boolean traceServerAutolaunch;
	/**
	 * This holds the stored home unless the last update's arguments named an STMProbe trace server
	 * input.
	 */
	private String traceServerSTMProbeHome;
	private boolean traceServerInputsListAdvanced;
	private int maxCount;
	/**
	 * This is 0 whenever the console limit checkbox is off; otherwise it is the stored size.
	 */
	private int consoleOutputLimit;

	// Preference store cached (dependent) values
	private AbstractDecTarget target;
	/**
	 * Row timestamps use timeFormat, the ruler uses rulerTimeFormat, and detailedTimeFormat always
	 * has nanosecond precision.
	 */
	private ITimeFormat timeFormat;
	private ITimeFormat detailedTimeFormat;
	private ITimeFormat rulerTimeFormat;
	private IComponentFormat compFormat;

	// Preference store cached (font) values
	private final TextStyle styleOST = new TextStyle();
	private final TextStyle styleNMF = new TextStyle();
	private final TextStyle styleCTDT = new TextStyle();
	private final TextStyle styleASCII = new TextStyle();
	private final TextStyle styleCBOX = new TextStyle();
	private final TextStyle stylePRCMU = new TextStyle();
	private final TextStyle styleSBAG = new TextStyle();
	private final TextStyle styleKPT = new TextStyle();
	private final TextStyle styleMTT = new TextStyle();
	private final TextStyle styleHint = new TextStyle();
	private final TextStyle styleOS21 = new TextStyle();
	private final TextStyle styleRaw = new TextStyle();
	private final TextStyle styleWARNING = new TextStyle();
	private final TextStyle styleERROR = new TextStyle();
	private final TextStyle styleUNKNOWN = new TextStyle();

	/**
	 * Replaced fonts and colours wait here until listeners have been notified, then they are
	 * disposed together.
	 */
	private final List<Resource> resourcesToDispose = new ArrayList<Resource>();

	/**
	 * Because this is a HashSet, adding a listener twice returns false and leaves it registered
	 * once, and notification order is unspecified.
	 */
	private final Set<ITraceViewerPreferencesListener> listeners = new HashSet<ITraceViewerPreferencesListener>();
	/**
	 * The font stays null until the first update has run.
	 */
	private Font font = null;

	public static TraceViewerPreferences getInstance() {
		return instance;
	}

	private TraceViewerPreferences() {
		// Listeners cannot be registered yet, so this first update notifies no one.
		update();
	}

	public boolean addListener(ITraceViewerPreferencesListener listener) {
		return this.listeners.add(listener);
	}

	public boolean removeListener(ITraceViewerPreferencesListener listener) {
		return this.listeners.remove(listener);
	}

	private void updateFromPreferenceStore() {

		IPreferenceStore store = Activator.getDefault().getPreferenceStore();

		// Any policy value other than the manual one, including an empty value, counts as
		// autolaunch; otherwise the server is told to terminate on each refresh.
		traceServerAutolaunch = !TraceServerPreferencePage.LAUNCH_POLICY_MANUAL.equals(store.getString(TraceServerPreferencePage.LAUNCH_POLICY_KEY)); 
		if (!this.traceServerAutolaunch) {
			TraceServerStatusManager.getInstance().terminate(true);
		}
		this.traceServerSTMProbeHome = store.getString(TraceServerPreferencePage.STMPROBE_HOME_KEY); 
		// The store is not expected to return null, but if it did this keeps the getter from
		// returning null.
		if (this.traceServerSTMProbeHome == null) { // This should not happen but let's be defensive
			this.traceServerSTMProbeHome = "";
		}
		// The input list is advanced unless the stored value is exactly the standard one.
		this.traceServerInputsListAdvanced = !TraceServerPreferencePage.INPUTS_LIST_STANDARD.equals(store.getString(TraceServerPreferencePage.INPUTS_LIST_KEY)); 
		this.maxCount = store.getInt(TraceViewerPreferencePage.BUFFER_MAX_COUNT_KEY);
		// Resetting to 0 first means that turning the limit off clears any earlier size.
		this.consoleOutputLimit = 0;
		boolean isConsoleOutputLimited = store.getBoolean(TraceViewerPreferencePage.CONSOLE_OUTPUT_LIMITED_KEY);
		if (isConsoleOutputLimited) {
			this.consoleOutputLimit = store.getInt(TraceViewerPreferencePage.CONSOLE_OUTPUT_SIZE_KEY);
		}

		String compDisplayStr = store.getString(TraceViewerPreferencePage.DISPLAY_GROUPS_KEY);
		if (TraceViewerPreferencePage.DISPLAY_GROUPS_NAME.equals(compDisplayStr)) {
			this.compFormat = Formatters.getComponentNameFormat();
		} else {
			this.compFormat = Formatters.getComponentIdFormat();
		}

		String timeFormatStr = store.getString(TraceViewerPreferencePage.TIME_FORMAT_KEY);
		String timePrecisionStr = store.getString(TraceViewerPreferencePage.TIME_PRECISION_KEY);
		// For example, with RAW and MICROSECONDS, rows use RAWSFUS, the ruler uses RAWUS and
		// details use RAWNS; unrecognised precisions fall to the nanosecond branch.
		if (TraceViewerPreferencePage.TIME_FORMAT_FORMATTED.equals(timeFormatStr)) { // FORMATTED
			this.detailedTimeFormat = Formatters.getTimeNSFormat();
			if (TraceViewerPreferencePage.TIME_PRECISION_MS.equals(timePrecisionStr)) { // MILLISECONDS
				this.timeFormat = Formatters.getTimeMSFormat();
				this.rulerTimeFormat = Formatters.getTimeMSFormat();
			} else if (TraceViewerPreferencePage.TIME_PRECISION_US.equals(timePrecisionStr)) { // MICROSECONDS
				this.timeFormat = Formatters.getTimeUSFormat();
				this.rulerTimeFormat = Formatters.getTimeUSFormat();
			} else { // NANOSECONDS
				this.timeFormat = Formatters.getTimeNSFormat();
				this.rulerTimeFormat = Formatters.getTimeNSFormat();
			}
		} else { // RAW
			this.detailedTimeFormat = Formatters.getTimeRAWNSFormat();
			if (TraceViewerPreferencePage.TIME_PRECISION_MS.equals(timePrecisionStr)) { // MILLISECONDS
				this.timeFormat = Formatters.getTimeRAWSFMSFormat();
				this.rulerTimeFormat = Formatters.getTimeRAWMSFormat();
			} else if (TraceViewerPreferencePage.TIME_PRECISION_US.equals(timePrecisionStr)) { // MICROSECONDS
				this.timeFormat = Formatters.getTimeRAWSFUSFormat();
				this.rulerTimeFormat = Formatters.getTimeRAWUSFormat();
			} else { // NANOSECONDS
				this.timeFormat = Formatters.getTimeRAWSFNSFormat();
				this.rulerTimeFormat = Formatters.getTimeRAWNSFormat();
			}
		}

		// The old font is queued before being replaced; on the first call it is null and
		// markDisposable skips it.
		markDisposable(this.font);
		this.font = new Font(PlatformUI.getWorkbench().getDisplay(), PreferenceConverter.getFontData(store, ColorsAndFontsPreferencePage.TEXT_FONT_KEY));

		markDisposable(this.styleOST.foreground);
		// A null device makes SWT use the default display; each colour follows the same
		// queue-then-replace pattern as the font.
		this.styleOST.foreground = new Color(null, PreferenceConverter.getColor(store, ColorsAndFontsPreferencePage.OST_TEXT_COLOR_KEY));
		markDisposable(this.styleNMF.foreground);
		this.styleNMF.foreground = new Color(null, PreferenceConverter.getColor(store, ColorsAndFontsPreferencePage.NMF_TEXT_COLOR_KEY));
		markDisposable(this.styleCTDT.foreground);
		this.styleCTDT.foreground = new Color(null, PreferenceConverter.getColor(store, ColorsAndFontsPreferencePage.CTDT_TEXT_COLOR_KEY));
		markDisposable(this.styleASCII.foreground);
		this.styleASCII.foreground = new Color(null, PreferenceConverter.getColor(store, ColorsAndFontsPreferencePage.ASCII_TEXT_COLOR_KEY));
		markDisposable(this.styleCBOX.foreground);
		this.styleCBOX.foreground = new Color(null, PreferenceConverter.getColor(store, ColorsAndFontsPreferencePage.CBOX_TEXT_COLOR_KEY));
		markDisposable(this.stylePRCMU.foreground);
		this.stylePRCMU.foreground = new Color(null, PreferenceConverter.getColor(store, ColorsAndFontsPreferencePage.PRCMU_TEXT_COLOR_KEY));
		markDisposable(this.styleSBAG.foreground);
		this.styleSBAG.foreground = new Color(null, PreferenceConverter.getColor(store, ColorsAndFontsPreferencePage.SBAG_TEXT_COLOR_KEY));
		markDisposable(this.styleKPT.foreground);
		this.styleKPT.foreground = new Color(null, PreferenceConverter.getColor(store, ColorsAndFontsPreferencePage.KPT_TEXT_COLOR_KEY));
		markDisposable(this.styleMTT.foreground);
		this.styleMTT.foreground = new Color(null, PreferenceConverter.getColor(store, ColorsAndFontsPreferencePage.MTT_TEXT_COLOR_KEY));
		markDisposable(this.styleHint.foreground);
		this.styleHint.foreground = new Color(null, PreferenceConverter.getColor(store, ColorsAndFontsPreferencePage.HINT_TEXT_COLOR_KEY));
		markDisposable(this.styleOS21.foreground);
		this.styleOS21.foreground = new Color(null, PreferenceConverter.getColor(store, ColorsAndFontsPreferencePage.OS21_TEXT_COLOR_KEY));
		markDisposable(this.styleRaw.foreground);
		this.styleRaw.foreground = new Color(null, PreferenceConverter.getColor(store, ColorsAndFontsPreferencePage.RAW_TEXT_COLOR_KEY));
		markDisposable(this.styleWARNING.foreground);
		this.styleWARNING.foreground = new Color(null, PreferenceConverter.getColor(store, ColorsAndFontsPreferencePage.WARNING_TEXT_COLOR_KEY));
		markDisposable(this.styleERROR.foreground);
		this.styleERROR.foreground = new Color(null, PreferenceConverter.getColor(store, ColorsAndFontsPreferencePage.ERROR_TEXT_COLOR_KEY));
		markDisposable(this.styleUNKNOWN.foreground);
		this.styleUNKNOWN.foreground = new Color(null, PreferenceConverter.getColor(store, ColorsAndFontsPreferencePage.UNKNOWN_TEXT_COLOR_KEY));

	}

	/**
	 * Update from arguments
	 */
	private void updateFromArguments(DecoderArguments arguments) {
		// Determine if there is an override for target ID

		// Store the target ID. Without arguments, the STMProbe home stays the stored one.
		if (arguments == null) {
			// With no arguments, the factory receives null and chooses the target itself.
			this.target = DecTargetFactory.createTarget(null);
		} else {
			this.target = DecTargetFactory.createTarget(arguments.getOptTarget());
			// Input type 2: trace server input
			if ((arguments.getInputType() == 2) && "STMPROBE".equals(arguments.getInputTypeTraceServerMode())) {
				this.traceServerSTMProbeHome = arguments.getInput();
			}
		}
	}

	/**
	 * Update method
	 */
	public void update() {
		// This refreshes from the store alone, with no argument overrides.
		update(null);
	}

	/**
	 * Update from preference store with optional override arguments
	 * 
	 * @param arguments
	 *            override arguments or null
	 */
	public void update(DecoderArguments arguments) {
		// Order matters. The arguments override the stored values, listeners are notified only
		// after all values are recomputed, and old resources are disposed only after listeners
		// have switched to the new ones.
		updateFromPreferenceStore();
		// This runs after the store read so that argument values win over stored ones.
		updateFromArguments(arguments);
		notifyUpdate();
		// Disposal runs last so that listeners have already switched to the new font and colours
		// before the old ones are freed.
		disposeMarkedResources();
	}

	private void markDisposable(Resource resource) {
		// Nulls are skipped, which covers the first update when nothing has been created yet.
		if (resource != null) {
			this.resourcesToDispose.add(resource);
		}
	}

	private void disposeMarkedResources() {
		for (Resource resource : this.resourcesToDispose) {
			resource.dispose();
		}
		// The list is cleared so that the next update does not dispose the same resources again.
		this.resourcesToDispose.clear();
	}

	private void notifyUpdate() {
		for (ITraceViewerPreferencesListener listener : this.listeners) {
			// Each listener receives this instance and reads the fresh values through the getters.
			listener.update(this);
		}
	}

	/**
	 * Private preference store values getters
	 */

	public final boolean isTraceServerAutolaunch() {
		return this.traceServerAutolaunch;
	}

	public final String getTraceServerSTMProbeHome() {
		return this.traceServerSTMProbeHome;
	}

	public boolean isTraceServerInputsListAdvanced() {
		return this.traceServerInputsListAdvanced;
	}

	public int getMaxCount() {
		return this.maxCount;
	}

	public final int getConsoleOutputLimit() {
		return this.consoleOutputLimit;
	}

	/**
	 * Private computed values getters
	 */

	public ITimeFormat getTimeFormat() {
		return this.timeFormat;
	}

	public ITimeFormat getDetailedTimeFormat() {
		return this.detailedTimeFormat;
	}

	public ITimeFormat getRulerTimeFormat() {
		return this.rulerTimeFormat;
	}

	public IComponentFormat getCompFormat() {
		return this.compFormat;
	}

	/**
	 * This cache owns the font and disposes it on the next update, so callers must not dispose it
	 * and should fetch it again when notified.
	 */
	public Font getFont() {
		return this.font;
	}

	/**
	 * Style getters for TraceViewer
	 */

	public TextStyle getStyleOST() {
		return this.styleOST;
	}

	public TextStyle getStyleNMF() {
		return this.styleNMF;
	}

	public TextStyle getStyleCTDT() {
		return this.styleCTDT;
	}

	public TextStyle getStyleASCII() {
		return this.styleASCII;
	}

	public TextStyle getStyleKPT() {
		return this.styleKPT;
	}

	public TextStyle getStyleMTT() {
		return this.styleMTT;
	}

	public TextStyle getStyleHint() {
		return this.styleHint;
	}

	public TextStyle getStyleOS21() {
		return this.styleOS21;
	}

	/**
	 * This returns the style coloured from RAW_TEXT_COLOR_KEY.
	 */
	public TextStyle getStyleMTTRaw() {
		return this.styleRaw;
	}

	public TextStyle getStyleCBOX() {
		return this.styleCBOX;
	}

	public TextStyle getStylePRCMU() {
		return this.stylePRCMU;
	}

	public TextStyle getStyleSBAG() {
		return this.styleSBAG;
	}

	public TextStyle getStyleWARNING() {
		return this.styleWARNING;
	}

	public TextStyle getStyleERROR() {
		return this.styleERROR;
	}

	public TextStyle getStyleUNKNOWN() {
		return this.styleUNKNOWN;
	}

	/**
	 * Target
	 */
	public AbstractDecTarget getTarget() {
		// The target is rebuilt through DecTargetFactory on every update, from the argument's
		// target option or from null.
		return target;
	}

}
