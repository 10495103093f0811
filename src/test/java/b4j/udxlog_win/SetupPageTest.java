/*
 * Tests the setup page that main holds as main._setuppage: settings saved through its key-value
 * store, and jobs its buttons start, which write references to BergePos.db or call information to
 * QSL_Info.db. rows reads results directly from the SQLite files in starter._pfad_service over
 * JDBC, beside the program's own connections. job clears _lbl_setup_info, starts a job on the FX
 * thread and waits until the label has text and both progress dialogs of servicemodul are closed,
 * so each test reads only that job's result. The settings test puts back the page's old values and
 * removes any Setup keys it added, because later tests use the same page.
 */
package b4j.udxlog_win;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;

import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;

/** The setup page's settings and the reference-data and call-information jobs it starts. */
class SetupPageTest {
    private static setuppage page() {
        return main._setuppage;
    }

    /** Column 1 of each row the query gives (a plain JDBC connection next to the program's). */
    private static java.util.List<String> rows(String file, String sql, Object... args) throws Exception {
        java.util.List<String> out = new ArrayList<>();
        // One connection per call. args bind to placeholders 1, 2, … in order, and each row's
        // first column comes back as a string, or null if it is NULL.
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + starter._pfad_service + "/" + file);
                java.sql.PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++)
                ps.setObject(i + 1, args[i]);
            ResultSet r = ps.executeQuery();
            while (r.next())
                out.add(r.getString(1));
        }
        return out;
    }

    private static java.util.List<String> berge(String like) throws Exception {
        // In SQLite, || yields NULL if any part is NULL, so a row with a NULL Loc, Cmt or Ele
        // comes back as null; rows ending in "|" have an empty string there. LIKE ignores ASCII
        // case here.
        return rows("BergePos.db", "SELECT Berg || '|' || Loc || '|' || Cmt || '|' || Ele FROM Berge WHERE Berg LIKE ? ORDER BY Berg", like);
    }

    /** Runs a start of the page, checks the progress dialog it opened, waits for the result text. */
    private static String job(Fx.Run start, boolean dialogFromStart) throws Exception {
        Fx.run(() -> {
            // Cleared first so the previous job's text cannot satisfy the wait below.
            page()._lbl_setup_info.setText("");
            start.run();
            // Checked in the same FX run right after start returns, so the job must already have
            // opened the alt progress dialog; callers pass false where that is not checked.
            if (dialogFromStart)
                assertTrue(b4xdialog.openDialogs.contains(servicemodul._cld_progdiagalt));
        });
        // Finished means the result text is present and neither progress dialog is open.
        Fx.until("job result", () -> !page()._lbl_setup_info.getText().isEmpty()
                && !b4xdialog.openDialogs.contains(servicemodul._cld_progdiagalt)
                && !b4xdialog.openDialogs.contains(servicemodul._cld_progdiagspin));
        return Fx.on(() -> page()._lbl_setup_info.getText());
    }

    private static void type(String field, String value) throws Exception {
        // The public field is looked up by name on setuppage, so a misspelt name throws
        // NoSuchFieldException.
        Fx.run(() -> ((anywheresoftware.b4j.objects.TextInputControlWrapper<?>) setuppage.class.getField(field)
                .get(page())).setText(value));
    }

    @Test
    void settingsAreSavedEncryptedRestoredAndGiveTheLogFileName() throws Exception {
        App.start();
        String dir = Files.createTempDirectory("logpfad").toString();
        // Setup keys present before the test; the finally block deletes any others.
        java.util.List<String> before = rows("UD_UDX.db", "SELECT key FROM Setup");
        setuppage p = page();
        // Old values, read on the FX thread, are restored and saved again in finally.
        Object[] old = Fx.on(() -> new Object[] {p._varlogpfad, p._spinnersavemode._getselectedindex(),
                p._spn_dateiformat._getselectedindex(), p._lbl_dateinamein.getText(), p._cmb_callliste._getselectedindex()});
        try {
            Fx.run(() -> {
                p._setlogpfad(dir);
                p._spinnersavemode._setselectedindex(3);
                // The change handler is also called directly after setting the index, so what it
                // does on a real selection happens here too.
                p._spinnersavemode_selectedindexchanged(3, null);
                p._spn_dateiformat._setselectedindex(p._spn_dateiformat._indexof("UDXLog_dd_mm_yyyy"));
                p._box_setup_lat.setText("50.5");
                p._box_setup_lon.setText("7.25");
                p._cmb_callliste._setselectedindex(2);
                p._txt_eqsl_user_1.setText("DL1HOME");
                p._txt_eqsl_pw_1.setText("geheim1");
                p._btn_setup_save_click();
                // Save mode 3 with format UDXLog_dd_mm_yyyy shows dir, the separator, UDXLog_, a
                // two-digit day and month, a four-digit year and .db.
                assertTrue(p._lbl_setup_info.getText().matches(".*" + java.util.regex.Pattern.quote(dir + main._systrenner)
                        + "UDXLog_\\d\\d_\\d\\d_\\d{4}\\.db"), p._lbl_setup_info.getText());
                // Index 2 of the call-list choice is stored by its text, Auto.
                assertEquals("Auto", p._kvs._setupkey.Get("Setup_Pos_CallListe"));
                // the user's own name: ".db" is added
                p._spinnersavemode._setselectedindex(4);
                p._lbl_dateinamein.setText("Urlaub");
                // Mode 4 takes the label's text as the name and appends .db.
                assertEquals("Urlaub.db", servicemodul._gendateiname());
                // a new page (as on the next start) reads the stored settings back
                setuppage q = new setuppage();
                q._initialize(main.ba);
                b4xpages._addpageandcreate("Second Setup Page", q);
                assertEquals(dir, q._varlogpfad);
                assertEquals(3, q._spinnersavemode._getselectedindex());
                assertEquals("UDXLog_dd_mm_yyyy", q._spn_dateiformat._getselecteditem());
                assertEquals("50.5", q._box_setup_lat.getText());
                assertEquals("7.25", q._box_setup_lon.getText());
                assertEquals("Auto", q._cmb_callliste._getselecteditem());
                assertEquals("DL1HOME", q._txt_eqsl_user_1.getText());
                assertEquals("geheim1", q._txt_eqsl_pw_1.getText());
            });
            // stored encrypted: no value in plain text
            for (String v : rows("UD_UDX.db", "SELECT CAST(value AS TEXT) FROM Setup"))
                assertFalse(v != null && (v.contains("geheim1") || v.contains("DL1HOME")));
        } finally {
            Fx.run(() -> {
                // Restores the captured values, runs the handler and saves again with empty eQSL
                // fields.
                p._setlogpfad((String) old[0]);
                p._spinnersavemode._setselectedindex((int) old[1]);
                p._spinnersavemode_selectedindexchanged((int) old[1], null);
                p._spn_dateiformat._setselectedindex((int) old[2]);
                p._lbl_dateinamein.setText((String) old[3]);
                p._cmb_callliste._setselectedindex((int) old[4]);
                p._txt_eqsl_user_1.setText("");
                p._txt_eqsl_pw_1.setText("");
                p._btn_setup_save_click();
            });
            try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + starter._pfad_service + "/UD_UDX.db")) {
                for (String k : rows("UD_UDX.db", "SELECT key FROM Setup"))
                    if (!before.contains(k))
                        c.createStatement().executeUpdate("DELETE FROM Setup WHERE key = '" + k + "'");
            }
            // Reloads the in-memory Setup map so it matches the cleaned table.
            Fx.run(() -> p._kvs._setupkey = p._kvs._readsetupmap("Setup"));
        }
    }

    @Test
    void summitImportByReferenceOrPrefixUpsertsOnTheReference() throws Exception {
        App.standin();
        App.start();
        // The lower-case prefix dm/bw still finds all three DM/BW references.
        type("_txt_gpx_target", "dm/bw");
        assertEquals("Referenzen: 3 gespeichert.", job(() -> page()._btn_refs_download_click(), true));
        // Berg holds the reference followed by its other references, each joined with " ;"; then
        // Loc, Cmt and Ele.
        assertEquals(java.util.List.of("DM/BW-001 ;DLFF-0034 ;DA/BW-001|JN47AU|Feldberg|1493",
                "DM/BW-002 ;DA/BW-002|JN37WT|Belchen|1414", "DM/BW-003|JN47AT|Herzogenhorn|1415"), berge("DM/BW-%"));
        assertTrue(File.Exists(starter._liste_gma_pos, "gma_locator.txt"));
        // a row holding the reference is replaced, not doubled (UPPER(Berg) LIKE %REF%)
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + starter._pfad_service + "/BergePos.db")) {
            // The same reference in lower case with an extra alias, so it only matches through
            // UPPER(Berg) LIKE.
            c.createStatement().executeUpdate("UPDATE Berge SET Berg = 'dm/bw-002 ;alt', Cmt = 'x' WHERE Berg LIKE 'DM/BW-002%'");
        }
        type("_txt_gpx_target", "DM/BW-002");
        assertEquals("Referenzen: 1 gespeichert.", job(() -> page()._btn_refs_download_click(), true));
        // Importing DM/BW-002 alone replaces that row: the count stays 3 and the row is back to
        // what the first import stored.
        assertEquals(3, berge("DM/BW-%").size());
        assertEquals("DM/BW-002 ;DA/BW-002|JN37WT|Belchen|1414", berge("DM/BW-002%").get(0));
        // unknown reference: no data, the dialogs close
        type("_txt_gpx_target", "XX/ZZ-999");
        // An unknown reference gives the error text; job's wait confirms both dialogs closed.
        assertEquals("Referenzen: Fehler. Keine Daten erhalten.", job(() -> page()._btn_refs_download_click(), true));
    }

    @Test
    void cotaLighthouseAndMillImportsPerDxccAndArea() throws Exception {
        App.standin();
        App.start();
        type("_txt_dxcc", "oe");
        assertEquals("COTA: 3 gespeichert.", job(() -> page()._btn_cota_click(), true));
        // Run twice: the second run saves the same 3, and the table still has only 3 OE-00 rows.
        assertEquals("COTA: 3 gespeichert.", job(() -> page()._btn_cota_click(), true));
        assertEquals(java.util.List.of("OE-00021 ;OECA-SB001|JN67MT|Festung Hohensalzburg|"), berge("OE-00021%"));
        assertEquals(3, berge("OE-00%").size());
        type("_txt_dxcc", "PA");
        assertEquals("Leuchttürme: 2 gespeichert.", job(() -> page()._btn_lh_click(), true));
        assertEquals(java.util.List.of("PA-L-0004 ;NET-012 ;NL0017|JO23OI|Vuurtoren Brandaris|"), berge("PA-L-0004%"));
        // the area list fills the choice, the mills import takes the chosen area
        assertEquals("Gebiete: 5", job(() -> page()._btn_areas_click(), true));
        Fx.run(() -> page()._cmb_areas._setselectedindex(page()._cmb_areas._indexof("DL-NRW")));
        assertEquals("Mühlen: 3 gespeichert.", job(() -> page()._btn_mills_click(), true));
        assertEquals(java.util.List.of("DLM-NW002 ;DLFF-0103|JO42LF|Windmuehle Kleinenbremen|"), berge("DLM-NW002%"));
        assertEquals(3, berge("DLM-NW%").size());
        assertEquals(0, berge("DLM-NI%").size());
        type("_txt_dxcc", "ZZ");
        assertEquals("COTA: Fehler. Keine Daten erhalten.", job(() -> page()._btn_cota_click(), true));
    }

    @Test
    void gpxFromFileAndAddressTakesTheLocatorFromTheCommentOrComputesIt() throws Exception {
        App.start();
        String url = App.standin();
        Path dir = Files.createTempDirectory("gpx");
        // Both waypoints share one position; the first has locators in its comment and a height,
        // the second has neither.
        Files.writeString(dir.resolve("import.gpx"), "<gpx><wpt lat=\"50.1\" lon=\"7.3\"><name>XX/GP-001</name>"
                + "<cmt>Kopf JO30AA, JO31AB</cmt><ele>512</ele></wpt><wpt lat=\"50.1\" lon=\"7.3\"><name>XX/GP-002</name>"
                + "<cmt>Ohne</cmt></wpt></gpx>");
        assertEquals("GPX: 2 gespeichert.", job(() -> page()._gpx_parse(dir.resolve("import.gpx").toString()), true));
        // Of the two locators in the comment, the later one, JO31AB, becomes Loc and is cut from
        // Cmt, leaving "Kopf JO30AA, ". Without a locator it is computed from lat 50.1, lon 7.3:
        // lon + 180 = 187.3 gives J (187.3 / 20 = 9), 3 (7.3 / 2) and P (1.3 × 12 = 15.6); lat +
        // 90 = 140.1 gives O (14), 0 and C (0.1 × 24 = 2.4): JO30PC.
        assertEquals(java.util.List.of("XX/GP-001|JO31AB|Kopf JO30AA, |512", "XX/GP-002|JO30PC|Ohne|"), berge("XX/GP-%"));
        // The in-memory starter._liste_gma and the file gma_locator.txt get the same locators.
        assertEquals("JO30PC", Fx.on(() -> starter._liste_gma.Get("XX/GP-002")));
        assertEquals("JO31AB", File.ReadMap(starter._liste_gma_pos, "gma_locator.txt").Get("XX/GP-001"));
        // a single waypoint is stored like the others, and the page takes input again
        Files.writeString(dir.resolve("one.gpx"), "<gpx><wpt lat=\"50.1\" lon=\"7.3\"><name>XX/GP-003</name>"
                + "<cmt>Einer JO30AC</cmt></wpt></gpx>");
        assertEquals("GPX: 1 gespeichert.", job(() -> page()._gpx_parse(dir.resolve("one.gpx").toString()), true));
        // With no wildcard, LIKE matches this one name exactly.
        assertEquals(java.util.List.of("XX/GP-003|JO30AC|Einer |"), berge("XX/GP-003"));
        // from an address (the stand-in's file); the same names again are replaced, not doubled
        type("_txt_gpx_target", url + "/files/summits.gpx");
        assertEquals("GPX: 5 gespeichert.", job(() -> page()._btn_gpx_url_click(), true));
        // Imported twice; names already stored are replaced, so the three DM/NW rows are not
        // doubled.
        assertEquals("GPX: 5 gespeichert.", job(() -> page()._btn_gpx_url_click(), true));
        assertEquals(java.util.List.of("DM/NW-001|JO41GG|Langenberg, |843", "DM/NW-002|JO41FE|Kahler Asten, |841",
                "DM/NW-003|JO41GH|Hegekopf|842"), berge("DM/NW-%"));
        // errors: the address gives no file; the file is no GPX
        type("_txt_gpx_target", url + "/files/missing.gpx");
        assertTrue(job(() -> page()._btn_gpx_url_click(), true).startsWith("GPX: Fehler. "));
        Files.writeString(dir.resolve("bad.gpx"), "kein xml");
        // false: the progress dialog is not checked right after this start returns.
        assertTrue(job(() -> page()._gpx_parse(dir.resolve("bad.gpx").toString()), false).startsWith("GPX: Fehler. "));
    }

    @Test
    void duplicateReportListsReferencesStoredTwice() throws Exception {
        App.start();
        Fx.run(() -> get_gma_refs._cleandb());
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + starter._pfad_service + "/BergePos.db")) {
            // XX/DU-001 is stored twice with different trailing parts and XX/DU-002 once, so only
            // the first is a duplicate.
            c.createStatement().executeUpdate("INSERT INTO Berge (Berg) VALUES ('XX/DU-001 ;A'), ('XX/DU-001 ;B'), ('XX/DU-002 ;A')");
        }
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream out = System.out;
        try {
            Fx.run(() -> {
                // System.out is global. It is swapped only around the click and restored in
                // finally, so the report must be printed before _btn_cleandb_click returns.
                System.setOut(new PrintStream(log, true));
                page()._btn_cleandb_click();
            });
        } finally {
            System.setOut(out);
        }
        assertTrue(log.toString().contains(": XX/DU-001"), log.toString());
        assertFalse(log.toString().contains("XX/DU-002"));
        assertEquals("Doppelte Referenzen geprüft, Bericht im Log.", Fx.on(() -> page()._lbl_setup_info.getText()));
    }

    @Test
    void callInformationImportExportDeleteCallAndStore() throws Exception {
        App.start();
        Path dir = Files.createTempDirectory("zinfo");
        // The first line's call is lower case, and the second line has only a blank value. Both
        // count as taken, yet no row exists for the second call afterwards.
        Files.writeString(dir.resolve("a.txt"), "dl9iva=Anna\nDL9IVC= \n");
        Files.writeString(dir.resolve("b.txt"), "DL9IVA/P=Berta\n");
        Fx.run(() -> page()._cmb_zinfo._setselectedindex(0));
        assertEquals("Import: 2 übernommen, 0 fehlerhaft.", job(() -> page()._zinfo_import(dir.resolve("a.txt").toString()), false));
        // the same call again, other case and suffix: its row is replaced (UPPER(key), servicemodul._getcall)
        assertEquals("Import: 1 übernommen, 0 fehlerhaft.", job(() -> page()._zinfo_import(dir.resolve("b.txt").toString()), false));
        assertEquals(java.util.List.of("Berta"), rows("QSL_Info.db", "SELECT value FROM Infos WHERE UPPER(key) = 'DL9IVA'"));
        assertTrue(rows("QSL_Info.db", "SELECT key FROM Infos WHERE UPPER(key) = 'DL9IVC'").isEmpty());
        assertEquals("Berta", Fx.on(() -> starter._callqsl.Get("DL9IVA")));
        Fx.run(() -> page()._zinfo_export(dir.resolve("out.txt").toString()));
        // The export writes each entry as the upper-case call, a colon and the value.
        assertTrue(Files.readString(dir.resolve("out.txt")).contains("DL9IVA:Berta"));
        // a folder that cannot be written: the export says it failed
        Fx.run(() -> page()._zinfo_export(dir.resolve("gone").resolve("out.txt").toString()));
        assertEquals("Export: Fehler.", Fx.on(() -> page()._lbl_setup_info.getText()));
        type("_txt_zinfo_call", "dl9iva");
        // The call typed in lower case still removes the row and the starter._callqsl entry.
        Fx.run(() -> page()._btn_zinfo_delcall_click());
        assertTrue(rows("QSL_Info.db", "SELECT key FROM Infos WHERE UPPER(key) = 'DL9IVA'").isEmpty());
        assertFalse(Fx.on(() -> starter._callqsl.ContainsKey("DL9IVA")));
        // deleting the QSL store clears the QSL map only (the file is put back afterwards)
        Path store = Path.of(starter._pfad_service, "QSL_Info.db");
        // A copy is kept because the delete button removes the file itself.
        Files.copy(store, dir.resolve("QSL_Info.db"));
        Fx.run(() -> {
            starter._callqsl.Put("DL9IVX", "x");
            starter._callname.Put("DL9IVY", "y");
            // Deleting the store empties starter._callqsl but leaves starter._callname; the test
            // entry put there is removed afterwards.
            page()._btn_zinfo_deldb_click();
            assertEquals(0, starter._callqsl.getSize());
            assertEquals("y", starter._callname.Get("DL9IVY"));
            starter._callname.Remove("DL9IVY");
        });
        assertFalse(Files.exists(store));
        Files.copy(dir.resolve("QSL_Info.db"), store);
        // Called only once the file is back, so it works on the restored store.
        Fx.run(() -> service_zusatz_info._updatenamen("QSL"));
    }

    @Test
    void refInfoFetchesAMissingReferenceAndTheListImportKeepsWff() throws Exception {
        App.standin();
        App.start();
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + starter._pfad_service + "/BergePos.db")) {
            c.createStatement().executeUpdate("CREATE TABLE IF NOT EXISTS Berge (id INTEGER PRIMARY KEY, Berg TEXT, Lat TEXT, Lon TEXT, Cmt TEXT, Loc Text, Ele Text)");
            // Both references are removed so the lookup and the list import below must fetch them.
            c.createStatement().executeUpdate("DELETE FROM Berge WHERE Berg LIKE 'DM/SX-001%' OR Berg LIKE 'DM/HE-001%'");
        }
        // not stored yet: fetched through _singlereftodb, then read from the reopened database
        Map m = (Map) Fx.await(() -> get_gma_refs._refinfo_abfragen("DM/SX-001"));
        assertTrue(String.valueOf(m.Get("berg")).startsWith("DM/SX-001"), String.valueOf(m.getObject()));
        // A one-element array because the anonymous class cannot assign to a local variable.
        boolean[] fin = new boolean[1];
        Fx.run(() -> {
            get_gma_refs._refliste_2_db(main.ba, Common.ArrayToList(new Object[] {"DM/HE-001"}));
            // Waits for the refliste_2_db_fin event on main.ba; resume stores the first result as
            // a Boolean, and the wait below ends once it is true.
            Common.WaitFor("refliste_2_db_fin", main.ba, new anywheresoftware.b4a.BA.ResumableSub() {
                @Override
                public void resume(anywheresoftware.b4a.BA ba, Object[] result) {
                    fin[0] = (Boolean) result[0];
                }
            }, null);
        });
        Fx.until("RefListe_2_db_Fin", () -> fin[0]);
        // The stored row keeps the DLFF reference after DM/HE-001 in Berg.
        assertEquals("DM/HE-001 ;DLFF-0052|JO40XL|Wasserkuppe|950", berge("DM/HE-001%").get(0));
    }
}
