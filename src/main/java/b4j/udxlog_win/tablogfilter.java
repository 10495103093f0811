/*
 * Drives a filter dialog page for the log table: it fills combo boxes and a band picker with the
 * distinct values of the log view page's database, and turns the current selections into an SQL
 * condition stored in starter._varfilter. LogFilterEinstellen sets the special texts and calls
 * fill_Spinner_Norm, which fills each spinner through fill_Spinner_Filter. Every fill first reruns
 * gen_Filter, so each list is narrowed by all selections made so far. Selection events refill the
 * lists, and date changes go through WarnCangeDate, which snapshots the choices into _mapfilter so
 * they can be restored. The apply button builds the full filter and switches filtering on in the
 * log view page.
 */
package b4j.udxlog_win;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4j.objects.FxBA;

import b4j.example.cssutils;
import b4j.example.dateutils;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Page class run by the B4XPages library; event handlers follow the viewname_event naming, and
 * SubDelegator lets the runtime reach subs through callSub or the reflected sub table.
 */
public class tablogfilter extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Static sub table, so it is filled by reflection on the first instance and shared by the BA
     * of every later instance.
     */
    public static HashMap<String, Method> htSubs;
    /**
     * Creates the FxBA only when this instance has none yet, so a repeated call keeps the existing
     * one. It then runs _class_globals, directly by reflection in shell mode and otherwise as the
     * class_globals event; in both cases every view wrapper and collection field is replaced.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new FxBA("b4j.udxlog_win", "b4j.udxlog_win.tablogfilter", this);
            // Loading the sub table is reflective and done once per class; later instances skip it
            // and reuse the static copy.
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            ba.htSubs = htSubs;
        }
        if (BA.isShellModeRuntimeCheck(ba)) 
			   this.getClass().getMethod("_class_globals", b4j.udxlog_win.tablogfilter.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4a.objects.B4XViewWrapper _root = null;
public anywheresoftware.b4a.objects.B4XViewWrapper.XUI _xui = null;
public anywheresoftware.b4j.objects.JFX _fx = null;
public b4j.udxlog_win.b4xcombobox _spn_vomberg = null;
public b4j.udxlog_win.b4xcombobox _spn_zumberg = null;
public anywheresoftware.b4j.objects.ButtonWrapper _btn_band = null;
/**
 * Every band found in the log table under the current filter; fill_Liste refills it in
 * fill_Spinner_Norm, and LogFilterEinstellen copies it into the selection.
 */
public anywheresoftware.b4a.objects.collections.List _btn_band_liste = null;
/**
 * Bands currently chosen in the band picker; gen_Filter mode 0 joins them with ";" into the "Band"
 * filter value. btn_Band_Click replaces this list object rather than editing it.
 */
public anywheresoftware.b4a.objects.collections.List _btn_band_liste_select = null;
public b4j.udxlog_win.b4xcombobox _spn_mode = null;
public b4j.udxlog_win.b4xcombobox _spn_flt_von = null;
public b4j.udxlog_win.b4xcombobox _spn_flt_bis = null;
public anywheresoftware.b4j.objects.ButtonWrapper _btn_ed_today = null;
public anywheresoftware.b4j.objects.ButtonWrapper _btn_ed_actberg = null;
public anywheresoftware.b4j.objects.LabelWrapper _lbl_bzb_filter = null;
public anywheresoftware.b4j.objects.ButtonWrapper _btn_bzb_filter_hlp = null;
public anywheresoftware.b4j.objects.LabelWrapper _lbl_ed_gma_upload = null;
public anywheresoftware.b4j.objects.ButtonWrapper _btn_gma_upload_hlp = null;
public anywheresoftware.b4j.objects.LabelWrapper _lbl_ed_qsl_send = null;
public anywheresoftware.b4j.objects.CheckboxWrapper _chk_flt_qsl_rcvd = null;
public anywheresoftware.b4j.objects.ButtonWrapper _btn_anwenden = null;
/**
 * fill_Spinner_Filter looks here for keys "ed_<field>" or "m_<field>" to keep a spinner's current
 * selection as an extra item; in the code shown the map is only initialized.
 */
public anywheresoftware.b4a.objects.collections.Map _spn_merker = null;
/**
 * Values last gathered by gen_Filter: selected item text for the text spinners, operator strings,
 * the joined band text, and selected indices under "BzB", "GMA_UP" and "QSL_Send".
 * LogFilterEinstellen reads it back to restore selections.
 */
public anywheresoftware.b4a.objects.collections.Map _filtersi = null;
/**
 * Localized in LogFilterEinstellen; gen_Filter turns a selection equal to _vartxtleer into "field
 * =''" and one equal to _vartxtnichtleer into "field <>''".
 */
public String _vartxtleer = "";
public String _vartxtnichtleer = "";
public anywheresoftware.b4j.objects.ButtonWrapper _btn_cancel = null;
public b4j.udxlog_win.b4xcombobox _spn_datum = null;
public b4j.udxlog_win.b4xcombobox _spn_bisdatum = null;
public b4j.udxlog_win.b4xcombobox _spn_call = null;
public b4j.udxlog_win.b4xcombobox _spn_bzb_filter = null;
public b4j.udxlog_win.b4xcombobox _spn_gma_upload = null;
public b4j.udxlog_win.b4xcombobox _spn_flt_qsl_send = null;
public anywheresoftware.b4j.objects.ButtonWrapper.RadioButtonWrapper _rb_sortdate_1 = null;
public anywheresoftware.b4j.objects.ButtonWrapper.RadioButtonWrapper _rb_sortdate_2 = null;
/**
 * Snapshot of the spinner texts taken by WarnCangeDate; resetSpinner restores from it, and a date
 * change clears it afterwards.
 */
public anywheresoftware.b4a.objects.collections.Map _mapfilter = null;
public anywheresoftware.b4j.objects.ButtonWrapper _btn_clearfilter = null;
/**
 * Minimum window height and width, chosen in B4XPage_Created from the layout size and enforced
 * again in B4XPage_Resize.
 */
public int _h = 0;
public int _w = 0;
public cssutils _cssutils = null;
public dateutils _dateutils = null;
public b4j.udxlog_win.main _main = null;
public b4j.udxlog_win.servicemodul _servicemodul = null;
public b4j.udxlog_win.dbutils _dbutils = null;
public b4j.udxlog_win.service_zusatz_info _service_zusatz_info = null;
public b4j.udxlog_win.karte _karte = null;
public b4j.udxlog_win.get_gma_refs _get_gma_refs = null;
public b4j.udxlog_win.comaputilities _comaputilities = null;
public b4j.udxlog_win.dxcc_modul _dxcc_modul = null;
public b4j.udxlog_win.eqsl_upload _eqsl_upload = null;
public b4j.udxlog_win.gpx_modul _gpx_modul = null;
public b4j.udxlog_win.gpx_service _gpx_service = null;
public b4j.udxlog_win.loc_service _loc_service = null;
public b4j.udxlog_win.logcheck _logcheck = null;
public b4j.udxlog_win.merge_service _merge_service = null;
public b4j.udxlog_win.setup _setup = null;
public b4j.udxlog_win.starter _starter = null;
public b4j.udxlog_win.b4xcollections _b4xcollections = null;
public b4j.udxlog_win.b4xpages _b4xpages = null;
public b4j.udxlog_win.httputils2service _httputils2service = null;
public b4j.udxlog_win.xuiviewsutils _xuiviewsutils = null;
/**
 * Rebuilds the items with "*" and the two special texts appended, each only if missing, so
 * repeated calls add no duplicates. setitems replaces the whole list, so the old selection is
 * remembered by text and selected again. For example, items ["", "A", "B"] with "B" selected
 * become ["", "A", "B", "*", leer, nicht-leer], and "B" is reselected at index 2.
 */
public String  _addspinnerdefault(b4j.udxlog_win.b4xcombobox _spinner) throws Exception{
anywheresoftware.b4a.objects.collections.List _liste = null;
String _merker = "";
int _i = 0;
anywheresoftware.b4a.keywords.Common.LogImpl("1119603201","addSpinnerDefault",0);
_liste = new anywheresoftware.b4a.objects.collections.List();
_liste.Initialize();
_merker = "";
// The selected item is read only when the spinner has items and a selection; otherwise _merker
// keeps its initial value.
if (_spinner._getsize()>0 && _spinner._getselectedindex()>=0) { 
_merker = _spinner._getselecteditem();
 };
{
final int step = 1;
// With an empty spinner the limit is -1, so the copy loop runs zero times and only the extra
// entries are added.
final int limit = (int) (_spinner._getsize()-1);
_i = (int) (0) ;
for (;(step > 0 && _i <= limit) || (step < 0 && _i >= limit) ;_i = ((int)(0 + _i + step))  ) {
_liste.Add(_spinner._getitem(_i));
 }
};
// append the wildcard and the empty / not-empty choices if missing
if (_liste.IndexOf((Object)("*"))<0) { 
_liste.Add((Object)("*"));
 };
if (_liste.IndexOf((Object)(_vartxtleer))<0) { 
_liste.Add((Object)(_vartxtleer));
 };
if (_liste.IndexOf((Object)(_vartxtnichtleer))<0) { 
_liste.Add((Object)(_vartxtnichtleer));
 };
_spinner._setitems(_liste);
// A failed reselection is only logged; the spinner keeps its new items whatever selection setitems
// left.
try { 
_spinner._setselectedindex(_spinner._indexof(_merker));
 } 
       catch (Exception e) {
			ba.setLastException(e); 
anywheresoftware.b4a.keywords.Common.LogImpl("1119603229",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)),0);
 };
