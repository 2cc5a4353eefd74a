package com.st.trace.viewer.core.preferences;

/**
 * Interface implemented by classes listening to preferences changes.
 */
public interface ITraceViewerPreferencesListener
{
    /**
     * Called when changes occur in preferences.
     * @param preferences referenced preferences object
     */
    public void update(TraceViewerPreferences preferences);
}
