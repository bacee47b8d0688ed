/*
 * Swing dialog that collects filer credentials, contact addresses, a filing file and transport
 * settings, saves them as preferences, and either sends the file through DiscloseClient or copies
 * it to a disk file. The constructor builds the widgets and then fills them from preferences
 * derived from the command-line arguments. Pressing submit writes the form back into that same
 * preferences object and starts a background task. The task's constructor runs on the event thread
 * to validate, log a summary and handle the disk copy. doInBackground performs the network upload
 * with an optional TCP/IP-to-SSL retry, and succeeded parses the server reply into a shown
 * message, a stored filing ID and static status fields that can end the process with an exit code.
 */
package com.galsavik.fecloadui;

import com.galsavik.DiscloseClient.service.DiscloseClient;
import com.galsavik.DiscloseClient.util.DiscloseJPreferences;
import com.galsavik.DiscloseClient.util.DiscloseParams;
import com.galsavik.DiscloseClient.util.DisclosePreferences;
import com.galsavik.DiscloseClient.util.FeedbackFunction;

import java.awt.Component;
import java.awt.Image;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.GroupLayout;
import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;
import javax.swing.text.Keymap;

import org.jdesktop.application.Action;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.application.Task;

/**
 * Holds one preferences object, p, that supplies the initial field values, receives the edited
 * values before each upload and also serves as the upload settings and a key-value store for the
 * upload result. The static fields are class-wide rather than per dialog, so they keep the outcome
 * of the most recent upload for the whole process.
 */
public class FECLoadDlg extends javax.swing.JDialog {
    /**
     * Arguments given to DiscloseClient.processCommandLine2Preferences each time
     * readApplicationProps runs; the constructor assigns them before the first call, and the empty
     * default avoids a null array.
     */
    String[] commandlineargs = new String[0];
    /**
     * Shared preferences: filled by readApplicationProps, overwritten field by field in
     * writeApplicationProperties, handed to the upload as settings, and written under uploadkey
     * with the result. After the constructor returns it is never null, because a failed load falls
     * back to a fresh DiscloseJPreferences.
     */
    DisclosePreferences p = null;
    /**
     * Set when the loaded preferences already name an uploaded file; from then on a successful
     * disk copy or an accepted filing ends the process with System.exit instead of leaving the
     * dialog open.
     */
    static boolean uploadOnlyOnce=false;
    /**
     * Reset to false at the start of every succeeded call and set true only when the reply
     * contains ACCEPTED; together with uploadOnlyOnce it decides whether succeeded exits the
     * process.
     */
    static boolean filingAccepted=false;
    /**
     * Filing ID taken from the last accepted reply, or empty; cleared together with filingAccepted
     * each time succeeded runs.
     */
    static String acceptedFilingID="";
    /**
     * Built once when the class loads and passed to the FECLoadFrame that becomes the dialog's
     * owner, in three sizes: 16, 32 and 64.
     */
    private static final List<Image> ICONS = Arrays.asList(
            FECLoadApp.getIcon(16),
            FECLoadApp.getIcon(32),
            FECLoadApp.getIcon(64)
    );

    /**
     * Widgets are created before readApplicationProps because that method writes straight into
     * them. If loading left p null, a message box appears and empty default preferences are used,
     * so later reads and writes of p have an object to work on.
     */
    public FECLoadDlg(java.awt.Frame parent,String title,String[] _commandlineargs) {
        super(new FECLoadFrame("FECLoad",ICONS),title);
        commandlineargs = _commandlineargs;
        initComponents();
        readApplicationProps();
        // p stays null only when processCommandLine2Preferences threw, since readApplicationProps
        // catches everything and otherwise assigns its result.
        if(p==null) {
           JOptionPane.showMessageDialog(null, "Unable to load settings!");
           p = new DiscloseJPreferences();
        }
    }

