/*
 * Robolectric tests of ProxyService as a local HTTP proxy. Before each test, a JDK HttpServer is
 * started as the upstream, answering "hello " plus the request URI, and a free port is picked for
 * the proxy, which receives it as an intent extra. A ProxyStatus listener records each event's
 * status, port and error in a list that the assertions read by index. The tests cover forwarding
 * of an absolute-form GET and of a CONNECT tunnel, a FAILED report and self-stop when the port is
 * taken, and a STOPPED report after destroy, with the port released again.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProxyServiceTest {
    /**
     * Each event is kept as {status, port, error}; the ip and intent arguments are dropped.
     */
    private final List<Object[]> heard = new ArrayList<>();
    private final ProxyStatus.Listener listener =
            (status, ip, port, error, intent) -> heard.add(new Object[]{status, port, error});
    private HttpServer upstream;
    private int port;

    @Before
    public void setUp() throws Exception {
        // Listeners are registered on the class, not on an instance, so tearDown must remove this
        // one or it would keep recording events from later tests.
        ProxyStatus.addListener(listener);
        // Port 0 lets the system choose a free port; tests read it back through
        // getAddress().getPort().
        upstream = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        upstream.createContext("/", exchange -> {
            // Echoing the URI shows which path reached the upstream: a request for /page?x=1 is
            // answered with "hello /page?x=1".
            byte[] body = ("hello " + exchange.getRequestURI()).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        upstream.start();
        // The socket only serves to find a free port and is closed before the proxy tries to bind
        // to it.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
    }

    @After
    public void tearDown() {
        ProxyStatus.removeListener(listener);
        upstream.stop(0);
    }

    private ServiceController<ProxyService> startProxy() {
        // The extra's key is built by BitStringEncoder, and its value is the port chosen in setUp.
        Intent start = new Intent().putExtra(BitStringEncoder.encode(2764006083844104856L), port);
        // create runs onCreate; startCommand(0, 1) then runs onStartCommand with flags 0 and start
        // id 1.
        return Robolectric.buildService(ProxyService.class, start).create().startCommand(0, 1);
    }

    /** Sends the requests in turn through the proxy, reading one reply each, the last to its end. */
    private String through(String... requests) throws Exception {
        try (Socket socket = new Socket("localhost", port)) {
            // Each read waits at most five seconds, so a proxy that stops answering fails the test
            // instead of hanging it.
            socket.setSoTimeout(5000);
            OutputStream out = socket.getOutputStream();
            InputStream in = socket.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            for (String request : requests) {
                out.write(request.getBytes(StandardCharsets.US_ASCII));
                out.flush();
                if (request.startsWith("CONNECT")) {
                    // 39 is the length of "HTTP/1.1 200 Connection established\r\n\r\n": 8 + 1 + 3
                    // + 1 + 10 + 1 + 11 + 4. That reply must be read in full before the next
                    // request goes into the tunnel.
                    byte[] established = new byte[39];
                    for (int n = 0; n < established.length; ) {
                        // A read can return fewer bytes than asked, so this repeats until all 39
                        // bytes have arrived.
                        n += in.read(established, n, established.length - n);
                    }
                    reply.write(established);
                }
            }
            byte[] buffer = new byte[4096];
            // Reading stops when the stream ends, which depends on the last request asking for
            // Connection: close.
            for (int n; (n = in.read(buffer)) > 0; ) {
                reply.write(buffer, 0, n);
            }
            return reply.toString("UTF-8");
        }
    }

    @Test
    public void relaysGetAndConnectAndTellsItStarted() throws Exception {
        ServiceController<ProxyService> proxy = startProxy();
        // The first event is STARTED, carrying the port the proxy was given.
        assertEquals(ProxyStatus.STARTED, heard.get(0)[0]);
        assertEquals(port, heard.get(0)[1]);

        String target = "localhost:" + upstream.getAddress().getPort();
        // The request line holds an absolute-form URI, as a client writes it to an HTTP proxy; the
        // upstream should see only the path, /page?x=1.
        String get = through("GET http://" + target + "/page?x=1 HTTP/1.1\r\nHost: " + target
                + "\r\nConnection: close\r\n\r\n");
        assertTrue(get, get.startsWith("HTTP/1.1 200") && get.endsWith("hello /page?x=1"));

        // After CONNECT, the second request is sent in origin form through the tunnel, and the
        // upstream's reply must follow the established line directly.
        String tunnelled = through("CONNECT " + target + " HTTP/1.1\r\nHost: " + target + "\r\n\r\n",
                "GET /tunnel HTTP/1.1\r\nHost: " + target + "\r\nConnection: close\r\n\r\n");
        assertTrue(tunnelled, tunnelled.startsWith("HTTP/1.1 200 Connection established\r\n\r\nHTTP/1.1 200")
                && tunnelled.endsWith("hello /tunnel"));
        proxy.destroy();
    }

    @Test
    public void takenPortIsReportedAsFailure() throws Exception {
        // Holding the port open here makes the proxy's bind fail while it starts.
        try (ServerSocket taken = new ServerSocket(port)) {
            ServiceController<ProxyService> proxy = startProxy();
            assertEquals(ProxyStatus.FAILED, heard.get(0)[0]);
            assertEquals(ServiceError.PORT_UNAVAILABLE, heard.get(0)[2]);
            // isStoppedBySelf shows that the service stopped itself after reporting the failure.
            assertTrue(shadowOf(proxy.get()).isStoppedBySelf());
        }
    }

    @Test
    public void stoppingFreesThePortAndIsReported() throws Exception {
        startProxy().destroy();
        // Event 0 is STARTED, so the STOPPED report from destroy is event 1, with no error.
        assertEquals(ProxyStatus.STOPPED, heard.get(1)[0]);
        assertNull(heard.get(1)[2]);
        // The JDK frees a closed port only once the accept thread has left accept(): wait for it.
        for (int tries = 0; ; tries++) {
            try {
                new ServerSocket(port).close();
                break;
            } catch (BindException stillHeld) {
                // After 100 retries 20 ms apart, about two seconds, the last BindException is
                // rethrown.
                if (tries == 100) {
                    throw stillHeld;
                }
                Thread.sleep(20);
            }
        }
    }
}
