// The program's own main page (B4XMainPage, page "MainPage"): the entry fields of the main window.
package b4j.udxlog_win;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.objects.CheckboxWrapper;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.LabelWrapper;
import anywheresoftware.b4j.objects.ListViewWrapper;
import anywheresoftware.b4j.objects.SpinnerWrapper;
import anywheresoftware.b4j.objects.TextInputControlWrapper;

/**
 * Main window page: it loads the "MainPage" layout, fills the band spinner and reacts to typing in
 * the from/to reference fields and the locator, QRG and call fields. Both reference fields share
 * one completion path and one suggestion list; _lv_feld records which field the list currently
 * serves, so a pick writes back to that field. Name, reference-info and call-info lookups run as
 * resumable subs that wait for results and then fill labels; the name and call lookups check
 * whether the field changed while they waited. Resize, disappear and close request save the window
 * geometry through starter._formtomap_save, and the menu actions switch pages by their ids.
 */
public class b4xmainpage extends B4AClass.ImplB4AClass {
    public B4XViewWrapper _root = new B4XViewWrapper();
    public B4XViewWrapper.XUI _xui = new B4XViewWrapper.XUI();
    /**
     * These views are filled from the MainPage layout when _b4xpage_created loads it, so they can
     * be used only after that point.
     */
    public TextInputControlWrapper.TextFieldWrapper _lbl_vomberg = new TextInputControlWrapper.TextFieldWrapper();
    public TextInputControlWrapper.TextFieldWrapper _lbl_zumberg = new TextInputControlWrapper.TextFieldWrapper();
    public TextInputControlWrapper.TextFieldWrapper _lbl_locator_in = new TextInputControlWrapper.TextFieldWrapper();
    public TextInputControlWrapper.TextFieldWrapper _lbl_datum = new TextInputControlWrapper.TextFieldWrapper();
    public TextInputControlWrapper.TextFieldWrapper _lbl_qrg = new TextInputControlWrapper.TextFieldWrapper();
    public LabelWrapper _lbl_dist = new LabelWrapper();
    /**
     * The band chooser; _lbl_qrg_textchanged shows it only while the QRG field is empty.
     */
    public SpinnerWrapper _spinner1 = new SpinnerWrapper();
    /**
     * Checking this box opens the "OSM Karte" page. Both checkboxes refresh the position status on
     * every change.
     */
    public CheckboxWrapper _view_karte = new CheckboxWrapper();
    public CheckboxWrapper _view_profil = new CheckboxWrapper();
    /** "1" picks the small log filter layout. */
    public String _setup_smalllayout = "0";
    /** The names of the references in the from/to fields. */
    public LabelWrapper _lbl_vomname = new LabelWrapper();
    public LabelWrapper _lbl_zumname = new LabelWrapper();
    /** Reference suggestions for the field in _lv_feld. */
    public ListViewWrapper _lv_berge = new ListViewWrapper();
    /**
     * Null until a reference field first changes. _berg_textchanged sets it, and _lv_berge_pick
     * writes the picked reference into it.
     */
    public TextInputControlWrapper.TextFieldWrapper _lv_feld = null;
    /** The call and its stored info as "Name; Locator; QSL" (Enter saves it). */
    public TextInputControlWrapper.TextFieldWrapper _txt_call = new TextInputControlWrapper.TextFieldWrapper();
    /**
     * Only ResumableSub_Z_Info_Show fills this field, and _txt_call_textchanged clears it.
     * _lbl_callinfo_action splits its text on ";".
     */
    public TextInputControlWrapper.TextFieldWrapper _lbl_callinfo = new TextInputControlWrapper.TextFieldWrapper();
    /**
     * True while ResumableSub_Z_Info_Show runs its three lookups. _txt_call_textchanged starts no
     * second run while it is set, and the finished run compares the call field instead.
     */
    public boolean _zinfo_busy = false;

