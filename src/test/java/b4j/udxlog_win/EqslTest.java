/*
 * Runs the log view's eQSL upload end to end through the started program. log opens a new log file
 * and fills it with home and portable rows. upload writes the four account settings, clicks the
 * upload button, records the progress label's texts, waits for the summary page, then closes it
 * and puts back the earlier settings. The tests check the counts with and without the filter,
 * duplicates on a second send, blocks of 200 for each account's list, and the message for a failed
 * login.
 */
package b4j.udxlog_win;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;

import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.Map;
import javafx.scene.web.WebView;

/** eQSL upload from the log view, and the rules of eqsl_upload it rests on. */
class EqslTest {

    /** Opens a new log in the log view: home rows (no from-summit), then portable rows; calls tag+number. */
    static void log(String tag, int homeRows, int portableRows) throws Exception {
        // The program is started only once per test run, so pages and settings carry over between
        // calls; each call opens its own temporary folder, so rows from earlier logs are not
        // counted.
        App.start();
        Path dir = Files.createTempDirectory("eqsl");
        Fx.run(() -> {
            b4xpages._showpage("Logview Page");
            logview lv = main._page_logview;
            lv._vartoopenphat = dir.toString();
            lv._vartoopenfile = tag + ".db";
            lv._sql_open();
            // Rows below homeRows get an empty vomBerg and the rest a summit reference. For
            // log(tag, 3, 2), rows 0 to 2 are home rows and rows 3 and 4 are portable; each call
            // is tag plus its row number, so every call differs.
            for (int i = 0; i < homeRows + portableRows; i++)
                lv._sql_lv.ExecNonQuery2("INSERT INTO log (Datum, Zeit, Call, Send, Band, Mode, vomBerg) VALUES"
                        + " ('20240512', '10:30', ?, '599', '20m', 'CW', ?)",
                        Common.ArrayToList(new Object[]{tag + i, i < homeRows ? "" : "DL/AM-001"}));
        });
    }

    /** Sets the accounts of the settings, clicks the log view's upload button, returns the summary shown. */
    static String upload(String user1, String pw1, String user2, String pw2, java.util.List<String> progress) throws Exception {
        // Starts the local server on a free port and sets the http.standin property, so the
        // upload's http jobs go to it.
        App.standin();
        // The web view shown before this upload, so the wait below cannot accept an older summary.
        Object old = Fx.on(() -> servicemodul._webview1 == null ? null : servicemodul._webview1.getObject());
        Map m = Fx.on(() -> main._setuppage._kvs._setupkey);
        // Copies the four account settings so they can be written back after the upload.
        Map saved = Fx.on(() -> Common.createMap(new Object[]{"Setup_eQSL_User_1", m.GetDefault("Setup_eQSL_User_1", ""),
                "Setup_eQSL_PW_1", m.GetDefault("Setup_eQSL_PW_1", ""), "Setup_eQSL_User_2", m.GetDefault("Setup_eQSL_User_2", ""),
                "Setup_eQSL_PW_2", m.GetDefault("Setup_eQSL_PW_2", "")}));
        Fx.run(() -> {
            m.Put("Setup_eQSL_User_1", user1);
            m.Put("Setup_eQSL_PW_1", pw1);
            m.Put("Setup_eQSL_User_2", user2);
            m.Put("Setup_eQSL_PW_2", pw2);
            main._page_logview._btn_eqsl_click();
            // The progress dialog has to be open as soon as the click returns.
            assertTrue(starter._progdialogalt_run);
            // Records each text the progress label gets after the click.
            servicemodul._lbl_progdiagalt.getObject().textProperty().addListener((o, a, b) -> progress.add(b));
        });
        Fx.until("summary", () -> {
            WebView w = servicemodul._webview1 == null ? null : (WebView) servicemodul._webview1.getObject();
            // Done only when there is a new web view, the progress dialog has closed and the page
            // text contains the final count line.
            return w != null && w != old && !starter._progdialogalt_run && w.getEngine().getDocument() != null
                    && w.getEngine().getDocument().getDocumentElement().getTextContent().contains("Verarbeitet");
        });
        return Fx.on(() -> {
            String text = ((WebView) servicemodul._webview1.getObject()).getEngine().getDocument().getDocumentElement().getTextContent();
            // Closes the topmost dialog (the summary), then restores the saved account settings.
            b4xdialog.openDialogs.get(b4xdialog.openDialogs.size() - 1)._close(B4XViewWrapper.XUI.DialogResponse_Positive);
            for (int i = 0; i < saved.getSize(); i++)
                m.Put(saved.GetKeyAt(i), saved.GetValueAt(i));
            return text;
        });
    }

    @Test
    void uploadSendsTheShownRowsAndShowsTheCounts() throws Exception {
        log("DA1EJ", 3, 2);
        // filter on: only the shown (home) rows go
        String old = starter._varfilter;
        Fx.run(() -> {
            main._page_logview._switch_filter._setvalue(true);
            // Keeps only rows with an empty vomBerg, which are the three home rows.
            starter._varfilter = "vomBerg = ''";
        });
        String s;
        try {
            s = upload("DL1ABC", "geheim", "DL1ABC/P", "portabel", new ArrayList<>());
        } finally {
            Fx.run(() -> {
                main._page_logview._switch_filter._setvalue(false);
                starter._varfilter = old;
            });
        }
        // With the filter on, only the 3 home rows are sent and all are new.
        assertTrue(s.contains("Add Success: 3") && s.contains("Dups: 0") && s.contains("Verarbeitet: 3 von 3"), s);
        // filter off: all rows; the three sent before come back as duplicates
        s = upload("DL1ABC", "geheim", "DL1ABC/P", "portabel", new ArrayList<>());
        // Without the filter, all 5 rows are sent; the server reports the 3 from the first upload
        // as duplicates, so only 2 are added.
        assertTrue(s.contains("Add Success: 2") && s.contains("Dups: 3") && s.contains("Verarbeitet: 5 von 5"), s);
        // No dialog may stay open after the summary has been closed.
        assertTrue(Fx.on(b4xdialog.openDialogs::isEmpty));
    }

    @Test
    void blocksOf200AndLoginError() throws Exception {
        log("DA2ER", 250, 210);
        java.util.List<String> p = new ArrayList<>();
        upload("DL1ABC", "geheim", "DL1ABC/P", "portabel", p);
        // each list's file starts a new block: 250 home in 200 + 50, 210 portable in 200 + 10
        assertEquals(java.util.List.of("QSO 0 - 200/460", "QSO 200 - 250/460", "QSO 250 - 450/460", "QSO 450 - 460/460"),
                p.stream().map(t -> t.substring(t.indexOf("QSO"))).toList());
        // a wrong portable password: the home rows are added, the code's own message is shown
        log("DA3EL", 3, 2);
        // The second account's password is wrong, so only the 3 home rows out of 5 are processed.
        String s = upload("DL1ABC", "geheim", "DL1ABC/P", "falsch", new ArrayList<>());
        assertTrue(s.contains("Add Success: 3") && s.contains("Verarbeitet: 3 von 5"), s);
        // The summary must contain the localized user or password error text.
        assertTrue(s.contains(Fx.on(() -> main._loc._localize("txt_UserPass_err"))), s);
    }
}
