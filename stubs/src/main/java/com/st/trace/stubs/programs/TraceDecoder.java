/*
 * Stand-in for the maker's trace decoder program (bin/tracedecoder): decodes a plain capture (one
 * record a line, format in README and in --help) read from a file, a named pipe or the TraceServer,
 * and sends the records to the viewer over a loopback socket; its messages go to its standard
 * output and error. Plain Java, no Eclipse classes, started by bin/tracedecoder.
 */
package com.st.trace.stubs.programs;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TraceDecoder {

	static final String HELP = String.join("\n",
			"Usage: tracedecoder [OPTION]... [FILES]...",
			"Decodes a trace capture and sends its records to the viewer.",
			"FILES are XML descriptors (*.xml) or descriptor lists (any other file).",
			"",
			"  -i, --input=<filename>      capture file to decode, or the TraceServer input",
			"  -p, --pipe=<filename>       named pipe to read the capture from",
			"  -s, --traceserver=ENUM      read the capture from the TraceServer, which",
			"                              serves the --input in this mode;",
			"                              values=\"COMBIPROBE\",\"FILE_COMBIPROBE\",",
			"                              \"FILE_OTHER\",\"FILE_TS_STP\",\"OTHER\",\"STMPROBE\"",
			"                              default=`STMPROBE'",
			"  -d, --dictionary=<filename> XML descriptor of the OST traces",
			"  -l, --list=<filename>       text file listing descriptors, one path a line,",
			"                              relative to the list's folder",
			"  -t, --target=ENUM           target; values=\"85xx\",\"88xx\",\"generic\",",
			"                              \"generic_mcg\" default=`85xx'",
			"      --port=PORT             loopback port of the viewer taking the records",
			"      --ts-port=PORT          loopback port of the TraceServer (default 7300)",
			"  -h, --help                  print this help and exit",
			"",
			"Output format:",
			"  Records go to 127.0.0.1:PORT, one message a line, fields separated by tabs:",
			"    R TIMESTAMP ELAPSED TYPE MASTER CHANNEL HEADER PAYLOAD   a record",
			"    P BYTES                                                  input bytes read",
			"    E MESSAGE                                                an error",
			"  HEADER: the header values of types 11, 12 and 14, comma-separated, else empty;",
			"  ELAPSED: ns since the previous record of the same master and channel.",
			"  INFO and WARNING lines go to standard output, ERROR lines to standard error.",
			"",
			"Capture format (one record a line; blank lines and lines from # are skipped):",
			"  TIMESTAMP TYPE MASTER CHANNEL [HEADER] PAYLOAD",
			"  TIMESTAMP in ns; TYPE 0, 1 or 4 to 15; numbers decimal or 0x hexadecimal;",
			"  HEADER of types 11, 12: COMP,GROUP,TRACE[,CTX,CORE,PARENT,HANDLE,P1,P2,P3,P4]",
			"  HEADER of type 14: TARGET,COMMAND,COMPONENT,TRACE,CONTEXT,LEVEL,NAME,HINT",
			"");

	/** Short option letter to long name, for the options that take a value. */
	private static final Map<String, String> SHORT = Map.of("-i", "input", "-p", "pipe", "-s", "traceserver",
			"-d", "dictionary", "-l", "list", "-t", "target");

	private static final int PROGRESS_STEP = 4096;

	public static void main(String[] args) throws IOException {
		Map<String, String> options = new HashMap<String, String>();
		List<String> descriptors = new ArrayList<String>();
		List<String> lists = new ArrayList<String>();
		for (int i = 0; i < args.length; i++) {
			String arg = args[i];
			if (arg.equals("-h") || arg.equals("--help")) {
				System.out.print(HELP);
				return;
			}
			String name = SHORT.get(arg);
			String value = null;
			if (name == null && arg.startsWith("--")) {
				int eq = arg.indexOf('=');
				name = arg.substring(2, eq < 0 ? arg.length() : eq);
				value = eq < 0 ? null : arg.substring(eq + 1);
				if (!SHORT.containsValue(name) && !name.equals("port") && !name.equals("ts-port")) {
					System.out.println("WARNING: unknown option " + arg + " ignored");
					continue;
				}
			} else if (name == null && arg.startsWith("-")) {
				System.out.println("WARNING: unknown option " + arg + " ignored");
				continue;
			} else if (name == null) {
				(arg.endsWith(".xml") ? descriptors : lists).add(arg);
				continue;
			}
			if (value == null && i + 1 < args.length)
				value = args[++i];
			if (name.equals("dictionary"))
				descriptors.add(value);
			else if (name.equals("list"))
				lists.add(value);
			else
				options.put(name, value);
		}
		if (options.get("port") == null) {
			System.err.println("ERROR: no --port given: nowhere to send the records");
			System.exit(2);
		}
		int status;
		try (Socket viewer = new Socket(InetAddress.getLoopbackAddress(), Integer.parseInt(options.get("port")));
				PrintWriter out = new PrintWriter(
						new OutputStreamWriter(viewer.getOutputStream(), StandardCharsets.UTF_8))) {
			status = new TraceDecoder(out).run(options, descriptors, lists);
		}
		System.exit(status);
	}

	private final PrintWriter out;
	private final Map<String, Long> lastTimestamps = new HashMap<String, Long>();

	private TraceDecoder(PrintWriter out) {
		this.out = out;
	}

	private int run(Map<String, String> options, List<String> descriptors, List<String> lists) {
		for (String list : lists) {
			try (BufferedReader reader = new BufferedReader(new FileReader(list, StandardCharsets.UTF_8))) {
				for (String line = reader.readLine(); line != null; line = reader.readLine())
					if (!line.isBlank())
						descriptors.add(Path.of(list).resolveSibling(line.trim()).toString());
			} catch (IOException e) {
				System.out.println("WARNING: descriptors list " + list + " not read: " + e.getMessage());
			}
		}
		for (String descriptor : descriptors)
			System.out.println((new java.io.File(descriptor).isFile() ? "INFO: descriptor " : "WARNING: no descriptor ")
					+ descriptor);
		if (options.get("target") != null)
			System.out.println("INFO: target " + options.get("target"));
		String source;
		InputStream input;
		try {
			if (options.get("pipe") != null) {
				source = "pipe " + options.get("pipe");
				input = new FileInputStream(options.get("pipe"));
			} else if (options.get("traceserver") != null) {
				source = "TraceServer " + options.get("traceserver") + " " + options.get("input");
				@SuppressWarnings("resource")
				Socket server = new Socket(InetAddress.getLoopbackAddress(),
						Integer.parseInt(options.getOrDefault("ts-port", "7300")));
				server.getOutputStream().write((options.get("traceserver") + " " + options.get("input") + "\n")
						.getBytes(StandardCharsets.UTF_8));
				input = server.getInputStream();
			} else {
				source = "capture file " + options.get("input");
				input = new FileInputStream(String.valueOf(options.get("input")));
			}
		} catch (IOException | NumberFormatException e) {
			return fail("cannot open the input: " + e.getMessage());
		}
		System.out.println("INFO: decoding " + source);
		int records = 0;
		int errors = 0;
		long bytes = 0;
		long reported = 0;
		try (InputStream in = new BufferedInputStream(input)) {
			ByteArrayOutputStream line = new ByteArrayOutputStream();
			int lineNumber = 0;
			for (int c = in.read(); c >= 0 || line.size() > 0; c = in.read()) {
				if (c >= 0)
					bytes++;
				if (c >= 0 && c != '\n') {
					line.write(c);
					continue;
				}
				lineNumber++;
				String text = line.toString(StandardCharsets.UTF_8).replace("\r", "");
				line.reset();
				if (text.isBlank() || text.startsWith("#"))
					continue;
				String record = decode(text);
				if (record.startsWith("E")) {
					errors++;
					System.err.println("ERROR: line " + lineNumber + ": " + record.substring(2) + ": " + text);
					out.println("E\tline " + lineNumber + ": " + record.substring(2));
				} else {
					records++;
					out.println(record);
				}
				if (bytes - reported >= PROGRESS_STEP) {
					out.println("P\t" + bytes);
					reported = bytes;
				}
				if (in.available() == 0)
					out.flush();
				if (c < 0)
					break;
			}
		} catch (IOException e) {
			return fail("input read failed: " + e.getMessage());
		}
		out.println("P\t" + bytes);
		System.out.println("INFO: " + records + " records decoded, " + errors + " malformed lines");
		return 0;
	}

	private int fail(String message) {
		System.err.println("ERROR: " + message);
		out.println("E\t" + message);
		return 1;
	}

	/** The wire message of one capture line: a record, or "E reason" when the line is malformed. */
	private String decode(String text) {
		String[] fields = text.trim().split("\\s+", 5);
		if (fields.length < 4)
			return "E\ttoo few fields";
		try {
			long timestamp = number(fields[0]);
			int type = Integer.parseInt(fields[1]);
			if (type < 0 || type > 15 || type == 2 || type == 3)
				return "E\tunknown type " + type;
			long master = number(fields[2]);
			long channel = number(fields[3]);
			String rest = fields.length > 4 ? fields[4] : "";
			String header = "";
			if (type == 11 || type == 12 || type == 14) {
				String[] split = rest.split("\\s+", 2);
				String[] values = split[0].split(",", -1);
				rest = split.length > 1 ? split[1] : "";
				if (type == 14 && values.length != 8)
					return "E\tMTT header needs 8 values";
				if (type != 14 && values.length != 3 && values.length != 11)
					return "E\tOST header needs 3 or 11 values";
				StringBuilder decoded = new StringBuilder();
				for (int i = 0; i < values.length; i++)
					decoded.append(i > 0 ? "," : "").append(type == 14 && i >= 6 ? values[i] : number(values[i]));
				header = decoded.toString();
			}
			Long last = lastTimestamps.put(master + "/" + channel, timestamp);
			long elapsed = last == null ? 0 : timestamp - last;
			return String.join("\t", "R", "" + timestamp, "" + elapsed, "" + type, "" + master, "" + channel, header,
					rest);
		} catch (NumberFormatException e) {
			return "E\tnot a number: " + e.getMessage().replaceFirst("^For input string: ", "");
		}
	}

	private static long number(String text) {
		return text.startsWith("0x") ? Long.parseLong(text.substring(2), 16) : Long.parseLong(text);
	}
}
