package b4j.udxlog_win;

import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javafx.application.Platform;

/** Test helper: one JavaFX toolkit and one temporary home folder for the whole run; code runs on the FX thread. */
final class Fx {
    interface Call<T> {
        T call() throws Exception;
    }

    interface Run {
        void run() throws Exception;
    }

    private static boolean started;

    static synchronized void start() throws Exception {
        if (started)
            return;
        System.setProperty("user.home", Files.createTempDirectory("udxhome").toString());
        Platform.setImplicitExit(false);
        Platform.startup(() -> { });
        started = true;
    }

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
            throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
        }
    }

    static void run(Run run) throws Exception {
        on(() -> {
            run.run();
            return null;
        });
    }

    /** Waits (letting the FX thread work) until the condition, read on the FX thread, holds. */
    static void until(String what, BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 30_000;
        while (!on(condition::getAsBoolean)) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting for " + what);
            Thread.sleep(50);
        }
    }
}
