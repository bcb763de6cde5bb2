package selveria.cfmu.chmi.util;

import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.model.flight.RPLServer;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

/**
 * Marks a view with the server it works for, so that the operator tells the windows of the
 * secondary servers (IFPU-V, RCAT) from those of the operational ones (IFPS, RPL): theirs get a
 * coloured frame. A null server leaves the view as it is.
 */
public final class ViewConfigurator {

    /** The client property holding the server a view works for. */
    public static final String SERVER_PROPERTY = "chmi.server";

    /** The client property telling whether the view's flight has an AO 4D profile. */
    public static final String AO4D_PROFILE_PROPERTY = "chmi.hasAo4dProfile";

    private static final Color IFPUV_COLOR = new Color(0, 128, 192);
    private static final Color RCAT_COLOR = new Color(192, 128, 0);

    private ViewConfigurator() {
    }

    public static void configureView(JComponent view, FPServer server) {
        if (server == null) {
            return;
        }
        mark(view, server, server == FPServer.IFPUV ? IFPUV_COLOR : null);
    }

    public static void configureView(JComponent view, RPLServer server) {
        if (server == null) {
            return;
        }
        mark(view, server, server == RPLServer.RCAT ? RCAT_COLOR : null);
    }

    /**
     * As configureView(view, server), and records whether the flight shown has an AO 4D profile.
     */
    public static void configureView(JComponent view, FPServer server, boolean hasAo4dProfile) {
        configureView(view, server);
        view.putClientProperty(AO4D_PROFILE_PROPERTY, Boolean.valueOf(hasAo4dProfile));
    }

    private static void mark(JComponent view, Enum<?> server, Color color) {
        view.putClientProperty(SERVER_PROPERTY, server);
        if (color != null && view.getClientProperty(SERVER_PROPERTY + ".marked") == null) {
            view.putClientProperty(SERVER_PROPERTY + ".marked", Boolean.TRUE);
            view.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(color, 3), view.getBorder()));
        }
    }
}
