/*
 * Calls the program's helper routines in servicemodul, loc_service and starter directly, after the
 * program has been started once, and checks their results against fixed inputs. Each test body
 * runs on the JavaFX thread through Fx.run, because many helpers read or write pages, labels and
 * dialogs. Tests that change shared state (the date format, the setup page's spinners and name
 * label, the service folder, window positions) put it back in finally blocks or remove their keys,
 * so later tests see the original values. Resumable helpers are caught by Result, whose completed
 * flag the test polls with Fx.until.
 */
package b4j.udxlog_win;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.SQL;
import b4j.example.dateutils;
import javafx.scene.control.Label;
import javafx.scene.text.Font;
import javafx.stage.Stage;

/** The public helper calls in the started program, one test per helper family. */
class HelperCallsTest {
    /**
     * Runs once before any test, so the modules, pages and starter lists that every test below
     * reads already exist.
     */
    @BeforeAll
    static void start() throws Exception {
        App.start();
    }

    /**
     * Turns the arguments into the program's List type, the form the helpers take for list
     * parameters.
     */
    private static List l(Object... items) {
        return Common.ArrayToList(items);
    }

    /**
     * Builds a program Map from alternating keys and values, so m("lat", 50, "lon", 10) gives two
     * entries.
     */
    private static Map m(Object... pairs) {
        return Common.createMap(pairs);
    }

    /** Catches the value a resumable helper returns (its complete event). */
    private static final class Result extends BA.ResumableSub {
        /**
         * The first element of the result array, set when resume runs; it stays null until then.
         */
        Object value;

        /**
         * Registers this object for the helper's "complete" event; callers build it inside Fx.on
         * so the registration happens on the FX thread.
         */
        Result(Common.ResumableSubWrapper w) {
            Common.WaitFor("complete", servicemodul.ba, this, w);
        }

        @Override
        public void resume(BA ba, Object[] r) {
            // Only the first result element is kept; setting completed afterwards is what the
            // polling in Fx.until waits for.
            value = r[0];
            completed = true;
        }
    }

    @Test
    void referenceKindsAndExtraction() throws Exception {
        Fx.run(() -> {
            // Each pair is input and expected kind; a trailing word ("EU-005 x") or an empty
            // string gives an empty kind.
            String[][] kinds = {{"eu-005", "IOTA"}, {"DL-00123", "WCA"}, {"LH0123", "WLOTA"}, {"L 1234", "ILLW"},
                    {"DLFF-0123", "WWFF"}, {"BBN-001", "COTA"}, {"FRA-123", "ARLHS"}, {"TPSX-001", "STPW"},
                    {"DM/NS-001", "SOTA"}, {"DA/BW-001", "GMA"}, {"X12345", "MOTA"}, {"EU-005 x", ""}, {"", ""}};
            for (String[] k : kinds)
                assertEquals(k[1], servicemodul._chk_ref(k[0]), k[0]);
            // a whole segment is tried before its words; the first known one wins
            assertEquals("FRA 123", servicemodul._ext_ref("hi; FRA 123"));
            assertEquals("DM/NS-001", servicemodul._ext_ref("QSO from DM/NS-001; EU-005"));
            // A letter right after the number spoils the word, so no reference is found at all.
            assertEquals("", servicemodul._ext_ref("at FRA 123x"));
            // a slash-form reference anywhere comes first for the map
            assertEquals("DM/NS-001", servicemodul._ext_ref_f_karte("EU-005; DM/NS-001"));
            // With no slash-form reference in the text, the other known reference is returned.
            assertEquals("EU-005", servicemodul._ext_ref_f_karte("QSO EU-005"));
            // The map is keyed by kind, and EU-010 replaces EU-005, so a later reference of the
            // same kind wins.
            assertEquals("{SOTA=DM/NS-001, IOTA=EU-010}",
                    servicemodul._ext_ref_map("DM/NS-001 EU-005;EU-010").getObject().toString());
            assertEquals("DA/BW-001", servicemodul._ext_gma_ref("xx DA/BW-001 and DM/NS-001"));
            assertEquals("DM/NS-001", servicemodul._ext_locator("", "QTH DM/NS-001"));
            // Builds an SQL LIKE fragment: the first reference bare, each further one joined by
            // "%' AND Berg NOT LIKE '%"; the entry with no reference adds nothing, and of
            // "DM/BW-001; DM/SX-001" only the first is taken.
            assertEquals("DM/NS-001%' AND Berg NOT LIKE '%DM/BW-001%'",
                    servicemodul._extract_gma(l("DM/NS-001 Brocken", "nothing", "DM/BW-001; DM/SX-001")));
            // The result follows the order of the second list, skips "x" which is not in the first
            // list, keeps "a" once and puts "c", absent from the order list, at the end.
            assertEquals(Arrays.asList("a", "b", "c"),
                    servicemodul._sortlistbyref(l("c", "a", "b", "a"), l("a", "x", "b")).getObject());
            // completion by the length of the typed text, from starter's lists (gma_references.txt and the built-ins)
            String[][] completions = {{"g", "G/"}, {"dl", "DL/"}, {"eu", "EU-"}, {"kla", "KLA/"}, {"bbn", "BBN-"},
                    {"g/ld", "G/LD-"}, {"dlff", "DLFF-"}, {"tpsx", "TPSX-"}, {"dm/bw", "DM/BW-"}, {"g/hse", "G/HSE-"},
                    {"xyz", "xyz "}};
            // The second argument is the typed text plus a space; for "xyz", which matches no
            // known prefix, that second argument comes back unchanged.
            for (String[] d : completions)
                assertEquals(d[1], servicemodul._check_referenz(d[0], d[0] + " "), d[0]);
        });
    }

