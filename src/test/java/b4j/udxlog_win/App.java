package b4j.udxlog_win;

import java.nio.file.Path;

import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4j.objects.Form;
import javafx.stage.Stage;

/** Test helper: the program started once per test run as main starts it, and the stand-in servers. */
final class App {
    private static boolean started;
    private static String standinUrl;

    /** Starts the program through main._appstart on a new stage, as main's JavaFX start does; closes the news. */
    static synchronized void start() throws Exception {
        // The program starts once per JVM; later tests use it as the earlier ones left it.
        if (started)
            return;
        Fx.run(() -> {
            Form f = new Form();
            f.initWithStage(main.ba, "MainForm", new Stage(), 800, 600);
            main._appstart(f, new String[0]);
        });
        // The news dialog opens at start and is closed here, so tests begin without an open
        // dialog.
        Fx.until("news dialog", () -> !b4xdialog.openDialogs.isEmpty());
        Fx.run(() -> b4xdialog.openDialogs.get(0)._close(B4XViewWrapper.XUI.DialogResponse_Positive));
        started = true;
    }

    /** The stand-in servers started in-process on a free port; every http job goes there. */
    static synchronized String standin() throws Exception {
        if (standinUrl == null) {
            // Port 0 lets the system pick a free port.
            int port = standin.Main.start(0, Path.of("stubs/data")).getAddress().getPort();
            standinUrl = "http://127.0.0.1:" + port;
            // The http jobs take their base address from this property.
            System.setProperty("http.standin", standinUrl);
        }
        return standinUrl;
    }
}
