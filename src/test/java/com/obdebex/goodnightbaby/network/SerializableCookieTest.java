/*
 * Checks that SerializableCookie keeps every field of an HttpClient cookie through Java
 * serialization. roundTrip writes the wrapper to a byte array with ObjectOutputStream and reads it
 * back. The test then compares the cookie read out after both a single and a double round trip
 * with the values it set.
 */
package com.obdebex.goodnightbaby.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;

public class SerializableCookieTest {

    /**
     * The output stream is closed, and so flushed, before its bytes are taken; reading them
     * earlier could give a truncated array.
     */
    private static SerializableCookie roundTrip(SerializableCookie cookie) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(cookie);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            return (SerializableCookie) in.readObject();
        }
    }

    @Test
    public void cookieSurvivesSerializationTwice() throws Exception {
        BasicClientCookie cookie = new BasicClientCookie("session", "abc123");
        cookie.setComment("login");
        cookie.setDomain("app-backend.example");
        cookie.setPath("/api");
        cookie.setExpiryDate(new Date(1700000000000L));
        cookie.setVersion(1);
        cookie.setSecure(true);

        SerializableCookie once = roundTrip(new SerializableCookie(cookie));
        // The second pass serializes a wrapper that was itself deserialized, so a field restored
        // wrongly on reading shows up there even when the first pass passes.
        for (SerializableCookie stored : new SerializableCookie[] {once, roundTrip(once)}) {
            Cookie read = stored.getCookie();
            assertEquals("session", read.getName());
            assertEquals("abc123", read.getValue());
            assertEquals("login", read.getComment());
            assertEquals("app-backend.example", read.getDomain());
            assertEquals("/api", read.getPath());
            assertEquals(new Date(1700000000000L), read.getExpiryDate());
            assertEquals(1, read.getVersion());
            assertTrue(read.isSecure());
        }
    }
}
