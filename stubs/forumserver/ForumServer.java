/*
 * Stand-in for the forum server (not the real one), on this machine. Its data is forum.properties
 * beside this file: the config, and users with password, id and avatar. GET /config; POST /signin
 * (form userName, password), checked against the data, opens a session: a cookie and a token in
 * the answer; GET /user and POST /signout need both, and sign-out ends the session; GET /avatar.png.
 * Everything else is refused. Answers are in properties format.
 * Runs by itself, from the project folder after a build: java -cp target/classes forumserver.ForumServer [port]
 */
package forumserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Properties;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class ForumServer implements HttpHandler {
    private static final String DIR = "stubs/forumserver/";

    private final Properties data = new Properties();
    /** Session cookie to {token, user name}. */
    private final Map<String, String[]> sessions = new ConcurrentHashMap<String, String[]>();

    public static HttpServer start(int port) throws IOException {
        ForumServer forum = new ForumServer();
        InputStream in = new FileInputStream(DIR + "forum.properties");
        forum.data.load(in);
        in.close();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", forum);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8642;
        start(port);
        System.out.println("Forum server stand-in on port " + port);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        boolean post = exchange.getRequestMethod().equals("POST");
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        String[] session = cookie == null ? null : sessions.get(cookie);
        if (session != null && !session[0].equals(exchange.getRequestHeaders().getFirst("X-Session-Token"))) {
            session = null;
        }
        Properties answer = new Properties();
        if (path.equals("/config")) {
            for (String key : data.stringPropertyNames()) {
                if (key.startsWith("config.")) {
                    answer.setProperty(key.substring(7), data.getProperty(key));
                }
            }
        } else if (path.equals("/signin") && post) {
            Properties form = new Properties();
            Scanner request = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
            for (String pair : (request.hasNext() ? request.next() : "").split("&")) {
                String[] field = pair.split("=", 2);
                form.setProperty(field[0], URLDecoder.decode(field.length > 1 ? field[1] : "", "UTF-8"));
            }
            String userName = form.getProperty("userName", "");
            String password = data.getProperty("user." + userName + ".password");
            if (password == null || !password.equals(form.getProperty("password"))) {
                send(exchange, 403, null);
                return;
            }
            String newCookie = "session=" + UUID.randomUUID();
            String token = UUID.randomUUID().toString();
            sessions.put(newCookie, new String[] {token, userName});
            exchange.getResponseHeaders().set("Set-Cookie", newCookie);
            answer.setProperty("token", token);
        } else if (path.equals("/user") && session != null) {
            String avatar = data.getProperty("user." + session[1] + ".avatar", "");
            answer.setProperty("userName", session[1]);
            answer.setProperty("userId", data.getProperty("user." + session[1] + ".id"));
            answer.setProperty("avatarUrl", avatar.isEmpty() ? "" : "http://" + exchange.getRequestHeaders().getFirst("Host") + avatar);
        } else if (path.equals("/signout") && post && session != null) {
            sessions.remove(cookie);
        } else if (path.equals("/avatar.png")) {
            send(exchange, 200, Files.readAllBytes(Paths.get(DIR + "avatar.png")));
            return;
        } else {
            send(exchange, 403, null);
            return;
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        answer.store(body, null);
        send(exchange, 200, body.toByteArray());
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
        if (body != null) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
        exchange.close();
    }
}
