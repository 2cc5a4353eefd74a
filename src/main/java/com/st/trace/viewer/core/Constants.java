package com.st.trace.viewer.core;

import com.st.trace.viewer.core.extensions.TraceViewerExtensionRegistry;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;

/**
 * Collect here all constants used across the viewer. Please do NOT add constants that are specific to only one part of the application 
 */
public class Constants {

	/** Name of the environment variable used to specify an external decoder tool to use instead of the integrated one */
	public static final String K_ENV_DECODER = "DECODER";
	
	/** Name of the decoder executable */
	public static final String NAME_OSTDECODER_LINUX = TraceViewerExtensionRegistry.getInstance().getDecoderNameLinux();

	/** Name of the decoder executable */
	public static final String NAME_OSTDECODER_WIN32 = TraceViewerExtensionRegistry.getInstance().getDecoderNameWin32();
	
	/** Name of the environment variable used to specify an external trace server tool to use instead of the integrated one */
	public static final String K_ENV_TRACESERVER = "TRACESERVER";
	
	/** Name of the linux trace server executable */
	public static final String NAME_TRACESERVER_LINUX = "TraceServer";
	
	/** Name of the win32 trace server executable */
	public static final String NAME_TRACESERVER_WIN32 = "TraceServer.exe";
	
	/** Prefix to use when redirecting data to TraceView's Console */
	public static final String PREFIX_CONSOLE_TRACE_SERVER = "TraceServer: ";
	
	/** Context that will be applied to input fields and all other tools that makes use of the trace viewer's environment*/
	public static final String CONTEXT_TRACEVIEWER = "com.st.trace.viewer.core.context";
	
	/** Undefined value used inside the viewer */
	public static final String VIEWER_UNDEF_VALUE = "-";
	
	/** Monospaced font name specified by the platform */
	public static final String MONOSPACED_FONT_NAME = Platform.OS_WIN32.equals(Platform.getOS()) ? "Courier" : "Monospace";

	/** Monospaced font size to be used when displaying monospaced text */
	public static final int MONOSPACED_FONT_SIZE = 10;

	/** Monospaced font */
	public static Font MONOSPACED_FONT;
	
	/** Custom argument that specifies that the decoder should start paused */
	public static final String O_PAUSE_ON_STARTUP = "--pause"; 
	
	static {
		// This runs once, on first use of Constants. By then the decoder names above have already
		// been read from the extension registry, so that first use also queries the registry.
		try {
			// A null device leaves it to SWT to choose the device for the font.
			MONOSPACED_FONT = new Font(null, MONOSPACED_FONT_NAME, MONOSPACED_FONT_SIZE, SWT.NORMAL);
		}
		catch (Exception e) {
			// If font creation throws, the font stays null, so every user of MONOSPACED_FONT must
			// handle null.
			MONOSPACED_FONT = null;
		}
	}
}
