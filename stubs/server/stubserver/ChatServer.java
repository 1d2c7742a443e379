// Part of the stand-in servers for local runs and tests: the chat socket. A frame is a 4-byte
// big-endian length followed by [cmd byte][UTF-8 payload]. From the app: 0x00 register
// {"idx":uidx,"station":"N"} (again on every station change) and 0x01 heartbeat. To the app:
// 0x40 a chat message, 0x41 the listener count of its station as text, 0x42 the live/vote state.
package stubserver;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import static stubserver.Content.str;

final class ChatServer {
    static final int REGISTER = 0x00, HEARTBEAT = 0x01, MESSAGE = 0x40, COUNT = 0x41, STATE = 0x42;

    private final StubServers servers;
    private final ServerSocket server;
    private final List<Client> clients = new CopyOnWriteArrayList<>();

    ChatServer(StubServers servers, int port) throws IOException {
        this.servers = servers;
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        Thread accept = new Thread(this::acceptLoop, "stub-chat-accept");
        accept.setDaemon(true);
        accept.start();
    }

    int port() {
        return server.getLocalPort();
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Client c = new Client(server.accept());
                clients.add(c);
                Thread t = new Thread(c, "stub-chat-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (!server.isClosed()) e.printStackTrace();
            }
        }
    }

    /** One connected app: which user and station it registered, and its socket. */
    final class Client implements Runnable {
        final Socket socket;
        private final DataOutputStream out;
        volatile String uidx, station;
        volatile long lastSeen = System.currentTimeMillis();

        Client(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new DataOutputStream(socket.getOutputStream());
        }

        @Override
        public void run() {
            try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
                while (true) {
                    int length = in.readInt();
                    if (length <= 0 || length > (1 << 20)) break;
                    byte[] frame = new byte[length];
                    in.readFully(frame);
                    lastSeen = System.currentTimeMillis();
                    if (frame[0] == REGISTER) register(new String(frame, 1, length - 1, StandardCharsets.UTF_8));
                }
            } catch (IOException | RuntimeException e) {
                // the app went away, or sent something that is not a frame
            } finally {
                close();
            }
        }

        private void register(String payload) {
            if (StubServers.LOG) System.err.println("[stub chat] register " + payload);
            Map<String, Object> body = Json.parseObject(payload);
            String old = station;
            uidx = str(body.get("idx"));
            station = str(body.get("station"));
            send(STATE, servers.stateJson(false));
            if (old != null && !old.equals(station)) sendCount(old);
            sendCount(station);
        }

        /** Writes one whole frame at once, so the app reads the 4 length bytes in one go. */
        synchronized void send(int cmd, String payload) {
            if (StubServers.LOG) System.err.println("[stub chat] to " + uidx + " 0x" + Integer.toHexString(cmd) + " " + payload);
            byte[] text = payload.getBytes(StandardCharsets.UTF_8);
            ByteBuffer frame = ByteBuffer.allocate(5 + text.length).putInt(1 + text.length).put((byte) cmd).put(text);
            try {
                out.write(frame.array());
                out.flush();
            } catch (IOException e) {
                try {
                    socket.close(); // the reading thread then ends and removes the client
                } catch (IOException ignored) {
                }
            }
        }

        void close() {
            if (!clients.remove(this)) return;
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            if (station != null) sendCount(station);
        }
    }

    /** Clients registered on the station. */
    int listeners(String station) {
        int n = 0;
        for (Client c : clients) if (Objects.equals(station, c.station)) n++;
        return n;
    }

    String registeredStation(String uidx) {
        for (Client c : clients) if (Objects.equals(uidx, c.uidx)) return c.station;
        return null;
    }

    /** 0x41: tells everyone on the station how many are listening there. */
    void sendCount(String station) {
        String count = String.valueOf(listeners(station));
        for (Client c : clients) if (station.equals(c.station)) c.send(COUNT, count);
    }

    /** 0x40: a chat message to everyone registered on the station. */
    void sendMessage(String station, String json) {
        for (Client c : clients) if (station.equals(c.station)) c.send(MESSAGE, json);
    }

    /** 0x42: the state to every registered client. */
    void sendState(String json) {
        for (Client c : clients) if (c.station != null) c.send(STATE, json);
    }

    void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
        for (Client c : clients) c.close();
    }
}
