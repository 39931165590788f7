/*
 * Calls the module installer's restored() twice with netbeans.home at a temporary folder: first
 * with no serial file, then with a JSC070 serial that is not accepted. Each run must show a dialog
 * with the matching message and request an exit, counted by TestServices.Lifecycle. Between the
 * runs it checks that uninstalled() ends the LMsnCheck thread that restored() started.
 */
package com.sun.rave.licensemgr;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.util.NbBundle;
import org.openide.util.SharedClassObject;

/** Job 1, the start-up check, and job 6, the end of its thread, for a product without a brand. */
public class StartupCheckTest {
    @ClassRule
    public static final TemporaryFolder home = new TemporaryFolder();

    @Test
    public void withoutValidSerialTheDialogAsksForOneAndTheProductExits() throws Exception {
        System.setProperty("netbeans.home", home.getRoot().getPath());
        File system = home.newFolder("system");
        // install.properties without licensePath leaves the default license file
        Files.writeString(new File(system, "install.properties").toPath(), "other=1\n");
        File serialFile = new File(system, "serial.dat");
        assertEquals(serialFile.getPath(), LMUtil.getLicPath());

        // With true, findObject creates the shared instance if none exists, and the same instance
        // serves restored and uninstalled.
        LicModInstaller installer = SharedClassObject.findObject(LicModInstaller.class, true);
        installer.restored();
        assertTrue(TestServices.text(TestServices.Dialogs.lastPanel())
                .contains(NbBundle.getMessage(LMUtil.class, "MSG_missing_sernum_file")));
        // Waits up to ten seconds for a permit, so an exit requested after restored() returns
        // still counts.
        assertTrue(TestServices.Lifecycle.exits.tryAcquire(10, TimeUnit.SECONDS));
        assertEquals("true", System.getProperty("netbeans.close.when.invisible"));

        // uninstalled() ends the trial-check thread that restored() started
        List<Thread> checkThreads = checkThreads();
        // A single restored() must leave exactly one live check thread.
        assertEquals(1, checkThreads.size());
        installer.uninstalled();
        // The join is bounded, so a thread that never ends fails the assertion instead of hanging
        // the test.
        checkThreads.get(0).join(5000);
        assertTrue(checkThreads().isEmpty());

        // The file now exists with a JSC070 entry, so the expected message moves from the
        // missing-file case to the invalid-serial case.
        Files.writeString(serialFile.toPath(), "JSC070=ABCDEFGHIJKLMN\n");
        installer.restored();
        assertTrue(TestServices.text(TestServices.Dialogs.lastPanel())
                .contains(NbBundle.getMessage(LMUtil.class, "MSG_sernum_invalid")));
        assertTrue(TestServices.Lifecycle.exits.tryAcquire(10, TimeUnit.SECONDS));
        // One dialog per restored() call; created is static, so this count assumes no earlier test
        // in the JVM recorded a dialog.
        assertEquals(2, TestServices.Dialogs.created.size());
    }

    /**
     * Collects the live LMsnCheck threads among all threads the JVM reports through
     * getAllStackTraces.
     */
    private static List<Thread> checkThreads() {
        List<Thread> found = new ArrayList<>();
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t instanceof LMsnCheck && t.isAlive()) found.add(t);
        return found;
    }
}
