package selveria.cfmu.chmi.view.action;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import selveria.cfmu.chmi.desktop.DesktopMenu;

/**
 * Stands for a separator among actions: where a list of actions becomes a menu, a popup or a
 * toolbar, this one becomes a separator line. It does nothing when performed.
 */
public class TActionSeparator extends AbstractAction {

    private static final long serialVersionUID = 1L;

    public TActionSeparator() {
    }

    /** A separator in the given desktop menu. */
    public TActionSeparator(DesktopMenu menu) {
        putValue("Desktop Menu", menu);
    }

    public void actionPerformed(ActionEvent e) {
    }
}
