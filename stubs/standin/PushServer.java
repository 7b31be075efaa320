package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the push server the app keeps a websocket to (meta-data "melvenix_push_server"): a
 * plain websocket server (RFC 6455 text frames) on 127.0.0.1:18081. It records each frame the app
 * sends as a call to "/push" (method "WS") among the HTTP stand-in's calls, and sends the frames it
 * is asked to: by {@link #send(String)} or by the HTTP route "/push/send" with the frame as its body.
 */
public final class PushServer {
    public static final int DEFAULT_PORT = 18081;
    private static final String GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";

    private static ServerSocket server;
    private static Thread acceptor;
    private static final List<OutputStream> SOCKETS = new CopyOnWriteArrayList<>();

    private PushServer() {
    }

    /** Started afresh with each HTTP stand-in. */
    static synchronized void restart(final StandInServer s) {
        stop();
        try {
            final ServerSocket ss = new ServerSocket();
            ss.setReuseAddress(true);
            ss.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"),
                    Integer.getInteger("standin.pushPort", DEFAULT_PORT)));
            server = ss;
            acceptor = thread(() -> {
                while (!ss.isClosed()) {
                    Socket socket = ss.accept();
                    thread(() -> serve(s, socket));
                }
            });
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Stopped with the HTTP stand-in. */
    static synchronized void stop() {
        try {
            if (server != null) {
                server.close();
                acceptor.join(); // the port is free once the blocked accept has ended
                server = null;
            }
            for (OutputStream out : SOCKETS) out.close();
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
        SOCKETS.clear();
    }

    interface Job {
        void run() throws Exception;
    }

    private static Thread thread(Job job) {
        Thread t = new Thread(() -> {
            try {
                job.run();
            } catch (Exception e) {
                // the socket closed
            }
        }, "push-stand-in");
        t.setDaemon(true);
        t.start();
        return t;
    }

    /** The handshake, then the app's frames until it closes. */
    private static void serve(StandInServer s, Socket socket) throws Exception {
        DataInputStream in = new DataInputStream(socket.getInputStream());
        OutputStream out = socket.getOutputStream();
        String key = null;
        for (String line; !(line = readLine(in)).isEmpty(); ) {
            if (line.toLowerCase().startsWith("sec-websocket-key:")) key = line.substring(18).trim();
        }
        String accept = Base64.getEncoder().encodeToString(
                MessageDigest.getInstance("SHA-1").digest((key + GUID).getBytes(StandardCharsets.UTF_8)));
        out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
        SOCKETS.add(out);
        try {
            while (true) {
                // Unlike RFC 6455, the FIN bit is ignored and pings get no pong: only an
                // unfragmented text frame (opcode 1) is recorded in full.
                int opcode = in.readUnsignedByte() & 0x0f;
                int len = in.readUnsignedByte() & 0x7f;
                long n = len == 126 ? in.readUnsignedShort() : len == 127 ? in.readLong() : len;
                byte[] mask = new byte[4];
                // The mask bit is not checked: a 4-byte mask is always read, where RFC 6455 has
                // the server close the connection on an unmasked client frame.
                in.readFully(mask);
                byte[] payload = new byte[(int) n];
                in.readFully(payload);
                for (int i = 0; i < payload.length; i++) payload[i] ^= mask[i % 4];
                if (opcode == 1) s.calls.add(new StandInServer.Call("WS", "/push", payload));
                if (opcode == 8) {
                    frame(out, 0x88, payload);
                    break;
                }
            }
        } finally {
            SOCKETS.remove(out);
            socket.close();
        }
    }

    private static String readLine(DataInputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != '\n'; ) {
            if (b < 0) throw new IOException("closed");
            if (b != '\r') line.write(b);
        }
        return line.toString("UTF-8");
    }

    private static void frame(OutputStream out, int head, byte[] payload) throws IOException {
        synchronized (out) {
            out.write(head);
            if (payload.length < 126) {
                out.write(payload.length);
            } else {
                out.write(126);
                out.write(payload.length >> 8);
                out.write(payload.length);
            }
            out.write(payload);
            out.flush();
        }
    }

    /** Sends the text frame to each connected app; false when none is connected. */
    public static boolean send(String text) {
        for (OutputStream out : SOCKETS) {
            try {
                frame(out, 0x81, text.getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                SOCKETS.remove(out);
            }
        }
        return !SOCKETS.isEmpty();
    }
}
