/*
 * Stand-in for the maker's storage plug-in (com.st.trace.storage): a folder of files that lives as
 * long as its session.
 */
package com.st.trace.storage;

import java.io.File;
import java.io.IOException;

public class StorageSession {

	private final File folder;

	StorageSession(File folder) {
		this.folder = folder;
	}

	/**
	 * Creates a new empty file of the given name in the session folder; when that name is taken, a
	 * numbered name is used.
	 */
	public synchronized File createNewFile(String name) throws IOException {
		folder.mkdirs();
		File file = new File(folder, name);
		for (int i = 1; !file.createNewFile(); i++)
			file = new File(folder, i + "_" + name);
		return file;
	}

	void delete() {
		File[] files = folder.listFiles();
		if (files != null)
			for (File file : files)
				file.delete();
		folder.delete();
	}
}
