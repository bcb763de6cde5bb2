/*
 * Shows FlightError objects as a single sortable column holding each error's message. The one
 * configurator defines column 0, the only index getValueAt accepts. setValueAt leaves rows
 * unchanged.
 */
package selveria.cfmu.chmi.controller.flight.fpl;

import selveria.cfmu.chmi.view.ChmiSortableTableModel;
import selveria.cfmu.chmi.view.DefaultTableColumnConfigurator;
import selveria.cfmu.chmi.view.TableColumnConfigurator;
import selveria.cfmu.cua.domain.flight.shared.FlightError;

import javax.swing.JTable;

public class RouteProposalErrorTableModel extends ChmiSortableTableModel<FlightError> {

	private static final long serialVersionUID = -8038756387830281741L;

	public RouteProposalErrorTableModel(JTable table) {
		super(getConfigurators(), table);
	}

	@SuppressWarnings("unchecked")
	private static TableColumnConfigurator<?>[] getConfigurators() {
		return new TableColumnConfigurator[] { new DefaultTableColumnConfigurator("Errors",
				String.class, null, true) };
	}

	@Override
	protected <F> F getValueAt(FlightError rowObject, int column, Class<F> columnClass) {
		switch (column) {
		case 0: {
			return (F) rowObject.getMessage();
		}
		default:
			// Any other column index throws, with that index as the message.
			throw new IndexOutOfBoundsException(Integer.toString(column));
		}
	}

	@Override
	protected <F> void setValueAt(FlightError rowObject, F aValue, int column) {
	}
}
