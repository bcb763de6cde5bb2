package selveria.cfmu.chmi.controller.flight.rpl;

import static selveria.cfmu.chmi.ProgramDriver.find;
import static selveria.cfmu.chmi.ProgramDriver.onEdt;
import static selveria.cfmu.chmi.ProgramDriver.waitUntil;
import static selveria.cfmu.chmi.ProgramDriver.workspace;

import selveria.cfmu.chmi.ProgramDriver;
import selveria.cfmu.chmi.desktop.FramePanel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JInternalFrame;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

/**
 * What the RPL job tests (RPL List, Bulk Output, Reprocessor, catalogs) do in the started
 * program's windows: the fields of a frame, its rows and message, the frames a test opened and
 * closing them.
 */
final class RplJobs {

    private RplJobs() {
    }

    /** @return the editable text fields of the frame, in the order of the view (call on the Swing thread) */
    private static List<JTextComponent> editableFields(JInternalFrame frame) {
        final List<JTextComponent> found = new ArrayList<JTextComponent>();
        find(frame.getContentPane(), JTextComponent.class, new ProgramDriver.Filter<JTextComponent>() {
            public boolean accept(JTextComponent t) {
                if (t.isEditable()) {
                    found.add(t);
                }
                return false;
            }
        });
        return found;
    }

    /** Waits until the frame offers the number of editable text fields (its tasks ended). */
    static List<JTextComponent> waitFields(final JInternalFrame frame, final int count) throws Exception {
        return ProgramDriver.waitFor(count + " fields in " + frame.getTitle(), () -> {
            List<JTextComponent> found = editableFields(frame);
            return found.size() >= count ? found : null;
        });
    }

    /** Waits until the table shows a row at least. */
    static void waitUntilRows(final JTable table) throws Exception {
        waitUntil("rows", new Callable<Boolean>() {
            public Boolean call() {
                return table.getRowCount() > 0;
            }
        });
    }

    /** Waits until the frame's message area shows a text holding the part; @return the text */
    static String waitMessage(final JInternalFrame frame, final String part) throws Exception {
        final String[] text = new String[1];
        waitUntil("message " + part + " in " + frame.getTitle(), new Callable<Boolean>() {
            public Boolean call() {
                text[0] = find(frame.getRootPane(), FramePanel.class, null).getMessageArea().getText();
                return text[0] != null && text[0].contains(part);
            }
        });
        return text[0];
    }

    /** Waits for a visible frame, not among those open before, whose title holds the part. */
    static JInternalFrame waitForNewFrame(final String titlePart, final List<JInternalFrame> before) throws Exception {
        return ProgramDriver.waitFor("new frame " + titlePart, new Callable<JInternalFrame>() {
            public JInternalFrame call() {
                for (JInternalFrame frame : workspace().getAllFrames()) {
                    if (frame.isVisible() && !before.contains(frame) && frame.getTitle() != null
                        && frame.getTitle().contains(titlePart)) {
                        return frame;
                    }
                }
                return null;
            }
        });
    }

    /** @return the frames now open */
    static List<JInternalFrame> frames() throws Exception {
        return onEdt(new Callable<List<JInternalFrame>>() {
            public List<JInternalFrame> call() {
                return new ArrayList<JInternalFrame>(Arrays.asList(workspace().getAllFrames()));
            }
        });
    }

    /** Closes the frames open now that were not open before, as their close box does. */
    static void closeNewFrames(List<JInternalFrame> before) throws Exception {
        for (final JInternalFrame frame : frames()) {
            if (!before.contains(frame)) {
                onEdt(new Callable<Object>() {
                    public Object call() {
                        frame.doDefaultCloseAction();
                        return null;
                    }
                });
            }
        }
    }
}
