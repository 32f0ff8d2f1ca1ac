// Stand-in for the account API server that SignInActivity and SignUpActivity call (the maker's sign-in
// server can't be had): a small HTTP server on this machine, accounts in memory. Every request but get-IP,
// the verification link and the forgot-password page must carry the key the client computes: the MD5 of its
// parameter values in order followed by the API secret. The verification mail is printed and kept in
// mailbox instead of being sent.
package accountapi;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class AccountApiServer {
    private static class Account {
        String passwordMD5, masterId, mobileId, verifyCode;
        boolean verified;
    }

    private final HttpServer server;
    private final String secret;
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> socialMobileIds = new HashMap<>();
    /** The last verification link mailed to each ID. */
    public final Map<String, String> mailbox = new HashMap<>();

    public AccountApiServer(int port, String secret) throws IOException {
        this.secret = secret;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
        System.out.println("Account API stand-in on http://localhost:" + port + "/");
    }

    public void stop() {
        server.stop(0);
    }

    /** Adds a verified account, as one made and verified earlier. */
    public synchronized void addAccount(String id, String password) {
        account(id, md5(password)).verified = true;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        if ("POST".equals(exchange.getRequestMethod())) {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) body.write(buffer, 0, n);
            params = parse(body.toString("UTF-8"));
        }
        JsonObject result = new JsonObject();
        switch (path) {
            case "/getip":
                result.addProperty("IP", exchange.getRemoteAddress().getAddress().getHostAddress());
                break;
            case "/forgotpassword":
                send(exchange, 200, "text/html", "<html><body><h3>Forgot password</h3><form method=\"get\">"
                        + "<input name=\"id\" placeholder=\"E-mail or phone number\"/><input type=\"submit\"/></form></body></html>");
                return;
            case "/verify":
                Account toVerify = accounts.get(params.get("id"));
                boolean ok = toVerify != null && toVerify.verifyCode.equals(params.get("code"));
                if (ok) toVerify.verified = true;
                send(exchange, ok ? 200 : 404, "text/plain", ok ? "Verified" : "Unknown link");
                return;
            default:
                if (!keyMatches(params)) {
                    error(result, 30001, "Invalid key");
                } else if (path.equals("/register")) {
                    register(params, result);
                } else if (path.equals("/login")) {
                    login(params, result);
                } else if (path.equals("/login/facebook") || path.equals("/login/google")) {
                    String masterId = params.get("master_id");
                    if (!socialMobileIds.containsKey(masterId)) socialMobileIds.put(masterId, newId());
                    result.addProperty("error_code", 0);
                    result.addProperty("master_id", masterId);
                    result.addProperty("inmd", socialMobileIds.get(masterId));
                } else {
                    send(exchange, 404, "text/plain", "Not found");
                    return;
                }
        }
        send(exchange, 200, "application/json", result.toString());
    }

    private void register(Map<String, String> params, JsonObject result) throws IOException {
        String id = params.get("id");
        if (accounts.containsKey(id)) {
            error(result, 20002, "This ID is already registered.");
            return;
        }
        Account account = account(id, params.get("token"));
        String link = "http://localhost:" + server.getAddress().getPort() + "/verify?id=" + java.net.URLEncoder.encode(id, "UTF-8") + "&code=" + account.verifyCode;
        mailbox.put(id, link);
        System.out.println("Mail to " + id + ": verify your account at " + link);
        result.addProperty("error_code", 0);
    }

    private void login(Map<String, String> params, JsonObject result) {
        Account account = accounts.get(params.get("id"));
        if (account == null) {
            error(result, 20003, "ID not found");
        } else if (!account.passwordMD5.equals(params.get("token"))) {
            error(result, 20004, "Wrong password");
        } else if (!account.verified) {
            error(result, 20008, "E-mail not verified");
        } else {
            result.addProperty("error_code", 0);
            result.addProperty("master_id", account.masterId);
            result.addProperty("inmd", account.mobileId);
        }
    }

    private Account account(String id, String passwordMD5) {
        Account account = new Account();
        account.passwordMD5 = passwordMD5;
        account.masterId = "ID." + newId();
        account.mobileId = newId();
        account.verifyCode = newId();
        accounts.put(id, account);
        return account;
    }

    private boolean keyMatches(Map<String, String> params) {
        StringBuilder plaintext = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!entry.getKey().equals("key")) plaintext.append(entry.getValue());
        }
        return md5(plaintext.append(secret).toString()).equals(params.get("key"));
    }

    private static void error(JsonObject result, int code, String message) {
        result.addProperty("error_code", code);
        result.addProperty("message", message);
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    }

    private static String md5(String text) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) return params;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