    @Test
    void adifFields() throws Exception {
        Fx.run(() -> {
            // The leading "x " is ignored and band appears twice, so the second value, 40m, must
            // win.
            String adif = "x <CALL:6>DL1ABC <band:3>20m<comment:5>hallo<gridsquare:6>JO51HT<my_gridsquare:6>JN58TC"
                    + "<band:3>40m";
            // names lower-cased, values up to the next "<" (trailing space kept), a later field overwrites
            assertEquals("{call=DL1ABC , band=40m, comment=hallo, gridsquare=JO51HT, my_gridsquare=JN58TC}",
                    servicemodul._trennadif(adif).getObject().toString());
            // getlocator reads gridsquare and getmylocator reads my_gridsquare; text without the
            // tag gives an empty string.
            assertEquals("JO51HT", servicemodul._getlocator(adif));
            assertEquals("JN58TC", servicemodul._getmylocator(adif));
            assertEquals("", servicemodul._getlocator("<call:3>XYZ"));
            // Entry 9 of the column alias array is the label mode 0 puts before the comment value.
            String head = starter._colnamealias[9];
            // Mode 0 labels every value: the comment with the alias, the grid square with "Loc",
            // the rest with their field names.
            assertEquals(head + ": hallo, Loc: JO51HT,call: DL1ABC ,band: 40m,my_gridsquare: JN58TC",
                    servicemodul._trenncomment(adif, (byte) 0));
            // Mode 2 drops the comment and locator labels but keeps the other field names.
            assertEquals("hallo, JO51HT,call: DL1ABC ,band: 40m,my_gridsquare: JN58TC",
                    servicemodul._trenncomment(adif, (byte) 2));
            // Mode 3 keeps only the values, still in tag order.
            assertEquals("hallo, JO51HT,DL1ABC ,40m,JN58TC", servicemodul._trenncomment(adif, (byte) 3));
            // A tag with a two-digit length counts as ADIF in a comment; a four-digit length or no
            // tag does not.
            assertTrue(servicemodul._chkcommentcontadif("x <name:12> y"));
            assertFalse(servicemodul._chkcommentcontadif("<name:1234>"));
            assertFalse(servicemodul._chkcommentcontadif("no tags"));
        });
    }

