/*
 * Helpers shared by the dialog tests and Driver. A single daemon thread, started at most once,
 * scans every showing window every 50 ms for a JOptionPane, records its message and answers it
 * with the current answer on the event thread. Lookups search component trees depth-first by name
 * or type. edt runs code on the event thread and passes back its result or exception, and waitFor
 * polls such lookups until they succeed.
 */
package com.galsavik.fecloadui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Finds the dialog's components by name and answers its message boxes, as a user would. */
class Gui {
    /** What every message box is answered with. */
    static volatile Object answer = JOptionPane.YES_OPTION;
    /** The message of every box answered, in order. */
    static final List<String> messages = new CopyOnWriteArrayList<>();
    /**
     * Non-null once started; the class lock in answerMessageBoxes ensures repeated calls start no
     * second thread.
     */
    static Thread answering;

    static synchronized void answerMessageBoxes() {
        if (answering != null)
            return;
        // An identity set, so each box is recorded and answered once even while it stays on screen
        // until the queued answer takes effect.
        Set<JOptionPane> seen = Collections.newSetFromMap(new IdentityHashMap<>());
        answering = new Thread(() -> {
            while (true) {
                for (Window w : Window.getWindows()) {
                    JOptionPane p = w.isShowing() ? find(w, JOptionPane.class) : null;
                    if (p != null && seen.add(p)) {
                        messages.add(String.valueOf(p.getMessage()));
                        // Read once, so the value queued is the answer current when the box was
                        // seen.
                        Object a = answer;
                        // Setting the value on the event thread closes a box opened by
                        // JOptionPane's show methods, which then return that value.
                        SwingUtilities.invokeLater(() -> p.setValue(a));
                    }
                }
                sleep(50);
            }
        });
        answering.setDaemon(true);
        answering.start();
    }

    /**
     * Polls up to 300 times at 50 ms, about 15 seconds. A result counts once it is neither null
     * nor Boolean.FALSE, so both lookups and boolean conditions work; exceptions from c pass
     * straight through.
     */
    static <T> T waitFor(Callable<T> c) throws Exception {
        for (int i = 0; i < 300; ++i) {
            T t = c.call();
            if (t != null && !Boolean.FALSE.equals(t))
                return t;
            sleep(50);
        }
        throw new AssertionError("timed out");
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Interruption is rethrown unchecked so callers need not declare it.
            throw new RuntimeException(e);
        }
    }

    @SuppressWarnings("unchecked")
    static <T extends Component> T find(Container c, String name) {
        for (Component child : c.getComponents()) {
            // Depth-first: a child is tested before its own children, and the first match wins.
            if (name.equals(child.getName()))
                return (T) child;
            if (child instanceof Container) {
                T t = find((Container) child, name);
                if (t != null)
                    return t;
            }
        }
        return null;
    }

    /**
     * Same walk as the name search, matching by type instead; e.g. it finds a JOptionPane inside a
     * dialog.
     */
    static <T extends Component> T find(Container c, Class<T> type) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child))
                return type.cast(child);
            if (child instanceof Container) {
                T t = find((Container) child, type);
                if (t != null)
                    return t;
            }
        }
        return null;
    }

    /**
     * Returns the first showing window of that type, or null.
     */
    static <T extends Window> T window(Class<T> type) {
        for (Window w : Window.getWindows())
            if (type.isInstance(w) && w.isShowing())
                return type.cast(w);
        return null;
    }

    /** The first component of that type in a window on screen. */
    static <T extends Component> T showing(Class<T> type) {
        for (Window w : Window.getWindows()) {
            T t = w.isShowing() ? find(w, type) : null;
            if (t != null)
                return t;
        }
        return null;
    }

    static void edt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /**
     * The callable's exception cannot leave a Runnable, so it is captured on the event thread and
     * rethrown here unchanged.
     */
    static <T> T edt(Callable<T> c) throws Exception {
        Object[] out = new Object[1];
        Exception[] failed = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                out[0] = c.call();
            } catch (Exception e) {
                failed[0] = e;
            }
        });
        if (failed[0] != null)
            throw failed[0];
        @SuppressWarnings("unchecked")
        T t = (T) out[0];
        return t;
    }

    /** One step of a user: "click=name", "name=text", "sleep=ms" or "close". */
    static void step(Window w, String s) throws Exception {
        // Splits at the first '=' only, so entered text may itself contain '='; "close" is matched
        // on the whole string first.
        String[] kv = s.split("=", 2);
        // "click" is queued with invokeLater so that a modal dialog opened by the click does not
        // block the caller; the close event and text entry wait for the event thread.
        if (s.equals("close"))
            edt(() -> w.dispatchEvent(new java.awt.event.WindowEvent(w, java.awt.event.WindowEvent.WINDOW_CLOSING)));
        else if (kv[0].equals("click"))
            SwingUtilities.invokeLater(() -> ((javax.swing.AbstractButton) find(w, kv[1])).doClick());
        else if (kv[0].equals("sleep"))
            sleep(Long.parseLong(kv[1]));
        else
            edt(() -> ((javax.swing.text.JTextComponent) find(w, kv[0])).setText(kv[1]));
    }
}
