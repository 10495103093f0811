// Stand-in for the B4X CVMap custom view: a plain renderer without tiles. It draws the shapes, centre,
// zoom, grid and scale of the map it is given on a Canvas (Web Mercator, 256 px tiles) and raises
// Ready, and from the mouse MapClicked, ShapesClicked, CenterLatLngClicked, CenterLatLngChanged (drag), MenuClicked,
// ScaleClicked; ZoomLevelChanged when the zoom changes.
package b4j.udxlog_win;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.LabelWrapper;
import javafx.application.Platform;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.image.Image;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;

public class cvmap extends B4AClass.ImplB4AClass {
    public B4XViewWrapper _mbase;
    private Object callback;
    private String event;
    private comaputilities._tmap map = comaputilities._initmap(comaputilities._initlatlng(51, 13), 8, 0, false, true,
            false, false, false, false, false, true, false, true, new List(), true, false, null);
    private byte offlineModeMulti = 4;
    private Canvas canvas;
    private double pressX, pressY, lastX, lastY;
    private boolean dragged;

    public String _initialize(BA _ba, Object callback, String eventName) {
        ba = new FxBA("b4j.udxlog_win", "b4j.udxlog_win.cvmap", this);
        ba.loadHtSubs(getClass());
        this.callback = callback;
        this.event = eventName.toLowerCase();
        return "";
    }