    @Test
    void bandEdges() throws Exception {
        Fx.run(() -> {
            // Inputs are kHz, both band edges included; a decimal point is read as MHz (14.074 is
            // 20m) while a comma is rejected.
            String[][] band = {{"14000", "20m"}, {"14350", "20m"}, {"14351", ""}, {"14.074", "20m"}, {"14,074", ""},
                    {"24000000", "1,2cm"}, {"abc", ""}, {"", ""}};
            for (String[] b : band)
                assertEquals(b[1], servicemodul._qrg_band(b[0]), b[0]);
            // 2000 is still 160m and 2001 is outside, so this table's upper edge is inclusive.
            String[][] toBand = {{"1800", "160m"}, {"2000", "160m"}, {"2001", ""}, {"5700000", "6cm"}};
            for (String[] b : toBand)
                assertEquals(b[1], servicemodul._qrg_to_band(b[0]), b[0]);
            // Returns low edge, high edge and band name, from either a frequency or a band name;
            // an unknown band gives three empty strings.
            assertArrayEquals(new String[]{"14000", "14350", "20m"}, servicemodul._qrg_to_range("qb", "14200"));
            assertArrayEquals(new String[]{"1240000", "1300000", "23cm"}, servicemodul._qrg_to_range("x", "23cm"));
            assertArrayEquals(new String[]{"", "", ""}, servicemodul._qrg_to_range("x", "11m"));
            // A band name gives its lower edge, a plain number comes back right-aligned in five
            // characters, and 160m has no entry here.
            assertEquals("14000", servicemodul._qrg_cbr("20m"));
            assertEquals(" 3500", servicemodul._qrg_cbr("3500"));
            assertEquals("", servicemodul._qrg_cbr("160m"));
            // Both a band name and a kHz value map to the EDI band label; 10m has none.
            assertEquals("144MHz", servicemodul._qrg_edi("2m"));
            assertEquals("432MHz", servicemodul._qrg_edi("432500"));
            assertEquals("", servicemodul._qrg_edi("10m"));
        });
    }

