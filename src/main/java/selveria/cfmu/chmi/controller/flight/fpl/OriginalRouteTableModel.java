/*
 * Shows route information as a sortable four-column table, with one RoutesInfo per row and only
 * the first entry of its routes array feeding the Length, Duration and Route columns. The
 * configurator array built for the superclass fixes the column order, and getValueAt switches on
 * that same order. setValueAt leaves the row object unchanged.
 */
package selveria.cfmu.chmi.controller.flight.fpl;

import selveria.cfmu.chmi.util.StringComparator;
import selveria.cfmu.chmi.view.ChmiSortableTableModel;
import selveria.cfmu.chmi.view.DefaultTableColumnConfigurator;
import selveria.cfmu.chmi.view.MultilineTableCellRenderer;
import selveria.cfmu.chmi.view.TableColumnConfigurator;
import selveria.cfmu.chmi.view.flight.editor.MultilineTableCellEditor;
import selveria.cfmu.cua.domain.flight.shared.RoutesInfo;

import java.text.DecimalFormat;
import java.text.Format;

import javax.swing.JTable;
import javax.swing.JTextArea;

public class OriginalRouteTableModel extends ChmiSortableTableModel<RoutesInfo> {

	private static final long serialVersionUID = 7269647678651287718L;

	/**
	 * Pattern "#" prints the length as a whole number with no grouping, so 1234.6 is shown as
	 * 1235.
	 */
	private static final Format lengthFormat = new DecimalFormat("#");

	public OriginalRouteTableModel(JTable table, JTextArea editor) {
		super(getConfigurators(editor), table);
	}

	@SuppressWarnings("unchecked")
	private static TableColumnConfigurator<?>[] getConfigurators(JTextArea editor) {
		// Position in this array is the column index that getValueAt switches on (0 to 3). The
		// Route column gets a multiline renderer and an editor built around the given text area.
		return new TableColumnConfigurator[] {
				new DefaultTableColumnConfigurator("ArcId", String.class, null, true),
				new DefaultTableColumnConfigurator("Length", Double.class, lengthFormat, true),
				new DefaultTableColumnConfigurator("Duration", String.class, null, true),
				new TableColumnConfigurator("Route", String.class, new StringComparator(),
						new MultilineTableCellRenderer(), new MultilineTableCellEditor(editor, null), null) };
	}

	@Override
	protected <F> F getValueAt(RoutesInfo rowObject, int column, Class<F> columnClass) {
		switch (column) {
		case 0: {
			return (F) rowObject.getAircraftId();
		}
		case 1: {
			// A null length is shown as 0.0 rather than left empty, so the Double column always
			// has a value. Each row's routes array must have at least one element, or this line
			// and the next two cases throw.
			return (F) new Double(rowObject.getRoutes()[0].isLengthNull() ? 0.0 : rowObject
					.getRoutes()[0].getLength());
		}
		case 2: {
			return (F) rowObject.getRoutes()[0].getDuration();
		}
		case 3: {
			return (F) rowObject.getRoutes()[0].getRoute();
		}
		default:
			throw new IndexOutOfBoundsException(Integer.toString(column));
		}
	}

	@Override
	protected <F> void setValueAt(RoutesInfo rowObject, F aValue, int column) {
	}
}
