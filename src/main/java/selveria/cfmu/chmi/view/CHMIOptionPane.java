/*
 * Shows JOptionPane dialogues whose message can carry a details text. The three methods that take
 * details pass their message through withDetails. It returns the message unchanged when there are
 * no details, and otherwise builds a panel with the message above a scrolling, wrapping, read-only
 * text area. That panel then goes to JOptionPane as the message.
 */
package selveria.cfmu.chmi.view;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * JOptionPane dialogues that can show, below the message, a details text (in a read-only text
 * area; a null or empty details text shows nothing).
 */
public class CHMIOptionPane extends JOptionPane {

    private static final long serialVersionUID = 1L;

    public CHMIOptionPane() {
    }

    /** A dialogue showing this option pane, closed by its options. */
    public JDialog createCHMIDialog(Component parent, String title) {
        return createDialog(parent, title);
    }

    /**
     * Title comes before message here, the reverse of JOptionPane's argument order; the dialogue
     * is always an information one.
     */
    public static void showMessageDialog(Component parent, String title, String message) {
        JOptionPane.showMessageDialog(parent, message, title, JOptionPane.INFORMATION_MESSAGE);
    }

    public static void showMessageDialog(Component parent, Object message, String details, String title,
            int messageType) {
        JOptionPane.showMessageDialog(parent, withDetails(message, details), title, messageType);
    }

    public static int showConfirmDialog(Component parent, Object message, String details, String title,
            int optionType, int messageType) {
        return JOptionPane.showConfirmDialog(parent, withDetails(message, details), title, optionType, messageType);
    }

    public static int showOptionDialog(Component parent, Object message, String details, String title,
            int optionType, int messageType, Icon icon, Object[] options, Object initialValue) {
        return JOptionPane.showOptionDialog(parent, withDetails(message, details), title, optionType, messageType,
                icon, options, initialValue);
    }

    private static Object withDetails(Object message, String details) {
        if (details == null || details.length() == 0) {
            return message;
        }
        // Word wrap keeps long detail lines inside the fixed 400-pixel width.
        final JTextArea area = new JTextArea(details);
        area.setEditable(false);
        area.setLineWrap(true);
        area.setWrapStyleWord(true);
        final JScrollPane scroll = new JScrollPane(area);
        // Height is 20 plus 16 per line, capped at 300: three lines give 68, and eighteen or more
        // give 300.
        scroll.setPreferredSize(new Dimension(400, Math.min(300, 20 + 16 * details.split("\n").length)));
        final JPanel panel = new JPanel(new BorderLayout(0, 5));
        // A component message is added as it is; any other non-empty message becomes a label with
        // its toString text, and a null or empty one leaves only the details.
        if (message instanceof Component) {
            panel.add((Component) message, BorderLayout.NORTH);
        } else if (message != null && message.toString().length() > 0) {
            panel.add(new javax.swing.JLabel(message.toString()), BorderLayout.NORTH);
        }
        panel.add(scroll, BorderLayout.CENTER);
        return panel;
    }
}
