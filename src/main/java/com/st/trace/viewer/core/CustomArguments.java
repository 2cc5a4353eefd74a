package com.st.trace.viewer.core;

import com.st.trace.ostdecoder.DecoderArguments;

import java.io.File;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Custom arguments to be passed to the decoder, as well as the ones used only inside the viewer.
 *
 */
public class CustomArguments {

	/** Custom argument that specifies that the decoder should start paused */
	public static final String O_PAUSE_ON_STARTUP = "--pause";
	
	/**
	 * Kept as given; the custom options are read from its manual options string.
	 */
	private final DecoderArguments decoderArguments;
	private boolean pauseOnStartup;
	
	/**
	 * Parse a command list and extract all the decoder arguments plus the custom viewer arguments.
	 * @param cmdList List of strings in which to search for decoder arguments
	 * @param workingDir Working directory passed to the decoder arguments parser
	 * @return Return a fully parsed set of arguments for the decoder
	 */
	public static CustomArguments parse(List<String> cmdList, File workingDir)
	{
		DecoderArguments decoderArguments = DecoderArguments.parse(cmdList, workingDir);
		CustomArguments arguments = new CustomArguments(decoderArguments);
		
		//parse the custom arguments
		String manualOptions = decoderArguments.getOptManualOptions();
		// With null or empty manual options, pauseOnStartup stays false.
		if (manualOptions != null && manualOptions.length() > 0) {
			// The text is split on whitespace, so "--pause" matches only as a standalone token.
			// For example, "--pause=1" does not match, and repeating the token has no further
			// effect.
			StringTokenizer st = new StringTokenizer(manualOptions);
			while (st.hasMoreTokens()) {
				String cmd = st.nextToken();
				if (O_PAUSE_ON_STARTUP.equals(cmd))
					arguments.setPauseOnStartup(true);
			}
		}
		
		return arguments;
	}

	public CustomArguments(DecoderArguments decoderArguments) {
		this.decoderArguments = decoderArguments;
		this.pauseOnStartup = false;
	}

	public DecoderArguments getDecoderArguments() {
		return decoderArguments;
	}

	public boolean isPauseOnStartup() {
		return pauseOnStartup;
	}

	/**
	 * Returns this so calls can be chained.
	 */
	public CustomArguments setPauseOnStartup(boolean pauseOnStartup) {
		this.pauseOnStartup = pauseOnStartup;
		return this;
	}
}
