package b4j.udxlog_win;

import anywheresoftware.b4a.objects.B4XViewWrapper;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Label;

/** Log filter page: opened from the log view, band multi-select, help, apply; the filter rules of gen_filter. */
class LogFilterTest {
    private static Label find(Node n, String text) {
        // Only labels with a click handler count, so a plain label with the same text is passed
        // over; the result is null when none is found.
        if (n instanceof Label && text.equals(((Label) n).getText()) && n.getOnMouseClicked() != null)
            return (Label) n;
        // A ScrollPane's content is not among its children, so it is searched on its own.
        if (n instanceof javafx.scene.control.ScrollPane)
            return find(((javafx.scene.control.ScrollPane) n).getContent(), text);
        if (n instanceof Parent)
            for (Node c : ((Parent) n).getChildrenUnmodifiable()) {
                Label l = find(c, text);
                if (l != null)
                    return l;
            }
        return null;
    }

    /** Opens the log view on a new log and the filter page from it. */
    private static tablogfilter open() throws Exception {
        Path dir = Files.createTempDirectory("filter");
        // ROWS has five rows on 20m, 2m and 40m; the counts of the tests below rest on them.
        LogViewTest.makeLog(dir, Fx.on(servicemodul::_gendateiname), LogViewTest.ROWS);
        LogViewTest.show(dir, 5);
        Fx.run(main._page_logview::_btn_filter_click);
        return main._page_logfilter;
    }

    /**
     * The filter string is static and the pages stay alive, so every choice is undone and the log
     * folder restored.
     */
    private static void close(String home) throws Exception {
        Fx.run(() -> {
            main._page_logfilter._btn_clearfilter_click();
            main._page_logfilter._btn_band_liste_select.Clear();
            main._page_logfilter._chk_flt_qsl_rcvd.setChecked(false);
            starter._varfilter = "";
            b4xpages._closepage(main._page_logfilter);
            b4xpages._closepage(main._page_logview);
            main._setuppage._varlogpfad = home;
        });
    }

    @Test
    void filterPageNarrowsTheLogView() throws Exception {
        App.start();
        String home = Fx.on(() -> main._setuppage._varlogpfad);
        try {
            tablogfilter f = open();
            // every band of the log is selected, also when the page is opened again
            Fx.run(main._page_logview::_btn_filter_click);
            // Bands are sorted as text, so 2m comes after 20m.
            assertEquals("20m, 2m, 40m", Fx.on(f._btn_band::getText));
            assertEquals(3, Fx.on(f._btn_band_liste_select::getSize));
            // band picker: 20m unticked, OK
            Fx.run(f::_btn_band_click);
            Fx.until("band dialog", () -> !b4xdialog.openDialogs.isEmpty());
            Fx.run(() -> {
                // The click toggles the tick; the handler gets no event.
                find((Node) f._root.getObject(), "20m").getOnMouseClicked().handle(null);
                b4xdialog.openDialogs.get(0)._close(B4XViewWrapper.XUI.DialogResponse_Positive);
            });
            Fx.until("band text", () -> f._btn_band.getText().startsWith("2m"));
            // Unticked bands follow in brackets after two blanks.
            assertEquals("2m, 40m  (20m)", Fx.on(f._btn_band::getText));
            // Cancel keeps the choice, also after a tick was changed; the picker's end writes the text anew
            Fx.run(() -> f._btn_band.setText(""));
            Fx.run(f::_btn_band_click);
            Fx.until("band dialog", () -> !b4xdialog.openDialogs.isEmpty());
            Fx.run(() -> {
                find((Node) f._root.getObject(), "40m").getOnMouseClicked().handle(null);
                b4xdialog.openDialogs.get(0)._close(B4XViewWrapper.XUI.DialogResponse_Cancel);
            });
            Fx.until("band text", () -> !f._btn_band.getText().isEmpty());
            assertEquals("2m, 40m  (20m)", Fx.on(f._btn_band::getText));
            // a user's mode choice, apply: the log view shows the CW rows on 2m/40m with the filter on
            Fx.run(() -> f._spn_mode._cmbbox.getSelectionModel().select("CW"));
            Fx.run(f::_btn_anwenden_click);
            assertEquals("Mode='CW'  AND (Band='2m' OR Band='40m')", Fx.on(() -> starter._varfilter));
            // The two CW rows are both on 40m; the 2m row is FM.
            assertEquals(2, Fx.on(() -> main._page_logview._tableview1.getItems().getSize()));
            assertTrue(Fx.on(main._page_logview._switch_filter::_getvalue));
            // help of the summit-to-summit choice (msgbox_html)
            Fx.run(f::_btn_bzb_filter_hlp_click);
            Fx.until("help", () -> !b4xdialog.openDialogs.isEmpty());
            Fx.run(() -> b4xdialog.openDialogs.get(0)._close(B4XViewWrapper.XUI.DialogResponse_Positive));
        } finally {
            close(home);
        }
    }

