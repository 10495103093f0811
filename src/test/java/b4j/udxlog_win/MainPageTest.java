/*
 * Drives the main page through its own handlers, mostly by setting field texts and waiting for
 * labels and lists to follow. The service module's reference, distance and locator functions are
 * also called directly. Test rows go into BergePos.db under starter._pfad_service, and test
 * entries go into the shared starter._liste_gma and call maps. Map and profile ticks are cleared
 * before a test ends, and GMA list entries are removed in a finally block.
 */
package b4j.udxlog_win;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.objects.SQL;

/** The main page through its own handlers, and the reference and position rules they rest on. */
class MainPageTest {

    private static b4xmainpage page() throws Exception {
        App.standin();
        App.start();
        return Fx.on(b4xpages::_mainpage);
    }

    /** A row of BergePos.db in the form get_gma_refs writes it. */
    private static void berg(String ref, String lat, String lon, String cmt, String loc) throws Exception {
        SQL s = new SQL();
        s.InitializeSQLite(starter._pfad_service, "BergePos.db", true);
        s.ExecNonQuery("CREATE TABLE IF NOT EXISTS Berge (id INTEGER PRIMARY KEY, Berg TEXT, Lat TEXT, Lon TEXT, Cmt TEXT, Loc Text, Ele Text)");
        s.ExecNonQuery2("INSERT INTO Berge (Berg, Lat, Lon, Cmt, Loc, Ele) VALUES (?,?,?,?,?,'0')",
                Common.ArrayToList(new Object[] {ref, lat, lon, cmt, loc}));
        s.Close();
    }

    /**
     * loc_service._getdist reads positions from the keys lat and lon.
     */
    private static Map latlon(double lat, double lon) {
        return Common.createMap(new Object[] {"lat", lat, "lon", lon});
    }

    @Test
    void typingCompletesListsAndAPickedSuggestionFillsTheField() throws Exception {
        b4xmainpage p = page();
        Fx.run(() -> {
            berg("DM/ZZ-901", "50.1", "10.1", "Zzgipfel", "JO50BC");
            // The first text sets the field. The second adds a space, which completes the part
            // after the ';' to its prefix group: dm becomes DM/, and DM/BW-001; stays as it is.
            p._lbl_vomberg.setText("DM/BW-001;dm");
            p._lbl_vomberg.setText("DM/BW-001;dm ");
            assertEquals("DM/BW-001;DM/", p._lbl_vomberg.getText());
            // Text that is not a prefix is searched in reference names, and the list shows itself
            // with ref and name.
            p._lbl_vomberg.setText("DM/BW-001;wildsp");
            assertTrue(p._lv_berge.getVisible());
            assertEquals("OE/TI-001 Wildspitze", p._lv_berge.getItems().Get(0));
            // Picking a suggestion replaces only the last part with the reference, drops the name
            // and hides the list.
            p._lv_berge.setSelectedIndex(0);
        });
        Fx.until("picked", () -> p._lbl_vomberg.getText().equals("DM/BW-001;OE/TI-001") && !p._lv_berge.getVisible());
        // not in the list: the count of BergePos.db rows, then the rows themselves
        Fx.run(() -> {
            // Zzgipf matches only the row added to BergePos.db, so the list first offers a count
            // line. Picking that line loads the row as a second item in the form ref; cmt.
            p._lbl_zumberg.setText("Zzgipf");
            assertEquals("-> weitere 1 von GMA?", p._lv_berge.getItems().Get(0));
            p._lv_berge.setSelectedIndex(0);
        });
        Fx.until("GMA rows", () -> p._lv_berge.getItems().getSize() == 2);
        Fx.run(() -> {
            assertEquals("DM/ZZ-901; Zzgipfel", p._lv_berge.getItems().Get(1));
            p._lv_berge.setSelectedIndex(1);
        });
        Fx.until("picked GMA row", () -> p._lbl_zumberg.getText().equals("DM/ZZ-901"));
        Fx.until("its name", () -> p._lbl_zumname.getText().equals("DM/ZZ-901: Zzgipfel"));
    }

    @Test
    void twoReferencesShowNamesDistanceAndTheReferenceInfo() throws Exception {
        b4xmainpage p = page();
        Fx.run(() -> {
            p._lbl_vomberg.setText("DM/BW-001");
            p._lbl_zumberg.setText("OE/TI-001");
        });
        // Names show as ref: name, and the distance shows as kilometres with one decimal, then the
        // bearing in whole degrees.
        Fx.until("names and distance", () -> p._lbl_vomname.getText().equals("DM/BW-001: Feldberg")
                && p._lbl_zumname.getText().equals("OE/TI-001: Wildspitze") && p._lbl_dist.getText().equals("242.2km, 116°"));
        // The info box of the target reference holds cmt and loc lines. It is closed by its text
        // so any other open box stays.
        Fx.run(p::_mnu_refinfo_action);
        Fx.until("reference info", () -> B4XViewWrapper.XUI.openDialogs.stream()
                .anyMatch(a -> a.getContentText().contains("cmt: Wildspitze\nloc: JN56KV")));
        Fx.run(() -> B4XViewWrapper.XUI.openDialogs.stream().filter(a -> a.getContentText().contains("Wildspitze"))
                .findFirst().get().close());
    }

