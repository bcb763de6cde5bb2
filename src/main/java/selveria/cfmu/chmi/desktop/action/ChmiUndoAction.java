package selveria.cfmu.chmi.desktop.action;

import selveria.cfmu.chmi.desktop.ActionPublicationDestination;
import selveria.cfmu.chmi.desktop.DesktopMenu;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * The "Undo" entry of the Edit menu (Ctrl+Z). A controller extends it with what Undo does in its window.
 */
public abstract class ChmiUndoAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    protected ChmiUndoAction() {
        super("Undo");
        putValue(Action.SHORT_DESCRIPTION, "Undo (Ctrl+Z)");
        putValue(Action.MNEMONIC_KEY, Integer.valueOf(KeyEvent.VK_U));
        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_MASK));
        putValue("Desktop Menu", DesktopMenu.EDIT);
        putValue("Action Publication Destination", ActionPublicationDestination.MENU);
    }
}
