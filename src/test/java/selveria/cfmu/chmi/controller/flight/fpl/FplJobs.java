package selveria.cfmu.chmi.controller.flight.fpl;

import static selveria.cfmu.chmi.ProgramDriver.button;
import static selveria.cfmu.chmi.ProgramDriver.clickMenu;
import static selveria.cfmu.chmi.ProgramDriver.find;
import static selveria.cfmu.chmi.ProgramDriver.onEdt;
import static selveria.cfmu.chmi.ProgramDriver.waitFor;
import static selveria.cfmu.chmi.ProgramDriver.waitForFrame;
import static selveria.cfmu.chmi.ProgramDriver.waitUntil;

import selveria.cfmu.chmi.ProgramDriver;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.cua.domain.flight.ifps.FplQueryByKeys;
import selveria.cfmu.cua.domain.flight.ifps.MessageSummary;
import selveria.cfmu.cua.server.FlightServer;
import selveria.cfmu.cua.server.FplServer;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.concurrent.Callable;

import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * What the FPL job tests do as a user of the started program's IFPS windows.
 */
final class FplJobs {

    private FplJobs() {
    }

    static FplServer ifps() {
        return FlightServer.fpl(FPServer.IFPS);
    }

    /** A message arriving at IFPS from outside (as over AFTN). */
    static void arrives(String text) {
        ifps().receive("AFTN", text, null);
    }

    /** @return the IFPS plan of the aircraft id, or null */
    static MessageSummary plan(String arcid) {
        FplQueryByKeys keys = new FplQueryByKeys();
        keys.setAircraftId(arcid);
        MessageSummary[] found = ifps().query(keys).getList().getMessages();
        return found.length == 0 ? null : found[found.length - 1];
    }

    /** Picks the entry of the frame's Action menu (the frame being the active one). */
    static void act(final JInternalFrame frame, String entry) throws Exception {
        onEdt(new Callable<Void>() {
            public Void call() throws Exception {
                frame.setSelected(true);
                return null;
            }
        });
        clickMenu("Action", entry);
    }

    /** Presses the frame's button once it is enabled (queued on the Swing thread). */
    static void press(final JInternalFrame frame, final String text) throws Exception {
        waitUntil(text + " enabled", new Callable<Boolean>() {
            public Boolean call() {
                return button(frame, text) != null && button(frame, text).isEnabled();
            }
        });
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                button(frame, text).doClick();
            }
        });
    }

    /** Right-clicks the component and picks the entry of the popup menu shown. */
    static void popup(final Component component, final String entry) throws Exception {
        onEdt(new Callable<Void>() {
            public Void call() {
                component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                        InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, MouseEvent.BUTTON3));
                return null;
            }
        });
        final JMenuItem item = waitFor("popup entry " + entry, new Callable<JMenuItem>() {
            public JMenuItem call() {
                for (java.awt.Window w : java.awt.Window.getWindows()) {
                    JPopupMenu menu = w.isShowing() ? find(w, JPopupMenu.class, null) : null;
                    for (int i = 0; menu != null && i < menu.getComponentCount(); i++) {
                        if (menu.getComponent(i) instanceof JMenuItem
                                && entry.equals(((JMenuItem) menu.getComponent(i)).getText())) {
                            return (JMenuItem) menu.getComponent(i);
                        }
                    }
                }
                return null;
            }
        });
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                item.doClick();
            }
        });
    }

    static JTable table(final JInternalFrame frame) throws Exception {
        return onEdt(new Callable<JTable>() {
            public JTable call() {
                return find(frame, JTable.class, null);
            }
        });
    }

    /** Types the text into the index-th text field of the type in the frame. */
    static <T extends JTextComponent> T type(final JInternalFrame frame, final Class<T> type, final int index,
            final String text) throws Exception {
        return onEdt(new Callable<T>() {
            public T call() {
                T field = find(frame, type, new ProgramDriver.Filter<T>() {
                    int n;

                    public boolean accept(T c) {
                        return n++ == index;
                    }
                });
                field.setText(text);
                return field;
            }
        });
    }

    /** Waits for a row of the table showing the value, and selects it. */
    static void selectRow(final JTable table, final String value) throws Exception {
        waitFor("row " + value, new Callable<Boolean>() {
            public Boolean call() {
                for (int r = 0; r < table.getRowCount(); r++) {
                    for (int c = 0; c < table.getColumnCount(); c++) {
                        if (value.equals(String.valueOf(table.getValueAt(r, c)))) {
                            table.setRowSelectionInterval(r, r);
                            return true;
                        }
                    }
                }
                return null;
            }
        });
    }

    /** Waits for a window of the desktop's map showing the text in its title. */
    static Frame mapWindow(final String titlePart) throws Exception {
        return waitFor("map window " + titlePart, new Callable<Frame>() {
            public Frame call() {
                for (Frame f : Frame.getFrames()) {
                    if (f.isShowing() && f.getTitle().startsWith("Map - ") && f.getTitle().contains(titlePart)) {
                        return f;
                    }
                }
                return null;
            }
        });
    }

    /**
     * Closes the frames whose titles hold the text, as their close button does (queued on the
     * Swing thread, so that a prompt on closing does not block).
     */
    static void close(final String titlePart) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                for (JInternalFrame f : ProgramDriver.workspace().getAllFrames()) {
                    if (f.getTitle() != null && f.getTitle().contains(titlePart)) {
                        f.doDefaultCloseAction();
                    }
                }
            }
        });
    }

    /** Waits until the frame with the title shows the text (in its labels or text components). */
    static JInternalFrame shows(String titlePart, final String text) throws Exception {
        final JInternalFrame frame = waitForFrame(titlePart);
        waitUntil(titlePart + " showing " + text, new Callable<Boolean>() {
            public Boolean call() {
                return ProgramDriver.texts(frame).contains(text);
            }
        });
        return frame;
    }

    static JInternalFrame frame(String titlePart) throws Exception {
        return waitForFrame(titlePart);
    }
}
