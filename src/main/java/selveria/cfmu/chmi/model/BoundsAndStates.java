package selveria.cfmu.chmi.model;

import java.awt.Rectangle;
import java.io.Serializable;

/**
 * Where a window was and how it was shown, as kept in the preferences: its bounds (null until
 * saved once), and whether it was maximized or taken out of the desktop into a window of its own.
 */
public class BoundsAndStates implements Serializable {

    private static final long serialVersionUID = 1L;

    private Rectangle bounds;
    private boolean maximized;
    private boolean externalized;

    public Rectangle getBounds() {
        return bounds == null ? null : new Rectangle(bounds);
    }

    public void setBounds(Rectangle bounds) {
        this.bounds = bounds == null ? null : new Rectangle(bounds);
    }

    public boolean isMaximized() {
        return maximized;
    }

    public void setMaximized(boolean maximized) {
        this.maximized = maximized;
    }

    public boolean isExternalized() {
        return externalized;
    }

    public void setExternalized(boolean externalized) {
        this.externalized = externalized;
    }
}
