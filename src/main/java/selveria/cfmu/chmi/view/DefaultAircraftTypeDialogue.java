/*
 * Shows a modal OK/Cancel question holding a combo box of four default aircraft types and returns
 * the type selected. Any answer other than OK gives NONE, and that includes closing the window.
 */
package selveria.cfmu.chmi.view;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import selveria.cfmu.cua.domain.flight.shared.DefaultAircraftTypeChoice;

/**
 * Asks which default aircraft type the profile calculation uses.
 */
public final class DefaultAircraftTypeDialogue {

    /**
     * The combo box lists the types in this order. A JComboBox built from an array starts with its
     * first item selected, so SEEE is offered first.
     */
    private static final DefaultAircraftTypeChoice[] CHOICES = { DefaultAircraftTypeChoice.SEEE,
            DefaultAircraftTypeChoice.MEEE, DefaultAircraftTypeChoice.TPPP, DefaultAircraftTypeChoice.TJJJD };

    private DefaultAircraftTypeDialogue() {
    }

    /**
     * @return the type chosen, or NONE when the dialogue is cancelled
     */
    public static DefaultAircraftTypeChoice getDefaultAircraftType(Component parent) {
        final JComboBox<DefaultAircraftTypeChoice> combo = new JComboBox<DefaultAircraftTypeChoice>(CHOICES);
        final JPanel panel = new JPanel();
        panel.add(new JLabel("Default aircraft type to be used in profile calculation: "));
        panel.add(combo);
        final int choice = JOptionPane.showConfirmDialog(parent, panel, "Default Aircraft Type",
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
        // showConfirmDialog returns CLOSED_OPTION when the window is closed, so closing is handled
        // like Cancel.
        if (choice != JOptionPane.OK_OPTION) {
            return DefaultAircraftTypeChoice.NONE;
        }
        // The combo box is not editable, so the selected item is one of CHOICES.
        return (DefaultAircraftTypeChoice) combo.getSelectedItem();
    }
}
