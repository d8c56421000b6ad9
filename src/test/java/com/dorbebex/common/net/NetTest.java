/*
 * Tests the HTTP layer against a local server started for each test, which echoes a POST body or
 * serves the tail of a 10-byte file for a Range request. The checks cover how ParameterMap builds
 * the sign string and the form body, posting through both transports including a refused
 * connection, a ranged file download, and the retry timer on the main looper.
 */
package com.dorbebex.common.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NetTest {

    private static final byte[] FILE = "0123456789".getBytes();

    private HttpServer server;

    private String url;

    /**
     * Keeps the raw response body; it stays null when no body was parsed, as after a refused
     * connection.
     */
    public static class Echo extends DefaultResponse {
        String body;

        @Override
        protected void parseBody(String body) {
            this.body = body;
        }
    }

    /** Echoes a POST's body; answers a Range request with 206 and the rest of FILE. */
    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = read(exchange.getRequestBody());
            String range = exchange.getRequestHeaders().getFirst("Range");
            if (range != null) {
                // Expects the open form bytes=N-: every non-digit is stripped, so bytes=4- gives
                // start 4 and bytes 4 to 9 are sent.
                body = Arrays.copyOfRange(FILE, Integer.parseInt(range.replaceAll("\\D", "")), FILE.length);
            }
            exchange.sendResponseHeaders(range == null ? 200 : 206, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static byte[] read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != -1; ) {
            out.write(b);
        }
        return out.toByteArray();
    }

    @Test
    public void formStringsSortForTheSignAndEncodeForTheBody() {
        ParameterMap<String> params = new ParameterMap<>();
        params.put("pkid", "7");
        params.put("name", "a b&c=é");
        params.put("avc", null);
        // The sign form sorts keys, leaves values unencoded and writes null as an empty value.
        assertEquals("avc=&name=a b&c=é&pkid=7", params.toFormString(true));
        // The body form keeps insertion order and URL-encodes as UTF-8: the space becomes +, & and
        // = are escaped, and é becomes %C3%A9.
        assertEquals("pkid=7&name=a+b%26c%3D%C3%A9&avc=", params.toFormString(false, true));
    }

    @Test
    public void postsTheFormAndReportsARefusedConnectionAsFailure() throws Exception {
        int closedPort;
        // A socket is bound and closed at once to get a port with nothing listening, so the post
        // there is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // The same checks run on the built-in transport and on OkHttp.
        for (boolean okHttp : new boolean[]{false, true}) {
            HttpConfig config = DefaultHttpClient.getDefault();
            config.setUseOkHttp(okHttp);
            config.getBaseParams().put("pkid", "7");
            DefaultHttpClient client = new DefaultHttpClient(config);
            ParameterMap<String> params = new ParameterMap<>();
            params.put("name", "a b");

            Echo echo = post(client, url + "login", params);
            assertTrue(echo.success());
            // Base params from the config are written before the request's own fields.
            assertEquals("pkid=7&name=a+b", echo.body);
            Echo refused = post(client, "http://127.0.0.1:" + closedPort + "/", params);
            assertFalse(refused.success());
            assertNotNull(refused.getErrorMsg());
            assertNull(refused.body);
        }
    }

    private static Echo post(DefaultHttpClient client, String url, ParameterMap<String> params) throws Exception {
        // The one-slot queue hands the callback's result to the test thread; poll gives null if
        // nothing arrives within 20 s.
        final BlockingQueue<Echo> done = new ArrayBlockingQueue<>(1);
        client.postAsync(url, params, new ResponseHandler<Echo>() {
            @Override
            public void onFinish(Echo response) {
                done.add(response);
            }
        });
        return done.poll(20, TimeUnit.SECONDS);
    }

    @Test
    public void downloadsTheRestOfAFileFromARange() {
        HttpConfig config = FileHttpClient.getDefault();
        // The header set on the config is sent with the download, so the server answers 206 with
        // the 6 bytes from offset 4.
        config.addHeader("Range", "bytes=4-");
        Response response = new Response();
        new FileHttpClient(config).downloadFileSync(url + "file", response);
        assertTrue(response.success());
        assertEquals(206, response.getResponseCode());
        assertEquals(6, response.getContentLength());
        assertEquals("456789", new String(response.body().data()));
        response.close();
    }

    @Test
    public void retriesOnTheMainLooperUntilItsCountIsUsed() {
        final List<String> attempts = new ArrayList<>();
        // The first attempt runs at once with count 0. Each retry() schedules the next attempt on
        // the main looper; at count 2 isFinish is true and retry() schedules nothing more, so the
        // list stops at three entries.
        HttpRetryService.retry(2, 1000, retry -> {
            attempts.add(retry.getCount() + ":" + retry.isFinish());
            retry.retry();
        });
        assertEquals(Arrays.asList("0:false"), attempts);
        // Robolectric's paused main looper runs delayed tasks only when idled, here long enough to
        // pass every delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(Arrays.asList("0:false", "1:false", "2:true"), attempts);
    }
}