return "";
}
public String  _b4xpage_appear() throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("1121307137","Page: "+_b4xpages._getpageid(this)+" Appear",0);
return "";
}
public String  _b4xpage_background() throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("1121438209","Page: "+_b4xpages._getpageid(this)+" Background",0);
return "";
}
/**
 * Saves the window geometry under the page id, then completes the resumable with True, which
 * B4XPages takes as consent to close the page.
 */
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _b4xpage_closerequest() throws Exception{
ResumableSub_B4XPage_CloseRequest rsub = new ResumableSub_B4XPage_CloseRequest(this);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
/**
 * Single-step state machine: state 0 does all the work and ends with a result. It never waits, so
 * the close request is answered on the first resume.
 */
public static class ResumableSub_B4XPage_CloseRequest extends BA.ResumableSub {
public ResumableSub_B4XPage_CloseRequest(b4j.udxlog_win.tablogfilter parent) {
this.parent = parent;
}
b4j.udxlog_win.tablogfilter parent;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,null);
return;
case 0:
this.state = -1;
anywheresoftware.b4a.keywords.Common.LogImpl("1121569281","Page: "+parent._b4xpages._getpageid(parent)+" CloseRequest",0);
parent._starter._formtomap_save(parent._b4xpages._getnativeparent(parent),parent._b4xpages._getpageid(parent));
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,anywheresoftware.b4a.keywords.Common.True);
return;
            }
        }
    }
}
/**
 * Chooses the layout and the minimum size, restores the saved window geometry, then enlarges the
 * window to the minimum. Afterwards it prepares the maps and the date operator lists. The spinners
 * get no data here; that happens in LogFilterEinstellen.
 */
public String  _b4xpage_created(anywheresoftware.b4a.objects.B4XViewWrapper _root1) throws Exception{
anywheresoftware.b4j.objects.Form _f = null;
boolean _mini = false;
anywheresoftware.b4a.keywords.Common.LogImpl("1119406593","=== TabLogFilter Created ===",0);
_root = _root1;
_f = _b4xpages._getnativeparent(this);
_f.setIcon(_fx.LoadImage(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"logo.png").getObject());
// The main page's setting is compared as text with "1": "1" loads LogFilter_small with a minimum
// of 520 x 590, and any other value loads LogFilter with a minimum of 550 x 670.
if ((_b4xpages._mainpage()._setup_smalllayout).equals(BA.NumberToString(1))) { 
_w = (int) (520);
_h = (int) (590);
_root.LoadLayout("LogFilter_small",ba);
 }else {
_w = (int) (550);
_h = (int) (670);
_root.LoadLayout("LogFilter",ba);
 };
// The stored geometry for "logfilter" is applied before the minimum checks, so a saved size
// smaller than the minimum is corrected right away.
_starter._setformfrommap(_starter._windowposm,_f,"logfilter");
anywheresoftware.b4a.keywords.Common.LogImpl("1119406613","Setze auf.... "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_w))+", "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_h))+"",0);
// enforce the minimum window size
_mini = anywheresoftware.b4a.keywords.Common.False;
if (_f.getWindowWidth()<_w) { 
_f.setWindowWidth(_w);
_mini = anywheresoftware.b4a.keywords.Common.True;
 };
if (_f.getWindowHeight()<_h) { 
_f.setWindowHeight(_h);
_mini = anywheresoftware.b4a.keywords.Common.True;
 };
// Only after an enlargement is the resize handler run and the root resized to the window, so the
// content fills the larger window.
if (_mini) { 
_b4xpage_resize((int) (_f.getWindowWidth()),(int) (_f.getWindowHeight()));
_root.setWidth(_f.getWindowWidth());
_root.setHeight(_f.getWindowHeight());
 };
// These collections were created in class_globals but must be initialized before Put, ContainsKey
// or Add are used.
_spn_merker.Initialize();
_filtersi.Initialize();
// The von operator list holds "=" at index 0 and ">=" at index 1. gen_Filter pastes the chosen
// text straight into the start-date condition.
_spn_flt_von._setitems(anywheresoftware.b4a.keywords.Common.ArrayToList(new String[]{"=",">="}));
// The bis operator list holds "=" and "<="; the chosen text becomes the comparison in the end-date
// condition.
_spn_flt_bis._setitems(anywheresoftware.b4a.keywords.Common.ArrayToList(new String[]{"=","<="}));
_btn_band_liste_select.Initialize();
anywheresoftware.b4a.keywords.Common.LogImpl("1119406640","=== TabLogFilter Created finish ===",0);
return "";
}
public String  _b4xpage_disappear() throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("1121503745","Page: "+_b4xpages._getpageid(this)+" Disappear",0);
_starter._formtomap_save(_b4xpages._getnativeparent(this),_b4xpages._getpageid(this));
return "";
}
public String  _b4xpage_foreground() throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("1121372673","Page: "+_b4xpages._getpageid(this)+" Foreground",0);
return "";
}
/**
 * Only enlarges: a width or height below the minimum is pushed back up, and larger sizes are left
 * as they are. For example, a call with 400, 700 sets a width of 550 or 520 and leaves the height
 * unchanged.
 */
public String  _b4xpage_resize(int _width,int _height) throws Exception{
anywheresoftware.b4j.objects.Form _frm = null;
anywheresoftware.b4a.keywords.Common.LogImpl("1121634817","=> Resize Export: "+BA.NumberToString(_width)+", "+BA.NumberToString(_height),0);
_frm = _b4xpages._getnativeparent(this);
if (_height<_h) { 
_frm.setWindowHeight(_h);
 };
if (_width<_w) { 
_frm.setWindowWidth(_w);
 };
return "";
}
/**
 * Mode 0 puts the band choice into starter._varfilter before the log view's filter switch is set
 * and filter_on_off is called.
 */
public String  _btn_anwenden_click() throws Exception{
_gen_filter((byte) (0));
_main._page_logview._switch_filter._setvalue(anywheresoftware.b4a.keywords.Common.True);
_main._page_logview._filter_on_off(anywheresoftware.b4a.keywords.Common.True);
return "";
}
/**
 * Starts the band picker; the method returns as soon as the resumable reaches its first wait.
 */
public void  _btn_band_click() throws Exception{
ResumableSub_btn_Band_Click rsub = new ResumableSub_btn_Band_Click(this);
rsub.resume(ba, null);
}
/**
 * States: 0 queries the bands and opens the multi-select dialog; 34 takes the result; 4, 35, 36
 * and 6 to 18 walk the offered bands; 19 to 31 write the unselected ones in parentheses; 33 sets
 * the button text and rebuilds the filter. For example, offered [10m, 20m, 40m] with [20m, 40m]
 * chosen gives the text "20m, 40m  (10m)".
 */
public static class ResumableSub_btn_Band_Click extends BA.ResumableSub {
public ResumableSub_btn_Band_Click(b4j.udxlog_win.tablogfilter parent) {
this.parent = parent;
}
b4j.udxlog_win.tablogfilter parent;
anywheresoftware.b4a.objects.collections.List _l = null;
anywheresoftware.b4a.objects.collections.List _not_select = null;
anywheresoftware.b4a.objects.collections.List _list_bandsel = null;
anywheresoftware.b4a.keywords.StringBuilderWrapper _sb = null;
int _j = 0;
int _i = 0;
int _stepj;
int _limitj;
int _stepi;
int _limiti;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;
case 0:
this.state = 1;
anywheresoftware.b4a.keywords.Common.LogImpl("1119865345","btn_Band_Click",0);
// Mode 2 leaves the band choice out of starter._varfilter, so the band query offers every band
// matching the other filters, not only the ones already chosen.
parent._gen_filter((byte) (2));
_l = new anywheresoftware.b4a.objects.collections.List();
_not_select = new anywheresoftware.b4a.objects.collections.List();
_l.Initialize();
_not_select.Initialize();
// _l gives the order of the button text, because the result is checked against _l and is not
// walked itself.
_l = parent._fill_liste_return(parent._main._page_logview._sql_lv,"Band",parent._starter._varfilter,anywheresoftware.b4a.keywords.Common.False);
// The current selection list is handed to the dialog, and the sub resumes in state 34 when the
// dialog's resumable completes.
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, (Object)(parent._servicemodul._multilist_select(_l,"B\u00e4nder",parent._root,parent._btn_band_liste_select)));
this.state = 34;
return;
case 34:
this.state = 1;
_list_bandsel = (anywheresoftware.b4a.objects.collections.List) result[0];
anywheresoftware.b4a.keywords.Common.LogImpl("1119865357","Fertig",0);
_sb = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_sb.Initialize();
// The selection is rebuilt from the dialog result below in a new list, as on Cancel the result is
// the old selection list itself; if the result list is not initialized, the selection stays empty
// and the button text becomes "".
parent._btn_band_liste_select = new anywheresoftware.b4a.objects.collections.List();
parent._btn_band_liste_select.Initialize();
if (true) break;

case 1:
this.state = 33;
// A result that is not initialized jumps straight to state 33, skipping both loops.
if (_list_bandsel.IsInitialized()) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
anywheresoftware.b4a.keywords.Common.LogImpl("1119865366",BA.NumberToString(_list_bandsel.getSize()),0);
if (true) break;

case 4:
this.state = 19;
_stepj = 1;
_limitj = (int) (_l.getSize()-1);
_j = (int) (0) ;
this.state = 35;
if (true) break;

case 35:
this.state = 19;
if ((_stepj > 0 && _j <= _limitj) || (_stepj < 0 && _j >= _limitj)) this.state = 6;
if (true) break;

case 36:
this.state = 35;
_j = ((int)(0 + _j + _stepj)) ;
if (true) break;

case 6:
this.state = 7;
if (true) break;

case 7:
this.state = 18;
// Membership is tested with IndexOf on the dialog result, so a band must match exactly to count as
// chosen.
if (_list_bandsel.IndexOf(_l.Get(_j))>=0) { 
this.state = 9;
}else {
this.state = 17;
}if (true) break;

case 9:
this.state = 10;
anywheresoftware.b4a.keywords.Common.LogImpl("1119865370",""+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_j))+": "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_l.Get(_j))+"",0);
parent._btn_band_liste_select.Add(_l.Get(_j));
if (true) break;

case 10:
this.state = 15;
// ", " goes before every selected band but the first one written.
if (_sb.getLength()>0) { 
this.state = 12;
}if (true) break;

case 12:
this.state = 15;
_sb.Append(", ");
 if (true) break;

case 15:
this.state = 18;
_sb.Append(BA.ObjectToString(_l.Get(_j)));
 if (true) break;

case 17:
this.state = 18;
_not_select.Add(_l.Get(_j));
 if (true) break;

case 18:
this.state = 36;
 if (true) break;

case 19:
this.state = 32;
// The bracketed part is written only when at least one offered band was not chosen. If nothing was
// chosen, the text starts with "  (", for example "  (10m, 20m)".
if (_not_select.getSize()>0) { 
this.state = 21;
}if (true) break;

