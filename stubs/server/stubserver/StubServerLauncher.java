// Starts the backend stand-in (StubServer) for the tests and the run command: once per JVM, in a JVM of its own
// (inside Robolectric's sandbox the JDK's TLS server can't start its engine), waits until 127.0.0.1 ports 80 and
// 443 accept, and stops it when this JVM exits.
package stubserver;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;

public final class StubServerLauncher {
    /** JVM-wide mark: Robolectric may load this class once per sandbox. */
    private static final String STARTED = "stubserver.started";

    private StubServerLauncher() {
    }

    public static synchronized void ensureStarted() {
        if (System.getProperty(STARTED) != null) {
            return;
        }
        try {
            if (accepts(80) || accepts(443)) {
                throw new IllegalStateException("port 80 or 443 of 127.0.0.1 is taken (a stub server left running?)");
            }
            // class path from where the classes are, not from java.class.path (surefire may use a manifest-only jar)
            File classes = root("stubserver/StubServer.class"), gson = root("com/google/gson/Gson.class");
            File work = new File(classes.getParentFile(), "stub-server");
            work.mkdirs();
            File log = new File(work, "server.log");
            Process server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                    "-Djava.awt.headless=true", "-Dstubserver.exitWithParent=true",
                    "-cp", classes + File.pathSeparator + gson, StubServer.class.getName(), work.getPath())
                    .redirectErrorStream(true).redirectOutput(log).start();
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            // counted, not timed: Robolectric may answer System.currentTimeMillis with its paused clock
            for (int waited = 0; !(accepts(80) && accepts(443)); waited++) {
                if (!server.isAlive() || waited > 600) {
                    server.destroy();
                    throw new IllegalStateException("stub server did not start:\n" + Files.readString(log.toPath()));
                }
                Thread.sleep(100);
            }
            System.setProperty(STARTED, "true");
        } catch (IOException | InterruptedException | URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean accepts(int port) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", port), 500);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The class folder or jar a resource is loaded from. */
    private static File root(String resource) throws URISyntaxException {
        URL url = StubServerLauncher.class.getClassLoader().getResource(resource);
        String text = String.valueOf(url);
        if (text.startsWith("jar:")) {
            return new File(new URI(text.substring(4, text.indexOf("!/"))));
        }
        return new File(new URI(text.substring(0, text.length() - resource.length())));
    }
}
