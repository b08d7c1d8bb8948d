/*
 * Stand-in for VoiceChat's backend (the user, interface, pay and room web services, the file server and
 * the help pages of core/Config.java), which cannot be had here. A plain in-memory server on the JDK's
 * com.sun.net.httpserver, listening on 127.0.0.1. The app reaches it through the JVM's proxy settings
 * (http.proxyHost/http.proxyPort, see useAsProxy()), so each request still names its real host and path.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class VoiceChatServer {

    /** One operation of the web services: gets the request, gives the answer's data (or throws Failure). */
    public interface Op {
        Object handle(Request request) throws Exception;
    }

    /** A refused request: answered as {"result":-1,"msg":code}. */
    public static class Failure extends Exception {
        final int code;

        public Failure(int code) {
            super("failure " + code);
            this.code = code;
        }
    }

    /** What SimpleHttpRequester sends: {op_type, task_id, user_id, client_type, client_version, params}. */
    public static class Request {
        public final int opType;
        public final int userId;
        public final JSONObject params;
        /** The version of the answer's data, when an op sets it: answered as "token". */
        public String token;

        Request(JSONObject body) {
            opType = body.optInt("op_type");
            userId = body.optInt("user_id");
            params = body.optJSONObject("params") == null ? new JSONObject() : body.optJSONObject("params");
        }
    }

    private static VoiceChatServer instance;

    private final Map<Integer, Op> ops = new HashMap<>();
    private HttpServer httpServer;

    public Users users;
    public Files files;
    public Rooms rooms;
    public RoomMembers members;
    public Gifts gifts;
    public Pay pay;
    public Social social;
    public Blogs blogs;

    /** Starts the server once per JVM (port 0: an ephemeral one) and points the JVM's HTTP proxy at it. */
    public static synchronized VoiceChatServer start(int port) throws IOException {
        if (instance == null) {
            instance = new VoiceChatServer();
            instance.reset();
            instance.httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            instance.httpServer.createContext("/", instance::handle);
            instance.httpServer.start();
            System.out.println("VoiceChatServer: listening on 127.0.0.1:" + instance.getPort());
        }
        instance.useAsProxy();
        return instance;
    }

    public int getPort() {
        return httpServer.getAddress().getPort();
    }

    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(getPort()));
    }

    /** Forgets all state: a new, empty backend. */
    public synchronized void reset() {
        ops.clear();
        users = new Users(this);
        files = new Files();
        rooms = new Rooms(this);
        members = new RoomMembers(this);
        gifts = new Gifts(this);
        pay = new Pay(this);
        social = new Social(this);
        blogs = new Blogs(this);
    }

    void op(int opType, Op op) {
        ops.put(opType, op);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
            host = host.replaceAll(":.*", "");
            byte[] body = readAll(exchange.getRequestBody());
            if (host.startsWith("file.")) {
                files.handle(exchange, uri, body);
            } else if (host.startsWith("help.")) {
                send(exchange, 200, "text/html", ("<html><body>" + uri.getPath() + "</body></html>").getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json", call(new JSONObject(new String(body, StandardCharsets.UTF_8))).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Runs one op for a request body as SimpleHttpRequester sends it; gives the answer's text. Tests act as another user with it. */
    public synchronized String call(JSONObject body) throws Exception {
        Request request = new Request(body);
        Op op = ops.get(request.opType);
        JSONObject answer = new JSONObject();
        if (op == null) {
            answer.put("result", -1).put("msg", -1);
        } else {
            try {
                Object data = op.handle(request);
                answer.put("result", 0).put("msg", 0).put("data", data == null ? JSONObject.NULL : data).putOpt("token", request.token);
            } catch (Failure failure) {
                answer.put("result", -1).put("msg", failure.code);
            }
        }
        return answer.toString();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static void log(String message) {
        System.out.println("VoiceChatServer: " + message);
    }
}
