/*
 * Adapts EfpmGroupInfo lock records to six read-only text columns for the sortable table base
 * class: aircraft id, departure, destination, group id, owner and duration. getValueAt maps each
 * column index to one field of the record and builds a composite owner description. Edits are
 * discarded.
 */
package selveria.cfmu.chmi.controller.flight.fpl;

import selveria.cfmu.chmi.view.ChmiSortableTableModel;
import selveria.cfmu.chmi.view.DefaultTableColumnConfigurator;
import selveria.cfmu.chmi.view.TableColumnConfigurator;
import selveria.cfmu.cua.domain.flight.ifps.EfpmGroupInfo;
import selveria.cfmu.cua.domain.flight.shared.QueryOriginator;

import javax.swing.JTable;

public class LockTableModel extends ChmiSortableTableModel<EfpmGroupInfo> {

    private static final long serialVersionUID = -1705965116279275513L;

    /**
     * Scratch buffer reused for every owner cell. toString returns a new String, so clearing the
     * buffer does not change values already returned.
     */
    private final StringBuffer buf = new StringBuffer();

    public LockTableModel(final JTable table) {
        super( getConfigurators(), table );
    }

    /**
     * The array order fixes the column indices that getValueAt switches on and that the
     * controller's width arrays follow.
     */
    private static TableColumnConfigurator<?>[] getConfigurators(){
        return new TableColumnConfigurator[] {
                new DefaultTableColumnConfigurator( "Arcid", String.class, null, true ) ,
                new DefaultTableColumnConfigurator( "Adep", String.class, null, true ),
                new DefaultTableColumnConfigurator( "Ades", String.class, null, true ),
                new DefaultTableColumnConfigurator( "Group Id", String.class, null, true ),
                new DefaultTableColumnConfigurator( "Owner", String.class, null, true ),
                new DefaultTableColumnConfigurator( "Duration", String.class, null, true )
        };
    }

    @Override
    protected <F> F getValueAt(final EfpmGroupInfo rowObject, final int column, final Class<F> columnClass) {
        switch(column){
            case 0: return (F)rowObject.getAircId();
            case 1: return (F)rowObject.getAdep();
            case 2: return (F)rowObject.getAdes();
            case 3: return (F)rowObject.getGroupId();
            case 4: {
                buf.delete(0, buf.length());
                final QueryOriginator orig = rowObject.getQueryOriginator();
                // Builds text of the form "user: u1, machine: m1, session id: 42" from the query
                // originator.
                buf.append("user: ").append(orig.getUserId())
                        .append(", machine: ").append(orig.getMachine())
                        .append(", session id: ").append(orig.getSession());
                return (F)buf.toString();
            }
            // The integer duration is returned as text, because the column is declared as
            // String.class.
            case 5: return (F)Integer.toString(rowObject.getDuration());
            default:
                // Any index outside 0 to 5 is rejected with the index as the message.
                throw new IndexOutOfBoundsException(Integer.toString(column));
        }
    }

    @Override
    protected <F> void setValueAt(final EfpmGroupInfo rowObject, final F aValue, final int column) {
    }
}
