/*
 * Read-only sortable table of bulk RO entries, showing the RO name, its preferred bulk output
 * format and its number of RPLs. Each column pairs a comparator matching its declared class with a
 * renderer.
 */
package selveria.cfmu.chmi.controller.flight.rpl;

import selveria.cfmu.chmi.format.DefaultEnumFormat;
import selveria.cfmu.chmi.util.EnumComparator;
import selveria.cfmu.chmi.util.IntegerComparator;
import selveria.cfmu.chmi.util.StringComparator;
import selveria.cfmu.chmi.view.ChmiSortableTableModel;
import selveria.cfmu.chmi.view.FormatCellRenderer;
import selveria.cfmu.chmi.view.TableColumnConfigurator;
import selveria.cfmu.cua.domain.flight.rpl.BulkOutputFormat;
import selveria.cfmu.cua.domain.flight.rpl.BulkRO;

import java.text.DecimalFormat;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class BulkRoTableModel extends ChmiSortableTableModel<BulkRO>
{

    private static final long serialVersionUID = 5966111386018922844L;

    /**
     * RPL counts are zero-padded to six digits, for example 7 shows as "000007".
     */
    private static final DecimalFormat intFormat = new DecimalFormat("000000");

    @SuppressWarnings("unchecked")
    public BulkRoTableModel(JTable aTable){
        super(getConfigurators(), aTable);
    }

    @SuppressWarnings("unchecked")
    private final static TableColumnConfigurator<?>[] getConfigurators()
    {
        return new TableColumnConfigurator[] {
                new TableColumnConfigurator("RO", String.class,new StringComparator(),
                        new DefaultTableCellRenderer(), null, null),
                new TableColumnConfigurator("Preferred Format", BulkOutputFormat.class, new EnumComparator(),
                        new FormatCellRenderer(DefaultEnumFormat.getInstance()), null, null),
                new TableColumnConfigurator("Nb RPLs", Integer.class, new IntegerComparator(),
                        new FormatCellRenderer(intFormat), null, null)};
    }

    @Override
    protected <F> F getValueAt(BulkRO aRowObject, int aColumn, Class<F> aColumnClass)
    {
        // Column 0 is the RO name, 1 the output format and 2 the RPL count, boxed as Integer for
        // the IntegerComparator. Other indices fall through to the exception.
        switch (aColumn)
        {
            case 0:
                return (F) aRowObject.getROName();
            case 1:
                return (F) aRowObject.getBulkOutputFormat();
            case 2:
                return (F) new Integer(aRowObject.getNbRpls()); 
        }
        throw new IndexOutOfBoundsException(Integer.toString(aColumn)); 
      
    }

    /**
     * Edits are ignored, so the table only displays data.
     */
    @Override
    protected <F> void setValueAt(BulkRO aRowObject, F aValue, int aColumn)
    {
        //Model is unmodifiable
    }

}
