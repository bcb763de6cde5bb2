/*
 * Shows the status screen for a reprocessing run: a read-only text area, a read-only percentage
 * field beside two total labels, a row of four result count labels, and four action buttons along
 * the bottom. Only components and layout are built here. No listeners are attached, and each count
 * label starts with placeholder text, so the controlling code sets the texts and hooks up the
 * buttons through the getters. The text area fills the centre and takes extra space, while the two
 * result rows and the button row keep their preferred heights.
 */
package selveria.cfmu.chmi.view.flight.rpl;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class ReprocessorPanel extends JPanel {

    private static final long serialVersionUID = -151852029057689724L;

    private final JTextArea textArea;
    private final JTextField pctTf;
    private final JLabel totalInSystemLabel;
    private final JLabel totalToReprocessLabel;
    private final JLabel reprocessedLabel;
    private final JLabel unchangedLabel;
    private final JLabel updatedLabel;
    private final JLabel invalidLabel;
    private final JButton envChangeButton;
    private final JButton startButton;
    private final JButton makeReportButton;
    private final JButton logButton;

    public ReprocessorPanel() {
        super(new BorderLayout());

        textArea = new JTextArea(10, 50);
        textArea.setEditable(false);
        // Fifteen columns fixes the field's preferred width, which FlowLayout keeps whatever text
        // is later placed in it.
        pctTf = new JTextField(15);
        pctTf.setEditable(false);
        // Each count label starts as placeholder text padded with trailing spaces. Under
        // FlowLayout a label is as wide as its current text, so the padding widens the starting
        // row, and replacing the text resizes the label.
        totalInSystemLabel = new JLabel("Total in system:  ??????      ");
        totalToReprocessLabel = new JLabel("Total to reprocess:  ??????      ");
        reprocessedLabel = new JLabel("Reprocessed:  ??????      ");
        unchangedLabel = new JLabel("Unchanged:  ??????      ");
        updatedLabel = new JLabel("Updated:  ??????      ");
        invalidLabel = new JLabel("Invalid:  ??????      ");
        envChangeButton = new JButton("Env Change");
        startButton = new JButton("Start reprocessing");
        makeReportButton = new JButton("Make Report");
        logButton = new JButton("Reprocessor log");

        // center panel
        JPanel mainPanel = new JPanel(new GridBagLayout());
        // REMAINDER has the value 0, so every component goes in column 0, and gridy RELATIVE puts
        // each one below the last. With weighty 1.0 and fill BOTH, the text area added first takes
        // all extra space, with a 5-pixel inset on each side.
        GridBagConstraints gc = new GridBagConstraints(GridBagConstraints.REMAINDER, GridBagConstraints.RELATIVE, 1, 1,
                1.0,
                1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0);

        // text area
        JScrollPane textPane = new JScrollPane(textArea, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        // Fixing the viewport's preferred size to the 10 by 50 text area keeps the scroll pane at
        // that size as text is added. Without it, the viewport would grow with the content.
        textPane.getViewport().setPreferredSize(textArea.getPreferredSize());
        mainPanel.add(textPane, gc);

        // results processing
        gc.weighty = 0;
        // GridBagLayout copies constraints on add, so these changes affect only the two result
        // rows. Those rows get no extra height and stretch only sideways.
        gc.fill = GridBagConstraints.HORIZONTAL;
        // Gaps of 10 pixels horizontally and 5 vertically space out the label, the field and the
        // two totals.
        JPanel upperRow = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 5));
        upperRow.add(new JLabel("Processing results (phase 1-2)"));
        upperRow.add(pctTf);
        upperRow.add(totalInSystemLabel);
        upperRow.add(totalToReprocessLabel);
        mainPanel.add(upperRow, gc);

        // results
        JPanel middleRow = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 5));
        middleRow.add(reprocessedLabel);
        middleRow.add(unchangedLabel);
        middleRow.add(updatedLabel);
        middleRow.add(invalidLabel);

        mainPanel.add(middleRow, gc);
        // The main panel fills the centre of the outer BorderLayout, so it absorbs all resizing
        // while the button row in the south keeps its preferred height.
        add(mainPanel, BorderLayout.CENTER);

        // button panel
        JPanel btnPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 5));
        btnPanel.add(envChangeButton);
        btnPanel.add(startButton);
        btnPanel.add(makeReportButton);
        btnPanel.add(logButton);
        add(btnPanel, BorderLayout.SOUTH);

        // preferred size
        setPreferredSize(new Dimension(590, 420));
    }

    public JButton getEnvChangeButton() {
        return envChangeButton;
    }

    public JLabel getInvalidLabel() {
        return invalidLabel;
    }

    public JButton getLogButton() {
        return logButton;
    }

    public JButton getMakeReportButton() {
        return makeReportButton;
    }

    public JTextField getPctTf() {
        return pctTf;
    }

    public JLabel getReprocessedLabel() {
        return reprocessedLabel;
    }

    public JButton getStartButton() {
        return startButton;
    }

    public JTextArea getTextArea() {
        return textArea;
    }

    public JLabel getTotalInSystemLabel() {
        return totalInSystemLabel;
    }

    public JLabel getTotalToReprocessLabel() {
        return totalToReprocessLabel;
    }

    public JLabel getUnchangedLabel() {
        return unchangedLabel;
    }

    public JLabel getUpdatedLabel() {
        return updatedLabel;
    }

}
