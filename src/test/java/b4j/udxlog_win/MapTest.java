/*
 * Drives the map page that main holds as main._page_osm_karte, through its public methods and
 * through mouse and scroll events fired at a Canvas, the first child of the map's base pane. Each
 * test first calls showMap, which starts the app, shows the page on the FX thread and waits until
 * the canvas has a width, since event positions depend on it. The page is shared by every test.
 * The settings test therefore writes the defaults back to the key-value store and to the map view
 * at its end. The other tests start with _zeichne_karte_line or _loesche_karte to put the map in a
 * known state.
 */
package b4j.udxlog_win;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.Map;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.canvas.Canvas;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.image.WritableImage;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.ScrollEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;

/** Map page (osm_karte on the cvmap stand-in): the line with its zoom and pins, the reset, the dialogs. */
class MapTest {
    /**
     * Always the page object main holds, so the helpers below act on the page on screen and not on
     * pages a test creates itself.
     */
    static final osm_karte k() {
        return main._page_osm_karte;
    }

    /** The record loc_service hands to _zeichne_karte_line: about 60 km from Dresden to the north-west. */
    static Map line() {
        // Its midpoint is lat (51.05 + 51.45) / 2 = 51.25 and lon (13.74 + 12.9) / 2 = 13.32, the
        // centre the first test expects after drawing it.
        return Common.createMap(new Object[] {"LatVon", 51.05, "LonVon", 13.74, "LatZum", 51.45, "LonZum", 12.9,
                "NameLine", "Home nach DM/SX-001, 60km", "NameVon", "Ich", "NameZum", "DM/SX-001", "Band", "2m"});
    }

    static Canvas canvas() {
        // Index 0 of the base pane's children is taken as the drawing canvas; the cast throws
        // ClassCastException if anything else comes first.
        return (Canvas) ((Pane) k()._fcvmap._mbase.getObject()).getChildren().get(0);
    }

    /** A mouse press and release at x, y of the map canvas (what the stand-in turns into its events). */
    static void click(double x, double y) {
        // Press and release hit the same point, with primaryButtonDown true only on the press and
        // stillSincePress true on both, so the map sees a click and not a drag; click count is 1
        // each time, so a double click is two calls in quick succession.
        for (javafx.event.EventType<MouseEvent> t : java.util.List.of(MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED))
            canvas().fireEvent(new MouseEvent(t, x, y, x, y, MouseButton.PRIMARY, 1, false, false, false, false,
                    t == MouseEvent.MOUSE_PRESSED, false, false, false, false, true, null));
    }

    static void showMap() throws Exception {
        App.start();
        Fx.run(() -> b4xpages._showpage("OSM Karte"));
        // Before layout the canvas width is 0, so clicks at width / 2 or width - 10 would land in
        // the wrong place.
        Fx.until("map laid out", () -> canvas().getWidth() > 0);
    }

    @Test
    void lineWithZoomPinsAndShapeInfoOnClick() throws Exception {
        showMap();
        Fx.run(() -> {
            // Four shapes are expected in this order: the line, whose data is the NameLine text,
            // the image PointX, then one image per end named by NameVon and NameZum.
            k()._zeichne_karte_line(line());
            assertEquals(10, k()._fcvmap._getzoomlevel());
            assertEquals(51.25, k()._fmap.fCenter.fLat, 1e-9);
            assertEquals(13.32, k()._fmap.fCenter.fLng, 1e-9);
            StringBuilder sb = new StringBuilder();
            // Each shape is a B4X object, so its type and data are read by calling its
            // getShape_Type and getShape_Data subs through CallSubNew, joined as type:data; for
            // each shape.
            for (Object s : k()._fmap.fShapes.getObject())
                sb.append(Common.CallSubNew(k().ba, s, "getShape_Type")).append(':')
                        .append(Common.CallSubNew(k().ba, s, "getShape_Data")).append(';');
            assertEquals("line:Home nach DM/SX-001, 60km;image:PointX;image:Ich;image:DM/SX-001;", sb.toString());
            // the red line is on the canvas
            WritableImage im = canvas().snapshot(null, null);
            // Counts pixels whose ARGB value equals XUI.Color_Red exactly; blended edge pixels do
            // not count, so only a lower bound of 500 is checked.
            int red = 0;
            for (int y = 0; y < im.getHeight(); y++)
                for (int x = 0; x < im.getWidth(); x++)
                    red += im.getPixelReader().getArgb(x, y) == B4XViewWrapper.XUI.Color_Red ? 1 : 0;
            assertTrue(red > 500, "red pixels: " + red);
            // a click on the line (mid-way, the map's centre) shows its text
            click(canvas().getWidth() / 2, canvas().getHeight() / 2);
            // Checked in the same Fx.run as the click, so the click must open the dialog before
            // returning.
            assertEquals(1, B4XViewWrapper.XUI.openDialogs.size());
            assertEquals("Home nach DM/SX-001, 60km\n", B4XViewWrapper.XUI.openDialogs.get(0).getContentText());
            // Closed so the dialog does not stay in XUI.openDialogs for the next test.
            B4XViewWrapper.XUI.openDialogs.get(0).close();
        });
    }

