package com.st.trace.viewer.core.views.ost;

import com.st.trace.ost.dictionary.model.DicoTraceDictionary;
import com.st.trace.text.BufferedTextView;
import com.st.trace.text.BufferedTextViewer;
import com.st.trace.viewer.core.Activator;
import com.st.trace.viewer.core.Constants;
import com.st.trace.viewer.core.filter.FilterStatusLine;
import com.st.trace.viewer.core.filter.IDBRepositoryFilter;
import com.st.trace.viewer.core.handlers.DataCollectionSourceProvider;
import com.st.trace.viewer.core.preferences.ITraceViewerPreferencesListener;
import com.st.trace.viewer.core.preferences.TraceViewerPreferences;

import java.util.Collection;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.ISourceProviderListener;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.contexts.IContextService;

/**
 * View that shows the traces. The title icon shows whether a session is
 * running.
 * 
 */
public class TraceView extends BufferedTextView implements ITraceViewerPreferencesListener, ISourceProviderListener {
	final public static String ID = "com.st.trace.viewer.core.views.ost.TraceView";
	final public static String HELP_CONTEXT_ID = "com.st.trace.viewer.core.TraceView";
	
	/** Filter string appended to the view label when filters are active. */
	final public static String FILTER_TOKEN = " [FILTERED]";

	/** Icons for the active and inactive states. */
	private Image onImage;
	private Image offImage;

	/** Session object to run the trace view for. */
	private Object session = null;

	/**
	 * Lock guarding the current session.
	 */
	final private Object sessionLock = new Object();

	private final DataCollectionSourceProvider dcProvider;
	private boolean resumeOnEnd;

	/**
	 * Status line item telling whether the view is filtered; its menu turns filtering on and off.
	 * The status line makes a new label each time it shows the item, which then shows the state.
	 */
	private final FilterStatusLine filterStatusLine = new FilterStatusLine(ID + ".filter") {
		@Override
		protected Control createControl(Composite parent) {
			Control label = super.createControl(parent);
			updateContent(dcProvider.isFiltered() ? "Filtered" : "No Filters", null);
			return label;
		}
	};
	
	/**
	 * Constructor. Load icons and listen to the data collection source provider.
	 */
	public TraceView() {
		onImage = Activator.getImageDescriptor("icons/go_en.gif").createImage();
		offImage = Activator.getImageDescriptor("icons/go_di.gif").createImage();
		resumeOnEnd = false;
		dcProvider = DataCollectionSourceProvider.getInstance();
		dcProvider.addSourceProviderListener(this);
	}

	
	/**
	 * Cleanup. Free resources on exit.
	 */
	@Override
	public void dispose() {
		// The two title images were created by this view's constructor, so it owns them and frees
		// them here.
		TraceViewerPreferences.getInstance().removeListener(this);
		dcProvider.removeSourceProviderListener(this);
		super.dispose();
		getViewer().dispose();
		if (onImage != null) {
			onImage.dispose();
		}
		if (offImage != null) {
			offImage.dispose();
		}
	}

	/**
	 * Set the icon. Perform the update in an asynchronous call on the display.
	 * 
	 * @param image
	 *            Image to use for the sub-view icon.
	 */
	public void setImage(Image image) {
		// Handle null images
		if (image != null) {
			// A null image is ignored. The title is set later on the UI thread, so this can be
			// called from a non-UI session thread, but the change is not visible when the call
			// returns.
			// Setup a call to set the image
			Display display = PlatformUI.getWorkbench().getDisplay();
			if (display != null && ! display.isDisposed()) {
				display.asyncExec(new Runnable() {
					public void run() {
						setTitleImage(image);
					}
				});
			}
		}
	}
	

	@Override
	protected BufferedTextViewer createViewer(Composite parent) {
		return new TraceViewer(parent, SWT.BORDER);
	}
	
	public TraceViewer getViewer() {
		return (TraceViewer) super.getViewer();
	}

	/**
	 * Perform default part setup, set up the context help, activate the
	 * context and register for preference changes.
	 * 
	 * @param parent
	 *            Parent viewer control.
	 */
	@Override
	public void createPartControl(Composite parent) {
		super.createPartControl(parent);
				
		// Setup the context help.
		PlatformUI.getWorkbench().getHelpSystem().setHelp(getViewer().getTextViewer().getText(), HELP_CONTEXT_ID);
        
        // Activate the live data action context
        IContextService contextService = getSite().getService(IContextService.class);
        contextService.activateContext(Constants.CONTEXT_TRACEVIEWER);
		
		//  Register for preference changes
        TraceViewerPreferences.getInstance().addListener(this);

        getViewSite().getActionBars().getStatusLineManager().add(filterStatusLine);
	}

	/**
	 * Reset the view and assign the given dictionaries.
	 * 
	 * @param dictionaries
	 *            Dictionaries.
	 */
	public void init(Map<Long,DicoTraceDictionary> dictionaries) {
		// Clearing the session means addAll calls still arriving from an earlier session are
		// dropped until start assigns a new one. Under the lock, no batch lands after the reset.
		synchronized (sessionLock) {
			getViewer().reset();
			getViewer().getRepository().setDictionaries(dictionaries);
			session = null;
			resumeOnEnd = false;
		}
	}


