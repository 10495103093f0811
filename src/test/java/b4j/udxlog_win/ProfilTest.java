package b4j.udxlog_win;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.objects.SQL;
import javafx.scene.canvas.Canvas;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;

/** Profile page (streckenprofil): heights from the stand-in, the Elevation.db cache, the chart, the touch. */
class ProfilTest {
    static streckenprofil p() {
        return main._page_streckenprofil;
    }

    /** Sets the route as loc_service does, shows the page and draws the profile. */
    static void draw(double latVon, double lonVon, double latZum, double lonZum, int winkel) throws Exception {
        // All on the FX thread; the page is shown first so it has its views, then route, length 60
        // and bearing are set before drawing.
        Fx.run(() -> {
            b4xpages._showpage("StreckenProfil");
            p()._vlatd = latVon;
            p()._vlond = lonVon;
            p()._zlatd = latZum;
            p()._zlond = lonZum;
            p()._strecke = 60;
            p()._winkel = winkel;
            p()._zeichneprofil();
        });
    }

    static String rows(double latVon, double lonVon) throws Exception {
        SQL s = new SQL();
        // A separate connection to the same file, closed in finally so it does not keep the
        // database open.
        s.InitializeSQLite(starter._pfad_service, "Elevation.db", false);
        try {
            // The coordinates are inserted as Java prints doubles, e.g. 51.05 becomes '51.05', and
            // compared as text; the count comes back as a string such as "1".
            return s.ExecQuerySingleResult("SELECT count(*) FROM Elevation WHERE LatVon = '" + latVon + "' AND LonVon = '" + lonVon + "'");
        } finally {
            s.Close();
        }
    }

    static Object field(String name) throws Exception {
        // getDeclaredField finds only fields declared on xchart itself; setAccessible allows
        // reading a private one.
        java.lang.reflect.Field f = xchart.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(p()._xchart1);
    }

    static Map point(int i) {
        Map m = new Map();
        // _resultlist holds raw Map.MyMap objects; wrapping one gives access to Get.
        m.setObject((Map.MyMap) p()._resultlist.Get(i));
        return m;
    }

    @Test
    void profileFromStandinThenFromCacheAndATouchMovesTheMapMarker() throws Exception {
        String standin = App.standin();
        App.start();
        // The line is drawn first so the map has the PointX marker that the chart touch moves.
        Fx.run(() -> main._page_osm_karte._zeichne_karte_line(MapTest.line()));
        // Bearing 305 is 180 or more, so the profile starts at the far end: point 0 has latitude
        // 51.45, not 51.05.
        draw(51.05, 13.74, 51.45, 12.9, 305);
        Fx.until("chart", () -> !p()._lbl_chart.getVisible());
        Fx.run(() -> {
            assertEquals("1", rows(51.05, 13.74));
            assertEquals(300, p()._resultlist.getSize());
            // a bearing of 180 and more draws from the far end
            assertEquals(51.45, (Double) point(0).Get("latitude"), 1e-9);
            assertEquals("zum QTH", field("yName"));
            assertEquals(300, ((java.util.List<?>) field("xs")).size());
            assertTrue(((Pane) p()._xchart1._mbase.getObject()).isVisible());
            // press and drag on the chart: the map's marker goes to that point of the profile
            Canvas c = (Canvas) ((Pane) p()._xchart1._mbase.getObject()).getChildren().get(0);
            // The plot spans the canvas minus 60 px on each side, so a quarter of its width is a
            // quarter along the profile: point 0.25 × 300 = 75, whose latitude and longitude the
            // marker must take.
            double x = 60 + (c.getWidth() - 120) * 0.25;
            c.fireEvent(new MouseEvent(MouseEvent.MOUSE_PRESSED, x, 100, x, 100, MouseButton.PRIMARY, 1, false, false,
                    false, false, true, false, false, false, false, true, null));
            c.fireEvent(new MouseEvent(MouseEvent.MOUSE_DRAGGED, x, 120, x, 120, MouseButton.PRIMARY, 1, false, false,
                    false, false, true, false, false, false, false, true, null));
            // Shape index 1 is the PointX image added with the line.
            comaputilities.mapshape marker = (comaputilities.mapshape) main._page_osm_karte._fmap.fShapes.Get(1);
            assertEquals("PointX", marker.image.fData);
            Map m = point(75);
            assertEquals((Double) m.Get("latitude"), marker.image.fLatLng.fLat, 1e-9);
            assertEquals((Double) m.Get("longitude"), marker.image.fLatLng.fLng, 1e-9);
        });
        // from the cache: no server now; exactly 180 also draws from the far end, with the axis names to match
        System.setProperty("http.standin", "http://127.0.0.1:9");
        try {
            draw(51.05, 13.74, 51.45, 12.9, 180);
            Fx.until("chart", () -> !p()._lbl_chart.getVisible());
            Fx.run(() -> {
                assertEquals(300, p()._resultlist.getSize());
                assertEquals(51.45, (Double) point(0).Get("latitude"), 1e-9);
                assertEquals("zum QTH", field("yName"));
                assertEquals("Eigener Standort", field("yName2"));
                assertEquals("1", rows(51.05, 13.74));
            });
            // Bearing 90 is below 180, so point 0 is the near end, 51.05, and the first axis name
            // changes.
            draw(51.05, 13.74, 51.45, 12.9, 90);
            Fx.until("chart", () -> !p()._lbl_chart.getVisible());
            Fx.run(() -> {
                assertEquals(51.05, (Double) point(0).Get("latitude"), 1e-9);
                assertEquals("Eigener Standort", field("yName"));
            });
        } finally {
            System.setProperty("http.standin", standin);
        }
    }

    @Test
    void aFailedFetchSaysSoOnTheLabelCachesNothingAndIsFetchedAgainNextTime() throws Exception {
        String standin = App.standin();
        App.start();
        System.setProperty("http.standin", "http://127.0.0.1:9");
        try {
            // Coordinates no other test uses, so no cache row exists and a fetch is needed.
            draw(50.15, 11.35, 50.35, 11.65, 45);
            Fx.until("error", () -> p()._lbl_chart.getText().equals("Fehler beim anfordern der Daten"));
        } finally {
            System.setProperty("http.standin", standin);
        }
        Fx.run(() -> {
            assertTrue(p()._lbl_chart.getVisible());
            assertFalse(((Pane) p()._xchart1._mbase.getObject()).isVisible());
            // The failed fetch stored no row, so the next draw, with the property restored,
            // fetches and stores one.
            assertEquals("0", rows(50.15, 11.35));
        });
        draw(50.15, 11.35, 50.35, 11.65, 45);
        Fx.until("chart", () -> !p()._lbl_chart.getVisible());
        Fx.run(() -> assertEquals("1", rows(50.15, 11.35)));
    }
}
