// Stand-in for the B4X map library's MapUtilities module (used with the CVMap custom view): the map
// types, their factory subs and the shape objects that a cvmap draws.
package b4j.udxlog_win;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4j.objects.FxBA;

public class comaputilities {
    public static BA ba = new FxBA("b4j.udxlog_win", "b4j.udxlog_win.comaputilities", null);

    static {
        ba.loadHtSubs(comaputilities.class);
    }

    public static Class<?> getObject() {
        return comaputilities.class;
    }

    public static String _process_globals() {
        return "";
    }

    public static class _tmaplatlng {
        public boolean IsInitialized;
        public double fLat;
        public double fLng;

        public void Initialize() {
            IsInitialized = true;
            fLat = 0;
            fLng = 0;
        }

        @Override
        public String toString() {
            return "[fLat=" + fLat + ", fLng=" + fLng + "]";
        }
    }

    /** A tile number and the pixel offset of the point inside that 256 px tile. */
    public static class _tmaptilenumberoffset {
        public boolean IsInitialized;
        public int fTileNumber;
        public double fOffset;

        public void Initialize() {
            IsInitialized = true;
            fTileNumber = 0;
            fOffset = 0;
        }

        @Override
        public String toString() {
            return "[fTileNumber=" + fTileNumber + ", fOffset=" + fOffset + "]";
        }
    }

    public static class _tmapgps {
        public boolean IsInitialized;
        public _tmaplatlng fLatLng;
        public int fAccuracy;

        public void Initialize() {
            IsInitialized = true;
            fLatLng = new _tmaplatlng();
            fAccuracy = 0;
        }
    }

    /** What a cvmap shows: centre, zoom, display flags and shapes. */
    public static class _tmap {
        public boolean IsInitialized;
        public _tmaplatlng fCenter;
        public int fZoom;
        public double fCompassDirection;
        public boolean fShowGrid, fShowZoom, fShowCenter, fShowCenterLatLng, fShowScale, fOfflineMode, fShowCompass,
                fAllowMove, fAllowRotate, fShowMenu, fShowShapes, fShowGPS;
        public List fShapes;
        public _tmapgps fGPS;

        public void Initialize() {
            IsInitialized = true;
            fCenter = new _tmaplatlng();
            fZoom = 0;
            fCompassDirection = 0;
            fShowGrid = fShowZoom = fShowCenter = fShowCenterLatLng = fShowScale = fOfflineMode = fShowCompass = false;
            fAllowMove = fAllowRotate = fShowMenu = fShowShapes = fShowGPS = false;
            fShapes = new List();
            fGPS = new _tmapgps();
        }
    }

    public static class _tshapeline {
        public boolean IsInitialized;
        public _tmaplatlng fFrom, fTo;
        public int fColor;
        public double fWidth;
        public Object fData;

        public void Initialize() {
            IsInitialized = true;
        }
    }

    public static class _tshapeimage {
        public boolean IsInitialized;
        public _tmaplatlng fLatLng;
        /** The javafx Image (unwrapped from the B4XBitmap). */
        public Object fBitmap;
        public double fAngle;
        public Object fData;

        public void Initialize() {
            IsInitialized = true;
        }
    }

    /** A shape on a map; answers getShape_Type ("line" / "image") and getShape_Data by CallSub. */
    public static class mapshape extends B4AClass.ImplB4AClass {
        public cvmap map;
        public _tshapeline line;
        public _tshapeimage image;

        mapshape(cvmap map, _tshapeline line, _tshapeimage image) {
            this.map = map;
            this.line = line;
            this.image = image;
            ba = new FxBA("b4j.udxlog_win", "b4j.udxlog_win.comaputilities.mapshape", this);
            ba.loadHtSubs(mapshape.class);
        }

        public String _getshape_type() {
            return line != null ? "line" : "image";
        }

        public Object _getshape_data() {
            return line != null ? line.fData : image.fData;
        }
    }

    public static _tmaplatlng _initlatlng(double lat, double lng) {
        _tmaplatlng r = new _tmaplatlng();
        r.Initialize();
        r.fLat = lat;
        r.fLng = lng;
        return r;
    }

    public static _tmapgps _initgps(_tmaplatlng latlng, int accuracy) {
        _tmapgps r = new _tmapgps();
        r.Initialize();
        r.fLatLng = latlng;
        r.fAccuracy = accuracy;
        return r;
    }

    public static _tmap _initmap(_tmaplatlng center, int zoom, double compassDirection, boolean showGrid,
            boolean showZoom, boolean showCenter, boolean showCenterLatLng, boolean showScale, boolean offlineMode,
            boolean showCompass, boolean allowMove, boolean allowRotate, boolean showMenu, List shapes,
            boolean showShapes, boolean showGPS, _tmapgps gps) {
        _tmap m = new _tmap();
        m.Initialize();
        m.fCenter = center;
        m.fZoom = zoom;
        m.fCompassDirection = compassDirection;
        m.fShowGrid = showGrid;
        m.fShowZoom = showZoom;
        m.fShowCenter = showCenter;
        m.fShowCenterLatLng = showCenterLatLng;
        m.fShowScale = showScale;
        m.fOfflineMode = offlineMode;
        m.fShowCompass = showCompass;
        m.fAllowMove = allowMove;
        m.fAllowRotate = allowRotate;
        m.fShowMenu = showMenu;
        m.fShapes = shapes;
        m.fShowShapes = showShapes;
        m.fShowGPS = showGPS;
        m.fGPS = gps;
        return m;
    }

    public static _tshapeline _initshapeline(_tmaplatlng from, _tmaplatlng to, int color, double width, Object data) {
        _tshapeline r = new _tshapeline();
        r.Initialize();
        r.fFrom = from;
        r.fTo = to;
        r.fColor = color;
        r.fWidth = width;
        r.fData = data;
        return r;
    }

    public static _tshapeimage _initshapeimage(_tmaplatlng latlng, Object bitmap, double angle, Object data) {
        _tshapeimage r = new _tshapeimage();
        r.Initialize();
        r.fLatLng = latlng;
        r.fBitmap = bitmap instanceof anywheresoftware.b4a.ObjectWrapper
                ? ((anywheresoftware.b4a.ObjectWrapper<?>) bitmap).getObject() : bitmap;
        r.fAngle = angle;
        r.fData = data;
        return r;
    }

    public static Object _instanceshapeline(cvmap map, _tshapeline line) {
        return new mapshape(map, line, null);
    }

    public static Object _instanceshapeimage(cvmap map, _tshapeimage image) {
        return new mapshape(map, null, image);
    }
}
