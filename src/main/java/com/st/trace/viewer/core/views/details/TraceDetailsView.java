package com.st.trace.viewer.core.views.details;

import com.st.dataviewers.abstractview.AbstractSTDataView;
import com.st.dataviewers.abstractviewers.AbstractSTTableViewer;
import com.st.dataviewers.actions.ActionsConstants;
import com.st.trace.viewer.core.Constants;
import com.st.trace.viewer.core.actions.ClearDetailsAction;
import com.st.trace.viewer.core.actions.DetailsSaveToFileAction;
import com.st.trace.viewer.core.actions.HexaValuesAction;
import com.st.trace.viewer.core.actions.LinkDetailsAction;
import com.st.trace.viewer.core.actions.RelativeTsAction;
import com.st.trace.viewer.core.preferences.ITraceViewerPreferencesListener;
import com.st.trace.viewer.core.preferences.TraceViewerPreferences;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.contexts.IContextService;

/**
 * View that displays the details of the {@link SocketData} selected in the
 * {@link TraceView}.
 * 
 */
@SuppressWarnings("restriction")
public class TraceDetailsView extends AbstractSTDataView implements ITraceViewerPreferencesListener {

	/**
	 * Relative sizes of two areas, 924 to 100, so the first gets about nine tenths of the space.
	 */
	public final static int[] DEFAULT_WEIGHTS = { 924, 100 };

	/** Object used by this view when the selection is no longer a {@link SocketData}. */
	public final static Object NULL_INPUT = new Object();

	/** View unique identifier. */
	public static final String ID = "com.st.trace.viewer.core.views.details.TraceDetailsView";

	/** Help context unique identifier. */
	public static final String HELP_CONTEXT_ID = "com.st.trace.viewer.core.TraceDetailsView";
	
	public static final String TITLE = "Details";

	@Override
	public void createPartControl(Composite parent) {
		// The base class builds the viewer here, so it must run before the help binding, which
		// reads the viewer's control.
		super.createPartControl(parent);

		// Setup help:
		PlatformUI.getWorkbench().getHelpSystem().setHelp(getSTViewer().getViewer().getControl(), HELP_CONTEXT_ID);

		// Bind the keys to this view context:
		getSite().getService(IContextService.class).activateContext(Constants.CONTEXT_TRACEVIEWER);

		// Get preferences:
		TraceViewerPreferences.getInstance().addListener(this);
	}

	/**
	 * Unregister before the base dispose so a preference change arriving later never reaches a
	 * disposed table.
	 */
	@Override
	public void dispose() {
		// Unget preferences:
		TraceViewerPreferences.getInstance().removeListener(this);

		super.dispose();
	}

	@Override
	protected AbstractSTTableViewer createAbstractSTViewer(Composite parent) {
		// Build the viewer:
		final TraceDetailsViewer viewer = new TraceDetailsViewer(parent, new ISelectionListener() {
			@Override
			public void selectionChanged(IWorkbenchPart part, ISelection selection) {
				// Anything that is not a structured selection clears the view. An empty structured
				// selection is ignored and leaves the current rows shown.
				if (selection instanceof IStructuredSelection) {
					if (selection.isEmpty() == false) {
						String subtitle = null;
						int size = ((IStructuredSelection) selection).size();
						// Because the selection is known non-empty here, a subtitle is always set.
						// For example, 1 gives "1 selected item", 42 gives "42 selected items",
						// and 1000 or more gives a fixed "max." text.
						if (size >= 1000) {
							subtitle = "1000 selected items max.";
						} else if (size > 0) {
							subtitle = size + (size == 1 ? " selected item" : " selected items");
						}
						TraceDetailsView.this.setInput(selection, subtitle);
					}
				} else {
					TraceDetailsView.this.setInput(NULL_INPUT);
				}
			}
		});
		GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		viewer.getComposite().setLayoutData(layoutData);
		return viewer;
	}

	@Override
	public TraceDetailsViewer getSTViewer() {
		return (TraceDetailsViewer) super.getSTViewer();
	}

	/**
	 * Returning null means the base class adds no CSV export action. Saving goes through
	 * DetailsSaveToFileAction instead.
	 */
	@Override
	protected IAction createExportToCSVAction() {
		// Prefer the custom save to file action
		return null;
	}

	@Override
	protected void createActions() {
		super.createActions();

		// These keys must match the ones looked up in initToolBar. A mismatched key makes
		// getAction return null, and the button is silently left out.
		getActions().put(HexaValuesAction.ID, new HexaValuesAction(getSTViewer()));
		getActions().put(RelativeTsAction.ID, new RelativeTsAction(getSTViewer()));

		getActions().put(ClearDetailsAction.ID, new ClearDetailsAction(this));
		getActions().put(LinkDetailsAction.ID, new LinkDetailsAction(getSTViewer()));
		getActions().put(DetailsSaveToFileAction.ID,
				new DetailsSaveToFileAction(getSTViewer()));
	}

	@Override
	protected void initToolBar(IToolBarManager manager) {
		// The toolbar order is: relative timestamps, hexadecimal, link, separator, hide/show,
		// save, clear. Each action is added only if it was registered.
		IAction action = getAction(RelativeTsAction.ID);
		if (action != null) {
			manager.add(action);
		}
		action = getAction(HexaValuesAction.ID);
		if (action != null) {
			manager.add(action);
		}

		action = getAction(LinkDetailsAction.ID);
		if (action != null) {
			manager.add(action);
		}

		manager.add(new Separator());

		action = getAction(ActionsConstants.HIDESHOWACTION);
		if (action != null) {
			manager.add(action);
		}

		action = getAction(DetailsSaveToFileAction.ID);
		if (action != null) {
			manager.add(action);
		}
		action = getAction(ClearDetailsAction.ID);
		if (action != null) {
			manager.add(action);
		}

		contributeToToolbar(manager);

		manager.update(true);
	}

	/**
	 * Clears the input data.
	 */
	public void clear() {
		setInput(NULL_INPUT);
	}

	/**
	 * The font is applied at once. The refresh is queued on the UI thread so rows are redrawn with
	 * the new font.
	 */
	@Override
	public void update(final TraceViewerPreferences preferences) {
		// Only interested in the font:
		getSTViewer().getViewer().getTable().setFont(preferences.getFont());
		Display display = PlatformUI.getWorkbench().getDisplay();
		if (display != null && display.isDisposed() == false) {
			display.asyncExec(new Runnable() {
				@Override
				public void run() {
					getSTViewer().getViewer().refresh();
				}
			});
		}
	}

	@Override
	public void setInput(Object input) {
		// The one-argument form always drops the subtitle, so clear() and NULL_INPUT reset the tab
		// to plain "Details".
		this.setInput(input, null);
	}

	/**
	 * Overrides the super implementation to add the subtitle parameter.
	 * 
	 * @param input
	 *            The new input object
	 * @param subtitle
	 *            The string to display next to the title, or null to not display
	 *            any subtitle.
	 */
	public void setInput(Object input, String subtitle) {
		super.setInput(input);
		setSubtitle(subtitle);
	}

	/**
	 * Creates or updates the subtitle which is displayed next to the view title in
	 * its tab.
	 * 
	 * @param subtitle
	 *            The string to display next to the title, or null to not display
	 *            any subtitle.
	 */
	public void setSubtitle(String subtitle) {
		if (null != subtitle) {
			// Example: "Details (3 selected items)".
			setPartName(TITLE + " (" + subtitle + ")");
		} else {
			setPartName(TITLE);
		}
	}
}
