package com.galsavik.fecloadui;

import java.awt.Image;
import java.util.List;

import javax.swing.JFrame;

/** The dialog's owner frame, carrying the application's icons. */
public class FECLoadFrame extends JFrame {
    public FECLoadFrame(String title, List<Image> icons) {
        super(title);
        setIconImages(icons);
    }
}
