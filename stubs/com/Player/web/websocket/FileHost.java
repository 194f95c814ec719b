// Stand-in for the cloud platform's file host (not to be had): a plain loopback HTTP server of a
// folder of real files (cloud recordings, covers, alarm pictures). GET and HEAD, with Range; any
// other path or method is 404. Platform starts it when a world names "file_host": {"dir","port"}.
package com.Player.web.websocket;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileHost {
	private static FileHost running;

	private final File root;
	private final int port;
	private final ServerSocket socket = new ServerSocket();

	/** Serves dir on 127.0.0.1:port, replacing another host this loader started before. */
	static synchronized void serve(File dir, int port) throws IOException {
		if (running != null && running.root.equals(dir.getCanonicalFile()) && running.port == port) return;
		if (running != null) running.stop();
		running = null;
		try {
			running = new FileHost(dir, port);
		} catch (BindException e) {
			// the port is held by another copy of this host (another class loader of the same run)
		}
	}

	private FileHost(File dir, int port) throws IOException {
		root = dir.getCanonicalFile();
		this.port = port;
		socket.setReuseAddress(true);
		socket.bind(new InetSocketAddress("127.0.0.1", port));
		Thread accept = new Thread() {
			@Override
			public void run() {
				while (!socket.isClosed()) {
					try {
						final Socket s = socket.accept();
						new Thread() {
							@Override
							public void run() {
								answer(s);
							}
						}.start();
					} catch (IOException ignored) {
					}
				}
			}
		};
		accept.setDaemon(true);
		accept.start();
	}

	private void stop() {
		try {
			socket.close();
		} catch (IOException ignored) {
		}
	}

	/** The file a request path names, or null when it is no file inside the folder. */
	private File file(String path) throws IOException {
		File f = new File(root, URLDecoder.decode(path.replaceAll("\\?.*", ""), "UTF-8")).getCanonicalFile();
		return f.isFile() && f.getPath().startsWith(root.getPath() + File.separator) ? f : null;
	}

	private void answer(Socket s) {
		try (Socket c = s) {
			BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), "ISO-8859-1"));
			String[] request = String.valueOf(in.readLine()).split(" ");
			String range = null;
			for (String line; (line = in.readLine()) != null && !line.isEmpty(); ) {
				if (line.toLowerCase().startsWith("range:")) range = line.substring(6).trim();
			}
			OutputStream out = c.getOutputStream();
			boolean head = "HEAD".equals(request[0]);
			File f = request.length < 2 || !head && !"GET".equals(request[0]) ? null : file(request[1]);
			if (f == null) {
				out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes());
				return;
			}
			byte[] body = Files.readAllBytes(f.toPath());
			String status = "200 OK", headers = "";
			int from = 0, to = body.length - 1;
			Matcher m = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(String.valueOf(range));
			if (m.matches()) {
				from = Integer.parseInt(m.group(1));
				to = m.group(2).isEmpty() ? to : Math.min(to, Integer.parseInt(m.group(2)));
				if (from > to) {
					out.write(("HTTP/1.1 416 Range Not Satisfiable\r\nContent-Range: bytes */" + body.length
							+ "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes());
					return;
				}
				status = "206 Partial Content";
				headers = "Content-Range: bytes " + from + "-" + to + "/" + body.length + "\r\n";
			}
			out.write(("HTTP/1.1 " + status + "\r\n" + headers + "Accept-Ranges: bytes\r\nContent-Length: "
					+ (to - from + 1) + "\r\nConnection: close\r\n\r\n").getBytes());
			if (!head) out.write(body, from, to - from + 1);
			out.flush();
		} catch (IOException ignored) {
		}
	}
}
