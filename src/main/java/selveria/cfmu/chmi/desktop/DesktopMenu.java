package selveria.cfmu.chmi.desktop;

/**
 * The menus of the desktop's menu bar, in their order. An action names its menu under the value
 * "Desktop Menu".
 */
public enum DesktopMenu {
    APPLICATION("Application"),
    ACTION("Action"),
    EDIT("Edit");

    private final String label;

    private DesktopMenu(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
