/*
 * Builds a form for working with a referred submission: a read-only area for the referred
 * submission text on top, then a row with Create Submission, Append All with Pending and Invalid
 * check boxes, and Cancel, then a read-only area for the selected RPL, and an Append To Submission
 * button at the bottom. The constructor only builds and lays out components. It attaches no
 * listeners and sets no text, so the controlling code reaches each component through the getters
 * to wire actions and fill the text areas. All four parts sit in one GridBagLayout column, and
 * only the referred area grows vertically.
 */
package selveria.cfmu.chmi.view.flight.rpl;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ReferSubmissionPanel extends JPanel {

    private static final long serialVersionUID = 3871829370948212204L;

    private final JTextArea referredArea;
    private final JButton appendAllButton;
    private final JCheckBox pendingCb;
    private final JCheckBox invalidCb;
    private final JButton cancelButton;
    private final JTextArea selectedArea;
    private final JButton appendButton;
    private final JButton createButton;

    public ReferSubmissionPanel() {
        super(new GridBagLayout());

        referredArea = new JTextArea();
        referredArea.setEditable(false);
        createButton = new JButton("Create Submission");
        appendAllButton = new JButton("Append All");
        pendingCb = new JCheckBox("Pending");
        invalidCb = new JCheckBox("Invalid");
        cancelButton = new JButton("Cancel");
        // Eight rows by 73 columns sets this area's preferred size, which also becomes the minimum
        // size of its scroll pane.
        selectedArea = new JTextArea(8, 73);
        selectedArea.setEditable(false);
        appendButton = new JButton("Append To Submission");

        // REMAINDER has the value 0, so gridx is column 0, and gridy RELATIVE puts each added
        // component in the row below the previous one. The four parts therefore stack in one
        // column. Weighty 1 here gives the referred area all extra vertical space.
        GridBagConstraints gc = new GridBagConstraints(GridBagConstraints.REMAINDER, GridBagConstraints.RELATIVE, 1, 1,
                1.0,
                1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 0, 2, 0), 0, 0);

        // referred area
        JScrollPane referredPane = new JScrollPane(referredArea, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        JPanel referredPanel = new JPanel(new BorderLayout());
        referredPanel.add(referredPane, BorderLayout.CENTER);
        referredPanel.setBorder(BorderFactory.createTitledBorder("Referred Submission"));
        // The 300-pixel height is the referred area's starting share. The 100-pixel width does not
        // limit it, because fill BOTH and weightx 1 stretch it across the column.
        referredPanel.setPreferredSize(new Dimension(100, 300));
        add(referredPanel, gc);

        // selection actions
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.weighty = 0;
        JPanel cbPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        cbPanel.setBorder(BorderFactory.createEtchedBorder());
        cbPanel.add(appendAllButton);
        cbPanel.add(pendingCb);
        cbPanel.add(invalidCb);
        JPanel btnPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        btnPanel.add(createButton);
        btnPanel.add(cbPanel);
        btnPanel.add(cancelButton);
        add(btnPanel, gc);

        // selected area panel
        JScrollPane selectedPane = new JScrollPane(selectedArea,
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        // When the panel is shorter than its preferred layout, GridBagLayout falls back to minimum
        // sizes. This keeps the selected area's scroll pane at the full 8 by 73 text area instead
        // of its much smaller default minimum.
        selectedPane.setMinimumSize(selectedArea.getPreferredSize());
        JPanel selectedPanel = new JPanel(new BorderLayout());
        selectedPanel.add(selectedPane, BorderLayout.CENTER);
        selectedPanel.setBorder(BorderFactory.createTitledBorder("Selected RPL"));
        add(selectedPanel, gc);

        // button panel
        JPanel bottomPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        bottomPanel.add(appendButton);
        add(bottomPanel, gc);

        // set desired size
        setPreferredSize(new Dimension(600, 650));
    }

    public JButton getAppendAllButton() {
        return appendAllButton;
    }

    public JButton getAppendButton() {
        return appendButton;
    }

    public JButton getCancelButton() {
        return cancelButton;
    }

    public JButton getCreateButton() {
        return createButton;
    }

    public JCheckBox getInvalidCb() {
        return invalidCb;
    }

    public JCheckBox getPendingCb() {
        return pendingCb;
    }

    public JTextArea getReferredArea() {
        return referredArea;
    }

    public JTextArea getSelectedArea() {
        return selectedArea;
    }

}
