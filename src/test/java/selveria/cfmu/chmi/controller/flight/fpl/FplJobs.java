package selveria.cfmu.chmi.controller.flight.fpl;

import static selveria.cfmu.chmi.ProgramDriver.find;
import static selveria.cfmu.chmi.ProgramDriver.onEdt;
import static selveria.cfmu.chmi.ProgramDriver.waitFor;
import static selveria.cfmu.chmi.ProgramDriver.waitForFrame;
import static selveria.cfmu.chmi.ProgramDriver.waitText;

import selveria.cfmu.chmi.ProgramDriver;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.cua.domain.flight.ifps.EfpmGroupInfo;
import selveria.cfmu.cua.domain.flight.ifps.FplQueryByKeys;
import selveria.cfmu.cua.domain.flight.ifps.MessageSummary;
import selveria.cfmu.cua.server.FlightServer;
import selveria.cfmu.cua.server.FplServer;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.concurrent.Callable;

import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.text.JTextComponent;

/**
 * What the FPL job tests do as a user of the started program's IFPS windows.
 */
final class FplJobs {

    private FplJobs() {
    }

    /** Starts the program with the FTP stand-in on any free port. */
    static void startOnAnyFtpPort() throws Exception {
        System.setProperty(FlightServer.FTP_PORT_PROPERTY, "0");
        ProgramDriver.start();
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

    /** Right-clicks the component and picks the entry of the popup menu shown. */
    static void popup(final Component component, final String entry) throws Exception {
        ProgramDriver.click(popupEntry(component, entry));
    }

    /** Right-clicks the component; @return the entry of the popup menu shown */
    static JMenuItem popupEntry(final Component component, final String entry) throws Exception {
        onEdt(new Callable<Void>() {
            public Void call() {
                component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                        InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, MouseEvent.BUTTON3));
                return null;
            }
        });
        return waitFor("popup entry " + entry, new Callable<JMenuItem>() {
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

    /** Waits until the frame with the title shows the text (in its labels or text components). */
    static JInternalFrame shows(String titlePart, String text) throws Exception {
        return waitText(waitForFrame(titlePart), text);
    }

    /** @return whether IFPS holds a lock of the group */
    static boolean locked(String group) {
        for (EfpmGroupInfo lock : ifps().getLocks()) {
            if (lock.getGroupId().equals(group)) {
                return true;
            }
        }
        return false;
    }
}
