package selveria.cfmu.chmi.desktop.action;

import selveria.cfmu.chmi.desktop.ActionPublicationDestination;
import selveria.cfmu.chmi.desktop.DesktopMenu;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * The "Cut" entry of the Edit menu (Ctrl+X). A controller extends it with what Cut does in its window.
 */
public abstract class ChmiCutAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    protected ChmiCutAction() {
        super("Cut");
        putValue(Action.SHORT_DESCRIPTION, "Cut (Ctrl+X)");
        putValue(Action.MNEMONIC_KEY, Integer.valueOf(KeyEvent.VK_T));
        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK));
        putValue("Desktop Menu", DesktopMenu.EDIT);
        putValue("Action Publication Destination", ActionPublicationDestination.MENU);
    }
}
