/*
 * Modal dialog that shows one checkbox per known error category, labelled with how many of the
 * given errors fall in it, plus a total count. Checked means the category is filtered out. Apply
 * copies every checkbox into the SubmissionErrorFilter and closes the dialog. The caller uses
 * showDialog, which blocks until the dialog closes and reports whether Apply was used.
 */
package selveria.cfmu.chmi.controller.flight.rpl;

import selveria.cfmu.cua.domain.flight.rpl.SubmissionError;
import selveria.cfmu.cua.domain.flight.shared.FlightErrorStatus;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This dialog enables to filter errors of a RPL submission according to the error category.
 */
public class SubmissionErrorFilterDialog extends JDialog {
    private static final long serialVersionUID = 6093862883583405210L;
    private final SubmissionErrorFilter filter;
    /**
     * Keyed by category string so apply can read each checkbox back.
     */
    private final Map<String, JCheckBox> errorToCb;
    /**
     * Stays false unless Apply was pressed, so closing the window leaves the filter unchanged and
     * reports false.
     */
    private boolean applied;

    /**
     * Constructor.
     *
     * @param parent The parent window.
     * @param filter The filter to visualize/edit.
     * @param errors The list of errors that can be filtered out by this dialog.
     */
    public SubmissionErrorFilterDialog(final Frame parent, final SubmissionErrorFilter filter, List<SubmissionError> errors) {
        super(parent);
        this.filter = filter;
        this.errorToCb = new HashMap<>();
        this.applied = false;

        JPanel cbPanel = new JPanel(new GridBagLayout());
        // Column 0 with a RELATIVE row places each component added below the previous one,
        // anchored top-left.
        GridBagConstraints gc = new GridBagConstraints(
                0, GridBagConstraints.RELATIVE,
                1, 1,
                0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(5, 20, 5, 20),
                0, 0);
        // A checkbox starts checked when the filter currently rejects that category. Its label is
        // like "ROUTE_ERROR_CATEGORY(3)", with no space before the parenthesis.
        for (String type : SubmissionErrorFilter.errorTypes) {
            JCheckBox cb = new JCheckBox(
                    SubmissionErrorFilter.errorToName.get(type) +
                            "(" + Integer.toString(count(type, errors)) + ")",
                    !filter.accept(type));
            cbPanel.add(cb, gc);
            this.errorToCb.put(type, cb);
        }
        // An empty panel given all the vertical weight absorbs extra height, pushing the total
        // label to the bottom.
        gc.fill = GridBagConstraints.VERTICAL;
        gc.weighty = 1.0;
        cbPanel.add(new JPanel(), gc);
        // Restored so the total label does not stretch.
        gc.fill = GridBagConstraints.NONE;
        gc.weighty = 0.0;
        // Counts every error; errors whose category is not one of the six contribute to this total
        // but to no checkbox.
        cbPanel.add(new JLabel("Total " + Integer.toString(errors.size())), gc);

        JPanel btnPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        btnPanel.add(new JButton(new AbstractAction("Apply") {
            private static final long serialVersionUID = 719543916895831233L;

            @Override
            public void actionPerformed(final ActionEvent e) {
                apply();
            }
        }));

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(cbPanel, BorderLayout.CENTER);
        getContentPane().add(btnPanel, BorderLayout.SOUTH);

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        // Modality makes setVisible in showDialog block until dispose.
        setModal(true);
        setTitle("Error Filter");
        pack();
    }

    /**
     * Classifies each error the same way the error table's Category column does. For example, an
     * error with status IGNORED counts as "IGNORED" whatever its semantic category.
     */
    private static int count(final String type, final List<SubmissionError> errors) {
        int cnt = 0;
        for (SubmissionError error : errors) {
            String errType = "";
            // Only the exact IGNORED status overrides the category; other statuses use the
            // semantic category's string.
            if (error.getError().getStatus() == FlightErrorStatus.IGNORED) {
                errType = "IGNORED";
            } else {
                errType = error.getError().getSemantic().getCategory().toString();
            }
            if (errType.equals(type)) {
                ++cnt;
            }
        }
        return cnt;
    }

    /**
     * Writes every category, not just changed ones, so the filter ends up matching the checkboxes
     * exactly.
     */
    private void apply() {
        for (String type : SubmissionErrorFilter.errorTypes) {
            this.filter.setFilteredOut(type, this.errorToCb.get(type).isSelected());
        }
        this.applied = true;
        dispose();
    }

    /**
     * Show this modal dialog.
     *
     * @return <code>true</code> if the dialog has been applied with an "Apply" action, <code>false</code> otherwise.
     */
    public boolean showDialog() {
        setVisible(true);
        return this.applied;
    }
}