    /**
     * Creates this page's FxBA and loads its event subs, so that events raised by name reach the
     * methods of this class.
     */
    public Object _initialize(BA _ba) throws Exception {
        ba = new FxBA("b4j.udxlog_win", "b4j.udxlog_win.b4xmainpage", this);
        ba.loadHtSubs(getClass());
        return this;
    }

    public String _b4xpage_created(B4XViewWrapper _root1) throws Exception {
        _root = _root1;
        // The layout must be loaded first, because _spinner1 only exists after the load.
        _root.LoadLayout("MainPage", ba);
        // Thirteen bands, listed from 160m down to 23cm.
        _spinner1.SetListItems(Common.ArrayToList(new Object[]{"160m", "80m", "40m", "30m", "20m", "17m", "15m", "12m",
                "10m", "6m", "2m", "70cm", "23cm"}));
        return "";
    }

    /**
     * Saves the geometry under this page's id on every size change.
     */
    public String _b4xpage_resize(int _width, int _height) throws Exception {
        starter._formtomap_save(b4xpages._getnativeparent(this), b4xpages._getpageid(this));
        return "";
    }

    public String _b4xpage_disappear() throws Exception {
        starter._formtomap_save(b4xpages._getnativeparent(this), b4xpages._getpageid(this));
        return "";
    }

