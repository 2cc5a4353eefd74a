/*
 * Stand-in for the maker's decoder plug-in (com.st.trace.ostdecoder): runs the decoder program on a
 * loopback port, hands the records it sends there to a listener and its output lines to a printer
 * (wire form in README and in the program's --help).
 */
package com.st.trace.ostdecoder;

import com.st.trace.ostdecoder.connection.ISocketReaderListener;
import com.st.trace.ostdecoder.data.MTTHeader;
import com.st.trace.ostdecoder.data.OSTHeader;
import com.st.trace.ostdecoder.data.STPHeader;
import com.st.trace.ostdecoder.data.SocketData;
import com.st.trace.ostdecoder.data.SocketError;
import com.st.trace.process.ProcessStatusManager;
import com.st.trace.process.streams.IStreamPrinter;
import com.st.trace.traceserver.TraceServerWrapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class DecoderWrapper {

	private static final ProcessStatusManager statusManager = new ProcessStatusManager();

	private final String path;
	private final DecoderArguments arguments;
	private final IStreamPrinter printer;
	private final ISocketReaderListener listener;

	public DecoderWrapper(String path, DecoderArguments arguments, IStreamPrinter printer,
			ISocketReaderListener listener) {
		this.path = path;
		this.arguments = arguments;
		this.printer = printer;
		this.listener = listener;
	}

	/** The status of the decoder started last. */
	public static ProcessStatusManager getStatusManager() {
		return statusManager;
	}

	/** Starts the decoder; its records and output lines are handled on threads of their own. */
	public Process execute() throws IOException {
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		List<String> command = arguments.toCommandList();
		command.add(0, path);
		command.add("--port=" + server.getLocalPort());
		command.add("--ts-port=" + Integer.getInteger(TraceServerWrapper.PORT_PROPERTY, 7300));
		Process process;
		try {
			process = new ProcessBuilder(command).directory(arguments.getWorkingDirectory())
					.redirectErrorStream(true).start();
		} catch (IOException e) {
			server.close();
			throw e;
		}
		statusManager.setProcess(process);
		Thread output = new Thread(() -> {
			try (BufferedReader reader = new BufferedReader(
					new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
				for (String line = reader.readLine(); line != null; line = reader.readLine())
					printer.println(line);
			} catch (IOException e) {
				printer.println("ERROR: decoder output: " + e.getMessage());
			}
		}, "Decoder output");
		output.setDaemon(true);
		output.start();
		Thread records = new Thread(() -> readRecords(server, process), "Decoder records");
		records.setDaemon(true);
		records.start();
		return process;
	}

	/** Waits for the decoder to connect (unless it ends first), then reads its messages until it closes. */
	private void readRecords(ServerSocket server, Process process) {
		try (server) {
			server.setSoTimeout(200);
			Socket socket = null;
			while (socket == null) {
				try {
					socket = server.accept();
				} catch (SocketTimeoutException e) {
					if (!process.isAlive())
						return;
				}
			}
			try (BufferedReader reader = new BufferedReader(
					new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
				listener.start();
				for (String line = reader.readLine(); line != null; line = reader.readLine()) {
					String[] fields = line.split("\t", 8);
					if (fields[0].equals("R"))
						listener.raiseData(record(fields));
					else if (fields[0].equals("P"))
						listener.raiseProgress(Long.parseLong(fields[1]));
					else if (fields[0].equals("E"))
						listener.error(new SocketError(fields[1]));
				}
			} catch (IOException e) {
				listener.error(new SocketError("Decoder connection: " + e.getMessage()));
			} finally {
				listener.end();
			}
		} catch (IOException e) {
			printer.println("ERROR: decoder connection: " + e.getMessage());
		}
	}

	/** A record: R TIMESTAMP ELAPSED TYPE MASTER CHANNEL HEADER PAYLOAD. */
	private static SocketData record(String[] fields) {
		SocketData data = new SocketData();
		data.timestamp = Long.parseLong(fields[1]);
		data.elapsed = Long.parseLong(fields[2]);
		data.type = Integer.parseInt(fields[3]);
		data.stpHeader = new STPHeader();
		data.stpHeader.master_id = Long.parseLong(fields[4]);
		data.stpHeader.channel_id = Long.parseLong(fields[5]);
		String[] header = fields[6].split(",", -1);
		if (data.type == 11 || data.type == 12) {
			OSTHeader ost = data.ostHeader = new OSTHeader();
			long[] values = new long[11];
			for (int i = 0; i < header.length; i++)
				values[i] = Long.parseLong(header[i]);
			ost.comp_id = values[0];
			ost.grp_id = values[1];
			ost.trc_id = values[2];
			ost.btr_ctx_id = values[3];
			ost.btr_core_id = values[4];
			ost.btr_parent_handle = values[5];
			ost.btr_component_handle = values[6];
			ost.btr_param_1 = values[7];
			ost.btr_param_2 = values[8];
			ost.btr_param_3 = values[9];
			ost.btr_param_4 = values[10];
		} else if (data.type == 14) {
			MTTHeader mtt = data.mttHeader = new MTTHeader();
			mtt.target = Long.parseLong(header[0]);
			mtt.command = Long.parseLong(header[1]);
			mtt.component_id = Long.parseLong(header[2]);
			mtt.trace_id = Long.parseLong(header[3]);
			mtt.context = Long.parseLong(header[4]);
			mtt.level = Long.parseLong(header[5]);
			mtt.component_name = header[6];
			mtt.hint = header[7];
		}
		data.payload = fields.length > 7 ? fields[7] : "";
		return data;
	}
}
