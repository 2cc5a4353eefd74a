/*
 * Loads OST trace dictionaries from files named directly or through list files, and maps each
 * component id to the first loaded dictionary that declares it. The static helpers parse one
 * dictionary, or every path in a list file. An instance's parse method gathers dictionaries from
 * the decoder arguments into an ordered set, list files first and then single dictionaries, and
 * then builds the id map from that set. Load order decides which dictionary wins when two declare
 * the same id. Call parse before the two getters.
 */
package com.st.trace.viewer.core.views.dictionary;

import com.st.trace.ost.dictionary.DicoParser;
import com.st.trace.ost.dictionary.model.DicoComponent;
import com.st.trace.ost.dictionary.model.DicoTraceDictionary;
import com.st.trace.ostdecoder.DecoderArguments;
import com.st.trace.viewer.core.Activator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Parser for OST dictionary files and dictionary lists, resolving each
 * component to the dictionary declaring it.
 */
public class OSTDictionariesResolver {

	/**
	 * Parsing is handed to DicoParser; callers here treat a null result as a dictionary that could
	 * not be loaded and skip it.
	 */
	public static DicoTraceDictionary getDictionary(String dicoPath) {
		return DicoParser.parseFullDico(dicoPath);
	}
	
	/**
	 * Gets the dictionaries from a list file.
	 * 
	 * @param dicoList
	 *            the dico list
	 * 
	 * @return the dictionaries from list
	 */
	public static Set<DicoTraceDictionary> getDictionariesFromList(File dicoList) {
		// A linked set keeps the order of the lines in the list file, and a dictionary equal to
		// one already added is kept once.
		Set<DicoTraceDictionary> dicos = new LinkedHashSet<DicoTraceDictionary>();
		try (BufferedReader reader = new BufferedReader(new FileReader(dicoList))) {
			// The file holds one path per line. A relative path is resolved against the list
			// file's own directory, so "a/b.xml" in /x/list.txt becomes /x/a/b.xml.
			String dicoPath = reader.readLine();
			while (dicoPath != null) {
				File dicoFile = new File(dicoPath);
				if (!dicoFile.isAbsolute()) {
					File parent = dicoList.getParentFile();
					dicoFile = new File(parent, dicoFile.getPath());
				}
				DicoTraceDictionary dico = getDictionary(dicoFile.getPath());
				if (dico!=null){
					dicos.add(dico);
				}
				dicoPath = reader.readLine();
			}
		} catch (Exception e) {
			// Any failure, such as a missing list file, is logged and ends reading; the
			// dictionaries read before the failure are still returned.
			Activator.getDefault().logCaughtException(e);
		}
		return dicos;
	}

	/**
	 * Maps a component id to the dictionary whose declaration was kept, which is the first one met
	 * in loadedDictionaries order.
	 */
	private final Map<Long, DicoTraceDictionary> resolvedDictionaries = new LinkedHashMap<Long, DicoTraceDictionary>();
	/**
	 * Holds every dictionary parsed, in load order, including those whose components were all
	 * ignored as duplicates.
	 */
	private final Set<DicoTraceDictionary> loadedDictionaries = new LinkedHashSet<DicoTraceDictionary>();

	/**
	 * Relative paths here resolve from the decoder's working directory, not from any list file.
	 * Neither collection is cleared, so a second call adds to the results of the first.
	 */
	public void parse(DecoderArguments da) throws Exception {

		// Parse dictionaries lists
		for (String dicoListPath : da.getDictionariesLists()) {
			File dictionariesList = new File(dicoListPath);

			// if this is a relative path, resolve it from working directory
			if (!dictionariesList.isAbsolute()) {
				dictionariesList = new File(da.getWorkingDirectory(),
						dictionariesList.getPath());
			}

			Set<DicoTraceDictionary> listedDicos = getDictionariesFromList(dictionariesList);
			loadedDictionaries.addAll(listedDicos);
		}
		// Parse dictionaries
		for (String dicoPath : da.getDictionaries()) {
			File dictionary = new File(dicoPath);

			// if this is a relative path, resolve it from working directory
			if (!dictionary.isAbsolute()) {
				dictionary = new File(da.getWorkingDirectory(),
						dictionary.getPath());
			}

			DicoTraceDictionary dico = getDictionary(dictionary.getPath());
			if (dico != null) {
				loadedDictionaries.add(dico);
			}
		}

		// If dictionaries A and then B both declare component 5, id 5 maps to A and a warning
		// naming both is logged.
		for (DicoTraceDictionary descr : loadedDictionaries) {
			for (DicoComponent comp : descr.getComponents().values()) {
				DicoTraceDictionary declaringDico = resolvedDictionaries.get(comp
						.getId());
				if (declaringDico == null) {
					resolvedDictionaries.put(comp.getId(), descr);
				} else {
					IStatus status = new Status(
							IStatus.WARNING,
							Activator.PLUGIN_ID,
							" *** WARNING *** In \"" + descr.getName()
									+ "\": " + "component #" + comp.getId()
									+ " already declared in descriptor \""
									+ declaringDico.getName()
									+ "\", new declaration ignored.");
					Activator.getDefault().getLog().log(status);
				}
			}
		}
	}

	/**
	 * Returns the internal map itself, so a caller's changes alter this resolver's state.
	 */
	public Map<Long, DicoTraceDictionary> getResolvedDictionaries() {
		return resolvedDictionaries;
	}

	public Set<DicoTraceDictionary> getLoadedDictionaries() {
		return loadedDictionaries;
	}

}
