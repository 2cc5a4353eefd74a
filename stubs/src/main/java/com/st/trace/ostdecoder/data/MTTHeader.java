/*
 * Stand-in for the maker's decoder plug-in (com.st.trace.ostdecoder): the MTT header of a decoded
 * trace record (type 14), with the names of its command, target and predefined components.
 */
package com.st.trace.ostdecoder.data;

public class MTTHeader {

	/** Command names by command value; 0 is a component trace, 0x80000000 raw data. */
	public static final String[] COMMAND_NAMES = { "TRACE", "CONF", "GET_CFILT", "GET_CNAME", "META", "START",
			"STOP", "VERSION" };
	public static final long COMMAND_RAW = 0x80000000L;

	/** Target names by target value. */
	public static final String[] TARGET_NAMES = { "ARM0", "ARM1", "ST40", "ST231", "XP70", "CTL" };

	/** Predefined components: the high 16 bits of the component id, and their names. */
	public static final long[] PREDEFINED_COMPONENT_IDS = { 0x80010000L, 0x80020000L, 0x80040000L, 0x80080000L, 0x80100000L };
	public static final String[] PREDEFINED_COMPONENT_NAMES = { "OS21", "XP70", "KPT", "STAPI", "STKPI" };

	public long target;
	public long command;
	public long component_id;
	public long trace_id;
	public long context;
	public long level;
	public String component_name;
	public String hint;

	public long getCommand() {
		return command;
	}

	public String getCommandName() {
		if (command == COMMAND_RAW)
			return "RAW";
		if (command >= 0 && command < COMMAND_NAMES.length)
			return COMMAND_NAMES[(int) command];
		return "CMD" + command;
	}

	public String getTargetName() {
		if (target >= 0 && target < TARGET_NAMES.length)
			return TARGET_NAMES[(int) target];
		return "TGT" + target;
	}

	/** The high 16 bits of the component id, which name a predefined component. */
	public long getComponentIdMaster() {
		return component_id & 0xFFFF0000L;
	}

	/** The name of a predefined component, else the name the record carries. */
	public String getComponentName() {
		for (int i = 0; i < PREDEFINED_COMPONENT_IDS.length; i++)
			if (PREDEFINED_COMPONENT_IDS[i] == getComponentIdMaster())
				return PREDEFINED_COMPONENT_NAMES[i];
		return component_name;
	}
}
