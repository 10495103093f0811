// Stand-in for the B4J JSON library: JSONParser (objects become Map.MyMap, arrays java.util.List, integral
// numbers Integer or Long, others Double) and the nested JSONGenerator.
package anywheresoftware.b4j.objects.collections;

import java.util.ArrayList;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.ObjectWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;

public class JSONParser {
    private String text;
    private int pos;

    public void Initialize(String text) {
        this.text = text;
        pos = 0;
    }

    public Map NextObject() {
        Object o = value();
        if (!(o instanceof Map.MyMap))
            throw error("JSON object expected");
        Map m = new Map();
        m.setObject((Map.MyMap) o);
        return m;
    }

    @SuppressWarnings("unchecked")
    public List NextArray() {
        Object o = value();
        if (!(o instanceof java.util.List))
            throw error("JSON array expected");
        List l = new List();
        l.setObject((java.util.List<Object>) o);
        return l;
    }

    private RuntimeException error(String message) {
        return new RuntimeException(message + " at position " + pos);
    }

    private char next() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos)))
            pos++;
        if (pos >= text.length())
            throw error("Unexpected end of JSON");
        return text.charAt(pos);
    }

    private void expect(char c) {
        if (next() != c)
            throw error("'" + c + "' expected");
        pos++;
    }

    private Object value() {
        char c = next();
        if (c == '{') {
            pos++;
            Map.MyMap m = new Map.MyMap();
            if (next() == '}') {
                pos++;
                return m;
            }
            do {
                String key = string();
                expect(':');
                m.put(key, value());
            } while (comma('}'));
            return m;
        }
        if (c == '[') {
            pos++;
            ArrayList<Object> l = new ArrayList<>();
            if (next() == ']') {
                pos++;
                return l;
            }
            do
                l.add(value());
            while (comma(']'));
            return l;
        }
        if (c == '"')
            return string();
        if (text.startsWith("true", pos)) {
            pos += 4;
            return true;
        }
        if (text.startsWith("false", pos)) {
            pos += 5;
            return false;
        }
        if (text.startsWith("null", pos)) {
            pos += 4;
            return null;
        }
        return number();
    }

    private boolean comma(char close) {
        char c = next();
        pos++;
        if (c == ',')
            return true;
        if (c != close)
            throw error("',' or '" + close + "' expected");
        return false;
    }

    private String string() {
        expect('"');
        StringBuilder sb = new StringBuilder();
        while (true) {
            if (pos >= text.length())
                throw error("Unterminated string");
            char c = text.charAt(pos++);
            if (c == '"')
                return sb.toString();
            if (c != '\\') {
                sb.append(c);
                continue;
            }
            char e = text.charAt(pos++);
            switch (e) {
                case 'n': sb.append('\n'); break;
                case 't': sb.append('\t'); break;
                case 'r': sb.append('\r'); break;
                case 'b': sb.append('\b'); break;
                case 'f': sb.append('\f'); break;
                case 'u':
                    sb.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16));
                    pos += 4;
                    break;
                default: sb.append(e);
            }
        }
    }

    private Object number() {
        int start = pos;
        while (pos < text.length() && "+-0123456789.eE".indexOf(text.charAt(pos)) >= 0)
            pos++;
        String s = text.substring(start, pos);
        if (s.isEmpty())
            throw error("Unexpected character '" + text.charAt(pos) + "'");
        if (s.matches("-?\\d+")) {
            long l = Long.parseLong(s);
            return l == (int) l ? (Object) (int) l : (Object) l;
        }
        return Double.parseDouble(s);
    }

    /** Writes a B4X Map or List (with nested maps, lists, strings, numbers, booleans, null) as JSON. */
    public static class JSONGenerator {
        private Object root;

        public void Initialize(Map map) {
            root = map.getObject();
        }

        public void Initialize2(List list) {
            root = list.getObject();
        }

        public String ToString() {
            StringBuilder sb = new StringBuilder();
            write(sb, root);
            return sb.toString();
        }

        private static void write(StringBuilder sb, Object o) {
            if (o instanceof ObjectWrapper)
                o = ((ObjectWrapper<?>) o).getObject();
            if (o == null) {
                sb.append("null");
            } else if (o instanceof java.util.Map) {
                sb.append('{');
                String sep = "";
                for (java.util.Map.Entry<?, ?> e : ((java.util.Map<?, ?>) o).entrySet()) {
                    sb.append(sep);
                    quote(sb, BA.ObjectToString(e.getKey()));
                    sb.append(':');
                    write(sb, e.getValue());
                    sep = ",";
                }
                sb.append('}');
            } else if (o instanceof Iterable || o instanceof Object[]) {
                Iterable<?> items = o instanceof Object[] ? java.util.Arrays.asList((Object[]) o) : (Iterable<?>) o;
                sb.append('[');
                String sep = "";
                for (Object item : items) {
                    sb.append(sep);
                    write(sb, item);
                    sep = ",";
                }
                sb.append(']');
            } else if (o instanceof Number || o instanceof Boolean) {
                sb.append(BA.ObjectToString(o));
            } else {
                quote(sb, BA.ObjectToString(o));
            }
        }

        private static void quote(StringBuilder sb, String s) {
            sb.append('"');
            for (char c : s.toCharArray()) {
                switch (c) {
                    case '"': sb.append("\\\""); break;
                    case '\\': sb.append("\\\\"); break;
                    case '\n': sb.append("\\n"); break;
                    case '\r': sb.append("\\r"); break;
                    case '\t': sb.append("\\t"); break;
                    default:
                        if (c < 0x20)
                            sb.append(String.format("\\u%04x", (int) c));
                        else
                            sb.append(c);
                }
            }
            sb.append('"');
        }
    }
}
