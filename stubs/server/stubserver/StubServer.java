// Stand-in for the app's backend, which can't be had: the HTTP side of it. Listens on 127.0.0.1 port 80 (http)
// and 443 (https, self-signed certificate made by stubs/server/make-certificate.sh), reads form and multipart
// requests (also proxy-style absolute-form request lines, answered by their path) and hands them to Backend.
// Start: StubServerLauncher.ensureStarted() (tests, run command) or by hand, see README "Stand-ins (stubs/)".
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
    static final char[] STORE_PASSWORD = "changeit".toCharArray();
    private static final Pattern NAME = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    record Upload(String filename, byte[] bytes) {}

    record Request(String method, String path, Map<String, String> params, Map<String, Upload> files, String ip) {}

    record Reply(int code, String type, byte[] body, File file, String location) {
        static Reply text(int code, String type, String body) {
            return new Reply(code, type, body.getBytes(StandardCharsets.UTF_8), null, null);
        }
    }

    /** args[0]: work folder holding keystore.p12 (default target/stub-server); files go to its data/. */
    public static void main(String[] args) throws Exception {
        File work = new File(args.length > 0 ? args[0] : "target/stub-server");
        File keystore = new File(work, "keystore.p12");
        if (!keystore.isFile()) {
            throw new IllegalStateException(keystore + " is missing: run `mvn test-compile` first");
        }
        if (Boolean.getBoolean("stubserver.exitWithParent")) {
            // the launcher keeps our stdin open; it closes when the JVM that started us ends
            Thread watch = new Thread(() -> {
                try {
                    while (System.in.read() != -1) {
                    }
                } catch (IOException ignored) {
                }
                System.exit(0);
            });
            watch.setDaemon(true);
            watch.start();
        }
        Backend backend = new Backend(new File(work, "data"));

        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            store.load(in, STORE_PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, STORE_PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);

        InetAddress loopback = InetAddress.getLoopbackAddress();
        HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        HttpServer http = HttpServer.create(new InetSocketAddress(loopback, 80), 50);
        for (HttpServer server : new HttpServer[]{http, https}) {
            server.createContext("/", exchange -> serve(backend, exchange));
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
        System.out.println("stub server listening on 127.0.0.1:80 and :443, files in " + backend.data);
    }

    private static void serve(Backend backend, HttpExchange exchange) throws IOException {
        try {
            Request request = read(exchange);
            System.out.println(request.method() + " " + exchange.getRequestURI() + " " + request.params().keySet()
                    + request.files().keySet());
            send(exchange, backend.handle(request));
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, Reply.text(500, "text/plain", String.valueOf(e)));
        } finally {
            exchange.close();
        }
    }

    /** Query and body parameters (urlencoded or multipart) of a request; absolute URIs count by their path. */
    private static Request read(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        Map<String, Upload> files = new LinkedHashMap<>();
        form(exchange.getRequestURI().getRawQuery(), params);
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            String boundary = type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split(Pattern.quote("--" + boundary))) {
                int head = part.indexOf("\r\n\r\n");
                Matcher name = NAME.matcher(head < 0 ? "" : part.substring(0, head));
                if (!name.find()) {
                    continue;
                }
                String content = part.substring(head + 4);
                byte[] bytes = content.substring(0, content.length() - (content.endsWith("\r\n") ? 2 : 0))
                        .getBytes(StandardCharsets.ISO_8859_1);
                Matcher filename = FILENAME.matcher(part.substring(0, head));
                if (!filename.find()) {
                    params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
                } else if (!filename.group(1).isEmpty() || bytes.length > 0) {
                    files.put(name.group(1), new Upload(filename.group(1), bytes));
                }
            }
        } else {
            form(new String(body, StandardCharsets.UTF_8), params);
        }
        return new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), params, files,
                exchange.getRemoteAddress().getAddress().getHostAddress());
    }

    private static void form(String encoded, Map<String, String> params) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, Reply reply) throws IOException {
        if (reply.type() != null) {
            exchange.getResponseHeaders().set("Content-Type", reply.type());
        }
        if (reply.location() != null) {
            exchange.getResponseHeaders().set("Location", reply.location());
        }
        long length = reply.file() != null ? reply.file().length() : reply.body().length;
        exchange.sendResponseHeaders(reply.code(), length == 0 ? -1 : length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (reply.file() != null) {
                Files.copy(reply.file().toPath(), out);
            } else {
                out.write(reply.body());
            }
        }
    }

    /** A placeholder picture (png or jpg by the name): a filled rectangle, or only its border for a frame. */
    static void picture(File file, Color color, int width, int height, boolean border) throws IOException {
        String format = file.getName().endsWith(".png") ? "png" : "jpg";
        BufferedImage image = new BufferedImage(width, height,
                format.equals("png") ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        if (border) {
            g.setBackground(new Color(0, 0, 0, 0));
            g.clearRect(width / 10, height / 10, width * 8 / 10, height * 8 / 10);
        }
        g.dispose();
        file.getParentFile().mkdirs();
        ImageIO.write(image, format, file);
    }

    /** A placeholder tune: a WAV file (8 kHz, 16-bit mono) holding a soft sine tone. */
    static void tone(File file, double hertz, double seconds) throws IOException {
        int samples = (int) (8000 * seconds);
        ByteBuffer wav = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2)
                .putShort((short) 16).put("data".getBytes()).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            wav.putShort((short) (6000 * Math.sin(2 * Math.PI * hertz * i / 8000)));
        }
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), wav.array());
    }
}
