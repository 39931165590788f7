/*
 * Swing panel where a user types a serial number and installs it, with a tab for entry, an HTML
 * instructions pane and a status label. The constructor builds the widgets, applies mnemonics from
 * the resource bundle, then sizes the tabbed pane from the font size. When the install button
 * fires, trailing line breaks and spaces are removed from the input, SerNumUtils checks it and
 * installs it under LMUtil.getLicPath(), and the result is shown in the status label or a warning
 * dialog. A dialog handed in through setDD is kept in static state and closed after a successful
 * install.
 */
package com.sun.rave.licensemgr;

import com.sun.forte.licen.SerNumUtils;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.event.HyperlinkEvent;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

import org.openide.awt.HtmlBrowser;

public class LicInstallPanel extends javax.swing.JPanel {
    /**
     * Shared by every instance because it is static; setDD overwrites it, and it is reset to null
     * after a successful install so the dialog is disposed at most once.
     */
    private static Dialog serDialog = null;
    /**
     * Loaded once when the class initializes; getString throws MissingResourceException for any
     * absent key.
     */
    private static final ResourceBundle lmBundle = ResourceBundle.getBundle("com/sun/rave/licensemgr/Bundle");

    
    /** Creates the serial number install panel. */
    public LicInstallPanel() {
        // initComponents must run first, because initSerInfo and setPanelSize dereference the
        // widget fields it creates.
        initComponents();
        initSerInfo();    
        setPanelSize();
    }
    
    /**
     * Each mnemonic is the first character of its bundle value, so an empty value makes charAt(0)
     * throw StringIndexOutOfBoundsException.
     */
    private void initSerInfo() {
        statusBarLbl.setText("");
        serNumLbl.setDisplayedMnemonic(lmBundle.getString(
            "CTL_input_sernum_lbl_mnemonic").charAt(0));
        
        installButton.setMnemonic(lmBundle.getString(
            "CTL_install_sernum_btn_mnemonic").charAt(0));
        
        // Index 0 is the serial number tab, the only tab initComponents adds.
        jTabbedPane1.setMnemonicAt(0, lmBundle.getString(
            "CTL_sernum_inst_tab_mnemonic").charAt(0));
    }
    
    /**
     * A new HTML kit is styled with this panel's font size in points and its family, so the HTML
     * matches the surrounding widgets; installing the kit gives the pane a fresh empty document,
     * so a null argument leaves the pane blank.
     */
    public void setInstructsMsg(String instructs) {
        Font font = getFont();
        int size = font.getSize();
        // The family name is localized for the default locale, which is what the CSS rule
        // receives.
        String name = font.getFontName(Locale.getDefault());
        
         // Create an HTML editor kit
        HTMLEditorKit kit = new HTMLEditorKit();
        // Set the font size and family in the cascading style sheet

        StyleSheet css = kit.getStyleSheet();
        
        css.addRule("body {font-size : " + size + "pt; }");
        css.addRule("body {font-family : " + name + "; }");
        
        // Replace the editor's kit
        jEditorPane.setEditorKit (kit);
        
        // Set the content
        if ( instructs != null)
            jEditorPane.setText(instructs);
    }
    
    
  /**
   * Stores the dialog that installButtonActionPerformed hides and disposes after a successful
   * install.
   */
  public void setDD(Dialog diagD) {
	    serDialog = diagD;
  }
    
