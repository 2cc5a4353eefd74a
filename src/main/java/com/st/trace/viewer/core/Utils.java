/*
 * Static helpers that turn command arguments into saved dialog settings and find the decoder and
 * trace server executables. Each executable is looked up in two stages. An environment variable
 * naming an existing file wins; otherwise a bin directory next to the platform install directory
 * is checked for a platform-specific file name. When neither stage finds a file, an error dialog
 * describing the expected layout is shown synchronously on the UI thread and null is returned, so
 * callers must handle a null path.
 */
package com.st.trace.viewer.core;

import com.st.trace.viewer.core.dialogs.OpenTraceFileDialog;

import java.io.File;
import java.net.URL;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.service.datalocation.Location;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * Helper class with static methods useful for all the parts of the viewer  
 */
public class Utils {
	
	/**
	 * Parses the passed command list, then saves the parsed arguments as the open trace file dialog settings.
	 * @param cmdList Command arguments to be parsed and saved
	 * @param workingDir Working directory passed to the parser
	 * @return Parsed set of arguments
	 */
	public static CustomArguments saveArguments(List<String> cmdList, File workingDir)
	{
		// The same parsed object is stored as the open trace file dialog settings and returned, so
		// the caller and later dialogs work from identical values.
		CustomArguments args = CustomArguments.parse(cmdList, workingDir);

		OpenTraceFileDialog.saveSettings(args);
		
		return args;
	}
	
	/**
	 * Retrieve the proper decoder executable path. Launch an error dialog if the retrieved path is wrong.
	 * @return The executable path
	 */
	public static String getDecoder() {
		// The environment variable takes priority over the installed copy; the install lookup runs
		// only when the variable is unset or does not name an existing file.
		String DECODER = getDecoderFromEnvironment();
			
		if (DECODER == null)
			DECODER = getDecoderFromInstall();

		// Both lookups return only paths of existing files, so this branch is reached when both
		// returned null; the dialog then shows the current value as the text null, because string
		// concatenation renders a null reference that way.
		if (DECODER == null || !new File(DECODER).isFile()) {
			// Copied into a final local so the anonymous Runnable can capture it.
			final String fDECODER = DECODER; 
	        Display display = PlatformUI.getWorkbench().getDisplay();
	        // syncExec blocks this thread until the user closes the error dialog; without a usable
	        // display no dialog appears, but null is still returned.
	        if (display != null && !display.isDisposed()) display.syncExec(   
	            new Runnable() {
	                public void run() {
	            		MessageDialog.openError(null, 
	            		"Error: " + getDecoderExecName() + " executable not found!", 
	            				"Please ensure that your package is correctly installed. " + 
	            				"The directory tree structure should look like:\n\n" + 
	            				"<install dir>\n" +  
	            				"  |-- bin\n" +
	            				"  |   `-- " + getDecoderExecName() + "\n" + 
	            				"  |-- eclipse\n\n" + 
	            				"If the install seems ok, try to set the " + 
	            				Constants.K_ENV_DECODER + " environment variable to \"/your/path/to/decoder\"." +
	            				"\n\nCurrent value: \"" + fDECODER + "\"");
	                }
	            }   
	        );  
			return null;
		}
		return DECODER;
	}

	private static String getDecoderFromEnvironment() {
		String ostdecoderPath = System.getenv(Constants.K_ENV_DECODER);
		if (ostdecoderPath != null) {
            File ostdecoderFile = new File(ostdecoderPath);
            if (ostdecoderFile.isFile())
                return ostdecoderFile.getPath();
		}
		return null;
	}

	private static String getDecoderFromInstall() {
		// Retrieve install decoder
		Location location = Platform.getInstallLocation();
		if (location != null) {
			URL locUrl = location.getURL();
			if (locUrl != null) {
				File locFile = new File(locUrl.getFile());
				if (locFile.isDirectory()) {
					// The bin directory is a sibling of the install directory. Example: an install
					// URL whose path is /opt/tool/eclipse/ has parent /opt/tool, so the file is
					// looked for in /opt/tool/bin, matching the layout shown in the error dialog.
					File binDir = new File(locFile.getParentFile(), "bin");
					if (binDir.isDirectory()) {
						File ostdecoderFile = new File(binDir, getDecoderExecName());
						if (ostdecoderFile.isFile())
							return ostdecoderFile.getPath();
					}
				}
			}
		}
		return null;
	}

	/**
	 * Windows gets the Win32 name and every other OS the Linux name; both names come from
	 * Constants, which reads them from the extension registry.
	 */
	private static String getDecoderExecName() {
		if (Platform.OS_WIN32.equals(Platform.getOS()))
			return Constants.NAME_OSTDECODER_WIN32;
		return Constants.NAME_OSTDECODER_LINUX;
	}
	
	/**
	 * Retrieve the proper trace server executable path. Launch an error dialog if the retrieved path is wrong.
	 * @return The executable path
	 */
	public static String getTraceServer() {
		// Same two-stage lookup as getDecoder: the TRACESERVER variable first, then the bin
		// directory next to the install location.
		String TRACESERVER = getTraceServerFromEnvironment();
			
		if (TRACESERVER == null)
			TRACESERVER = getTraceServerFromInstall();

		if (TRACESERVER == null || !new File(TRACESERVER).isFile()) {
			final String fTRACESERVER = TRACESERVER; 
	        Display display = PlatformUI.getWorkbench().getDisplay();
	        if (display != null && !display.isDisposed()) display.syncExec(   
	            new Runnable() {
	                public void run() {
	            		MessageDialog.openError(null, 
	            		"Error: TraceServer executable not found!", 
	            				"Please ensure that your package is correctly installed. " + 
	            				"The directory tree structure should look like:\n\n" + 
	            				"<install dir>\n" +  
	            				"  |-- bin\n" +
	            				"  |   `-- TraceServer\n" + 
	            				"  |-- eclipse\n\n" + 
	            				"If the install seems ok, try to set " + 
	            				Constants.K_ENV_TRACESERVER + " environment variable to \"/your/path/to/TraceServer\"." +
	            				"\n\nCurrent value: \"" + fTRACESERVER + "\"");
	                }
	            }   
	        );  
			return null;
		}
		return TRACESERVER;
	}

	private static String getTraceServerFromEnvironment() {
		String traceserverPath = System.getenv(Constants.K_ENV_TRACESERVER);
		if (traceserverPath != null) {
            File traceserverFile = new File(traceserverPath);
            if (traceserverFile.isFile())
                return traceserverFile.getPath();
		}
		return null;
	}

	private static String getTraceServerFromInstall() {
		// Retrieve install traceserver
		Location location = Platform.getInstallLocation();
		if (location != null) {
			URL locUrl = location.getURL();
			if (locUrl != null) {
				File locFile = new File(locUrl.getFile());
				if (locFile.isDirectory()) {
					File binDir = new File(locFile.getParentFile(), "bin");
					if (binDir.isDirectory()) {
						File traceserverFile = null;
						// Unlike the decoder lookup, these file names are fixed constants rather
						// than values read from the extension registry.
						if (Platform.OS_WIN32.equals(Platform.getOS()))
							traceserverFile = new File(binDir, Constants.NAME_TRACESERVER_WIN32);
						else
							traceserverFile = new File(binDir, Constants.NAME_TRACESERVER_LINUX);
						if (traceserverFile.isFile())
							return traceserverFile.getPath();
					}
				}
			}
		}
		return null;
	}
	
}
