/* Part of the stand-in for VoiceChat's backend, which cannot be had here (see VoiceChatServer). */
package server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The file server of the backend stand-in: uploads in blocks by the nginx upload protocol that
 * cn.velmeria.upload speaks (/upload/), downloads by op type (/VCFileWS/index.php).
 */
public class Files {

    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, ByteArrayOutputStream> sessions = new HashMap<>();

    /** A stored file, by the key that download() reads: avatar/, room/, pic/ or audio/ and the name. */
    public synchronized byte[] file(String key) {
        return files.get(key);
    }

    synchronized void put(String key, byte[] bytes) {
        files.put(key, bytes);
    }

    synchronized void handle(HttpExchange exchange, URI uri, byte[] body) throws IOException {
        Map<String, String> query = query(uri.getRawQuery());
        if (uri.getPath().startsWith("/upload")) {
            upload(exchange, query, body);
        } else {
            byte[] bytes = files.get(key(query.get("op_type"), query));
            VoiceChatServer.send(exchange, bytes == null ? 404 : 200, "application/octet-stream", bytes == null ? new byte[0] : bytes);
        }
    }

    private void upload(HttpExchange exchange, Map<String, String> query, byte[] body) throws IOException {
        String sessionId = exchange.getRequestHeaders().getFirst("Session-ID");
        String range = exchange.getRequestHeaders().getFirst("Content-Range");
        int start = Integer.parseInt(range.substring(range.indexOf(' ') + 1, range.indexOf('-')));
        int total = Integer.parseInt(range.substring(range.indexOf('/') + 1));
        ByteArrayOutputStream received = sessions.get(sessionId);
        if (received == null || start == 0) {
            received = new ByteArrayOutputStream();
            sessions.put(sessionId, received);
        }
        if (start != received.size()) {
            VoiceChatServer.send(exchange, 400, "text/plain", "bad range".getBytes(StandardCharsets.UTF_8));
            return;
        }
        received.write(body);
        if (received.size() < total) {
            byte[] answer = ("0-" + (received.size() - 1) + "/" + total).getBytes(StandardCharsets.UTF_8);
            VoiceChatServer.send(exchange, 201, "text/plain", answer);
            return;
        }
        sessions.remove(sessionId);
        String opType = query.get("op_type");
        String name;
        switch (opType) {
            case "1005001":
                name = query.get("user_id") + ".jpg";
                break;
            case "1005004":
                name = query.get("room_id") + "_room_s.jpg";
                break;
            case "1005003":
                name = UUID.randomUUID().toString().replace("-", "") + ".amr";
                break;
            default:
                name = UUID.randomUUID().toString().replace("-", "") + ".jpg";
                break;
        }
        query.put("file_name", name);
        files.put(key(String.valueOf(Integer.parseInt(opType) + 100), query), received.toByteArray());
        VoiceChatServer.log("stored " + key(String.valueOf(Integer.parseInt(opType) + 100), query));
        JSONObject answer = new JSONObject();
        try {
            answer.put("result", 0).put("avatar", name).put("file_name", name);
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
        VoiceChatServer.send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Download op types: 1005101 avatar, 1005104 room logo, 1005105 banner picture, 1005102 picture (a small "_s" one is the same), 1005103 voice. */
    private static String key(String opType, Map<String, String> query) {
        String name = query.get("file_name");
        switch (String.valueOf(opType)) {
            case "1005101":
                return "avatar/" + name;
            case "1005104":
                return "room/" + name;
            case "1005105":
                return "banner/" + name;
            case "1005103":
                return "audio/" + query.get("thread_id") + "/" + name;
            default:
                return "pic/" + query.get("thread_id") + "/" + name.replace("_s.jpg", ".jpg");
        }
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> map = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    map.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }
}
