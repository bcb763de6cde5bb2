package selveria.cfmu.chmi.desktop.action;

import selveria.cfmu.chmi.desktop.ActionPublicationDestination;
import selveria.cfmu.chmi.desktop.DesktopMenu;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * The "Copy" entry of the Edit menu (Ctrl+C). A controller extends it with what Copy does in its window.
 */
public abstract class ChmiCopyAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    protected ChmiCopyAction() {
        super("Copy");
        putValue(Action.SHORT_DESCRIPTION, "Copy (Ctrl+C)");
        putValue(Action.MNEMONIC_KEY, Integer.valueOf(KeyEvent.VK_C));
        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK));
        putValue("Desktop Menu", DesktopMenu.EDIT);
        putValue("Action Publication Destination", ActionPublicationDestination.MENU);
    }

    /**
     * Puts the text in the system clipboard.
     */
    public static void putInClipboard(String text) {
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text), null);
    }
}
