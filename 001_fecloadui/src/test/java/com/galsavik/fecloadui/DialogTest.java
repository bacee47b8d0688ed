/*
 * Drives FECLoadDlg on the Swing event thread through the Gui helpers and checks what a user sees.
 * The tests cover the field verifiers' messages, the order of Submit's checks, the file chooser's
 * filter, copying a filing to a disk file, settings kept between openings, and the About box. Each
 * test starts with the shared preferences node cleared and the message-box answering thread
 * running, so settings saved by one test do not leak into the next. open builds and shows the
 * dialog; close disposes it.
 */
package com.galsavik.fecloadui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galsavik.DiscloseClient.util.DiscloseJPreferences;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The dialog as a user meets it: field checks, the chooser, the disk copy, saved settings, About. */
class DialogTest {
    /**
     * JUnit gives each test a fresh temporary directory for its filings and copies.
     */
    @TempDir
    Path dir;
    FECLoadDlg dlg;
    /**
     * The same node DiscloseJPreferences writes, so clearing it removes every saved setting.
     */
    static final Preferences prefs = Preferences.userNodeForPackage(DiscloseJPreferences.class);

    @BeforeEach
    void freshSettings() throws Exception {
        prefs.clear();
        Gui.answerMessageBoxes();
        // The list is static and shared across tests, so old messages are cleared here.
        Gui.messages.clear();
    }

    @AfterEach
    void close() throws Exception {
        // dlg stays null when a test never opened the dialog.
        if (dlg != null)
            Gui.edt(() -> dlg.dispose());
    }

    FECLoadDlg open(String... args) throws Exception {
        // Building and showing both run on the event thread; args reach the dialog as Name=value
        // settings.
        dlg = Gui.edt(() -> new FECLoadDlg(null, "FECLoad", args));
        Gui.edt(() -> dlg.setVisible(true));
        return dlg;
    }

    <T extends JComponent> T c(String name) {
        // Returns null when no component has that name; the cast to T is unchecked, so a wrong
        // type fails only where the caller uses it.
        return Gui.find(dlg, name);
    }

    String text(String name) throws Exception {
        return Gui.edt(() -> ((JLabel) c(name)).getText());
    }

    /**
     * Simulates leaving a field by calling its input verifier directly. Returns whether the value
     * passed; the verifier may also set the error label.
     */
    boolean leave(String field, String value) throws Exception {
        return Gui.edt(() -> {
            JTextField f = c(field);
            f.setText(value);
            return f.getInputVerifier().verify(f);
        });
    }

    /** Clicks Submit (focus moves to it first, as under a mouse) and returns the message shown and the tab selected. */
    String submit() throws Exception {
        // Submit must own the focus first so that the verifier of the field being left runs, as
        // under a mouse click. The focus moves asynchronously, hence the polling.
        Gui.edt(() -> c("jButtonSubmit").requestFocusInWindow());
        Gui.waitFor(() -> Gui.edt(() -> c("jButtonSubmit").isFocusOwner()));
        return Gui.edt(() -> {
            ((JButton) c("jButtonSubmit")).doClick();
            // The result joins the label text and tab index, e.g. "* Enter the Filer ID. @0" means
            // that message with the first tab (Upload) selected.
            return ((JLabel) c("jLabelErrorMsg")).getText() + " @" + ((JTabbedPane) c("jTabUpload")).getSelectedIndex();
        });
    }

    @Test
    void verifiersOnLeavingAField() throws Exception {
        open();
        // "X0012345" fails both rules: it has 8 characters and starts with X.
        assertFalse(leave("jTextFieldFilerID", "X0012345"));
        assertEquals("* The Filer ID is 9 characters and starts with C, H, S or P.", text("jLabelErrorMsg"));
        assertEquals(Color.RED, c("jLabelErrorMsg").getForeground());
        assertTrue(leave("jTextFieldFilerID", "C00123456"));
        assertEquals("", text("jLabelErrorMsg"));
        assertFalse(leave("jTextFieldeMail1", "nomail"));
        assertEquals("* Enter a valid e-mail address.", text("jLabelErrorMsg"));
        assertFalse(leave("jPasswordField", "abc12"));
        assertEquals("* The password has at least 6 characters.", text("jLabelErrorMsg"));
        assertTrue(leave("jPasswordField", "abc123"));
    }

    @Test
    void submitChecksInOrder() throws Exception {
        open();
        // Submit stops at the first failed check and selects the tab holding the faulty field: tab
        // 1 (Configuration) for the disk file, tab 0 for the rest.
        assertEquals("* Choose the filing to upload. @0", submit());
        Gui.step(dlg, "jTextFieldUploadedFile=" + dir.resolve("x.fec"));
        Gui.step(dlg, "click=jRadioButtonDisk");
        // Gui.step queues clicks with invokeLater, so the short sleep lets the radio button change
        // take effect before Submit.
        Gui.sleep(200);
        assertEquals("* Enter the disk file to copy the filing to (Configuration tab). @1", submit());
        Gui.step(dlg, "click=jRadioButtonWebService");
        Gui.sleep(200);
        assertEquals("* Enter the Filer ID. @0", submit());
        Gui.step(dlg, "jTextFieldFilerID=C00123456");
        assertEquals("* Enter the password. @0", submit());
        Gui.step(dlg, "jPasswordField=secret1");
        assertEquals("* Enter at least one e-mail address. @0", submit());
        Gui.step(dlg, "jTextFieldeMail2=a@b.example");
        assertEquals("* The password and its confirmation do not match. @0", submit());
        Gui.step(dlg, "jPasswordFieldConfirm=secret1");
        assertEquals("* The e-mail address and its confirmation do not match. @0", submit());
        Gui.step(dlg, "jTextFieldeMail1=a@b.example");
        Gui.step(dlg, "jTextFieldeMail1Confirm=a@b.example");
        assertEquals("* The e-mail address and its confirmation do not match. @0", submit());
    }

