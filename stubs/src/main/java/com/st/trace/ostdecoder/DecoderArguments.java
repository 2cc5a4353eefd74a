/*
 * Stand-in for the maker's decoder plug-in (com.st.trace.ostdecoder): the arguments of a decoder
 * run, read from and written as the decoder's command line (options in README).
 */
package com.st.trace.ostdecoder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DecoderArguments {

	private String input;
	/** 0: capture file, 1: named pipe, 2: TraceServer */
	private int inputType;
	private String inputTypeTraceServerMode;
	private String optManualOptions = "";
	private String optTarget;
	private File workingDirectory;
	private final List<String> dictionaries = new ArrayList<String>();
	private final List<String> dictionariesLists = new ArrayList<String>();

	/**
	 * Reads a decoder command line: the input options, descriptors and lists (options or FILES, an
	 * .xml file being a descriptor and any other a list) and the target. Every other option is kept,
	 * in order, as the manual options.
	 */
	public static DecoderArguments parse(List<String> cmdList, File workingDir) {
		DecoderArguments arguments = new DecoderArguments().setWorkingDirectory(workingDir);
		StringBuilder manual = new StringBuilder();
		for (int i = 0; i < cmdList.size(); i++) {
			String arg = cmdList.get(i);
			String name = arg;
			String value = null;
			if (arg.startsWith("--") && arg.contains("=")) {
				name = arg.substring(0, arg.indexOf('='));
				value = arg.substring(arg.indexOf('=') + 1);
			}
			String option = takenOption(name);
			if (option == null && arg.startsWith("-")) {
				manual.append(manual.length() > 0 ? " " : "").append(arg);
				continue;
			}
			if (option == null) {
				if (arg.endsWith(".xml"))
					arguments.dictionaries.add(arg);
				else
					arguments.dictionariesLists.add(arg);
				continue;
			}
			if (value == null && i + 1 < cmdList.size())
				value = cmdList.get(++i);
			switch (option) {
			case "input":
				arguments.input = value;
				break;
			case "pipe":
				arguments.input = value;
				arguments.inputType = 1;
				break;
			case "traceserver":
				arguments.inputTypeTraceServerMode = value;
				arguments.inputType = 2;
				break;
			case "dictionary":
				arguments.dictionaries.add(value);
				break;
			case "list":
				arguments.dictionariesLists.add(value);
				break;
			default:
				arguments.optTarget = value;
			}
		}
		return arguments.setOptManualOptions(manual.toString());
	}

	/** The options taken, long name then short name. */
	private static final String[][] OPTIONS = { { "input", "i" }, { "pipe", "p" }, { "traceserver", "s" },
			{ "dictionary", "d" }, { "list", "l" }, { "target", "t" } };

	private static String takenOption(String name) {
		for (String[] option : OPTIONS)
			if (name.equals("--" + option[0]) || name.equals("-" + option[1]))
				return option[0];
		return null;
	}

	/** The decoder's command line for these arguments, without the program. */
	public List<String> toCommandList() {
		List<String> command = new ArrayList<String>();
		if (inputType == 1) {
			command.add("--pipe=" + input);
		} else {
			command.add("--input=" + input);
			if (inputType == 2)
				command.add("--traceserver=" + inputTypeTraceServerMode);
		}
		for (String dictionary : dictionaries)
			command.add("--dictionary=" + dictionary);
		for (String list : dictionariesLists)
			command.add("--list=" + list);
		if (optTarget != null)
			command.add("--target=" + optTarget);
		for (String option : optManualOptions.trim().split("\\s+"))
			if (!option.isEmpty())
				command.add(option);
		return command;
	}

	/** The size in bytes of a capture file input, for progress; -1 (unknown) for other inputs. */
	public int getInputLength() {
		if (inputType == 0 && input != null && new File(resolve(input)).isFile())
			return (int) Math.min(Integer.MAX_VALUE, new File(resolve(input)).length());
		return -1;
	}

	private String resolve(String path) {
		File file = new File(path);
		return file.isAbsolute() ? path : new File(getWorkingDirectory(), path).getPath();
	}

	public String getInput() {
		return input;
	}

	public DecoderArguments setInput(String input) {
		this.input = input;
		return this;
	}

	public int getInputType() {
		return inputType;
	}

	public DecoderArguments setInputType(int inputType) {
		this.inputType = inputType;
		return this;
	}

	public String getInputTypeTraceServerMode() {
		return inputTypeTraceServerMode;
	}

	public DecoderArguments setInputTypeTraceServerMode(String inputTypeTraceServerMode) {
		this.inputTypeTraceServerMode = inputTypeTraceServerMode;
		return this;
	}

	public String getOptManualOptions() {
		return optManualOptions;
	}

	public DecoderArguments setOptManualOptions(String optManualOptions) {
		this.optManualOptions = optManualOptions == null ? "" : optManualOptions;
		return this;
	}

	public String getOptTarget() {
		return optTarget;
	}

	/** The working directory; the current directory when none is set. */
	public File getWorkingDirectory() {
		return workingDirectory != null ? workingDirectory : new File(System.getProperty("user.dir"));
	}

	public DecoderArguments setWorkingDirectory(File workingDirectory) {
		this.workingDirectory = workingDirectory;
		return this;
	}

	public List<String> getDictionaries() {
		return dictionaries;
	}

	public DecoderArguments addDictionaries(Collection<String> dictionaries) {
		this.dictionaries.addAll(dictionaries);
		return this;
	}

	public List<String> getDictionariesLists() {
		return dictionariesLists;
	}

	public DecoderArguments addDictionariesLists(Collection<String> dictionariesLists) {
		this.dictionariesLists.addAll(dictionariesLists);
		return this;
	}
}
