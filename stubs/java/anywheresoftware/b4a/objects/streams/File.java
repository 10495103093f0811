// Stand-in for the B4X File object: folders, files, text/list/map files and the stream, reader and writer
// wrappers. File.DirAssets reads the classpath resources under Files/.
package anywheresoftware.b4a.objects.streams;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Properties;
import java.util.Set;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;

/**
 * Turns dir/name pairs into java.io.File paths, except for the AssetsDir marker. That marker reads
 * classpath resources under Files/, trying the name as given and then lowercased. It throws
 * IllegalArgumentException for any write, Delete, MakeDir or Copy target, and for OpenInput's
 * non-asset branch when given that marker. All text helpers decode and encode UTF-8 through
 * OpenInput and OpenOutput. ReadMap and WriteMap send the Properties entries through an ordered
 * map, so the file order is kept both ways.
 */
public class File {
    private static final String ASSETS = "AssetsDir";

    public static String getDirAssets() {
        return ASSETS;
    }

    public static String getDirTemp() {
        return System.getProperty("java.io.tmpdir");
    }

    /** <user.home>/<appName>, created when missing. */
    public static String DirData(String appName) {
        java.io.File f = new java.io.File(System.getProperty("user.home"), appName);
        f.mkdirs();
        return f.getPath();
    }

    private static java.io.File file(String dir, String name) {
        if (ASSETS.equals(dir))
            throw new IllegalArgumentException("File.DirAssets is read-only: " + name);
        return new java.io.File(dir, name);
    }

    private static java.net.URL asset(String name) {
        ClassLoader cl = File.class.getClassLoader();
        java.net.URL u = cl.getResource("Files/" + name);
        return u != null ? u : cl.getResource("Files/" + name.toLowerCase());
    }

    public static String Combine(String dir, String name) {
        return new java.io.File(dir, name).getPath();
    }

    public static boolean Exists(String dir, String name) {
        return ASSETS.equals(dir) ? asset(name) != null : new java.io.File(dir, name).exists();
    }

    public static boolean Delete(String dir, String name) {
        return file(dir, name).delete();
    }

    /** Creates the folder (and its parents) and returns its path. */
    public static String MakeDir(String parent, String name) {
        java.io.File f = file(parent, name);
        f.mkdirs();
        return f.getPath();
    }

    public static String GetName(String path) {
        return new java.io.File(path).getName();
    }

    public static String GetFileParent(String path) {
        String p = new java.io.File(path).getParent();
        return p == null ? "" : p;
    }

    public static InputStreamWrapper OpenInput(String dir, String name) throws IOException {
        InputStream in;
        if (ASSETS.equals(dir)) {
            java.net.URL u = asset(name);
            if (u == null)
                throw new FileNotFoundException("Asset not found: " + name);
            in = u.openStream();
        } else {
            in = new java.io.FileInputStream(file(dir, name));
        }
        InputStreamWrapper w = new InputStreamWrapper();
        w.setObject(in);
        return w;
    }

    public static OutputStreamWrapper OpenOutput(String dir, String name, boolean append) throws IOException {
        OutputStreamWrapper w = new OutputStreamWrapper();
        w.setObject(new FileOutputStream(file(dir, name), append));
        return w;
    }

    private static BufferedReader reader(String dir, String name) throws IOException {
        return new BufferedReader(new InputStreamReader(OpenInput(dir, name).getObject(), StandardCharsets.UTF_8));
    }

    private static Writer writer(String dir, String name) throws IOException {
        return new BufferedWriter(new OutputStreamWriter(OpenOutput(dir, name, false).getObject(),
                StandardCharsets.UTF_8));
    }

    public static String ReadString(String dir, String name) throws IOException {
        try (InputStream in = OpenInput(dir, name).getObject()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public static void WriteString(String dir, String name, String text) throws IOException {
        try (Writer w = writer(dir, name)) {
            w.write(text);
        }
    }

    /** The file's lines. */
    public static List ReadList(String dir, String name) throws IOException {
        try (BufferedReader r = reader(dir, name)) {
            return readLines(r);
        }
    }

    static List readLines(BufferedReader r) throws IOException {
        List l = new List();
        l.Initialize();
        for (String line; (line = r.readLine()) != null;)
            l.Add(line);
        return l;
    }

    /** A properties file (UTF-8) as a Map of Strings, in the file's order. */
    public static Map ReadMap(String dir, String name) throws IOException {
        Map m = new Map();
        m.Initialize();
        Properties p = new Properties() {
            private static final long serialVersionUID = 1L;

            @Override
            public synchronized Object put(Object k, Object v) {
                return m.Put(k, v);
            }
        };
        try (Reader r = reader(dir, name)) {
            p.load(r);
        }
        return m;
    }

    /** Writes the map as a properties file (UTF-8); keys and values as their B4X text, in map order. */
    public static void WriteMap(String dir, String name, Map map) throws IOException {
        LinkedHashMap<Object, Object> ordered = new LinkedHashMap<>();
        for (java.util.Map.Entry<Object, Object> e : map.getObject().entrySet())
            ordered.put(BA.ObjectToString(e.getKey()), BA.ObjectToString(e.getValue()));
        Properties p = new Properties() {
            private static final long serialVersionUID = 1L;

            @Override
            public Set<java.util.Map.Entry<Object, Object>> entrySet() {
                return Collections.unmodifiableSet(ordered.entrySet());
            }
        };
        try (Writer w = writer(dir, name)) {
            p.store(w, null);
        }
    }

    public static void Copy(String dirSrc, String nameSrc, String dirDst, String nameDst) throws IOException {
        try (InputStream in = OpenInput(dirSrc, nameSrc).getObject()) {
            Files.copy(in, file(dirDst, nameDst).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** Copies the input into the output; the input is closed at the end. */
    public static void Copy2(InputStream in, OutputStream out) throws IOException {
        try (InputStream i = in) {
            i.transferTo(out);
        }
        out.flush();
    }

    public static class InputStreamWrapper extends AbsObjectWrapper<InputStream> {
        public void Close() throws IOException {
            getObject().close();
        }
    }

    public static class OutputStreamWrapper extends AbsObjectWrapper<OutputStream> {
        public void Close() throws IOException {
            getObject().close();
        }
    }

    public static class TextReaderWrapper extends AbsObjectWrapper<BufferedReader> {
        public void Initialize(InputStream in) {
            setObject(new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)));
        }

        /** The next line, or null at the end. */
        public String ReadLine() throws IOException {
            return getObject().readLine();
        }

        public void Close() throws IOException {
            getObject().close();
        }
    }

    public static class TextWriterWrapper extends AbsObjectWrapper<BufferedWriter> {
        public void Initialize(OutputStream out) {
            setObject(new BufferedWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8)));
        }

        public void WriteLine(String text) throws IOException {
            getObject().write(text + "\n");
        }

        /** Each item as one line. */
        public void WriteList(List list) throws IOException {
            for (Object o : list.getObject())
                WriteLine(BA.ObjectToString(o));
        }

        public void Close() throws IOException {
            getObject().close();
        }
    }
}
