package selveria.cfmu.chmi.view;

import java.awt.Frame;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Lets the user choose which error flags a message carries: one check box per flag, checked for
 * the flags it carries now.
 */
public final class ErrorFlagConfigurationDialogue {

    private ErrorFlagConfigurationDialogue() {
    }

    /**
     * @return the checked flags in the order of allFlags, or null when the dialogue is cancelled
     */
    public static <T> List<T> showConfigurationDialog(Frame owner, List<T> allFlags, List<T> currentFlags) {
        final JPanel panel = new JPanel(new GridLayout(0, 1));
        final List<JCheckBox> boxes = new ArrayList<JCheckBox>();
        for (T flag : allFlags) {
            final JCheckBox box = new JCheckBox(String.valueOf(flag), currentFlags.contains(flag));
            boxes.add(box);
            panel.add(box);
        }
        final int choice = JOptionPane.showConfirmDialog(owner, new JScrollPane(panel), "Error Flags",
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        if (choice != JOptionPane.OK_OPTION) {
            return null;
        }
        final List<T> chosen = new ArrayList<T>();
        for (int i = 0; i < allFlags.size(); i++) {
            if (boxes.get(i).isSelected()) {
                chosen.add(allFlags.get(i));
            }
        }
        return chosen;
    }
}
