package selveria.cfmu.chmi.desktop.action;

import selveria.cfmu.chmi.desktop.ActionPublicationDestination;
import selveria.cfmu.chmi.desktop.DesktopMenu;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * The "Paste" entry of the Edit menu (Ctrl+V). A controller extends it with what Paste does in its window.
 */
public abstract class ChmiPasteAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    protected ChmiPasteAction() {
        super("Paste");
        putValue(Action.SHORT_DESCRIPTION, "Paste (Ctrl+V)");
        putValue(Action.MNEMONIC_KEY, Integer.valueOf(KeyEvent.VK_P));
        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK));
        putValue("Desktop Menu", DesktopMenu.EDIT);
        putValue("Action Publication Destination", ActionPublicationDestination.MENU);
    }

    /**
     * @return the text in the system clipboard, or "" when it holds none
     */
    public static String getFromClipboard() {
        Transferable contents = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
        try {
            if (contents != null && contents.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                return (String) contents.getTransferData(DataFlavor.stringFlavor);
            }
        } catch (Exception e) {
            // nothing readable in the clipboard
        }
        return "";
    }
}
