/*
 * Starts an HTTP server on a free loopback port that answers /configs.json with one fixed body,
 * then writes that server's root URL under config_base_url in the default preferences. The
 * returned server keeps running until the caller stops it.
 */
package welnonix.sandboxpixel.colorbynumberscute;

import android.content.Context;
import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Serves stubs/ads/configs.json (or the given text) on 127.0.0.1 and points the app's
 * config_base_url at it, so no test reaches the built-in config host.
 */
public class ConfigServer {
    public static HttpServer start(Context context, String json) throws IOException {
        // With null json the stub file is read, relative to the working directory. The bytes are
        // read once and then sent for every request.
        final byte[] body = json != null ? json.getBytes("UTF-8") : Files.readAllBytes(Paths.get("stubs/ads/configs.json"));
        // Port 0 lets the system pick a free port, which is why the URL below is built from
        // getAddress() after binding.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/configs.json", exchange -> {
            // The length is the byte count, not the character count, so multi-byte UTF-8 text is
            // sent whole.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("config_base_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/").commit();
        return server;
    }
}
