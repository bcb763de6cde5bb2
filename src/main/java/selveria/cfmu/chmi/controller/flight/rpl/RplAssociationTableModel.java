/*
 * A read-only sortable table model over AssociateResult rows; the association controller uses it
 * for both of its tables. getConfigurators builds eleven columns, each drawn through a
 * ColoredCellRenderer that asks the supplied colour provider for the row's foreground. Only the
 * Status column carries the supplied filter. getValueAt reads each cell from the row's RFPD and
 * its key, except the last column, which depends on whether the model holds the current
 * submission.
 */
package selveria.cfmu.chmi.controller.flight.rpl;

import selveria.cfmu.chmi.format.DefaultEnumFormat;
import selveria.cfmu.chmi.model.flight.DaysOfTheWeekFormat;
import selveria.cfmu.chmi.util.EnumComparator;
import selveria.cfmu.chmi.util.FormattedTextComparator;
import selveria.cfmu.chmi.util.StringComparator;
import selveria.cfmu.chmi.view.ChmiSortableTableModel;
import selveria.cfmu.chmi.view.FormatCellRenderer;
import selveria.cfmu.chmi.view.FormattedTextConfigurator;
import selveria.cfmu.chmi.view.TableColumnConfigurator;
import selveria.cfmu.chmi.view.TableFilter;
import selveria.cfmu.chmi.view.flight.renderer.ColoredCellRenderer;
import selveria.cfmu.chmi.view.flight.renderer.RowColorProvider;
import selveria.cfmu.cua.domain.flight.rpl.AssociateResult;
import selveria.cfmu.cua.domain.flight.rpl.DaysOfTheWeek;
import selveria.cfmu.cua.domain.flight.rpl.RplRfpdStatus;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Table Model for the added RPL List in the RPL Assoction Dialog.
 *
 * 
 */
public class RplAssociationTableModel extends ChmiSortableTableModel<AssociateResult> {
    /**
     * The column order must match the cases of getValueAt and the controller's COLUMN_WITDHS
     * array. It is static because the result must be passed to the superclass constructor, before
     * any instance state exists.
     */
    private static TableColumnConfigurator<?>[] getConfigurators(RowColorProvider<AssociateResult> colorProvider, TableFilter<RplRfpdStatus> filter) {
        return new TableColumnConfigurator[] {
            // AircraftId
            new TableColumnConfigurator<String>("Arcid",String.class,new StringComparator(),new ColoredCellRenderer<AssociateResult>(colorProvider,new DefaultTableCellRenderer()),null,null),

            // Adep
            new TableColumnConfigurator<String>("Adep",String.class,new StringComparator(),new ColoredCellRenderer<AssociateResult>(colorProvider,new DefaultTableCellRenderer()),null,null),
            
            // Ades
            new TableColumnConfigurator<String>("Ades",String.class,new StringComparator(),new ColoredCellRenderer<AssociateResult>(colorProvider,new DefaultTableCellRenderer()),null,null),
            
            // Effect Originator Bloc Time
            new TableColumnConfigurator<String>("Eobt", String.class, new StringComparator(), new ColoredCellRenderer<AssociateResult>(colorProvider,new DefaultTableCellRenderer()), null,null),
            
            // Date From
            new TableColumnConfigurator<String>("From",String.class,new StringComparator(),new ColoredCellRenderer<AssociateResult>(colorProvider,new DefaultTableCellRenderer()),null,null),
            
            // Date Until
            new TableColumnConfigurator<String>("Until",String.class,new StringComparator(),new ColoredCellRenderer<AssociateResult>(colorProvider,new DefaultTableCellRenderer()),null,null),
            
            // Days of Week
            new FormattedTextConfigurator<DaysOfTheWeek>("Days",DaysOfTheWeek.class,new FormattedTextComparator(dowFormat),dowFormat,new ColoredCellRenderer<AssociateResult>(colorProvider,new FormatCellRenderer(dowFormat)),null,null),

            // Aircraft Operator 
            new TableColumnConfigurator<String>("Ao",String.class,new StringComparator(),new ColoredCellRenderer<AssociateResult>(colorProvider,new DefaultTableCellRenderer()),null,null),
            
            // Aoro
            new TableColumnConfigurator<String>("Aoro",String.class,new StringComparator(),new ColoredCellRenderer<AssociateResult>(colorProvider,new DefaultTableCellRenderer()),null,null),
              
            // Rpl Status 
            new TableColumnConfigurator<RplRfpdStatus>("Status",RplRfpdStatus.class,new EnumComparator(),new ColoredCellRenderer<AssociateResult>(colorProvider,new FormatCellRenderer(DefaultEnumFormat.getInstance())),null,filter),
            
            // FDO Identification 
            new TableColumnConfigurator<String>("FDO Identification",String.class,new StringComparator(),new ColoredCellRenderer<AssociateResult>(colorProvider,new DefaultTableCellRenderer()),null,null)
        };
    }
    /**
     * A single shared instance used by the Days column's comparator, editor format and renderer.
     * As a static field it is initialised when the class loads, before any constructor calls
     * getConfigurators.
     */
    static private final DaysOfTheWeekFormat dowFormat = new DaysOfTheWeekFormat();

	private static final long serialVersionUID = 2188907290357790784L;

    
    /**
     * True if the rows belong to the current submission.
     */
    private final boolean currentSubmission;

    public RplAssociationTableModel(JTable table, boolean currentSubmission, RowColorProvider<AssociateResult> colorProvider, TableFilter<RplRfpdStatus> filter) {
        // The colour provider and the filter are used only to build the column configurators; only
        // currentSubmission is kept.
        super(getConfigurators(colorProvider,filter),table);

        this.currentSubmission = currentSubmission;
    }

    /**
     * @see selveria.cfmu.chmi.view.ChmiSortableTableModel#getValueAt(java.lang.Object, int, java.lang.Class)
     */
    @SuppressWarnings("unchecked")
	protected <F> F getValueAt(AssociateResult rowObject, int column, Class<F> columnClass) {
        switch (column) {
            // Columns 0 to 6 come from the RFPD key. The casts are unchecked, so each value's type
            // must match the class declared by its configurator.
            case 0: return (F)rowObject.getRfpd().getKey().getAircraftId();
            case 1: return (F)rowObject.getRfpd().getKey().getAdep();
            case 2: return (F)rowObject.getRfpd().getKey().getAdes();
            case 3: return (F)rowObject.getRfpd().getKey().getEobt();
            case 4: return (F)rowObject.getRfpd().getKey().getFrom();
            case 5: return (F)rowObject.getRfpd().getKey().getUntil();
            case 6: return (F)rowObject.getRfpd().getKey().getDow();
            // Columns 7 to 9 come from the RFPD itself; column 9 is the status that the Status
            // column's filter inspects.
            case 7: return (F)rowObject.getRfpd().getAircraftOperator();
            case 8: return (F)rowObject.getRfpd().getAoro();
            case 9: return (F)rowObject.getRfpd().getStatus();
            // The corresponding table shows the fixed label "Current Submission"; other models
            // show the row's submission info.
            case 10: return currentSubmission ? (F)"Current Submission" : (F)rowObject.getSubmissionInfo();
            
            // Any column beyond 10 throws, with the index as the message.
            default : throw new IndexOutOfBoundsException(Integer.toString(column));
        }
    }

    /**
     * @see selveria.cfmu.chmi.view.ChmiSortableTableModel#setValueAt(java.lang.Object, java.lang.Object, int)
     */
    protected <F> void setValueAt(AssociateResult rowObject, F value, int column) {
        // This model is not editable
    }
}
