package selveria.cfmu.chmi.desktop.action;

import selveria.cfmu.chmi.desktop.ActionPublicationDestination;
import selveria.cfmu.chmi.desktop.DesktopMenu;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * The "Redo" entry of the Edit menu (Ctrl+Y). A controller extends it with what Redo does in its window.
 */
public abstract class ChmiRedoAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    protected ChmiRedoAction() {
        super("Redo");
        putValue(Action.SHORT_DESCRIPTION, "Redo (Ctrl+Y)");
        putValue(Action.MNEMONIC_KEY, Integer.valueOf(KeyEvent.VK_R));
        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_MASK));
        putValue("Desktop Menu", DesktopMenu.EDIT);
        putValue("Action Publication Destination", ActionPublicationDestination.MENU);
    }
}
