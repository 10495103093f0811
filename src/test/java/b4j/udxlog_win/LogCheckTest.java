package b4j.udxlog_win;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import anywheresoftware.b4a.objects.B4XViewWrapper.XUI;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonBar;

/** Log check: the current log or chosen files, each group in the log view with go on / cancel, the summary. */
class LogCheckTest {
    /** Closes the open message box with its button of that kind; returns its text. */
    private static String answer(ButtonBar.ButtonData kind) throws Exception {
        // Polls until a message box is open; the first one open is the one answered.
        Fx.until("message box", () -> !XUI.openDialogs.isEmpty());
        return Fx.on(() -> {
            Alert a = XUI.openDialogs.get(0);
            // The result is set before closing so the waiting code reads this button; get() fails
            // the test when the box has no button of that kind.
            a.setResult(a.getButtonTypes().stream().filter(b -> b.getButtonData() == kind).findFirst().get());
            a.close();
            return a.getContentText();
        });
    }

    /**
     * Presses go on in the log view for each group it shows until the summary comes; returns it. Each group's rows
     * ("Call Zeit") go to shown; the view is emptied before go on, so the next group is seen when the view is filled.
     */
    private static String goOnToTheEnd(java.util.List<String> shown) throws Exception {
        // One minute for the whole walk; the loop ends when a message box opens, and that box is
        // the summary.
        long end = System.currentTimeMillis() + 60_000;
        while (Fx.on(XUI.openDialogs::isEmpty)) {
            assertTrue(System.currentTimeMillis() < end, "summary");
            Fx.run(() -> {
                // Rows are taken only in dups mode, so the rows of a plain log view are never
                // counted as a group.
                List items = main._page_logview._vardups ? main._page_logview._tableview1.getItems() : null;
                if (items != null && items.getSize() > 0) {
                    StringBuilder rows = new StringBuilder();
                    for (int i = 0; i < items.getSize(); i++)
                        rows.append(i > 0 ? ", " : "").append(((String[]) items.Get(i))[2]).append(' ').append(((String[]) items.Get(i))[1]);
                    shown.add(rows.toString());
                    items.Clear();
                    main._page_logview._btn_dups_weiter_click();
                }
            });
            // Sleeps on the test thread between polls, so the FX thread can run the check.
            Thread.sleep(20);
        }
        return answer(ButtonBar.ButtonData.OK_DONE);
    }

    /** Checks the current log of the folder dir as the menu does; returns the summary. */
    private static String checkCurrentLog(Path dir, java.util.List<String> shown) throws Exception {
        // The log folder is shared state of the setup page; it is put back in finally so later
        // tests see their own.
        String home = Fx.on(() -> main._setuppage._varlogpfad);
        try {
            Fx.run(() -> main._setuppage._varlogpfad = dir.toString());
            Fx.run(logcheck::_logcheck_start);
            // The first box chooses between the current log and chosen files; OK_DONE takes the
            // current log.
            answer(ButtonBar.ButtonData.OK_DONE); // the current log
            String summary = goOnToTheEnd(shown);
            // Waits for dups mode to end, so a following check starts with the view closed.
            Fx.until("log view closed", () -> !main._page_logview._vardups);
            return summary;
        } finally {
            Fx.run(() -> main._setuppage._varlogpfad = home);
        }
    }

    @Test
    void logCheckOfTheCurrentLogShowsItsGroupsWithGoOnAndCancel() throws Exception {
        App.start();
        String home = Fx.on(() -> main._setuppage._varlogpfad);
        Path dir = Files.createTempDirectory("check");
        String file = Fx.on(servicemodul::_gendateiname);
        // The two identical DL1ABC rows make the duplicate group; the G4AAA row has no mode and
        // makes a later group.
        LogViewTest.makeLog(dir, file, "20261201|10:00|DL1ABC|20m|SSB|DM/BW-001", "20261201|10:00|DL1ABC|20m|SSB|DM/BW-001",
                "20261201|10:05|OE5XYZ|40m|CW|DM/BW-001|OE/OO-001", "20261201|10:07|G4AAA|2m||DM/BW-002");
        try {
            Fx.run(() -> main._setuppage._varlogpfad = dir.toString());
            // The same log is checked twice: first walked to the end, then cancelled at the first
            // group. The second run still finds both DL1ABC rows.
            for (boolean cancel : new boolean[]{false, true}) {
                Fx.run(logcheck::_logcheck_start);
                answer(ButtonBar.ButtonData.OK_DONE); // the current log
                logview lv = main._page_logview;
                Fx.until("the duplicates", () -> lv._vardups && lv._tableview1.getItems().getSize() == 2);
                assertEquals("DL1ABC", LogViewTest.cell(1, 2));
                assertEquals(file, Fx.on(() -> lv._vartoopenfile));
                String summary;
                if (cancel) {
                    Fx.run(lv::_btn_dups_abbruch_click);
                    Fx.until("summary", () -> !XUI.openDialogs.isEmpty());
                    // cancel ends the check: no further group (the row without mode) is shown, the file is closed
                    assertEquals(2, Fx.on(() -> lv._tableview1.getItems().getSize()));
                    Fx.until("file closed", () -> !logcheck._sql_check.IsInitialized());
                    summary = answer(ButtonBar.ButtonData.OK_DONE);
                    assertTrue(summary.endsWith("Die Prüfung wurde abgebrochen."), summary);
                } else {
                    summary = goOnToTheEnd(new java.util.ArrayList<>());
                    assertEquals("Bereinigt:\n" + dir + "; " + file, summary);
                }
                // the log view leaves dups mode when the check closes it
                Fx.until("log view closed", () -> !lv._vardups && !b4xpages._getnativeparent(lv).getShowing());
            }
        } finally {
            Fx.run(() -> main._setuppage._varlogpfad = home);
        }
    }

