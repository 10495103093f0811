// Stand-in for the B4X HttpUtils2 library's HttpUtils2Service module: sends the jobs' requests and raises JobDone.
package b4j.udxlog_win;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4j.objects.FxBA;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;

public class httputils2service {
    public static BA ba = new FxBA("b4j.udxlog_win", "b4j.udxlog_win.httputils2service", null);
    private static HttpClient _hc;

    static {
        ba.loadHtSubs(httputils2service.class);
    }

    public static Class<?> getObject() {
        return httputils2service.class;
    }

    public static String _process_globals() {
        return "";
    }

    /** With the system property http.standin set, the scheme, host and port of the link are replaced by it. */
    static String _requesturl(String link) {
        // The library sends to the link as given; only this stub rewrites it from this property.
        String standin = System.getProperty("http.standin", "");
        if (!standin.isEmpty()) {
            int s = link.indexOf("://");
            int p = s < 0 ? 0 : s + 3;
            while (p < link.length() && "/?#".indexOf(link.charAt(p)) < 0)
                p++;
            link = standin.replaceAll("/+$", "") + link.substring(s < 0 ? 0 : p);
        }
        // encode only what URI refuses (spaces, quotes, non-ASCII, a % that starts no escape)
        StringBuilder sb = new StringBuilder();
        byte[] b = link.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < b.length; i++) {
            int c = b[i] & 0xff;
            boolean escape = c == '%' && i + 2 < b.length && isHex(b[i + 1]) && isHex(b[i + 2]);
            if (escape || c > 32 && c < 127 && "\"<>\\^`{|}[]%".indexOf(c) < 0)
                sb.append((char) c);
            else
                sb.append('%').append(String.format("%02X", c));
        }
        return sb.toString();
    }

    private static boolean isHex(byte c) {
        return Character.digit(c, 16) >= 0;
    }

    /** Sends the job's request on a worker thread; JobDone is raised on the target on the FX thread. */
    static void _submitjob(httpjob job, httpjob.Request r) {
        HttpRequest request;
        try {
            if (_hc == null)
                _hc = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1)
                        .followRedirects(HttpClient.Redirect.NORMAL).connectTimeout(Duration.ofSeconds(30)).build();
            byte[] payload = r.parts != null || r.files != null ? httpjob.multipart(r) : r.payload;
            HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(_requesturl(r.url)))
                    .timeout(Duration.ofMillis(Math.max(1, r.timeout)));
            for (Map.Entry<String, String> h : r.headers.entrySet())
                b.header(h.getKey(), h.getValue());
            if (r.contentType != null && payload != null)
                b.header("Content-Type", r.contentType);
            request = b.method(r.method, payload == null ? HttpRequest.BodyPublishers.noBody()
                    : HttpRequest.BodyPublishers.ofByteArray(payload)).build();
        } catch (Exception e) {
            _complete(job, r, false, new byte[0], e.toString());
            return;
        }
        Common.LogImpl("1httputils", r.method + " " + request.uri(), 0);
        _hc.sendAsync(request, HttpResponse.BodyHandlers.ofByteArray()).whenComplete((resp, err) -> {
            if (err != null) {
                Throwable t = err.getCause() != null ? err.getCause() : err;
                _complete(job, r, false, new byte[0], t.toString());
            } else {
                boolean ok = resp.statusCode() / 100 == 2;
                String body = new String(resp.body(), StandardCharsets.UTF_8);
                _complete(job, r, ok, resp.body(), ok ? "" : "HTTP " + resp.statusCode() + (body.isBlank() ? "" : ": " + body));
            }
        });
    }

    private static void _complete(httpjob job, httpjob.Request r, boolean ok, byte[] body, String error) {
        javafx.application.Platform.runLater(() -> {
            if (job._req != r)
                return; // the job was initialised again meanwhile
            job._success = ok;
            job._body = body;
            job._errormessage = error;
            BA.targetBA(job._target).raiseEvent(job, "jobdone", job);
        });
    }
}
