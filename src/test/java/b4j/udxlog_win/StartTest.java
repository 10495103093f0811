/*
 * Three JUnit tests, each starting the program with App.start and then acting on its modules
 * directly: the first checks the main window, the registered pages, the loaded lists, the calls
 * table built from the bundled call list and the news dialog. The second checks that window
 * positions are written to WindowPos.udx and read back. The third checks the call-list and locator
 * fallbacks. Setup values it changes and files it writes are put back or deleted in finally
 * blocks, so later tests see the starting state.
 */
package b4j.udxlog_win;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.SQL;

/** Program start, window geometry, and the starter rules the start rests on. */
class StartTest {

    @Test
    void startOpensMainWindowAddsPagesLoadsListsAndShowsNews() throws Exception {
        App.start();
        Fx.run(() -> {
            assertTrue(main._mainform.getShowing());
            assertEquals("UDXLog " + main._varversion, main._mainform.getTitle());
            assertFalse(main._mainform.stage.getIcons().isEmpty());
            assertSame(main._setuppage, b4xpages._getpage("Setup Page"));
            assertSame(main._page_logview, b4xpages._getpage("Logview Page"));
            assertSame(main._page_streckenprofil, b4xpages._getpage("StreckenProfil"));
            assertSame(b4xpages._mainpage(), b4xpages._getpage("MainPage"));
            assertTrue(starter._liste_berge.getSize() > 0);
            assertTrue(starter._liste_gma.getSize() > 0);
            // calls.db is made from the bundled call list
            SQL calls = new SQL();
            calls.InitializeSQLite(starter._pfad_service, "calls.db", false);
            // Blank lines are not counted, so the expected row count is the number of non-blank
            // lines; a file of three calls ending in an empty line gives 3.
            long bundled = File.ReadString(File.getDirAssets(), "callliste.txt").lines().filter(l -> !l.isBlank()).count();
            assertEquals(String.valueOf(bundled), calls.ExecQuerySingleResult("SELECT count(*) FROM Calls"));
            calls.Close();
            // the news again: "do not show again" stores the latest number, then no dialog comes
            servicemodul._shownews(b4xpages._mainpage()._root);
        });
        Fx.until("news", () -> !b4xdialog.openDialogs.isEmpty());
        // Closing with the Negative response is the "do not show again" choice that should write
        // Show_News.udx, which is polled for next.
        Fx.run(() -> b4xdialog.openDialogs.get(0)._close(B4XViewWrapper.XUI.DialogResponse_Negative));
        Fx.until("Show_News.udx", () -> File.Exists(starter._pfad_service, "Show_News.udx"));
        Fx.run(() -> servicemodul._shownews(b4xpages._mainpage()._root));
        // The pause gives a dialog that would open later time to appear, so the check below can
        // show that none came.
        Thread.sleep(500);
        assertTrue(Fx.on(b4xdialog.openDialogs::isEmpty));
    }

    @Test
    void pageWindowsSaveGeometryAndTheFilterPageRestoresIt() throws Exception {
        App.start();
        Fx.run(() -> b4xpages._showpage("LogFilter"));
        Fx.run(() -> {
            Form f = b4xpages._getnativeparent(main._page_logfilter);
            f.setWindowLeft(123);
            f.setWindowTop(77);
            f.setWindowWidth(640);
            // closing the page window saves its place
            f.stage.hide();
            Map m = readPos();
            assertEquals("123", m.Get("logfilter_left"));
            assertEquals("77", m.Get("logfilter_top"));
            assertEquals("640", m.Get("logfilter_width"));
            // Iconified is stored as the text false because the window was not minimised.
            assertEquals("false", m.Get("logfilter_iconified"));
            // a new start reads WindowPos.udx back; the filter page's form takes its place from it
            starter._windowposm = readPos();
            Form g = new Form();
            // A fresh 300x200 form shows that the left and width below come from the map, not from
            // Initialize.
            g.Initialize(main.ba, "", 300, 200);
            starter._setformfrommap(starter._windowposm, g, "logfilter");
            assertEquals(123, g.getWindowLeft());
            assertEquals(640, g.getWindowWidth());
            // the main window saves on resize
            main._mainform.setWindowWidth(710);
        });
        // The save on resize lands after setWindowWidth returns, so the file is polled until
        // mainpage_width reads 710.
        Fx.until("main window saved on resize", () -> readPos().GetDefault("mainpage_width", "").equals("710"));
    }

    private static Map readPos() throws Exception {
        return File.ReadMap(starter._pfad_service, "WindowPos.udx");
    }

    @Test
    void callListFallsBackToTheBundledListAndLocatorsComeFromTheServiceFolder() throws Exception {
        App.start();
        Fx.run(() -> {
            Map setup = main._setuppage._kvs._setupkey;
            // The old source and log path are kept so that finally can restore them; Intern is the
            // default when no value is stored.
            Object source = setup.GetDefault("Setup_Pos_CallListe", "Intern");
            String logPfad = main._setuppage._varlogpfad;
            String dir = java.nio.file.Files.createTempDirectory("logpfad").toString();
            try {
                setup.Put("Setup_Pos_CallListe", "Extern");
                main._setuppage._varlogpfad = dir;
                // The fresh temp folder has no Listen/callliste.txt, so Extern falls back to the
                // bundled list with the same number of entries.
                starter._callliste();
                assertEquals(File.ReadList(File.getDirAssets(), "callliste.txt").getSize(), starter._liste_calls.getSize());
                File.MakeDir(dir, "Listen");
                File.WriteString(dir + main._systrenner + "Listen", "callliste.txt", "DL9ZZZ\n");
                // Once the file exists it replaces the bundled list entirely: one line gives
                // exactly one entry.
                starter._callliste();
                assertEquals("DL9ZZZ", starter._liste_calls.Get(0));
                assertEquals(1, starter._liste_calls.getSize());
            } finally {
                setup.Put("Setup_Pos_CallListe", source);
                main._setuppage._varlogpfad = logPfad;
            }
            // an importer wrote gma_locator.txt: the next start reads it, not the bundled one
            Map written = File.ReadMap(File.getDirAssets(), "gma_locator.txt");
            // The bundled map plus one made-up key is written to starter._liste_gma_pos, so a
            // lookup of that key proves which file was read.
            written.Put("XX/TS-001", "JO00AA");
            File.WriteMap(starter._liste_gma_pos, "gma_locator.txt", written);
            try {
                starter._start_genlisten();
                assertEquals("JO00AA", starter._liste_gma.Get("XX/TS-001"));
            } finally {
                File.Delete(starter._liste_gma_pos, "gma_locator.txt");
            }
            // After the file is deleted, a new run must lose the made-up key, proving the bundled
            // list is used again.
            starter._start_genlisten();
            assertFalse(starter._liste_gma.ContainsKey("XX/TS-001"));
        });
    }
}
