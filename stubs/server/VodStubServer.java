/*
 * Stand-in for the app's backend server (VodService's VOD API and the topic API), JDK only: users, verification
 * codes (printed here: the SMS stand-in), and the videos and topics of vod-data.tsv. Every answer is
 * {"code":200,"message":...,"data":...}; a refused request has code 400 and says why in its message.
 * Run alone from the project's root: java stubs/server/VodStubServer.java [port 28080] [open register 1|0] [data file]
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

public class VodStubServer {
    /** phone -> password */
    public final Map<String, String> users = new ConcurrentHashMap<>();
    /** phone:type -> the verification code last sent */
    public final Map<String, String> codes = new ConcurrentHashMap<>();
    private final List<Map<String, Object>> vods = new ArrayList<>();
    private final List<Map<String, Object>> topics = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private final String openRegister;
    private final HttpServer server;

    public VodStubServer(int port, String openRegister, Path data) throws IOException {
        this.openRegister = openRegister;
        // data lines: kind, then cells; a line "@kind<TAB>column..." names the columns of that kind
        Map<String, String[]> columns = new HashMap<>();
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            String[] cells = line.split("\t");
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            } else if (cells[0].startsWith("@")) {
                columns.put(cells[0].substring(1), cells);
                continue;
            }
            Map<String, Object> record = new LinkedHashMap<>();
            for (int i = 1; i < cells.length; i++) {
                record.put(columns.get(cells[0])[i], cells[i].matches("-?\\d+") ? (Object) Long.valueOf(cells[i]) : cells[i]);
            }
            (cells[0].equals("vod") ? vods : topics).add(record);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = params(exchange.getRequestURI().getRawQuery());
        params.putAll(params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String body;
        try {
            body = "{\"code\":200,\"message\":\"ok\",\"data\":" + json(answer(exchange.getRequestURI().getPath(), params)) + "}";
        } catch (IllegalArgumentException e) {
            body = "{\"code\":400,\"message\":" + json(e.getMessage()) + "}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object answer(String path, Map<String, String> p) {
        String phone = p.getOrDefault("phone", "");
        String codeKey = phone + ":" + p.get("type");
        switch (path) {
            case "/api/register/open":
                return Map.of("status", openRegister);
            case "/api/code/send":
                require(!phone.isEmpty(), "请输入手机号");
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(codeKey, code);
                System.out.println("verification code for " + phone + ": " + code);
                return "验证码已发送";
            case "/api/register/code":
                require(codes.containsKey(codeKey) && codes.get(codeKey).equals(p.get("code")), "验证码错误");
                codes.remove(codeKey);
                return addUser(phone, p.get("password"));
            case "/api/register":
                require(Objects.equals(p.get("password"), p.get("surePassword")), "两次输入的密码不一致");
                return addUser(phone, p.get("password"));
            case "/api/login":
                require(users.containsKey(phone), "账号不存在，请先注册");
                require(users.get(phone).equals(p.get("password")), "密码错误");
                return "登录成功";
            case "/api/rank":
                // orderBy is "field direction"; pages count from 1
                String[] order = p.getOrDefault("orderBy", "vod_id asc").split(" ");
                require(vods.get(0).containsKey(order[0]), "无法按 " + order[0] + " 排序");
                Comparator<Map<String, Object>> comparator = Comparator.comparing(v -> (Comparable) v.get(order[0]));
                int pageNum = Integer.parseInt(p.get("pageNum"));
                int pageSize = Integer.parseInt(p.get("pageSize"));
                return Map.of("list", vods.stream().filter(v -> v.get("type_id").toString().equals(p.get("typeId")))
                        .sorted(order.length > 1 && order[1].equalsIgnoreCase("desc") ? comparator.reversed() : comparator)
                        .skip((long) (pageNum - 1) * pageSize).limit(pageSize).collect(Collectors.toList()));
            case "/api/topic/list":
                return Map.of("list", topics);
            default:
                throw new IllegalArgumentException("没有这个接口: " + path);
        }
    }

    private String addUser(String phone, String password) {
        require(!phone.isEmpty() && password != null && !password.isEmpty(), "请输入手机号和密码");
        require(users.putIfAbsent(phone, password) == null, "该账号已注册，请更换账号");
        return "注册成功";
    }

    private static void require(boolean ok, String message) {
        if (!ok) {
            throw new IllegalArgumentException(message);
        }
    }

    private static Map<String, String> params(String encoded) {
        Map<String, String> params = new HashMap<>();
        for (String pair : encoded == null || encoded.isEmpty() ? new String[0] : encoded.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return params;
    }

    private static String json(Object value) {
        if (value instanceof Map) {
            return ((Map<?, ?>) value).entrySet().stream().map(e -> json(e.getKey()) + ":" + json(e.getValue()))
                    .collect(Collectors.joining(",", "{", "}"));
        } else if (value instanceof List) {
            return ((List<?>) value).stream().map(VodStubServer::json).collect(Collectors.joining(",", "[", "]"));
        } else if (value instanceof Number) {
            return value.toString();
        }
        return "\"" + value.toString().replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 28080;
        new VodStubServer(port, args.length > 1 ? args[1] : "1", Paths.get(args.length > 2 ? args[2] : "stubs/server/vod-data.tsv"));
        System.out.println("stand-in server on http://127.0.0.1:" + port + "/");
    }
}
