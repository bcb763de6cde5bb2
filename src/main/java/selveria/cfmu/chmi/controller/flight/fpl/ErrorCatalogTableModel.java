/*
 * Read-only sortable table model that turns each ErrorDescription into nine display columns for
 * the error catalogue. The configurator array fixes each column's title, class, comparator and
 * renderer, and getValueAt must return a value of that class at the same index. IGNORABLE_COLUMN
 * ties the two together for the "Ignorable" column. Fields with many values (groups, match
 * strings, exemptions) are flattened to comma-separated text. rowAsStringArray swaps the rendered
 * ignorable status back to a plain boolean string for text output.
 */
package selveria.cfmu.chmi.controller.flight.fpl;

import selveria.cfmu.chmi.format.DefaultEnumFormat;
import selveria.cfmu.chmi.util.EnumComparator;
import selveria.cfmu.chmi.util.IntegerComparator;
import selveria.cfmu.chmi.util.StringComparator;
import selveria.cfmu.chmi.view.ChmiSortableTableModel;
import selveria.cfmu.chmi.view.DefaultTableColumnConfigurator;
import selveria.cfmu.chmi.view.TableColumnConfigurator;
import selveria.cfmu.chmi.view.flight.renderer.AcknowledgeStatus;
import selveria.cfmu.chmi.view.flight.renderer.AcknowledgeStatusRenderer;
import selveria.cfmu.chmi.view.flight.renderer.ToolTipRenderer;
import selveria.cfmu.cua.domain.flight.ifps.ErrorClass;
import selveria.cfmu.cua.domain.flight.ifps.ErrorDescription;
import selveria.cfmu.cua.domain.flight.ifps.MatchKind;

import javax.swing.JTable;

/**
 * <code>ErrorCatalogTableModel</code> provides a table model for the list of
 * ErrorDescriptions
 * 
 */
public class ErrorCatalogTableModel extends ChmiSortableTableModel<ErrorDescription> {
	private static final long serialVersionUID = 1551641382932540710L;

	/**
	 * Reused by intArrayToString on every call and cleared first, so its content only means
	 * something until the next call.
	 */
	private final StringBuffer buffer = new StringBuffer();
	
	/**
	 * Index of the "Ignorable" configurator, the sixth entry. Moving that entry needs this value
	 * changed too, or rowAsStringArray would overwrite another column with the boolean text.
	 */
	private final int IGNORABLE_COLUMN = 5;
	private final String EMPTY_COMMENT = "";
    
	@SuppressWarnings("unchecked")
	public ErrorCatalogTableModel(final JTable table) {
    	super(getConfigurators(), table);
    }

	@SuppressWarnings("unchecked")
	private static TableColumnConfigurator<?>[] getConfigurators() {
		// The order here defines the indexes used by getValueAt: 0 id, 1 groups, 2 criteria, 3
		// comment, 4 text, 5 ignorable, 6 class, 7 exemptions, 8 name.
		return new TableColumnConfigurator<?>[] {
                new TableColumnConfigurator<Integer>("Error Id", Integer.class, new IntegerComparator(), null, null, null),
                new TableColumnConfigurator<String>("Group", String.class, new StringComparator(), new ToolTipRenderer(), null, null),
                new TableColumnConfigurator<String>("Anomalies Criteria", String.class, new StringComparator(), new ToolTipRenderer(), null, null),
                new TableColumnConfigurator<String>("Anomalies Comment", String.class, new StringComparator(), new ToolTipRenderer(), null, null),
                new TableColumnConfigurator<String>("Text", String.class, new StringComparator(), new ToolTipRenderer(), null, null),
                new TableColumnConfigurator<AcknowledgeStatus>("Ignorable", AcknowledgeStatus.class, new EnumComparator(), new AcknowledgeStatusRenderer(true), null, null),
        		new DefaultTableColumnConfigurator<ErrorClass>("Class", ErrorClass.class, DefaultEnumFormat.getInstance(), true),
                new TableColumnConfigurator<String>("Systematic Exemptions", String.class, new StringComparator(), new ToolTipRenderer(), null, null),     
        		new DefaultTableColumnConfigurator<String>("Name", String.class, null, true)};
	}
    

