/*
 * Stand-in for the app's own server, which is not to be had here: the four pages the app posts
 * to, keeping folders per user id and type, and advice per user id, in memory.
 * Run: java stubs/server/AppServer.java [port]   (18080 by default, as R.string.server_url says)
 */
import com.sun.net.httpserver.HttpServer;

import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

import static java.nio.charset.StandardCharsets.UTF_8;

public class AppServer {
    private static final Map<String, List<String>> folders = new HashMap<>();
    private static final Map<String, List<String>> advice = new HashMap<>();

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            Map<String, String> params = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
                String[] parts = pair.split("=", 2);
                params.put(URLDecoder.decode(parts[0], UTF_8), parts.length > 1 ? URLDecoder.decode(parts[1], UTF_8) : "");
            }
            String reply = answer(exchange.getRequestURI().getPath().substring(1), params);
            byte[] body = reply == null ? new byte[0] : reply.getBytes(UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.out.println("AppServer listening on port " + port);
    }

    private static synchronized String answer(String page, Map<String, String> params) {
        String userid = params.getOrDefault("userid", "");
        if (!md5(params.get("timestamp") + userid).equals(params.get("token"))) {
            return reply(-1, "Wrong token, please log in again", null);
        }
        List<String> userFolders = folders.computeIfAbsent(userid + "/" + params.get("type"), key -> new ArrayList<>());
        List<String> userAdvice = advice.computeIfAbsent(userid, key -> new ArrayList<>());
        StringJoiner result = new StringJoiner(",", "[", "]");
        switch (page) {
            case "DDAXMGetFolderList.ashx":
                for (int i = 0; i < userFolders.size(); i++) {
                    result.add("{\"FolderID\":" + (i + 1) + ",\"FolderName\":" + quote(userFolders.get(i)) + "}");
                }
                return reply(1, "", result.toString());
            case "XMAddFolder.ashx":
                return add(userFolders, params.get("foldername"), "folder name");
            case "XMGetAdviceList.ashx":
                userAdvice.forEach(text -> result.add(quote(text)));
                return reply(1, "", result.toString());
            case "XMAddAdvice.ashx":
                return add(userAdvice, params.get("content"), "advice");
            default:
                return null;
        }
    }

    private static String md5(String text) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(UTF_8))));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String add(List<String> list, String text, String what) {
        if (text == null || text.trim().isEmpty()) {
            return reply(-2, "The " + what + " is empty", null);
        }
        if (list.contains(text)) {
            return reply(-2, "This " + what + " already exists", null);
        }
        list.add(text);
        return reply(1, "", null);
    }

    private static String reply(int code, String des, String result) {
        return "{\"code\":" + code + ",\"des\":" + quote(des) + (result == null ? "" : ",\"result\":" + result) + "}";
    }

    private static String quote(String text) {
        StringBuilder quoted = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            quoted.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return quoted.append('"').toString();
    }
}
