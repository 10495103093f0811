// Stand-in for the B4X Xml2Map class: an XML document as a tree of B4X Maps (element name -> Map of the
// children, or its text when it has neither children nor attributes; repeated elements -> List;
// attributes under "Attributes"; the text of an element with children or attributes under "Text").
package b4j.udxlog_win;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.FxBA;

public class xml2map extends B4AClass.ImplB4AClass {
    public String _initialize(BA _ba) {
        ba = new FxBA("b4j.udxlog_win", "b4j.udxlog_win.xml2map", this);
        ba.loadHtSubs(getClass());
        return "";
    }

    /** Parses the stream (and closes it). */
    public Map _parse2(File.InputStreamWrapper in) throws Exception {
        Element root;
        try (InputStream s = in.getObject()) {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            root = f.newDocumentBuilder().parse(s).getDocumentElement();
        }
        Map m = new Map();
        m.Initialize();
        m.Put(name(root), value(root));
        return m;
    }

    private static String name(Node n) {
        return n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
    }

    @SuppressWarnings("unchecked")
    private static Object value(Element e) {
        Map m = new Map();
        m.Initialize();
        NamedNodeMap attrs = e.getAttributes();
        Map a = new Map();
        a.Initialize();
        for (int i = 0; i < attrs.getLength(); i++) {
            Node at = attrs.item(i);
            if (!at.getNodeName().startsWith("xmlns"))
                a.Put(name(at), at.getNodeValue());
        }
        if (a.getSize() > 0)
            m.Put("Attributes", a.getObject());
        StringBuilder text = new StringBuilder();
        for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (c.getNodeType() == Node.TEXT_NODE || c.getNodeType() == Node.CDATA_SECTION_NODE) {
                text.append(c.getNodeValue());
            } else if (c.getNodeType() == Node.ELEMENT_NODE) {
                String k = name(c);
                Object v = value((Element) c);
                Object old = m.Get(k);
                if (old == null) {
                    m.Put(k, v);
                } else if (old instanceof java.util.List) {
                    ((java.util.List<Object>) old).add(v);
                } else {
                    List l = new List();
                    l.Initialize();
                    l.Add(old);
                    l.Add(v);
                    m.Put(k, l.getObject());
                }
            }
        }
        String t = text.toString().trim();
        if (m.getSize() == 0)
            return t;
        if (t.length() > 0)
            m.Put("Text", t);
        return m.getObject();
    }
}
