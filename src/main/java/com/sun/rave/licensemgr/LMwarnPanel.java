/*
 * Shows a warning as read-only HTML whose body font matches the panel's own font. Clicking a link
 * in the text opens it in the IDE's browser.
 */
package com.sun.rave.licensemgr;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.util.Locale;

import javax.swing.UIManager;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

import org.openide.awt.HtmlBrowser;

public class LMwarnPanel extends javax.swing.JPanel {

    private javax.swing.JEditorPane jEditorPane;
    
    /** Creates new panel showing the given warning text */
    public LMwarnPanel(String warnText) {
        initComponents();
        setInstructsMsg(warnText);
        
        // Only ACTIVATED events, which are clicks, open the URL. Hover enter and exit events are
        // ignored.
        HyperlinkListener hpl = new HyperlinkListener() {
            public void hyperlinkUpdate(HyperlinkEvent e) {
                if( e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                    HtmlBrowser.URLDisplayer.getDefault().showURL(e.getURL());
                }
            }
        };
        
        jEditorPane.addHyperlinkListener(hpl);
    }

    /**
     * Builds a new HTMLEditorKit on each call. Its style rules copy the panel font's point size
     * and name, so the HTML text matches the surrounding UI.
     */
    public void setInstructsMsg(String instructs) {
        Font font = getFont();
        int size = font.getSize();
        String name = font.getFontName(Locale.getDefault());
        HTMLEditorKit kit = new HTMLEditorKit();
        StyleSheet css = kit.getStyleSheet();
        css.addRule("body {font-size : " + size + "pt; }");
        css.addRule("body {font-family : " + name +"; }");
        jEditorPane.setEditorKit(kit);
        // A null message leaves the pane's current text unchanged.
        if(instructs!=null)jEditorPane.setText(instructs);
    }

    
    private void initComponents () {//GEN-BEGIN:initComponents
        jEditorPane = new javax.swing.JEditorPane();
        GridBagConstraints gridBagConstraints;

        setLayout(new java.awt.GridBagLayout());

        // The preferred size is 320 by 170 pixels.
        setPreferredSize(new java.awt.Dimension(320, 170));
        // The pane uses the look-and-feel's button background, so it blends with the dialog
        // instead of looking like a white text field.
        jEditorPane.setBackground((Color)UIManager.getDefaults().get("Button.background"));
        jEditorPane.setEditable(false);
        
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        // Fill BOTH with both weights at 1.0 makes the pane grow with the panel when the dialog is
        // resized.
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 6;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(jEditorPane, gridBagConstraints);
        
    }//GEN-END:initComponents

}
