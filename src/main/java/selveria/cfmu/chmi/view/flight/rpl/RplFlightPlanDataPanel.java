/*
 * Displays a read-only, scrollable text area with an initially empty label beneath it, plus two
 * mutually exclusive radio buttons labelled Ifps and Adexp at the bottom. The panel attaches no
 * listeners, sets no text and leaves both buttons unselected. Callers use the getters to fill the
 * text, update the label and react to the buttons.
 */
package selveria.cfmu.chmi.view.flight.rpl;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class RplFlightPlanDataPanel extends JPanel {

    private static final long serialVersionUID = -6332011857568696655L;

    private final JTextArea textArea;
    private final JLabel caretLabel;

    private final JRadioButton ifpsButton;
    private final JRadioButton adexpButton;

    public RplFlightPlanDataPanel() {
        super(new BorderLayout());

        // components
        textArea = new JTextArea(15, 72);
        textArea.setEditable(false);

        // text panel
        JScrollPane textPane = new JScrollPane(textArea, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        JPanel textPanel = new JPanel(new BorderLayout());
        textPanel.setBorder(BorderFactory.createLoweredBevelBorder());
        // With no constraint given, BorderLayout places the scroll pane in the centre, so it fills
        // the bevelled panel.
        textPanel.add(textPane);

        JPanel textAndCaretPanel = new JPanel(new BorderLayout());
        textAndCaretPanel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder("Plan Data Content"),
                BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        textAndCaretPanel.add(textPanel, BorderLayout.CENTER);

        JPanel labelPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        caretLabel = new JLabel();
        labelPanel.add(caretLabel);
        // The width of 0 has no effect, because BorderLayout stretches a SOUTH component across
        // the panel. The 40-pixel height fixes the label row's height whatever text the label
        // holds.
        labelPanel.setPreferredSize(new Dimension(0, 40));
        textAndCaretPanel.add(labelPanel, BorderLayout.SOUTH);

        add(textAndCaretPanel, BorderLayout.CENTER);

        // button panel
        JPanel buttonPanel = new JPanel(new BorderLayout());

        // The ButtonGroup allows at most one of the two buttons to be selected. Neither is
        // selected at start, and once one is chosen, clicking cannot return the group to having
        // none selected.
        ButtonGroup group = new ButtonGroup();
        JPanel groupPanel = new JPanel();
        ifpsButton = new JRadioButton("Ifps");
        groupPanel.add(ifpsButton);
        group.add(ifpsButton);
        adexpButton = new JRadioButton("Adexp");
        groupPanel.add(adexpButton);
        group.add(adexpButton);
        buttonPanel.add(groupPanel, BorderLayout.CENTER);

        add(buttonPanel, BorderLayout.SOUTH);
    }

    public JRadioButton getAdexpButton() {
        return adexpButton;
    }

    public JLabel getCaretLabel() {
        return caretLabel;
    }

    public JRadioButton getIfpsButton() {
        return ifpsButton;
    }

    public JTextArea getTextArea() {
        return textArea;
    }

}