    @Test
    void dateFormatsAndFileNames() throws Exception {
        Fx.run(() -> {
            // The date format is global, so it is saved here and restored in finally.
            String format = DateTime.getDateFormat();
            try {
                String[][] forms = {{"dd.MM.yyyy", "05.01.2024"}, {"MM/dd/yyyy", "01/05/2024"},
                        {"yyyy/MM/dd", "2024/01/05"}, {"yyyy.dd.MM", "2024.05.01"}};
                for (String[] f : forms) {
                    DateTime.setDateFormat(f[0]);
                    // datumformatservice has to run after each format change, since it recomputes
                    // the year, month and day positions that datumformatieren uses.
                    servicemodul._datumformatservice();
                    assertEquals(f[1], servicemodul._datumformatieren("20240105"), f[0]);
                }
                // no "." or "/": the positions stay
                DateTime.setDateFormat("yyyy-MM-dd");
                servicemodul._datumformatservice();
                // Positions year 0, day 1, month 2 are those of the last table entry "yyyy.dd.MM",
                // kept because "yyyy-MM-dd" has no separator the service recognizes.
                assertEquals("021", "" + starter._vardatumposy + starter._vardatumposm + starter._vardatumposd);
                DateTime.setDateFormat("dd.MM.yyyy");
                servicemodul._datumformatservice();
                assertEquals("05.01.2024", servicemodul._datumformatieren_sbw("20240105"));
                // testdate takes only zero-padded dates in the current format; an impossible day,
                // 1949, the wrong order and tomorrow are all refused.
                assertTrue(servicemodul._testdate("05.01.2024"));
                long tomorrow = DateTime.Add(DateTime.getNow(), 0, 0, 1);
                for (String t : new String[]{"5.1.2024", "31.02.2020", "01.01.1949", "2024.01.05",
                        DateTime.Date(tomorrow)})
                    assertFalse(servicemodul._testdate(t), t);
            } finally {
                DateTime.setDateFormat(format);
                servicemodul._datumformatservice();
            }
            // Hours must be two digits from 00 to 23 and minutes 00 to 59.
            assertTrue(servicemodul._testtime("00:00") && servicemodul._testtime("23:59"));
            assertFalse(servicemodul._testtime("24:00") || servicemodul._testtime("7:05")
                    || servicemodul._testtime("12:60"));
            long t = DateTime.getNow();
            // "All" is Date, the given separator and Time joined.
            Map now = servicemodul._datum_ymd(" / ");
            assertEquals(String.format("%04d%02d%02d", DateTime.GetYear(t), DateTime.GetMonth(t),
                    DateTime.GetDayOfMonth(t)), now.Get("Date"));
            assertEquals(now.Get("Date") + " / " + now.Get("Time"), now.Get("All"));
            // 1 January 2026 is a Thursday: the week changes on Sunday the 4th
            assertEquals(1, servicemodul._getweekofyear(dateutils._setdate(2026, 1, 3)));
            assertEquals(2, servicemodul._getweekofyear(dateutils._setdate(2026, 1, 4)));
            // The setup page's save mode, format items, selection and name label are saved so the
            // finally block can put them back.
            setuppage s = main._setuppage;
            int mode = s._spinnersavemode._getselectedindex();
            List items = Common.ArrayToList(s._spn_dateiformat._cmbbox.getItems().toArray());
            int item = s._spn_dateiformat._getselectedindex();
            String name = s._lbl_dateinamein.getText();
            try {
                long zt = dateutils._setdate(2026, 1, 4);
                // Rows are save mode, format item, typed name and expected file name; the week is
                // not zero-padded (2), a typed name with a dot is kept as given, and an empty name
                // gives "UDXLog_Logfile.db".
                Object[][] names = {{0, "UDXLog_yyyy", "", "UDXLog_2026.db"},
                        {1, "UDXLog_yyyy_mm", "", "UDXLog_2026_01.db"}, {1, "UDXLog_mm_yyyy", "", "UDXLog_01_2026.db"},
                        {2, "UDXLog_yyyy_ww", "", "UDXLog_2026_2.db"}, {2, "UDXLog_ww_yyyy", "", "UDXLog_2_2026.db"},
                        {3, "UDXLog_yyyy_mm_dd", "", "UDXLog_2026_01_04.db"},
                        {3, "UDXLog_dd_mm_yyyy", "", "UDXLog_04_01_2026.db"}, {4, "UDXLog_Name", "mylog", "mylog.db"},
                        {4, "UDXLog_Name", "My.DB", "My.DB"}, {4, "UDXLog_Name", "", "UDXLog_Logfile.db"}};
                for (Object[] n : names) {
                    s._spinnersavemode._setselectedindex((Integer) n[0]);
                    // The format list holds only this one item while the name is generated.
                    s._spn_dateiformat._setitems(l(n[1]));
                    s._lbl_dateinamein.setText((String) n[2]);
                    assertEquals(n[3], servicemodul._gendateiname2(zt), n[1] + " " + n[2]);
                }
            } finally {
                s._spinnersavemode._setselectedindex(mode);
                s._spn_dateiformat._setitems(items);
                s._spn_dateiformat._setselectedindex(item);
                s._lbl_dateinamein.setText(name);
            }
        });
    }

