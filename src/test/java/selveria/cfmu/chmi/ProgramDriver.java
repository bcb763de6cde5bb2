package selveria.cfmu.chmi;

import static org.junit.Assert.fail;

import selveria.cfmu.chmi.controller.AbstractUIController;
import selveria.cfmu.chmi.desktop.DesktopManager;
import selveria.cfmu.chmi.model.ControllerState;
import selveria.cfmu.cua.domain.flight.shared.Operator;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import javax.swing.AbstractButton;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTable;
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

    /** Waits until the window's tasks have ended (it is active again). */
    public static void waitActive(final AbstractUIController<?> ctrl) throws Exception {
        waitUntil(ctrl.getClass().getSimpleName() + " active", new Callable<Boolean>() {
            public Boolean call() {
                return ctrl.isActive();
            }
        });
    }

    /**
     * Picks a menu entry by its path of texts, e.g. "Application", "IFPS", "FPL List". The click
     * is queued on the Swing thread, so an entry that opens a modal dialog does not block.
     */
    public static void clickMenu(final String... path) throws Exception {
        clickEnabled("menu entry " + java.util.Arrays.asList(path), new Callable<JMenuItem>() {
            public JMenuItem call() {
                JMenuItem item = menuItem(path);
                return item != null && item.isEnabled() ? item : null;
            }
        });
    }

    /**
     * @return the menu entry of the path of texts (a menu is an entry too), or null (call on the Swing thread)
     */
    public static JMenuItem menuItem(String... path) {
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
        return current instanceof JMenuItem ? (JMenuItem) current : null;
    }

    /**
     * Waits for the enabled button the code (run on the Swing thread) finds, and presses it (queued
     * on the Swing thread, so that a dialog it opens does not block). The press only happens if the
     * button is still enabled when it runs: a task the window starts meanwhile (e.g. on a refresh
     * of its own) disables its actions, and a press then would be lost; the button is waited for
     * again.
     */
    private static void clickEnabled(String what, final Callable<? extends AbstractButton> code) throws Exception {
        runWhen(what, new Callable<Runnable>() {
            public Runnable call() throws Exception {
                final AbstractButton button = code.call();
                return button == null || !button.isEnabled() ? null : new Runnable() {
                    public void run() {
                        button.doClick();
                    }
                };
            }
        });
    }

    /**
     * Runs the code on the Swing thread once the window is active, in the same event as the check
     * (queued, so that a dialog the code opens does not block): the window's own refresh may start
     * a task between a separate wait and the code, and its buttons then do nothing.
     */
    public static void whenActive(final AbstractUIController<?> ctrl, final Runnable code) throws Exception {
        runWhen(ctrl.getClass().getSimpleName() + " active", new Callable<Runnable>() {
            public Runnable call() {
                return ctrl.isActive() ? code : null;
            }
        });
    }

    /**
     * Queues on the Swing thread the check, and in the same event the code it gives, until it gives
     * some; fails after the timeout.
     */
    private static void runWhen(String what, final Callable<Runnable> check) throws Exception {
        long end = System.currentTimeMillis() + TIMEOUT;
        while (true) {
            final CountDownLatch checked = new CountDownLatch(1);
            final Runnable[] code = new Runnable[1];
            final Exception[] failure = new Exception[1];
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    try {
                        code[0] = check.call();
                    } catch (Exception e) {
                        failure[0] = e;
                    }
                    checked.countDown();
                    if (code[0] != null) {
                        code[0].run();
                    }
                }
            });
            checked.await();
            if (failure[0] != null) {
                throw failure[0];
            }
            if (code[0] != null) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("Timed out waiting for " + what);
            }
            Thread.sleep(50);
        }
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
        final JDialog dialog = waitForDialog("a dialog with " + buttonText, new Filter<JDialog>() {
            public boolean accept(JDialog d) {
                return button(d, buttonText) != null;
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
     * Waits for a showing dialog that the filter accepts (the filter runs on the Swing thread).
     */
    public static JDialog waitForDialog(String what, final Filter<JDialog> filter) throws Exception {
        return waitFor(what, new Callable<JDialog>() {
            public JDialog call() {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing() && filter.accept((JDialog) w)) {
                        return (JDialog) w;
                    }
                }
                return null;
            }
        });
    }

    /**
     * Answers the file chooser shown with the file (queued on the Swing thread).
     */
    public static void chooseFile(final File file) throws Exception {
        final JDialog dialog = waitForDialog("a file chooser", new Filter<JDialog>() {
            public boolean accept(JDialog d) {
                return find(d, JFileChooser.class, null) != null;
            }
        });
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                JFileChooser chooser = find(dialog, JFileChooser.class, null);
                chooser.setSelectedFile(file);
                chooser.approveSelection();
            }
        });
    }

    /**
     * Presses the button once it is enabled (queued on the Swing thread, so that a dialog it opens
     * does not block).
     */
    public static void click(AbstractButton button) throws Exception {
        click(button, null);
    }

    /**
     * Presses the button once it is enabled, running the typing (when given) first in the same
     * Swing event: the input the press reads, which a refresh of the window would otherwise
     * overwrite, and which may be what enables the button.
     */
    public static void click(final AbstractButton button, final Runnable typing) throws Exception {
        clickEnabled(button.getText() + " enabled", new Callable<AbstractButton>() {
            public AbstractButton call() {
                if (typing != null) {
                    typing.run();
                }
                return button;
            }
        });
    }

    /**
     * Presses the button of the text under root once it is enabled (queued on the Swing thread).
     */
    public static void press(final Container root, final String text) throws Exception {
        clickEnabled(text + " enabled", new Callable<AbstractButton>() {
            public AbstractButton call() {
                AbstractButton b = button(root, text);
                return b != null && b.isEnabled() ? b : null;
            }
        });
    }

    /**
     * Makes the frame of the view (or the frame itself) the active one and picks the menu entry:
     * one text is an entry of the Action menu, more are a whole menu path (e.g. "Edit", "Copy").
     */
    public static void act(final Component view, String... path) throws Exception {
        onEdt(new Callable<Void>() {
            public Void call() throws Exception {
                JInternalFrame frame = view instanceof JInternalFrame ? (JInternalFrame) view
                        : (JInternalFrame) SwingUtilities.getAncestorOfClass(JInternalFrame.class, view);
                frame.setSelected(true);
                return null;
            }
        });
        clickMenu(path.length == 1 ? new String[] { "Action", path[0] } : path);
    }

    /**
     * Waits until the frame's tasks have ended (its glass pane, shown while they run, is hidden).
     */
    public static void waitIdle(final JInternalFrame frame) throws Exception {
        Thread.sleep(100);
        waitUntil("the tasks of " + frame.getTitle(), new Callable<Boolean>() {
            public Boolean call() {
                return !frame.getRootPane().getGlassPane().isVisible();
            }
        });
    }

    /**
     * Waits until the frame shows (in its labels and text components) a text holding the part.
     */
    public static JInternalFrame waitText(final JInternalFrame frame, final String part) throws Exception {
        waitUntil("text " + part + " in " + frame.getTitle(), new Callable<Boolean>() {
            public Boolean call() {
                return texts(frame).contains(part);
            }
        });
        return frame;
    }

    /**
     * @return the first table of the frame
     */
    public static JTable table(final JInternalFrame frame) throws Exception {
        return onEdt(new Callable<JTable>() {
            public JTable call() {
                return find(frame.getContentPane(), JTable.class, null);
            }
        });
    }

    /**
     * Waits until the table shows the number of rows.
     */
    public static void waitRows(final JTable table, final int rows) throws Exception {
        waitUntil(rows + " rows", new Callable<Boolean>() {
            public Boolean call() {
                return table.getRowCount() == rows;
            }
        });
    }

    /**
     * Waits for a row of the table showing the value (in any column), and selects it.
     */
    public static void selectRow(final JTable table, final String value) throws Exception {
        waitUntil("row " + value, new Callable<Boolean>() {
            public Boolean call() {
                for (int r = 0; r < table.getRowCount(); r++) {
                    for (int c = 0; c < table.getColumnCount(); c++) {
                        if (value.equals(String.valueOf(table.getValueAt(r, c)))) {
                            table.setRowSelectionInterval(r, r);
                            return true;
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * Selects the operator of the name in the list (call on the Swing thread).
     *
     * @return whether it is listed
     */
    public static boolean selectOperator(JList<Operator> list, String name) {
        for (int i = 0; i < list.getModel().getSize(); i++) {
            if (name.equals(list.getModel().getElementAt(i).getName())) {
                list.setSelectedIndex(i);
                return true;
            }
        }
        return false;
    }

    /**
     * Selects the row of the table.
     */
    public static void selectRow(final JTable table, final int row) throws Exception {
        onEdt(new Callable<Void>() {
            public Void call() {
                table.setRowSelectionInterval(row, row);
                return null;
            }
        });
    }

    /**
     * Waits for a window of the desktop's map ("Map - ...") showing the text in its title.
     */
    public static JFrame mapWindow(final String titlePart) throws Exception {
        return waitFor("map window " + titlePart, new Callable<JFrame>() {
            public JFrame call() {
                for (Frame f : Frame.getFrames()) {
                    if (f instanceof JFrame && f.isShowing() && f.getTitle().startsWith("Map - ")
                            && f.getTitle().contains(titlePart)) {
                        return (JFrame) f;
                    }
                }
                return null;
            }
        });
    }

    /**
     * Closes the workspace frames whose titles hold the text, as their close button does, and waits
     * until they are gone or a new dialog asks something (the close is queued on the Swing thread,
     * so that a prompt on closing does not block: answer it with answerDialog).
     */
    public static void close(final String titlePart) throws Exception {
        final List<Window> dialogs = onEdt(new Callable<List<Window>>() {
            public List<Window> call() {
                List<Window> showing = new ArrayList<Window>();
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing()) {
                        showing.add(w);
                    }
                }
                return showing;
            }
        });
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                for (JInternalFrame f : workspace().getAllFrames()) {
                    if (f.getTitle() != null && f.getTitle().contains(titlePart)) {
                        f.doDefaultCloseAction();
                    }
                }
            }
        });
        waitUntil("frames " + titlePart + " closed", new Callable<Boolean>() {
            public Boolean call() {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing() && !dialogs.contains(w)) {
                        return true;
                    }
                }
                for (JInternalFrame f : workspace().getAllFrames()) {
                    if (f.isVisible() && f.getTitle() != null && f.getTitle().contains(titlePart)) {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    /**
     * Closes the frame as its close button does, and waits until it is gone.
     */
    public static void close(final JInternalFrame frame) throws Exception {
        onEdt(new Callable<Void>() {
            public Void call() {
                frame.doDefaultCloseAction();
                return null;
            }
        });
        waitClosed(frame);
    }

    /**
     * Waits until the frame is no longer shown.
     */
    public static void waitClosed(final JInternalFrame frame) throws Exception {
        waitUntil("the window to close", new Callable<Boolean>() {
            public Boolean call() {
                return !frame.isShowing();
            }
        });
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
