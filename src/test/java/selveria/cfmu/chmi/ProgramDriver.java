package selveria.cfmu.chmi;

import static org.junit.Assert.fail;

import selveria.cfmu.chmi.desktop.DesktopManager;
import selveria.cfmu.chmi.model.ControllerState;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

/**
 * Drives the started program as a user does: starts it once as main does, picks menu entries,
 * finds the frames they open and the components in them, and answers the dialogs shown.
 */
public final class ProgramDriver {

    private static final long TIMEOUT = 15000;

    private ProgramDriver() {
    }

    /**
     * Starts the program (once per test run) and waits until the root controller runs.
     */
    public static synchronized void start() throws Exception {
        if (ChmiControllerAccess.getChmiControllerImplInstance().getState() == ControllerState.NEW) {
            Chmi.main(new String[0]);
        }
        waitUntil("the program to start", new Callable<Boolean>() {
            public Boolean call() {
                return ChmiControllerAccess.getChmiControllerImplInstance().getState() == ControllerState.RUNNING;
            }
        });
    }

    /**
     * Runs the code on the Swing thread and returns its result.
     */
    public static <T> T onEdt(final Callable<T> code) throws Exception {
        final List<T> result = new ArrayList<T>();
        final Exception[] failure = new Exception[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    result.add(code.call());
                } catch (Exception e) {
                    failure[0] = e;
                }
            }
        });
        if (failure[0] != null) {
            throw failure[0];
        }
        return result.get(0);
    }

    /**
     * Waits until the condition, evaluated on the Swing thread, holds; fails after the timeout.
     */
    public static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + TIMEOUT;
        while (System.currentTimeMillis() < end) {
            if (Boolean.TRUE.equals(onEdt(condition))) {
                return;
            }
            Thread.sleep(50);
        }
        fail("Timed out waiting for " + what);
    }

    /**
     * Picks a menu entry by its path of texts, e.g. "Application", "IFPS", "FPL List". The click
     * is queued on the Swing thread, so an entry that opens a modal dialog does not block.
     */
    public static void clickMenu(final String... path) throws Exception {
        final JMenuItem item = waitFor("menu entry " + java.util.Arrays.asList(path), new Callable<JMenuItem>() {
            public JMenuItem call() {
                JMenuBar bar = DesktopManager.getInstance().getDesktopFrame().getJMenuBar();
                Component current = null;
                for (int i = 0; i < bar.getMenuCount(); i++) {
                    if (path[0].equals(bar.getMenu(i).getText())) {
                        current = bar.getMenu(i);
                    }
                }
                for (int p = 1; p < path.length && current instanceof JMenu; p++) {
                    Component next = null;
                    for (Component c : ((JMenu) current).getMenuComponents()) {
                        if (c instanceof JMenuItem && path[p].equals(((JMenuItem) c).getText())) {
                            next = c;
                        }
                    }
                    current = next;
                }
                return current instanceof JMenuItem && ((JMenuItem) current).isEnabled() ? (JMenuItem) current : null;
            }
        });
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                item.doClick();
            }
        });
    }

    /**
     * Waits for the code, run on the Swing thread, to give a non-null value.
     */
    public static <T> T waitFor(String what, final Callable<T> code) throws Exception {
        final List<T> found = new ArrayList<T>();
        waitUntil(what, new Callable<Boolean>() {
            public Boolean call() throws Exception {
                T value = code.call();
                if (value != null) {
                    found.add(value);
                }
                return value != null;
            }
        });
        return found.get(0);
    }

    /**
     * @return the workspace in which the frames open (call on the Swing thread)
     */
    public static JDesktopPane workspace() {
        return find(DesktopManager.getInstance().getDesktopFrame().getContentPane(), JDesktopPane.class, null);
    }

    /**
     * Waits for a visible workspace frame whose title contains the text.
     */
    public static JInternalFrame waitForFrame(final String titlePart) throws Exception {
        return waitFor("frame " + titlePart, new Callable<JInternalFrame>() {
            public JInternalFrame call() {
                for (JInternalFrame frame : workspace().getAllFrames()) {
                    if (frame.isVisible() && frame.getTitle() != null && frame.getTitle().contains(titlePart)) {
                        return frame;
                    }
                }
                return null;
            }
        });
    }

    /**
     * @return the first component of the type under root (depth first) that the filter accepts
     */
    public static <T extends Component> T find(Container root, Class<T> type, Filter<? super T> filter) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && (filter == null || filter.accept(type.cast(c)))) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                T inner = find((Container) c, type, filter);
                if (inner != null) {
                    return inner;
                }
            }
        }
        if (root instanceof JMenu) {
            for (Component c : ((JMenu) root).getMenuComponents()) {
                if (type.isInstance(c) && (filter == null || filter.accept(type.cast(c)))) {
                    return type.cast(c);
                }
            }
        }
        return null;
    }

    /**
     * @return the first button under root showing the text
     */
    public static AbstractButton button(Container root, final String text) {
        return find(root, AbstractButton.class, new Filter<AbstractButton>() {
            public boolean accept(AbstractButton b) {
                return text.equals(b.getText());
            }
        });
    }

    /**
     * Waits for a showing dialog holding a button with the text, and presses it (queued on the
     * Swing thread).
     *
     * @return the text shown by the dialog's labels and text components, for checks
     */
    public static String answerDialog(final String buttonText) throws Exception {
        final JDialog dialog = waitFor("a dialog with " + buttonText, new Callable<JDialog>() {
            public JDialog call() {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing() && button((JDialog) w, buttonText) != null) {
                        return (JDialog) w;
                    }
                }
                return null;
            }
        });
        String text = onEdt(new Callable<String>() {
            public String call() {
                return texts(dialog.getContentPane());
            }
        });
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                button(dialog, buttonText).doClick();
            }
        });
        return text;
    }

    /**
     * @return the texts of the labels and text components under root, one per line
     */
    public static String texts(Container root) {
        StringBuilder text = new StringBuilder();
        for (Component c : root.getComponents()) {
            if (c instanceof javax.swing.JLabel) {
                text.append(((javax.swing.JLabel) c).getText()).append('\n');
            } else if (c instanceof javax.swing.text.JTextComponent) {
                text.append(((javax.swing.text.JTextComponent) c).getText()).append('\n');
            }
            if (c instanceof Container) {
                text.append(texts((Container) c));
            }
        }
        return text.toString();
    }

    /**
     * Picks which component find returns.
     */
    public interface Filter<T> {
        boolean accept(T component);
    }
}
