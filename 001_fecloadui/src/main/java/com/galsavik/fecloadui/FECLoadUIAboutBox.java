/*
 * Builds a modal About dialog whose texts come from FECLoadApp's resource map for this class. It
 * shows one label per key in a fixed list, stacked in a single column with 12-pixel margins, then
 * a close button. The close button is also the default button, so Enter disposes the dialog.
 */
package com.galsavik.fecloadui;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

/** Shows the application's title, version and vendor, with a close button. */
public class FECLoadUIAboutBox extends JDialog {
    public FECLoadUIAboutBox(java.awt.Frame parent) {
        super(parent, true);
        ResourceMap resourceMap = Application.getInstance(FECLoadApp.class).getContext().getResourceMap(FECLoadUIAboutBox.class);
        setTitle(resourceMap.getString("title"));
        setName("aboutBox");
        getContentPane().setLayout(new GridLayout(0, 1, 4, 4));
        ((javax.swing.JComponent) getContentPane()).setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        for (String key : new String[] { "Application.title", "versionLabel.text", "Application.version", "vendorLabel.text", "Application.vendor", "Application.description" }) {
            JLabel label = new JLabel(resourceMap.getString(key));
            // Naming each label after its key lets Gui.find look one up, e.g.
            // "Application.vendor".
            label.setName(key);
            getContentPane().add(label);
        }
        JButton close = new JButton(resourceMap.getString("closeButton.text"));
        close.setName("closeButton");
        close.addActionListener(e -> dispose());
        getContentPane().add(close);
        getRootPane().setDefaultButton(close);
        pack();
    }
}
