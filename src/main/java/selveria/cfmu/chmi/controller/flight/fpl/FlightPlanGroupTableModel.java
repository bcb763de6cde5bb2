/*
 * Read-only sortable table model listing MessageSummary rows with title, flight keys, originator
 * address and filing time. getValueAt keeps the filing time as a DateTime, so DateTimeComparator
 * sorts it and the shared ddHHmm format renders it. rowAsStringArray and rowAsString build text
 * copies of a row. A negative index gives a header row, and a flag chooses between the short and a
 * full filing-time format.
 */
package selveria.cfmu.chmi.controller.flight.fpl;

import selveria.cfmu.chmi.format.DateTimeFormat;
import selveria.cfmu.chmi.util.DateTimeComparator;
import selveria.cfmu.chmi.util.StringComparator;
import selveria.cfmu.chmi.view.ChmiSortableTableModel;
import selveria.cfmu.chmi.view.FormatCellRenderer;
import selveria.cfmu.chmi.view.TableColumnConfigurator;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.flight.ifps.MessageSummary;

import javax.swing.JTable;

/**
 * <code>FlightPlanGroupTableModel</code> provides data source.
 * 
 */
public class FlightPlanGroupTableModel extends ChmiSortableTableModel<MessageSummary> {
	private static final long serialVersionUID = -2088545302118871993L;

	/**
	 * Shared by the FileTime renderer and the short form in rowAsStringArray, so the table and the
	 * copied text show the same filing time.
	 */
	private static final DateTimeFormat fileTimeFormat = new DateTimeFormat("ddHHmm");

    @SuppressWarnings("unchecked")
	public FlightPlanGroupTableModel(JTable table) {
        super(getConfigurators(), table);
    }

    @SuppressWarnings("unchecked")
	private static TableColumnConfigurator<?>[] getConfigurators() {
        return new TableColumnConfigurator<?>[] {
                new TableColumnConfigurator<String>("Title", String.class, new StringComparator(), null, null, null),
                new TableColumnConfigurator<String>("Arcid", String.class, new StringComparator(), null, null, null),
                new TableColumnConfigurator<String>("Adep", String.class, new StringComparator(), null, null, null),
                new TableColumnConfigurator<String>("Ades", String.class, new StringComparator(), null, null, null),
                new TableColumnConfigurator<String>("Eobt", String.class, new StringComparator(), null, null, null),
                new TableColumnConfigurator<String>("Originator", String.class, new StringComparator(), null, null, null),
                new TableColumnConfigurator<DateTime>("FileTime", DateTime.class, new DateTimeComparator(), new FormatCellRenderer(fileTimeFormat), null, null)        
        };
    }

	@Override
	protected <F> F getValueAt(MessageSummary rowObject, int column, Class<F> columnClass) {
		switch (column) {
		case 0:
			return (F)rowObject.getTitle();
		case 1:
			return (F)rowObject.getKeys().getAircId();
		case 2:
			return (F)rowObject.getKeys().getAdep();
		case 3:
			return (F)rowObject.getKeys().getAdes();
		case 4:
			return (F)rowObject.getKeys().getEobt();
		case 5:
			// A missing originator or originator address gives an empty cell instead of null.
			return (F)(((rowObject.getOriginator() != null) &&
				(rowObject.getOriginator().getOriginatorAddress() != null))
				?	rowObject.getOriginator().getOriginatorAddress() :
					"");
		case 6:
			return (F)rowObject.getFileTime();
		default:
			throw new IndexOutOfBoundsException(Integer.toString(column));
		}
	}

	@Override
	protected <F> void setValueAt(MessageSummary rowObject, F aValue, int column) {
		//nothing to do, its read-only
	}				
	
    

	/**
	 * Joins the fields from rowAsStringArray with tabs and adds no trailing tab; for example "T"
	 * and "A" become "T\tA". A negative row yields the tab-separated column names.
	 */
	public String rowAsString(final int row, final boolean longFilingTime) {
		final StringBuffer buf = new StringBuffer();
		
		final String fields[] = rowAsStringArray(row, longFilingTime);
		for (int i = 0; i < fields.length; i++) {
			buf.append(fields[i]);
			if (i < fields.length -1) {
				buf.append("\t");
			}
		}		
		return buf.toString();
	}
	
	
	/**
	 * Returns the specified row as a string array
	 * 
	 * @param row
	 *            the row index
	 * @return the string array
	 */	
	public String[] rowAsStringArray(final int row, final boolean longFilingTime) {
		// Seven slots, one per configured column.
		final String[] array = new String[7]; 
		
		// A negative row produces the column names, used as a header line.
		if (row < 0) {
			for (int i = 0; i < array.length; i++) {
				array[i] = getColumnName(i);
			}	
		} else {	
			// longFilingTime selects a full "yyyy/MM/dd HH:mm:ss" pattern built on each call;
			// otherwise the shared ddHHmm format is used.
			final DateTimeFormat filingFormat = (longFilingTime)
					? new DateTimeFormat("yyyy/MM/dd HH:mm:ss")
					: fileTimeFormat;										
			
			final MessageSummary rowObject = getObjectAtVisibleRow(row);
			array[0] = rowObject.getTitle();
			array[1] = rowObject.getKeys().getAircId();
			array[2] = rowObject.getKeys().getAdep();
			array[3] = rowObject.getKeys().getAdes();
			array[4] = rowObject.getKeys().getEobt();		
			array[5] = (rowObject.getOriginator() != null && rowObject.getOriginator().getOriginatorAddress() != null)
											? rowObject.getOriginator().getOriginatorAddress()
											: "";										
			array[6] = filingFormat.format(rowObject.getFileTime());																
			
			// Nulls from the summary become empty strings, so the text joined by rowAsString never
			// contains "null".
			for (int i = 0; i < array.length; i++) {
				if (array[i] == null) {
					array[i] = "";
				}
			}			
		}

		return array;
	}		
}