	@Override
	protected <F> F getValueAt(final ErrorDescription rowObject, final int column, final Class<F> columnClass) {
		switch (column) {
		case 0:
			// Boxed to match the Integer column class and the IntegerComparator configured for it.
			return (F) new Integer(rowObject.getUniqueId());
		case 1:
			return (F) intArrayToString(rowObject.getGroups());
		case 2:{
			// A missing criteria shows an empty cell. ALWAYS shows "ALL", STRINGS joins the match
			// strings (for example {"A","B"} becomes "A,B"), and NO_MATCH shows an empty cell.
			if (rowObject.getCriteria() == null) {
				return (F) new String("");
			} else if (rowObject.getCriteria().getKind() == MatchKind.ALWAYS) {
				return (F) new String("ALL");
			} else if (rowObject.getCriteria().getKind() == MatchKind.STRINGS) {				
				final String[] criteria = rowObject.getCriteria().getMatches();
				String displayCriteria = "";
				final StringBuffer buffer = new StringBuffer();
				for (int i = 0; i < criteria.length; i++) {
					buffer.append(criteria[i]);
					if (i != criteria.length -1) {
						buffer.append(",");
					}
				}
				displayCriteria = buffer.toString();
				
				return (F) displayCriteria;
				
			} else if (rowObject.getCriteria().getKind() == MatchKind.NO_MATCH) {
				return (F) new String("");
			}
		}
		case 3:{
			if (rowObject.getCriteria() != null) {
				return (F) rowObject.getCriteria().getComment();
			} else {
				return (F) EMPTY_COMMENT;
			}
		}
		case 4:
			return (F)rowObject.getDescription();
		case IGNORABLE_COLUMN:
			// The boolean is mapped to an AcknowledgeStatus so that the AcknowledgeStatusRenderer
			// and EnumComparator configured for this column can draw and sort it.
			return (rowObject.getIgnorable()) ? (F)AcknowledgeStatus.ACKNOWLEDGED : (F)AcknowledgeStatus.NOT_ACKNOWLEDGED;
		case 6:{
			return (F)rowObject.getErrClass();
		}			
		case 7:{			
			final String[] exceptions = rowObject.getExemptionCriteria();
			String displayExceptions = "";
			final StringBuffer buffer = new StringBuffer();
			// A null exemption array gives an empty string rather than an exception.
			if (exceptions != null) {
				for (int i = 0; i < exceptions.length; i++) {
					buffer.append(exceptions[i]);
					if (i != exceptions.length -1) {
						buffer.append(",");
					}
				}			
			}
			displayExceptions = buffer.toString();
						
			return (F) displayExceptions;	
		}			
		case 8:{
			return (F) rowObject.getName();
		}			
		default:
			// Any index past the nine configured columns is rejected, with the index as the
			// message.
			throw new IndexOutOfBoundsException(Integer.toString(column)); 
		}
	}
	
	
	/**
	 * Joins the ints with commas, so {3, 7} gives "3,7"; a null or empty array gives "".
	 */
	private String intArrayToString(final int[] array) {
		buffer.delete(0, buffer.length());
		if (array != null) {
			for(int i = 0; i < array.length; i++) {
				buffer.append(Integer.toString(array[i]));
				if (i < array.length -1){
					buffer.append(",");
				}
			}	
		}
		return buffer.toString();
	}
	
	@Override
	protected <F> void setValueAt(ErrorDescription rowObject, F aValue, int column) {
		//nothing to do, its read-only
	}				
	
    
	/**
	 * Returns the specified row as a string array
	 * 
	 * @param row
	 *            the row index
	 * @return the string array
	 */
	@Override
	public String[] rowAsStringArray(final int row) {
		// The superclass fills the array, and for a negative row it is passed back unchanged. For
		// a real row, the ignorable cell is replaced by "true" or "false" taken from the
		// ErrorDescription on that visible row, instead of the status shown in the table.
		final String[] array = super.rowAsStringArray(row);
		if (row >= 0) {
			final ErrorDescription ed = getObjectAtVisibleRow(row);
			array[IGNORABLE_COLUMN] = Boolean.toString(ed.getIgnorable());
		}
		return array;
	}			

}
