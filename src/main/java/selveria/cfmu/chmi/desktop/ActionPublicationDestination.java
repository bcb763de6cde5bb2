package selveria.cfmu.chmi.desktop;

/**
 * Where the desktop shows an action, given under the value "Action Publication Destination": in
 * its menu only, or in its menu and on the toolbar.
 */
public enum ActionPublicationDestination {
    MENU,
    MENU_AND_TOOLBAR
}
