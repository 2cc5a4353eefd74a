/*
 * Checks how Utils.saveArguments splits one command line into viewer settings and decoder
 * arguments, with the given directory as the decoder's working directory.
 */
package com.st.trace.viewer.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.st.trace.ostdecoder.DecoderArguments;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class UtilsTest {

	@Test
	public void savedCommandLineKeepsUnknownOptionsAndFindsPause() {
		File dir = new File(System.getProperty("java.io.tmpdir"));
		CustomArguments arguments = Utils.saveArguments(Arrays.asList("-i", "capture.txt", "--target=88xx",
				"--pause", "-d", "a.xml", "--raw", "names.txt"), dir);
		DecoderArguments decoder = arguments.getDecoderArguments();
		assertTrue(arguments.isPauseOnStartup());
		// The test expects --pause to set the pause flag and still, with --raw, reach the decoder
		// as manual options in their order.
		assertEquals("--pause --raw", decoder.getOptManualOptions());
		assertEquals(List.of("a.xml"), decoder.getDictionaries());
		assertEquals(List.of("names.txt"), decoder.getDictionariesLists());
		assertEquals("capture.txt", decoder.getInput());
		assertEquals("88xx", decoder.getOptTarget());
		assertEquals(dir, decoder.getWorkingDirectory());
	}
}
