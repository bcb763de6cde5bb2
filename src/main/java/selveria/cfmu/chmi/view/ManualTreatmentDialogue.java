package selveria.cfmu.chmi.view;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import selveria.cfmu.cua.domain.flight.ifps.IgnoreManualTreatmentType;
import selveria.cfmu.cua.domain.flight.ifps.IgnoreReason;
import selveria.cfmu.cua.domain.flight.ifps.RejectManualTreatmentType;
import selveria.cfmu.cua.domain.flight.ifps.RejectReason;

/**
 * A modal dialogue choosing the reasons of a manual treatment (ignoring or rejecting a message):
 * one check box per reason. Confirming gives one treatment per checked reason; closing or
 * cancelling leaves isCancelled true.
 */
public class ManualTreatmentDialogue extends JDialog {

    private static final long serialVersionUID = 1L;

    /** The treatment the reasons are chosen for. */
    public static enum Type {
        IGNORE, REJECT
    }

    private final Type type;
    private final Object[] reasons;
    private final List<JCheckBox> boxes = new ArrayList<JCheckBox>();
    private boolean cancelled = true;

    /**
     * @param owner the frame the dialogue belongs to
     * @param type which reasons are offered
     * @param okLabel the text of the confirming button
     * @param isSpecialFlight whether the message is a special flight, which the dialogue states
     * @param labeler gives the text shown for a reason
     */
    public ManualTreatmentDialogue(Frame owner, Type type, String okLabel, boolean isSpecialFlight,
            Function<Object, String> labeler) {
        super(owner, type == Type.IGNORE ? "Ignore" : "Reject", true);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        this.type = type;
        this.reasons = type == Type.IGNORE ? (Object[]) IgnoreReason.values() : (Object[]) RejectReason.values();

        final JPanel reasonPanel = new JPanel(new GridLayout(0, 1));
        for (Object reason : reasons) {
            final JCheckBox box = new JCheckBox(labeler.apply(reason));
            boxes.add(box);
            reasonPanel.add(box);
        }
        final JButton ok = new JButton(okLabel);
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancelled = false;
                dispose();
            }
        });
        final JButton cancel = new JButton("Cancel");
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);

        final JPanel content = new JPanel(new BorderLayout(0, 8));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        content.add(new JLabel(isSpecialFlight ? "Reasons (special flight):" : "Reasons:"), BorderLayout.NORTH);
        content.add(new JScrollPane(reasonPanel), BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        getRootPane().setDefaultButton(ok);
        pack();
        setLocationRelativeTo(owner);
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** One ignore treatment per checked reason (an IGNORE dialogue only). */
    public IgnoreManualTreatmentType[] getIgnoreManualTreatmentTypes() {
        final List<IgnoreManualTreatmentType> types = new ArrayList<IgnoreManualTreatmentType>();
        if (type == Type.IGNORE) {
            for (Object reason : checked()) {
                types.add(new IgnoreManualTreatmentType((IgnoreReason) reason));
            }
        }
        return types.toArray(new IgnoreManualTreatmentType[types.size()]);
    }

    /** One reject treatment per checked reason (a REJECT dialogue only). */
    public RejectManualTreatmentType[] getRejectManualTreatmentTypes() {
        final List<RejectManualTreatmentType> types = new ArrayList<RejectManualTreatmentType>();
        if (type == Type.REJECT) {
            for (Object reason : checked()) {
                types.add(new RejectManualTreatmentType((RejectReason) reason));
            }
        }
        return types.toArray(new RejectManualTreatmentType[types.size()]);
    }

    private List<Object> checked() {
        final List<Object> checked = new ArrayList<Object>();
        for (int i = 0; i < reasons.length; i++) {
            if (boxes.get(i).isSelected()) {
                checked.add(reasons[i]);
            }
        }
        return checked;
    }
}
