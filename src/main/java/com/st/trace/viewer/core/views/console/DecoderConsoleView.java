/*
 * Console view for decoder output that colours each line by its content and follows trace viewer
 * preference changes. createPartControl builds the viewer and registers the view as a preferences
 * listener, dispose unregisters it, and update applies the output limit and font.
 */
package com.st.trace.viewer.core.views.console;

import com.st.trace.console.ConsoleView;
import com.st.trace.console.ConsoleViewer;
import com.st.trace.console.Constants;
import com.st.trace.text.SimpleStyleTextLabelProvider;
import com.st.trace.viewer.core.preferences.ITraceViewerPreferencesListener;
import com.st.trace.viewer.core.preferences.TraceViewerPreferences;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.TextStyle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.contexts.IContextService;

public class DecoderConsoleView extends ConsoleView implements
        ITraceViewerPreferencesListener {
    public static final int DEFAULT_MAX_LINES = 10000;

    public static final String ID = "com.st.trace.viewer.core.views.console.DecoderConsoleView";
    public static final String HELP_CONTEXT_ID = "com.st.trace.viewer.core.DecoderConsoleView";

    /**
     * Wraps the superclass viewer in a label provider that only styles lines; getText and
     * getTooltipText return null.
     */
    @Override
    protected ConsoleViewer createViewer(Composite parent) {
        ConsoleViewer viewer = super.createViewer(parent);
        viewer.setLabelProvider(new SimpleStyleTextLabelProvider() {
            // The blue and red styles use display system colours, which SWT owns, so they are not
            // disposed here.
            private final TextStyle STYLE_INFO = new TextStyle(null, PlatformUI
                    .getWorkbench().getDisplay().getSystemColor(SWT.COLOR_BLUE), null);
            private final TextStyle STYLE_TRACESERVER = new TextStyle(null,
                    Constants.COLOR_GREEN, null);
            private final TextStyle STYLE_WARNING = new TextStyle(null,
                    Constants.COLOR_ORANGE, null);
            private final TextStyle STYLE_ERROR = new TextStyle(null,
                    PlatformUI.getWorkbench().getDisplay()
                            .getSystemColor(SWT.COLOR_RED), null);

            public String getText(Object element) {
                return null;
            }

            public TextStyle getSimpleStyle(Object element) {
                // Elements must be Strings, or the cast throws ClassCastException. The
                // trace-server prefix is checked first and case-sensitively, so such a line stays
                // green even if it contains "error".
                String string = (String) element;
                if (string.contains(com.st.trace.viewer.core.Constants.PREFIX_CONSOLE_TRACE_SERVER)) {
                    return STYLE_TRACESERVER;
                }
                // The remaining checks ignore case and go by severity: a line with both "Error"
                // and "warning" is red, "***" alone gives orange, and a line matching none returns
                // null and keeps the default style.
                String lcString = string.toLowerCase();
                if (lcString.contains("error")) {
                    return STYLE_ERROR;
                } else if (lcString.contains("***")
                        || lcString.contains("warning")) {
                    return STYLE_WARNING;
                } else if (lcString.contains("info")) {
                    return STYLE_INFO;
                }
                return null;
            }

            public String getTooltipText(Object element) {
                return null;
            }
        });
        return viewer;
    }

    @Override
    public void createPartControl(Composite parent) {
        // The superclass must build the viewer first, because the help and context setup below use
        // getViewer().
        super.createPartControl(parent);

        // setup help
        PlatformUI.getWorkbench().getHelpSystem()
                .setHelp(getViewer().getText(), HELP_CONTEXT_ID);

        // activate context
        IContextService contextService = getSite()
                .getService(IContextService.class);
        contextService.activateContext(com.st.trace.viewer.core.Constants.CONTEXT_TRACEVIEWER);

        // Registered last, once the viewer exists, because update writes to it.
        TraceViewerPreferences.getInstance().addListener(this);
    }

    @Override
    public void dispose() {
        // Unregistered before the superclass disposes the widgets, so no later preference change
        // reaches a disposed viewer.
        TraceViewerPreferences.getInstance().removeListener(this);
        super.dispose();
    }

    // preferences listener
    @Override
    public void update(TraceViewerPreferences preferences) {
        getViewer().setMaxLines(preferences.getConsoleOutputLimit());
        getViewer().getText().setFont(preferences.getFont());

        Display display = PlatformUI.getWorkbench().getDisplay();
        if (display != null && !display.isDisposed()) {
            display.asyncExec(new Runnable() {
                @Override
                public void run() {
                    // Turning redraw off and on again forces a full repaint that shows the new
                    // font; asyncExec runs this later on the UI thread.
                    getViewer().getText().setRedraw(false);
                    getViewer().getText().setRedraw(true);
                }
            });
        }
    }
}
