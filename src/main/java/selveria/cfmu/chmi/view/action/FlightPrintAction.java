package selveria.cfmu.chmi.view.action;

import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import selveria.cfmu.chmi.desktop.ActionPublicationDestination;
import selveria.cfmu.chmi.desktop.DesktopMenu;
import selveria.cfmu.chmi.print.PrintService;
import selveria.cfmu.chmi.view.PrinterSelectionDialogue;

/**
 * The "Print" action of a window: asks whether to print to a printer or to a file, then calls
 * print with the printer "-screen" (the print dialogue chooses the printer) and, for a file, the
 * file the user picked (null when printing to a printer).
 */
public abstract class FlightPrintAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    public FlightPrintAction() {
        super("Print...");
        putValue(SHORT_DESCRIPTION, "Print (Ctrl+P)");
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_P, KeyEvent.CTRL_MASK));
        putValue(MNEMONIC_KEY, Integer.valueOf(KeyEvent.VK_P));
        putValue("Desktop Menu", DesktopMenu.ACTION);
        putValue("Action Publication Destination", ActionPublicationDestination.MENU);
    }

    /**
     * Prints the window's content.
     *
     * @param printerType the printer name ("-screen": chosen in the print dialogue)
     * @param fileName the file to print into, or null to print to the printer
     */
    protected abstract void print(String printerType, String fileName);

    public void actionPerformed(ActionEvent e) {
        final Frame owner = JOptionPane.getFrameForComponent(KeyboardFocusManager.getCurrentKeyboardFocusManager()
                .getActiveWindow());
        final PrinterSelectionDialogue dialogue = new PrinterSelectionDialogue(owner, "To Printer", "Print To File");
        dialogue.setTitle("Print Modes");
        dialogue.setVisible(true);
        switch (dialogue.getMode()) {
        case PRINTER:
            print(PrintService.SCREEN, null);
            break;
        case FILE:
            final JFileChooser chooser = new JFileChooser();
            if (chooser.showSaveDialog(owner) == JFileChooser.APPROVE_OPTION) {
                print(PrintService.SCREEN, chooser.getSelectedFile().getAbsolutePath());
            }
            break;
        default:
            break;
        }
    }
}