    @Test
    void chosenFilesGoToTheirGroupsOfTheSummary() throws Exception {
        App.start();
        Path dir = Files.createTempDirectory("files");
        LogViewTest.makeLog(dir, "a.db", "20261201|10:00|DL1ABC|20m|SSB|DM/BW-001", "20261201|10:05|OE5XYZ|40m|CW|DM/BW-002");
        // Minutes 10 to 59 give fifty distinct rows, all without mode.
        String[] missing = new String[50];
        for (int i = 0; i < 50; i++)
            missing[i] = "20261202|10:" + (10 + i) + "|DL" + i + "AA|20m||DM/BW-001";
        LogViewTest.makeLog(dir, "b.db", missing);
        LogViewTest.makeLog(dir, "c.db", "20261201|10:00|DL1ABC|20m|SSB|DM/BW-001", "20261201|10:00|DL1ABC|20m|SSB|DM/BW-001");
        // a log without the QSL_RCV column: the log view cannot show its duplicates
        LogViewTest.makeLog(dir, "0.db", "20261201|10:00|DL1ABC|20m|SSB|DM/BW-001", "20261201|10:00|DL1ABC|20m|SSB|DM/BW-001");
        Fx.run(() -> {
            anywheresoftware.b4j.objects.SQL s = new anywheresoftware.b4j.objects.SQL();
            s.InitializeSQLite(dir.toString(), "0.db", false);
            s.ExecNonQuery("ALTER TABLE log DROP COLUMN QSL_RCV");
            s.Close();
        });
        // what LogCheck_start has after the file chooser (servicemodul._browse_file_multi) returned the four files
        logcheck.ResumableSub_LogCheck_start rs = new logcheck.ResumableSub_LogCheck_start(null);
        rs._filelist = new List();
        rs._filelist.Initialize();
        // 0.db comes first, so the summary shows that its fault is not carried over to a.db.
        for (String f : new String[]{"0.db", "a.db", "b.db", "c.db"})
            rs._filelist.Add(dir.resolve(f).toString());
        rs._listselect = new Map();
        rs._listselect.Initialize();
        rs.state = 12;
        Fx.run(() -> {
            logcheck._sql_check.Close();
            rs.resume(logcheck.ba, null);
        });
        // the clean file, then the 50 rows without mode and the duplicate walked in the log view (the
        // first group's blank line after its title is the program's); the file the view could not show
        // has one result, so the next file is still clean
        assertEquals("Ohne Fehler:\n\n" + dir + "; a.db\n\nBereinigt:\n" + dir + "; b.db, c.db\n\nMit Fehlern:\n" + dir + "; 0.db",
                goOnToTheEnd(new java.util.ArrayList<>()));
    }

    @Test
    void everyStageShowsEachOfItsRowsOnceInOrderAndAReferenceGroupAloneIsAFault() throws Exception {
        App.start();
        String file = Fx.on(servicemodul::_gendateiname);
        // a duplicate, two rows without mode or band, two deep-check rows, and a reference group: the same summit,
        // once with a blank after it
        Path dir = Files.createTempDirectory("stages");
        // The second row's summit ends in a blank, so the two rows differ only there.
        String[] group = {"20261204|08:00|G4AAA|2m|FM|DM/BW-004", "20261204|08:05|G4AAA|2m|FM|DM/BW-004 "};
        LogViewTest.makeLog(dir, file, "20261201|10:00|DL1ABC|20m|SSB|DM/BW-001", "20261201|10:00|DL1ABC|20m|SSB|DM/BW-001",
                "20261202|10:10|DL2AA|20m||DM/BW-002", "20261202|10:20|DL3AA||CW|DM/BW-002",
                "20261203|09:00|DL2ZZ|40m|CW|DM/BW-003|dm/bw-003", "20261203|09:10|DL4ZZ/|40m|CW|DM/BW-003", group[0], group[1]);
        java.util.List<String> shown = new java.util.ArrayList<>();
        assertEquals("Bereinigt:\n" + dir + "; " + file, checkCurrentLog(dir, shown));
        // There is one entry per group shown, in stage order; the duplicate pair is shown at two
        // stages, once at each.
        assertEquals(java.util.List.of("DL1ABC 10:00, DL1ABC 10:00", "DL2AA 10:10", "DL3AA 10:20", "DL2ZZ 09:00",
                "DL4ZZ/ 09:10", "DL1ABC 10:00, DL1ABC 10:00", "G4AAA 08:00, G4AAA 08:05"), shown);
        // the reference group alone
        Path alone = Files.createTempDirectory("group");
        // The reference group alone is still found, and the log is reported cleaned.
        LogViewTest.makeLog(alone, file, group);
        shown.clear();
        assertEquals("Bereinigt:\n" + alone + "; " + file, checkCurrentLog(alone, shown));
        assertEquals(java.util.List.of("G4AAA 08:00, G4AAA 08:05"), shown);
    }
}
