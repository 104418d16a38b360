// Replacement for the stations' stream servers (not reachable here): serves /stream/<id> as an endless
// 16-bit PCM WAV (22050 Hz mono tune); asked with "Icy-MetaData: 1" it sends icy-metaint and puts an ICY
// StreamTitle block after every METAINT audio bytes, cycling over the station's titles in the data file
// (system property stream.data, default stubs/servers/streams.json). Unknown id -> 404.

import com.sun.net.httpserver.HttpExchange;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class StreamServer extends LocalServer {
    static final int RATE = 22050, BYTES_PER_SECOND = RATE * 2, METAINT = 8192;
    // Each title lasts this long in stream time; a connection ends after 4 h of audio
    private static final long TITLE_BYTES = BYTES_PER_SECOND * Long.getLong("stream.title.seconds", 20);
    private static final long MAX_BYTES = BYTES_PER_SECOND * 4L * 3600;
    private final Map<String, Object> streams;

    /** Starts on system property stream.port, default 8470. */
    public static StreamServer start() throws IOException {
        return start(Integer.getInteger("stream.port", 8470));
    }

    /** Starts on the port (0 = any free one); close() stops it. */
    public static StreamServer start(int port) throws IOException {
        StreamServer server = new StreamServer(port, System.getProperty("stream.data", "stubs/servers/streams.json"));
        server.http.start();
        return server;
    }

    @SuppressWarnings("unchecked")
    private StreamServer(int port, String dataFile) throws IOException {
        super(port);
        streams = (Map<String, Object>) readJson(dataFile);
        http.createContext("/stream/", this::serve);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String id = exchange.getRequestURI().getPath().substring("/stream/".length());
        List<?> titles = (List<?>) streams.get(id);
        if (titles == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        boolean icy = "1".equals(exchange.getRequestHeaders().getFirst("Icy-MetaData"));
        exchange.getResponseHeaders().set("Content-Type", "audio/wav");
        if (icy) exchange.getResponseHeaders().set("icy-metaint", String.valueOf(METAINT));
        exchange.sendResponseHeaders(200, 0);
        // RIFF header with unknown (maximal) sizes, then 16-bit mono PCM
        byte[] header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN).put("RIFF".getBytes()).putInt(-1)
                .put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(RATE)
                .putInt(BYTES_PER_SECOND).putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(-1).array();
        int[] tune = {0, 2, 4, 7, 9, 7, 4, 2};
        double base = 220 * Math.pow(2, Math.floorMod(id.hashCode(), 12) / 12.0), phase = 0;
        byte[] chunk = new byte[METAINT];
        String lastTitle = null;
        long sent = 0, startNanos = System.nanoTime();
        try (OutputStream out = new BufferedOutputStream(exchange.getResponseBody(), METAINT + 4096)) {
            while (sent < MAX_BYTES) {
                for (int k = 0; k < METAINT; k += 2) {
                    long pos = sent + k;
                    if (pos < 44) {
                        chunk[k] = header[(int) pos];
                        chunk[k + 1] = header[(int) pos + 1];
                        continue;
                    }
                    long sample = (pos - 44) / 2;
                    phase += 2 * Math.PI * base * Math.pow(2, tune[(int) (sample / (RATE / 4) % tune.length)] / 12.0) / RATE;
                    short value = (short) (6000 * Math.sin(phase));
                    chunk[k] = (byte) value;
                    chunk[k + 1] = (byte) (value >> 8);
                }
                out.write(chunk);
                sent += METAINT;
                if (icy) {
                    // A block of length/16 then "StreamTitle='...';" zero padded; length 0 while the title stays
                    String title = (String) titles.get((int) (sent / TITLE_BYTES % titles.size()));
                    byte[] meta = title.equals(lastTitle) ? new byte[0]
                            : ("StreamTitle='" + title + "';").getBytes(StandardCharsets.UTF_8);
                    lastTitle = title;
                    out.write((meta.length + 15) / 16);
                    out.write(Arrays.copyOf(meta, (meta.length + 15) / 16 * 16));
                }
                out.flush();
                // At most 10 s ahead of four times real time
                while (sent > BYTES_PER_SECOND * (10 + 4 * (System.nanoTime() - startNanos) / 1e9)) Thread.sleep(20);
            }
        } catch (IOException | InterruptedException clientGoneOrStopped) {
            // the client closed the connection or the server stops
        } finally {
            exchange.close();
        }
    }
}
