/*
 * Starts the program through ProgramDriver, then polls the Swing thread until the root controller
 * reports RUNNING, and checks that the desktop frame is showing with its three top-level menus in
 * order.
 */
package selveria.cfmu.chmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import selveria.cfmu.chmi.desktop.DesktopFrame;
import selveria.cfmu.chmi.desktop.DesktopManager;
import selveria.cfmu.chmi.model.ControllerState;

import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class ChmiStartTest {

    @Test
    public void startOpensTheDesktopWithItsMenusAndStartsTheRoot() throws Exception {
        ProgramDriver.start();
        // Holds the controller state, whether the frame shows, and the menu titles joined by
        // spaces; the Swing thread fills them and this thread reads them after invokeAndWait
        // returns.
        final Object[] seen = new Object[3];
        // Polls every 50 ms for up to 10 seconds; if RUNNING never comes, the assertions below
        // fail on the last values seen.
        long end = System.currentTimeMillis() + 10000;
        while (seen[0] != ControllerState.RUNNING && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    DesktopFrame frame = DesktopManager.getInstance().getDesktopFrame();
                    seen[0] = ChmiControllerAccess.getChmiControllerImplInstance().getState();
                    seen[1] = frame.isShowing();
                    JMenuBar bar = frame.getJMenuBar();
                    StringBuilder menus = new StringBuilder();
                    for (int i = 0; i < bar.getMenuCount(); i++) {
                        menus.append(bar.getMenu(i).getText()).append(' ');
                    }
                    // Menus titled Application, Action and Edit give "Application Action Edit"
                    // once the trailing space is trimmed.
                    seen[2] = menus.toString().trim();
                }
            });
        }
        assertEquals(ControllerState.RUNNING, seen[0]);
        assertTrue((Boolean) seen[1]);
        assertEquals("Application Action Edit", seen[2]);
    }
}