case 21:
this.state = 22;
_sb.Append("  (");
if (true) break;

case 22:
this.state = 31;
_stepi = 1;
_limiti = (int) (_not_select.getSize()-1);
_i = (int) (0) ;
this.state = 37;
if (true) break;

case 37:
this.state = 31;
if ((_stepi > 0 && _i <= _limiti) || (_stepi < 0 && _i >= _limiti)) this.state = 24;
if (true) break;

case 38:
this.state = 37;
_i = ((int)(0 + _i + _stepi)) ;
if (true) break;

case 24:
this.state = 25;
if (true) break;

case 25:
this.state = 30;
// Inside the brackets the separator depends on the loop index, not on the builder length.
if (_i>0) { 
this.state = 27;
}if (true) break;

case 27:
this.state = 30;
_sb.Append(", ");
 if (true) break;

case 30:
this.state = 38;
_sb.Append(BA.ObjectToString(_not_select.Get(_i)));
 if (true) break;

case 31:
this.state = 32;
_sb.Append(")");
 if (true) break;

case 32:
this.state = 33;
 if (true) break;

case 33:
this.state = -1;
// Mode 0 here puts the new band choice into starter._varfilter at once, before Apply is pressed.
parent._btn_band.setText(_sb.ToString());
parent._gen_filter((byte) (0));
if (true) break;

            }
        }
    }
}
public void  _complete(anywheresoftware.b4a.objects.collections.List _m) throws Exception{
}
public void  _btn_bzb_filter_hlp_click() throws Exception{
ResumableSub_btn_BzB_Filter_Hlp_Click rsub = new ResumableSub_btn_BzB_Filter_Hlp_Click(this);
rsub.resume(ba, null);
}
/**
 * Builds four rows, each a localized text paired with "-", and shows them in the HTML message box
 * with a single "o.K." button. The sub waits until the box reports completion.
 */
public static class ResumableSub_btn_BzB_Filter_Hlp_Click extends BA.ResumableSub {
public ResumableSub_btn_BzB_Filter_Hlp_Click(b4j.udxlog_win.tablogfilter parent) {
this.parent = parent;
}
b4j.udxlog_win.tablogfilter parent;
anywheresoftware.b4a.objects.collections.List _liste = null;
int _result = 0;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;
case 0:
this.state = -1;
_liste = new anywheresoftware.b4a.objects.collections.List();
_liste.Initialize();
_liste.Add((Object)(new String[]{parent._main._loc._localize("txt_BzB_hlp_1"),"-"}));
_liste.Add((Object)(new String[]{parent._main._loc._localize("txt_BzB_hlp_2"),"-"}));
_liste.Add((Object)(new String[]{parent._main._loc._localize("txt_BzB_hlp_3"),"-"}));
_liste.Add((Object)(new String[]{parent._main._loc._localize("txt_BzB_hlp_4"),"-"}));
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, (Object)(parent._servicemodul._msgbox_html(_liste,parent._main._loc._localize("txt_BzB_lbl")+" "+parent._main._loc._localize("txt_menue_4"),"o.K.","","","",parent._root)));
this.state = 1;
return;
case 1:
this.state = -1;
// The box's answer arrives as an Integer in result[0].
_result = (Integer) result[0];
if (true) break;

            }
        }
    }
}
/**
 * Closes this page through B4XPages; the window geometry is saved in B4XPage_Disappear.
 */
public String  _btn_cancel_click() throws Exception{
_b4xpages._closepage(this);
return "";
}
/**
 * Clears the seven spinners of killSpinner plus both date spinners. flt_von goes back to index 0
 * ("=") and flt_bis to -1, which gen_Filter also reads as "=". The band selection is not touched,
 * so the rebuilt mode-0 filter still holds any chosen bands.
 */
public String  _btn_clearfilter_click() throws Exception{
_killspinner();
_spn_datum._setselectedindex((int) (-1));
_spn_bisdatum._setselectedindex((int) (-1));
_spn_flt_bis._setselectedindex((int) (-1));
_spn_flt_von._setselectedindex((int) (0));
_gen_filter((byte) (0));
return "";
}
public String  _btn_ed_actberg_click() throws Exception{
// Selects the item whose text equals the main page's label, so it matches only when that exact
// text is one of the spinner's items.
_spn_vomberg._setselectedindex(_spn_vomberg._indexof(_b4xpages._mainpage()._lbl_vomberg.getText()));
return "";
}
public String  _btn_ed_today_click() throws Exception{
// Same text match with the main page's date label against the formatted date items.
_spn_datum._setselectedindex(_spn_datum._indexof(_b4xpages._mainpage()._lbl_datum.getText()));
return "";
}
public String  _btn_gma_upload_hlp_click() throws Exception{
// Joins four localized help texts, each followed by a line break, and shows them in an async box
// without waiting for it.
_xui.MsgboxAsync(ba,""+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_main._loc._localize("txt_Exp_GMA_hlp")))+"\n"+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_main._loc._localize("txt_Exp_GMA_hlp_1")))+"\n"+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_main._loc._localize("txt_Exp_GMA_hlp_2")))+"\n"+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_main._loc._localize("txt_Exp_GMA_hlp_3")))+"\n",_main._loc._localize("txt_menue_4"));
return "";
}
/**
 * Runs on every initialize and replaces every view wrapper, list and map with a new, uninitialized
 * object, and resets the special texts and the minimum sizes.
 */
public String  _class_globals() throws Exception{
_root = new anywheresoftware.b4a.objects.B4XViewWrapper();
_xui = new anywheresoftware.b4a.objects.B4XViewWrapper.XUI();
_fx = new anywheresoftware.b4j.objects.JFX();
_spn_vomberg = new b4j.udxlog_win.b4xcombobox();
_spn_zumberg = new b4j.udxlog_win.b4xcombobox();
_btn_band = new anywheresoftware.b4j.objects.ButtonWrapper();
_btn_band_liste = new anywheresoftware.b4a.objects.collections.List();
_btn_band_liste_select = new anywheresoftware.b4a.objects.collections.List();
_spn_mode = new b4j.udxlog_win.b4xcombobox();
_spn_flt_von = new b4j.udxlog_win.b4xcombobox();
_spn_flt_bis = new b4j.udxlog_win.b4xcombobox();
_btn_ed_today = new anywheresoftware.b4j.objects.ButtonWrapper();
_btn_ed_actberg = new anywheresoftware.b4j.objects.ButtonWrapper();
_lbl_bzb_filter = new anywheresoftware.b4j.objects.LabelWrapper();
_btn_bzb_filter_hlp = new anywheresoftware.b4j.objects.ButtonWrapper();
_lbl_ed_gma_upload = new anywheresoftware.b4j.objects.LabelWrapper();
_btn_gma_upload_hlp = new anywheresoftware.b4j.objects.ButtonWrapper();
_lbl_ed_qsl_send = new anywheresoftware.b4j.objects.LabelWrapper();
_chk_flt_qsl_rcvd = new anywheresoftware.b4j.objects.CheckboxWrapper();
_btn_anwenden = new anywheresoftware.b4j.objects.ButtonWrapper();
_spn_merker = new anywheresoftware.b4a.objects.collections.Map();
_filtersi = new anywheresoftware.b4a.objects.collections.Map();
_vartxtleer = "";
_vartxtnichtleer = "";
_btn_cancel = new anywheresoftware.b4j.objects.ButtonWrapper();
_spn_datum = new b4j.udxlog_win.b4xcombobox();
_spn_bisdatum = new b4j.udxlog_win.b4xcombobox();
_spn_call = new b4j.udxlog_win.b4xcombobox();
_spn_bzb_filter = new b4j.udxlog_win.b4xcombobox();
_spn_gma_upload = new b4j.udxlog_win.b4xcombobox();
_spn_flt_qsl_send = new b4j.udxlog_win.b4xcombobox();
_rb_sortdate_1 = new anywheresoftware.b4j.objects.ButtonWrapper.RadioButtonWrapper();
_rb_sortdate_2 = new anywheresoftware.b4j.objects.ButtonWrapper.RadioButtonWrapper();
_mapfilter = new anywheresoftware.b4a.objects.collections.Map();
_btn_clearfilter = new anywheresoftware.b4j.objects.ButtonWrapper();
_h = 0;
_w = 0;
return "";
}
/**
 * Runs the distinct-value query for _feld into the caller's list and then writes the list, joined
 * with ", ", as the band button text. For Band with an empty filter the query is "SELECT DISTINCT
 * Band FROM log ORDER By UPPER(Band) asc".
 */