    /**
     * Rebuilds p from the command-line arguments and copies each preference into its widget. Any
     * exception is printed to standard output and stops the copying at that point, leaving the
     * remaining widgets with the values initComponents gave them. Calling it again discards
     * unsaved edits in the form.
     */
    public final void  readApplicationProps() {
        try {
           // Assigning p first means even a partly completed copy below leaves the freshly parsed
           // preferences in place for writeApplicationProperties.
           p = DiscloseClient.processCommandLine2Preferences(commandlineargs);


            jTextFieldFilerID.setText(p.FilerID);
            jTextFieldeMail1.setText(p.FilerEmail);
            // Each confirm field gets the same value as its original, so a reloaded form passes
            // the equality checks in validateFormFields without retyping.
            jTextFieldeMail1Confirm.setText(p.FilerEmail);
            jTextFieldeMail2.setText(p.FilerEmail2);
            jTextFieldeMail2Confirm.setText(p.FilerEmail2);

            // The four transport buttons share buttonGroup1. A setSelected(true) call moves the
            // selection to that button, and a setSelected(false) call on a grouped button leaves
            // the current selection unchanged, so the last true call in this sequence decides the
            // choice.
            jRadioButtonTCPIP.setSelected(true);
            String selection = p.SSL;
            jRadioButtonSSL.setSelected(selection.equals("true"));

            selection= p.TCPIP;
            jRadioButtonTCPIP.setSelected(selection.equals("true"));

            selection = p.Webservice;
            jRadioButtonWebService.setSelected(selection.equals("true"));
            // selection now holds the test-server flag; it is used by the checkbox after the
            // uploaded-file handling below.
            selection = p.FileToTestServer;
            jTextFieldAmendedFiling.setText(p.AmendedFilingID);
            jTextFieldUploadedFile.setText(p.UploadedFiling);
            // A file named in the preferences is locked in. The path can't be edited and the
            // chooser button is hidden, and uploadOnlyOnce makes a successful disk copy or an
            // accepted filing end the process.
            if(!p.UploadedFiling.isEmpty()) {
                uploadOnlyOnce=true;
                jTextFieldUploadedFile.setEnabled(false);
                jButtonFileChooser.setVisible(false);
            }
            jCheckBoxTestServer.setSelected(selection.equals("true"));

            // An empty web service host is replaced by the built-in default before it reaches the
            // field, so the next writeApplicationProperties saves that default into p.
            if(p.WebserviceHost.isEmpty()) p.WebserviceHost="efoservices.example";
            jTextFieldWebserviceURL.setText(p.WebserviceHost);
            jTextFieldSSLServerURL.setText(p.SSLHost);
            jTextFieldTCPIPServerURL.setText(p.TCPHost);

            jTextFieldTestServerURL.setText(p.TestServerHost);
            jTextFieldAgencyID.setText(p.AgencyID);

            jTextFieldProxyServer.setText(p.ProxyServer);
            jTextFieldProxyUser.setText(p.ProxyUser);
            jTextFieldProxyPort.setText(p.ProxyPort);
            jTextFieldProxyPassword.setText(p.ProxyPasswd);

            // Ctrl+C, Ctrl+V and Ctrl+X only beep in the password field
            JTextComponent.KeyBinding[] newBindings = {
                new JTextComponent.KeyBinding(
                         KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK),
                              DefaultEditorKit.beepAction),
                new JTextComponent.KeyBinding(
                         KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK),
                              DefaultEditorKit.beepAction),
                new JTextComponent.KeyBinding(
                        KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK),
                             DefaultEditorKit.beepAction)
            };
            // loadKeymap looks up each binding's action name among jPasswordField.getActions(),
            // which include DefaultEditorKit's beep action, and binds the resulting keystrokes in
            // the keymap returned by getKeymap.
            Keymap k = jPasswordField.getKeymap();
            JPasswordField.loadKeymap(k, newBindings, jPasswordField.getActions());
        }
        catch (Exception e)
        {
            // Errors are only printed; the sole sign of failure visible to the constructor is p
            // remaining null.
            System.out.println(e);
        }
    }

    /**
     * Copies every form field back into p, calls save and then load on it, and returns p itself,
     * so the caller's settings object and the dialog's p are the same instance. A LastUpdated
     * entry with the current time is added on each call. Exceptions are printed and p is still
     * returned, possibly only partly updated. The password is not copied here; the upload task
     * reads it from its field.
     */
    DiscloseParams writeApplicationProperties() {
        try {
            p.put("LastUpdated",(new Date()).toString());
            p.FilerID = jTextFieldFilerID.getText();
            p.FilerEmail = jTextFieldeMail1.getText();
            p.FilerEmail2 = jTextFieldeMail2.getText();

            p.AmendedFilingID = jTextFieldAmendedFiling.getText();

            // Each transport button is stored as its own true or false string. With the disk
            // button chosen, all three become false, which is how doInBackground recognises a disk
            // copy and skips the network upload.
            p.SSL=jRadioButtonSSL.isSelected()?"true":"false";
            p.TCPIP=jRadioButtonTCPIP.isSelected()?"true":"false";
            p.Webservice=jRadioButtonWebService.isSelected()?"true":"false";
            // Stored in p, so the test-server choice also decides the exit code after a disk copy
            // and the status code after an accepted TCP/IP or SSL upload.
            p.FileToTestServer= jCheckBoxTestServer.isSelected()?"true":"false";

            // Host fields are saved exactly as typed, including an empty SSL or TCP/IP host; only
            // the web service host gets a default, and only when it is loaded.
            p.WebserviceHost=jTextFieldWebserviceURL.getText();
            p.TestServerHost=jTextFieldTestServerURL.getText();
            p.SSLHost=jTextFieldSSLServerURL.getText();
            p.TCPHost=jTextFieldTCPIPServerURL.getText();

            p.AgencyID=jTextFieldAgencyID.getText();

            p.ProxyServer=jTextFieldProxyServer.getText();
            p.ProxyUser=jTextFieldProxyUser.getText();
            p.ProxyPasswd=jTextFieldProxyPassword.getText();
            p.ProxyPort=jTextFieldProxyPort.getText();

            p.save();
            p.load();
        }
        catch (Exception e)
        {
            System.out.println(e);
        }
        return p;
    }

    static int lastUploadStatus = 0;// 1 = upload succeeded (100 on the test server), 0 = upload failed.
    /**
     * Builds and shows the dialog inside invokeLater so all Swing construction happens on the
     * event dispatch thread; the arguments reach readApplicationProps through the constructor.
     */
    public static void main(final String[] args) {
        java.awt.EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                new FECLoadDlg(null,"FECLoad",args).setVisible(true);
            }
        });
    }

    /**
     * Accepts an empty field or exactly nine characters beginning with C, H, S or P: C00123456
     * passes, while C0012345 (eight characters) and X00123456 fail. Swing calls verify when focus
     * tries to leave the field. A false result keeps the focus there while jLabelErrorMsg shows
     * the resource message, and a true result clears the label.
     */
    class FilerIDVerifier extends InputVerifier {
        public boolean verify(JComponent input) {
            JTextField tf = (JTextField) input;
            String tftxt =tf.getText();
            boolean ret = tftxt.equals("") ||
                    (tftxt.length()==9 && tftxt.matches("^[CHSP].*"));
            jLabelErrorMsg.setText(ret?"":FECLoadDlg.this.errorString("jTextFieldFilerID.invalid"));
            return ret;
        }
    }
    /**
     * Accepts an empty field or exactly ten characters that are all digits: 0123456789 passes,
     * while 012345678 (nine digits) and 01234-6789 fail. It reports through the same error label
     * as the other verifiers.
     */
    class FaxVerifier extends InputVerifier {
        public boolean verify(JComponent input) {
            JTextField tf = (JTextField) input;
            String tftxt =tf.getText();
            boolean ret = tftxt.equals("") ||
                    (tftxt.length()==10 && tftxt.matches("[0-9]*"));
            jLabelErrorMsg.setText(ret?"":FECLoadDlg.this.errorString("jTextFieldFax.invalid"));
            return ret;
        }
    }
    class EmailVerifier extends InputVerifier {
        public boolean verify(JComponent input) {
            JTextField tf = (JTextField) input;
            String tftxt =tf.getText();
            boolean ret = tftxt.matches("(.*@.+\\..+)?");
            jLabelErrorMsg.setText(ret?"":FECLoadDlg.this.errorString("jTextFieldEmail.invalid"));
            return ret;
        }
    }
    /**
     * The cast to JTextField works because JPasswordField extends it. Empty text or at least six
     * characters passes, so abc12 (five characters) fails while abc123 passes.
     */
    class PasswordVerifier extends InputVerifier {
        public boolean verify(JComponent input) {
            JTextField tf = (JTextField) input;
            String tftxt =tf.getText();
            boolean ret = tftxt.equals("") || tftxt.length()>=6;
            jLabelErrorMsg.setText(ret?"":FECLoadDlg.this.errorString("jPasswordField.invalid"));
            return ret;
        }
    }


    private void initComponents() {//GEN-BEGIN:initComponents
        buttonGroup1 = new javax.swing.ButtonGroup();
        buttonGroup2 = new javax.swing.ButtonGroup();
        buttonGroup3 = new javax.swing.ButtonGroup();
        buttonGroup4 = new javax.swing.ButtonGroup();
        buttonGroup5 = new javax.swing.ButtonGroup();
        buttonGroup6 = new javax.swing.ButtonGroup();
        buttonGroup7 = new javax.swing.ButtonGroup();
        buttonGroup8 = new javax.swing.ButtonGroup();
        buttonGroup9 = new javax.swing.ButtonGroup();
        buttonGroup10 = new javax.swing.ButtonGroup();
        buttonGroup11 = new javax.swing.ButtonGroup();
        jTabbedPaneRoot = new javax.swing.JTabbedPane();
        jPanelUploadTab = new javax.swing.JPanel();
        jPanel3 = new javax.swing.JPanel();
        jLabel4 = new javax.swing.JLabel();
        jTextFieldFilerID = new javax.swing.JTextField();
        jLabel1 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jLabel7 = new javax.swing.JLabel();
        jLabel8 = new javax.swing.JLabel();
        jTextFieldeMail1 = new javax.swing.JTextField();
        jTextFieldeMail2 = new javax.swing.JTextField();
        jLabel9 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        jLabel10 = new javax.swing.JLabel();
        jTextFieldeMail1Confirm = new javax.swing.JTextField();
        jLabel13 = new javax.swing.JLabel();
        jLabel11 = new javax.swing.JLabel();
        jTextFieldeMail2Confirm = new javax.swing.JTextField();
        jLabel14 = new javax.swing.JLabel();
        jPasswordFieldConfirm = new javax.swing.JPasswordField();
        jPasswordField = new javax.swing.JPasswordField();
        jCheckBoxTestServer = new javax.swing.JCheckBox();
        jPanel1 = new javax.swing.JPanel();
        jRadioButtonTCPIP = new javax.swing.JRadioButton();
        jRadioButtonSSL = new javax.swing.JRadioButton();
        jRadioButtonWebService = new javax.swing.JRadioButton();
        jRadioButtonDisk = new javax.swing.JRadioButton();
        jPanel4 = new javax.swing.JPanel();
        jLabel15 = new javax.swing.JLabel();
        jTextFieldUploadedFile = new javax.swing.JTextField();
        jButtonFileChooser = new javax.swing.JButton();
        jLabel12 = new javax.swing.JLabel();
        jTextFieldAmendedFiling = new javax.swing.JTextField();
        jLabel23 = new javax.swing.JLabel();
        jPanelConfigureTab = new javax.swing.JPanel();
        jPanel8 = new javax.swing.JPanel();
        jLabel26 = new javax.swing.JLabel();
        jTextFieldWebserviceURL = new javax.swing.JTextField();
        jLabel16 = new javax.swing.JLabel();
        jTextFieldTCPIPServerURL = new javax.swing.JTextField();
        jLabel17 = new javax.swing.JLabel();
        jTextFieldAgencyID = new javax.swing.JTextField();
        jLabel22 = new javax.swing.JLabel();
        jTextFieldSSLServerURL = new javax.swing.JTextField();
        jLabel24 = new javax.swing.JLabel();
        jTextFieldTestServerURL = new javax.swing.JTextField();
        jLabel25 = new javax.swing.JLabel();
        jTextFieldDiskFile = new javax.swing.JTextField();
        jPanel9 = new javax.swing.JPanel();
        jLabel18 = new javax.swing.JLabel();
        jTextFieldProxyServer = new javax.swing.JTextField();
        jLabel19 = new javax.swing.JLabel();
        jTextFieldProxyUser = new javax.swing.JTextField();
        jTextFieldProxyPassword = new javax.swing.JTextField();
        jLabel20 = new javax.swing.JLabel();
        jLabel21 = new javax.swing.JLabel();
        jTextFieldProxyPort = new javax.swing.JTextField();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTextPaneResultsTab = new javax.swing.JTextPane();
        jButton1 = new javax.swing.JButton();
        jButtonAbout = new javax.swing.JButton();
        jLabelErrorMsg = new javax.swing.JLabel();
        jButtonSubmit = new javax.swing.JButton();

        // Closing the window only disposes the dialog, while the cancel button calls UserCancel
        // and exits the process with code 2.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setName("Form"); // NOI18N

        jTabbedPaneRoot.setName("jTabUpload"); // NOI18N

        jPanelUploadTab.setName("jPanelUploadTab"); // NOI18N

        // Texts, colors, titles and tooltips come from the resource map of FECLoadDlg under keys
        // named after each widget; errorString reads the same map for validation messages.
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(com.galsavik.fecloadui.FECLoadApp.class).getContext().getResourceMap(FECLoadDlg.class);
        jPanel3.setBorder(javax.swing.BorderFactory.createTitledBorder(null, resourceMap.getString("jPanelFilerInfo.border.title"), javax.swing.border.TitledBorder.LEADING, javax.swing.border.TitledBorder.DEFAULT_POSITION, null, resourceMap.getColor("jPanelFilerInfo.border.titleColor"))); // NOI18N
        jPanel3.setName("jPanelFilerInfo"); // NOI18N

        jLabel4.setText(resourceMap.getString("jLabel4.text")); // NOI18N
        jLabel4.setName("jLabel4"); // NOI18N

        jTextFieldFilerID.setText(resourceMap.getString("jTextFieldFilerID.text")); // NOI18N
        jTextFieldFilerID.setToolTipText(resourceMap.getString("jTextFieldFilerID.toolTipText")); // NOI18N
        // The verifiers are inner classes that write to jLabelErrorMsg. They only run on focus
        // changes after the dialog is shown, by which time that label has been created.
        jTextFieldFilerID.setInputVerifier(new FilerIDVerifier());
        jTextFieldFilerID.setMaximumSize(new java.awt.Dimension(9, Integer.MAX_VALUE));
        jTextFieldFilerID.setMinimumSize(new java.awt.Dimension(9, 30));
        jTextFieldFilerID.setName("jTextFieldFilerID"); // NOI18N

        jLabel1.setText(resourceMap.getString("jLabel1.text")); // NOI18N
        jLabel1.setName("jLabel1"); // NOI18N

        jLabel6.setText(resourceMap.getString("jLabel6.text")); // NOI18N
        jLabel6.setName("jLabel6"); // NOI18N

        jLabel7.setText(resourceMap.getString("jLabel7.text")); // NOI18N
        jLabel7.setName("jLabel7"); // NOI18N

        jLabel8.setText(resourceMap.getString("jLabel8.text")); // NOI18N
        jLabel8.setName("jLabel8"); // NOI18N

        jTextFieldeMail1.setText(resourceMap.getString("jTextFieldeMail1.text")); // NOI18N
        // Both address fields are checked on focus loss, but their confirm copies have no
        // verifier; validateFormFields only compares those for equality at submit time.
        jTextFieldeMail1.setInputVerifier(new EmailVerifier());
        jTextFieldeMail1.setName("jTextFieldeMail1"); // NOI18N

        jTextFieldeMail2.setText(resourceMap.getString("jTextFieldeMail2.text")); // NOI18N
        jTextFieldeMail2.setInputVerifier(new EmailVerifier());
        jTextFieldeMail2.setName("jTextFieldeMail2"); // NOI18N

        jLabel9.setText(resourceMap.getString("jLabel9.text")); // NOI18N
        jLabel9.setName("jLabel9"); // NOI18N

        jLabel3.setText(resourceMap.getString("jLabel3.text")); // NOI18N
        jLabel3.setName("jLabel3"); // NOI18N

        jLabel10.setText(resourceMap.getString("jLabel10.text")); // NOI18N
        jLabel10.setName("jLabel10"); // NOI18N

        jTextFieldeMail1Confirm.setText(resourceMap.getString("jTextFieldeMail1Confirm.text")); // NOI18N
        jTextFieldeMail1Confirm.setName("jTextFieldeMail1Confirm"); // NOI18N

        jLabel13.setText(resourceMap.getString("jLabel13.text")); // NOI18N
        jLabel13.setName("jLabel13"); // NOI18N

        jLabel11.setText(resourceMap.getString("jLabel11.text")); // NOI18N
        jLabel11.setName("jLabel11"); // NOI18N

        jTextFieldeMail2Confirm.setText(resourceMap.getString("jTextFieldeMail2Confirm.text")); // NOI18N
        jTextFieldeMail2Confirm.setName("jTextFieldeMail2Confirm"); // NOI18N

        jLabel14.setText(resourceMap.getString("jLabel14.text")); // NOI18N
        jLabel14.setName("jLabel14"); // NOI18N

        jPasswordFieldConfirm.setText(resourceMap.getString("jPasswordFieldConfirm.text")); // NOI18N
        jPasswordFieldConfirm.setName("jPasswordFieldConfirm"); // NOI18N

        jPasswordField.setText(resourceMap.getString("jPasswordField.text")); // NOI18N
        // Only the main password has a length rule; the confirm field is checked only for equality
        // with it when the form is submitted.
        jPasswordField.setInputVerifier(new PasswordVerifier());
        jPasswordField.setName("jPasswordField"); // NOI18N

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel3Layout.createSequentialGroup()
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(GroupLayout.Alignment.LEADING, jPanel3Layout.createSequentialGroup()
                        .addGap(272, 272, 272)
                        .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(jPanel3Layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(jLabel4)
                            .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(jLabel6)
                                .addGroup(jPanel3Layout.createSequentialGroup()
                                    .addGap(10, 10, 10)
                                    .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                        .addComponent(jLabel8)
                                        .addComponent(jLabel7)))))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jTextFieldFilerID, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jPasswordField)
                            .addComponent(jTextFieldeMail1)
                            .addComponent(jTextFieldeMail2, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel11)
                            .addGroup(GroupLayout.Alignment.TRAILING, jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(jLabel9)
                                .addComponent(jLabel10)))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jPasswordFieldConfirm, GroupLayout.PREFERRED_SIZE, 204, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jTextFieldeMail1Confirm, GroupLayout.PREFERRED_SIZE, 201, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jTextFieldeMail2Confirm, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel3Layout.createSequentialGroup()
                        .addGap(4, 4, 4)
                        .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(GroupLayout.Alignment.TRAILING, jPanel3Layout.createSequentialGroup()
                                .addComponent(jLabel3)
                                .addGap(1582, 1582, 1582))))
                    .addGroup(jPanel3Layout.createSequentialGroup()
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)))
                .addGap(3769, 3769, 3769))
        );
        // GroupLayout gives these seven entry fields one common width, so the input column and the
        // confirm column line up.
        jPanel3Layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new Component[] {jPasswordField, jPasswordFieldConfirm, jTextFieldFilerID, jTextFieldeMail1, jTextFieldeMail1Confirm, jTextFieldeMail2, jTextFieldeMail2Confirm});
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(jPanel3Layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jLabel4)
                            .addComponent(jTextFieldFilerID, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel1))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jLabel6)
                            .addComponent(jLabel9)
                            .addComponent(jLabel3)
                            .addComponent(jPasswordFieldConfirm, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jPasswordField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jLabel7)
                            .addComponent(jTextFieldeMail1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel10)
                            .addComponent(jTextFieldeMail1Confirm, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(jPanel3Layout.createSequentialGroup()
                        .addGap(70, 70, 70)
                        .addComponent(jLabel3)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGap(6, 6, 6)))
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel8)
                    .addComponent(jTextFieldeMail2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jTextFieldeMail2Confirm, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel11)))
        );
        // Gives the filer ID field and both address fields the same height.
        jPanel3Layout.linkSize(javax.swing.SwingConstants.VERTICAL, new Component[] {jTextFieldFilerID, jTextFieldeMail1, jTextFieldeMail2});

        jLabel4.getAccessibleContext().setAccessibleName(resourceMap.getString("jLabel4.AccessibleContext.accessibleName")); // NOI18N

        // The test-server checkbox changes what the upload summary reports and, through the
        // FileToTestServer preference, the exit and status codes.
        jCheckBoxTestServer.setText(resourceMap.getString("jCheckBoxTestServer.text")); // NOI18N
        jCheckBoxTestServer.setActionCommand(resourceMap.getString("jCheckBoxTestServer.actionCommand")); // NOI18N
        jCheckBoxTestServer.setName("jCheckBoxTestServer"); // NOI18N

        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder(null, resourceMap.getString("jPanel1.border.title"), javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, null, resourceMap.getColor("jPanel1.border.titleColor"))); // NOI18N
        jPanel1.setName("jPanel1"); // NOI18N

        // All four transport choices share buttonGroup1, which makes them mutually exclusive.
        // readApplicationProps and writeApplicationProperties rely on this to treat them as one
        // choice.
        buttonGroup1.add(jRadioButtonWebService);
        jRadioButtonWebService.setText(resourceMap.getString("jRadioButtonWebService.text")); // NOI18N
        jRadioButtonWebService.setName("jRadioButtonWebService"); // NOI18N

        buttonGroup1.add(jRadioButtonTCPIP);
        jRadioButtonTCPIP.setText(resourceMap.getString("jRadioButtonTCPIP.text")); // NOI18N
        jRadioButtonTCPIP.setName("jRadioButtonTCPIP"); // NOI18N

        buttonGroup1.add(jRadioButtonSSL);
        jRadioButtonSSL.setText(resourceMap.getString("jRadioButtonSSL.text")); // NOI18N
        jRadioButtonSSL.setName("jRadioButtonSSL"); // NOI18N

        buttonGroup1.add(jRadioButtonDisk);
        jRadioButtonDisk.setText(resourceMap.getString("jRadioButtonDisk.text")); // NOI18N
        jRadioButtonDisk.setName("jRadioButtonDisk"); // NOI18N

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(61, 61, 61)
                .addComponent(jRadioButtonWebService, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                .addGap(67, 67, 67)
                .addComponent(jRadioButtonTCPIP, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                .addGap(67, 67, 67)
                .addComponent(jRadioButtonSSL, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                .addGap(31, 31, 31)
                .addComponent(jRadioButtonDisk)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jRadioButtonTCPIP, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                .addComponent(jRadioButtonSSL)
                .addComponent(jRadioButtonWebService)
                .addComponent(jRadioButtonDisk))
        );

        jPanel4.setBorder(javax.swing.BorderFactory.createTitledBorder(null, resourceMap.getString("jPanel4.border.title"), javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, null, resourceMap.getColor("jPanel4.border.titleColor"))); // NOI18N
        jPanel4.setName("jPanel4"); // NOI18N

        jLabel15.setText(resourceMap.getString("jLabel15.text")); // NOI18N
        jLabel15.setName("jLabel15"); // NOI18N

        jTextFieldUploadedFile.setName("jTextFieldUploadedFile"); // NOI18N

        // The action map binds buttons to this dialog's @Action methods by name, so the strings
        // selectUploadedFile, UserCancel, showAboutBox and uploadSelectedFile must match those
        // method names exactly. Renaming a method leaves its button without an action.
        javax.swing.ActionMap actionMap = org.jdesktop.application.Application.getInstance(com.galsavik.fecloadui.FECLoadApp.class).getContext().getActionMap(FECLoadDlg.class, this);
        jButtonFileChooser.setAction(actionMap.get("selectUploadedFile")); // NOI18N
        // setText after setAction replaces the text the action supplied with the resource string;
        // the same order is used for every action-bound button below.
        jButtonFileChooser.setText(resourceMap.getString("jButtonFileChooser.text")); // NOI18N
        jButtonFileChooser.setName("jButtonFileChooser"); // NOI18N

        jLabel12.setText(resourceMap.getString("jLabel12.text")); // NOI18N
        jLabel12.setName("jLabel12"); // NOI18N

        jTextFieldAmendedFiling.setText(resourceMap.getString("jTextFieldAmendedFiling.text")); // NOI18N
        jTextFieldAmendedFiling.setName("jTextFieldAmendedFiling"); // NOI18N

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel4Layout.createSequentialGroup()
                .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel4Layout.createSequentialGroup()
                        .addGap(33, 33, 33)
                        .addComponent(jLabel15)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jTextFieldUploadedFile, GroupLayout.PREFERRED_SIZE, 490, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButtonFileChooser))
                    .addGroup(jPanel4Layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jLabel12)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jTextFieldAmendedFiling, GroupLayout.PREFERRED_SIZE, 222, GroupLayout.PREFERRED_SIZE)))
                .addGap(5100, 5100, 5100))
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel4Layout.createSequentialGroup()
                .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel15)
                    .addComponent(jTextFieldUploadedFile, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButtonFileChooser, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel12)
                    .addComponent(jTextFieldAmendedFiling, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jLabel23.setText(resourceMap.getString("jLabel23.text")); // NOI18N
        jLabel23.setName("jLabel23"); // NOI18N

        GroupLayout jPanelUploadTabLayout = new GroupLayout(jPanelUploadTab);
        jPanelUploadTab.setLayout(jPanelUploadTabLayout);
        jPanelUploadTabLayout.setHorizontalGroup(
            jPanelUploadTabLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelUploadTabLayout.createSequentialGroup()
                .addGap(24, 24, 24)
                .addGroup(jPanelUploadTabLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel23, GroupLayout.PREFERRED_SIZE, 616, GroupLayout.PREFERRED_SIZE)
                    .addGroup(jPanelUploadTabLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                        .addComponent(jCheckBoxTestServer, GroupLayout.PREFERRED_SIZE, 520, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jPanel3, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jPanel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanelUploadTabLayout.setVerticalGroup(
            jPanelUploadTabLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelUploadTabLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jCheckBoxTestServer)
                .addGap(18, 29, Short.MAX_VALUE)
                .addComponent(jLabel23)
                .addContainerGap(62, Short.MAX_VALUE))
        );

        jPanel3.getAccessibleContext().setAccessibleName(resourceMap.getString("jPanelFilerInfo.AccessibleContext.accessibleName")); // NOI18N
        jPanel3.getAccessibleContext().setAccessibleParent(jTabbedPaneRoot);

        // Added first, so the upload panel is tab 0, which validateFormFields selects when a field
        // on this form is wrong.
        jTabbedPaneRoot.addTab(resourceMap.getString("jPanelUploadTab.TabConstraints.tabTitle"), jPanelUploadTab); // NOI18N

        jPanelConfigureTab.setName("jPanelConfigureTab"); // NOI18N

        jPanel8.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createTitledBorder(null, resourceMap.getString("jPanel8.border.border.title"), javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, null, resourceMap.getColor("jPanel8.border.border.titleColor")))); // NOI18N
        jPanel8.setName("jPanel8"); // NOI18N

        jLabel26.setText(resourceMap.getString("jLabel26.text")); // NOI18N
        jLabel26.setName("jLabel26"); // NOI18N

        // The initial texts here are replaced by readApplicationProps, except for fields it never
        // sets, such as the disk file name.
        jTextFieldWebserviceURL.setText(resourceMap.getString("jTextFieldWebserviceURL.text")); // NOI18N
        jTextFieldWebserviceURL.setName("jTextFieldWebserviceURL"); // NOI18N

        jLabel16.setText(resourceMap.getString("jLabel16.text")); // NOI18N
        jLabel16.setName("jLabel16"); // NOI18N

        jTextFieldTCPIPServerURL.setText(resourceMap.getString("jTextFieldTCPIPServerURL.text")); // NOI18N
        jTextFieldTCPIPServerURL.setName("jTextFieldTCPIPServerURL"); // NOI18N

        jLabel17.setText(resourceMap.getString("jLabel17.text")); // NOI18N
        jLabel17.setName("jLabel17"); // NOI18N

        jTextFieldAgencyID.setText(resourceMap.getString("jTextFieldAgencyID.text")); // NOI18N
        jTextFieldAgencyID.setName("jTextFieldAgencyID"); // NOI18N

        jLabel22.setText(resourceMap.getString("jLabel22.text")); // NOI18N
        jLabel22.setName("jLabel22"); // NOI18N

        jTextFieldSSLServerURL.setName("jTextFieldSSLServerURL"); // NOI18N

        jLabel24.setText(resourceMap.getString("jLabel24.text")); // NOI18N
        jLabel24.setName("jLabel24"); // NOI18N

        jTextFieldTestServerURL.setName("jTextFieldTestServerURL"); // NOI18N

        jLabel25.setText(resourceMap.getString("jLabel25.text")); // NOI18N
        jLabel25.setName("jLabel25"); // NOI18N

        // No preference is loaded into or saved from the disk file field, so each launch starts
        // with it empty, and validateFormFields requires it whenever the disk button is chosen.
        jTextFieldDiskFile.setName("jTextFieldDiskFile"); // NOI18N

        GroupLayout jPanel8Layout = new GroupLayout(jPanel8);
        jPanel8.setLayout(jPanel8Layout);
        jPanel8Layout.setHorizontalGroup(
            jPanel8Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel8Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel8Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel25, GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel24, GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel17, GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel22, GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel16, GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel26, GroupLayout.Alignment.TRAILING))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel8Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jTextFieldTestServerURL, GroupLayout.PREFERRED_SIZE, 367, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jTextFieldAgencyID, GroupLayout.PREFERRED_SIZE, 140, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jTextFieldSSLServerURL, GroupLayout.PREFERRED_SIZE, 367, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jTextFieldTCPIPServerURL, GroupLayout.PREFERRED_SIZE, 367, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jTextFieldWebserviceURL, GroupLayout.PREFERRED_SIZE, 367, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jTextFieldDiskFile, GroupLayout.PREFERRED_SIZE, 284, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        jPanel8Layout.setVerticalGroup(
            jPanel8Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel8Layout.createSequentialGroup()
                .addGroup(jPanel8Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jTextFieldWebserviceURL, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel26))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel8Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jTextFieldTCPIPServerURL, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel16))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel8Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jTextFieldSSLServerURL, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel22))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel8Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jTextFieldAgencyID, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel17))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel8Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jTextFieldTestServerURL, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel24))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 28, Short.MAX_VALUE)
                .addGroup(jPanel8Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jTextFieldDiskFile, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel25))
                .addContainerGap())
        );

        jPanel9.setBorder(javax.swing.BorderFactory.createTitledBorder(null, resourceMap.getString("jPanel9.border.title"), javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, null, resourceMap.getColor("jPanel9.border.titleColor"))); // NOI18N
        jPanel9.setName("jPanel9"); // NOI18N

        jLabel18.setText(resourceMap.getString("jLabel18.text")); // NOI18N
        jLabel18.setName("jLabel18"); // NOI18N

        jTextFieldProxyServer.setName("jTextFieldProxyServer"); // NOI18N

        jLabel19.setText(resourceMap.getString("jLabel19.text")); // NOI18N
        jLabel19.setName("jLabel19"); // NOI18N

        jTextFieldProxyUser.setName("jTextFieldProxyUser"); // NOI18N

        jTextFieldProxyPassword.setName("jTextFieldProxyPassword"); // NOI18N

        jLabel20.setText(resourceMap.getString("jLabel20.text")); // NOI18N
        jLabel20.setName("jLabel20"); // NOI18N

        jLabel21.setText(resourceMap.getString("jLabel21.text")); // NOI18N
        jLabel21.setName("jLabel21"); // NOI18N

        jTextFieldProxyPort.setName("jTextFieldProxyPort"); // NOI18N

        GroupLayout jPanel9Layout = new GroupLayout(jPanel9);
        jPanel9.setLayout(jPanel9Layout);
        jPanel9Layout.setHorizontalGroup(
            jPanel9Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel9Layout.createSequentialGroup()
                .addGroup(jPanel9Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel9Layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(jPanel9Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(jLabel19)
                            .addComponent(jLabel18)))
                    .addGroup(jPanel9Layout.createSequentialGroup()
                        .addGap(60, 60, 60)
                        .addGroup(jPanel9Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(jLabel20)
                            .addComponent(jLabel21))))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel9Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jTextFieldProxyPassword, GroupLayout.PREFERRED_SIZE, 140, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jTextFieldProxyPort, GroupLayout.PREFERRED_SIZE, 140, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jTextFieldProxyServer, GroupLayout.PREFERRED_SIZE, 367, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jTextFieldProxyUser, GroupLayout.PREFERRED_SIZE, 140, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(18, Short.MAX_VALUE))
        );
        jPanel9Layout.setVerticalGroup(
            jPanel9Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel9Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel9Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel18)
                    .addComponent(jTextFieldProxyServer, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel9Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel19)
                    .addComponent(jTextFieldProxyUser, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel9Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel20)
                    .addComponent(jTextFieldProxyPassword, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel9Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel21)
                    .addComponent(jTextFieldProxyPort, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        GroupLayout jPanelConfigureTabLayout = new GroupLayout(jPanelConfigureTab);
        jPanelConfigureTab.setLayout(jPanelConfigureTabLayout);
        jPanelConfigureTabLayout.setHorizontalGroup(
            jPanelConfigureTabLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelConfigureTabLayout.createSequentialGroup()
                .addGap(43, 43, 43)
                .addGroup(jPanelConfigureTabLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel8, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jPanel9, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(289, 289, 289))
        );
        jPanelConfigureTabLayout.setVerticalGroup(
            jPanelConfigureTabLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelConfigureTabLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel8, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(18, 18, 18)
                .addComponent(jPanel9, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(71, 71, 71))
        );

        // Configuration becomes tab 1, which validateFormFields selects when the disk file name is
        // missing.
        jTabbedPaneRoot.addTab(resourceMap.getString("jPanelConfigureTab.TabConstraints.tabTitle"), jPanelConfigureTab); // NOI18N

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        // Read-only for the user; the upload task and ProgressIndicator add to it by replacing its
        // whole text.
        jTextPaneResultsTab.setEditable(false);
        jTextPaneResultsTab.setName("jTextPaneResultsTab"); // NOI18N
        jScrollPane1.setViewportView(jTextPaneResultsTab);

        // Tab 2, which the upload task selects before it starts logging.
        jTabbedPaneRoot.addTab(resourceMap.getString("jScrollPane1.TabConstraints.tabTitle"), jScrollPane1); // NOI18N

        jButton1.setAction(actionMap.get("UserCancel")); // NOI18N
        jButton1.setText(resourceMap.getString("jButton1.text")); // NOI18N
        jButton1.setName("jButton1"); // NOI18N

        jButtonAbout.setAction(actionMap.get("showAboutBox")); // NOI18N
        jButtonAbout.setText(resourceMap.getString("jButtonAbout.text")); // NOI18N
        jButtonAbout.setName("jButtonAbout"); // NOI18N

        jLabelErrorMsg.setForeground(resourceMap.getColor("jLabelErrorMsg.foreground")); // NOI18N
        jLabelErrorMsg.setText(resourceMap.getString("jLabelErrorMsg.text")); // NOI18N
        jLabelErrorMsg.setName("jLabelErrorMsg"); // NOI18N

        // The submit button triggers uploadSelectedFile, whose returned Task the application
        // framework runs.
        jButtonSubmit.setAction(actionMap.get("uploadSelectedFile")); // NOI18N
        jButtonSubmit.setText(resourceMap.getString("jButtonSubmit.text")); // NOI18N
        jButtonSubmit.setName("jButtonSubmit"); // NOI18N

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jTabbedPaneRoot, GroupLayout.PREFERRED_SIZE, 853, GroupLayout.PREFERRED_SIZE)
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabelErrorMsg, GroupLayout.PREFERRED_SIZE, 591, GroupLayout.PREFERRED_SIZE)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(jButtonAbout, GroupLayout.PREFERRED_SIZE, 85, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 515, Short.MAX_VALUE)
                                .addComponent(jButtonSubmit, GroupLayout.PREFERRED_SIZE, 181, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jButton1)))))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jTabbedPaneRoot, GroupLayout.PREFERRED_SIZE, 456, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabelErrorMsg, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jButtonAbout)
                    .addComponent(jButton1)
                    .addComponent(jButtonSubmit, GroupLayout.PREFERRED_SIZE, 31, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        // The About, submit and cancel buttons are all given the largest of their preferred
        // heights.
        layout.linkSize(javax.swing.SwingConstants.VERTICAL, new Component[] {jButton1, jButtonAbout, jButtonSubmit});

        jTabbedPaneRoot.getAccessibleContext().setAccessibleName(resourceMap.getString("jTabUpload.AccessibleContext.accessibleName")); // NOI18N

        pack();
    }//GEN-END:initComponents

    /**
     * Lets the chooser show directories, so the user can navigate into them, and any file whose
     * lower-cased name ends in fec. Report.FEC is listed because the name is lower-cased before
     * the test.
     */
    class FECFileFilter extends FileFilter {

        //Accept all directories and *.fec files.
        @Override
        public boolean accept(File pathName) {
            if (pathName.isDirectory() || pathName.getName().toLowerCase().endsWith("fec"))
                return true;
            else
                return false;
        }

        //The description of this filter
        @Override
        public String getDescription() {
            return "All FEC filings <*.fec>";
        }
    }

    /**
     * Bound to jButtonFileChooser through the action map. Cancelling the chooser leaves the
     * current path unchanged, and each call opens a new chooser in its default directory.
     */
    @Action
    public void selectUploadedFile() {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileFilter(new FECFileFilter());
        int returnVal = chooser.showOpenDialog(this);
        if(returnVal == JFileChooser.APPROVE_OPTION) {
          jTextFieldUploadedFile.setText(chooser.getSelectedFile().getPath());
        }
    }

    /**
     * Every validation message is the resource text for the given key with an asterisk and a space
     * in front; for example, the key Email.blank yields that resource's text prefixed by the
     * asterisk.
     */
    public String errorString(String key) {
        ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(com.galsavik.fecloadui.FECLoadApp.class).getContext().getResourceMap(FECLoadDlg.class);
        return "* "+ resourceMap.getString(key);
    }
    /**
     * Runs its checks in a fixed order and stops at the first failure. A failure shows its
     * message, switches to the tab that holds the offending field and focuses that field; passing
     * every check clears the message. A disk copy needs only the source path and the disk file
     * name, so the filer, password and address checks are skipped for it.
     */
    public boolean validateFormFields() {
        if(jTextFieldUploadedFile.getText().equals("")) {
            jLabelErrorMsg.setText(errorString("UploadedFile.blank"));
            jTabbedPaneRoot.setSelectedIndex(0);
            jTextFieldUploadedFile.requestFocusInWindow();

            return false;
        }

        // Checked before the early return below, so a disk copy with no target name never reaches
        // the filer checks.
        if(jRadioButtonDisk.isSelected() && jTextFieldDiskFile.getText().equals("")) {
            jLabelErrorMsg.setText(errorString("DiskFile.blank"));
            jTabbedPaneRoot.setSelectedIndex(1);
            jTextFieldDiskFile.requestFocusInWindow();

            return false;
        }
        if(jRadioButtonDisk.isSelected()) {
            return true;
        }

        if(jTextFieldFilerID.getText().equals("")) {
            jLabelErrorMsg.setText(errorString("jTextFieldFilerID.blank"));
            jTabbedPaneRoot.setSelectedIndex(0);
            jTextFieldFilerID.requestFocusInWindow();

            return false;
        }

        if(jPasswordField.getText().equals("")) {
            jLabelErrorMsg.setText(errorString("jPasswordField.blank"));
            jTabbedPaneRoot.setSelectedIndex(0);
            jPasswordField.requestFocusInWindow();

            return false;
        }

        // At least one address is required; either one alone is enough.
        if((jTextFieldeMail1.getText().equals("") && jTextFieldeMail2.getText().equals(""))) {
            jLabelErrorMsg.setText(errorString("Email.blank"));
            jTabbedPaneRoot.setSelectedIndex(0);
            jTextFieldeMail1.requestFocusInWindow();

            return false;
        }

        // Compared only after the blank checks, so an empty password is reported as blank rather
        // than as a mismatch.
        if(!jPasswordField.getText().equals(jPasswordFieldConfirm.getText())) {
            jLabelErrorMsg.setText(errorString("Password.notmatched"));
            jTabbedPaneRoot.setSelectedIndex(0);
            jPasswordFieldConfirm.requestFocusInWindow();

            return false;
        }

        if(!jTextFieldeMail1.getText().equals(jTextFieldeMail1Confirm.getText())) {
            jLabelErrorMsg.setText(errorString("Email.notmatched"));
            jTabbedPaneRoot.setSelectedIndex(0);
            jTextFieldeMail1Confirm.requestFocusInWindow();

            return false;
        }
        // An unused second address passes as long as its confirm field is also empty, since two
        // empty strings are equal.
        if(!jTextFieldeMail2.getText().equals(jTextFieldeMail2Confirm.getText())) {
            jLabelErrorMsg.setText(errorString("Email.notmatched"));
            jTabbedPaneRoot.setSelectedIndex(0);
            jTextFieldeMail2Confirm.requestFocusInWindow();

            return false;
        }
        jLabelErrorMsg.setText("");
        return true;
    }
    /**
     * Set by uploadSelectedFile to the object writeApplicationProperties returns, which is p
     * itself. The task reads it in doInBackground on a worker thread and again in succeeded, so
     * the TCP/IP-to-SSL switch made during a retry also changes p.
     */
    private DiscloseParams settings = null;
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.ButtonGroup buttonGroup10;
    private javax.swing.ButtonGroup buttonGroup11;
    private javax.swing.ButtonGroup buttonGroup2;
    private javax.swing.ButtonGroup buttonGroup3;
    private javax.swing.ButtonGroup buttonGroup4;
    private javax.swing.ButtonGroup buttonGroup5;
    private javax.swing.ButtonGroup buttonGroup6;
    private javax.swing.ButtonGroup buttonGroup7;
    private javax.swing.ButtonGroup buttonGroup8;
    private javax.swing.ButtonGroup buttonGroup9;
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButtonAbout;
    private javax.swing.JButton jButtonFileChooser;
    private javax.swing.JButton jButtonSubmit;
    private javax.swing.JCheckBox jCheckBoxTestServer;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel11;
    private javax.swing.JLabel jLabel12;
    private javax.swing.JLabel jLabel13;
    private javax.swing.JLabel jLabel14;
    private javax.swing.JLabel jLabel15;
    private javax.swing.JLabel jLabel16;
    private javax.swing.JLabel jLabel17;
    private javax.swing.JLabel jLabel18;
    private javax.swing.JLabel jLabel19;
    private javax.swing.JLabel jLabel20;
    private javax.swing.JLabel jLabel21;
    private javax.swing.JLabel jLabel22;
    private javax.swing.JLabel jLabel23;
    private javax.swing.JLabel jLabel24;
    private javax.swing.JLabel jLabel25;
    private javax.swing.JLabel jLabel26;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JLabel jLabelErrorMsg;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel8;
    private javax.swing.JPanel jPanel9;
    private javax.swing.JPanel jPanelConfigureTab;
    private javax.swing.JPanel jPanelUploadTab;
    private javax.swing.JPasswordField jPasswordField;
    private javax.swing.JPasswordField jPasswordFieldConfirm;
    private javax.swing.JRadioButton jRadioButtonDisk;
    private javax.swing.JRadioButton jRadioButtonSSL;
    private javax.swing.JRadioButton jRadioButtonWebService;
    private javax.swing.JRadioButton jRadioButtonTCPIP;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTabbedPane jTabbedPaneRoot;
    private javax.swing.JTextField jTextFieldAgencyID;
    private javax.swing.JTextField jTextFieldAmendedFiling;
    private javax.swing.JTextField jTextFieldDiskFile;
    private javax.swing.JTextField jTextFieldFilerID;
    private javax.swing.JTextField jTextFieldProxyPassword;
    private javax.swing.JTextField jTextFieldProxyPort;
    private javax.swing.JTextField jTextFieldProxyServer;
    private javax.swing.JTextField jTextFieldProxyUser;
    private javax.swing.JTextField jTextFieldSSLServerURL;
    private javax.swing.JTextField jTextFieldTCPIPServerURL;
    private javax.swing.JTextField jTextFieldWebserviceURL;
    private javax.swing.JTextField jTextFieldTestServerURL;
    private javax.swing.JTextField jTextFieldUploadedFile;
    private javax.swing.JTextField jTextFieldeMail1;
    private javax.swing.JTextField jTextFieldeMail1Confirm;
    private javax.swing.JTextField jTextFieldeMail2;
    private javax.swing.JTextField jTextFieldeMail2Confirm;
    private javax.swing.JTextPane jTextPaneResultsTab;
    // End of variables declaration


    class ProgressIndicator implements FeedbackFunction {
        /**
         * Adapter installed as settings.feedbackFunction that writes progress text into this pane.
         * Each call rebuilds the pane's whole content from getText plus the new text.
         */
        JTextPane pane;
        public ProgressIndicator(JTextPane _pane) { pane = _pane;}
        @Override
        public void feedback(String s)
        {
            // Starts each message on a new line. Calling feedback("a") and then
            // feedbackNoNewline("b") adds a newline followed by ab.
            pane.setText(pane.getText() + "\n" +s);
        }
        public void feedbackNoNewline(String s)
        {
            pane.setText(pane.getText() + s);
        }
    }

    /**
     * Saves the form into p first, even if validation in the task's constructor then fails. A
     * ProgressIndicator is installed only when none is set yet, so repeated uploads keep the first
     * one. The application framework executes the returned Task; creating it already runs
     * validation, the summary and any disk copy on the event thread.
     */
    @Action
    public Task uploadSelectedFile() {
        settings = writeApplicationProperties();
        if (settings != null && settings.feedbackFunction == null)
            settings.feedbackFunction = new ProgressIndicator(jTextPaneResultsTab);

        // Constructing the task is where validation happens, so a failing form still produces a
        // task that the framework runs.
        return new UploadSelectedFileTask(org.jdesktop.application.Application.getInstance(com.galsavik.fecloadui.FECLoadApp.class));
    }

    /**
     * Splits one submit into three phases. The constructor runs on the event thread to validate,
     * log and handle disk copies; doInBackground uploads on a worker thread; succeeded runs back
     * on the event thread to interpret the reply. file2upload and passwd carry the constructor's
     * captured values to the worker thread.
     */
    private class UploadSelectedFileTask extends org.jdesktop.application.Task<Object, Void> {
        String file2upload = null;
        String passwd =null;
        /**
         * Key under which the outcome is stored in p: the lower-cased base name after a disk copy,
         * the lower-cased filing ID after an accepted reply, or an empty string after any other
         * reply.
         */
        private static final String uploadkey = "uploadserverreturnedfilingid";
        UploadSelectedFileTask(org.jdesktop.application.Application app) {
            // Runs on the EDT.
            super(app);
            // Returning here happens before the submit button is disabled and leaves file2upload
            // and passwd null; the task still runs, and doInBackground then returns null.
            if(!validateFormFields()) {
                return;
            }
            // Disabled so a second submit can't start while this task runs; succeeded turns it
            // back on, including after disk copies, whose doInBackground returns null.
            jButtonSubmit.setEnabled(false);
            // Switches to the results tab so the summary and progress lines are visible while the
            // upload runs.
            jTabbedPaneRoot.setSelectedIndex(2);
            String msg="";
            // Starts the log with a timestamp, replacing any text left from an earlier upload.
            jTextPaneResultsTab.setText((new Date()).toString()+"\n");
            jTextPaneResultsTab.setText(jTextPaneResultsTab.getText()+"\n" +"Uploading "+ jTextFieldUploadedFile.getText());
            // The summary mirrors what the upload will use. With the test server box checked, the
            // TCP line shows the test server URL and the agency shown is p.TEST instead of the
            // typed agency ID. Empty optional fields such as the second address and the proxy
            // settings are left out.
            jTextPaneResultsTab.setText(jTextPaneResultsTab.getText()+"\n" +"Filer ID: "+jTextFieldFilerID.getText()+"\n"
                                       +(jTextFieldeMail1.getText().isEmpty()?"":"eMail1: "+jTextFieldeMail1.getText()+"\n")
                                       +(jTextFieldeMail2.getText().isEmpty()?"":"eMail2: "+jTextFieldeMail2.getText()+"\n")
                                       +(jTextFieldAmendedFiling.getText().isEmpty()?"":"Amended Filing: "+jTextFieldAmendedFiling.getText()+"\n")

                                       + "Filing Method: "+
                                            ( jRadioButtonTCPIP.isSelected()?"TCP/IP"
                                            : ( jRadioButtonSSL.isSelected()?"SSL"
                                              :( jRadioButtonWebService.isSelected()?"Web service"
                                               :"Unknown"
                                            ) ) )+"\n"
                                        + "Test server: "+jCheckBoxTestServer.isSelected()+"\n"
                                       +(jRadioButtonTCPIP.isSelected()?"TCP Server IP: "+(jCheckBoxTestServer.isSelected()?jTextFieldTestServerURL.getText():jTextFieldTCPIPServerURL.getText())+"\n":"")
                                       +(jRadioButtonSSL.isSelected()?"SSL Server IP: "+jTextFieldSSLServerURL.getText()+"\n":"")
                                       + "Agency ID: "+ ( jCheckBoxTestServer.isSelected()? p.TEST :jTextFieldAgencyID.getText())+"\n"
                                       +(jTextFieldProxyServer.getText().isEmpty()?"":"Proxy Server: "+jTextFieldProxyServer.getText()+"\n")
                                       +(jTextFieldProxyUser.getText().isEmpty()?"":"Proxy User: "+jTextFieldProxyUser.getText()+"\n")
                                       +(jTextFieldProxyPort.getText().isEmpty()?"":"Proxy Port: "+jTextFieldProxyPort.getText()+"\n")
            );
            jTextPaneResultsTab.setText(jTextPaneResultsTab.getText()+"\n" +"Uploading Started:");
            // Get settings
            file2upload = jTextFieldUploadedFile.getText();
            // Taken from the field directly because writeApplicationProperties doesn't copy the
            // password into the preferences.
            passwd = jPasswordField.getText();
            // The message dialog is modal and runs inside the constructor on the event thread, so
            // the task isn't started until it is dismissed.
            if(jCheckBoxTestServer.isSelected()) {
                JOptionPane.showMessageDialog(null,"You are about to file a test report. This report will not fulfill your filing requirements.\n"
                        +"The necessary settings to complete the test filing are already entered.\nIf you need further information regarding test filings, "
                        +"contact technical support at 555-555-0100 .");
            }
            // Disk mode copies the chosen file to the configured path instead of uploading, then
            // returns. Because all three transport flags were written as false, doInBackground
            // later returns null without contacting a server.
            if(jRadioButtonDisk.isSelected()) {
                try {
                    File src=new File(jTextFieldUploadedFile.getText());
                    File dest=new File(jTextFieldDiskFile.getText());
                    // Copies in 1024-byte chunks until read returns -1 at the end of the file; a
                    // 2500-byte file takes three reads of 1024, 1024 and 452 bytes.
                    byte[] buf=new byte[1024];
                    int len;
                    try (InputStream in=new FileInputStream(src); OutputStream out=new FileOutputStream(dest)) {
                     while ((len = in.read(buf)) > 0)  out.write(buf, 0, len);
                    }
                     lastUploadStatus=1;
                     // The assignment inside the expression keeps the logged line and the message
                     // box text identical.
                     jTextPaneResultsTab.setText(jTextPaneResultsTab.getText() + "\n" + (msg="Successfully uploaded to disk file " + dest.getAbsolutePath()));
                     JOptionPane.showMessageDialog(null, msg);
                     // Stores the destination's base name as the result: out.FEC gives out, and a
                     // name with no dot, such as OUT, is used whole and lower-cased to out.
                     int index = dest.getName().lastIndexOf('.');
                     if(index <0) index = dest.getName().length();
                     p.put(uploadkey,dest.getName().substring(0, index).toLowerCase());
                     // When the file came from the preferences, the process ends here with 100 if
                     // the preferences target the test server and 1 otherwise.
                     if(uploadOnlyOnce) System.exit(p.FileToTestServer.equals("true")?100:1);
                 } catch(FileNotFoundException ex) {
                     // Either a missing source or a destination that can't be opened lands here.
                     // The message is logged, the status becomes 0 and the dialog stays open.
                     jTextPaneResultsTab.setText(jTextPaneResultsTab.getText() + "\n" + ex.getMessage() + " in the specified directory.");
                     lastUploadStatus=0;
                 } catch(IOException e) {
                     jTextPaneResultsTab.setText(jTextPaneResultsTab.getText()  + "\n" + e.getMessage());
                     lastUploadStatus=0;
                 }
                return;
            }
        }
        /**
         * Returns the server reply text, a failure string, or null when there is nothing to
         * upload; the Task framework passes this value to succeeded on the event thread.
         */
        @Override
        protected Object doInBackground() {
            if (settings == null)
                return null;
            // All three flags false means disk mode, which the constructor already handled, or no
            // transport chosen.
            if(!settings.SSL.equals("true") && !settings.TCPIP.equals("true") && !settings.Webservice.equals("true"))
                return null;

            // file2upload and passwd are still null when the constructor returned after failed
            // validation, so nothing is sent and succeeded sees null.
            if (file2upload == null || passwd == null || settings == null) {
                return null;
            }
            boolean tryagain=false;
            String msg = "";
            // There is at most one retry. A TCP/IP failure may switch the settings to SSL and
            // loop, but after the switch TCPIP is false, so a second failure returns the failure
            // text. Example: the TCP/IP upload throws, the user answers Yes, and the SSL upload's
            // reply becomes msg.
            do {
                tryagain = false;
                try {
                    msg = DiscloseClient.uploadFiling(file2upload, passwd, settings);
                } catch (IOException ex) {
                    // The exception is logged in full; the text returned to succeeded carries only
                    // its cause, or the exception itself when it has none.
                    Logger.getLogger(FECLoadDlg.class.getName()).log(Level.SEVERE, null, ex);
                    if (settings.TCPIP.equals("true")
                            && JOptionPane.showConfirmDialog(null, "Uploading with TCP/IP failed. Would you like to try SSL? \n (Note: There is a probable connection issue, contact your network administrator or FEC Technical Support)", "Upload Error",
                                    JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                        // Change to SSL.
                        settings.TCPIP = "false";
                        // These writes change p as well, so the switch to SSL is also what a later
                        // writeApplicationProperties call will overwrite from the radio buttons.
                        settings.SSL = "true";
                        tryagain = true;
                    } else 
                        return "Uploading failed\n:Reason: "+ (ex.getCause()!=null?ex.getCause():ex);
                }
            } while(tryagain);

            // On success msg is whatever uploadFiling returned; succeeded decides from its text
            // whether the filing was accepted.
            return msg;
        }

        /**
         * Resets the accepted flags and the stored result. For a non-null reply it then picks the
         * text to show, records whether the filing was accepted and stores the filing ID. A null
         * reply, from failed validation or disk mode, skips straight to the exit check and
         * re-enables the submit button.
         */
        @Override
        protected void succeeded(Object result) {
            // Runs on the EDT.  Update the GUI based on
            // the result computed by doInBackground().
            filingAccepted=false;
            acceptedFilingID="";
            String msg = (String)result;
            // Cleared first so a rejected or failed upload leaves no stale ID from an earlier run
            // under uploadkey.
            p.put(uploadkey,"");
            if(msg!=null) {
                // Acceptance is detected only by the text ACCEPTED appearing anywhere in the
                // reply; the same index later locates the filing ID.
                int accepted_idx=msg.indexOf("ACCEPTED");
                // By default the shown text is everything after the last line break, trying
                // newline, then carriage return, then form feed. For the failure text from
                // doInBackground, Uploading failed followed by a newline and then :Reason: with
                // the cause, the shown text is :Reason: followed by the cause.
                int msgindex = msg.lastIndexOf("\n");
                if(msgindex==-1) msgindex = msg.lastIndexOf("\r");
                if(msgindex==-1) msgindex = msg.lastIndexOf("\f");
                // With no line break at all, the shown text starts at Completed.; if that is
                // missing too, lastIndexOf gives -1, the index becomes -2 and the whole reply is
                // shown.
                if(msgindex==-1) msgindex = msg.lastIndexOf("Completed.")-1;
                String showmsg = msg.substring(msgindex<0?0:msgindex+1);
                // Web service replies override that choice: a rejection containing a newline shows
                // its second line, a rejection without newlines is shown whole, and an accepted
                // reply is shown whole.
                if(settings.Webservice.equals("true")) {
                    if(accepted_idx ==-1) {
                        if(msg.indexOf("\n")!=-1){
                            // For a reply such as REJECTED, newline, reason, newline, detail,
                            // rejectionResults[1] is the reason line; REJECTED and a bare newline
                            // have none and are shown whole below.
                            String[] rejectionResults = msg.split("\n");
                        	showmsg=rejectionResults.length>1?rejectionResults[1]:null;
                        } else {
                                showmsg=msg;
                        }
                    }
                    else {
                        showmsg=msg;
                        filingAccepted = true;
                        lastUploadStatus=1;
                        // Line breaks are removed before slicing so the ID carries none. For a
                        // reply of OK, newline, ACCEPTED 12345, the joined text is OKACCEPTED
                        // 12345, and slicing after the nine characters of ACCEPTED plus a space
                        // gives 12345.
                        msg = msg.replace("\n","");
                        msg = msg.replace("\r","");
                        acceptedFilingID = msg.substring(msg.indexOf("ACCEPTED ")+9, msg.length());
                        // The stored value then becomes the ID, the word Completed and a
                        // month-day-year hour:minute stamp, followed by a newline and the whole
                        // flattened reply. It is stored lower-cased under uploadkey.
                        acceptedFilingID = acceptedFilingID + "Completed " + new SimpleDateFormat("MM-dd-yyyy HH:mm").format(new Date());
                        acceptedFilingID = acceptedFilingID + "\n" + msg;
                        p.put(uploadkey,acceptedFilingID.toLowerCase());
                    }
                }
                // Covers a web service rejection with no reason line; otherwise showmsg already
                // holds text.
                if(showmsg==null) showmsg=msg;
                // Long texts are cut for display: a 250-character message shows its first 200
                // characters followed by three dots.
                if(showmsg.length()>200) showmsg = showmsg.substring(0,200) + "...";
                // The log line says completed whenever ACCEPTED was found, whatever the transport.
                jTextPaneResultsTab.setText(jTextPaneResultsTab.getText() + "\n" + "Uploading "+(accepted_idx!=-1?" completed.":" failed ")+"Result = "+showmsg);
                JOptionPane.showMessageDialog(null,showmsg);
                // TCP/IP and SSL replies containing ACCEPTED take the else branch; replies without
                // ACCEPTED take the first; accepted web service replies were handled above.
                if(accepted_idx ==-1) lastUploadStatus=0;
                else if(!settings.Webservice.equals("true")) {
                    filingAccepted = true;
                    // 100 when the preferences target the test server, otherwise 1, matching the
                    // exit codes used after a disk copy.
                    lastUploadStatus=p.FileToTestServer.equals("true")?100:1;
                    // The ID is the rest of the untouched reply after ACCEPTED and a space: for
                    // Status: ACCEPTED 98765 it is 98765, stored lower-cased under uploadkey.
                    acceptedFilingID = msg.substring(accepted_idx+"ACCEPTED ".length());
                    p.put(uploadkey,acceptedFilingID.toLowerCase());
                }
            }
            // An accepted filing started from a preset file ends the process with exit code 1,
            // whatever the test-server setting. Otherwise the button is re-enabled for another
            // attempt.
            if(filingAccepted && uploadOnlyOnce) System.exit(1);
            jButtonSubmit.setEnabled(true);
            }

    }
    
    
    /**
     * Bound to jButtonAbout; setLocationRelativeTo(null) centres the About box on the screen
     * instead of over the dialog.
     */
    @Action
    public void showAboutBox() {
        JDialog dlg = new FECLoadUIAboutBox(null);
        dlg.setLocationRelativeTo(null);
        dlg.setVisible(true);
    }
    /**
     * Bound to jButton1. It ends the whole process with exit code 2 rather than only closing the
     * dialog; 2 is distinct from the 1 and 100 used elsewhere in this class.
     */
    @Action
    public void UserCancel(){
        System.exit(2);
    }
}