    @Test
    void locatorRoundTrips() throws Exception {
        Fx.run(() -> {
            // Lower case is accepted; eight, four or zero characters fail, as does "SZ", whose
            // letters lie outside the Maidenhead field range A to R.
            assertTrue(loc_service._chkloc("jn58tc"));
            for (String bad : new String[]{"JN58TC12", "JN58", "", "SZ00AA"})
                assertFalse(loc_service._chkloc(bad), bad);
            // the centre of the subsquare
            Map c = loc_service._loc2latlon("JN58TC");
            // Worked for JN58TC: J is 9 fields of 20°, so -180+180=0, plus 5×2° gives 10, plus T
            // (19) × 5′ is 1.5833, plus half a subsquare 0.0417, giving 11.625.
            assertEquals(11.625, (Double) c.Get("l"), 1e-9);
            // Latitude: N is 13 fields of 10°, so -90+130=40, plus 8 gives 48, plus C (2) × 2.5′ =
            // 2/24, plus half a subsquare 1/48.
            assertEquals(48.0 + 2 / 24.0 + 1 / 48.0, (Double) c.Get("b"), 1e-9);
            // A four-character locator is not converted and gives zeros.
            assertEquals("{l=0, b=0}", loc_service._loc2latlon("JN58").getObject().toString());
            // Converting a centre back gives the same locator, including the corners AA00AA and
            // RR99XX.
            for (String loc : new String[]{"JN58TC", "QF56OD", "FN20XQ", "GG87JB", "AA00AA", "RR99XX"}) {
                Map p = loc_service._loc2latlon(loc);
                assertEquals(loc, loc_service._latlon2loc((Double) p.Get("b"), (Double) p.Get("l")).Get("norm"));
            }
            // ten characters: digits and letters again inside the subsquare
            double[][] points = {{48.1372, 11.5756}, {-33.8568, 151.2153}, {40.6892, -74.0445}};
            // The "fine" key holds ten characters: the six-character square followed by a digit
            // pair and a letter pair.
            String[] fine = {"JN58SD92BW", "QF56OD54UI", "FN20XQ45PJ"};
            for (int i = 0; i < 3; i++)
                assertEquals(fine[i], loc_service._latlon2loc(points[i][0], points[i][1]).Get("fine"));
            // 268.44 km between the centres
            assertEquals(268.0, loc_service._getdistloc("JN58TC", "JN47AU", false));
            assertEquals(269.0, loc_service._getdistloc("JN58TC", "JN47AU", true));
            // getdist returns distance E in km and bearing R, and writes both to the main page's
            // lbl_dist.
            Map east = loc_service._getdist(m("lat", 50, "lon", 10), m("lat", 50, "lon", 14));
            assertEquals("{E=286.2, R=88}", east.getObject().toString());
            assertEquals("286.2km, 88°", b4xpages._mainpage()._lbl_dist.getText());
            // The way back is 272°, not 88°+180°, since the bearing changes along a great circle.
            assertEquals("272", loc_service._getdist(m("lat", 50, "lon", 14), m("lat", 50, "lon", 10)).Get("R"));
            // A map without coordinates gives an empty result and clears the label.
            assertEquals(0, loc_service._getdist(new Map(), m("lat", 1, "lon", 1)).getSize());
            assertEquals("", b4xpages._mainpage()._lbl_dist.getText());
        });
    }

    @Test
    void searchLocOrder() throws Exception {
        // The temporary folder is made off the FX thread; only the database work runs inside
        // Fx.run.
        String dir = Files.createTempDirectory("berge").toString();
        Fx.run(() -> {
            SQL db = new SQL();
            db.InitializeSQLite(dir, "BergePos.db", true);
            // Row 3's reference starts with row 2's, so a search for OE/TI-001 finds two
            // positions.
            db.ExecNonQuery("CREATE TABLE Berge (id INTEGER PRIMARY KEY, Berg TEXT, Lat TEXT, Lon TEXT, Cmt TEXT, "
                    + "Loc Text, Ele Text)");
            db.ExecNonQuery("INSERT INTO Berge VALUES (1, 'DM/NS-001', '51.80', '10.61', 'Brocken', 'JO51HS', '1141')");
            db.ExecNonQuery("INSERT INTO Berge VALUES (2, 'OE/TI-001', '46.8', '10.8', 'a', 'JN56KT', '1')");
            db.ExecNonQuery("INSERT INTO Berge VALUES (3, 'OE/TI-0010', '47.0', '11.0', 'b', 'JN57AA', '2')");
            db.Close();
            String service = starter._pfad_service;
            // Points the lookups at the temporary BergePos.db; the finally block restores the real
            // folder.
            starter._pfad_service = dir;
            try {
                Map hit = loc_service._searchloc("DM/NS-001");
                assertEquals("JO51HS", hit.Get("loc"));
                assertEquals("1141", hit.Get("ele"));
                assertEquals(true, hit.Get("FoundInDB"));
                // two positions: ambiguous, so the GMA list (gma_locator.txt) answers
                Map gma = loc_service._searchloc("OE/TI-001");
                assertEquals("JN56KV", gma.Get("loc"));
                assertEquals(false, gma.Get("FoundInDB"));
            } finally {
                starter._pfad_service = service;
            }
            // A valid locator comes back as its own location; unknown text yields a map without
            // "loc".
            assertEquals("JN58TC", loc_service._searchloc("JN58TC").Get("loc"));
            assertFalse(loc_service._searchloc("xyz").ContainsKey("loc"));
        });
    }