public String  _fill_liste(anywheresoftware.b4j.objects.SQL _ssql,anywheresoftware.b4a.objects.collections.List _liste,String _feld,String _filter,boolean _upper) throws Exception{
anywheresoftware.b4j.objects.SQL.ResultSetWrapper _rs = null;
anywheresoftware.b4a.keywords.StringBuilderWrapper _sbstring = null;
String _wert = "";
int _i = 0;
_rs = new anywheresoftware.b4j.objects.SQL.ResultSetWrapper();
_sbstring = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_wert = "";
anywheresoftware.b4a.keywords.Common.LogImpl("1119734273","------------------------",0);
anywheresoftware.b4a.keywords.Common.LogImpl("1119734274","fill_Liste",0);
anywheresoftware.b4a.keywords.Common.LogImpl("1119734275","Spinner (Feld): "+_feld,0);
_sbstring.Initialize();
// Mode 0 includes the current band choice, so when this is used for Band the list holds only bands
// that the existing selection still lets through.
_gen_filter((byte) (0));
if (_upper) { 
_sbstring.Append("SELECT DISTINCT UPPER("+_feld+") FROM log");
 }else {
_sbstring.Append("SELECT DISTINCT "+_feld+" FROM log");
 };
// Date lists ignore the filter, so every date in the log remains selectable whatever else is
// chosen.
if ((_starter._varfilter).equals("") == false && (_feld).equals("Datum") == false) { 
_sbstring.Append(" WHERE "+_starter._varfilter+" COLLATE NOCASE");
 };
_sbstring.Append(" ORDER By UPPER("+_feld);
// Only the Datum sort direction follows the radio buttons: rb_sortDate_1 sorts ascending and
// anything else descending. Other fields always sort ascending by their upper-case value.
if ((_feld).equals("Datum")) { 
if (_rb_sortdate_1.getSelected()) { 
_sbstring.Append(") asc");
 }else {
_sbstring.Append(") desc");
 };
 }else {
_sbstring.Append(") asc");
 };
anywheresoftware.b4a.keywords.Common.LogImpl("1119734300","fill_Liste query: "+_sbstring.ToString(),0);
_rs = _ssql.ExecQuery(_sbstring.ToString());
while (_rs.NextRow()) {
_wert = _rs.GetString2((int) (0));
// Rows holding "" or a single space are skipped. An 8-character Datum value is passed through
// servicemodul._datumformatieren, so date lists hold display text rather than the stored form.
if ((_wert).equals("") == false && (_wert).equals(" ") == false) { 
if (_wert.length()==8 && (_feld).equals("Datum")) { 
_liste.Add((Object)(_servicemodul._datumformatieren(_rs.GetString2((int) (0)))));
 }else {
_liste.Add((Object)(_rs.GetString2((int) (0))));
 };
 };
 }
;
_rs.Close();
// The builder is reinitialized so the same object can collect the button text.
_sbstring.Initialize();
if (_liste.IsInitialized()) { 
anywheresoftware.b4a.keywords.Common.LogImpl("1119734324",BA.NumberToString(_liste.getSize()),0);
{
final int step = 1;
final int limit = (int) (_liste.getSize()-1);
_i = (int) (0) ;
for (;(step > 0 && _i <= limit) || (step < 0 && _i >= limit) ;_i = ((int)(0 + _i + step))  ) {
anywheresoftware.b4a.keywords.Common.LogImpl("1119734327",""+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_i))+": "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",_liste.Get(_i))+"",0);
if (_i>0) { 
_sbstring.Append(", ");
 };
_sbstring.Append(BA.ObjectToString(_liste.Get(_i)));
 }
};
 };
_btn_band.setText(_sbstring.ToString());
return "";
}
/**
 * Runs the same distinct-value query as fill_Liste, but with mode 2 (no band condition). It
 * returns a new list and leaves the button text alone.
 */
public anywheresoftware.b4a.objects.collections.List  _fill_liste_return(anywheresoftware.b4j.objects.SQL _ssql,String _feld,String _filter,boolean _upper) throws Exception{
anywheresoftware.b4j.objects.SQL.ResultSetWrapper _rs = null;
anywheresoftware.b4a.keywords.StringBuilderWrapper _sbstring = null;
String _wert = "";
anywheresoftware.b4a.objects.collections.List _liste = null;
_rs = new anywheresoftware.b4j.objects.SQL.ResultSetWrapper();
_sbstring = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_wert = "";
_liste = new anywheresoftware.b4a.objects.collections.List();
anywheresoftware.b4a.keywords.Common.LogImpl("1119799809","------------------------",0);
anywheresoftware.b4a.keywords.Common.LogImpl("1119799810","fill_Liste_Return",0);
anywheresoftware.b4a.keywords.Common.LogImpl("1119799811","Spinner (Feld): "+_feld,0);
_sbstring.Initialize();
_gen_filter((byte) (2));
if (_upper) { 
_sbstring.Append("SELECT DISTINCT UPPER("+_feld+") FROM log");
 }else {
_sbstring.Append("SELECT DISTINCT "+_feld+" FROM log");
 };
if ((_starter._varfilter).equals("") == false && (_feld).equals("Datum") == false) { 
_sbstring.Append(" WHERE "+_starter._varfilter+" COLLATE NOCASE");
 };
_sbstring.Append(" ORDER By UPPER("+_feld);
if ((_feld).equals("Datum")) { 
if (_rb_sortdate_1.getSelected()) { 
_sbstring.Append(") asc");
 }else {
_sbstring.Append(") desc");
 };
 }else {
_sbstring.Append(") asc");
 };
anywheresoftware.b4a.keywords.Common.LogImpl("1119799836","fill_Liste query: "+_sbstring.ToString(),0);
_rs = _ssql.ExecQuery(_sbstring.ToString());
_liste.Initialize();
while (_rs.NextRow()) {
_wert = _rs.GetString2((int) (0));
if ((_wert).equals("") == false && (_wert).equals(" ") == false) { 
if (_wert.length()==8 && (_feld).equals("Datum")) { 
_liste.Add((Object)(_servicemodul._datumformatieren(_rs.GetString2((int) (0)))));
 }else {
_liste.Add((Object)(_rs.GetString2((int) (0))));
 };
 };
 }
;
_rs.Close();
return _liste;
}
/**
 * Refills one spinner from the database, narrowed by the filter built from all current selections.
 * For example, with Call "DL" selected, gen_Filter gives "Call LIKE 'DL%' ", so the Call list
 * shows only matching calls, and "DL" itself is reselected only if it is one of them or is kept as
 * a special item.
 */
public String  _fill_spinner_filter(anywheresoftware.b4j.objects.SQL _ssql,b4j.udxlog_win.b4xcombobox _spinner,String _feld,String _filter,boolean _upper) throws Exception{
anywheresoftware.b4a.objects.collections.List _items = null;
anywheresoftware.b4j.objects.SQL.ResultSetWrapper _rs = null;
anywheresoftware.b4a.keywords.StringBuilderWrapper _sb = null;
boolean _special = false;
String _temp = "";
String _auswahl = "";
anywheresoftware.b4a.keywords.Common.LogImpl("1119668737","------------------------",0);
anywheresoftware.b4a.keywords.Common.LogImpl("1119668738","fill_Spinner_Filter",0);
anywheresoftware.b4a.keywords.Common.LogImpl("1119668739","Spinner (Feld): "+_feld,0);
anywheresoftware.b4a.keywords.Common.LogImpl("1119668740","Selected Index: "+BA.NumberToString(_spinner._getselectedindex()),0);
_items = new anywheresoftware.b4a.objects.collections.List();
_rs = new anywheresoftware.b4j.objects.SQL.ResultSetWrapper();
_sb = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_special = anywheresoftware.b4a.keywords.Common.False;
_temp = "";
_auswahl = "";
// a wildcard or empty/not-empty choice is kept as an extra item
if (_spinner._getsize()>0 && _spinner._getselectedindex()>=0) { 
_auswahl = _spinner._getselecteditem();
if (_spinner._getselecteditem().contains("%") || _spinner._getselecteditem().contains("*") || (_spinner._getselecteditem()).equals(_vartxtleer) || (_spinner._getselecteditem()).equals(_vartxtnichtleer)) { 
_special = anywheresoftware.b4a.keywords.Common.True;
 };
 };
anywheresoftware.b4a.keywords.Common.LogImpl("1119668752","selItem: "+_auswahl,0);
// The field name picks which pair of _spn_merker keys marks the selection as one to keep. Fields
// other than these four use only the text test above.
switch (BA.switchObjectToInt(_feld,"vomBerg","zumBerg","Call","Band")) {
case 0: {
if (_spn_merker.ContainsKey((Object)("ed_vomBerg"))) { 
_special = anywheresoftware.b4a.keywords.Common.True;};
if (_spn_merker.ContainsKey((Object)("m_vomBerg"))) { 
_special = anywheresoftware.b4a.keywords.Common.True;};
 break; }
case 1: {
if (_spn_merker.ContainsKey((Object)("ed_zumBerg"))) { 
_special = anywheresoftware.b4a.keywords.Common.True;};
if (_spn_merker.ContainsKey((Object)("m_zumBerg"))) { 
_special = anywheresoftware.b4a.keywords.Common.True;};
 break; }
case 2: {
if (_spn_merker.ContainsKey((Object)("ed_Call"))) { 
_special = anywheresoftware.b4a.keywords.Common.True;};
if (_spn_merker.ContainsKey((Object)("m_Call"))) { 
_special = anywheresoftware.b4a.keywords.Common.True;};
 break; }
case 3: {
if (_spn_merker.ContainsKey((Object)("ed_Band"))) { 
_special = anywheresoftware.b4a.keywords.Common.True;};
if (_spn_merker.ContainsKey((Object)("m_Band"))) { 
_special = anywheresoftware.b4a.keywords.Common.True;};
 break; }
}
;
_sb.Initialize();
// The filter is rebuilt before this spinner's items are replaced, so its own current selection
// narrows its own list.
_gen_filter((byte) (0));
if (_upper) { 
_sb.Append("SELECT DISTINCT UPPER("+_feld+") FROM log");
 }else {
_sb.Append("SELECT DISTINCT "+_feld+" FROM log");
 };
if ((_starter._varfilter).equals("") == false && (_feld).equals("Datum") == false) { 
_sb.Append(" WHERE "+_starter._varfilter+" COLLATE NOCASE");
 };
_sb.Append(" ORDER By UPPER("+_feld);
if ((_feld).equals("Datum")) { 
if (_rb_sortdate_1.getSelected()) { 
_sb.Append(") asc");
 }else {
_sb.Append(") desc");
 };
 }else {
_sb.Append(") asc");
 };
anywheresoftware.b4a.keywords.Common.LogImpl("1119668797","fill_Spinner query: "+_sb.ToString(),0);
_items.Initialize();
// Index 0 is always a blank item; LogFilterEinstellen and WarnCangeDate therefore treat index 0 as
// no choice for these spinners.
_items.Add((Object)(""));
_rs = _ssql.ExecQuery(_sb.ToString());
while (_rs.NextRow()) {
_temp = _rs.GetString2((int) (0));
if ((_temp).equals("") == false && (_temp).equals(" ") == false) { 
if (_temp.length()==8 && (_feld).equals("Datum")) { 
_items.Add((Object)(_servicemodul._datumformatieren(_rs.GetString2((int) (0)))));
 }else {
_items.Add((Object)(_rs.GetString2((int) (0))));
 };
 };
 }
;
_rs.Close();
// A wildcard such as "DL*" or a special text never comes back from the query. Appending it last
// keeps it selectable, and the indexof below finds it.
if (_special) { 
_items.Add((Object)(_auswahl));};
_spinner._setitems(_items);
try { 
// If _auswahl is not among the new items, indexof decides the resulting selection; a failure here
// is only logged.
_spinner._setselectedindex(_spinner._indexof(_auswahl));
 } 
       catch (Exception e) {
			ba.setLastException(e); 
anywheresoftware.b4a.keywords.Common.LogImpl("1119668824",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)),0);
 };