    @Test
    void chooserPicksAFecFile() throws Exception {
        open();
        // The upper-case extension checks that the filter accepts ".FEC" as well as ".fec".
        Path fec = Files.createFile(dir.resolve("report.FEC"));
        Gui.step(dlg, "click=jButtonFileChooser");
        // The click is queued and the chooser is modal, so the test polls for it rather than
        // waiting on the click.
        JFileChooser chooser = Gui.waitFor(() -> Gui.showing(JFileChooser.class));
        Gui.edt(() -> {
            assertEquals("All FEC filings <*.fec>", chooser.getFileFilter().getDescription());
            assertTrue(chooser.getFileFilter().accept(fec.toFile()));
            assertFalse(chooser.getFileFilter().accept(new File("notes.txt")));
            chooser.setSelectedFile(fec.toFile());
            chooser.approveSelection();
        });
        // The chosen path reaches the text field only after the chooser closes, so it is polled.
        assertEquals(fec.toString(), Gui.waitFor(() -> Gui.edt(() -> ((JTextField) c("jTextFieldUploadedFile")).getText())));
    }

    @Test
    void diskCopy() throws Exception {
        // The filing comes from the validator module's test resources, resolved from this module's
        // working directory.
        Path src = Files.copy(Paths.get("../002_validator/src/test/resources/bad.fec"), dir.resolve("bad.fec"));
        open();
        Gui.step(dlg, "jTextFieldUploadedFile=" + dir.resolve("missing.fec"));
        Gui.step(dlg, "click=jRadioButtonDisk");
        Gui.step(dlg, "jTextFieldDiskFile=" + dir.resolve("Copy.FEC"));
        // Clicked directly on the event thread, so the error text is already in the results pane
        // when doClick returns; the dialog stays open after the failure.
        Gui.edt(() -> ((JButton) c("jButtonSubmit")).doClick());
        assertTrue(Gui.edt(() -> ((JTextPane) c("jTextPaneResultsTab")).getText()).contains("missing.fec (No such file or directory) in the specified directory."));
        assertTrue(dlg.isShowing());

        Gui.step(dlg, "jTextFieldUploadedFile=" + src);
        // This click is queued, so the success box is awaited through Gui.messages; the copy must
        // match the source byte for byte.
        Gui.step(dlg, "click=jButtonSubmit");
        String done = "Successfully uploaded to disk file " + dir.resolve("Copy.FEC");
        assertEquals(done, Gui.waitFor(() -> Gui.messages.isEmpty() ? null : Gui.messages.get(0)));
        assertArrayEquals(Files.readAllBytes(src), Files.readAllBytes(dir.resolve("Copy.FEC")));
        assertTrue(Gui.edt(() -> ((JTextPane) c("jTextPaneResultsTab")).getText()).contains(done));
        assertEquals(1, FECLoadDlg.lastUploadStatus);
    }

    @Test
    void settingsAreSavedOnSubmitAndShownAtTheNextStart() throws Exception {
        // FilerID comes only from the argument, yet it is still expected back after reopening.
        open("FilerID=C00123456");
        for (String s : new String[] { "jTextFieldeMail1=a@b.example", "jTextFieldAgencyID=FEC", "jTextFieldTCPIPServerURL=127.0.0.1:9001",
                "jTextFieldProxyServer=proxy.example", "jTextFieldUploadedFile=x.fec", "click=jRadioButtonSSL" })
            Gui.step(dlg, s);
        // Submit's message is ignored; only the saved settings are checked after closing and
        // reopening.
        submit();
        close();
        open();
        assertEquals("C00123456", Gui.edt(() -> ((JTextField) c("jTextFieldFilerID")).getText()));
        // The confirmation field is expected to show the saved first e-mail address.
        assertEquals("a@b.example", Gui.edt(() -> ((JTextField) c("jTextFieldeMail1Confirm")).getText()));
        assertEquals("FEC", Gui.edt(() -> ((JTextField) c("jTextFieldAgencyID")).getText()));
        assertEquals("127.0.0.1:9001", Gui.edt(() -> ((JTextField) c("jTextFieldTCPIPServerURL")).getText()));
        assertEquals("proxy.example", Gui.edt(() -> ((JTextField) c("jTextFieldProxyServer")).getText()));
        assertTrue(Gui.edt(() -> ((JToggleButton) c("jRadioButtonSSL")).isSelected()));
        assertEquals("", Gui.edt(() -> ((JTextField) c("jTextFieldUploadedFile")).getText())); // not saved
        // At a plain start the chooser button is expected to be visible.
        assertTrue(Gui.edt(() -> c("jButtonFileChooser").isVisible()));
    }

    @Test
    void aboutBox() throws Exception {
        open();
        Gui.step(dlg, "click=jButtonAbout");
        // The About box is found among the showing windows by its class.
        JDialog about = Gui.waitFor(() -> Gui.window(FECLoadUIAboutBox.class));
        Gui.edt(() -> {
            assertEquals("About: FECLoad 8.4", about.getTitle());
            assertEquals("Galsavik", ((JLabel) Gui.find(about, "Application.vendor")).getText());
            ((JButton) Gui.find(about, "closeButton")).doClick();
        });
        // Passes once the About box is no longer showing.
        Gui.waitFor(() -> !about.isShowing());
    }
}
