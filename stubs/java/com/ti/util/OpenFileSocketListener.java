// Stand-in for com.ti.util.OpenFileSocketListener, TI's shared utility library, which no registry serves.
package com.ti.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

/**
 * A daemon thread that listens on 127.0.0.1 at a port, so a second launch can hand its files to the running program:
 * each line received is a file path, passed to every listener's <code>openRequested</code> on the event thread. If
 * the port is taken, it logs that and ends.
 */
public class OpenFileSocketListener extends Thread {
	private static final Logger logger = Logger.getInstance(OpenFileSocketListener.class);

	private final int port;
	private final List<OpenFileListener> listeners = new CopyOnWriteArrayList<OpenFileListener>();

	public OpenFileSocketListener(int port) {
		super("OpenFileSocketListener-" + port);
		this.port = port;
		setDaemon(true);
	}

	public void addListener(OpenFileListener listener) {
		listeners.add(listener);
	}

	public void run() {
		try (ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"))) {
			while (true) {
				try (Socket socket = server.accept();
						BufferedReader in = new BufferedReader(
								new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
					String line;
					while ((line = in.readLine()) != null) {
						if (line.length() > 0) {
							final String path = line;
							SwingUtilities.invokeLater(() -> {
								for (OpenFileListener listener : listeners) {
									listener.openRequested(path);
								}
							});
						}
					}
				} catch (IOException e) {
					logger.warning("Reading an open request failed", e);
				}
			}
		} catch (IOException e) {
			logger.warning("Not listening for open requests on port " + port + ": " + e.getMessage());
		}
	}
}