return "";
}
/**
 * Refills every list in a fixed order: vomBerg, zumBerg, Call, two date spinners, Mode, then the
 * band list. Each fill reruns gen_Filter, so later lists see the selections restored in earlier
 * ones.
 */
public String  _fill_spinner_norm() throws Exception{
anywheresoftware.b4a.keywords.Common.LogImpl("1119537665","Fill_Spinner_Norm",0);
// The log database is opened here only if it is not open and both the path and the file name are
// non-empty.
if (anywheresoftware.b4a.keywords.Common.Not(_main._page_logview._sql_lv.IsInitialized()) && _main._page_logview._vartoopenphat.equals("") == false && _main._page_logview._vartoopenfile.equals("") == false) { 
_main._page_logview._sql_open();
 };
_fill_spinner_filter(_main._page_logview._sql_lv,_spn_vomberg,"vomBerg",_starter._varfilter,anywheresoftware.b4a.keywords.Common.False);
// Only vomBerg, zumBerg and Mode get the "*" and special entries; Call and the date spinners offer
// only database values.
_addspinnerdefault(_spn_vomberg);
_fill_spinner_filter(_main._page_logview._sql_lv,_spn_zumberg,"zumBerg",_starter._varfilter,anywheresoftware.b4a.keywords.Common.False);
_addspinnerdefault(_spn_zumberg);
_fill_spinner_filter(_main._page_logview._sql_lv,_spn_call,"Call",_starter._varfilter,anywheresoftware.b4a.keywords.Common.True);
_fill_spinner_filter(_main._page_logview._sql_lv,_spn_datum,"Datum",_starter._varfilter,anywheresoftware.b4a.keywords.Common.False);
_fill_spinner_filter(_main._page_logview._sql_lv,_spn_bisdatum,"Datum",_starter._varfilter,anywheresoftware.b4a.keywords.Common.False);
_fill_spinner_filter(_main._page_logview._sql_lv,_spn_mode,"Mode",_starter._varfilter,anywheresoftware.b4a.keywords.Common.False);
_addspinnerdefault(_spn_mode);
// Reinitializing empties the band list before fill_Liste adds to it, so repeated refills do not
// pile up entries.
_btn_band_liste.Initialize();
anywheresoftware.b4a.keywords.Common.LogImpl("1119537683","btn_Band_Liste 1 l\u00e4nge: "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_btn_band_liste.getSize()))+"",0);
_fill_liste(_main._page_logview._sql_lv,_btn_band_liste,"Band",_starter._varfilter,anywheresoftware.b4a.keywords.Common.False);
anywheresoftware.b4a.keywords.Common.LogImpl("1119537685","btn_Band_Liste 2 l\u00e4nge: "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_btn_band_liste.getSize()))+"",0);
return "";
}
// builds starter.varfilter from the spinner selections;
// modus 0 includes the band selection, 2 leaves it out, 1 reads no selections
public String  _gen_filter(byte _modus) throws Exception{
int _i = 0;
String _key = "";
boolean _nofehler = false;
anywheresoftware.b4a.keywords.StringBuilderWrapper _filter = null;
anywheresoftware.b4a.keywords.StringBuilderWrapper _b = null;
String _temp = "";
String _temp1 = "";
anywheresoftware.b4a.objects.collections.List _baender = null;
String[] _datumteile = null;
String[] _qsl = null;
// Works in three phases. First it probes each spinner, then it copies the values into _filtersi,
// then it appends conditions joined by " AND " in a fixed order: vomBerg/zumBerg/Call, Mode, Band,
// start date, end date, GMA_Upload, QSL_SND, QSL_RCV, and finally an optional GROUP BY.
anywheresoftware.b4a.keywords.Common.LogImpl("1119930881","gen_Filter "+BA.NumberToString(_modus),0);
_filter = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_temp = "";
_temp1 = "";
_baender = new anywheresoftware.b4a.objects.collections.List();
_filtersi.Initialize();
_filter.Initialize();
_key = "";
// starter._varfilter is emptied first and written only at the end, so an exception that escapes in
// between leaves it empty.
_starter._varfilter = "";
_nofehler = anywheresoftware.b4a.keywords.Common.True;
// Each probe reads one spinner's selected item. A spinner that throws is reset to index -1, so the
// reads below see it as cleared. _key only keeps the last value read, for the log line.
try { 
anywheresoftware.b4a.keywords.Common.LogImpl("1119930900",BA.NumberToString(_spn_vomberg._getselectedindex()),0);
anywheresoftware.b4a.keywords.Common.LogImpl("1119930901",_spn_vomberg._getselecteditem(),0);
_key = _spn_vomberg._getselecteditem();
 } 
       catch (Exception e) {
			ba.setLastException(e); 
anywheresoftware.b4a.keywords.Common.LogImpl("1119930904","Fehler, vomBerg",0);
_spn_vomberg._setselectedindex((int) (-1));
_nofehler = anywheresoftware.b4a.keywords.Common.False;
 };
try { 
_key = _spn_zumberg._getselecteditem();
 } 
       catch (Exception e) {
			ba.setLastException(e); 
anywheresoftware.b4a.keywords.Common.LogImpl("1119930908","Fehler, zumBerg",0);
_spn_zumberg._setselectedindex((int) (-1));
_nofehler = anywheresoftware.b4a.keywords.Common.False;
 };
try { 
_key = _spn_datum._getselecteditem();
 } 
       catch (Exception e) {
			ba.setLastException(e); 
anywheresoftware.b4a.keywords.Common.LogImpl("1119930909","Fehler, Datum",0);
_spn_datum._setselectedindex((int) (-1));
_nofehler = anywheresoftware.b4a.keywords.Common.False;
 };
try { 
_key = _spn_bisdatum._getselecteditem();
 } 
       catch (Exception e) {
			ba.setLastException(e); 
anywheresoftware.b4a.keywords.Common.LogImpl("1119930910","Fehler, bisDatum",0);
_spn_bisdatum._setselectedindex((int) (-1));
_nofehler = anywheresoftware.b4a.keywords.Common.False;
 };
try { 
_key = _spn_mode._getselecteditem();
 } 
       catch (Exception e) {
			ba.setLastException(e); 
anywheresoftware.b4a.keywords.Common.LogImpl("1119930911","Fehler, Mode",0);
_spn_mode._setselectedindex((int) (-1));
_nofehler = anywheresoftware.b4a.keywords.Common.False;
 };
try { 
_key = _spn_flt_von._getselecteditem();
 } 
       catch (Exception e) {
			ba.setLastException(e); 
anywheresoftware.b4a.keywords.Common.LogImpl("1119930912","Fehler, flt_von",0);
_spn_flt_von._setselectedindex((int) (-1));
_nofehler = anywheresoftware.b4a.keywords.Common.False;
 };
try { 
_key = _spn_flt_bis._getselecteditem();
 } 
       catch (Exception e) {
			ba.setLastException(e); 
anywheresoftware.b4a.keywords.Common.LogImpl("1119930913","Fehler, flt_bis",0);
_spn_flt_bis._setselectedindex((int) (-1));
_nofehler = anywheresoftware.b4a.keywords.Common.False;
 };
try { 
_key = _spn_bzb_filter._getselecteditem();
 } 
       catch (Exception e) {
			ba.setLastException(e); 
anywheresoftware.b4a.keywords.Common.LogImpl("1119930914","Fehler, spn_BzB_Filter",0);
_spn_bzb_filter._setselectedindex((int) (-1));
_nofehler = anywheresoftware.b4a.keywords.Common.False;
 };
try { 
_key = _spn_gma_upload._getselecteditem();
 } 
       catch (Exception e) {
			ba.setLastException(e); 
anywheresoftware.b4a.keywords.Common.LogImpl("1119930915","Fehler, spn_GMA_Upload",0);
_spn_gma_upload._setselectedindex((int) (-1));
_nofehler = anywheresoftware.b4a.keywords.Common.False;
 };
try { 
_key = _spn_flt_qsl_send._getselecteditem();
 } 
       catch (Exception e) {
			ba.setLastException(e); 
anywheresoftware.b4a.keywords.Common.LogImpl("1119930916","Fehler, spn_flt_QSL_Send",0);
_spn_flt_qsl_send._setselectedindex((int) (-1));
_nofehler = anywheresoftware.b4a.keywords.Common.False;
 };
anywheresoftware.b4a.keywords.Common.LogImpl("1119930917",_key,0);
// BzB defaults to -1, so the BzB checks below always find a number even in a mode that fills
// nothing.
_filtersi.Put((Object)("BzB"),(Object)(-1));
// switchObjectToInt returns the position in the list: modus 0 gives case 0, modus 2 gives case 1,
// and modus 1 gives 2, which no case handles.
switch (BA.switchObjectToInt(_modus,(byte) (0),(byte) (2),(byte) (1))) {
case 0: 
case 1: {
try { 
_filtersi.Put((Object)("vomBerg"),(Object)(_spn_vomberg._getselecteditem()));
 } 
       catch (Exception e) {
			ba.setLastException(e); 
anywheresoftware.b4a.keywords.Common.LogImpl("1119930927","Fehler Put vomBerg",0);
_nofehler = anywheresoftware.b4a.keywords.Common.False;
_filtersi.Put((Object)("vomBerg"),(Object)(""));
 };
try { 
_filtersi.Put((Object)("zumBerg"),(Object)(_spn_zumberg._getselecteditem()));
 } 
       catch (Exception e) {
			ba.setLastException(e); 
anywheresoftware.b4a.keywords.Common.LogImpl("1119930931","Fehler Put zumBerg",0);
_nofehler = anywheresoftware.b4a.keywords.Common.False;
_filtersi.Put((Object)("zumBerg"),(Object)(""));
 };
try { 
_filtersi.Put((Object)("Call"),(Object)(_spn_call._getselecteditem()));
 } 
       catch (Exception e) {
			ba.setLastException(e); 
anywheresoftware.b4a.keywords.Common.LogImpl("1119930932","Fehler Put Call",0);
_nofehler = anywheresoftware.b4a.keywords.Common.False;
_filtersi.Put((Object)("Call"),(Object)(""));
 };
try { 
_filtersi.Put((Object)("Datum"),(Object)(_spn_datum._getselecteditem()));
 } 
       catch (Exception e) {
			ba.setLastException(e); 
anywheresoftware.b4a.keywords.Common.LogImpl("1119930933","Fehler Put Datum",0);
_nofehler = anywheresoftware.b4a.keywords.Common.False;
_filtersi.Put((Object)("Datum"),(Object)(""));
 };
try { 
_filtersi.Put((Object)("BisDatum"),(Object)(_spn_bisdatum._getselecteditem()));
 } 
       catch (Exception e) {
			ba.setLastException(e); 
anywheresoftware.b4a.keywords.Common.LogImpl("1119930934","Fehler Put BisDatum",0);
_nofehler = anywheresoftware.b4a.keywords.Common.False;
_filtersi.Put((Object)("BisDatum"),(Object)(""));
 };
try { 
_filtersi.Put((Object)("Mode"),(Object)(_spn_mode._getselecteditem()));
 } 
       catch (Exception e) {
			ba.setLastException(e); 
anywheresoftware.b4a.keywords.Common.LogImpl("1119930935","Fehler Put Mode",0);
_nofehler = anywheresoftware.b4a.keywords.Common.False;
_filtersi.Put((Object)("Mode"),(Object)(""));
 };
// Bands are joined with ";", for example [20m, 40m] gives "20m;40m", which the Band step below
// splits again into OR terms.
if (_modus==0) { 
try { 
_b = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_b.Initialize();
{
final int step = 1;
final int limit = (int) (_btn_band_liste_select.getSize()-1);
_i = (int) (0) ;
for (;(step > 0 && _i <= limit) || (step < 0 && _i >= limit) ;_i = ((int)(0 + _i + step))  ) {
if (_i>0) { 
_b.Append(";");
 };
_b.Append(BA.ObjectToString(_btn_band_liste_select.Get(_i)));
 }
};
_filtersi.Put((Object)("Band"),(Object)(_b.ToString()));
 } 
       catch (Exception e) {
			ba.setLastException(e); 
anywheresoftware.b4a.keywords.Common.LogImpl("1119930946","Fehler Put Band",0);
_nofehler = anywheresoftware.b4a.keywords.Common.False;
_filtersi.Put((Object)("Band"),(Object)(""));
 };
 }else {
_filtersi.Put((Object)("Band"),(Object)(""));
 };
// An operator spinner without a selection still yields "=", so a date condition always has a
// comparison.
if (_spn_flt_von._getselectedindex()<0) { 
_filtersi.Put((Object)("flt_von"),(Object)("="));
 }else {
_filtersi.Put((Object)("flt_von"),(Object)(_spn_flt_von._getselecteditem()));
 };
if (_spn_flt_bis._getselectedindex()<0) { 
_filtersi.Put((Object)("flt_bis"),(Object)("="));
 }else {
_filtersi.Put((Object)("flt_bis"),(Object)(_spn_flt_bis._getselecteditem()));
 };
// These three store selected indices, not texts; -1 means none, and the later code compares
// against 1, 2 and 3.
try { 
_filtersi.Put((Object)("BzB"),(Object)(_spn_bzb_filter._getselectedindex()));
 } 
       catch (Exception e) {
			ba.setLastException(e); 
anywheresoftware.b4a.keywords.Common.LogImpl("1119930960","Fehler Put spn_BzB_Filter",0);
_nofehler = anywheresoftware.b4a.keywords.Common.False;
_filtersi.Put((Object)("BzB"),(Object)(-1));
 };
try { 
_filtersi.Put((Object)("GMA_UP"),(Object)(_spn_gma_upload._getselectedindex()));
 } 
       catch (Exception e) {
			ba.setLastException(e); 
anywheresoftware.b4a.keywords.Common.LogImpl("1119930961","Fehler Put spn_GMA_Upload",0);
_nofehler = anywheresoftware.b4a.keywords.Common.False;
_filtersi.Put((Object)("GMA_UP"),(Object)(-1));
 };
try { 
_filtersi.Put((Object)("QSL_Send"),(Object)(_spn_flt_qsl_send._getselectedindex()));
 } 
       catch (Exception e) {
			ba.setLastException(e); 
anywheresoftware.b4a.keywords.Common.LogImpl("1119930962","Fehler Put spn_flt_QSL_Send",0);
_nofehler = anywheresoftware.b4a.keywords.Common.False;
_filtersi.Put((Object)("QSL_Send"),(Object)(-1));
 };
 break; }
}
;
anywheresoftware.b4a.keywords.Common.LogImpl("1119930979","FilterSI....",0);
anywheresoftware.b4a.keywords.Common.LogImpl("1119930980",BA.ObjectToString(_filtersi),0);
_temp = "";
{
// i = 1, 2, 3 stands for vomBerg, zumBerg and Call, each added as a LIKE, equality or inequality
// condition.
final int step = 1;
final int limit = (int) (3);
_i = (int) (1) ;
for (;(step > 0 && _i <= limit) || (step < 0 && _i >= limit) ;_i = ((int)(0 + _i + step))  ) {
// With a BzB index above 0, the non-empty pair replaces the two Berg conditions and i jumps to 3,
// so only Call follows. For example, BzB 1 and Call "DL" give "vomberg <>'' AND zumBerg <>''  AND
// Call LIKE 'DL%' ".
if (BA.ObjectToNumber(_filtersi.Get((Object)("BzB")))>0) { 
_filter.Append("vomberg <>'' AND zumBerg <>'' ");
_i = (int) (3);
 };
switch (BA.switchObjectToInt(_i,(int) (1),(int) (2),(int) (3))) {
case 0: {
_temp = "vomBerg";
 break; }
case 1: {
_temp = "zumBerg";
 break; }
case 2: {
_temp = "Call";
 break; }
}
;
if (_filtersi.Get((Object)(_temp)).equals("") == false) { 
_temp1 = "";
// "*" matches everything, _vartxtleer asks for an empty field, _vartxtnichtleer for a non-empty
// one, and any other text goes to the default branch.
switch (BA.switchObjectToInt(_filtersi.Get((Object)(_temp)),"*",_vartxtleer,_vartxtnichtleer)) {
case 0: {
_temp1 = _temp+" LIKE '%' ";
 break; }
case 1: {
_temp1 = _temp+" ='' ";
 break; }
case 2: {
_temp1 = _temp+" <>'' ";
 break; }
default: {
// "*" becomes "%", quotes are doubled and a trailing "%" is added, then "%%" collapses. For
// example, "D*1" gives "vomBerg LIKE 'D%1%' ", and "DL*" gives "LIKE 'DL%' ".
if (BA.ObjectToString(_filtersi.Get((Object)(_temp))).contains("*")) {
_temp1 = _temp+" LIKE '"+BA.ObjectToString(_filtersi.Get((Object)(_temp))).replace("*","%").replace("'","''")+"%' ";
_temp1 = _temp1.replace("%%","%");
 }else {
// Plain text is a prefix match: "DL1" gives "Call LIKE 'DL1%' ", so longer calls starting with DL1
// also pass.
_temp1 = _temp+" LIKE '"+BA.ObjectToString(_filtersi.Get((Object)(_temp))).replace("'","''")+"%' ";
 };
 break; }
}
;
if ((_temp1).equals("") == false) { 
if (_filter.getLength()>0) { 
_filter.Append(" AND ");};
_filter.Append(_temp1);
 };
 };
 }
};
// Unlike the fields above, Mode uses an exact match, so "FM" does not select "FMN".
if ((_filtersi.Get((Object)("Mode"))).equals("") == false) { 
_temp1 = "";
switch (BA.switchObjectToInt(_filtersi.Get((Object)("Mode")),"*",_vartxtleer,_vartxtnichtleer)) {
case 0: {
_temp1 = "Mode LIKE '%' ";
 break; }
case 1: {
_temp1 = "Mode ='' ";
 break; }
case 2: {
_temp1 = "Mode <>'' ";
 break; }
default: {
_temp1 = "Mode='"+BA.ObjectToString(_filtersi.Get((Object)("Mode"))).replace("'","''")+"' ";
 break; }
}
;
if ((_temp1).equals("") == false) { 
if (_filter.getLength()>0) { 
_filter.Append(" AND ");};
_filter.Append(_temp1);
 };
 };
if ((_filtersi.Get((Object)("Band"))).equals("") == false) { 
_temp = BA.ObjectToString(_filtersi.Get((Object)("Band")));
_temp1 = "";
// Several bands give one bracketed OR group, so the group combines with the other AND conditions
// as a single term. For example, "20m;40m" gives "(Band='20m' OR Band='40m')".
if (_temp.contains(";")) { 
// several bands selected: combine them with OR
_baender = anywheresoftware.b4a.keywords.Common.ArrayToList(anywheresoftware.b4a.keywords.Common.Regex.Split(";",_temp));
_b = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_b.Initialize();
{
final int step = 1;
final int limit = (int) (_baender.getSize()-1);
_i = (int) (0) ;
for (;(step > 0 && _i <= limit) || (step < 0 && _i >= limit) ;_i = ((int)(0 + _i + step))  ) {
_b.Append("Band='").Append(BA.ObjectToString(_baender.Get(_i)).replace("'","''")).Append("'");
if (_i<_baender.getSize()-1) { 
_b.Append(" OR ");};
 }
};
_temp1 = "("+_b.ToString()+")";
 }else if((_temp.toLowerCase().trim()).equals("all") || (_temp).equals("*")) {
_temp1 = "Band LIKE '%' ";
 }else {
_temp1 = "Band='"+_temp.replace("'","''")+"' ";
 };
if ((_temp1).equals("") == false) { 
if (_filter.getLength()>0) { 
_filter.Append(" AND ");};
_filter.Append(_temp1);
 };
 };
_datumteile = new String[0];
Arrays.fill(_datumteile, "");
// The display date is split on starter._vardatumtrenn, escaped as one regex character, and rebuilt
// from the year, month and day positions. For example, with separator "." and positions 2, 1, 0,
// the text "dd.mm.yyyy" becomes "yyyymmdd", compared as text.
if ((_filtersi.Get((Object)("Datum"))).equals("") == false) { 
// reassemble the displayed date in year, month, day order
_datumteile = anywheresoftware.b4a.keywords.Common.Regex.Split("\\"+_starter._vardatumtrenn,BA.ObjectToString(_filtersi.Get((Object)("Datum"))));
_temp = _datumteile[_starter._vardatumposy]+_datumteile[_starter._vardatumposm]+_datumteile[_starter._vardatumposd];
if (_filter.getLength()>0) { 
_filter.Append(" AND ");};
// The operator from flt_von is placed between the column and the literal, for example
// "Datum>='yyyymmdd' ".
_filter.Append("Datum"+BA.ObjectToString(_filtersi.Get((Object)("flt_von")))+"'"+_temp+"' ");
 };
// The end date uses the flt_bis operator, so ">=" on the start and "<=" on the end together give
// an inclusive range.
if ((_filtersi.Get((Object)("BisDatum"))).equals("") == false) { 
_datumteile = anywheresoftware.b4a.keywords.Common.Regex.Split("\\"+_starter._vardatumtrenn,BA.ObjectToString(_filtersi.Get((Object)("BisDatum"))));
_temp = _datumteile[_starter._vardatumposy]+_datumteile[_starter._vardatumposm]+_datumteile[_starter._vardatumposd];
if (_filter.getLength()>0) { 
_filter.Append(" AND ");};
_filter.Append("Datum"+BA.ObjectToString(_filtersi.Get((Object)("flt_bis")))+"'"+_temp+"' ");
 };
try { 
if ((_filtersi.Get((Object)("GMA_UP"))).equals("") == false) { 
// " AND " is added only for a GMA index above 0, so the indices 0 and -1, which add no clause,
// also add no connector.
if (_filter.getLength()>0 && BA.ObjectToNumber(_filtersi.GetDefault((Object)("GMA_UP"),(Object)(-1)))>0) { 
_filter.Append(" AND ");};
// Index 1 asks for an empty GMA_Upload, 2 for a non-empty one, and 3 for values ending in any
// character followed by "E", because "_" in LIKE stands for one character.
switch (BA.switchObjectToInt(_filtersi.GetDefault((Object)("GMA_UP"),(Object)(-1)),(int) (1),(int) (2),(int) (3))) {
case 0: {
_filter.Append(" GMA_Upload = ''");
 break; }
case 1: {
_filter.Append(" GMA_Upload <> ''");
 break; }
case 2: {
_filter.Append(" GMA_Upload LIKE '%_E'");
 break; }
}
;
 };
 } 
       catch (Exception e) {
			ba.setLastException(e); 
anywheresoftware.b4a.keywords.Common.LogImpl("1119931099","Fehler bei FilterSI.GET, GMA_UP",0);
anywheresoftware.b4a.keywords.Common.LogImpl("1119931100",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)),0);
 };
