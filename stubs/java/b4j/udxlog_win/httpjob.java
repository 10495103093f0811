// Stand-in for the B4X HttpUtils2 library's HttpJob class: one HTTP request whose JobDone event reaches the target.
package b4j.udxlog_win;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.FxBA;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;

public class httpjob extends B4AClass.ImplB4AClass {
    public String _jobname = "";
    public boolean _success;
    public String _errormessage = "";
    public Object _target;
    public Object _tag;
    Request _req;
    byte[] _body = new byte[0];
    private boolean _scheduled;

    /** A file part of a multipart request. */
    public static class _multipartfiledata {
        public String Dir = "", FileName = "", KeyName = "", ContentType = "";
        private boolean initialized;

        public void Initialize() {
            initialized = true;
            Dir = FileName = KeyName = ContentType = "";
        }

        public boolean IsInitialized() {
            return initialized;
        }
    }

    /** The request of a job (what `GetRequest` returns); read when the request is sent. */
    public static class Request {
        String method = "GET", url = "", contentType;
        int timeout = 30000;
        final LinkedHashMap<String, String> headers = new LinkedHashMap<>();
        byte[] payload;
        Map parts;
        List files;

        public void setTimeout(int ms) {
            timeout = ms;
        }

        public void SetContentType(String type) {
            contentType = type;
        }

        public void SetHeader(String name, String value) {
            headers.put(name, value);
        }
    }

    public String _initialize(BA _ba, String _name, Object _target) throws Exception {
        ba = new FxBA("b4j.udxlog_win", "b4j.udxlog_win.httpjob", this);
        ba.loadHtSubs(getClass());
        _jobname = _name;
        this._target = _target;
        _req = new Request();
        _success = false;
        _errormessage = "";
        _body = new byte[0];
        return "";
    }

    /** Sets the request; it is sent once the current event has finished (a later call replaces it). */
    private void _send(String method, String url) {
        _req.method = method;
        _req.url = url;
        if (!_scheduled) {
            _scheduled = true;
            javafx.application.Platform.runLater(() -> {
                _scheduled = false;
                httputils2service._submitjob(this, _req);
            });
        }
    }

    public String _download(String _link) {
        // Headers, content type and timeout set earlier stay on the request here; the library's
        // Download starts a fresh request, so GetRequest is called after it.
        _req.payload = null;
        _req.parts = null;
        _send("GET", _link);
        return "";
    }

    public String _poststring(String _link, String _text) {
        _req.payload = _text.getBytes(StandardCharsets.UTF_8);
        _req.parts = null;
        if (_req.contentType == null)
            _req.contentType = "application/x-www-form-urlencoded";
        _send("POST", _link);
        return "";
    }

    public String _postmultipart(String _link, Map _namevalues, List _files) {
        _req.payload = null;
        _req.parts = _namevalues;
        _req.files = _files;
        _send("POST", _link);
        return "";
    }

    /** Builds the multipart/form-data body (called when the request is sent) and sets its content type. */
    static byte[] multipart(Request r) throws Exception {
        String boundary = "---------------------------" + Long.toHexString(System.nanoTime());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int n = r.parts == null || !r.parts.IsInitialized() ? 0 : r.parts.getSize();
        for (int i = 0; i < n; i++)
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + BA.ObjectToString(r.parts.GetKeyAt(i))
                    + "\"\r\n\r\n" + BA.ObjectToString(r.parts.GetValueAt(i)) + "\r\n").getBytes(StandardCharsets.UTF_8));
        int m = r.files == null || !r.files.IsInitialized() ? 0 : r.files.getSize();
        for (int i = 0; i < m; i++) {
            _multipartfiledata fd = (_multipartfiledata) r.files.Get(i);
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fd.KeyName + "\"; filename=\""
                    + fd.FileName + "\"\r\nContent-Type: " + fd.ContentType + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            try (InputStream in = File.OpenInput(fd.Dir, fd.FileName).getObject()) {
                in.transferTo(out);
            }
            out.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        r.contentType = "multipart/form-data; boundary=" + boundary;
        return out.toByteArray();
    }

    public Request _getrequest() {
        return _req;
    }

    public String _getstring() {
        return new String(_body, StandardCharsets.UTF_8);
    }

    public File.InputStreamWrapper _getinputstream() {
        return (File.InputStreamWrapper) AbsObjectWrapper.ConvertToWrapper(new File.InputStreamWrapper(),
                new ByteArrayInputStream(_body));
    }

    public String _release() {
        _body = new byte[0];
        return "";
    }
}
