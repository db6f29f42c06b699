// Stand-in for wseemann.media.FFmpegMediaMetadataRetriever (com.github.wseemann:FFmpegMediaMetadataRetriever):
// the served artifact carries only Android native libraries, and its class fails to load on a JVM.
// Written from the app's calls: it reads an mp4's duration from its moov/mvhd box, from a file or over HTTP(S).
package wseemann.media;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads metadata of an mp4 file or URL. Only the duration is known.
 */
public class FFmpegMediaMetadataRetriever {
    /** Duration in milliseconds, as a decimal string. */
    public static final String METADATA_KEY_DURATION = "duration";

    private String duration;

    /**
     * Reads the source now. Throws IllegalArgumentException when it can't be read or holds no movie header.
     */
    public void setDataSource(String path) throws IllegalArgumentException {
        duration = null;
        InputStream in = null;
        HttpURLConnection connection = null;
        try {
            if (path.startsWith("http://") || path.startsWith("https://")) {
                connection = (HttpURLConnection) new URL(path).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(30000);
                in = connection.getInputStream();
            } else {
                in = new FileInputStream(path.startsWith("file://") ? path.substring(7) : path);
            }
            // This stub gets a duration only from an mp4-style file with a moov/mvhd box, and any
            // other container throws IllegalArgumentException. The library reads any format that
            // FFmpeg can open.
            duration = readDuration(new DataInputStream(in), Long.MAX_VALUE);
        } catch (IOException | RuntimeException e) {
            throw new IllegalArgumentException("setDataSource failed: " + path, e);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException ignored) {
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        if (duration == null) {
            throw new IllegalArgumentException("no movie header in " + path);
        }
    }

    /** The value for key, or null when unknown. */
    public String extractMetadata(String key) {
        // Any other key gives null in this stub. The library's retriever also answers keys such as
        // title, artist, or video width and height from what FFmpeg reads.
        return METADATA_KEY_DURATION.equals(key) ? duration : null;
    }

    /** Frees what the retriever holds; the source is read and closed in setDataSource, so only the value goes. */
    public void release() {
        duration = null;
    }

    /**
     * Walks the boxes in the next length bytes, going into moov; returns the mvhd duration in ms, or null.
     */
    private static String readDuration(DataInputStream in, long length) throws IOException {
        long read = 0;
        while (read < length) {
            long size;
            int type;
            try {
                size = in.readInt() & 0xFFFFFFFFL;
            } catch (EOFException e) {
                return null;
            }
            type = in.readInt();
            long header = 8;
            if (size == 1) {
                size = in.readLong();
                header = 16;
            } else if (size == 0) {
                size = length - read;
            }
            if (size < header) {
                return null;
            }
            if (type == box("moov")) {
                return readDuration(in, size - header);
            }
            if (type == box("mvhd")) {
                int version = in.readUnsignedByte();
                in.skipBytes(3);
                long timescale;
                long units;
                if (version == 1) {
                    skipFully(in, 16);
                    timescale = in.readInt() & 0xFFFFFFFFL;
                    units = in.readLong();
                } else {
                    skipFully(in, 8);
                    timescale = in.readInt() & 0xFFFFFFFFL;
                    units = in.readInt() & 0xFFFFFFFFL;
                }
                return timescale == 0 ? null : String.valueOf(units * 1000 / timescale);
            }
            if (size > length - read) {
                return null;
            }
            skipFully(in, size - header);
            read += size;
        }
        return null;
    }

    private static int box(String type) {
        return (type.charAt(0) << 24) | (type.charAt(1) << 16) | (type.charAt(2) << 8) | type.charAt(3);
    }

    private static void skipFully(InputStream in, long count) throws IOException {
        while (count > 0) {
            long skipped = in.skip(count);
            if (skipped <= 0) {
                if (in.read() == -1) {
                    throw new EOFException();
                }
                skipped = 1;
            }
            count -= skipped;
        }
    }
}