try { 
// With no selection getselecteditem may throw; the catch below then drops the QSL send condition.
_qsl = anywheresoftware.b4a.keywords.Common.Regex.Split(";",_spn_flt_qsl_send._getselecteditem().toUpperCase());
if (_qsl.length<0) { 
_qsl[0] = "";};
// Only the first ";"-separated part of the selected text, upper-cased and trimmed, is used as a
// substring match on QSL_SND; the connector goes with the clause, whatever item holds the text.
if (_qsl[0].trim().length()>0) { 
if (_filter.getLength()>0) { 
_filter.Append(" AND ");};
_filter.Append(" QSL_SND LIKE '%"+_qsl[0].trim().replace("'","''")+"%'");
 };
 } 
       catch (Exception e) {
			ba.setLastException(e); 
anywheresoftware.b4a.keywords.Common.LogImpl("1119931112","Fehler bei FilterSI.GET, QSL SEND",0);
anywheresoftware.b4a.keywords.Common.LogImpl("1119931113",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)),0);
 };
try { 
// The received check adds its clause alone or, after other conditions, with " AND ".
if (_chk_flt_qsl_rcvd.getChecked()==anywheresoftware.b4a.keywords.Common.True) { 
if (_filter.getLength()>0) { 
_filter.Append(" AND ");};
_filter.Append("QSL_RCV <>''");
 };
 } 
       catch (Exception e) {
			ba.setLastException(e); 
anywheresoftware.b4a.keywords.Common.LogImpl("1119931122","Fehler bei FilterSI.GET, QSL RCVD",0);
anywheresoftware.b4a.keywords.Common.LogImpl("1119931123",BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(ba)),0);
 };
