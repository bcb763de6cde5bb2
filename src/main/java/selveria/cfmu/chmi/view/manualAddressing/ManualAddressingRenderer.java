/*
 * Extends the default Swing cell renderer: once the superclass has set up the cell, it resets the
 * foreground and then, for rows of a ChmiSortableTableModel that hold a ValidatedAddress, picks
 * the colour from the address's validation reply, or else from whether the address can be edited.
 */
package selveria.cfmu.chmi.view.manualAddressing;

import selveria.cfmu.chmi.domain.flight.shared.ValidatedAddress;
import selveria.cfmu.chmi.view.ChmiSortableTableModel;
import selveria.cfmu.cua.domain.flight.ifps.AddressValidationReply;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Renders a cell of an addressee table: the addressee is written in the colour the server gave it
 * when its check failed (red: invalid, blue: unknown), and greyed when it cannot be edited.
 */
public class ManualAddressingRenderer extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // One component is reused for every cell, so the colour left by the previous cell is reset
        // here; a selected cell keeps the selection foreground the superclass gave it.
        if (!isSelected) {
            c.setForeground(table.getForeground());
        }
        TableModel model = table.getModel();
        if (model instanceof ChmiSortableTableModel<?>) {
            // The view row is passed through convertRowIndexToModel before the lookup, so a sorted
            // table still maps the cell to its own address.
            Object rowObject = ((ChmiSortableTableModel<?>) model).getObjectAtVisibleRow(table.convertRowIndexToModel(row));
            if (rowObject instanceof ValidatedAddress) {
                ValidatedAddress address = (ValidatedAddress) rowObject;
                AddressValidationReply reply = address.getValidationReply();
                if (reply != null && !reply.getSuccessful() && reply.getColor() != null) {
                    // Every reply colour other than RED is drawn blue, selected or not; a failed
                    // reply without a colour, or a successful one, falls through to the
                    // editability check.
                    c.setForeground(reply.getColor() == selveria.cfmu.cua.domain.flight.ifps.Color.RED ? Color.RED : Color.BLUE);
                } else if (!address.isEditable() && !isSelected) {
                    // Grey is skipped on selected rows so they keep the selection foreground.
                    c.setForeground(Color.GRAY);
                }
            }
        }
        return c;
    }
}
