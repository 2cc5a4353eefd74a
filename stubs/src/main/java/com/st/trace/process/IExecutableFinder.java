/*
 * Stand-in for the maker's process plug-in (com.st.trace.process): finds an external program.
 */
package com.st.trace.process;

public interface IExecutableFinder {
	String getExecutablePath();
}
