/*
 * Stand-in for the maker's process plug-in (com.st.trace.process): receives the output lines of an
 * external program.
 */
package com.st.trace.process.streams;

public interface IStreamPrinter {
	void println(String line);
}