    /** Saves the window geometry; the main window may always close. */
    public Common.ResumableSubWrapper _b4xpage_closerequest() throws Exception {
        starter._formtomap_save(b4xpages._getnativeparent(this), b4xpages._getpageid(this));
        // The resume body is empty. This object only carries the result that closing depends on.
        BA.ResumableSub _rs = new BA.ResumableSub() {
            public void resume(BA ba, Object[] result) {
            }
        };
        // The true result reaches the caller through the returned wrapper, so the window closes
        // without this method waiting.
        Common.ReturnFromResumableSub(_rs, true);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), _rs);
    }

    public String _mnu_setup_action() throws Exception {
        // The menu items switch to pages by their registered ids. Each string must match a page id
        // exactly.
        b4xpages._showpage("Setup Page");
        return "";
    }

    public String _mnu_logview_action() throws Exception {
        b4xpages._showpage("Logview Page");
        return "";
    }

    public String _mnu_export_action() throws Exception {
        b4xpages._showpage("Export Page");
        return "";
    }

    public String _mnu_logcheck_action() throws Exception {
        // The log check is started directly in its module, not through a page.
        logcheck._logcheck_start();
        return "";
    }

    public String _mnu_refinfo_action() throws Exception {
        _refinfo_show();
        return "";
    }

    public String _lbl_vomberg_textchanged(String _old, String _new) throws Exception {
        // Both reference fields use the same handler, and each passes its own name label.
        _berg_textchanged(_lbl_vomberg, _lbl_vomname, _old, _new);
        return "";
    }

    public String _lbl_zumberg_textchanged(String _old, String _new) throws Exception {
        _berg_textchanged(_lbl_zumberg, _lbl_zumname, _old, _new);
        return "";
    }

    /**
     * Completes the reference and lists the suggestions for the last ";" segment. An empty field or a complete
     * reference also shows the name and then the distance.
     */
    public String _berg_textchanged(TextInputControlWrapper.TextFieldWrapper _fld, LabelWrapper _lblname, String _old,
            String _new) throws Exception {
        // servicemodul._chk_refs may rewrite the field text. Comparing the field with _new
        // afterwards tells whether it did.
        servicemodul._chk_refs(_new, _old, _fld);
        if (!_fld.getText().equals(_new)) {
            // the completed text has gone through its own TextChanged
            _fld.setSelectionStart(_fld.getText().length());
            return "";
        }
        // Takes only the part after the last ";". For "X1; Y2" this is "Y2". With no ";" present,
        // lastIndexOf gives -1, the substring starts at 0, and the whole text is used.
        String _t1 = _new.substring(_new.lastIndexOf(";") + 1).trim();
        // Remembers which field the suggestion list belongs to, so _lv_berge_pick writes to that
        // field.
        _lv_feld = _fld;
        // The list is cleared on every change. A segment shorter than two characters therefore
        // leaves it empty.
        _lv_berge.getItems().Clear();
        if (_t1.length() >= 2) {
            servicemodul._executelistview_1(_t1, starter._liste_berge, _lv_berge, false);
        }
        // The list is resized even when it is empty.
        servicemodul._setsize_listview(_lv_berge);
        // An empty field still goes through _refname_show, which clears the name and refreshes the
        // status. A non-empty field is looked up only when servicemodul._ext_ref returns text for
        // it; otherwise the name and the distance are cleared.
        if (_new.trim().equals("") || !servicemodul._ext_ref(_new).equals("")) {
            _refname_show(_fld, _lblname);
        } else {
            _lblname.setText("");
            _lbl_dist.setText("");
        }
        return "";
    }

    public String _lv_berge_selectedindexchanged(int _index, Object _value) throws Exception {
        // A negative index means nothing is selected, as after the list is cleared, and it is
        // ignored. The pick runs delayed, after this event returns, because the pick clears the
        // same list.
        if (_index >= 0) {
            Common.CallSubDelayed2(ba, this, "lv_berge_pick", _value);
        }
        return "";
    }

    /** A picked suggestion replaces the last ";" segment of the field; "-> weitere" lists the GMA rows. */
    public String _lv_berge_pick(String _item) throws Exception {
        // Rows starting with "----" return without changing the field or the list.
        if (_item.startsWith("----")) {
            return "";
        }
        String _txt = _lv_feld.getText();
        if (_item.startsWith("->")) {
            // Runs the search again for the field's last segment, this time with true as the last
            // argument. The field text is not changed.
            servicemodul._executelistview_1(_txt.substring(_txt.lastIndexOf(";") + 1).trim(), starter._liste_berge,
                    _lv_berge, true);
            servicemodul._setsize_listview(_lv_berge);
            return "";
        }
        String _ref = servicemodul._ext_gma_ref(_item);
        if (_ref.equals("")) {
            // When no reference is extracted, the first token before a space or ";" is used. For
            // "AB-1 Some Text" this gives "AB-1".
            _ref = Common.Regex.Split(" |;", _item.trim())[0];
        }
        // Replaces only the last segment: "X1; Y" with the reference "Y22" becomes "X1; Y22". With
        // no ";", the prefix is empty and the whole text is replaced. Setting the text raises
        // TextChanged again, which runs completion and the name lookup.
        _lv_feld.setText(_txt.substring(0, _txt.lastIndexOf(";") + 1) + _ref);
        _lv_berge.getItems().Clear();
        servicemodul._setsize_listview(_lv_berge);
        return "";
    }

    public String _lbl_locator_in_textchanged(String _old, String _new) throws Exception {
        // The status is refreshed only for an empty field or a locator that loc_service._chkloc
        // accepts. Partial input leaves the old status.
        if (_new.equals("") || loc_service._chkloc(_new)) {
            loc_service._setlocstatus();
        }
        return "";
    }

    /** The spinner gives the band while the QRG field is empty (servicemodul._qrg_band_to_band). */
    public String _lbl_qrg_textchanged(String _old, String _new) throws Exception {
        // Hides the spinner as soon as the QRG field has any text.
        _spinner1.setVisible(_new.equals(""));
        return "";
    }

    public String _view_karte_checkedchange(boolean _checked) throws Exception {
        // Unchecking does not close the map page, but the status is refreshed in both cases.
        if (_checked) {
            b4xpages._showpage("OSM Karte");
        }
        loc_service._setlocstatus();
        return "";
    }

    public String _view_profil_checkedchange(boolean _checked) throws Exception {
        loc_service._setlocstatus();
        return "";
    }

    public void _refname_show(TextInputControlWrapper.TextFieldWrapper _fld, LabelWrapper _lblname) throws Exception {
        // The first resume runs synchronously up to the first WaitFor.
        ResumableSub_RefName_Show rsub = new ResumableSub_RefName_Show(this, _fld, _lblname);
        rsub.resume(ba, null);
    }

    /** The name (servicemodul._reftoname_3), then the position status (loc_service._setlocstatus). */
    public static class ResumableSub_RefName_Show extends BA.ResumableSub {
        b4xmainpage parent;
        TextInputControlWrapper.TextFieldWrapper _fld;
        LabelWrapper _lblname;
        String _ref = "";

        public ResumableSub_RefName_Show(b4xmainpage parent, TextInputControlWrapper.TextFieldWrapper _fld,
                LabelWrapper _lblname) {
            this.parent = parent;
            this._fld = _fld;
            this._lblname = _lblname;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        return;
                    case 0:
                        // State 4 is the default next step, so empty text skips the lookup but
                        // still refreshes the status.
                        state = 4;
                        _ref = _fld.getText();
                        // Clears the old name before waiting, so a stale name is not shown during
                        // the lookup.
                        _lblname.setText("");
                        if (!_ref.trim().equals("")) {
                            state = 1;
                        }
                        break;
                    case 1:
                        state = 2;
                        // Waits for the "complete" event of the resumable returned by
                        // _reftoname_3, then resumes in state 2 with the name in result[0].
                        Common.WaitFor("complete", ba, this, servicemodul._reftoname_3(_ref));
                        return;
                    case 2:
                        state = 4;
                        // a newer text has its own run
                        if (!_fld.getText().equals(_ref)) {
                            // State -1 ends this run without refreshing the status. The run for
                            // the newer text does that.
                            state = -1;
                            break;
                        }
                        _lblname.setText(BA.ObjectToString(result[0]).trim());
                        break;
                    case 4:
                        state = -1;
                        // Reached for empty text or for a name that still matches the field, so
                        // the status is refreshed after the name is set.
                        loc_service._setlocstatus();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public void _refinfo_show() throws Exception {
        // Runs synchronously until the query wait; nothing waits on the result.
        ResumableSub_RefInfo_Show rsub = new ResumableSub_RefInfo_Show(this);
        rsub.resume(ba, null);
    }

    /** get_gma_refs._refinfo_abfragen for the to-summit text, shown as "key: value" lines. */
    public static class ResumableSub_RefInfo_Show extends BA.ResumableSub {
        b4xmainpage parent;
        Map _m = null;
        anywheresoftware.b4a.keywords.StringBuilderWrapper _sb = null;

        public ResumableSub_RefInfo_Show(b4xmainpage parent) {
            this.parent = parent;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        return;
                    case 0:
                        state = -1;
                        // An empty to-summit field ends the run without any query or message.
                        if (!parent._lbl_zumberg.getText().trim().equals("")) {
                            state = 1;
                        }
                        break;
                    case 1:
                        state = 2;
                        // The to-summit text is read here, and read again for the message title
                        // when the result arrives.
                        Common.WaitFor("complete", ba, this, get_gma_refs._refinfo_abfragen(parent._lbl_zumberg.getText()));
                        return;
                    case 2:
                        state = -1;
                        _m = (Map) result[0];
                        _sb = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
                        _sb.Initialize();
                        // A null or uninitialized map shows "-". Otherwise each entry becomes one
                        // line in map order; {"Name": "X"} gives "Name: X".
                        if (_m != null && _m.IsInitialized()) {
                            for (int _z = 0; _z <= _m.getSize() - 1; _z++) {
                                _sb.Append(BA.ObjectToString(_m.GetKeyAt(_z))).Append(": ")
                                        .Append(BA.ObjectToString(_m.GetValueAt(_z))).Append(Common.CRLF);
                            }
                        } else {
                            _sb.Append("-");
                        }
                        // The message box is asynchronous, and this sub does not wait for it to
                        // close.
                        parent._xui.MsgboxAsync(ba, _sb.ToString(), parent._lbl_zumberg.getText());
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /** A complete call shows its stored info; a change while it is read is read after it. */
    public String _txt_call_textchanged(String _old, String _new) throws Exception {
        // An incomplete call, where _getcall returns "", clears the info. While a lookup is
        // running nothing new starts; the running lookup compares the call field when it finishes.
        if (servicemodul._getcall(_new).equals("")) {
            _lbl_callinfo.setText("");
        } else if (!_zinfo_busy) {
            _z_info_show();
        }
        return "";
    }

    /** Saves each part of "Name; Locator; QSL" that is not empty or "-" (service_zusatz_info._save_z_info). */
    public String _lbl_callinfo_action() throws Exception {
        // The order matches the parts of the field: Name, then Locator, then QSL.
        String[] _was = new String[]{"Name", "Locator", "QSL"};
        // Splits on ";" only. The parts are trimmed in the loop, so "A; B" yields "A" and "B".
        String[] _o = Common.Regex.Split(";", _lbl_callinfo.getText());
        // Looks at no more than three parts. Extra parts are ignored, and fewer parts mean fewer
        // saves.
        for (int _i = 0; _i <= Common.Min(2, _o.length - 1); _i++) {
            String _v = _o[_i].trim();
            // Empty parts and "-" are skipped, so a placeholder shown as "-" is not stored.
            if (!_v.equals("") && !_v.equals("-")) {
                // Saved under the text currently in the call field.
                service_zusatz_info._save_z_info(_was[_i], _txt_call.getText(), _v);
            }
        }
        return "";
    }

    public void _z_info_show() throws Exception {
        // Runs synchronously until the first wait for an answer.
        ResumableSub_Z_Info_Show rsub = new ResumableSub_Z_Info_Show(this);
        rsub.resume(ba, null);
    }

    /** Asks the three stores in turn (service_zusatz_info._get_z_info answers through main.get_Z_Info_Fin). */
    public static class ResumableSub_Z_Info_Show extends BA.ResumableSub {
        b4xmainpage parent;
        String[] _was = new String[]{"Name", "Locator", "QSL"};
        String[] _info = new String[]{"", "", ""};
        String _call = "";
        int _i = 0;

        public ResumableSub_Z_Info_Show(b4xmainpage parent) {
            this.parent = parent;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        return;
                    case 0:
                        state = 1;
                        // Set first, so that call changes during the lookup do not start another
                        // run.
                        parent._zinfo_busy = true;
                        // All three lookups use this copy of the call, even if the field changes
                        // while they run.
                        _call = parent._txt_call.getText();
                        _i = 0;
                        break;
                    case 1:
                        state = 4;
                        // States 1 to 3 loop over _i = 0, 1 and 2, one lookup per kind, then go to
                        // state 4.
                        if (_i <= 2) {
                            state = 2;
                        }
                        break;
                    case 2:
                        state = 3;
                        service_zusatz_info._get_z_info(_was[_i], _call);
                        // The request is sent before the wait is registered. The run resumes in
                        // state 3 with the answer in result[0].
                        Common.WaitFor("get_z_info_fin", ba, this, null);
                        return;
                    case 3:
                        state = 1;
                        // Stores the answer at the index of its kind, so _info follows the order
                        // of _was.
                        _info[_i] = BA.ObjectToString(result[0]);
                        _i = _i + 1;
                        break;
                    case 4:
                        state = -1;
                        // Cleared before the re-check below, so that the call there can start a
                        // new run.
                        parent._zinfo_busy = false;
                        if (parent._txt_call.getText().equals(_call)) {
                            // Joined with "; ", the same format that _lbl_callinfo_action splits.
                            parent._lbl_callinfo.setText(_info[0] + "; " + _info[1] + "; " + _info[2]);
                        } else {
                            // The call changed during the lookup. The handler is called again with
                            // the new text, which either clears the info or starts a new lookup.
                            parent._txt_call_textchanged(_call, parent._txt_call.getText());
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
