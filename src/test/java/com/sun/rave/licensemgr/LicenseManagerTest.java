/*
 * Drives the License Manager action, both install panels and the warning dialog. A serial.dat
 * under a temporary netbeans.home is shared by all tests in the class. TestServices records each
 * dialog without blocking and each URL handed to the browser, and the tests read text and buttons
 * out of the recorded panels. Buttons are found by their bundle labels, so renaming a bundle key
 * breaks these tests.
 */
package com.sun.rave.licensemgr;

import static org.junit.Assert.*;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.util.NbBundle;
import org.openide.util.actions.SystemAction;

/** Jobs 2, 3 and 5: the License Manager dialog, its install tab and the warning dialog. */
public class LicenseManagerTest {
    @ClassRule
    public static final TemporaryFolder home = new TemporaryFolder();
    private static File serialFile;

    /**
     * Runs once for the class, so every test sees the same home folder and serial file.
     */
    @BeforeClass
    public static void licenseFile() throws Exception {
        System.setProperty("netbeans.home", home.getRoot().getPath());
        serialFile = new File(home.newFolder("system"), "serial.dat");
        // The file is read as properties, with license token = serial number; the report only
        // lists added tokens, so JSC070 must be among those the panel asks for.
        Files.writeString(serialFile.toPath(), "JSC070=FIRST-SERIAL\n");
    }

    private static String msg(String key) {
        return NbBundle.getMessage(LMUtil.class, key);
    }

    @Test
    public void reportShowsTheInstalledSerialAndRefreshReadsItAgain() throws Exception {
        // invokeAndWait runs the action on the event thread and returns only after the dialog
        // descriptor is recorded, so lastPanel below reads this dialog.
        SwingUtilities.invokeAndWait(() -> SystemAction.get(LMAction.class).performAction());
        JPanel panel = (JPanel) TestServices.Dialogs.lastPanel();
        assertTrue(panel instanceof LicManagerPanel);
        assertTrue(TestServices.text(panel).contains("FIRST-SERIAL"));

        // This rewrite persists for later tests in the class; the install test only compares the
        // file before and after each click, so it holds whatever the content.
        Files.writeString(serialFile.toPath(), "JSC070=SECOND-SERIAL\n");
        SwingUtilities.invokeAndWait(() -> TestServices.button(panel, msg("CTL_refresh_btn")).doClick());
        assertTrue(TestServices.text(panel).contains("SECOND-SERIAL"));
        // Checks that refresh replaces the old report rather than appending to it.
        assertFalse(TestServices.text(panel).contains("FIRST-SERIAL"));
    }

    @Test
    public void installTabsRefuseEmptyAndUnknownSerials() throws Exception {
        // Both panels must refuse the same two inputs with the same messages.
        for (JPanel panel : new JPanel[] {new LicManagerPanel(), new LicInstallPanel()}) {
            byte[] before = Files.readAllBytes(serialFile.toPath());
            JTextField field = TestServices.find(panel, JTextField.class).get(0);
            SwingUtilities.invokeAndWait(() -> TestServices.button(panel, msg("CTL_install_btn")).doClick());
            assertTrue(TestServices.text(panel).contains(msg("MSG_serial_no_missing")));

            field.setText("TYPED-SERIAL-123");
            SwingUtilities.invokeAndWait(() -> TestServices.button(panel, msg("CTL_install_btn")).doClick());
            assertTrue(TestServices.text(panel).contains(msg("MSG_wrong_serial_no")));
            // The unchanged bytes show that neither refusal wrote to the license file.
            assertArrayEquals(before, Files.readAllBytes(serialFile.toPath()));
        }
    }

    @Test
    public void warningShowsItsTextAndOpensTheLinkOnlyWhenClicked() throws Exception {
        URL url = new URL("http://www.vendor.example/products/buy.html");
        LMUtil.displayWarnDialog("<html><body>Trial ends soon. <a href=\"" + url + "\">Buy</a></body></html>");
        JPanel panel = (JPanel) TestServices.Dialogs.lastPanel();
        // text collapses the HTML pane's whitespace to single spaces, so the tags drop out and the
        // sentence and link text read as one line.
        assertTrue(TestServices.text(panel).contains("Trial ends soon. Buy"));

        JEditorPane pane = TestServices.find(panel, JEditorPane.class).get(0);
        pane.fireHyperlinkUpdate(new HyperlinkEvent(pane, HyperlinkEvent.EventType.ENTERED, url));
        // Hovering over the link must not open the browser.
        assertTrue(TestServices.Browser.shown.isEmpty());
        pane.fireHyperlinkUpdate(new HyperlinkEvent(pane, HyperlinkEvent.EventType.ACTIVATED, url));
        // Only a click opens the browser, exactly once and with this URL.
        assertEquals(java.util.List.of(url), TestServices.Browser.shown);
    }
}
