package com.galsavik.fecloadui;

import java.util.Arrays;

import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * Starts FECLoad as its jar does, with the arguments before "--steps", then takes those steps as a
 * user; the application itself ends the process. Prints the tabs, the Filer ID and every message box.
 */
public class Driver {
    public static void main(String[] a) throws Exception {
        int steps = Arrays.asList(a).indexOf("--steps");
        Gui.answerMessageBoxes();
        FECLoadApp.main(Arrays.copyOfRange(a, 0, steps));
        FECLoadDlg dlg = Gui.waitFor(() -> Gui.window(FECLoadDlg.class));
        Gui.edt(() -> {
            JTabbedPane tabs = Gui.find(dlg, "jTabUpload");
            for (int i = 0; i < tabs.getTabCount(); ++i)
                System.out.println("tab: " + tabs.getTitleAt(i));
            System.out.println("filer: " + ((JTextField) Gui.find(dlg, "jTextFieldFilerID")).getText());
        });
        for (String s : Arrays.copyOfRange(a, steps + 1, a.length))
            Gui.step(dlg, s);
        for (int i = 0, printed = 0; i < 600; ++i, Gui.sleep(50))
            while (printed < Gui.messages.size())
                System.out.println("message: " + Gui.messages.get(printed++));
        System.exit(99);
    }
}
