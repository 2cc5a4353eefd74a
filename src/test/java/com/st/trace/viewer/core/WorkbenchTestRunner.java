package com.st.trace.viewer.core;

import java.io.File;
import java.io.PrintWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.PlatformUI;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.osgi.framework.Bundle;

/**
 * Runs every *Test class of this fragment on the UI thread once the workbench is up, when the
 * system property traceviewer.test.results names the file for the results (launch.sh test). It
 * writes "N passed, N failed" as the file's last line, then closes the workbench.
 */
public class WorkbenchTestRunner implements IStartup {

	@Override
	public void earlyStartup() {
		final String results = System.getProperty("traceviewer.test.results");
		if (results == null)
			return;
		PlatformUI.getWorkbench().getDisplay().asyncExec(() -> {
			try (PrintWriter out = new PrintWriter(new File(results))) {
				Result result = new JUnitCore().run(testClasses(System.getProperty("traceviewer.tests", "")));
				for (Failure failure : result.getFailures()) {
					out.println("FAILED " + failure.getTestHeader());
					out.println(failure.getTrace());
				}
				int failed = result.getFailureCount();
				out.println((result.getRunCount() - failed) + " passed, " + failed + " failed");
			} catch (Throwable e) {
				e.printStackTrace();
			}
			PlatformUI.getWorkbench().close();
		});
	}

	private static Class<?>[] testClasses(String filter) throws ClassNotFoundException {
		Bundle fragment = Platform.getBundle("com.st.trace.viewer.core.tests");
		List<String> names = new ArrayList<String>();
		Enumeration<URL> entries = fragment.findEntries("/", "*Test.class", true);
		while (entries != null && entries.hasMoreElements()) {
			String path = entries.nextElement().getPath();
			String name = path.substring(1, path.length() - ".class".length()).replace('/', '.');
			if (name.contains(filter))
				names.add(name);
		}
		Collections.sort(names);
		List<Class<?>> classes = new ArrayList<Class<?>>();
		for (String name : names)
			classes.add(WorkbenchTestRunner.class.getClassLoader().loadClass(name));
		return classes.toArray(new Class<?>[0]);
	}
}
