package com.st.trace.viewer.core.handlers;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

/**
 * Standard command handler.
 * This class contains the defined handler attached to the related command.
 */
public class ResumeCollectionHandler extends AbstractHandler {
	
	public static final String COMMAND_ID = "com.st.trace.viewer.core.commands.ResumeCollectionCommand";

	 public ResumeCollectionHandler () { }
	 
	/**
	 * Method called when the ResumeCollection command is fired.
	 * The command is executed by an user interaction.
	 * Set to unpaused the DataCollectionSourceProvider.
	 * The source providers registered are updated.
	 */
	@Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
	   
	   // Firing the change makes command enablement and visibility that depend on the paused
	   // variable be re-evaluated.
	   DataCollectionSourceProvider.getInstance().setPaused(false);
	   return null;
	}
}