    @Test
    void doubleClickZoomsInWheelZoomsAndResetActsOnlyAfterALineOrDoubleClick() throws Exception {
        showMap();
        Fx.run(() -> {
            // Drawn first so the reset has something to undo: zoom 10 back to 9, centre to
            // 51.0/13.0, no shapes.
            k()._zeichne_karte_line(line());
            k()._loesche_karte();
            assertEquals(9, k()._fcvmap._getzoomlevel());
            assertEquals(51.0, k()._fmap.fCenter.fLat);
            assertEquals(13.0, k()._fmap.fCenter.fLng);
            assertEquals(0, k()._fmap.fShapes.getSize());
            // double click away from the centre: one level in, centred there
            click(100, 100);
            click(102, 101);
            assertEquals(10, k()._fcvmap._getzoomlevel());
            assertTrue(k()._fmap.fCenter.fLat > 51.0 && k()._fmap.fCenter.fLng < 13.0);
            // After a double-click zoom the reset does act and brings zoom back to 9.
            k()._loesche_karte();
            assertEquals(9, k()._fcvmap._getzoomlevel());
            // the wheel zooms out (negative delta) and in, but a wheel zoom alone is not reset
            canvas().fireEvent(scroll(-40));
            canvas().fireEvent(scroll(-40));
            canvas().fireEvent(scroll(40));
        });
        Fx.until("wheel zoom", () -> k()._fcvmap._getzoomlevel() == 8);
        Fx.run(() -> {
            k()._loesche_karte();
            // After a wheel zoom alone, _loesche_karte leaves zoom 8 as it is.
            assertEquals(8, k()._fcvmap._getzoomlevel());
            // a single click is no double click once the timer has run out
            click(100, 100);
        });
        // 800 ms between the clicks is beyond the double-click window, so the second click is a
        // single one and zoom stays 8.
        Thread.sleep(800);
        Fx.run(() -> {
            click(100, 100);
            assertEquals(8, k()._fcvmap._getzoomlevel());
        });
    }

    static ScrollEvent scroll(double dy) {
        // JavaFX argument order: event and screen point (200, 200), no modifiers, not direct, no
        // inertia, deltaX 0, deltaY dy, totalDeltaX 0, totalDeltaY dy, no text units, touch count
        // 0.
        return new ScrollEvent(ScrollEvent.SCROLL, 200, 200, 200, 200, false, false, false, false, false, false, 0, dy,
                0, dy, ScrollEvent.HorizontalTextScrollUnits.NONE, 0, ScrollEvent.VerticalTextScrollUnits.NONE, 0, 0, null);
    }

    /** The editor in the open dialog beside the label with that title. */
    @SuppressWarnings("unchecked")
    static <T extends Node> T editor(String title) {
        // The first GridPane under the page root, depth first; the dialog puts each label and its
        // editor in the same row, the editor in column 1.
        GridPane g = find((Parent) k()._root.getObject(), GridPane.class);
        // For the label whose text equals title exactly, returns the first child in column 1 with
        // the same row index; the cast to T is unchecked, so a wrong type only fails where the
        // caller uses it.
        for (Node n : g.getChildren())
            if (n instanceof Label && ((Label) n).getText().equals(title))
                for (Node e : g.getChildren())
                    if (GridPane.getColumnIndex(e) == 1 && GridPane.getRowIndex(e).equals(GridPane.getRowIndex(n)))
                        return (T) e;
        // Reached when no label has that title or no column-1 node shares its row.
        throw new AssertionError("no editor " + title);
    }

    static <T> T find(Parent p, Class<T> c) {
        // Depth first in child order; the first match wins, and null means none in this subtree.
        for (Node n : p.getChildrenUnmodifiable()) {
            if (c.isInstance(n))
                return c.cast(n);
            // A ScrollPane's content is not among its getChildrenUnmodifiable, so the content is
            // tested and searched in its place.
            if (n instanceof javafx.scene.control.ScrollPane)
                n = ((javafx.scene.control.ScrollPane) n).getContent();
            T t = c.isInstance(n) ? c.cast(n) : n instanceof Parent ? find((Parent) n, c) : null;
            if (t != null)
                return t;
        }
        return null;
    }

