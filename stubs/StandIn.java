/*
 * Stand-in for the servers that the app reaches over HTTP(S), run by stubs/start.sh on MariaDB
 * (databases of stubs/schema.sql):
 * - the company's query engine: <any path>?query=<SQL> runs the SQL on database "engine" (with
 *   &target=fdb on "fdb") and replies in the XML that handlers/DBManager reads: one <row> a result
 *   row, one child a column (NULL empty), <response>OK</response> a statement, <response>error
 *   text</response> a failure and "Connection Timeout" when MariaDB can't be reached. Several
 *   statements split on ";" outside quotes. A POST body holds the values for the ? marks, in
 *   order: t=<text>, b=<base64 bytes>, or b= alone for NULL;
 * - the vendor's server: the same under /wwwroot/android/pda/ (querySerial.php, query.php) on
 *   database "registration";
 * - TomTom's geocoder: /search/2/geocode/<address>.xml gives the position of that address in
 *   tomtom.PLACE.
 * Usage: java -cp mysql-connector-j.jar StandIn.java <http port> <https port> <PKCS12 key store>
 *        <its password> <JDBC URL up to the database name> <user> <password>
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandIn {
    static String jdbc, user, password;

    public static void main(String[] args) throws Exception {
        jdbc = args[4];
        user = args[5];
        password = args[6];

        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(args[2])) {
            keys.load(in, args[3].toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, args[3].toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);

        InetAddress loopback = InetAddress.getLoopbackAddress();
        HttpServer http = HttpServer.create(new InetSocketAddress(loopback, Integer.parseInt(args[0])), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, Integer.parseInt(args[1])), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer server : new HttpServer[]{http, https}) {
            server.createContext("/", StandIn::handle);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
    }

    static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        int code = 200;
        String reply;
        if (path.startsWith("/search/2/geocode/") && path.endsWith(".xml")) {
            reply = geocode(path.substring("/search/2/geocode/".length(), path.length() - ".xml".length()));
        } else if (params.containsKey("query")) {
            String database = path.startsWith("/wwwroot/android/pda/") ? "registration"
                    : "fdb".equals(params.get("target")) ? "fdb" : "engine";
            List<Object> values = new ArrayList<>();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : body.split("&")) {
                String[] kv = pair.split("=", 2);
                String value = kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "";
                if (kv[0].equals("t")) {
                    values.add(value);
                } else if (kv[0].equals("b")) {
                    values.add(value.isEmpty() ? null : Base64.getDecoder().decode(value));
                }
            }
            reply = run(database, params.get("query"), values);
        } else {
            code = 404;
            reply = "<results/>";
        }
        byte[] bytes = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static Connection connect(String database) throws SQLException {
        Connection con = DriverManager.getConnection(jdbc + database
                + "?useSSL=false&useServerPrepStmts=true&tinyInt1isBit=false&zeroDateTimeBehavior=convertToNull", user, password);
        // the engine's SQL quotes names with " and escapes only ' in its strings; values are
        // prepared on the server, so the driver's own escaping doesn't meet that mode
        con.createStatement().execute("SET SESSION sql_mode = 'ANSI_QUOTES,NO_BACKSLASH_ESCAPES,NO_ENGINE_SUBSTITUTION'");
        return con;
    }

    static String run(String database, String sql, List<Object> values) {
        StringBuilder xml = new StringBuilder("<results>");
        Connection con;
        try {
            con = connect(database);
        } catch (SQLException e) {
            return xml.append("<row><response>Connection Timeout</response></row></results>").toString();
        }
        Iterator<Object> value = values.iterator();
        try (Connection c = con) {
            for (String statement : split(sql)) {
                PreparedStatement ps = c.prepareStatement(statement);
                int marks = ps.getParameterMetaData().getParameterCount();
                for (int i = 1; i <= marks; i++) {
                    ps.setObject(i, value.hasNext() ? value.next() : null);
                }
                if (ps.execute()) {
                    rows(ps.getResultSet(), xml);
                } else {
                    xml.append("<row><response>OK</response></row>");
                }
            }
        } catch (SQLException e) {
            xml.append("<row><response>").append(text(e.getMessage())).append("</response></row>");
        }
        return xml.append("</results>").toString();
    }

    static void rows(ResultSet rs, StringBuilder xml) throws SQLException {
        ResultSetMetaData meta = rs.getMetaData();
        while (rs.next()) {
            xml.append("<row>");
            for (int i = 1; i <= meta.getColumnCount(); i++) {
                String name = meta.getColumnLabel(i);
                String value = rs.getString(i);
                xml.append('<').append(name).append('>').append(value == null ? "" : text(value))
                        .append("</").append(name).append('>');
            }
            xml.append("</row>");
        }
    }

    // statements end at ; outside '...' and "..."
    static List<String> split(String sql) {
        List<String> statements = new ArrayList<>();
        StringBuilder statement = new StringBuilder();
        char quote = 0;
        for (char c : sql.toCharArray()) {
            if (quote == 0 && c == ';') {
                statements.add(statement.toString());
                statement.setLength(0);
                continue;
            }
            if (c == quote) {
                quote = 0;
            } else if (quote == 0 && (c == '\'' || c == '"')) {
                quote = c;
            }
            statement.append(c);
        }
        statements.add(statement.toString());
        statements.removeIf(s -> s.trim().isEmpty());
        return statements;
    }

    static String geocode(String address) {
        StringBuilder xml = new StringBuilder("<response><results>");
        try (Connection con = connect("tomtom")) {
            PreparedStatement ps = con.prepareStatement("SELECT LAT, LON FROM PLACE WHERE ADDRESS = TRIM(?)");
            ps.setString(1, address);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                xml.append("<item><position><lat>").append(rs.getString(1)).append("</lat><lon>")
                        .append(rs.getString(2)).append("</lon></position></item>");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return xml.append("</results></response>").toString();
    }

    static String text(String value) {
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
