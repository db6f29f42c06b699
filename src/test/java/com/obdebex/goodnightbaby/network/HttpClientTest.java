/*
 * Checks HttpClient.SendHttpPost end to end against a local JDK HttpServer. The handler echoes the
 * request method and the URL-decoded form fields as a JSON answer, and the test reads them back
 * from the parsed JSONObject. It then stops the server and expects null from a second post to the
 * same URL. Values holding '+', '&' and spaces can only come back whole if the client encodes the
 * form: a raw '&' would split the field and a raw '+' would decode as a space.
 */
package com.obdebex.goodnightbaby.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    @Test
    public void postsTheFormAndParsesTheAnswerOrGivesNull() throws Exception {
        // Port 0 lets the system choose a free port, which the URL below reads back from
        // getAddress; a backlog of 0 means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/logins/app_login", exchange -> {
            byte[] answer;
            try {
                answer = echo(exchange.getRequestMethod(), exchange.getRequestBody().readAllBytes());
            } catch (JSONException e) {
                // The handler may throw only IOException, so the JSON failure is wrapped in one.
                throw new IOException(e);
            }
            // Sending the exact body length makes the answer fixed-length rather than chunked.
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/logins/app_login";
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("u_email", "jo+ann@example.com"));
        params.add(new BasicNameValuePair("u_name", "Jo & Ann"));
        try {
            JSONObject json = HttpClient.SendHttpPost(url, params);
            assertEquals("true", json.getString("status"));
            assertEquals("POST", json.getJSONObject("response").getString("method"));
            assertEquals("jo+ann@example.com", json.getJSONObject("response").getString("u_email"));
            assertEquals("Jo & Ann", json.getJSONObject("response").getString("u_name"));
        } finally {
            // Stopped in finally so a failed assertion still frees the port; a delay of 0 closes
            // it at once.
            server.stop(0);
        }

        // With the server gone the connection is refused, and SendHttpPost must answer null rather
        // than throw.
        assertNull(HttpClient.SendHttpPost(url, params));
    }

    /**
     * The server's answer: the method and the decoded form fields it received.
     */
    private static byte[] echo(String method, byte[] body) throws JSONException, IOException {
        JSONObject fields = new JSONObject().put("method", method);
        // The body is split on '&' before decoding, so an encoded '&' stays inside its value:
        // u_name=Jo+%26+Ann is one pair and decodes to "Jo & Ann".
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            // A limit of 2 keeps any later '=' inside the value.
            String[] nameValue = pair.split("=", 2);
            fields.put(URLDecoder.decode(nameValue[0], "UTF-8"), URLDecoder.decode(nameValue[1], "UTF-8"));
        }
        String answer = new JSONObject().put("status", "true").put("response", fields).toString();
        return answer.getBytes(StandardCharsets.UTF_8);
    }
}