    @Test
    void textHelpers() throws Exception {
        Fx.run(() -> {
            // A prefix before the slash and a /P suffix are dropped, /T is kept, of two calls the
            // second wins, and "QRP/P" gives nothing.
            String[][] calls = {{"EA8/DL1ABC/P", "DL1ABC"}, {"DL1ABC/T", "DL1ABC/T"}, {"3D2AB/P", "3D2AB"},
                    {"DL1ABC/OE2XYZ", "OE2XYZ"}, {"QRP/P", ""}};
            for (String[] c : calls)
                assertEquals(c[1], servicemodul._getcall(c[0]), c[0]);
            assertEquals(Locale.getDefault().getCountry(), servicemodul._getcountry());
            // Umlauts become two letters, other accented letters lose their marks, and € becomes
            // an underscore.
            assertEquals("AEae aoeOE ss_ Zuerich", servicemodul._replace_umlaut("Ää āœŒ ß€ Zürich"));
            // comp_map returns true when the maps differ and false for the same entries in a
            // different order.
            assertTrue(servicemodul._comp_map(m("a", 1), m("a", 1, "b", 2)));
            assertTrue(servicemodul._comp_map(m("a", 1), m("b", 1)));
            assertTrue(servicemodul._comp_map(m("a", 1), m("a", 2)));
            assertFalse(servicemodul._comp_map(m("a", 1, "b", "x"), m("b", "x", "a", 1)));
            // Rounds down: 2.3 gives 2 and 1234.7 gives 1234.
            assertEquals(2, servicemodul._abrunden(2.3));
            assertEquals(1234, servicemodul._abrunden(1234.7));
            // Only 1 is true; 2 is false.
            assertTrue(servicemodul._bintobool(1));
            assertFalse(servicemodul._bintobool(2));
            localizator loc = main._loc;
            // Rows are error text, context and expected message; the "GPX_DL" context picks other
            // codes and starts with a newline, and an SSL error there adds a second line.
            String[][] errors = {{"javax.net.ssl.SSLHandshakeException", "GPX_DL",
                    "\n" + loc._localize("txt_err_code_1") + "\n" + loc._localize("txt_err_code_2")},
                    {"SSLHandshakeException", "", loc._localize("txt_err_code_6")},
                    {"Unable to resolve host x", "GPX_DL", "\n" + loc._localize("txt_err_code_3")},
                    {"unable to resolve host", "", loc._localize("txt_err_code_4")},
                    {"open failed: Permission denied", "", loc._localize("txt_err_code_7")},
                    {"in Assets Folder", "", "Assets Folder, keine Schreibrechte"},
                    {"timeout", "GPX_DL", loc._localize("txt_err_code_5")}};
            for (String[] e : errors)
                assertEquals(e[2], servicemodul._http_err_check(e[0], e[1]), e[0]);
            // A string becomes text after <br>, arrays whose second entry is "-" or " - " become
            // list items, and an array with null is plain text again; an empty list gives an empty
            // string.
            String html = servicemodul._list_to_html(
                    l("Kopf <b>x</b>", new String[]{"eins", "-"}, new String[]{"zwei", " - "}, new String[]{"drei", null}),
                    "T");
            assertTrue(html.contains("<br>Kopf <b>x</b>\n<ul>\n  <li>eins</li>\n  <li>zwei</li>\n</ul><br>drei\n</body>"),
                    html);
            assertEquals("", servicemodul._list_to_html(l(), "T"));
            // <b> and <a> tags, in either case, are kept while other tags and bare < and > are
            // escaped.
            assertEquals("<b>x</b>&lt;p&gt;a &gt; b", servicemodul._processtextwithattributes("<b>x</b><p>a > b"));
            assertEquals("5 &lt; 6", servicemodul._processtextwithattributes("5 < 6"));
            assertEquals("&lt;&gt;", servicemodul._processtextwithattributes("<>"));
            assertEquals("<A href=\"u\">l</a>&lt;script x&gt;",
                    servicemodul._processtextwithattributes("<A href=\"u\">l</a><script x>"));
            JFX.FontWrapper font = new JFX.FontWrapper();
            font.setObject(Font.font(12));
            // One line's height is the unit: a second line doubles it within 0.5, and wrapping at
            // 40 px gives more than two lines.
            double one = servicemodul._measuremultilinetextheight(font, 300, "one line");
            assertEquals(2 * one, servicemodul._measuremultilinetextheight(font, 300, "one line\ntwo"), 0.5);
            assertTrue(servicemodul._measuremultilinetextheight(font, 40, "one line of words") > 2 * one);
            // Called twice to show that a repeated init leaves the maps unchanged, with no
            // duplicated entries.
            starter._modemaps_init();
            starter._modemaps_init();
            assertEquals("{AM=1, FM=1, SSB=1, CW=2, RTTY=2, SSTV=2}", starter._mode_map.getObject().toString());
            assertEquals("{AM=PH, FM=FM, SSB=PH, CW=CW, RTTY=RY, SSTV=DG}", starter._mode_cbr.getObject().toString());
            assertEquals(9, starter._mode_edi.Get("ATV"));
            assertEquals(7, starter._mode_edi.getSize());
            // Arguments are left, top, height, width and name: the saved width is 444 and height
            // 333.
            starter._formtomap_save2(11, 22, 333, 444, "Probe");
            Map saved = File.ReadMap(starter._pfad_service, "WindowPos.udx");
            String got = "";
            for (String k : new String[]{"iconified", "left", "top", "width", "height"}) {
                got += saved.Get("Probe_" + k) + " ";
                // The test keys are removed from the shared window map so they are not saved again
                // later.
                starter._windowposm.Remove("Probe_" + k);
            }
            assertEquals("false 11 22 444 333 ", got);
            Form f = new Form();
            f.initWithStage(main.ba, "Probe", new Stage(), 300, 200);
            starter._maximizeform(f);
            // maximizeform puts the stage into full screen.
            assertTrue(f.stage.isFullScreen());
            f.stage.close();
        });
    }