    @Test
    void settingsMenuSavesThroughKvsAndTheNextStartReadsThemBackAndGoToLatLng() throws Exception {
        showMap();
        Fx.run(() -> {
            double w = canvas().getWidth();
            // 10 px in from the top-right corner opens the settings dialog.
            click(w - 10, 10);
            assertEquals(1, b4xdialog.openDialogs.size());
            ((CheckBox) editor("Gitter")).setSelected(true);
            ((CheckBox) editor("Mitte Lat/Lng")).setSelected(true);
            ((CheckBox) editor("Maßstab")).setSelected(true);
            ((CheckBox) editor("Zoom")).setSelected(false);
            // The choice starts on mode 4; picking "2 …" is later stored as OfflineMode_Multi=2.
            assertEquals("4 online und offline speichern", ((ComboBox<?>) editor("Kartenmodus")).getValue());
            ((ComboBox<String>) editor("Kartenmodus")).setValue("2 offline, sonst online");
            ((TextField) editor("Kachelserver")).setText("TestTiles");
            // A positive close saves, but the store is written later, so the test waits until
            // ShowGrid reads "1".
            b4xdialog.openDialogs.get(0)._close(B4XViewWrapper.XUI.DialogResponse_Positive);
        });
        Fx.until("saved", () -> "1".equals(main._setuppage._kvs._osm_key.Get("ShowGrid")));
        Fx.run(() -> {
            assertEquals("TestTiles", main._ftilteserver);
            Map saved = servicemodul._readsetupmapencoded("OSM");
            // Decoded, with quotes stripped: Gitter gives ShowGrid=1, Mitte Lat/Lng gives
            // fShowCenterLatLng=1 while ShowCenter stays 0, Zoom unchecked gives fShowZoom=0,
            // Maßstab gives fShowScale=1.
            assertEquals("{ShowGrid=1, ShowCenter=0, fShowCenterLatLng=1, fShowZoom=0, fShowScale=1, OfflineMode_Multi=2}",
                    saved.getObject().toString().replace("\"", ""));
            // the next start: a map page made as main makes it reads the stored values
            osm_karte next = new osm_karte();
            // A fresh osm_karte, added under its own page name as at the next start, must take the
            // stored values when created.
            next._initialize(main.ba);
            b4xpages._addpageandcreate("OSM Karte MapTest", next);
            assertTrue(next._fmap.fShowGrid && next._fmap.fShowCenterLatLng && next._fmap.fShowScale);
            assertFalse(next._fmap.fShowZoom || next._fmap.fShowCenter);
            assertEquals(2, next._fcvmap._getofflinemode_multi());
            // the centre's lat/lng is now shown: a click on it opens "go to" (latlng.json)
            click(20, 12);
            assertEquals(1, b4xdialog.openDialogs.size());
            ((TextField) editor("Lat")).setText("50.5");
            ((TextField) editor("Lng")).setText("x");
            b4xdialog.openDialogs.get(0)._close(B4XViewWrapper.XUI.DialogResponse_Positive);
            assertEquals(1, b4xdialog.openDialogs.size(), "a wrong number keeps the dialog open");
            ((TextField) editor("Lng")).setText("12.25");
            b4xdialog.openDialogs.get(0)._close(B4XViewWrapper.XUI.DialogResponse_Positive);
        });
        // Exact equality holds because the typed text parses to the same doubles as these
        // literals.
        Fx.until("moved", () -> k()._fmap.fCenter.fLat == 50.5 && k()._fmap.fCenter.fLng == 12.25);
        Fx.run(() -> {
            // Writes the settings back to the values the other tests expect, and sets them on the
            // live map view and main._ftilteserver too, since the page and main are shared.
            main._setuppage._kvs._savesetupmap("OSM", Common.createMap(new Object[] {"ShowGrid", 0, "ShowCenter", 0,
                    "fShowCenterLatLng", 0, "fShowZoom", 1, "fShowScale", 0, "OfflineMode_Multi", 4}));
            k()._fcvmap._setshowgrid(false);
            k()._fcvmap._setshowcenterlatlng(false);
            k()._fcvmap._setshowscale(false);
            k()._fcvmap._setshowzoom(true);
            k()._fcvmap._setofflinemode_multi((byte) 4);
            main._ftilteserver = "OpenStreetMap";
        });
    }
}
