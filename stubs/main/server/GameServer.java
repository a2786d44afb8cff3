package server;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the game server, which is not rebuilt here. It listens on 127.0.0.1 port 9975,
 * reads one frame per connection (4-byte little-endian total length, 4 reserved bytes, UTF-8
 * body), prints the message and answers with a frame holding the message it got.
 * Start it with: java stubs/main/server/GameServer.java
 */
public class GameServer {
	public static void main(String[] args) throws IOException {
		try (ServerSocket server = new ServerSocket(9975, 50, InetAddress.getLoopbackAddress())) {
			System.out.println("listening on 127.0.0.1:9975");
			while (true) {
				try (Socket socket = server.accept()) {
					System.out.println("got: " + answer(socket));
				} catch (IOException e) {
					System.out.println("connection failed: " + e);
				}
			}
		}
	}

	/** Reads one frame from the socket, answers with the same frame and returns its message. */
	public static String answer(Socket socket) throws IOException {
		DataInputStream in = new DataInputStream(socket.getInputStream());
		byte[] frame = new byte[8];
		in.readFully(frame);
		int total = (frame[0] & 0xff) | (frame[1] & 0xff) << 8 | (frame[2] & 0xff) << 16 | (frame[3] & 0xff) << 24;
		byte[] body = new byte[total - 8];
		in.readFully(body);
		OutputStream out = socket.getOutputStream();
		out.write(frame);
		out.write(body);
		out.flush();
		return new String(body, StandardCharsets.UTF_8);
	}
}
