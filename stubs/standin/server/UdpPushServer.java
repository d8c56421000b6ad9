/*
 * Stand-in for the push server the app's UDP push client (platform/plugin/push/udp) logs in to:
 * one DatagramSocket on 127.0.0.1. A datagram is a command byte and fields: byte; long = 8 bytes
 * big-endian; UTF = 2-byte big-endian length + UTF-8. It checks each login's sign
 * (md5(time + userName)) and keeps the user's address (every login refreshes it), answers logins
 * (01 state [UTF]) and pings (00 state [UTF]) with state 1 OK or 2 ERROR, pushes the messages it is
 * given to a logged-in user (04 userid id message), and keeps the client's signed acknowledgements
 * (02 sign time userid message).
 */
package standin.server;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UdpPushServer {

    private final DatagramSocket socket;
    private final Map<String, SocketAddress> users = new ConcurrentHashMap<>();
    private final List<String> acks = Collections.synchronizedList(new ArrayList<String>());

    private UdpPushServer(int port) throws IOException {
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        Thread thread = new Thread(this::serve, "stand-in-push-server");
        thread.setDaemon(true);
        thread.start();
    }

    /** port 0 = any free port. */
    public static UdpPushServer start(int port) {
        try {
            return new UdpPushServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("stand-in push server: " + e.getMessage(), e);
        }
    }

    public int port() {
        return socket.getLocalPort();
    }

    public void stop() {
        socket.close();
    }

    /** Pushes a message to the user; false when the user has not logged in. */
    public boolean push(String userName, long userid, String id, String message) throws IOException {
        SocketAddress to = users.get(userName);
        if (to == null) {
            return false;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(0x04);
        out.writeLong(userid);
        utf(out, id);
        utf(out, message);
        socket.send(new DatagramPacket(bytes.toByteArray(), bytes.size(), to));
        return true;
    }

    /** Every acknowledgement with a good sign, as "userid: message". */
    public List<String> acks() {
        return acks;
    }

    private void serve() {
        byte[] buffer = new byte[65500];
        while (!socket.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(packet);
                handle(packet, new DataInputStream(new ByteArrayInputStream(packet.getData(), 0, packet.getLength())));
            } catch (IOException e) {
                if (!socket.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void handle(DatagramPacket packet, DataInputStream in) throws IOException {
        int cmd = in.readUnsignedByte();
        if (cmd == 0x01) {
            String sign = utf(in);
            long time = in.readLong();
            String userName = utf(in);
            boolean ok = StandInServer.md5(time + userName).equalsIgnoreCase(sign);
            if (ok) {
                users.put(userName, packet.getSocketAddress());
            }
            reply(packet, 0x01, ok, "login " + userName);
        } else if (cmd == 0x00) {
            reply(packet, 0x00, users.containsValue(packet.getSocketAddress()), "pong");
        } else if (cmd == 0x02) {
            String sign = utf(in);
            long time = in.readLong();
            long userid = in.readLong();
            String message = utf(in);
            if (StandInServer.md5("" + time + userid + message).equalsIgnoreCase(sign)) {
                acks.add(userid + ": " + message);
            }
        }
    }

    private void reply(DatagramPacket to, int cmd, boolean ok, String text) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(cmd);
        out.writeByte(ok ? 0x01 : 0x02);
        if (ok) {
            utf(out, text);
        }
        socket.send(new DatagramPacket(bytes.toByteArray(), bytes.size(), to.getSocketAddress()));
    }

    private static void utf(DataOutputStream out, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        out.writeShort(bytes.length);
        out.write(bytes);
    }

    private static String utf(DataInputStream in) throws IOException {
        byte[] bytes = new byte[in.readUnsignedShort()];
        in.readFully(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
