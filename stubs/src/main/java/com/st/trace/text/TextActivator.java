/*
 * Stand-in for the activator of the maker's text viewer plug-in (com.st.trace.text): the activator
 * of the stand-in bundle, which gives the bundle's icons.
 */
package com.st.trace.text;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class TextActivator extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.st.trace.viewer.stubs";

	/** The image of the file at path in this bundle. */
	public static ImageDescriptor getImageDescriptor(String path) {
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}
}
