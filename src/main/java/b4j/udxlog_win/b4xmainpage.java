// The program's own main page (B4XMainPage, page "MainPage"): the entry fields of the main window.
package b4j.udxlog_win;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4j.objects.CheckboxWrapper;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.LabelWrapper;
import anywheresoftware.b4j.objects.SpinnerWrapper;
import anywheresoftware.b4j.objects.TextInputControlWrapper;

public class b4xmainpage extends B4AClass.ImplB4AClass {
    public B4XViewWrapper _root = new B4XViewWrapper();
    public TextInputControlWrapper.TextFieldWrapper _lbl_vomberg = new TextInputControlWrapper.TextFieldWrapper();
    public TextInputControlWrapper.TextFieldWrapper _lbl_zumberg = new TextInputControlWrapper.TextFieldWrapper();
    public TextInputControlWrapper.TextFieldWrapper _lbl_locator_in = new TextInputControlWrapper.TextFieldWrapper();
    public TextInputControlWrapper.TextFieldWrapper _lbl_datum = new TextInputControlWrapper.TextFieldWrapper();
    public TextInputControlWrapper.TextFieldWrapper _lbl_qrg = new TextInputControlWrapper.TextFieldWrapper();
    public LabelWrapper _lbl_dist = new LabelWrapper();
    public SpinnerWrapper _spinner1 = new SpinnerWrapper();
    public CheckboxWrapper _view_karte = new CheckboxWrapper();
    public CheckboxWrapper _view_profil = new CheckboxWrapper();
    /** "1" picks the small log filter layout. */
    public String _setup_smalllayout = "0";

    public Object _initialize(BA _ba) throws Exception {
        ba = new FxBA("b4j.udxlog_win", "b4j.udxlog_win.b4xmainpage", this);
        ba.loadHtSubs(getClass());
        return this;
    }

    public String _b4xpage_created(B4XViewWrapper _root1) throws Exception {
        _root = _root1;
        _root.LoadLayout("MainPage", ba);
        _spinner1.SetListItems(Common.ArrayToList(new Object[]{"160m", "80m", "40m", "30m", "20m", "17m", "15m", "12m",
                "10m", "6m", "2m", "70cm", "23cm"}));
        return "";
    }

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
        BA.ResumableSub _rs = new BA.ResumableSub() {
            public void resume(BA ba, Object[] result) {
            }
        };
        Common.ReturnFromResumableSub(_rs, true);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), _rs);
    }

    public String _btn_setup_click() throws Exception {
        b4xpages._showpage("Setup Page");
        return "";
    }

    public String _btn_logview_click() throws Exception {
        b4xpages._showpage("Logview Page");
        return "";
    }

    public String _btn_export_click() throws Exception {
        b4xpages._showpage("Export Page");
        return "";
    }
}
