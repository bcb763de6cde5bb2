/*
 * Read-only sortable table of bulk executed runs, with columns for run id, execution period start
 * and end, run type and base run id. Every cell renderer is wrapped in a ColoredCellRenderer with
 * the same supplied RowColorProvider, so all five columns are coloured by that provider.
 */
package selveria.cfmu.chmi.controller.flight.rpl;

import selveria.cfmu.chmi.format.DateTimeFormat;
import selveria.cfmu.chmi.format.DefaultEnumFormat;
import selveria.cfmu.chmi.util.DateTimeComparator;
import selveria.cfmu.chmi.util.EnumComparator;
import selveria.cfmu.chmi.util.IntegerComparator;
import selveria.cfmu.chmi.view.ChmiSortableTableModel;
import selveria.cfmu.chmi.view.FormatCellRenderer;
import selveria.cfmu.chmi.view.FormattedTextConfigurator;
import selveria.cfmu.chmi.view.TableColumnConfigurator;
import selveria.cfmu.chmi.view.flight.renderer.ColoredCellRenderer;
import selveria.cfmu.chmi.view.flight.renderer.RowColorProvider;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.flight.rpl.BulkExecutedRun;
import selveria.cfmu.cua.domain.flight.rpl.BulkRunType;

import java.text.DecimalFormat;

import javax.swing.JTable;

public class BulkExecutedRunTableModel extends ChmiSortableTableModel<BulkExecutedRun>
{

    private static final long serialVersionUID = -5207702054675246542L;

    /**
     * Pads integers with leading zeros to at least six digits: 42 shows as "000042", and 1234567
     * shows in full as "1234567".
     */
    private static final DecimalFormat intFormat = new DecimalFormat("000000");

    /**
     * Shared by the From and To columns for both formatting and rendering.
     */
    private static final DateTimeFormat dateFormat = new DateTimeFormat("yyMMdd HHmm");

    @SuppressWarnings("unchecked")
    public BulkExecutedRunTableModel(JTable aTable, RowColorProvider<BulkExecutedRun> aColorProvider){
        super(getConfigurators(aColorProvider), aTable);
    }

    @SuppressWarnings("unchecked")
    private final static TableColumnConfigurator<?>[] getConfigurators(RowColorProvider<BulkExecutedRun> aColorProvider)
    {
        return new TableColumnConfigurator[] {
                new TableColumnConfigurator("Run Id", Integer.class, new IntegerComparator(),
                        new ColoredCellRenderer<Integer>(aColorProvider, new FormatCellRenderer(intFormat)), null, null),
                new FormattedTextConfigurator("From", DateTime.class, new DateTimeComparator(),
                        dateFormat, new ColoredCellRenderer(aColorProvider,new FormatCellRenderer(
                                dateFormat)), null, null),
                new FormattedTextConfigurator("To", DateTime.class, new DateTimeComparator(),
                                dateFormat, new ColoredCellRenderer(aColorProvider,new FormatCellRenderer(
                                        dateFormat)), null, null),
                new TableColumnConfigurator("Type", BulkRunType.class, new EnumComparator(),
                                        new ColoredCellRenderer<BulkRunType>(aColorProvider,new FormatCellRenderer(DefaultEnumFormat.getInstance()))
                                        , null, null),
                new TableColumnConfigurator("Base Run", Integer.class, new IntegerComparator(),
                        new ColoredCellRenderer<Integer>(aColorProvider,new FormatCellRenderer(intFormat)), null, null)};
    }

   

    @Override
    protected <F> F getValueAt(BulkExecutedRun aRowObject, int aColumn, Class<F> aColumnClass)
    {
        // Indices follow the configurator order. The two run ids are boxed as Integer to match the
        // declared Integer.class and the IntegerComparator, and From and To are the start and end
        // of the execution period.
        switch (aColumn)
        {
            case 0  :
                return (F) new Integer(aRowObject.getRunId());
            case 1:
                return  (F) aRowObject.getExecutionPeriod().getStart();
            case 2:
                return (F) aRowObject.getExecutionPeriod().getEnd();
            case 3 :
                return (F) aRowObject.getBulkRunType();
            case 4 :
                return (F) new Integer(aRowObject.getBaseRunId()); 
        }
        // Reached only for an index outside 0 to 4, since each case returns.
        throw new IndexOutOfBoundsException(Integer.toString(aColumn));  
    }

    /**
     * Cell edits are ignored, so the table cannot change run data.
     */
    @Override
    protected <F> void setValueAt(BulkExecutedRun aRowObject, F aValue, int aColumn)
    {
        //Model is unmodifiable
    }

}
