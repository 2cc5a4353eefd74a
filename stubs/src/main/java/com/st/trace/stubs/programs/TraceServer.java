/*
 * Stand-in for the maker's TraceServer program, a server that drives a hardware trace probe and
 * serves its trace stream on a loopback port (started by bin/TraceServer). It listens on 127.0.0.1
 * at the port of --port=N (default 7300) and says "ready" once listening. For each connection it
 * reads one request line "<MODE> <input>", streams back the trace data, then closes: FILE_COMBIPROBE,
 * FILE_OTHER and FILE_TS_STP send the named file, COMBIPROBE what it reads from the named pipe, and
 * the probe modes STMPROBE and OTHER play the probe's part by replaying the capture file
 * PROBE_CAPTURE of the STMProbe home: the folder named by the environment variable given as input,
 * or the execution directory when the input is empty. Prints a line per request served and an
 * error line for a request it cannot serve.
 */
package com.st.trace.stubs.programs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class TraceServer {

	/** The capture file that the probe modes replay, in the STMProbe home folder. */
	static final String PROBE_CAPTURE = "stmprobe-capture.txt";

	public static void main(String[] args) throws IOException {
		int port = 7300;
		for (String arg : args)
			if (arg.startsWith("--port="))
				port = Integer.parseInt(arg.substring("--port=".length()));
		ServerSocket server;
		try {
			server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		} catch (IOException e) {
			System.out.println("error: cannot listen on 127.0.0.1:" + port + ": " + e.getMessage());
			System.exit(1);
			return;
		}
		System.out.println("ready: listening on 127.0.0.1:" + port);
		while (true) {
			Socket socket = server.accept();
			new Thread(() -> serve(socket)).start();
		}
	}

	private static void serve(Socket socket) {
		String request = null;
		try (socket) {
			request = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)).readLine();
			if (request == null)
				throw new IOException("no request line");
			int space = request.indexOf(' ');
			String mode = space < 0 ? request : request.substring(0, space);
			String input = space < 0 ? "" : request.substring(space + 1);
			Path source = source(mode, input);
			long bytes;
			try (InputStream in = Files.newInputStream(source)) {
				bytes = in.transferTo(socket.getOutputStream());
			}
			System.out.println("served " + mode + " " + source + " (" + bytes + " bytes)");
		} catch (IOException e) {
			System.out.println("error: request \"" + request + "\": " + e.getMessage());
		}
	}

	/** The file or pipe whose bytes answer a request. */
	private static Path source(String mode, String input) throws IOException {
		switch (mode) {
		case "FILE_COMBIPROBE", "FILE_OTHER", "FILE_TS_STP":
			if (!Files.isRegularFile(Path.of(input)))
				throw new IOException("no such file: " + input);
			return Path.of(input);
		case "COMBIPROBE":
			if (!Files.exists(Path.of(input)))
				throw new IOException("no such pipe: " + input);
			return Path.of(input);
		case "STMPROBE", "OTHER":
			String home = input.isEmpty() ? System.getProperty("user.dir") : System.getenv(input);
			if (home == null)
				throw new IOException("STMProbe home variable \"" + input + "\" is undefined");
			Path capture = Path.of(home, PROBE_CAPTURE);
			if (!Files.isRegularFile(capture))
				throw new IOException("no probe capture " + capture);
			return capture;
		default:
			throw new IOException("unknown mode " + mode);
		}
	}
}
