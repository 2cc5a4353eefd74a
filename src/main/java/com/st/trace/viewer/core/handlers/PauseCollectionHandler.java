package com.st.trace.viewer.core.handlers;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

/**
 * Standard command handler.
 * This class contains the defined handler attached to the related command.
 */
public class PauseCollectionHandler extends AbstractHandler {
	
	public static final String COMMAND_ID = "com.st.trace.viewer.core.commands.PauseCollectionCommand";

	 public PauseCollectionHandler () { }
	 
	/**
	 * Method called when the PauseCollection command is fired.
	 * The command is executed by an user interaction.
	 * Set to paused the DataCollectionSourceProvider.
	 * The source providers registered are updated.
	 */
	@Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
	   
	   // Firing the change makes command enablement and visibility that depend on the paused
	   // variable be re-evaluated.
	   DataCollectionSourceProvider.getInstance().setPaused(true);
	   return null;
	}
}
