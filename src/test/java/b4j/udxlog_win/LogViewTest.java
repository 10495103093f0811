/*
 * Builds SQLite logs from pipe-separated rows and drives the log view page on them. The page is
 * shown on a log folder, then its rows, filter switch and sort order are checked, and a folder
 * without the current log gets an empty one. makeLog, ROWS, show and cell are also used by the log
 * check and filter tests, which rely on these row layouts and counts. The log folder,
 * starter._varfilter and the view's sort belong to shared pages, so the finally block puts them
 * back.
 */
package b4j.udxlog_win;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.SQL;

/** Log view: the current log (made when missing), its rows, filter switch and sort. */
class LogViewTest {
    /** Rows "Datum|Zeit|Call|Band|Mode|vomBerg|zumBerg|GMA_Upload|QSL_SND|QSL_RCV" of a log made with starter._tablegenquery. */
    static void makeLog(Path dir, String file, String... rows) throws Exception {
        Fx.run(() -> {
            SQL sql = new SQL();
            // The last argument lets the file be created when it is missing, so a fresh temporary
            // folder works.
            sql.InitializeSQLite(dir.toString(), file, true);
            sql.ExecNonQuery(starter._tablegenquery);
            for (String r : rows) {
                // Appending nine separators and splitting with limit -1 keeps trailing empty
                // fields, so every row yields at least ten values: a six-field row gets empty
                // strings in v[6] to v[9], and fields past v[9] are ignored.
                String[] v = (r + "|||||||||").split("\\|", -1);
                // The ten values fill the named columns in order; Send and Recive are always '59',
                // and Kommentar and QSL_SND_Date are always empty.
                sql.ExecNonQuery2("INSERT INTO log (Datum,Zeit,Call,Send,Recive,Band,Mode,vomBerg,zumBerg,Kommentar,"
                        + "GMA_Upload,QSL_SND,QSL_SND_Date,QSL_RCV) VALUES (?,?,?,'59','59',?,?,?,?,'',?,?,'',?)",
                        Common.ArrayToList(new Object[]{v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9]}));
            }
            sql.Close();
        });
    }

    /**
     * The filter tests count on these five rows: 20m, CW and vomBerg DM/BW-002 each appear twice,
     * two rows have zumBerg, GMA_Upload is set on two (one ends in _E), and QSL_SND and QSL_RCV
     * are each set once.
     */
    static final String[] ROWS = {"20261201|10:00|DL1ABC|20m|SSB|DM/BW-001", "20261201|10:05|OE5XYZ|40m|CW|DM/BW-001|OE/OO-001|x||Y",
            "20261202|11:00|G4AAA|20m|SSB|DM/BW-002||||", "20261202|11:10|F5BBB|2m|FM|DM/BW-002|||Y",
            "20261203|09:00|DL2ZZ|40m|CW|DM/BW-003|DM/BW-003|x_E"};

    /** Shows the log view on the log folder dir (the main menu's call) and waits for n rows. */
    static logview show(Path dir, int n) throws Exception {
        // The folder is set before the page is shown because the page opens the current log of
        // that folder.
        Fx.run(() -> {
            main._setuppage._varlogpfad = dir.toString();
            b4xpages._showpage("Logview Page");
        });
        // Rows arrive after the page is shown, so this waits for them; n of 0 waits for an empty
        // table.
        Fx.until(n + " rows", () -> main._page_logview._tableview1.getItems().getSize() == n);
        return main._page_logview;
    }

    /**
     * Row and column are zero-based into the String[] items; column 0 holds Datum, 1 Zeit and 2
     * Call.
     */
    static String cell(int row, int col) throws Exception {
        return Fx.on(() -> ((String[]) main._page_logview._tableview1.getItems().Get(row))[col]);
    }

    @Test
    void logViewOpensTheCurrentLogFiltersAndSorts() throws Exception {
        App.start();
        String home = Fx.on(() -> main._setuppage._varlogpfad);
        Path dir = Files.createTempDirectory("view");
        try {
            String file = Fx.on(servicemodul::_gendateiname);
            makeLog(dir, file, ROWS);
            logview lv = show(dir, 5);
            assertEquals("Log: " + file, Fx.on(() -> b4xpages._getnativeparent(lv).getTitle()));
            assertEquals("20261201", cell(0, 0));
            assertEquals("DL1ABC", cell(0, 2));
            // filter switch on (a user's click) with a filter: only its rows; off again: all rows
            Fx.run(() -> {
                starter._varfilter = "Band='20m' ";
                lv._switch_filter_valuechanged(true);
            });
            assertEquals(2, Fx.on(() -> lv._tableview1.getItems().getSize()));
            assertTrue(Fx.on(lv._switch_filter::_getvalue));
            Fx.run(() -> lv._switch_filter_valuechanged(false));
            assertEquals(5, Fx.on(() -> lv._tableview1.getItems().getSize()));
            // sort by call, then newest first
            Fx.run(() -> lv._spn_sort._cmbbox.getSelectionModel().select("Call, Datum, Zeit"));
            assertEquals("Call, Datum, Zeit", Fx.on(() -> lv._varsort));
            assertEquals("DL1ABC", cell(0, 2));
            assertEquals("OE5XYZ", cell(4, 2));
            Fx.run(() -> lv._spn_sort._cmbbox.getSelectionModel().select("Datum DESC, Zeit DESC"));
            assertEquals("DL2ZZ", cell(0, 2));
            // a missing current log is made with starter._tablegenquery and shows no rows
            Path empty = Files.createTempDirectory("newlog");
            // The file name comes from servicemodul._gendateiname, so the new folder gets a log
            // with the same name.
            show(empty, 0);
            assertTrue(File.Exists(empty.toString(), file));
            assertEquals("0", Fx.on(() -> lv._sql_lv.ExecQuerySingleResult("SELECT count(*) FROM log")));
        } finally {
            Fx.run(() -> {
                main._page_logview._spn_sort._setselectedindex(0);
                main._page_logview._varsort = "Datum, Zeit";
                starter._varfilter = "";
                b4xpages._closepage(main._page_logview);
                main._setuppage._varlogpfad = home;
            });
        }
    }
}
