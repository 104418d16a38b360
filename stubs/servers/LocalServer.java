// Base of the local replacement servers (station streams, iTunes search): a JDK HttpServer on localhost
// that start/close from tests and the start class, plus a small reader for their JSON data files (which may
// hold // line comments). Default package: stubs/servers is the source root and kotlinc finds Java by folder.

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Subclasses call the constructor, register contexts on http and then start it. Requests run on
 * cached daemon threads named after the subclass, and close stops the server at once and
 * interrupts them. readJson walks the text with one shared index, skipping whitespace and //
 * comments before each value.
 */
public abstract class LocalServer implements AutoCloseable {
    protected final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, getClass().getSimpleName());
        thread.setDaemon(true);
        return thread;
    });

    protected LocalServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(executor);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** scheme://host:port of this server, e.g. http://localhost:8470 */
    public String baseUrl() {
        return "http://localhost:" + port();
    }

    @Override
    public void close() {
        http.stop(0);
        executor.shutdownNow();
    }

    static Object readJson(String path) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
        return new Object() {
            int i;

            Object value() {
                ws();
                char c = text.charAt(i);
                if (c == '{' || c == '[') {
                    Map<String, Object> map = new LinkedHashMap<>();
                    List<Object> list = new ArrayList<>();
                    i++;
                    ws();
                    if (text.charAt(i) == c + 2) i++; // empty: '{' + 2 == '}', '[' + 2 == ']'
                    else do {
                        if (c == '[') list.add(value());
                        else {
                            String key = (String) value();
                            ws();
                            i++; // ':'
                            map.put(key, value());
                        }
                        ws();
                    } while (text.charAt(i++) == ',');
                    return c == '{' ? map : list;
                }
                if (c == '"') {
                    StringBuilder s = new StringBuilder();
                    for (i++; text.charAt(i) != '"'; i++) {
                        char d = text.charAt(i);
                        if (d == '\\') {
                            d = text.charAt(++i);
                            if (d == 'u') {
                                d = (char) Integer.parseInt(text.substring(i + 1, i + 5), 16);
                                i += 4;
                            } else if (d == 'n') d = '\n';
                            else if (d == 't') d = '\t';
                        }
                        s.append(d);
                    }
                    i++;
                    return s.toString();
                }
                int start = i;
                while (i < text.length() && ",}] \n\r\t".indexOf(text.charAt(i)) < 0) i++;
                String word = text.substring(start, i);
                return word.equals("true") || word.equals("false") ? Boolean.valueOf(word)
                        : word.equals("null") ? null : new java.math.BigDecimal(word);
            }

            void ws() {
                while (i < text.length() && Character.isWhitespace(text.charAt(i))) i++;
                if (text.startsWith("//", i)) {
                    i = text.indexOf('\n', i);
                    ws();
                }
            }
        }.value();
    }
}
