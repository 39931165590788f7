/*
 * Swing panel with two tabs for the product's serial number. The report tab shows serial
 * information read through SNClient, and its Refresh button runs that lookup again. The install
 * tab takes a typed serial number and installs it through SerNumUtils. Install results appear in a
 * status label or, for an expired number, a warning dialog. Both tabs check against the same
 * product token "JSC070" and the license path from LMUtil. They share the widget fields and the
 * static bundle lmBundle. The constructor builds the widgets first and only then sets mnemonics
 * and fills the report.
 */
package com.sun.rave.licensemgr;

import com.sun.forte.licen.SNClient;
import com.sun.forte.licen.SerNumUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * <p/>  This class implements the NetBeans <i>License Manager</i> panel GUI.
 * This panel lets the user enter the product serial number and install it
 * on the system. 
 * <p/>  
 */
public class LicManagerPanel extends JPanel {
    
    /** Creates new LicManagerPanel */
    public LicManagerPanel() {
        // Must run first: initSerInfo and displaySerInfo dereference widget fields that are only
        // assigned in initComponents, so any other order would throw NullPointerException.
        initComponents();
        initSerInfo();
        displaySerInfo();
    }
    
    /**
     *  Private method to initialize state of GUI related to license info 
     *  and mnemonics.
     */
    private void initSerInfo() {
	// Init status bar
	statusBarLbl.setText("");
        
        // Init mnemonics
        serNumLbl.setDisplayedMnemonic(
                lmBundle.getString("CTL_input_sernum_lbl_mnemonic").charAt(0));
        // Each mnemonic is the first character of a bundle string, so an empty bundle value would
        // throw StringIndexOutOfBoundsException while the panel is being built.
        installButton.setMnemonic(
                lmBundle.getString("CTL_install_sernum_btn_mnemonic").charAt(0));
        refreshButton.setMnemonic(
                lmBundle.getString("CTL_refresh_btn_mnemonic").charAt(0));
        // Tab indexes follow the addTab order in initComponents: index 0 is the report tab and
        // index 1 is the install tab.
        jTabbedPane1.setMnemonicAt(0, 
                lmBundle.getString("CTL_sernum_rpt_tab_mnemonic").charAt(0));
        jTabbedPane1.setMnemonicAt(1, 
                lmBundle.getString("CTL_sernum_inst_tab_mnemonic").charAt(0));
    }
    