	public void update(TraceViewerPreferences preferences) {
		// Check for count updates
		int maxCount = preferences.getMaxCount();
		// A maximum count of zero or less keeps the viewer's previous limit.
		if (maxCount > 0) {
			getViewer().setMaxCount(maxCount);
		}
		// Set the font
		getViewer().getTextViewer().getText().setFont(preferences.getFont());
		
		// Trigger an update
		Display display = PlatformUI.getWorkbench().getDisplay();
		if (display != null && ! display.isDisposed()) {
			display.asyncExec(new Runnable() {
				public void run() {
					// Turning redraw off and on again forces the text widget to repaint with the
					// new font and styles.
					getViewer().getTextViewer().getText().setRedraw(false);
					getViewer().getTextViewer().getText().setRedraw(true);
				}
			});
		}
	}

	/**
	 * Add trace lines for the given session.
	 * 
	 * @param session
	 *            Session object the traces are associated with.
	 * @param objects
	 *            Trace lines to be added.
	 */
	public void addAll(Object session, Collection<Object> objects) {
		// This shares the lock with start and end, so a batch cannot land after the session has
		// switched. Sessions are matched by identity.
		synchronized (sessionLock) {
			// Only add for the current session
			if (this.session == session) {
				getViewer().addAll(objects);
			}
		}
	}

	/**
	 * Called when the filter changes.
	 * 
	 * @param filter
	 *            The new filter in place or null for no filter.
	 */
	public void filter(IDBRepositoryFilter filter) {
		// Pass on the filter
		getViewer().setFilter(filter);

		// Set the click context markers
		dcProvider.setFiltered(filter != null);
		
		// Get the filter description and show that in the label's tooltip
		final String tooltip = (filter != null) ? filter.getDescription() : "No Filters";

		// Set the label to include the filter token as needed
		Display display = PlatformUI.getWorkbench().getDisplay();
		if (display != null && ! display.isDisposed()) {
			display.asyncExec(new Runnable() {
				public void run() {
					// This reads the provider's filtered flag at run time rather than the filter
					// passed in, so the most recent state wins. The token is appended at most once
					// and removed when filtering ends.
					String partName = getPartName();
					if (dcProvider.isFiltered()) {
						if (! partName.contains(FILTER_TOKEN)) {
							setPartName(partName + FILTER_TOKEN);
						}
						setTitleToolTip(tooltip);
					} else {
						if (partName.contains(FILTER_TOKEN)) {
							partName = partName.replace(FILTER_TOKEN, "");
							setPartName(partName);
						}
						setTitleToolTip(tooltip);
					}
					filterStatusLine.updateContent(dcProvider.isFiltered() ? "Filtered" : "No Filters", null);
				}
			});
		}
	}

	/**
	 * Called by session object to start trace capture.
	 * 
	 * @param session
	 *            Session object to associate with this trace capture run.
	 */
	public void start(Object session) {
		synchronized (sessionLock) {
			this.session = session;
			// This records whether the user was already paused when capture began. If the flag
			// still holds at end, the pause is lifted; resume() clears it.
			resumeOnEnd = dcProvider.isPaused();
			// Update the image
			setImage(onImage);

			// Start
			getViewer().start();
		}
	}

	/**
	 * Pause the viewer.
	 */
	public void pause() {
		getViewer().pause();
	}

	/**
	 * Resume the viewer. Reset the resume flag in case the trace was stopped.
	 */
	public void resume() {
		resumeOnEnd = false;
		getViewer().resume();
	}

	/**
	 * Called by session object to stop trace capture.
	 * 
	 * @param session
	 *            Session object to disassociate with this trace capture run.
	 */
	public void end(Object session) {
		synchronized (sessionLock) {
			// Only stop if the session is the current session.
			if (this.session == session) {
				// Stop
				getViewer().end();

				// Update the image
				setImage(offImage);
				
				// Unpausing through the provider is expected to come back through sourceChanged
				// and resume the viewer.
				if (resumeOnEnd) {
					dcProvider.setPaused(false);
				}
			}
		}
	}

	/**
	 * Called by source provider with all source values. Adjust the paused
	 * state as needed.
	 */
	@Override
	public void sourceChanged(int sourcePriority, Map sourceValuesByName) {
		// A missing key leaves the state unchanged. Any value other than "TRUE" resumes.
		String sourceValue = (String) sourceValuesByName.get(DataCollectionSourceProvider.ID_PAUSED);
		if (sourceValue != null) {
			if (DataCollectionSourceProvider.VAL_TRUE.equals(sourceValue)) {
				pause();
			} else {
				resume();
			}
		}
	}

	/*
	 * Called by source provider. Adjust the paused state as needed.
	 */
	@Override
	public void sourceChanged(int sourcePriority, String sourceName, Object sourceValue) {
		// Other source names are ignored. A null or non-"TRUE" value resumes.
		if (DataCollectionSourceProvider.ID_PAUSED.equals(sourceName)) {
			if (DataCollectionSourceProvider.VAL_TRUE.equals(sourceValue)) {
				pause();
			} else {
				resume();
			}
		}
	}
	
}
