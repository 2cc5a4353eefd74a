/*
 * Action that runs the workbench filter command registered under FilterHandler.COMMAND_ID. Its
 * label switches between activating and configuring filters depending on whether a filter is
 * active. staticRun lets other code trigger the same command without an action instance.
 */
package com.st.trace.viewer.core.actions;

import com.st.trace.viewer.core.Activator;
import com.st.trace.viewer.core.handlers.DataCollectionSourceProvider;
import com.st.trace.viewer.core.handlers.FilterHandler;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.action.Action;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;

public class FilterOnAction extends Action {
	private static final String FILTER_ACTIVATE_TEXT = "Activate Filtering...";
	private static final String FILTER_CONFIGURE_TEXT = "Configure Filters...";
	
	private final DataCollectionSourceProvider dcProvider = DataCollectionSourceProvider.getInstance();
	
	public static void staticRun() {
		try {
			Command command = getCommand();
			// The command runs only if it was found and is enabled, with an empty parameter map.
			// executeWithChecks throws if the command is undefined, disabled or unhandled, and
			// such exceptions are logged here.
			if (command != null && command.isEnabled()) {
				Map<String, Object> parameters = new HashMap<String, Object>();
				ExecutionEvent event = new ExecutionEvent(command, parameters, null, null);
				command.executeWithChecks(event);
			}
    	}
    	catch (Exception e) {
    		Activator.getDefault().logCaughtException(e);
    	}
	}
	
	public static Command getCommand() {
		Command command = null;
		try {
			ICommandService commandService = PlatformUI.getWorkbench().getService(ICommandService.class);
			// A lookup failure is logged and leaves null as the result.
			command = commandService.getCommand(FilterHandler.COMMAND_ID);
    	}
    	catch (Exception e) {
    		Activator.getDefault().logCaughtException(e);
    	}
		return command;
	}
	
	public FilterOnAction() {
		super(FILTER_ACTIVATE_TEXT);
    }
	
    public void run() {
    	staticRun();
    }
    
    public void updateEnablementState() {
    	// Once a filter is active, the same command is offered as a way to edit the filters.
    	if (dcProvider.isFiltered()) {
    		setText(FILTER_CONFIGURE_TEXT);
    	} else {
    		setText(FILTER_ACTIVATE_TEXT);
    	}
    	
    	setEnabled(getCommand().isEnabled());
    }
}
