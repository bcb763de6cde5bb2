/*
 * Edits monitoring rows of a JTable through one shared MessageMonitoringCellPanel.
 * getTableCellEditorComponent loads the row's MonitoringMatch into that panel, and
 * getCellEditorValue copies the panel's comment, criteria and option states back into the match
 * the panel holds, then returns it. Each option control calls getCellEditorValue when it fires an
 * action, so every click is written into the match at once instead of waiting for editing to stop.
 * The remove button asks for confirmation, stops editing to flush the panel's state, then deletes
 * the selected row through the table's MessageMonitoringTableModel.
 */
package selveria.cfmu.chmi.view.flight.fpl;

import selveria.cfmu.chmi.controller.flight.fpl.MessageMonitoringTableModel;
import selveria.cfmu.chmi.view.CHMIOptionPane;
import selveria.cfmu.cua.domain.flight.ifps.InvalidMonitoringProcessing;
import selveria.cfmu.cua.domain.flight.ifps.MonitoringAlert;
import selveria.cfmu.cua.domain.flight.ifps.MonitoringMatch;
import selveria.cfmu.cua.domain.flight.ifps.TypeOfMonitoringMessage;
import selveria.cfmu.cua.domain.flight.ifps.ValidMonitoringProcessing;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

public class MessageMonitoringCellEditor extends AbstractCellEditor implements TableCellEditor {

    private static final long serialVersionUID = 6397665367217738056L;

    /**
     * A single panel instance serves every row and shows whichever MonitoringMatch was loaded into
     * it last.
     */
    public MessageMonitoringCellPanel currentRowCellPanel = new MessageMonitoringCellPanel();

    public MessageMonitoringCellEditor() {
        super();
        
        // Adding listeners forcing the edition to be constantly triggered
        
        currentRowCellPanel.getNoMonitoring().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                // The return value is ignored; the call is made only for its side effect of
                // writing the panel's state into the current match.
                getCellEditorValue();
            }
        });
        currentRowCellPanel.getForce().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                getCellEditorValue();
            }
        });
        currentRowCellPanel.getAlert().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                getCellEditorValue();
            }
        });
        currentRowCellPanel.getAllMessages().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                getCellEditorValue();
            }
        });
        currentRowCellPanel.getNewFlights().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                getCellEditorValue();
            }
        });
        currentRowCellPanel.getHighlighting().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                getCellEditorValue();
            }
        });
        currentRowCellPanel.getRemoveButton().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                // The dialog is parented to the nearest JPanel that encloses the button; any
                // answer other than YES leaves the row untouched.
                final int result = CHMIOptionPane.showConfirmDialog(
                                                                    SwingUtilities.getAncestorOfClass(JPanel.class,
                                                                                                      (Component) e.getSource()),
                                                                    "Are you sure you want to delete this row?",
                                                                    "", "Confirm Delete", JOptionPane.YES_NO_OPTION,
                                                                    JOptionPane.QUESTION_MESSAGE);
                if (result == JOptionPane.YES_OPTION) {
                    // The table is found by walking up from the button, so the editor keeps no
                    // table reference of its own. Its model must be a MessageMonitoringTableModel,
                    // or the cast below throws a ClassCastException.
                    final JTable table = (JTable) SwingUtilities.getAncestorOfClass(JTable.class, (Component) e.getSource());
                    // must force stopCellEditing to make sure all values are scanned before deletion of row
                    stopCellEditing();
                    ((MessageMonitoringTableModel) table.getModel()).removeRow(table.getSelectedRow());
                }
            }
        });
    }

    @Override
    public Component getTableCellEditorComponent(final JTable table,
                                                 final Object value,
                                                 final boolean isSelected,
                                                 final int row,
                                                 final int column) {
        // Only value is used, and it must be a MonitoringMatch. The panel is refilled on each call
        // because the same panel is returned for every row.
        this.currentRowCellPanel.setMonitoringMatch((MonitoringMatch) value);
        return this.currentRowCellPanel;
    }

    @Override
    public MonitoringMatch getCellEditorValue() {
        // Fields are set directly on the object the panel returns; no new MonitoringMatch is
        // created here.
        final MonitoringMatch monitorMatch = this.currentRowCellPanel.getMonitorMatch();
        monitorMatch.setComment(this.currentRowCellPanel.getCommentField().getText());
        // The criteria text is split on semicolons, so A;B; gives [A, B] because String.split
        // drops trailing empty parts.
        final String[] matches = this.currentRowCellPanel.getCriteriaField().getText().split(";");
        monitorMatch.setMatches(matches);
        // A new alert is built on every call and replaces the previous alert on the match.
        final MonitoringAlert ma = new MonitoringAlert();
        // The first selected option wins, checked in this order: no monitoring, force invalid,
        // operator alert. If none of the three is selected, no valid-processing value is set on
        // the new alert.
        if (this.currentRowCellPanel.getNoMonitoring().isSelected()) {
            ma.setValidProcessing(ValidMonitoringProcessing.NO_MONITORING_PROCESSING);
        } else if (this.currentRowCellPanel.getForce().isSelected()) {
            ma.setValidProcessing(ValidMonitoringProcessing.FORCE_INVALID);
        } else if (this.currentRowCellPanel.getAlert().isSelected()) {
            ma.setValidProcessing(ValidMonitoringProcessing.OPERATOR_ALERT);
        }

        final InvalidMonitoringProcessing imp = new InvalidMonitoringProcessing();
        // Invalid processing and message type are set on every call, each taken from the state of
        // a single control.
        imp.setDisplayWhenInvalid(this.currentRowCellPanel.getHighlighting().isSelected());
        ma.setInvalidProcessing(imp);

        final TypeOfMonitoringMessage msgType = new TypeOfMonitoringMessage();
        msgType.setNewFlightsOnly(this.currentRowCellPanel.getNewFlights().isSelected());
        ma.setTypeOfMonitoringMsg(msgType);

        monitorMatch.setAlert(ma);
        return monitorMatch;
    }

}
