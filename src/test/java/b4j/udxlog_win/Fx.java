package b4j.udxlog_win;

import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;

/** Test helper: one JavaFX toolkit and one temporary home and temp folder for the whole run; code runs on the FX thread. */
final class Fx {
    interface Call<T> {
        T call() throws Exception;
    }

    interface Run {
        void run() throws Exception;
    }

    private static boolean started;

    /**
     * Platform.startup throws when called a second time, so the flag makes every later call a
     * no-op. synchronized keeps two test threads from both starting.
     */
    static synchronized void start() throws Exception {
        if (started)
            return;
        java.nio.file.Path home = Files.createTempDirectory("udxhome");
        // The home and temp folders are redirected before the program starts, so its files land in
        // the temporary home.
        System.setProperty("user.home", home.toString());
        System.setProperty("java.io.tmpdir", Files.createDirectory(home.resolve("tmp")).toString());
        // Without this, closing the last window (such as the probe stage in HelperCallsTest) would
        // end the FX toolkit for the remaining tests.
        Platform.setImplicitExit(false);
        Platform.startup(() -> { });
        started = true;
    }

    /**
     * This must be called from a test thread and never from the FX thread: the get below would
     * block the thread that has to run the task, until the 30 s timeout.
     */
    static <T> T on(Call<T> call) throws Exception {
        start();
        CompletableFuture<T> f = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                f.complete(call.call());
            } catch (Throwable t) {
                f.completeExceptionally(t);
            }
        });
        try {
            return f.get(30, TimeUnit.SECONDS);
        } catch (java.util.concurrent.ExecutionException e) {
            // Checked and runtime exceptions are rethrown as themselves. An Error such as a failed
            // assertion is not an Exception, so it arrives wrapped in the ExecutionException.
            throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
        }
    }

    static void run(Run run) throws Exception {
        on(() -> {
            run.run();
            return null;
        });
    }

    /** Runs a resumable sub of the program and waits for its complete(value), as a caller's WaitFor does. */
    static Object await(Call<anywheresoftware.b4a.keywords.Common.ResumableSubWrapper> start) throws Exception {
        Object[] value = new Object[1];
        boolean[] done = new boolean[1];
        // start.call() and WaitFor run in the same FX task, so no other FX work can raise
        // "complete" before the wait is registered.
        run(() -> anywheresoftware.b4a.keywords.Common.WaitFor("complete", main.ba, new anywheresoftware.b4a.BA.ResumableSub() {
            @Override
            public void resume(anywheresoftware.b4a.BA ba, Object[] result) {
                value[0] = result == null ? null : result[0];
                done[0] = true;
            }
        }, start.call()));
        until("complete", () -> done[0]);
        return value[0];
    }

    /** Waits (letting the FX thread work) until the condition, read on the FX thread, holds. */
    static void until(String what, Call<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30_000;
        // The condition is read through on() so that FX-side state is seen on its own thread. The
        // 50 ms sleep leaves the FX thread free to make progress.
        while (!on(condition)) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting for " + what);
            Thread.sleep(50);
        }
    }
}
