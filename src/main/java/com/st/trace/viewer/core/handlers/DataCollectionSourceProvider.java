/*
 * Holds three workbench flags (searching, paused and filtered) and publishes them as source
 * variables whose values are the strings TRUE or FALSE. Each setter stores its flag and then
 * announces only that variable on the UI thread, so expressions that depend on it are evaluated
 * again. getInstance does not create a provider: it looks up the one registered under ID through
 * the workbench's source-provider service.
 */
package com.st.trace.viewer.core.handlers;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.AbstractSourceProvider;
import org.eclipse.ui.ISources;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.services.ISourceProviderService;

public class DataCollectionSourceProvider extends AbstractSourceProvider {
	
	public static final String ID = "com.st.trace.viewer.core.DataCollectionSourceProvider";
	public static final String ID_SEARCHING = "com.st.trace.viewer.core.SearchState";
	public static final String ID_PAUSED = "com.st.trace.viewer.core.PauseState";
	public static final String ID_FILTERED = "com.st.trace.viewer.core.FilterState";
	
	public static final String VAL_TRUE = "TRUE";
	public static final String VAL_FALSE = "FALSE";
	
	public static DataCollectionSourceProvider getInstance(){
		ISourceProviderService sourceProviderService = PlatformUI.getWorkbench().getService(ISourceProviderService.class);
		return (DataCollectionSourceProvider) sourceProviderService.getSourceProvider(DataCollectionSourceProvider.ID);
	}
	
	private boolean searching;
	private boolean paused;
	private boolean filtered;
	
	//constructor
	public DataCollectionSourceProvider() {
		searching 	= false;
		paused 		= false;
		filtered	= false;
	}

	@Override
	public void dispose() {}

	@SuppressWarnings("rawtypes")
	@Override
	public Map getCurrentState() {
		String value = null;

		// The capacity of 1 is only a starting hint; the map grows to hold all four entries.
		Map<String, String> map = new HashMap<String, String>(1);
		
		//init source provider
		map.put(ID, VAL_TRUE);
		
		//init values
		value = this.searching ? VAL_TRUE : VAL_FALSE;
		map.put(ID_SEARCHING, value);
		
		value = this.paused ? VAL_TRUE : VAL_FALSE;
		map.put(ID_PAUSED, value);
		
		value = this.filtered ? VAL_TRUE : VAL_FALSE;
		map.put(ID_FILTERED, value);
		
		return map;
	}

	@Override
	public String[] getProvidedSourceNames() {
		// This list must name the same four keys that getCurrentState fills in.
		return new String[]{ID, ID_SEARCHING, ID_PAUSED, ID_FILTERED};
	}
	
	/**
	 * Announces a change to the listeners on the UI thread: at once when called on it, else posted
	 * to it without waiting, in the order of the calls.
	 */
	private void fireSourceChangedInUI(String sourceName, String value) {
		Runnable fire = () -> this.fireSourceChanged(ISources.WORKBENCH, sourceName, value);
		if (Display.getCurrent() != null)
			fire.run();
		else
			PlatformUI.getWorkbench().getDisplay().asyncExec(fire);
	}
	
	//SEACHING FUNCTIONS
	public void setSearching(boolean searching) {
		// The field is written before the change is announced, so a listener that reads
		// isSearching or getCurrentState sees the new value. The write happens on the calling
		// thread, not on the UI thread.
		this.searching = searching;
		
		String value = searching ? VAL_TRUE : VAL_FALSE;
		this.fireSourceChangedInUI(DataCollectionSourceProvider.ID_SEARCHING, value);
	}

	public boolean isSearching() {
		return searching;
	}
	
	//PAUSED FUNCTIONS
	public void setPaused(boolean paused) {
		this.paused = paused;
		
		String value = paused ? VAL_TRUE : VAL_FALSE;
		this.fireSourceChangedInUI(DataCollectionSourceProvider.ID_PAUSED, value);
	}

	public boolean isPaused() {
		return paused;
	}
	
	//FILTERED FUNCTIONS
	public void setFiltered(boolean filtered) {
		this.filtered = filtered;
		
		String value = filtered ? VAL_TRUE : VAL_FALSE;
		this.fireSourceChangedInUI(DataCollectionSourceProvider.ID_FILTERED, value);
	}

	public boolean isFiltered() {
		return filtered;
	}
}
