/*
 * Checks in a running platform that the plugin's bundle is ACTIVE and that the activator's storage
 * can create a regular file named x.
 */
package com.st.trace.viewer.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.eclipse.core.runtime.Platform;
import org.junit.Test;
import org.osgi.framework.Bundle;

public class ActivatorTest {

	@Test
	public void pluginIsStartedWithItsStorage() throws Exception {
		assertEquals(Bundle.ACTIVE, Platform.getBundle(Activator.PLUGIN_ID).getState());
		assertTrue(Activator.getDefault().getStorage().createNewFile("x").isFile());
	}
}
