/*
 * Stand-in for the maker's storage plug-in (com.st.trace.storage): keeps one StorageSession per
 * id, each a folder under this bundle's state location.
 */
package com.st.trace.storage;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.Platform;
import org.osgi.framework.FrameworkUtil;

public class StorageManager {

	private static final StorageManager instance = new StorageManager();

	private final Map<String, StorageSession> sessions = new HashMap<String, StorageSession>();

	public static StorageManager getInstance() {
		return instance;
	}

	public synchronized StorageSession startSession(String id) {
		StorageSession session = sessions.get(id);
		if (session == null) {
			File root = Platform.getStateLocation(FrameworkUtil.getBundle(StorageManager.class)).toFile();
			session = new StorageSession(new File(root, id + "." + System.currentTimeMillis()));
			sessions.put(id, session);
		}
		return session;
	}

	public synchronized void stopSession(String id) {
		StorageSession session = sessions.remove(id);
		if (session != null)
			session.delete();
	}
}