// Only BzB index 2 appends the grouping, after every WHERE condition, so the stored string then
// ends with GROUP BY rather than a condition.
if (2==BA.ObjectToNumber(_filtersi.Get((Object)("BzB")))) { 
_filter.Append(" GROUP by vomBerg,zumBerg ");
 };
// The result is shared through starter, where the fill methods here and the log view page read it.
_starter._varfilter = _filter.ToString();
anywheresoftware.b4a.keywords.Common.LogImpl("1119931132","Filter:",0);
anywheresoftware.b4a.keywords.Common.LogImpl("1119931133",_starter._varfilter,0);
return "";
}
public Object  _initialize(anywheresoftware.b4a.BA _ba) throws Exception{
innerInitialize(_ba);
return this;
}
/**
 * Clears only these seven spinners; the date spinners, operators and band selection keep their
 * state.
 */
public String  _killspinner() throws Exception{
_spn_call._setselectedindex((int) (-1));
_spn_vomberg._setselectedindex((int) (-1));
_spn_zumberg._setselectedindex((int) (-1));
_spn_mode._setselectedindex((int) (-1));
_spn_bzb_filter._setselectedindex((int) (-1));
_spn_gma_upload._setselectedindex((int) (-1));
_spn_flt_qsl_send._setselectedindex((int) (-1));
return "";
}
/**
 * The special texts must be set before fill_Spinner_Norm, because addSpinnerDefault adds them and
 * gen_Filter compares against them. After the refill, each spinner is set back to its _filtersi
 * value by text, and then every known band is selected.
 */
public String  _logfiltereinstellen() throws Exception{
int _i = 0;
String _s = "";
anywheresoftware.b4a.keywords.StringBuilderWrapper _sb = null;
anywheresoftware.b4a.keywords.Common.LogImpl("1119472129","LogFilterEinstellen",0);
_vartxtleer = _main._loc._localize("txt_leer");
_vartxtnichtleer = _main._loc._localize("txt_nicht_leer");
_fill_spinner_norm();
// The test is "> 0" because index 0 is the blank item, so a blank or missing stored value falls to
// -1.
if (_spn_vomberg._indexof(BA.ObjectToString(_filtersi.Get((Object)("vomBerg"))))>0) { 
_spn_vomberg._setselectedindex(_spn_vomberg._indexof(BA.ObjectToString(_filtersi.Get((Object)("vomBerg")))));
 }else {
_spn_vomberg._setselectedindex((int) (-1));
 };
if (_spn_zumberg._indexof(BA.ObjectToString(_filtersi.Get((Object)("zumBerg"))))>0) { 
_spn_zumberg._setselectedindex(_spn_zumberg._indexof(BA.ObjectToString(_filtersi.Get((Object)("zumBerg")))));
 }else {
_spn_zumberg._setselectedindex((int) (-1));
 };
if (_spn_call._indexof(BA.ObjectToString(_filtersi.Get((Object)("Call"))))>0) { 
_spn_call._setselectedindex(_spn_call._indexof(BA.ObjectToString(_filtersi.Get((Object)("Call")))));
 }else {
_spn_call._setselectedindex((int) (-1));
 };
if (_spn_datum._indexof(BA.ObjectToString(_filtersi.Get((Object)("Datum"))))>0) { 
_spn_datum._setselectedindex(_spn_datum._indexof(BA.ObjectToString(_filtersi.Get((Object)("Datum")))));
 }else {
_spn_datum._setselectedindex((int) (-1));
 };
if (_spn_bisdatum._indexof(BA.ObjectToString(_filtersi.Get((Object)("BisDatum"))))>0) { 
_spn_bisdatum._setselectedindex(_spn_bisdatum._indexof(BA.ObjectToString(_filtersi.Get((Object)("BisDatum")))));
 }else {
_spn_bisdatum._setselectedindex((int) (-1));
 };
if (_spn_mode._indexof(BA.ObjectToString(_filtersi.Get((Object)("Mode"))))>0) { 
_spn_mode._setselectedindex(_spn_mode._indexof(BA.ObjectToString(_filtersi.Get((Object)("Mode")))));
 }else {
_spn_mode._setselectedindex((int) (-1));
 };
// "=" sits at index 0, so it also takes the else branch and ends at 0; for flt_bis the same case
// ends at -1, which gen_Filter reads as "=" anyway.
if (_spn_flt_von._indexof(BA.ObjectToString(_filtersi.Get((Object)("flt_von"))))>0) { 
_spn_flt_von._setselectedindex(_spn_flt_von._indexof(BA.ObjectToString(_filtersi.Get((Object)("flt_von")))));
 }else {
_spn_flt_von._setselectedindex((int) (0));
 };
if (_spn_flt_bis._indexof(BA.ObjectToString(_filtersi.Get((Object)("flt_bis"))))>0) { 
_spn_flt_bis._setselectedindex(_spn_flt_bis._indexof(BA.ObjectToString(_filtersi.Get((Object)("flt_bis")))));
 }else {
_spn_flt_bis._setselectedindex((int) (-1));
 };
{
final int step = 1;
final int limit = (int) (_btn_band_liste.getSize()-1);
_i = (int) (0) ;
// Every known band is selected; the selection is cleared first, so repeated calls add no duplicates.
_btn_band_liste_select.Clear();
for (;(step > 0 && _i <= limit) || (step < 0 && _i >= limit) ;_i = ((int)(0 + _i + step))  ) {
_s = BA.ObjectToString(_btn_band_liste.Get(_i));
_btn_band_liste_select.Add((Object)(_s));
 }
};
_sb = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_sb.Initialize();
{
final int step = 1;
final int limit = (int) (_btn_band_liste_select.getSize()-1);
_i = (int) (0) ;
for (;(step > 0 && _i <= limit) || (step < 0 && _i >= limit) ;_i = ((int)(0 + _i + step))  ) {
if (_i>0) { 
_sb.Append(", ");
 };
_sb.Append(BA.ObjectToString(_btn_band_liste_select.Get(_i)));
 }
};
// The button lists every band, because the selection was just filled from the whole band list.
_btn_band.setText(_sb.ToString());
return "";
}
/**
 * A change of the sort radio button refills everything, so the date lists come back in the new
 * order.
 */
