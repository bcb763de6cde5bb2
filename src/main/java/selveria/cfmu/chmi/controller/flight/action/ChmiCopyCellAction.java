/*
 * Base Swing action for copying a cell's text. The constructor sets the label, tooltip, mnemonic C
 * and the Ctrl+Shift+C accelerator, and leaves actionPerformed to subclasses. Subclasses call
 * putInClipboard, which first checks clipboard permission and then either puts the text on the
 * system clipboard or shows an error message through DesktopManager.
 */
package selveria.cfmu.chmi.controller.flight.action;

import selveria.cfmu.chmi.desktop.DesktopManager;
import selveria.cfmu.chmi.model.MessageLevel;
import selveria.cfmu.chmi.model.PromptOptions;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

public abstract class ChmiCopyCellAction extends AbstractAction {

    private static final long serialVersionUID = 6112111450203651531L;

    protected ChmiCopyCellAction() {
        putValue( Action.SHORT_DESCRIPTION, "Copy (Ctrl+Shift+C)");
        putValue( Action.NAME, "Copy Cell");
        putValue( Action.MNEMONIC_KEY, new Integer( KeyEvent.VK_C ) );
        putValue( Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke( KeyEvent.VK_C, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK ));
    }
    
    /**
     * The text is wrapped in a StringSelection. When access is refused, the user sees an error
     * prompt with only an OK option, and no exception reaches the caller.
     */
    protected final static void putInClipboard( String text ) {
        boolean hasAccess = canAccessSystemClipboard();
        if ( hasAccess ) {
            java.awt.datatransfer.Clipboard clipboard =
                Toolkit.getDefaultToolkit().getSystemClipboard();
            java.awt.datatransfer.Transferable contents = new StringSelection( text );
            // A null owner means no callback runs when another application later replaces the
            // clipboard contents.
            clipboard.setContents( contents, null );
        } else {
            DesktopManager.notifyMessage( null, MessageLevel.ERROR, "Error",
                    "Cannot access system clipboard", "", PromptOptions.OK);
        }
    }
    /**
     * Returns true when no security manager is installed. Otherwise it returns true only if
     * checkSystemClipboardAccess completes without throwing SecurityException.
     */
    private static boolean canAccessSystemClipboard() {
        boolean hasAccessToSystemClipboard = false;
        SecurityManager sm = System.getSecurityManager();
        if ( sm != null ) {
            try {
                sm.checkSystemClipboardAccess();
                hasAccessToSystemClipboard = true;
            } catch ( SecurityException exception ) {
                hasAccessToSystemClipboard = false;
            }
        } else {
            hasAccessToSystemClipboard = true;
        }
        
        return hasAccessToSystemClipboard;
    }

}
