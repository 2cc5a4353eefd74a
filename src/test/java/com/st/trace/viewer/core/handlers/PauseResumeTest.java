/*
 * Checks that the pause and resume commands flip the paused flag of the shared
 * DataCollectionSourceProvider singleton, and that exactly one of the two commands is enabled in
 * each state. The test must start unpaused, because executeCommand throws when the command is
 * disabled. It also ends unpaused, so it can run again.
 */
package com.st.trace.viewer.core.handlers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.Test;

public class PauseResumeTest {

	@Test
	public void pauseThenResumeFlipTheStateAndTheCommands() throws Exception {
		IHandlerService handlers = PlatformUI.getWorkbench().getService(IHandlerService.class);
		ICommandService commands = PlatformUI.getWorkbench().getService(ICommandService.class);
		DataCollectionSourceProvider provider = DataCollectionSourceProvider.getInstance();

		handlers.executeCommand(PauseCollectionHandler.COMMAND_ID, null);
		assertTrue(provider.isPaused());
		assertFalse(commands.getCommand(PauseCollectionHandler.COMMAND_ID).isEnabled());
		assertTrue(commands.getCommand(ResumeCollectionHandler.COMMAND_ID).isEnabled());

		handlers.executeCommand(ResumeCollectionHandler.COMMAND_ID, null);
		assertFalse(provider.isPaused());
		assertTrue(commands.getCommand(PauseCollectionHandler.COMMAND_ID).isEnabled());
		assertFalse(commands.getCommand(ResumeCollectionHandler.COMMAND_ID).isEnabled());
	}
}