    /**
     * Grows a 410 by 300 base by multiplyer times the font size as a percent; a 12pt font gives 24
     * percent, so width 410+98=508 and height 300+72=372, while an 18pt font uses 3 for 54
     * percent, giving 631 by 462.
     */
    private void setPanelSize() {
        int fontsize = getFont().getSize();
        
        int width = 410;
        int height = 300;
        // grow by a percentage of the font size, more for large fonts
        int multiplyer = 2;
        if (fontsize > 17)
            multiplyer = 3;
        // multiplyer * fontsize is an int product, divided by 100.0f to get a float fraction
        // before rounding.
        width  +=  Math.round(width  * (multiplyer * fontsize / 100.0f));
        height +=  Math.round(height * (multiplyer * fontsize / 100.0f));
        jTabbedPane1.setPreferredSize(new Dimension(width, height));
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        jTabbedPane1 = new javax.swing.JTabbedPane();
        sn_inst_jPanel = new javax.swing.JPanel();
        serNumLbl = new javax.swing.JLabel();
        serNum_jTF = new javax.swing.JTextField();
        installButton = new javax.swing.JButton();
        sn_note_jTP = new javax.swing.JTextPane();
        jPanel1 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jEditorPane = new javax.swing.JEditorPane();
        statusBarLbl = new javax.swing.JLabel();

        setLayout(new java.awt.BorderLayout());

        sn_inst_jPanel.setLayout(new java.awt.GridBagLayout());

        // Each time the entry tab is shown, focus moves to the serial number field.
        sn_inst_jPanel.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentShown(final java.awt.event.ComponentEvent evt) {
                setInitialFocus(evt);
            }
        });

        serNumLbl.setLabelFor(serNum_jTF);
        serNumLbl.setText(ResourceBundle.getBundle("com/sun/rave/licensemgr/Bundle").getString("MSG_input_serno_lbl"));
        java.awt.GridBagConstraints gridBagConstraints;
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(17, 12, 12, 11);
        sn_inst_jPanel.add(serNumLbl, gridBagConstraints);
        serNumLbl.getAccessibleContext().setAccessibleDescription(ResourceBundle.getBundle("com/sun/rave/licensemgr/Bundle").getString("MSG_input_serno_lbl"));
        serNumLbl.getAccessibleContext().setAccessibleParent(sn_inst_jPanel);

        // Twenty-six columns set the preferred width; the small minimum size keeps the field
        // visible when GridBagLayout cannot give it its preferred width.
        serNum_jTF.setColumns(26);
        serNum_jTF.setMinimumSize(new java.awt.Dimension(20, 20));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(17, 0, 12, 11);
        sn_inst_jPanel.add(serNum_jTF, gridBagConstraints);
        serNum_jTF.getAccessibleContext().setAccessibleParent(sn_inst_jPanel);

        installButton.setText(ResourceBundle.getBundle("com/sun/rave/licensemgr/Bundle").getString("CTL_install_btn"));
        installButton.setToolTipText(ResourceBundle.getBundle("com/sun/rave/licensemgr/Bundle").getString("MSG_install_btn_tooltip"));
        // Clicking or activating the button runs the validation and install path.
        installButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(final java.awt.event.ActionEvent evt) {
                installButtonActionPerformed(evt);
            }
        });

        installButton.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(final java.awt.event.KeyEvent evt) {
                installButtonKeyTyped(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(12, 0, 12, 11);
        sn_inst_jPanel.add(installButton, gridBagConstraints);
        installButton.getAccessibleContext().setAccessibleName(ResourceBundle.getBundle("com/sun/rave/licensemgr/Bundle").getString("CTL_install_btn"));
        installButton.getAccessibleContext().setAccessibleDescription(ResourceBundle.getBundle("com/sun/rave/licensemgr/Bundle").getString("MSG_install_btn_tooltip"));
        installButton.getAccessibleContext().setAccessibleParent(sn_inst_jPanel);

        // The read-only note takes the button background so it reads as plain text, not an input.
        sn_note_jTP.setBackground((java.awt.Color) javax.swing.UIManager.getDefaults().get("Button.background"));
        sn_note_jTP.setEditable(false);
        sn_note_jTP.setText(ResourceBundle.getBundle("com/sun/rave/licensemgr/Bundle").getString("MSG_sn_inst_note"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTHWEST;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(30, 12, 17, 11);
        sn_inst_jPanel.add(sn_note_jTP, gridBagConstraints);
        sn_note_jTP.getAccessibleContext().setAccessibleParent(sn_inst_jPanel);

        jPanel1.setLayout(new java.awt.GridBagLayout());

        // The warning icon is loaded from the classpath next to this package's resources.
        jLabel1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/sun/rave/licensemgr/resources/dialogWarnTag.gif")));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 11);
        jPanel1.add(jLabel1, gridBagConstraints);

        jEditorPane.setBackground((java.awt.Color) javax.swing.UIManager.getDefaults().get("Button.background"));
        jEditorPane.setEditable(false);
        // Links in the instructions HTML are routed to jEditorPaneHyperlinkUpdate.
        jEditorPane.addHyperlinkListener(new javax.swing.event.HyperlinkListener() {
            public void hyperlinkUpdate(final javax.swing.event.HyperlinkEvent evt) {
                jEditorPaneHyperlinkUpdate(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        jPanel1.add(jEditorPane, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(12, 12, 16, 11);
        sn_inst_jPanel.add(jPanel1, gridBagConstraints);

        // The single space gives the label a text height before initSerInfo clears it.
        statusBarLbl.setForeground(new java.awt.Color(153, 0, 204));
        statusBarLbl.setText(" ");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 12, 17, 11);
        sn_inst_jPanel.add(statusBarLbl, gridBagConstraints);

        jTabbedPane1.addTab(ResourceBundle.getBundle("com/sun/rave/licensemgr/Bundle").getString("CTL_sernum_inst_tab_lbl"), sn_inst_jPanel);
        sn_inst_jPanel.getAccessibleContext().setAccessibleParent(jTabbedPane1);

        add(jTabbedPane1, java.awt.BorderLayout.CENTER);
        jTabbedPane1.getAccessibleContext().setAccessibleParent(this);
    }

    /**
     * Only ACTIVATED events, that is clicks, open the URL in the platform's default browser
     * displayer; hover enter and exit events are ignored.
     */
    private void jEditorPaneHyperlinkUpdate(javax.swing.event.HyperlinkEvent evt) {
        if (evt.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
            HtmlBrowser.URLDisplayer.getDefault().showURL (evt.getURL());
    }
    
    /**
     * Receives keys typed on the install button but does nothing with them.
     */
    final void installButtonKeyTyped(KeyEvent evt) {
    }
    
    /**
     * requestFocusInWindow asks for focus without raising the window.
     */
    final void setInitialFocus(ComponentEvent evt) {
        serNum_jTF.requestFocusInWindow();
    }
    
    /**
     * Empty input sets a missing-number message; otherwise the number must match, then installSer
     * returning 0 counts as success and anything else shows either an expiry warning or the
     * utility's status message.
     */
    private void installButtonActionPerformed(java.awt.event.ActionEvent evt) {
   String serialNo = stripCR(serNum_jTF.getText());
	
	   // stripCR returns null for empty text and an empty string when the text held only line
	   // breaks or spaces, so both land on the missing-number message.
	   if (( serialNo == null) || 
		   ( serialNo.length() == 0 )) {
		   statusBarLbl.setText(lmBundle.getString("MSG_serial_no_missing"));
	   } else {
		 // Writes the trimmed value back so the field shows exactly what was checked.
		 serNum_jTF.setText(serialNo);
		   
		   // Authenticate the serial no
		   if (SerNumUtils.checkForMatchingSerNum(serialNo, "JSC070")) {
				// If Valid Serial no, set the status bar accordingly
	            if (SerNumUtils.installSer(serialNo, LMUtil.getLicPath()) == 0) {
					// The message comes from SerNumUtils, set by the install call just made.
					statusBarLbl.setText(SerNumUtils.getStatusMsg());
                    
                    // Skipped when setDD was never called or an earlier success already disposed
                    // the dialog.
                    if (serDialog != null) {
                    	serDialog.setVisible(false);
		                serDialog.dispose();
		                serDialog = null;
                    }
                    
	            } else {
		            // Serial No. has expired, display a warning dialog
	            	if (SerNumUtils.snHasExpired(serialNo)) {
	            		
			            // The expiry date fills placeholder {0} and the product URL fills {1} in
			            // the MSG_sernum_expired pattern.
			            Object[] obj = new Object[2];
			            obj[0] = LMUtil.getExpirationDate(serialNo); //expired on
			            obj[1] = lmBundle.getString("MSG_product_url"); //product url
			            String msg = lmBundle.getString("MSG_sernum_expired");
			
			            LMUtil.displayWarnDialog(MessageFormat.format(msg, obj));

	            	} else {
                            statusBarLbl.setText(SerNumUtils.getStatusMsg());
                        }
	            }
		   } else {
			   // Reached when checkForMatchingSerNum rejects the number, before any install
			   // attempt.
			   statusBarLbl.setText(lmBundle.getString("MSG_wrong_serial_no"));
		   }
	   }

    }

    /**
     * Removes only trailing carriage returns, line feeds and spaces, leaving leading characters
     * and tabs alone; "AB12 \r\n" becomes "AB12", "  " becomes "", and null or empty input returns
     * null.
     */
    private String stripCR(String user) {
        
        if (( user == null) || ( user.length() == 0) )
            return null;
        
        char tmpch =  user.charAt(user.length()-1);
        while ((tmpch == '\r') || (tmpch == '\n') || (tmpch == ' ')) {

            if ( user.length() <= 0)
                break;
            else {
                user =  user.substring(0,user.length()-1);
                // Stops once every character is removed, so charAt is never called on an empty
                // string.
                if (user.length() == 0)
                    break;
                tmpch =  user.charAt(user.length()-1);
            }
        }
        
        return user;
    }
    
    
    /**
     * Widget fields assigned in initComponents and read by the handlers above.
     */
    private javax.swing.JLabel jLabel1;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JTabbedPane jTabbedPane1;
    private javax.swing.JButton installButton;
    private javax.swing.JEditorPane jEditorPane;
    private javax.swing.JLabel statusBarLbl;
    private javax.swing.JPanel sn_inst_jPanel;
    private javax.swing.JLabel serNumLbl;
    private javax.swing.JTextField serNum_jTF;
    private javax.swing.JTextPane sn_note_jTP;
}
