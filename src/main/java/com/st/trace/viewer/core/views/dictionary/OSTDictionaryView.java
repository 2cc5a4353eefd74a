/*
 * Eclipse view part that shows OST dictionaries through an OSTDictionaryViewer, with no expand,
 * collapse, column or sort actions. After the base class builds the part, it attaches context help
 * to the viewer's control and activates the trace viewer context. clear replaces the input with
 * the NULL_INPUT marker.
 */
package com.st.trace.viewer.core.views.dictionary;

import com.st.dataviewers.abstractview.AbstractSTDataView;
import com.st.dataviewers.abstractviewers.AbstractSTViewer;
import com.st.trace.viewer.core.Constants;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.contexts.IContextService;

/**
 * OST Dictionary viewer.
 */
public class OSTDictionaryView extends AbstractSTDataView {

    /**
     * A unique marker object that clear passes as input in place of real dictionary data.
     */
    public static final Object NULL_INPUT = new Object();
    /** The identifier. */
    public static final String ID = "com.st.trace.viewer.core.views.dictionary.OSTDictionaryView";

    public static final String HELP_CONTEXT_ID = "com.st.trace.viewer.core.OSTDictionaryView";

    /**
     * This factory, like the three below it, returns null instead of an action.
     */
    protected IAction createExpandAllAction() {
        return null;
    }

    protected IAction createCollapseAllAction() {
        return null;
    }

    protected IAction createHideShowColumnAction() {
        return null;
    }

    protected IAction createSortAction() {
        return null;
    }

    protected void initToolBar(IToolBarManager toolBarManager) {
        contributeToToolbar(toolBarManager);
        // Forcing the update makes the contributed items appear at once.
        toolBarManager.update(true);
    }

    @Override
    public void createPartControl(Composite parent) {
        // The base class must build the viewer first, because the help call below reads its
        // control through getSTViewer.
        super.createPartControl(parent);
        // context-sensitive help
        PlatformUI.getWorkbench().getHelpSystem()
                .setHelp(getSTViewer().getViewer().getControl(), HELP_CONTEXT_ID);

        // The trace viewer context is activated through the part site's context service.
        IContextService contextService = getSite()
                .getService(IContextService.class);
        contextService
                .activateContext(Constants.CONTEXT_TRACEVIEWER);
    }

    @Override
    protected AbstractSTViewer createAbstractSTViewer(Composite parent) {
        return new OSTDictionaryViewer(parent);
    }

    public void clear() {
        setInput(NULL_INPUT);
    }
}
