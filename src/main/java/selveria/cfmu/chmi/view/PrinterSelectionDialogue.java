package selveria.cfmu.chmi.view;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A modal dialogue asking whether to print to a printer or to a file. After it is closed,
 * getMode tells the choice; closing it otherwise gives NOTHING.
 */
public class PrinterSelectionDialogue extends JDialog {

    private static final long serialVersionUID = 1L;

    /** The choice made in the dialogue. */
    public static enum Mode {
        PRINTER, FILE, NOTHING
    }

    private Mode mode = Mode.NOTHING;

    /**
     * @param owner the frame the dialogue belongs to
     * @param printerLabel the text of the button choosing the printer
     * @param fileLabel the text of the button choosing a file
     */
    public PrinterSelectionDialogue(Frame owner, String printerLabel, String fileLabel) {
        super(owner, true);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttons.add(button(printerLabel, Mode.PRINTER));
        buttons.add(button(fileLabel, Mode.FILE));
        buttons.add(button("Cancel", Mode.NOTHING));
        final JPanel content = new JPanel(new BorderLayout(0, 10));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        content.add(new JLabel("Where do you want to print?"), BorderLayout.NORTH);
        content.add(buttons, BorderLayout.CENTER);
        setContentPane(content);
        pack();
        setLocationRelativeTo(owner);
    }

    private JButton button(String label, final Mode choice) {
        final JButton button = new JButton(label);
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                mode = choice;
                dispose();
            }
        });
        return button;
    }

    public Mode getMode() {
        return mode;
    }
}