    @Test
    void locatorChangeShowsDistanceAndDrivesMapAndProfile() throws Exception {
        b4xmainpage p = page();
        Fx.run(() -> {
            // The flag is cleared first so that the assertion below proves ticking the map sets
            // it.
            main._page_osm_karte._varwaszumloeschen = false;
            p._lbl_zumberg.setText("");
            p._lbl_vomberg.setText("JO62QM");
            p._lbl_locator_in.setText("JN58TC");
            assertEquals("507.1km, 195°", p._lbl_dist.getText());
            p._view_karte.setChecked(true);
            p._view_profil.setChecked(true);
            assertTrue(main._page_osm_karte._varwaszumloeschen);
            streckenprofil s = main._page_streckenprofil;
            // Each end point is the centre of its six-character square. For JO62QM the longitude
            // is 0 + 6·2 + 16·(5/60) + 2.5/60 = 13.375 and the latitude is 50 + 2 + 12·(2.5/60) +
            // 1.25/60 ≈ 52.5208.
            assertEquals(52.5208, s._vlatd, 1e-4);
            assertEquals(13.375, s._vlond, 1e-4);
            assertEquals(48.1042, s._zlatd, 1e-4);
            assertEquals(11.625, s._zlond, 1e-4);
            // The profile receives distance and bearing as numbers, not the label text.
            assertEquals(507.1, s._strecke);
            assertEquals(195, s._winkel);
            // 1000 km and more: the distance label groups its digits, the profile still gets the number
            p._lbl_locator_in.setText("IN80DK");
            assertEquals(1868.2, s._strecke);
            p._view_karte.setChecked(false);
            p._view_profil.setChecked(false);
        });
    }

    @Test
    void aRouteTypedOverADrawnOneDrawsItsOwnProfile() throws Exception {
        b4xmainpage p = page();
        streckenprofil s = main._page_streckenprofil;
        // This waits out any loading text first, so the hidden chart label below belongs to this
        // route.
        Fx.until("no draw loading", () -> !s._lbl_chart.getText().equals("Lade Daten...."));
        Fx.run(() -> {
            p._lbl_locator_in.setText("");
            p._lbl_vomberg.setText("DM/BW-001");
            p._lbl_zumberg.setText("OE/TI-001");
        });
        Fx.until("names", () -> p._lbl_zumname.getText().equals("OE/TI-001: Wildspitze") && !p._lbl_vomname.getText().equals(""));
        // the profile is drawn when the map is ticked too
        Fx.run(() -> {
            p._view_karte.setChecked(true);
            p._view_profil.setChecked(true);
        });
        try {
            // The chart label hides when drawing ends, and the target latitude marks this route.
            Fx.until("first profile", () -> !s._lbl_chart.getVisible() && Math.abs(s._zlatd - 46.8856) < 1e-4);
            Fx.run(() -> p._lbl_zumberg.setText("OE/TI-002"));
            // One Elevation row with the new target latitude shows that the second route's profile
            // data was stored.
            Fx.until("second profile", () -> !s._lbl_chart.getVisible() && "1".equals(elevationRowsTo(46.9669)));
        } finally {
            Fx.run(() -> {
                p._view_karte.setChecked(false);
                p._view_profil.setChecked(false);
            });
        }
    }

    /**
     * Counts Elevation rows whose LatZum text equals the latitude as Java prints it, so 46.9669
     * matches the text 46.9669.
     */
    private static String elevationRowsTo(double latZum) throws Exception {
        SQL s = new SQL();
        s.InitializeSQLite(starter._pfad_service, "Elevation.db", false);
        try {
            return s.ExecQuerySingleResult("SELECT count(*) FROM Elevation WHERE LatZum = '" + latZum + "'");
        } finally {
            s.Close();
        }
    }

    @Test
    void aCallShowsItsStoredInfoAndEnterStoresIt() throws Exception {
        b4xmainpage p = page();
        Fx.run(() -> p._txt_call.setText("DL9ZZM"));
        // An unknown call shows a dash for each of name, locator and QSL.
        Fx.until("no info", () -> p._lbl_callinfo.getText().equals("-; -; -"));
        Fx.run(() -> {
            // Running the label's action stores name and locator per call; the dash for QSL stores
            // nothing.
            p._lbl_callinfo.setText("Erika; JO62QM; -");
            p._lbl_callinfo_action();
            assertEquals("Erika", starter._callname.Get("DL9ZZM"));
            assertEquals("JO62QM", starter._callloc.Get("DL9ZZM"));
            assertFalse(starter._callqsl.ContainsKey("DL9ZZM"));
            p._txt_call.setText("");
            assertEquals("", p._lbl_callinfo.getText());
            // A /P suffix still finds the info stored for the bare call.
            p._txt_call.setText("DL9ZZM/P");
        });
        Fx.until("stored info", () -> p._lbl_callinfo.getText().equals("Erika; JO62QM; -"));
    }

