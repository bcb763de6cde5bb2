package selveria.cfmu.chmi.view;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * Icons loaded from the classpath by their resource path, each loaded once.
 */
public final class ChmiIconManager {

    private static final Map<String, ImageIcon> icons = new HashMap<String, ImageIcon>();

    private ChmiIconManager() {
    }

    /**
     * @param path an absolute resource path such as "/selveria/cfmu/chmi/view/icon/locked.gif"
     * @return the icon, or null when no such resource exists
     */
    public static synchronized ImageIcon getIcon(String path) {
        if (icons.containsKey(path)) {
            return icons.get(path);
        }
        final URL url = ChmiIconManager.class.getResource(path);
        final ImageIcon icon = url != null ? new ImageIcon(url) : null;
        icons.put(path, icon);
        return icon;
    }
}
