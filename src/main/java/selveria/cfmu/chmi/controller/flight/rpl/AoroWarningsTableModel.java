/*
 * Read-only sortable table of Aoro warnings with three columns: Aoro id, creator and creation
 * time. selectWarningsForAoro lets the controller select every row for an id typed by the
 * operator.
 */
package selveria.cfmu.chmi.controller.flight.rpl;

import selveria.cfmu.chmi.format.DateTimeFormat;
import selveria.cfmu.chmi.util.DateTimeComparator;
import selveria.cfmu.chmi.util.StringComparator;
import selveria.cfmu.chmi.view.ChmiSortableTableModel;
import selveria.cfmu.chmi.view.FormatCellRenderer;
import selveria.cfmu.chmi.view.FormattedTextConfigurator;
import selveria.cfmu.chmi.view.TableColumnConfigurator;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.flight.rpl.AoroWarning;

import java.util.List;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class AoroWarningsTableModel extends ChmiSortableTableModel<AoroWarning>
{

    private static final long serialVersionUID = -160564331188453593L;

    /**
     * One format instance serves the "Created at" column both for text formatting and for its cell
     * renderer, so both show the same pattern.
     */
    private static final DateTimeFormat dateFormat = new DateTimeFormat("yy/MM/dd HHmm");
    
    
    @SuppressWarnings("unchecked")
    public AoroWarningsTableModel(JTable aTable)
    {
        super(getConfigurators(), aTable);
    }

    @SuppressWarnings("unchecked")
    private final static TableColumnConfigurator<?>[] getConfigurators()
    {
        return new TableColumnConfigurator[] {
                new TableColumnConfigurator("Aoro", String.class, new StringComparator(),
                        new DefaultTableCellRenderer(), null, null),
                new TableColumnConfigurator("Created by", String.class, new StringComparator(),
                        new DefaultTableCellRenderer(), null, null),
                new FormattedTextConfigurator("Created at", DateTime.class, new DateTimeComparator(),
                        dateFormat, new FormatCellRenderer(
                                dateFormat), null, null)

        };
    }

    @Override
    protected <F> F getValueAt(AoroWarning aRowObject, int aColumn, Class<F> aColumnClass)
    {
        // Column indices must match the order of the configurator array: 0 is the id, 1 the
        // operator name and 2 the creation time. Any other index throws.
        switch (aColumn)
        {
            case 0:
                return (F) aRowObject.getAoroId();
            case 1:
                return (F) aRowObject.getOperatorName();
            case 2:
                return (F) aRowObject.getCreationDateTime();
            default :
                throw new IndexOutOfBoundsException(Integer.toString(aColumn));
        }
    }

    /**
     * Cell edits are silently ignored because warnings change only through server tasks.
     */
    @Override
    protected <F> void setValueAt(AoroWarning aRowObject, F aValue, int aColumn)
    {
        //Unmodifiable
    }
    
    public void selectWarningsForAoro(String aoroId){
        // Clears first, so an empty id leaves nothing selected.
        getTable().clearSelection();
        if(aoroId.length()>0){
            List<AoroWarning> content = getVisibleContent();
            for(int i=0;i<content.size();i++)
            {
                // Matching uses exact, case-sensitive equality. Each match adds its own one-row
                // interval, so all rows sharing the id end up selected, by their position in the
                // visible content.
                if(content.get(i).getAoroId().equals(aoroId)){
                    getTable().getSelectionModel().addSelectionInterval(i,i);
                }
            }
        }
    }

}