    @Test
    void referenceCompletionFollowsThePrefixGroups() throws Exception {
        page();
        // Each pair holds the typed text and the expected completion; the function gets the text
        // with and without a trailing space. Country prefixes end with /, and eu, bbn, dlff and
        // tpsx end with -. A full prefix such as f/ab gains -, and unknown text like xq comes back
        // with its space.
        String[][] c = {{"f", "F/"}, {"dm", "DM/"}, {"e7", "E7/"}, {"9a", "9A/"}, {"kla", "KLA/"}, {"hb9", "HB9/"},
                {"w4a", "W4A/"}, {"eu", "EU-"}, {"bbn", "BBN-"}, {"dlff", "DLFF-"}, {"tpsx", "TPSX-"}, {"f/ab", "F/AB-"},
                {"g/hab", "G/HAB-"}, {"dm/bw", "DM/BW-"}, {"xq", "xq "}};
        Fx.run(() -> {
            for (String[] x : c)
                assertEquals(x[1], servicemodul._check_referenz(x[0], x[0] + " "), x[0]);
        });
    }

    @Test
    void distanceAndBearingInAllFourQuadrantsAndDueNorthAndSouth() throws Exception {
        b4xmainpage p = page();
        // The targets lie around the start 48/11, one per quadrant: 31°, 144°, 216°, 329°.
        // Distances are text, and whole kilometres have no decimal part.
        Object[][] c = {{52.0, 15.0, "529.1", "31"}, {44.0, 15.0, "542", "144"}, {44.0, 7.0, "542", "216"},
                {52.0, 7.0, "529.1", "329"},
                // due north and due south, where rounding put the ACos argument past 1 and -1
                {51.0, 11.0, "334", "0"}, {45.0, 11.0, "334", "180"}};
        Fx.run(() -> {
            for (Object[] x : c) {
                Map m = loc_service._getdist(latlon(48, 11), latlon((Double) x[0], (Double) x[1]));
                assertEquals(x[2], m.Get("E"));
                assertEquals(x[3], m.Get("R"), "bearing to " + x[0] + "/" + x[1]);
                assertEquals(x[2] + "km, " + x[3] + "°", p._lbl_dist.getText());
            }
            // a missing position: no values, the label cleared
            assertEquals(0, loc_service._getdist(new Map(), latlon(52, 15)).getSize());
            assertEquals("", p._lbl_dist.getText());
        });
    }

    @Test
    void locatorSearchGoesDatabaseThenGmaListThenLocator() throws Exception {
        page();
        Fx.run(() -> {
            // The same reference goes into BergePos.db and, with a different locator, into the GMA
            // list, so the lookup order shows.
            berg("DM/ZZ-902", "52.52", "13.37", "Zweiter", "JO62QM");
            starter._liste_gma.Put("DM/ZZ-902", "JN58TC");
            starter._liste_gma.Put("DM/ZZ-903", "JO40AA");
            try {
                Map a = loc_service._searchloc("DM/ZZ-902");
                // The database row wins: its locator and its text latitude come back, with
                // FoundInDB true.
                assertEquals("JO62QM", a.Get("loc"));
                assertEquals("52.52", a.Get("lat"));
                assertEquals(true, a.Get("FoundInDB"));
                // Only the part after the ';' is looked up. Found only in the GMA list, its
                // latitude is worked out from JO40AA as a number: 50 + 0 + 0 + 1.25/60 ≈ 50.0208.
                Map b = loc_service._searchloc("xx;DM/ZZ-903");
                assertEquals("JO40AA", b.Get("loc"));
                assertEquals(50.0208, (Double) b.Get("lat"), 1e-4);
                assertEquals(false, b.Get("FoundInDB"));
                // A locator comes back as typed, lower case kept, and an unknown reference gives
                // no loc key.
                assertEquals("jn49cl", loc_service._searchloc("jn49cl").Get("loc"));
                assertFalse(loc_service._searchloc("DM/ZZ-904").ContainsKey("loc"));
            } finally {
                // These entries are removed in finally because starter._liste_gma is shared by
                // every test.
                starter._liste_gma.Remove("DM/ZZ-902");
                starter._liste_gma.Remove("DM/ZZ-903");
            }
            // the fine locator continues the square of "norm"
            Map l = loc_service._latlon2loc(48.16, 11.61);
            // The fine locator is norm followed by two digits and two letters for the next finer
            // squares.
            assertEquals("JN58TD", l.Get("norm"));
            assertEquals("JN58TD38EJ", l.Get("fine"));
        });
    }
}