    /** Public method to update the GUI display with the latest serial info. */
    public void displaySerInfo() {
        String report = null;
        String statusBar = "";
        int status = 0;
        // A new client is built on every call, so each refresh redoes the token, path and
        // product-file setup from scratch.
        SNClient snobj = new SNClient();

        status = snobj.addLicToken("JSC070");
        status = snobj.addLicPath(LMUtil.getLicPath());
	snobj.setProdNameFile("com/sun/rave/licensemgr/resources/serial.xml");
        // A nonzero status is treated as failure; if registering the license path fails, the
        // lookup is skipped and the code goes straight to reading the report text.
        if (status != 0) {
            statusBar = snobj.getErrMsg();
        } else {
            status = snobj.getSerInfo(false);
            // On a failed lookup the method returns before touching rptWin_jta, so the report area
            // keeps whatever text it showed before.
            if (status != 0) {
                statusBar = snobj.getErrMsg();
                return;
            }
        }
        report = snobj.getSerInfoTxt();
        // A null report puts the client's error message into the report area itself, so the user
        // sees the reason where the report would have been.
        if (report != null) {
            rptWin_jta.setText(report);
        } else {
            statusBar = snobj.getErrMsg();
            rptWin_jta.setText(statusBar);
        }
    }
    
    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        // All widgets are created before any are configured, because setLabelFor,
        // accessible-parent links and the listeners refer to components across both tabs.
        jTabbedPane1 = new JTabbedPane();
        sn_rpt_jPanel = new JPanel();
        sn_rpt_lbl = new JLabel();
        rptWin_jsp = new JScrollPane();
        rptWin_jta = new JTextArea();
        refreshButton = new JButton();
        sn_inst_jPanel = new JPanel();
        serNumLbl = new JLabel();
        serNum_jTF = new JTextField();
        installButton = new JButton();
        statusBarLbl = new JLabel();
        sn_note_jTP = new JTextArea();
        setLayout(new BorderLayout());
        jTabbedPane1.setToolTipText("");
        // Whenever the tab strip itself takes focus, focus is moved on to the serial number field,
        // even if the report tab is the one selected.
        jTabbedPane1.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                setFocusWhenTabbedPaneFocusGained(evt);
            }
        });
        sn_rpt_jPanel.setLayout(new GridBagLayout());
        // Linking the label to the text area lets assistive tools and the label's mnemonic lead to
        // the report.
        sn_rpt_lbl.setLabelFor(rptWin_jta);
        sn_rpt_lbl.setText(java.util.ResourceBundle.getBundle("com/sun/rave/licensemgr/Bundle").getString("MSG_sernum_info_found_lbl"));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(12, 12, 0, 11);
        sn_rpt_jPanel.add(sn_rpt_lbl, gridBagConstraints);
        sn_rpt_lbl.getAccessibleContext().setAccessibleDescription(java.util.ResourceBundle.getBundle("com/sun/rave/licensemgr/Bundle").getString("MSG_sernum_info_found_lbl"));
        sn_rpt_lbl.getAccessibleContext().setAccessibleParent(sn_rpt_jPanel);
        rptWin_jta.setEditable(false);
        rptWin_jta.setToolTipText(java.util.ResourceBundle.getBundle("com/sun/rave/licensemgr/Bundle").getString("MSG_sernum_rptr_text_tooltip"));
        rptWin_jsp.setViewportView(rptWin_jta);
        rptWin_jta.getAccessibleContext().setAccessibleDescription(java.util.ResourceBundle.getBundle("com/sun/rave/licensemgr/Bundle").getString("MSG_sernum_rptr_text_tooltip"));
        rptWin_jta.getAccessibleContext().setAccessibleParent(sn_rpt_jPanel);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        // The scroll pane is the only report-tab cell with weight 1.0 in both directions, so it
        // takes all extra space when the panel grows. ipadx and ipady enlarge its minimum size by
        // 90 and 12 pixels.
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 90;
        gridBagConstraints.ipady = 12;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(6, 12, 0, 11);
        sn_rpt_jPanel.add(rptWin_jsp, gridBagConstraints);
        refreshButton.setText(java.util.ResourceBundle.getBundle("com/sun/rave/licensemgr/Bundle").getString("CTL_refresh_btn"));
        refreshButton.setToolTipText(java.util.ResourceBundle.getBundle("com/sun/rave/licensemgr/Bundle").getString("MSG_refresh_btn_tooltip"));
        refreshButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                refreshButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new Insets(12, 0, 17, 0);
        // No anchor or fill is set, so the Refresh button stays centred below the report at its
        // preferred size.
        sn_rpt_jPanel.add(refreshButton, gridBagConstraints);
        refreshButton.getAccessibleContext().setAccessibleName(java.util.ResourceBundle.getBundle("com/sun/rave/licensemgr/Bundle").getString("CTL_refresh_btn"));
        refreshButton.getAccessibleContext().setAccessibleDescription(java.util.ResourceBundle.getBundle("com/sun/rave/licensemgr/Bundle").getString("MSG_refresh_btn_tooltip"));
        refreshButton.getAccessibleContext().setAccessibleParent(sn_rpt_jPanel);
        // Adding the report panel first makes it tab 0, which the mnemonic setup relies on.
        jTabbedPane1.addTab(java.util.ResourceBundle.getBundle("com/sun/rave/licensemgr/Bundle").getString("CTL_sernum_rpt_tab_lbl"), null, sn_rpt_jPanel, java.util.ResourceBundle.getBundle("com/sun/rave/licensemgr/Bundle").getString("MSG_sernum_rpt_tooltip"));
        sn_rpt_jPanel.getAccessibleContext().setAccessibleParent(jTabbedPane1);
        sn_inst_jPanel.setLayout(new GridBagLayout());
        // componentShown fires when selecting the install tab makes this panel visible, so the
        // serial field gets focus each time the tab is opened.
        sn_inst_jPanel.addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                setInitialFocus(evt);
            }
        });
        serNumLbl.setLabelFor(serNum_jTF);
        serNumLbl.setText(java.util.ResourceBundle.getBundle("com/sun/rave/licensemgr/Bundle").getString("MSG_input_serno_lbl"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(29, 12, 11, 11);
        sn_inst_jPanel.add(serNumLbl, gridBagConstraints);
        serNumLbl.getAccessibleContext().setAccessibleDescription(java.util.ResourceBundle.getBundle("com/sun/rave/licensemgr/Bundle").getString("MSG_input_serno_lbl"));
        // 26 columns sets the field's preferred width. Its weightx of 1.0 then lets it absorb the
        // row's extra width, leaving the label and the button at their own sizes.
        serNum_jTF.setColumns(26);
        // The handler is empty, so pressing Enter in the field does not install; only the Install
        // button does.
        serNum_jTF.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                serNum_jTFActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(29, 0, 11, 11);
        sn_inst_jPanel.add(serNum_jTF, gridBagConstraints);
        installButton.setText(java.util.ResourceBundle.getBundle("com/sun/rave/licensemgr/Bundle").getString("CTL_install_btn"));
        installButton.setToolTipText(java.util.ResourceBundle.getBundle("com/sun/rave/licensemgr/Bundle").getString("MSG_install_btn_tooltip"));
        installButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                installButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        // weighty 0.5 gives row 0 half a share of the extra height, pushing the note and status
        // rows toward the bottom.
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new Insets(23, 0, 11, 11);
        sn_inst_jPanel.add(installButton, gridBagConstraints);
        installButton.getAccessibleContext().setAccessibleName(java.util.ResourceBundle.getBundle("com/sun/rave/licensemgr/Bundle").getString("CTL_install_btn"));
        installButton.getAccessibleContext().setAccessibleDescription(java.util.ResourceBundle.getBundle("com/sun/rave/licensemgr/Bundle").getString("MSG_install_btn_tooltip"));
        installButton.getAccessibleContext().setAccessibleParent(sn_inst_jPanel);
        statusBarLbl.setForeground(new Color(153, 0, 204));
        // Starts as a single space; initSerInfo later replaces it with an empty string.
        statusBarLbl.setText(" ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        // Spanning all three columns lets status messages use the full panel width beneath the
        // note in row 1.
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
        gridBagConstraints.insets = new Insets(12, 12, 17, 11);
        sn_inst_jPanel.add(statusBarLbl, gridBagConstraints);
        statusBarLbl.getAccessibleContext().setAccessibleName(java.util.ResourceBundle.getBundle("com/sun/rave/licensemgr/Bundle").getString("MSG_status_bar"));
        statusBarLbl.getAccessibleContext().setAccessibleDescription(java.util.ResourceBundle.getBundle("com/sun/rave/licensemgr/Bundle").getString("MSG_status_bar_descrip"));
        statusBarLbl.getAccessibleContext().setAccessibleParent(sn_inst_jPanel);
        // The note area borrows the look-and-feel panel background so it reads like a label. The
        // cast assumes that default is a Color.
        sn_note_jTP.setBackground((Color)UIManager.getDefaults().get("Panel.background"));
        sn_note_jTP.setEditable(false);
        sn_note_jTP.setLineWrap(true);
        // Two rows set its preferred height; with line and word wrap, long note text breaks
        // between words instead of scrolling.
        sn_note_jTP.setRows(2);
        sn_note_jTP.setText(java.util.ResourceBundle.getBundle("com/sun/rave/licensemgr/Bundle").getString("MSG_sn_inst_note"));
        sn_note_jTP.setWrapStyleWord(true);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.SOUTH;
        gridBagConstraints.insets = new Insets(0, 12, 17, 11);
        sn_inst_jPanel.add(sn_note_jTP, gridBagConstraints);
        jTabbedPane1.addTab(java.util.ResourceBundle.getBundle("com/sun/rave/licensemgr/Bundle").getString("CTL_sernum_inst_tab_lbl"), null, sn_inst_jPanel, java.util.ResourceBundle.getBundle("com/sun/rave/licensemgr/Bundle").getString("MSG_sernum_inst_tooltip"));
        sn_inst_jPanel.getAccessibleContext().setAccessibleParent(jTabbedPane1);
        add(jTabbedPane1, BorderLayout.CENTER);
        jTabbedPane1.getAccessibleContext().setAccessibleParent(this);
    }
    
    private void serNum_jTFActionPerformed(ActionEvent evt) {//GEN-FIRST:event_serNum_jTFActionPerformed
    }//GEN-LAST:event_serNum_jTFActionPerformed
    
    final void setFocusWhenTabbedPaneFocusGained(FocusEvent evt) {//GEN-FIRST:event_setFocusWhenTabbedPaneFocusGained
        // requestFocusInWindow moves focus only within an already focused window and does not
        // raise the window.
        serNum_jTF.requestFocusInWindow();
    }//GEN-LAST:event_setFocusWhenTabbedPaneFocusGained
    
    final void setInitialFocus(ComponentEvent evt) {//GEN-FIRST:event_setInitialFocus
        serNum_jTF.requestFocusInWindow();
    }//GEN-LAST:event_setInitialFocus
    
    private void refreshButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_refreshButtonActionPerformed
       // Refresh simply repeats the full lookup, with a fresh SNClient, and redraws the report.
       displaySerInfo();
    }//GEN-LAST:event_refreshButtonActionPerformed
    
    private void installButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_installButtonActionPerformed
        // stripCR returns null for empty input, so the following check covers both an empty field
        // and a null result.
        String serialNo = stripCR(serNum_jTF.getText());
        if (serialNo == null || serialNo.length() == 0) {
            statusBarLbl.setText(
                    lmBundle.getString("MSG_serial_no_missing"));
            return;
        }
        // The stripped value is written back so the field shows exactly what was checked and
        // installed.
        serNum_jTF.setText(serialNo);
        // The serial must match the product token before any install is tried; otherwise only the
        // wrong-serial message is shown.
        if (SerNumUtils.checkForMatchingSerNum(serialNo, "JSC070")) {
            // A result of 0 counts as success. On failure an expired number gets a dialog, and any
            // other failure shows SerNumUtils' status message.
            if (SerNumUtils.installSer(serialNo, LMUtil.getLicPath()) == 0) {
                statusBarLbl.setText(SerNumUtils.getStatusMsg());
            } else if (SerNumUtils.snHasExpired(serialNo)) {
                // Arguments fill placeholders {0} and {1} of the expired-number message: the
                // expiration date, then the product URL. In this branch the status label is left
                // unchanged.
                Object[] obj = {LMUtil.getExpirationDate(serialNo),
                    lmBundle.getString("MSG_product_url")};
                String msg = lmBundle.getString("MSG_sernum_expired");
                LMUtil.displayWarnDialog(MessageFormat.format(msg,obj));
            } else {
                statusBarLbl.setText(SerNumUtils.getStatusMsg());
            }
        } else {
            statusBarLbl.setText(
                lmBundle.getString("MSG_wrong_serial_no"));
        }
    }//GEN-LAST:event_installButtonActionPerformed
    
    /**
     * Strips any trailing CR/LF characters from the given input string.
     * 
     * @param  inputString  The string to strip of any trailing CR/LF.
     * @return  The input string with any trailing CR/LF removed, or null
     *          if the input is null or empty.
     */
    private String stripCR(String inputString) {
        // Only trailing CR and LF are removed; spaces and interior line breaks stay. For example,
        // "ABC\r\n" loses '\n' and then '\r', giving "ABC".
        String user = inputString;
        if (user == null || user.length() == 0) {
            return null;
        }
        // The loop re-reads the last character after each cut. Input made only of line breaks,
        // such as "\n", ends as an empty string rather than null.
        char tmpch = user.charAt(user.length() - 1);
        while ((tmpch == '\r' || tmpch == '\n') && 
                user.length() > 0) {
            user = user.substring(0, user.length() - 1);
            // Once the string is empty, the char 0 stands in for the last character so the loop
            // condition fails and the loop ends.
            tmpch = user.length() > 0 ? user.charAt(user.length() - 1) : 0;
        }
        return user;
    }
        
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton installButton;
    private JTabbedPane jTabbedPane1;
    private JButton refreshButton;
    private JScrollPane rptWin_jsp;
    /**
     * Read-only report area, written only by displaySerInfo.
     */
    private JTextArea rptWin_jta;
    private JLabel serNumLbl;
    /**
     * Serial number input; the install handler reads it and rewrites it, and both focus handlers
     * target it.
     */
    private JTextField serNum_jTF;
    private JPanel sn_inst_jPanel;
    private JTextArea sn_note_jTP;
    private JPanel sn_rpt_jPanel;
    private JLabel sn_rpt_lbl;
    /**
     * Install-tab status line, written only by initSerInfo and the install handler; displaySerInfo
     * never updates it.
     */
    private JLabel statusBarLbl;
    // End of variables declaration//GEN-END:variables
    
    private static final ResourceBundle lmBundle = 
            ResourceBundle.getBundle("com/sun/rave/licensemgr/Bundle");
    
}