public String  _rb_sortdate_1_selectedchange(boolean _selected) throws Exception{
_fill_spinner_norm();
return "";
}
public String  _rb_sortdate_2_selectedchange(boolean _selected) throws Exception{
_fill_spinner_norm();
return "";
}
/**
 * Reselects the seven non-date spinners by the text saved in _mapfilter. Values that are no longer
 * among the refilled items are resolved by indexof, and the date and operator spinners are not
 * restored here.
 */
public String  _resetspinner() throws Exception{
_spn_call._setselectedindex(_spn_call._indexof(BA.ObjectToString(_mapfilter.Get((Object)("Call")))));
_spn_vomberg._setselectedindex(_spn_vomberg._indexof(BA.ObjectToString(_mapfilter.Get((Object)("vomBerg")))));
_spn_zumberg._setselectedindex(_spn_zumberg._indexof(BA.ObjectToString(_mapfilter.Get((Object)("zumBerg")))));
_spn_mode._setselectedindex(_spn_mode._indexof(BA.ObjectToString(_mapfilter.Get((Object)("Mode")))));
_spn_bzb_filter._setselectedindex(_spn_bzb_filter._indexof(BA.ObjectToString(_mapfilter.Get((Object)("BzB")))));
_spn_gma_upload._setselectedindex(_spn_gma_upload._indexof(BA.ObjectToString(_mapfilter.Get((Object)("GMA_Upload")))));
_spn_flt_qsl_send._setselectedindex(_spn_flt_qsl_send._indexof(BA.ObjectToString(_mapfilter.Get((Object)("QSL_Send")))));
return "";
}
/**
 * Waits for WarnCangeDate and refills all lists when it reports True; unlike the start-date
 * handler, it does not clear or restore selections.
 */
public void  _spn_bisdatum_selectedindexchanged(int _index) throws Exception{
ResumableSub_spn_bisDatum_SelectedIndexChanged rsub = new ResumableSub_spn_bisDatum_SelectedIndexChanged(this,_index);
rsub.resume(ba, null);
}
public static class ResumableSub_spn_bisDatum_SelectedIndexChanged extends BA.ResumableSub {
public ResumableSub_spn_bisDatum_SelectedIndexChanged(b4j.udxlog_win.tablogfilter parent,int _index) {
this.parent = parent;
this._index = _index;
}
b4j.udxlog_win.tablogfilter parent;
int _index;
boolean _r = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;
case 0:
this.state = 1;
// WarnCangeDate's wrapper is awaited; the sub resumes in state 7 with its Boolean.
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, (Object)(parent._warncangedate()));
this.state = 7;
return;
case 7:
this.state = 1;
_r = (Boolean) result[0];
if (true) break;

case 1:
this.state = 6;
if (_r==anywheresoftware.b4a.keywords.Common.True) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 6;
parent._fill_spinner_norm();
 if (true) break;

case 6:
this.state = -1;
if (true) break;

            }
        }
    }
}
public String  _spn_call_selectedindexchanged(int _index) throws Exception{
_fill_spinner_norm();
return "";
}
/**
 * A start-date change snapshots the selections, clears the others, refills the lists for the new
 * date and restores the old choices by text, then drops the snapshot.
 */
public void  _spn_datum_selectedindexchanged(int _index) throws Exception{
ResumableSub_spn_Datum_SelectedIndexChanged rsub = new ResumableSub_spn_Datum_SelectedIndexChanged(this,_index);
rsub.resume(ba, null);
}
public static class ResumableSub_spn_Datum_SelectedIndexChanged extends BA.ResumableSub {
public ResumableSub_spn_Datum_SelectedIndexChanged(b4j.udxlog_win.tablogfilter parent,int _index) {
this.parent = parent;
this._index = _index;
}
b4j.udxlog_win.tablogfilter parent;
int _index;
boolean _r = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;
case 0:
this.state = 1;
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, (Object)(parent._warncangedate()));
this.state = 5;
return;
case 5:
this.state = 1;
_r = (Boolean) result[0];
if (true) break;

case 1:
this.state = 4;
if (_r==anywheresoftware.b4a.keywords.Common.True) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
// The order matters: WarnCangeDate has already saved the snapshot, killSpinner clears so the
// refill is narrowed mainly by the dates, and resetSpinner can only reselect values that the
// refill produced.
parent._killspinner();
parent._fill_spinner_norm();
parent._resetspinner();
parent._mapfilter.Clear();
 if (true) break;

case 4:
this.state = -1;
if (true) break;

            }
        }
    }
}
/**
 * Same flow as the end-date handler: wait for the warning step, then refill every list without
 * clearing.
 */
public void  _spn_flt_bis_selectedindexchanged(int _index) throws Exception{
ResumableSub_spn_flt_bis_SelectedIndexChanged rsub = new ResumableSub_spn_flt_bis_SelectedIndexChanged(this,_index);
rsub.resume(ba, null);
}
public static class ResumableSub_spn_flt_bis_SelectedIndexChanged extends BA.ResumableSub {
public ResumableSub_spn_flt_bis_SelectedIndexChanged(b4j.udxlog_win.tablogfilter parent,int _index) {
this.parent = parent;
this._index = _index;
}
b4j.udxlog_win.tablogfilter parent;
int _index;
boolean _r = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;
case 0:
this.state = 1;
anywheresoftware.b4a.keywords.Common.WaitFor("complete", ba, this, (Object)(parent._warncangedate()));
this.state = 7;
return;
case 7:
this.state = 1;
_r = (Boolean) result[0];
if (true) break;

case 1:
this.state = 6;
if (_r==anywheresoftware.b4a.keywords.Common.True) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 6;
parent._fill_spinner_norm();
 if (true) break;

case 6:
this.state = -1;
if (true) break;

            }
        }
    }
}
public String  _spn_flt_von_selectedindexchanged(int _index) throws Exception{
// Picking ">=" sets the end operator to "<=", so a start and end date form a range, for example
// "Datum>='a' AND Datum<='b'".
if ((_spn_flt_von._getselecteditem()).equals(">=")) { 
_spn_flt_bis._setselectedindex(_spn_flt_bis._indexof("<="));
 };
_fill_spinner_norm();
return "";
}
public String  _spn_mode_selectedindexchanged(int _index) throws Exception{
_fill_spinner_norm();
return "";
}
public String  _spn_vomberg_selectedindexchanged(int _index) throws Exception{
_fill_spinner_norm();
return "";
}
public String  _spn_zumberg_selectedindexchanged(int _index) throws Exception{
_fill_spinner_norm();
return "";
}
/**
 * Runs the warning check and the snapshot synchronously on the first resume, then hands back the
 * resumable wrapper for callers to await.
 */
public anywheresoftware.b4a.keywords.Common.ResumableSubWrapper  _warncangedate() throws Exception{
ResumableSub_WarnCangeDate rsub = new ResumableSub_WarnCangeDate(this);
rsub.resume(ba, null);
return (anywheresoftware.b4a.keywords.Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.keywords.Common.ResumableSubWrapper(), rsub);
}
public static class ResumableSub_WarnCangeDate extends BA.ResumableSub {
public ResumableSub_WarnCangeDate(b4j.udxlog_win.tablogfilter parent) {
this.parent = parent;
}
b4j.udxlog_win.tablogfilter parent;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,null);
return;
case 0:
this.state = 1;
if (true) break;

case 1:
// Text spinners count as set only above index 0, the blank item, while BzB, GMA and QSL-send count
// from index 0, since they have no blank entry.
this.state = 4;
// warn if any other filter is set
if (parent._spn_call._getselectedindex()>0 || parent._spn_vomberg._getselectedindex()>0 || parent._spn_zumberg._getselectedindex()>0 || parent._spn_mode._getselectedindex()>0 || parent._spn_bzb_filter._getselectedindex()>=0 || parent._spn_gma_upload._getselectedindex()>=0 || parent._spn_flt_qsl_send._getselectedindex()>=0) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
// The async box is not awaited, so the snapshot below is taken right away while the box is still
// open.
parent._xui.MsgboxAsync(ba,"Filter werden zur\u00fcck gesetzt","");
 if (true) break;

case 4:
this.state = -1;
// remember the current selections so they can be restored afterwards
parent._mapfilter.Initialize();
// The end date is stored under "DatumBis", not the "BisDatum" key used in _filtersi; resetSpinner
// reads neither date key.
parent._mapfilter.Put((Object)("Datum"),(Object)(parent._spn_datum._getselecteditem()));
parent._mapfilter.Put((Object)("DatumBis"),(Object)(parent._spn_bisdatum._getselecteditem()));
parent._mapfilter.Put((Object)("Call"),(Object)(parent._spn_call._getselecteditem()));
parent._mapfilter.Put((Object)("BzB"),(Object)(parent._spn_bzb_filter._getselecteditem()));
parent._mapfilter.Put((Object)("GMA_Upload"),(Object)(parent._spn_gma_upload._getselecteditem()));
parent._mapfilter.Put((Object)("QSL_Send"),(Object)(parent._spn_flt_qsl_send._getselecteditem()));
parent._mapfilter.Put((Object)("vomBerg"),(Object)(parent._spn_vomberg._getselecteditem()));
parent._mapfilter.Put((Object)("zumBerg"),(Object)(parent._spn_zumberg._getselecteditem()));
parent._mapfilter.Put((Object)("Mode"),(Object)(parent._spn_mode._getselecteditem()));
parent._mapfilter.Put((Object)("flt_von"),(Object)(parent._spn_flt_von._getselecteditem()));
parent._mapfilter.Put((Object)("flt_bis"),(Object)(parent._spn_flt_bis._getselecteditem()));
// Every path that finishes completes with True, so the callers' "r = True" branches always run.
anywheresoftware.b4a.keywords.Common.ReturnFromResumableSub(this,anywheresoftware.b4a.keywords.Common.True);
return;

            }
        }
    }
}
/**
 * Only B4XPAGE_CREATED is dispatched directly here. The sender is stored first so that the Sender
 * keyword works inside the called sub, and any other name returns SubNotFound.
 */
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
if (BA.fastSubCompare(sub, "B4XPAGE_CREATED"))
	return _b4xpage_created((anywheresoftware.b4a.objects.B4XViewWrapper) args[0]);
return BA.SubDelegator.SubNotFound;
}
}
