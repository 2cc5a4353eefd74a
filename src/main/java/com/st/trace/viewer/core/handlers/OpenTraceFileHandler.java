/*
 * Starts a trace-decoding session from CustomArguments, taken either from an SWT event's data or
 * from OpenTraceFileDialog. launch stops any running decoder and parses the dictionaries. It then
 * clears and shows the dictionary, console, details and trace views, publishes the pause and
 * search state, updates the preferences and schedules a Job. The job may first start TraceServer.
 * It then runs the decoder process, sending its output to the console view and its decoded data
 * through a listener to the trace view, and waits for the process to exit. Errors along the way
 * are logged, not thrown.
 */
package com.st.trace.viewer.core.handlers;

import com.st.trace.ostdecoder.DecoderArguments;
import com.st.trace.ostdecoder.DecoderWrapper;
import com.st.trace.ostdecoder.connection.ISocketReaderListener;
import com.st.trace.process.streams.IStreamPrinter;
import com.st.trace.traceserver.TraceServerWrapper;
import com.st.trace.viewer.core.Activator;
import com.st.trace.viewer.core.CustomArguments;
import com.st.trace.viewer.core.Utils;
import com.st.trace.viewer.core.data.CachedSocketReaderListener;
import com.st.trace.viewer.core.data.ConsoleViewStreamPrinter;
import com.st.trace.viewer.core.data.TraceServerConsoleViewStreamPrinter;
import com.st.trace.viewer.core.dialogs.OpenTraceFileDialog;
import com.st.trace.viewer.core.extensions.TraceViewerExtensionRegistry;
import com.st.trace.viewer.core.preferences.TraceViewerPreferences;
import com.st.trace.viewer.core.views.console.DecoderConsoleView;
import com.st.trace.viewer.core.views.details.TraceDetailsView;
import com.st.trace.viewer.core.views.dictionary.OSTDictionariesResolver;
import com.st.trace.viewer.core.views.dictionary.OSTDictionaryView;
import com.st.trace.viewer.core.views.ost.TraceView;

import java.io.File;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;

public class OpenTraceFileHandler extends AbstractHandler {
	
	public static final String COMMAND_ID = "com.st.trace.viewer.core.commands.OpenTraceFileCommand";
	
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		
		CustomArguments arguments = null;
		
		Object trigger = event.getTrigger();
		// When the trigger is an SWT Event, its data field must be null or a CustomArguments,
		// because it is cast without a check.
		if (trigger instanceof org.eclipse.swt.widgets.Event) {
			org.eclipse.swt.widgets.Event openEvent = (org.eclipse.swt.widgets.Event) event.getTrigger();
			arguments = (CustomArguments) openEvent.data;
		}
		
		// The dialog is used only when the trigger supplied no arguments. A cancelled dialog or a
		// missing decoder leaves arguments null, and then nothing is launched.
		if (arguments == null) {
			arguments = getArgumentsFromDialog(event);
		}
		
		if (arguments != null) {
			launch(arguments);
		}
		
