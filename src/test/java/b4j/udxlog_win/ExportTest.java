package b4j.udxlog_win;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4j.objects.SQL;

/** Summit map export from the export page, and the rules of karte it rests on. */
class ExportTest {

    /** A new log file with these rows {Band, vomBerg, zumBerg, Kommentar}. */
    static String log(String name, String[]... rows) throws Exception {
        // App.start() runs before the database is written, so the program's starter query and
        // folders exist when the log table is created.
        App.start();
        Path dir = Files.createTempDirectory("exlog");
        SQL sql = new SQL();
        sql.InitializeSQLite(dir.toString(), name, true);
        sql.ExecNonQuery(starter._tablegenquery);
        // Each row array binds in the order of the placeholders: Band, vomBerg, zumBerg,
        // Kommentar. Date, time, call and mode are the same for every row.
        for (String[] r : rows)
            sql.ExecNonQuery2("INSERT INTO log (Datum, Zeit, Call, Band, Mode, vomBerg, zumBerg, Kommentar) VALUES"
                    + " ('20240512', '10:30', 'DL2XY', ?, 'CW', ?, ?, ?)", Common.ArrayToList(r));
        sql.Close();
        return dir.resolve(name).toString();
    }

    /** The export page's export of these files (what its button does after the choosers); the folder written. */
    static Path export(String suffix, String... files) throws Exception {
        // Each export writes into a fresh temp folder, so a file from an earlier export with the
        // same suffix can never satisfy an assertion.
        App.standin();
        Path out = Files.createTempDirectory("exp");
        Fx.run(() -> {
            b4xpages._showpage("Export Page");
            main._page_export._txt_nameadd.setText(suffix);
            List l = new List();
            l.Initialize();
            for (String f : files)
                l.Add(f);
            // The list and the folder go straight to _export_start, bypassing the file and folder
            // choosers.
            main._page_export._export_start(l, out.toString());
        });
        // The export finishes after this block returns, so the test polls the label on the FX
        // thread until it starts with "Export f".
        Fx.until("ExportKarte_Fin", () -> main._page_export._lbl_export.getText().startsWith("Export f"));
        return out;
    }

    static String label() throws Exception {
        return Fx.on(() -> main._page_export._lbl_export.getText());
    }

    /** The entries of one band in a written map: the text between `"band": [` and `],`. */
    static String band(Path file, String band) throws Exception {
        String s = Files.readString(file);
        int i = s.indexOf("\"" + band + "\": [");
        // The key `"20m": [` is the band plus five characters (two quotes, colon, space, bracket),
        // so for "20m" the entries start 8 characters after i. A band with no key gives null, and
        // an empty band gives "".
        return i < 0 ? null : s.substring(i + band.length() + 5, s.indexOf("],", i));
    }

    @Test
    void exportWritesActivatedAndWorkedMapsWithFetchedPositions() throws Exception {
        String f = log("export.db", new String[]{"20m", "DL/AM-003", "", ""}, new String[]{"40m", "DL/AM-004", "", ""},
                new String[]{"20m", "", "DL/AM-006", ""});
        Path out = export("ex", f);
        String text = label();
        assertTrue(text.startsWith("Export fertig"), text);
        assertTrue(text.contains("Summits_Activated_ex.htm") && text.contains("Summits_Worked_ex.htm"), text);
        // Rows with vomBerg count as activated and rows with zumBerg count as worked.
        assertTrue(text.endsWith("Aktiviert: 2, gearbeitet: 1"), text);
        // positions from the stand-in, kept in BergePos.db and read back into the maps
        Path akt = out.resolve("Summits_Activated_ex.htm"), wrk = out.resolve("Summits_Worked_ex.htm");
        assertEquals("{lat: 47.4286, lon:11.0456 , BergName:\"DL/AM-003\"},", band(akt, "20m"));
        assertEquals("{lat: 47.5669, lon:12.8681 , BergName:\"DL/AM-004\"},", band(akt, "40m"));
        assertEquals("{lat: 47.5106, lon:11.1317 , BergName:\"DL/AM-006\"},", band(wrk, "20m"));
        // A band with no worked rows is still written to the worked map, as an empty list.
        assertEquals("", band(wrk, "40m"));
        assertTrue(Files.readString(akt).contains("for (const band in bandData)"));
    }

    @Test
    void locatorRowsBandsFilterAndNoFetchWhenNothingIsMissing() throws Exception {
        String f = log("locator.db", new String[]{"20m", "DL/AM-008", "", ""}, new String[]{"40m", "DL/AM-009", "", ""},
                new String[]{"2m", "", "", "<MY_GRIDSQUARE:6>JO62QM<GRIDSQUARE:6>JN58TD"});
        Path out = export("r1", f);
        assertTrue(label().endsWith("Aktiviert: 3, gearbeitet: 1"), label());
        Path akt = out.resolve("Summits_Activated_r1.htm"), wrk = out.resolve("Summits_Worked_r1.htm");
        // each band holds its own references; locators come from the comment (own one activated, other one worked)
        assertEquals("{lat: 47.6556, lon:11.4656 , BergName:\"DL/AM-008\"},", band(akt, "20m"));
        assertEquals("{lat: 47.7036, lon:12.0136 , BergName:\"DL/AM-009\"},", band(akt, "40m"));
        assertTrue(band(akt, "2m").matches("\\{lat: 52\\.52\\d*, lon:13\\.37\\d* , BergName:\"JO62QM\"},"), band(akt, "2m"));
        assertTrue(band(wrk, "2m").matches("\\{lat: 48\\.14\\d*, lon:11\\.62\\d* , BergName:\"JN58TD\"},"), band(wrk, "2m"));
        assertEquals("", band(wrk, "20m"));
        // exported again: the locators keep their positions, so nothing is missing and the export ends well
        out = export("r1", f);
        assertTrue(label().startsWith("Export fertig"), label());
        assertTrue(band(out.resolve("Summits_Worked_r1.htm"), "2m").startsWith("{lat: 48.14"));
        // the log view's filter is used when it is on; nothing is missing now, so nothing is fetched
        Fx.run(() -> b4xpages._showpage("Logview Page"));
        String old = starter._varfilter;
        // The filter switch and starter._varfilter are global program state, so finally restores
        // them even when the export fails.
        try {
            Fx.run(() -> {
                main._page_logview._switch_filter._setvalue(true);
                starter._varfilter = "Band = '20m'";
            });
            out = export("r2", f);
        } finally {
            Fx.run(() -> {
                main._page_logview._switch_filter._setvalue(false);
                starter._varfilter = old;
            });
        }
        assertTrue(label().startsWith("Export fertig"), label());
        assertTrue(label().endsWith("Aktiviert: 1, gearbeitet: 0"), label());
        assertEquals("{lat: 47.6556, lon:11.4656 , BergName:\"DL/AM-008\"},", band(out.resolve("Summits_Activated_r2.htm"), "20m"));
        // With the filter on, 40m is absent from the map altogether (null), not just empty.
        assertNull(band(out.resolve("Summits_Activated_r2.htm"), "40m"));
        // No worked rows pass the filter, so no worked map is written at all.
        assertFalse(Files.exists(out.resolve("Summits_Worked_r2.htm")));
    }
}
