/*
 * Checks NetworkImpl's loadData path against a local HTTP server. The test itself is the
 * NetworkCallback, so parseJson stores the JSON and tag it receives, and post waits on the main
 * looper until that happens. One test reads the echoed request body and the canned login reply.
 * The other aims at a port nothing listens on and expects the connect-fail code with the same tag.
 * Each test gets a fresh server from startServer, and stopServer ends it.
 */
package com.ixronor.lianqin.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ixronor.lianqin.util.MHttpUtil;
import com.loopj.android.http.RequestParams;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/**
 * NetworkImpl needs no app set-up, so it runs on a plain Application.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkImplTest implements NetworkCallback {

    private HttpServer server;
    private String body;
    private JSONObject reply;
    private String replyTag;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/", exchange -> {
            // The \\A delimiter makes next() return the whole request body as one token, kept for
            // the assertion on the form that was sent.
            body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
            byte[] out = "{\"retv\":\"0\",\"data\":{\"accessToken\":\"t1\",\"status\":0}}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Override
    public void parseJson(int code, JSONObject json, String tag, int id, Object model) {
        // Only the last reply is kept; post loops until this sets reply.
        reply = json;
        replyTag = tag;
    }

    @Override
    public void postNetwork(String url, RequestParams params, String tag) {
    }

    private void post(String url) throws InterruptedException {
        NetworkImpl networkImpl = new NetworkImpl(RuntimeEnvironment.getApplication(), this);
        networkImpl.initSetting();
        RequestParams params = new RequestParams();
        params.put("account", "13800138000");
        // The request is tagged USER_LOGIN, which the callback must hand back unchanged.
        networkImpl.loadData(url, params, MHttpUtil.USER_LOGIN, -1, null, NetworkImpl.Request.Post, false);
        // Idles the main looper every 20 ms for up to 20 s, which lets a reply posted to the main
        // thread reach parseJson. On timeout, reply stays null and the assertion fails.
        long end = System.currentTimeMillis() + 20000;
        while (reply == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull("no reply", reply);
    }

    @Test
    public void replyGoesToParseJsonWithItsTag() throws Exception {
        post("http://127.0.0.1:" + server.getAddress().getPort() + "/api/" + MHttpUtil.USER_LOGIN);

        assertEquals(MHttpUtil.USER_LOGIN, replyTag);
        assertEquals("0", reply.getString("retv"));
        assertEquals("t1", reply.getJSONObject("data").getString("accessToken"));
        assertEquals("account=13800138000", body);
    }

    @Test
    public void failedConnectionGivesConnectFail() throws Exception {
        int port;
        // A port is taken and released at once, so the request meets a closed port and the
        // connection fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        post("http://127.0.0.1:" + port + "/api/" + MHttpUtil.USER_LOGIN);

        assertEquals(MHttpUtil.USER_LOGIN, replyTag);
        assertEquals(MHttpUtil.RETV_CONNECT_FAIL, reply.getString("retv"));
    }
}
