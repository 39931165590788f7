package com.sun.rave.licensemgr;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.LifecycleManager;
import org.openide.NotifyDescriptor;
import org.openide.awt.HtmlBrowser;

/**
 * The platform services the module calls, replaced in the tests' lookup
 * (META-INF/services) so that no dialog blocks and no exit ends the test JVM.
 */
public class TestServices {

    /** Records each dialog and shows it without blocking. */
    public static class Dialogs extends DialogDisplayer {
        static final List<DialogDescriptor> created = new CopyOnWriteArrayList<>();

        public Object notify(NotifyDescriptor descriptor) {
            return NotifyDescriptor.CLOSED_OPTION;
        }

        public Dialog createDialog(DialogDescriptor descriptor) {
            created.add(descriptor);
            JDialog dialog = new JDialog((Frame) null, descriptor.getTitle(), false);
            dialog.getContentPane().add((Component) descriptor.getMessage());
            return dialog;
        }

        static Container lastPanel() {
            return (Container) created.get(created.size() - 1).getMessage();
        }
    }

    /** Counts the exits asked for. */
    public static class Lifecycle extends LifecycleManager {
        static final Semaphore exits = new Semaphore(0);

        public void saveAll() {
        }

        public void exit() {
            exits.release();
        }
    }

    /** Records the URLs handed to the browser. */
    public static class Browser extends HtmlBrowser.URLDisplayer {
        static final List<URL> shown = new CopyOnWriteArrayList<>();

        public void showURL(URL url) {
            shown.add(url);
        }
    }

    /** The components of the given type under root, in tree order. */
    static <T> List<T> find(Container root, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) found.add(type.cast(c));
            if (c instanceof Container) found.addAll(find((Container) c, type));
        }
        return found;
    }

    /** The button under root with the given label. */
    static AbstractButton button(Container root, String label) {
        for (AbstractButton b : find(root, AbstractButton.class))
            if (label.equals(b.getText())) return b;
        throw new AssertionError("no button " + label);
    }

    /** All text shown under root, HTML panes as plain text. */
    static String text(Container root) throws BadLocationException {
        StringBuilder all = new StringBuilder();
        for (JLabel l : find(root, JLabel.class)) all.append(l.getText()).append('\n');
        for (JTextComponent t : find(root, JTextComponent.class))
            all.append(t.getDocument().getText(0, t.getDocument().getLength()).replaceAll("\\s+", " ")).append('\n');
        return all.toString();
    }
}
