package com.st.trace.viewer.core;

import com.st.trace.storage.StorageManager;
import com.st.trace.storage.StorageSession;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Activator class, controls the plug-in life cycle
 */
public class Activator extends AbstractUIPlugin {
	
	// The plug-in ID
	public static final String PLUGIN_ID = "com.st.trace.viewer.core";
	
	// The shared instance
	private static Activator plugin;

	private StorageSession storage;

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
		// The session is opened under PLUGIN_ID, and stop() closes it by the same id, so the two
		// calls must keep using the same key.
		storage = StorageManager.getInstance().startSession(PLUGIN_ID);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext context) throws Exception {
		// This releases every image the registry handed out or was given, so no such image may be
		// used once the plug-in has stopped.
		ImageRegistry.disposeAllImages();
		StorageManager.getInstance().stopSession(PLUGIN_ID);
		// getDefault() returns null from this point on, and before start() has run.
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 *
	 * @return the shared instance
	 */
	public static Activator getDefault() {
		return plugin;
	}

	/**
	 * Returns an image descriptor for the image file at the given
	 * plug-in relative path
	 *
	 * @param path the path
	 * @return the image descriptor
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}
	
	public IStatus logCaughtException(Exception e) {
		// A null message is replaced, so the logged text never reads "Caught exception: null".
		String msg = e.getMessage();
		if (msg == null)
			msg = "(No message, see the log for more information)";
		IStatus status = new Status(IStatus.ERROR, PLUGIN_ID, "Caught exception: " + msg, e);
		getLog().log(status);
		// The logged status is returned so that callers, such as jobs, can hand it back as their
		// result.
		return status;
	}

	public StorageSession getStorage() {
		return storage;
	}
}