    public String _designercreateview(Object base, LabelWrapper lbl, Map props) {
        Pane p = (Pane) base;
        _mbase = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), p);
        canvas = new Canvas();
        canvas.widthProperty().bind(p.widthProperty());
        canvas.heightProperty().bind(p.heightProperty());
        canvas.widthProperty().addListener((o, a, b) -> _draw());
        canvas.heightProperty().addListener((o, a, b) -> _draw());
        p.getChildren().add(canvas);
        canvas.setOnMousePressed(e -> {
            pressX = lastX = e.getX();
            pressY = lastY = e.getY();
            dragged = false;
        });
        canvas.setOnMouseDragged(this::drag);
        canvas.setOnMouseReleased(this::release);
        Platform.runLater(() -> raise("ready"));
        return "";
    }

    private void raise(String sub, Object... args) {
        BA t = BA.targetBA(callback);
        if (t != null && t.subExists(event + "_" + sub))
            t.raiseEvent(this, event + "_" + sub, args);
    }

    // ---- settings (a changed display flag shows at once) ----

    public String _setmap(comaputilities._tmap m) {
        map = m;
        return "";
    }

    public String _setcenterlatlng(comaputilities._tmaplatlng c) {
        map.fCenter = c;
        return "";
    }

    public int _getzoomlevel() {
        return map.fZoom;
    }

    /** Sets the zoom (0..19); a change raises ZoomLevelChanged(newZoom). */
    public String _setzoomlevel(int z) {
        int old = map.fZoom;
        map.fZoom = Math.max(0, Math.min(19, z));
        if (map.fZoom != old)
            raise("zoomlevelchanged", map.fZoom);
        return "";
    }

    public String _setcompassdirection(double d) {
        map.fCompassDirection = d;
        return "";
    }

    public boolean _getofflinemode() {
        return map.fOfflineMode;
    }

    public String _setofflinemode(boolean b) {
        map.fOfflineMode = b;
        return "";
    }

    public byte _getofflinemode_multi() {
        return offlineModeMulti;
    }

    public String _setofflinemode_multi(byte b) {
        offlineModeMulti = b;
        return "";
    }

    public boolean _getshowgrid() {
        return map.fShowGrid;
    }

    public String _setshowgrid(boolean b) {
        map.fShowGrid = b;
        return _draw();
    }

    public boolean _getshowcenter() {
        return map.fShowCenter;
    }

    public String _setshowcenter(boolean b) {
        map.fShowCenter = b;
        return _draw();
    }

    public boolean _getshowcenterlatlng() {
        return map.fShowCenterLatLng;
    }

    public String _setshowcenterlatlng(boolean b) {
        map.fShowCenterLatLng = b;
        return _draw();
    }

    public boolean _getshowzoom() {
        return map.fShowZoom;
    }

    public String _setshowzoom(boolean b) {
        map.fShowZoom = b;
        return _draw();
    }

    public boolean _getshowscale() {
        return map.fShowScale;
    }

    public String _setshowscale(boolean b) {
        map.fShowScale = b;
        return _draw();
    }

    /** This stand-in keeps no tiles, so there is no offline store to empty. */
    public String _emptydb() {
        Common.LogImpl("cvmap", "offline store: no tiles kept", 0);
        return "";
    }

    /** Moves the image shapes whose data equals the given data to the point and redraws. */
    public String _moveto(comaputilities._tmaplatlng p, Object data) {
        for (comaputilities.mapshape s : shapes())
            if (s.image != null && String.valueOf(s.image.fData).equals(String.valueOf(data)))
                s.image.fLatLng = p;
        return _draw();
    }

    // ---- projection ----

    private static double worldX(double lng, int z) {
        return (lng + 180) / 360 * 256 * Math.pow(2, z);
    }

    private static double worldY(double lat, int z) {
        double r = Math.toRadians(Math.max(-85.0511, Math.min(85.0511, lat)));
        return (1 - Math.log(Math.tan(r) + 1 / Math.cos(r)) / Math.PI) / 2 * 256 * Math.pow(2, z);
    }

    private static comaputilities._tmaptilenumberoffset tile(double w) {
        comaputilities._tmaptilenumberoffset t = new comaputilities._tmaptilenumberoffset();
        t.Initialize();
        t.fTileNumber = (int) Math.floor(w / 256);
        t.fOffset = w - t.fTileNumber * 256.0;
        return t;
    }

    public comaputilities._tmaptilenumberoffset _lattotiley(double lat, int zoom) {
        return tile(worldY(lat, zoom));
    }

    public comaputilities._tmaptilenumberoffset _lngtotilex(double lng, int zoom) {
        return tile(worldX(lng, zoom));
    }

    private double sx(double lng) {
        return worldX(lng, map.fZoom) - worldX(map.fCenter.fLng, map.fZoom) + canvas.getWidth() / 2;
    }

    private double sy(double lat) {
        return worldY(lat, map.fZoom) - worldY(map.fCenter.fLat, map.fZoom) + canvas.getHeight() / 2;
    }

    private comaputilities._tmaplatlng toLatLng(double x, double y) {
        double n = 256 * Math.pow(2, map.fZoom);
        double wx = x - canvas.getWidth() / 2 + worldX(map.fCenter.fLng, map.fZoom);
        double wy = y - canvas.getHeight() / 2 + worldY(map.fCenter.fLat, map.fZoom);
        return comaputilities._initlatlng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / n)))),
                wx / n * 360 - 180);
    }

    private double metersPerPixel() {
        return 156543.03392 * Math.cos(Math.toRadians(map.fCenter.fLat)) / Math.pow(2, map.fZoom);
    }

    private java.util.List<comaputilities.mapshape> shapes() {
        java.util.List<comaputilities.mapshape> r = new java.util.ArrayList<>();
        if (map.fShapes != null && map.fShapes.IsInitialized())
            for (Object o : map.fShapes.getObject())
                if (o instanceof comaputilities.mapshape)
                    r.add((comaputilities.mapshape) o);
        return r;
    }

    // ---- drawing ----

    public String _draw() {
        if (canvas == null || map == null || map.fCenter == null)
            return "";
        double w = canvas.getWidth(), h = canvas.getHeight();
        GraphicsContext g = canvas.getGraphicsContext2D();
        g.setFill(Color.rgb(232, 238, 240));
        g.fillRect(0, 0, w, h);
        g.setLineDashes();
        if (map.fShowGrid) {
            g.setStroke(Color.rgb(190, 200, 205));
            g.setLineWidth(1);
            double ox = ((-sx(-180)) % 256 + 256) % 256, oy = ((-sy(85.0511)) % 256 + 256) % 256;
            for (double x = -ox; x < w; x += 256)
                g.strokeLine(x, 0, x, h);
            for (double y = -oy; y < h; y += 256)
                g.strokeLine(0, y, w, y);
        }
        if (map.fShowShapes) {
            for (comaputilities.mapshape s : shapes()) {
                if (s.line != null) {
                    g.setStroke(B4XViewWrapper.XUI.toColor(s.line.fColor));
                    g.setLineWidth(Math.max(1, s.line.fWidth));
                    g.strokeLine(sx(s.line.fFrom.fLng), sy(s.line.fFrom.fLat), sx(s.line.fTo.fLng), sy(s.line.fTo.fLat));
                }
            }
            for (comaputilities.mapshape s : shapes()) {
                if (s.image != null) {
                    double x = sx(s.image.fLatLng.fLng), y = sy(s.image.fLatLng.fLat);
                    if (s.image.fBitmap instanceof Image) {
                        Image im = (Image) s.image.fBitmap;
                        g.drawImage(im, x - im.getWidth() / 2, y - im.getHeight());
                    }
                    g.setFill(Color.DARKRED);
                    g.fillOval(x - 3, y - 3, 6, 6);
                }
            }
        }
        g.setFill(Color.BLACK);
        g.setStroke(Color.BLACK);
        g.setLineWidth(1);
        if (map.fShowCenter) {
            g.strokeLine(w / 2 - 10, h / 2, w / 2 + 10, h / 2);
            g.strokeLine(w / 2, h / 2 - 10, w / 2, h / 2 + 10);
        }
        if (map.fShowCenterLatLng)
            g.fillText(String.format(java.util.Locale.ROOT, "%.5f, %.5f", map.fCenter.fLat, map.fCenter.fLng), 8, 18);
        if (map.fShowZoom)
            g.fillText("Zoom: " + map.fZoom, 8, 36);
        if (map.fShowScale) {
            g.strokeLine(8, h - 12, 108, h - 12);
            g.fillText(Math.round(metersPerPixel() * 100) + " m", 8, h - 16);
        }
        if (map.fShowMenu)
            g.fillText("\u2261", w - 20, 20);
        return "";
    }

    // ---- touch ----

    private void drag(MouseEvent e) {
        if (Math.abs(e.getX() - pressX) + Math.abs(e.getY() - pressY) > 4)
            dragged = true;
        if (dragged && map.fAllowMove) {
            map.fCenter = toLatLng(canvas.getWidth() / 2 - (e.getX() - lastX), canvas.getHeight() / 2 - (e.getY() - lastY));
            _draw();
        }
        lastX = e.getX();
        lastY = e.getY();
    }

    private void release(MouseEvent e) {
        double x = e.getX(), y = e.getY(), w = canvas.getWidth(), h = canvas.getHeight();
        if (dragged) {
            if (map.fAllowMove)
                raise("centerlatlngchanged", map.fCenter);
        } else if (map.fShowMenu && x > w - 30 && y < 30) {
            raise("menuclicked");
        } else if (map.fShowCenterLatLng && x < 160 && y < 24) {
            raise("centerlatlngclicked", map.fCenter);
        } else if (map.fShowScale && x < 120 && y > h - 30) {
            raise("scaleclicked", metersPerPixel() * 256);
        } else {
            comaputilities._tmaplatlng p = toLatLng(x, y);
            List hit = new List();
            hit.Initialize();
            for (comaputilities.mapshape s : shapes())
                if (hits(s, x, y))
                    hit.Add(s);
            if (hit.getSize() > 0)
                raise("shapesclicked", p, hit);
            else
                raise("mapclicked", p);
        }
    }

    private boolean hits(comaputilities.mapshape s, double x, double y) {
        if (s.image != null) {
            double px = sx(s.image.fLatLng.fLng), py = sy(s.image.fLatLng.fLat);
            double iw = 8, ih = 8;
            if (s.image.fBitmap instanceof Image) {
                iw = Math.max(iw, ((Image) s.image.fBitmap).getWidth() / 2);
                ih = Math.max(ih, ((Image) s.image.fBitmap).getHeight());
            }
            return Math.abs(x - px) <= iw && y <= py + 6 && y >= py - ih;
        }
        double x1 = sx(s.line.fFrom.fLng), y1 = sy(s.line.fFrom.fLat), x2 = sx(s.line.fTo.fLng), y2 = sy(s.line.fTo.fLat);
        double dx = x2 - x1, dy = y2 - y1, lenSq = dx * dx + dy * dy;
        double t = lenSq == 0 ? 0 : Math.max(0, Math.min(1, ((x - x1) * dx + (y - y1) * dy) / lenSq));
        return Math.hypot(x - (x1 + t * dx), y - (y1 + t * dy)) <= Math.max(5, s.line.fWidth);
    }
}
