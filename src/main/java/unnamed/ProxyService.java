/*
 * Serves HTTP proxy traffic on the port from the start intent. onStartCommand binds a server
 * socket on all interfaces and runs acceptLoop on its own thread, which gives each client a thread
 * running handle. handle reads the request head and opens the upstream socket. It answers CONNECT
 * with 200 or rewrites a plain request's absolute URL to a path, then pipes bytes both ways until
 * both directions end. ProxyStatus listeners hear STARTED, FAILED or STOPPED, and onDestroy closes
 * the server socket, which ends the accept loop.
 */
package unnamed;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;

/**
 * An HTTP proxy for other devices on the same network, on the port in its start intent: plain
 * requests are forwarded to their server, CONNECT is tunnelled both ways.
 */
public class ProxyService extends Service {
    private static final int DEFAULT_PORT = 8080;

    /**
     * Non-null while the proxy runs; a start command while it is set is ignored.
     */
    private ServerSocket serverSocket;
    /**
     * Kept so the STOPPED notice carries the same intent as the STARTED one.
     */
    private Intent startIntent;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (serverSocket != null) {
            return START_NOT_STICKY;
        }
        startIntent = intent;
        // The same extra name that MainActivityWifi puts the port under.
        int port = intent.getIntExtra(BitStringEncoder.encode(2764006083844104856L), DEFAULT_PORT);
        try {
            serverSocket = new ServerSocket();
            // Lets the port be bound again soon after a previous run closed it.
            serverSocket.setReuseAddress(true);
            // No host is given, so the socket listens on all interfaces.
            serverSocket.bind(new InetSocketAddress(port));
        } catch (IOException e) {
            // Closes a socket that was created but not bound and leaves the field null, so a later
            // start can try again.
            closeQuietly(serverSocket);
            serverSocket = null;
            ProxyStatus.notifyListeners(ProxyStatus.FAILED, null, port, ServiceError.PORT_UNAVAILABLE, intent);
            stopSelf();
            return START_NOT_STICKY;
        }
        // A local copy for the thread, which keeps its socket even after onDestroy sets the field
        // to null.
        final ServerSocket server = serverSocket;
        new Thread(new Runnable() {
            @Override
            public void run() {
                acceptLoop(server);
            }
        }).start();
        ProxyStatus.notifyListeners(ProxyStatus.STARTED, server.getInetAddress().getHostAddress(), port, null, intent);
        return START_NOT_STICKY;
    }

    private void acceptLoop(ServerSocket server) {
        // Once onDestroy closes the socket, accept throws and this check then ends the loop.
        while (!server.isClosed()) {
            try {
                final Socket client = server.accept();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        handle(client);
                    }
                }).start();
            } catch (IOException e) {
                // Closed by onDestroy.
            }
        }
    }

    private void handle(Socket client) {
        Socket upstream = null;
        try {
            InputStream in = client.getInputStream();
            OutputStream out = client.getOutputStream();
            String head = readHead(in);
            // The request line splits on spaces into method, target and version; the head always
            // holds a CRLF here because readHead stops only after one.
            String[] requestLine = head.substring(0, head.indexOf("\r\n")).split(" ");
            if ("CONNECT".equalsIgnoreCase(requestLine[0])) {
                // CONNECT targets are host:port, e.g. example.com:443 gives host example.com and
                // port 443.
                String[] target = requestLine[1].split(":");
                upstream = new Socket(target[0], Integer.parseInt(target[1]));
                // The client hears that the tunnel is open only after the upstream connect
                // succeeded; a failed connect closes the client without any reply.
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
            } else {
                URI uri = URI.create(requestLine[1]);
                // Plain requests carry an absolute URL; a URL without a port uses 80.
                upstream = new Socket(uri.getHost(), uri.getPort() < 0 ? 80 : uri.getPort());
                String path = uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
                if (uri.getRawQuery() != null) {
                    path += "?" + uri.getRawQuery();
                }
                // Starts at the CRLF after the request line, so every header and the blank line
                // are forwarded unchanged; a body stays in the stream for the pipe below.
                String rest = head.substring(head.indexOf("\r\n"));
                // ISO-8859-1 matches readHead's decoding, so header bytes go out exactly as they
                // came in.
                upstream.getOutputStream().write((requestLine[0] + " " + path + " " + requestLine[2] + rest)
                        .getBytes(StandardCharsets.ISO_8859_1));
            }
            final Socket server = upstream;
            // One direction runs on its own thread while this thread copies the other; join makes
            // the finally block close both sockets only after both directions end.
            Thread toServer = new Thread(new Runnable() {
                @Override
                public void run() {
                    pipe(client, server);
                }
            });
            toServer.start();
            pipe(server, client);
            toServer.join();
        } catch (Exception e) {
            // A broken request or an unreachable server ends this connection only.
        } finally {
            closeQuietly(upstream);
            closeQuietly(client);
        }
    }

    /**
     * Reads the request line and headers, up to and with the blank line.
     */
    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int matched = 0;
        while (matched < 4) {
            int b = in.read();
            if (b < 0) {
                throw new IOException("incomplete request");
            }
            head.write(b);
            // matched counts how much of CR LF CR LF the tail matches: the expected byte advances
            // it, a stray CR restarts at 1 because it may begin a new CRLF, and anything else
            // resets to 0; e.g. after \r\n, x gives 0, while \r\n\r\n reaches 4.
            matched = (b == (matched % 2 == 0 ? '\r' : '\n')) ? matched + 1 : (b == '\r' ? 1 : 0);
        }
        // ISO-8859-1 maps each byte to one char, so no byte is lost and string indexes equal byte
        // offsets.
        return head.toString(StandardCharsets.ISO_8859_1.name());
    }

    /**
     * Copies until the source ends, then ends the destination's output.
     */
    private static void pipe(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                out.flush();
            }
            // Half-closes, so the far side sees end of stream while the opposite direction can
            // keep sending.
            to.shutdownOutput();
        } catch (IOException e) {
            // The other side closed.
        }
    }

    private static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ignored) {
        }
    }

    @Override
    public void onDestroy() {
        // STOPPED is sent only when a socket was bound, since a failed start has already reported
        // FAILED and cleared the field.
        if (serverSocket != null) {
            int port = serverSocket.getLocalPort();
            closeQuietly(serverSocket);
            serverSocket = null;
            ProxyStatus.notifyListeners(ProxyStatus.STOPPED, null, port, null, startIntent);
        }
        super.onDestroy();
    }
}