    @Test
    void filterRulesGiveTheRowsOfEachSelection() throws Exception {
        App.start();
        String home = Fx.on(() -> main._setuppage._varlogpfad);
        try {
            tablogfilter f = open();
            // vomBerg prefix, wildcard, empty / not empty (localized choices)
            assertEquals(2, rows(f, () -> pick(f._spn_vomberg, "DM/BW-002")));
            // The vomBerg choice is a prefix match, and the filter keeps its trailing blank.
            assertEquals("vomBerg LIKE 'DM/BW-002%' ", Fx.on(() -> starter._varfilter));
            assertEquals(5, rows(f, () -> pick(f._spn_vomberg, "*")));
            // Two rows have a zumBerg and three have none.
            assertEquals(2, rows(f, () -> pick(f._spn_zumberg, "(nicht leer)")));
            assertEquals(3, rows(f, () -> pick(f._spn_zumberg, "(leer)")));
            // mode exactly, one band, several bands (OR in brackets), with AND between
            assertEquals(2, rows(f, () -> pick(f._spn_mode, "CW")));
            assertEquals(2, rows(f, () -> f._btn_band_liste_select.Add("20m")));
            assertEquals(2, rows(f, () -> {
                f._btn_band_liste_select.Add("20m");
                f._btn_band_liste_select.Add("2m");
                pick(f._spn_mode, "SSB");
            }));
            assertEquals("Mode='SSB'  AND (Band='20m' OR Band='2m')", Fx.on(() -> starter._varfilter));
            // dates: "=" alone, ">=" from, "<=" up to
            String d = Fx.on(() -> servicemodul._datumformatieren("20261202"));
            // "=" alone gives the two rows of 20261202; ">=" adds 20261203, and "<=" adds both
            // rows of 20261201.
            assertEquals(2, rows(f, () -> pick(f._spn_datum, d)));
            assertEquals(3, rows(f, () -> {
                pick(f._spn_datum, d);
                pick(f._spn_flt_von, ">=");
            }));
            assertEquals(4, rows(f, () -> {
                pick(f._spn_bisdatum, d);
                pick(f._spn_flt_bis, "<=");
            }));
            // summit to summit, and per summit pair (GROUP BY)
            assertEquals(2, rows(f, () -> f._spn_bzb_filter._setselectedindex(1)));
            assertEquals(2, rows(f, () -> f._spn_bzb_filter._setselectedindex(2)));
            // GMA upload: not uploaded, uploaded, uploaded with _E
            assertEquals(3, rows(f, () -> f._spn_gma_upload._setselectedindex(1)));
            assertEquals(2, rows(f, () -> f._spn_gma_upload._setselectedindex(2)));
            assertEquals(1, rows(f, () -> f._spn_gma_upload._setselectedindex(3)));
            // QSL sent (first part of the choice), alone and after another condition; QSL received alone
            assertEquals(1, rows(f, () -> pick(f._spn_flt_qsl_send, "Y; ja")));
            // QSL sent is set only on the FM row, so with CW no row is left.
            assertEquals(0, rows(f, () -> {
                pick(f._spn_mode, "CW");
                pick(f._spn_flt_qsl_send, "Y; ja");
            }));
            assertEquals(1, rows(f, () -> f._chk_flt_qsl_rcvd.setChecked(true)));
            assertEquals("QSL_RCV <>''", Fx.on(() -> starter._varfilter));
        } finally {
            close(home);
        }
    }

    private static void pick(b4xcombobox c, String item) {
        // Fails with the item's name instead of selecting index -1.
        assertTrue(c._indexof(item) >= 0, item);
        c._setselectedindex(c._indexof(item));
    }

    /** Clears the choices, makes these, builds the filter (gen_filter) and counts its rows in the log. */
    private static int rows(tablogfilter f, Fx.Run choose) throws Exception {
        return Fx.on(() -> {
            f._btn_clearfilter_click();
            f._btn_band_liste_select.Clear();
            f._chk_flt_qsl_rcvd.setChecked(false);
            choose.run();
            f._gen_filter((byte) 0);
            // An empty filter counts the whole log.
            String w = starter._varfilter.isEmpty() ? "" : " WHERE " + starter._varfilter;
            // The filter is counted as a subquery, so a GROUP BY filter counts its groups, not its
            // rows.
            return Integer.parseInt(main._page_logview._sql_lv.ExecQuerySingleResult(
                    "SELECT count(*) FROM (SELECT * FROM log" + w + ")"));
        });
    }
}
