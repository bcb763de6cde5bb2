package selveria.cfmu.chmi;

import selveria.cfmu.chmi.controller.ChmiControllerImpl;
import selveria.cfmu.chmi.desktop.DesktopFrame;
import selveria.cfmu.chmi.desktop.DesktopManager;
import selveria.cfmu.chmi.model.IProcedureStatusListener;
import selveria.cfmu.chmi.model.MessageLevel;
import selveria.cfmu.chmi.model.ProcedureStatus;
import selveria.cfmu.chmi.model.PromptOptions;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.SwingUtilities;

/**
 * Starts the desktop: opens its main window, signs the user in, then creates and starts the
 * root controller. Closing the main window shuts the root controller down, then ends the program.
 */
public final class Chmi {

    private Chmi() {
    }

    public static void main(String[] args) {
        // the documentation entries open pages of the web server chmi.webserver names: by
        // default, the one on this machine
        if (System.getProperty("chmi.webserver") == null) {
            System.setProperty("chmi.webserver", "localhost");
        }
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                start();
            }
        });
    }

    private static void start() {
        final DesktopFrame desktopFrame = DesktopManager.getInstance().getDesktopFrame();
        desktopFrame.setLocationRelativeTo(null);
        desktopFrame.setVisible(true);

        try {
            ChmiAccess.signIn();
        } catch (IllegalStateException e) {
            DesktopManager.notifyMessage(null, MessageLevel.ERROR, "Sign-in", "Cannot sign in", e.getMessage(),
                    PromptOptions.OK);
            desktopFrame.dispose();
            return;
        }
        desktopFrame.setTitle("CHMI - " + ChmiAccess.getProfile().getUserName());

        // The CHMI-level preferences are registered by PreferenceService itself; each application
        // registers its own when it starts.

        final ChmiControllerImpl root = ChmiControllerAccess.getChmiControllerImplInstance();
        desktopFrame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                root.prepareShutdown(new IProcedureStatusListener() {
                    public void procedureCompleted(ProcedureStatus status) {
                        if (status == ProcedureStatus.SUCCESS) {
                            root.shutdown();
                            desktopFrame.dispose();
                            System.exit(0);
                        }
                    }
                });
            }
        });
        root.start(null);
    }
}
