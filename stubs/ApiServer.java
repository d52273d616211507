// Stand-in for the app's API server (not to be had here): answers Splash's four calls from a properties file.
// Run: java stubs/ApiServer.java [data file, default stubs/api.properties] [port, default 8080]
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class ApiServer {

    public static void main(String[] args) throws IOException {
        final Properties data = new Properties();
        data.load(new FileReader(args.length > 0 ? args[0] : "stubs/api.properties"));
        HttpServer server = HttpServer.create(new InetSocketAddress(args.length > 1 ? Integer.parseInt(args[1]) : 8080), 0);
        server.createContext("/api/v1/android/", exchange -> {
            String name = exchange.getRequestURI().getPath().replaceFirst(".*/", "");
            if (name.equals("subscribe_topics")) {
                name = "topics." + exchange.getRequestURI().getQuery().replaceAll("exam_id=([^&]*)&course_id=(.*)", "$1.$2");
            }
            String value = data.getProperty(name);
            String body = value == null ? "{\"status\":false,\"msg\":\"No data for " + name + "\"}"
                    : name.equals("languages") ? value : "{\"status\":true,\"msg\":\"\",\"result\":{\"data\":" + value + "}}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.out.println("API stand-in listening on port " + server.getAddress().getPort());
    }
}
