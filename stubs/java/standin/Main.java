// Stand-in servers for cqgma.org (reference lists), eQSL (ADIF upload), the elevation service and GPX downloads.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** One HTTP server on 127.0.0.1 answering from the files in the data folder. */
public class Main {
    /** Joins DXCC and region in the area list (Get_COTA_LH_AR.php); the program splits on it. */
    public static final String AREA_SEPARATOR = "-";
    private final Path dir;
    private final Map<String, Set<String>> seenQsos = new HashMap<>();

    private Main(Path dir) {
        this.dir = dir;
    }

    public static void main(String[] args) throws IOException {
        HttpServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8787, Path.of(args.length > 1 ? args[1] : "stubs/data"));
        System.out.println("stand-in listening on http://127.0.0.1:" + s.getAddress().getPort());
    }

    /** Starts the server (port 0: a free port, see getAddress()). */
    public static HttpServer start(int port, Path dataDir) throws IOException {
        Main m = new Main(dataDir);
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.createContext("/", ex -> {
            try {
                m.handle(ex);
            } catch (Exception e) {
                try {
                    reply(ex, 500, "text/plain", "failed: " + e);
                } catch (IOException ignored) {
                }
            } finally {
                ex.close();
            }
        });
        s.start();
        return s;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String refsvc = path.startsWith("/refsvc/") ? path.substring(8) : "";
        if (refsvc.equalsIgnoreCase("Get_Sumits.php"))
            json(ex, refs(q.getOrDefault("Ref", ""), false), "ref", "wff", "gna", "cota", "wca", "gca", "wlota", "iota",
                    "name", "latitude", "longitude", "locator", "height");
        else if (refsvc.equalsIgnoreCase("Get_Sumits_List.php"))
            json(ex, refs(q.getOrDefault("Ref", ""), true), "ref", "wff", "cota", "wca", "wlota", "iota", "name",
                    "latitude", "longitude", "locator", "height");
        else if (refsvc.equalsIgnoreCase("Get_COTA_LH.php") && "tv_cota".equalsIgnoreCase(q.get("Tabelle")))
            json(ex, byDxcc("cota.csv", q.get("dxcc"), null), "ref", "cota1", "cota2", "name", "latitude", "longitude", "locator");
        else if (refsvc.equalsIgnoreCase("Get_COTA_LH.php") && "lh".equalsIgnoreCase(q.get("Tabelle")))
            json(ex, byDxcc("lh.csv", q.get("dxcc"), null), "wlota", "arlhs", "illw", "name", "latitude", "longitude", "locator");
        else if (refsvc.equalsIgnoreCase("Get_MILLS.php"))
            json(ex, byDxcc("mills.csv", q.get("dxcc"), q.get("regio")), "ref", "wff", "iota", "name", "latitude", "longitude", "locator");
        else if (refsvc.equalsIgnoreCase("Get_COTA_LH_AR.php"))
            areas(ex, q.getOrDefault("Tabelle", "").toLowerCase(Locale.ROOT));
        else if (!refsvc.isEmpty())
            reply(ex, 200, "text/plain", "Query failed: unknown request");
        else if (path.equalsIgnoreCase("/qslcard/ImportADIF.cfm") && ex.getRequestMethod().equals("POST"))
            eqsl(ex);
        else if (path.startsWith("/api/Elevation/line/"))
            elevation(ex, path.substring(20));
        else if (path.startsWith("/files/") && isDataFile(path.substring(7)))
            reply(ex, 200, path.endsWith(".gpx") ? "application/gpx+xml" : "application/octet-stream",
                    Files.readAllBytes(dir.resolve(path.substring(7))));
        else
            reply(ex, 404, "text/plain", "Not found: " + path);
    }

    // ---- cqgma reference service ----

    /** Summit rows: Get_Sumits takes a ref or a prefix (exact matches win), Get_Sumits_List a comma list of refs. */
    private List<Map<String, String>> refs(String ref, boolean list) throws IOException {
        List<Map<String, String>> rows = table("refs.csv"), exact = new ArrayList<>(), prefix = new ArrayList<>();
        Set<String> wanted = new HashSet<>();
        String one = ref.trim().toUpperCase(Locale.ROOT);
        for (String r : ref.split(","))
            if (!r.isBlank())
                wanted.add(r.trim().toUpperCase(Locale.ROOT));
        for (Map<String, String> row : rows) {
            String id = row.get("ref").toUpperCase(Locale.ROOT);
            if (wanted.contains(id) || list && (wanted.contains(row.get("wff").toUpperCase(Locale.ROOT))
                    || wanted.contains(row.get("cota").toUpperCase(Locale.ROOT))))
                exact.add(row);
            else if (!list && !one.isEmpty() && id.startsWith(one))
                prefix.add(row);
        }
        return exact.isEmpty() ? prefix : exact;
    }

    private List<Map<String, String>> byDxcc(String file, String dxcc, String regio) throws IOException {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> row : table(file))
            if (row.get("dxcc").equalsIgnoreCase(dxcc) && (regio == null || regio.equalsIgnoreCase(row.get("regio"))))
                out.add(row);
        return out;
    }

    /** The DXCCs (mills: DXCC and region) that a table holds, separated by <br>. */
    private void areas(HttpExchange ex, String t) throws IOException {
        String file = t.contains("mill") ? "mills.csv" : t.contains("cota") ? "cota.csv" : t.equals("lh") ? "lh.csv" : null;
        if (file == null) {
            reply(ex, 200, "text/plain", "Query failed: unknown table");
            return;
        }
        Set<String> areas = new java.util.TreeSet<>();
        for (Map<String, String> row : table(file)) {
            String r = row.getOrDefault("regio", "");
            areas.add(row.get("dxcc") + (r.isEmpty() ? "" : AREA_SEPARATOR + r));
        }
        reply(ex, 200, "text/html; charset=utf-8", String.join("<br>", areas) + "<br>");
    }

    /** A ';'-separated table with a header line; the locator is computed from latitude and longitude. */
    private List<Map<String, String>> table(String file) throws IOException {
        List<String> lines = Files.readAllLines(dir.resolve(file), StandardCharsets.UTF_8);
        String[] head = lines.get(0).split(";");
        List<Map<String, String>> rows = new ArrayList<>();
        for (String line : lines.subList(1, lines.size())) {
            if (line.isBlank() || line.startsWith("#"))
                continue;
            String[] v = line.split(";", -1);
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < head.length; i++)
                row.put(head[i], i < v.length ? v[i].trim() : "");
            row.put("locator", locator(Double.parseDouble(row.get("latitude")), Double.parseDouble(row.get("longitude"))));
            rows.add(row);
        }
        return rows;
    }

    static String locator(double lat, double lon) {
        lon += 180;
        lat += 90;
        return "" + (char) ('A' + (int) (lon / 20)) + (char) ('A' + (int) (lat / 10)) + (int) (lon % 20 / 2)
                + (int) (lat % 10) + (char) ('A' + (int) (lon % 2 * 12)) + (char) ('A' + (int) (lat % 1 * 24));
    }

    private static void json(HttpExchange ex, List<Map<String, String>> rows, String... keys) throws IOException {
        StringBuilder sb = new StringBuilder("[");
        for (Map<String, String> row : rows) {
            sb.append(sb.length() > 1 ? ",{" : "{");
            for (int i = 0; i < keys.length; i++)
                sb.append(i > 0 ? "," : "").append('"').append(keys[i]).append("\":").append(str(row.getOrDefault(keys[i], "")));
            sb.append('}');
        }
        reply(ex, 200, "application/json; charset=utf-8", sb.append(']').toString());
    }

    private static String str(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray())
            sb.append(c == '"' || c == '\\' ? "\\" + c : c < 32 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        return sb.append('"').toString();
    }

    // ---- eQSL ADIF import ----

    private void eqsl(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        String file = multipart(ex, form);
        String user = form.getOrDefault("EQSL_USER", "").trim(), pw = form.getOrDefault("EQSL_PSWD", "");
        boolean known = false;
        // In this stub, user and password are checked only against the lines of eqsl_accounts.txt,
        // unlike eQSL, which checks them against its own registered accounts.
        for (String line : Files.readAllLines(dir.resolve("eqsl_accounts.txt"), StandardCharsets.UTF_8)) {
            String[] a = line.split(";", 2);
            known |= !line.startsWith("#") && a.length == 2 && a[0].trim().equalsIgnoreCase(user) && a[1].trim().equals(pw);
        }
        StringBuilder out = new StringBuilder("<HTML><HEAD><TITLE>eQSL ADIF import</TITLE></HEAD><BODY>");
        if (!known)
            out.append("Error: No match on eQSL_User/eQSL_Pswd<BR>");
        else if (file == null)
            out.append("Error: No ADIF file received<BR>");
        else {
            String[] parts = Pattern.compile("<eoh>", Pattern.CASE_INSENSITIVE).split(file, 2);
            String[] records = Pattern.compile("<eor>", Pattern.CASE_INSENSITIVE).split(parts[parts.length - 1], -1);
            // The QSOs seen so far are kept only in memory for each user, so a duplicate is found
            // only within one run of this server, unlike eQSL, which keeps uploaded QSOs across
            // sessions.
            Set<String> seen = seenQsos.computeIfAbsent(user.toUpperCase(Locale.ROOT), k -> new HashSet<>());
            StringBuilder bad = new StringBuilder();
            int added = 0, total = records.length - 1;
            for (int i = 0; i < total; i++) {
                Map<String, String> f = adif(records[i]);
                String key = f.get("CALL") + " " + f.get("QSO_DATE") + " " + f.get("TIME_ON") + " " + f.get("BAND") + " " + f.get("MODE");
                if (!f.containsKey("CALL") || !f.containsKey("QSO_DATE"))
                    bad.append("Bad record: missing CALL or QSO_DATE<BR>");
                else if (!seen.add(key))
                    bad.append("Bad record: Duplicate ").append(key).append("<BR>");
                else
                    added++;
            }
            out.append("Result: ").append(added).append(" out of ").append(total).append(" records added<BR>").append(bad);
        }
        reply(ex, 200, "text/html", out.append("</BODY></HTML>").toString());
    }

    private static Map<String, String> adif(String record) {
        Map<String, String> f = new HashMap<>();
        Matcher m = Pattern.compile("<(\\w+):(\\d+)(:\\w)?>").matcher(record);
        int from = 0;
        while (m.find(from)) {
            int len = Integer.parseInt(m.group(2)), end = Math.min(record.length(), m.end() + len);
            f.put(m.group(1).toUpperCase(Locale.ROOT), record.substring(m.end(), end).trim().toUpperCase(Locale.ROOT));
            from = end;
        }
        return f;
    }

    /** Reads a multipart/form-data body: text fields into form, returns the uploaded file's text (or null). */
    private static String multipart(HttpExchange ex, Map<String, String> form) throws IOException {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int b = type.indexOf("boundary=");
        if (b < 0)
            return null;
        String boundary = "--" + type.substring(b + 9).replace("\"", "").split(";")[0].trim();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1), file = null;
        for (String part : body.split(Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0)
                continue;
            String head = part.substring(0, h), value = part.substring(h + 4);
            value = new String(value.substring(0, Math.max(0, value.lastIndexOf("\r\n"))).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (head.contains("filename="))
                file = value;
            else if (name.find())
                form.put(name.group(1), value);
        }
        return file;
    }

    // ---- elevation along a line ----

    private void elevation(HttpExchange ex, String line) throws IOException {
        String[] p = line.split("[,/]");
        if (p.length != 4) {
            reply(ex, 400, "text/plain", "expected {lat},{lon}/{lat},{lon}");
            return;
        }
        double la1 = Double.parseDouble(p[0]), lo1 = Double.parseDouble(p[1]), la2 = Double.parseDouble(p[2]), lo2 = Double.parseDouble(p[3]);
        double dLat = Math.toRadians(la2 - la1), dLon = Math.toRadians(lo2 - lo1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(la1)) * Math.cos(Math.toRadians(la2)) * Math.pow(Math.sin(dLon / 2), 2);
        double metres = 2 * 6371000 * Math.asin(Math.sqrt(a));
        int n = (int) Math.max(2, Math.min(300, Math.round(metres / 100) + 1));
        // In this stub, heights come from the grid in elevation.csv, interpolated bilinearly and
        // held at the edge value outside the grid, unlike a real elevation service, which returns
        // terrain heights for the points.
        List<String> lines = Files.readAllLines(dir.resolve("elevation.csv"), StandardCharsets.UTF_8);
        lines.removeIf(l -> l.startsWith("#") || l.isBlank());
        String[] lonHead = lines.get(0).split(";");
        double[] lons = new double[lonHead.length - 1], lats = new double[lines.size() - 1];
        double[][] h = new double[lats.length][lons.length];
        for (int j = 0; j < lons.length; j++)
            lons[j] = Double.parseDouble(lonHead[j + 1]);
        for (int i = 0; i < lats.length; i++) {
            String[] v = lines.get(i + 1).split(";");
            lats[i] = Double.parseDouble(v[0]);
            for (int j = 0; j < lons.length; j++)
                h[i][j] = Double.parseDouble(v[j + 1]);
        }
        StringBuilder sb = new StringBuilder("{\"geoPoints\":[");
        for (int k = 0; k < n; k++) {
            double t = (double) k / (n - 1), lat = la1 + t * (la2 - la1), lon = lo1 + t * (lo2 - lo1);
            sb.append(k > 0 ? "," : "").append(String.format(Locale.ROOT, "{\"latitude\":%.6f,\"longitude\":%.6f,\"elevation\":%.1f}",
                    lat, lon, bilinear(lats, lons, h, lat, lon)));
        }
        reply(ex, 200, "application/json; charset=utf-8", sb.append("],\"numPoints\":").append(n).append('}').toString());
    }

    /** Bilinear interpolation on the grid (rows and columns in any order; outside the grid the edge is used). */
    private static double bilinear(double[] lats, double[] lons, double[][] h, double lat, double lon) {
        double[] fi = cell(lats, lat), fj = cell(lons, lon);
        int i = (int) fi[0], j = (int) fj[0];
        double u = fi[1], w = fj[1];
        return (1 - u) * ((1 - w) * h[i][j] + w * h[i][j + 1]) + u * ((1 - w) * h[i + 1][j] + w * h[i + 1][j + 1]);
    }

    /** Index of the grid cell holding x and the fraction of the way to the next grid line. */
    private static double[] cell(double[] axis, double x) {
        for (int i = 0; i < axis.length - 2; i++)
            if ((x - axis[i]) * (x - axis[i + 1]) <= 0)
                return new double[] {i, (x - axis[i]) / (axis[i + 1] - axis[i])};
        int last = axis.length - 2;
        double f = (x - axis[last]) / (axis[last + 1] - axis[last]);
        boolean beforeFirst = (x - axis[0]) * (axis[1] - axis[0]) < 0;
        return beforeFirst ? new double[] {0, 0} : new double[] {last, Math.max(0, Math.min(1, f))};
    }

    // ---- helpers ----

    private boolean isDataFile(String name) {
        Path p = dir.resolve(name).normalize();
        return !name.isEmpty() && p.startsWith(dir.normalize()) && Files.isRegularFile(p);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null)
            for (String kv : raw.split("&")) {
                int e = kv.indexOf('=');
                if (e > 0)
                    q.put(kv.substring(0, e), URLDecoder.decode(kv.substring(e + 1).replace("+", "%2B"), StandardCharsets.UTF_8));
            }
        return q;
    }

    private static void reply(HttpExchange ex, int status, String type, String text) throws IOException {
        reply(ex, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0)
            ex.getResponseBody().write(body);
    }
}
