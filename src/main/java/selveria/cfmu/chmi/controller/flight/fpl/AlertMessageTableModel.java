package selveria.cfmu.chmi.controller.flight.fpl;

import selveria.cfmu.chmi.model.flight.FlightConstants;
import selveria.cfmu.chmi.util.EnumComparator;
import selveria.cfmu.chmi.view.ChmiSortableTableModel;
import selveria.cfmu.chmi.view.DefaultTableColumnConfigurator;
import selveria.cfmu.chmi.view.TableColumnConfigurator;
import selveria.cfmu.chmi.view.flight.renderer.AcknowledgeStatus;
import selveria.cfmu.chmi.view.flight.renderer.AcknowledgeStatusRenderer;
import selveria.cfmu.cua.domain.flight.shared.AlertMessage;

import javax.swing.JTable;

/**
 * Table model for alert messages.
 * 
 * This sortable table contains the acknowledge status as well as the date,
 * sender and description fields extracted from the message text.
 *
 */
public class AlertMessageTableModel extends ChmiSortableTableModel<AlertMessage>
{
    /** Generated UID. */
    private static final long serialVersionUID = -1990179310458110679L;

    /**
     * Create the model.
     * 
     * @param rxtTable reference to the related rxt table.
     */
    public AlertMessageTableModel(JTable rxtTable)
    {
        // Column order must match the switch in getValueAt: 0 Ack, 1 Date, 2 From, 3 Description.
        super(new TableColumnConfigurator[] {
          new TableColumnConfigurator("Ack", AcknowledgeStatus.class,
                  new EnumComparator(), new AcknowledgeStatusRenderer(), null,
                  null),
          new DefaultTableColumnConfigurator("Date", String.class, null, true),
          new DefaultTableColumnConfigurator("From", String.class, null, true),
          new DefaultTableColumnConfigurator("Description", String.class, null, true) }, rxtTable);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected <F> F getValueAt(AlertMessage rowObject, int column, Class<F> columnClass)
    {
        switch (column)
        {
        case 0:
            // The acknowledged flag is shown as an enum, so the EnumComparator and
            // AcknowledgeStatusRenderer of column 0 can sort and draw it.
            return rowObject.getId().getAcknowledged() ?
                    (F) AcknowledgeStatus.ACKNOWLEDGED :
                    (F) AcknowledgeStatus.NOT_ACKNOWLEDGED;
        case 1:
            // The text fields are cut at fixed character offsets. The offsets are limited to
            // the text length, so a shorter text gives a partial or empty cell.
            return (F) field(rowObject.getMsg(), 0, FlightConstants.ALERT_MSG_DATE_FIELD_END_INDEX);
        case 2:
            // This takes characters 23 to 33 (11 characters), and trim drops the padding. A
            // shorter text gives a partial or empty cell.
            return (F) field(rowObject.getMsg(), 23, 34);
        case 3:
            // This takes everything from character 38 to the end; a shorter text gives an
            // empty cell.
            return (F) field(rowObject.getMsg(), 38, Integer.MAX_VALUE);
        default:
            throw new IndexOutOfBoundsException(Integer.toString(column));
        }
    }

    /**
     * Extract a trimmed field of the message, limiting the offsets to its length.
     */
    static String field(String msg, int begin, int end)
    {
        int length = msg.length();
        return msg.substring(Math.min(begin, length), Math.min(end, length)).trim();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected <F> void setValueAt(AlertMessage rowObject, F aValue, int column)
    {
        // No editable cell !
    }
}
