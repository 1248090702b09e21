package standin.peer;

import com.google.protobuf.nano.MessageNano;
import com.protocol.message.nano.CompletedMessage;
import com.protocol.message.nano.ErrorMessage;
import com.protocol.message.nano.FileInfo;
import com.protocol.message.nano.FileMessage;
import com.protocol.message.nano.HeartbeatAck;
import com.protocol.message.nano.Heartbeat;
import com.protocol.message.nano.Packet;
import com.protocol.message.nano.PauseMessage;
import com.protocol.message.nano.PlayMessage;
import com.protocol.message.nano.SyncResultMessage;
import com.protocol.message.nano.SyncStartMessage;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the peer, the streaming device the app pairs with. It speaks the app's framed
 * protocol (PacketProtocol header: magic 1A 2B 3C, a version byte, the send time as 8 bytes, the
 * body length as 4, then a serialized Packet) over plain sockets, as server ({@link #listen}) or
 * as client of the app's server on 8003 ({@link #connect}), and serves its folder over HTTP
 * (GET /?fileName=relative/path) as the peer's file server, on the loopback address only.
 * It answers heartbeats (2 with 3), play and pause (206, 208) with a completion (202), fetches or
 * deletes the files of a file transfer (205) and of a sync batch (203, 204) and answers them
 * (202, or 1 when a fetch fails); a sync start (203) is followed by its own files as a sync result
 * (204). Every packet it gets is kept for {@link #await}.
 */
public final class Peer {

    public static final String HOST = "127.0.0.1";
    public static final int PORT = 9003;
    public static final int FILE_PORT = 11000;

    private static Peer current;

    public final File dir;
    public final int filePort;
    private final List<Packet> received = new ArrayList<>();
    private final AtomicInteger ids = new AtomicInteger(1000);
    private ServerSocket serverSocket;
    private Socket socket;
    private DataOutputStream out;
    private HttpServer fileServer;

    private Peer(File dir, int filePort) {
        this.dir = dir;
        this.filePort = filePort;
    }

    /** Listens on 127.0.0.1:port for the app's connection (ConnectionManager.connect). */
    public static synchronized Peer listen(int port, File dir, int filePort) throws IOException {
        closeCurrent();
        final Peer peer = current = new Peer(dir, filePort);
        peer.startFileServer();
        peer.serverSocket = new ServerSocket(port, 1, InetAddress.getByName(HOST));
        thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        peer.read(peer.serverSocket.accept());
                    }
                } catch (IOException ex) {
                    // closed
                }
            }
        });
        return peer;
    }

    /** Connects to the app's server at host:port and sends a heartbeat every 30 seconds. */
    public static synchronized Peer connect(String host, int port, File dir, int filePort) throws IOException {
        closeCurrent();
        final Socket socket = new Socket(host, port);
        final Peer peer = current = new Peer(dir, filePort);
        peer.socket = socket;
        peer.startFileServer();
        thread(new Runnable() {
            @Override
            public void run() {
                peer.read(socket);
            }
        });
        thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (!socket.isClosed()) {
                        Thread.sleep(30000);
                        peer.send(2, new Heartbeat());
                    }
                } catch (Exception ex) {
                    // closed
                }
            }
        });
        return peer;
    }

    /** Sends one message as a packet of the given type on the connection (waits up to ten seconds for one). */
    public synchronized void send(int type, MessageNano message) throws IOException {
        try {
            for (long end = System.currentTimeMillis() + 10000; out == null && System.currentTimeMillis() < end; ) {
                wait(100);
            }
        } catch (InterruptedException ex) {
            throw new IOException(ex);
        }
        Packet packet = new Packet();
        packet.type = type;
        packet.body = MessageNano.toByteArray(message);
        byte[] body = MessageNano.toByteArray(packet);
        out.write(new byte[] {0x1A, 0x2B, 0x3C, 1});
        out.writeLong(System.currentTimeMillis());
        out.writeInt(body.length);
        out.write(body);
        out.flush();
    }

    /** Starts a sync from this side: our files as a sync start (203); returns its id. */
    public int syncStart() throws IOException {
        SyncStartMessage start = new SyncStartMessage();
        start.messageId = ids.incrementAndGet();
        start.files = files();
        send(203, start);
        return start.messageId;
    }

    /**
     * Waits up to ten seconds for a packet of the type, takes it from the received ones and
     * parses its body into the message given.
     */
    public <T extends MessageNano> T await(int type, T message) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        synchronized (received) {
            while (true) {
                for (Iterator<Packet> it = received.iterator(); it.hasNext(); ) {
                    Packet packet = it.next();
                    if (packet.type == type) {
                        it.remove();
                        return MessageNano.mergeFrom(message, packet.body);
                    }
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    throw new IllegalStateException("no packet of type " + type);
                }
                received.wait(left);
            }
        }
    }

    public synchronized void close() {
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
            if (socket != null) {
                socket.close();
            }
        } catch (IOException ex) {
            // already closed
        }
        fileServer.stop(0);
    }

    /** One peer runs at a time: a new start ends the one before. */
    private static void closeCurrent() {
        if (current != null) {
            current.close();
            current = null;
        }
    }

    private void read(Socket socket) {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            synchronized (this) {
                this.socket = socket;
                out = new DataOutputStream(socket.getOutputStream());
                notifyAll();
            }
            while (true) {
                byte[] header = new byte[4];
                in.readFully(header);
                if (header[0] != 0x1A || header[1] != 0x2B || header[2] != 0x3C) {
                    throw new IOException("bad frame");
                }
                in.readLong();
                byte[] body = new byte[in.readInt()];
                in.readFully(body);
                Packet packet = MessageNano.mergeFrom(new Packet(), body);
                synchronized (received) {
                    received.add(packet);
                    received.notifyAll();
                }
                answer(packet);
            }
        } catch (IOException ex) {
            // the connection ended
        }
    }

    private void answer(Packet packet) throws IOException {
        switch (packet.type) {
            case 2:
                send(3, new HeartbeatAck());
                break;
            case 206:
                complete(MessageNano.mergeFrom(new PlayMessage(), packet.body).messageId, null);
                break;
            case 208:
                complete(MessageNano.mergeFrom(new PauseMessage(), packet.body).messageId, null);
                break;
            case 205: {
                FileMessage file = MessageNano.mergeFrom(new FileMessage(), packet.body);
                complete(file.messageId, transfer(file));
                break;
            }
            case 203: {
                SyncStartMessage start = MessageNano.mergeFrom(new SyncStartMessage(), packet.body);
                complete(start.messageId, transfer(start.files));
                SyncResultMessage result = new SyncResultMessage();
                result.messageId = ids.incrementAndGet();
                result.files = files();
                send(204, result);
                break;
            }
            case 204: {
                SyncResultMessage result = MessageNano.mergeFrom(new SyncResultMessage(), packet.body);
                complete(result.messageId, transfer(result.files));
                break;
            }
            default:
                break;
        }
    }

    private void complete(int requestId, String failure) throws IOException {
        if (failure == null) {
            CompletedMessage completed = new CompletedMessage();
            completed.requestId = requestId;
            send(202, completed);
        } else {
            ErrorMessage error = new ErrorMessage();
            error.requestId = requestId;
            error.code = 1;
            error.reason = failure;
            send(1, error);
        }
    }

    private String transfer(FileMessage... files) {
        for (FileMessage file : files) {
            File local = new File(dir, file.info.path);
            if (file.info.path.contains("..")) {
                return "bad path " + file.info.path;
            }
            if (file.operation == 1) {
                if (local.lastModified() <= file.info.lastModified) {
                    local.delete();
                }
                continue;
            }
            try {
                URL url = new URL("http://" + file.host + ":" + file.port + "/?fileName="
                        + URLEncoder.encode(file.info.path, "utf-8"));
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                local.getParentFile().mkdirs();
                try (InputStream in = connection.getInputStream(); OutputStream os = new FileOutputStream(local)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        os.write(buffer, 0, n);
                    }
                }
            } catch (IOException ex) {
                return "fetch failed " + file.info.path + ": " + ex;
            }
        }
        return null;
    }

    /** Our files as a sync batch; files below sound/ are custom sounds (type 2), others music (0). */
    private FileMessage[] files() throws IOException {
        List<FileMessage> files = new ArrayList<>();
        List<File> pending = new ArrayList<>(Arrays.asList(dir.listFiles()));
        while (!pending.isEmpty()) {
            File file = pending.remove(0);
            if (file.isDirectory()) {
                pending.addAll(Arrays.asList(file.listFiles()));
                continue;
            }
            FileMessage message = new FileMessage();
            message.host = HOST;
            message.port = filePort;
            message.info = new FileInfo();
            message.info.path = dir.toURI().relativize(file.toURI()).getPath();
            message.info.name = file.getName();
            message.info.type = message.info.path.startsWith("sound/") ? 2 : 0;
            message.info.md5 = md5(Files.readAllBytes(file.toPath()));
            message.info.size = file.length();
            message.info.lastModified = file.lastModified();
            files.add(message);
        }
        return files.toArray(new FileMessage[files.size()]);
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    private void startFileServer() throws IOException {
        dir.mkdirs();
        fileServer = HttpServer.create(new InetSocketAddress(HOST, filePort), 0);
        fileServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String query = exchange.getRequestURI().getRawQuery();
                String name = query != null && query.startsWith("fileName=")
                        ? URLDecoder.decode(query.substring(9), "utf-8") : "";
                File file = new File(dir, name);
                byte[] data = "error".getBytes("utf-8");
                int status = 404;
                if (!name.isEmpty() && !name.contains("..") && file.isFile()) {
                    data = Files.readAllBytes(file.toPath());
                    status = 200;
                }
                exchange.sendResponseHeaders(status, data.length);
                exchange.getResponseBody().write(data);
                exchange.close();
            }
        });
        fileServer.start();
    }

    private static void thread(Runnable runnable) {
        Thread thread = new Thread(runnable, "peer");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Usage: {@code Peer listen [PORT] [DIR] [FILE_PORT]} or {@code Peer connect [HOST] [PORT]
     * [DIR] [FILE_PORT]} (defaults 9003 / 127.0.0.1 8003, target/peer, 11000). Prints the type of
     * every packet it gets and runs until killed.
     */
    public static void main(String[] args) throws Exception {
        boolean listen = args.length == 0 || args[0].equals("listen");
        int i = listen ? 1 : 3;
        File dir = new File(args.length > i ? args[i] : "target/peer");
        int filePort = args.length > i + 1 ? Integer.parseInt(args[i + 1]) : FILE_PORT;
        Peer peer = listen
                ? listen(args.length > 1 ? Integer.parseInt(args[1]) : PORT, dir, filePort)
                : connect(args.length > 1 ? args[1] : HOST, args.length > 2 ? Integer.parseInt(args[2]) : 8003, dir, filePort);
        while (true) {
            synchronized (peer.received) {
                for (Packet packet : peer.received) {
                    System.out.println("peer got packet " + packet.type);
                }
                peer.received.clear();
                peer.received.wait();
            }
        }
    }
}