    @Test
    void dialogsOpenAndReturn() throws Exception {
        // The dialog count read here is the baseline every later count is compared with.
        B4XViewWrapper root = Fx.on(() -> b4xpages._mainpage()._root);
        int open = Fx.on(b4xdialog.openDialogs::size);
        Fx.run(() -> {
            servicemodul._progdiagalt("Lade A", root);
            // A second call reuses the open dialog: the count rises by one and the label shows the
            // newer text.
            servicemodul._progdiagalt("Lade B", root);
            assertEquals(open + 1, b4xdialog.openDialogs.size());
            assertEquals("Lade B", servicemodul._lbl_progdiagalt.getText());
            assertTrue(starter._progdialogalt_run);
            servicemodul._progdiagalt_off();
            assertFalse(starter._progdialogalt_run);
            servicemodul._progdiagbar("Balken", 0, root);
            servicemodul._progdiagbar_value(0.5, root);
            assertEquals("Balken", servicemodul._lbl_progdiagbar.getText());
            assertEquals(0.5, servicemodul._progbar.getProgress());
            servicemodul._progdiagbar_off();
            // The spinner dialog likewise stays single across two calls; closing it returns to the
            // baseline.
            servicemodul._progdiagspin("Dreh", 30, root);
            servicemodul._progdiagspin("Dreh 2", 60, root);
            assertEquals(open + 1, b4xdialog.openDialogs.size());
            assertEquals("Dreh 2", servicemodul._lbl_progdiagspin.getText());
            servicemodul._progdiagspin_off();
            assertEquals(open, b4xdialog.openDialogs.size());
        });
        // an update before any dialog was built builds it (label not yet initialized)
        Fx.run(() -> {
            // A fresh label is not initialized, so the change call has to build the dialog; that
            // happens later, hence the wait.
            servicemodul._lbl_progdiagalt = new anywheresoftware.b4j.objects.LabelWrapper();
            servicemodul._progdiagalt_change("Neu", root);
        });
        Fx.until("rebuilt progress dialog", () -> b4xdialog.openDialogs.size() == open + 1);
        Fx.run(() -> {
            assertEquals("Neu", servicemodul._lbl_progdiagalt.getText());
            servicemodul._progdiagalt_off();
        });
        // The dialog has a blank middle button; the negative button sits at x=200, and closing
        // with it completes the result with the negative response.
        Result web = Fx.on(() -> new Result(servicemodul._msgbox_webview("<p>Hallo</p>", "T", "OK", "", "Nein", "", root)));
        Fx.run(() -> {
            b4xdialog d = b4xdialog.openDialogs.get(b4xdialog.openDialogs.size() - 1);
            assertEquals(200.0, d._getbutton(B4XViewWrapper.XUI.DialogResponse_Negative).getLeft());
            d._close(B4XViewWrapper.XUI.DialogResponse_Negative);
        });
        Fx.until("webview result", () -> web.completed);
        assertEquals(-2, web.value);
        // Holds the resumable sub itself, so the test can reach its option list and click items.
        Object[] sub = new Object[1];
        Result pick = Fx.on(() -> {
            Common.ResumableSubWrapper w = servicemodul._multilist(l("20m", "40m", "2m"), "Bands", root);
            sub[0] = w.getObject();
            return new Result(w);
        });
        Fx.run(() -> {
            b4xdialog d = b4xdialog.openDialogs.get(b4xdialog.openDialogs.size() - 1);
            d._close(B4XViewWrapper.XUI.DialogResponse_Positive);
            // OK with nothing chosen leaves the dialog open.
            assertTrue(b4xdialog.openDialogs.contains(d), "OK needs one item");
            javafx.scene.layout.VBox items = ((servicemodul.ResumableSub_MultiList) sub[0])._options._customlistview1.items;
            ((Label) items.getChildren().get(2)).getOnMouseClicked().handle(null);
            ((Label) items.getChildren().get(0)).getOnMouseClicked().handle(null);
            d._close(B4XViewWrapper.XUI.DialogResponse_Positive);
        });
        Fx.until("multilist result", () -> pick.completed);
        assertEquals(Arrays.asList("20m", "2m"), ((List) pick.value).getObject());
        Result cancel = Fx.on(() -> new Result(servicemodul._multilist(l("20m", "40m"), "Bands", root)));
        Fx.run(() -> b4xdialog.openDialogs.get(b4xdialog.openDialogs.size() - 1)._close(B4XViewWrapper.XUI.DialogResponse_Cancel));
        Fx.until("multilist cancel", () -> cancel.completed);
        // Cancel completes with an empty list.
        assertEquals(0, ((List) cancel.value).getSize());
        // Every dialog opened here has been closed again.
        assertEquals(open, (int) Fx.on(b4xdialog.openDialogs::size));
    }
}