		return null;
	}
	
	private CustomArguments getArgumentsFromDialog(ExecutionEvent event) {
		
		// Check if ostdecoder binary executable is available
		String OSTDECODER = Utils.getDecoder();
		
		// Without a decoder executable no dialog is shown, and null is returned.
		if (OSTDECODER != null) {
			
			// Check if a shell is active
			Shell shell = HandlerUtil.getActiveShell(event);

			// When the event carries no shell, the display's active shell is used instead.
			if (shell == null) {
				shell = PlatformUI.getWorkbench().getDisplay().getActiveShell();
			}
			
			OpenTraceFileDialog dialog = new OpenTraceFileDialog(shell);
			int result = dialog.open();
			if (result == Dialog.OK) {
				
				File workingDir = null;
				// The working directory is used only when it is non-empty and names an existing
				// directory; otherwise null is passed.
				if (dialog.getWorkingDirectory() != null && dialog.getWorkingDirectory().length() > 0) {
      			File wdFile = new File(dialog.getWorkingDirectory());
      			if (wdFile.isDirectory()) {
      				workingDir = wdFile;
      			}
				}
				
				String input = null;
				boolean optPipeInput = dialog.isOptPipeInput();
				boolean optTraceServerInput = dialog.isOptTraceServerInput();
				// Pipe input wins over TraceServer input, which wins over file input. The same
				// order sets inputType below: with pipe chosen, input comes from getPipeInput and
				// inputType is 1.
				if (optPipeInput) {
					input = dialog.getPipeInput();
				} else if (optTraceServerInput) {
					input = dialog.getTraceServerInput();
				} else {
					input = dialog.getTraceFileInput();
				}
				
				// 0: trace file, 1: pipe, 2: TraceServer
				int inputType = 0;
				if (dialog.isOptPipeInput()) {
					inputType = 1;
				} else if (dialog.isOptTraceServerInput()) {
					inputType = 2;
				}
				
				DecoderArguments decoderArguments = new DecoderArguments()
					.setInput(input)
					.setInputType(inputType)
					.setInputTypeTraceServerMode(dialog.getTraceServerInputType())
					.setOptManualOptions(dialog.getOptions())
					.setWorkingDirectory(workingDir)
					.addDictionaries(dialog.getDictionaries())
					.addDictionariesLists(dialog.getLists());
				
				return new CustomArguments(decoderArguments)
					.setPauseOnStartup(dialog.isPauseOnStartup());
			}
		}
		
		return null;
	}
	
	public void launch(final CustomArguments arguments) {
		// Any decoder still running is stopped before the views are cleared and a new run begins.
		DecoderWrapper.getStatusManager().terminate(true);
		
		final DecoderArguments decoderArguments = arguments.getDecoderArguments();

		OSTDictionariesResolver resolver = new OSTDictionariesResolver();
		try {
			// If parsing the dictionaries fails, the error is logged and the launch goes on with
			// the resolver as it stands.
			resolver.parse(decoderArguments);
		} catch (Exception e) {
			Activator.getDefault().logCaughtException(e);
		}
		
		try {
			IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			IWorkbenchPage page = window.getActivePage();
			
			// The dictionary view is shown and refilled only when the extension registry reports
			// OST support.
			if (TraceViewerExtensionRegistry.getInstance().isSupportedOST()) {
				OSTDictionaryView ostDictionaryView = (OSTDictionaryView) page.showView(OSTDictionaryView.ID);
				ostDictionaryView.clear();
				
				ostDictionaryView.setInput(resolver.getLoadedDictionaries());
			}
			
			final DecoderConsoleView ostConsoleView = (DecoderConsoleView) page.showView(DecoderConsoleView.ID);
			ostConsoleView.clear();
			
			TraceDetailsView ostDetailsView = (TraceDetailsView) page.showView(TraceDetailsView.ID);
			ostDetailsView.clear();
			
			// The trace view is cleared and given the resolved dictionaries before the job starts
			// sending it data.
			TraceView traceView = (TraceView) page.showView(TraceView.ID);
			traceView.clear();
			traceView.init(resolver.getResolvedDictionaries());
				
			/*
			 * Handle Pause On Startup
			 */
			boolean pauseOnStartup = arguments.isPauseOnStartup();
			DataCollectionSourceProvider dcProvider = DataCollectionSourceProvider.getInstance();
			// The pause state is published before the job is scheduled, and the searching state is
			// reset for the new session.
			dcProvider.setPaused(pauseOnStartup);
			dcProvider.setSearching(false);
			
			/*
			 * Configure preferences as needed
			 */
			TraceViewerPreferences.getInstance().update(decoderArguments);
				
			/*
			 * Parse the decoder data
			 */
			Job job = new Job("Parsing decoder data") {

				@Override
				protected IStatus run(IProgressMonitor monitor) {
					// Runs on a worker thread and uses ostConsoleView, traceView, resolver and
					// decoderArguments captured from launch.
					try {
							
						// Check if ostdecoder binary executable is available
						String OSTDECODER = Utils.getDecoder();
						
						// The decoder is checked again here because launch is public and is
						// reached from execute with trigger arguments that never went through the
						// dialog's check.
						if (OSTDECODER != null) {
							IStreamPrinter tsPrinter =  new TraceServerConsoleViewStreamPrinter (ostConsoleView);
				             boolean traceServerAutoLaunch = TraceViewerPreferences.getInstance().isTraceServerAutolaunch();
				             
				             // TraceServer is started only when the input type is 2, autolaunch is
				             // switched on and no TraceServer instance is running yet.
				             if (decoderArguments.getInputType () == 2 &&
				                 traceServerAutoLaunch && !TraceServerWrapper.getStatusManager().isRunning())
				             {
				                 // Check if TraceServer binary executable is available
				                 String TRACESERVER = Utils.getTraceServer();	
				                 if(TRACESERVER != null)
				                 {
				                     monitor.beginTask("Initializing TraceServer", IProgressMonitor.UNKNOWN);
				                     
				                     TraceServerWrapper wrapper = new TraceServerWrapper (TRACESERVER, tsPrinter);
				                     Process tsProcess = wrapper.execute ( );
				                     /* wait for TS initialization */
				                     if(tsProcess != null)
				                     {
				                         monitor.subTask("Waiting for TraceServer initialization...");
				                    
				                         // A timeout is only logged as an error; the decoder is
				                         // still started afterwards.
				                         if(wrapper.waitForInitialization (5000))
				                         {
				                             monitor.subTask("TraceServer initialized!");
				                         }
				                         else
				                         {
				                             IStatus status = new Status(IStatus.ERROR, Activator.PLUGIN_ID, "TraceServer initialization timeout!");
				                             Activator.getDefault ( ).getLog ( ).log (status);
				                         }
				                     }
				                 }   
				             }  
				             
							IStreamPrinter printer = new ConsoleViewStreamPrinter(ostConsoleView);
							
							// The listener passes decoded data to the trace view and reports
							// progress to the job's monitor, with the input length as the total
							// work.
							ISocketReaderListener listener = new CachedSocketReaderListener(traceView, resolver.getResolvedDictionaries())
								.setTotalWork(decoderArguments.getInputLength())
								.setMonitor(monitor);
							
							DecoderWrapper wrapper = new DecoderWrapper(OSTDECODER, decoderArguments, printer, listener);
							
							Process process = wrapper.execute();

							try {
								// Blocking until the decoder exits keeps the job alive for the
								// whole decode. An interrupt ends the job with cancel status.
								process.waitFor();
							} catch (InterruptedException e) {
								// CANCEL STATUS
								return Status.CANCEL_STATUS;
							}
						}
						
					} catch (Exception e) {
						Activator.getDefault().logCaughtException(e);
					}
					// Exceptions inside the job are logged, and the job still returns OK status.
					return Status.OK_STATUS;
				}
				
				@Override
				protected void canceling() {
					// Cancelling the job asks the decoder's status manager to stop the decoder,
					// which lets the waitFor above return.
					DecoderWrapper.getStatusManager().terminateOnCommand();
				}
			};
			// Only sessions that pause on startup run as user jobs, which Eclipse shows with a
			// progress dialog; all others run in the background.
			job.setUser( pauseOnStartup );
			job.schedule();
			
		} catch (Exception e) {
			Activator.getDefault().logCaughtException(e);
		}
	}
}
