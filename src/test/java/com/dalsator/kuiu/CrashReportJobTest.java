/*
 * parkAcraExit installs a process-wide security manager before the class's test runs, and
 * releaseExit removes it afterwards, so the exit hook covers only this class. The test throws
 * inside a BackgroundExecutor task and hands the exception to the default handler. It waits until
 * the hook has counted an exit from ACRA code, then checks the dialog, accepts it and waits for
 * the send thread to end. processEnds is written on ACRA's thread and read on the test thread,
 * which is why it is an atomic counter.
 */
package com.dalsator.kuiu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.security.Permission;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.acra.CrashReportDialog;
import org.androidannotations.api.BackgroundExecutor;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.KuiuStart;

/**
 * An exception that a background task hands to the default handler, as the
 * AndroidAnnotations wrappers do, goes to ACRA: it stores a report, starts its crash dialog and
 * ends the process (System.exit, which here only parks ACRA's thread, as the end of the process
 * would). Accepting the report sends it to the report server, which is not reachable; that fails
 * without a second crash.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashReportJobTest extends JobSetup {

    /**
     * Counts the exit calls made from ACRA code; the test expects exactly one, so accepting the
     * report must not end the process a second time.
     */
    static final AtomicInteger processEnds = new AtomicInteger();

    @BeforeClass
    public static void parkAcraExit() {
        // Both checkPermission overloads allow everything, so checkExit is the only part that
        // differs from having no security manager.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                // Exits are told apart by the call stack: only an exit with a frame from an
                // org.acra class is parked, and any other exit returns from checkExit and goes
                // ahead.
                for (StackTraceElement frame : Thread.currentThread().getStackTrace()) {
                    if (frame.getClassName().startsWith("org.acra.")) {
                        processEnds.incrementAndGet();
                        // The thread sleeps for good and ignores interrupts, so ACRA's System.exit
                        // call never returns and the JVM stays up for the later checks.
                        while (true) {
                            try {
                                Thread.sleep(Long.MAX_VALUE);
                            } catch (InterruptedException e) {
                            }
                        }
                    }
                }
            }
        });
    }

    @AfterClass
    public static void releaseExit() {
        // Removing the manager lets other classes exit normally; threads parked above stay asleep.
        System.setSecurityManager(null);
    }

    @Test
    public void crashShowsTheDialogOnce() throws Exception {
        Activity main = KuiuStart.start();
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    throw new IllegalStateException("crash");
                } catch (Throwable e) {
                    // The exception reaches ACRA only through this call to the default handler;
                    // the catch keeps it from leaving execute.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
        // ACRA handles the crash on its own thread, so the test polls until the hook has counted
        // the end of the process before it looks at the screen.
        waitFor(() -> processEnds.get() > 0);
        KuiuStart.settle();
        assertTrue(main.isFinishing());
        assertTrue(KuiuStart.front() instanceof CrashReportDialog);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        KuiuStart.settle();
        // The send runs on a thread of class org.acra.SendWorker; waiting until none is alive
        // makes sure the failed send is over before the toast and the counts are checked.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getClass().getName().equals("org.acra.SendWorker")));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.crash_dialog_ok_toast),
                ShadowToast.getTextOfLatestToast());
        assertEquals(1, processEnds.get());
        // A single .stacktrace file in the files directory shows that the report was stored once.
        assertEquals(1, RuntimeEnvironment.getApplication().getFilesDir().list((dir, name) -> name.endsWith(".stacktrace")).length);
    }

    /**
     * Polls every 100 ms for at most 300 rounds, about 30 seconds, then asserts the condition, so
     * a timeout fails the test.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }
}
