/*
 * Presents IfpuGroup objects as a sortable three-column table of designator, role description and
 * responsible IFPU. The configurator array fixes the column order that getValueAt switches on, and
 * the role value is turned into text through IfpuGroupRoleHelper. setValueAt leaves rows
 * unchanged.
 */
package selveria.cfmu.chmi.controller.flight.fpl;

import selveria.cfmu.chmi.domain.flight.ifps.IfpuGroupRoleHelper;
import selveria.cfmu.chmi.view.ChmiSortableTableModel;
import selveria.cfmu.chmi.view.DefaultTableColumnConfigurator;
import selveria.cfmu.chmi.view.TableColumnConfigurator;
import selveria.cfmu.cua.domain.flight.ifps.IfpuGroup;

import javax.swing.JTable;

public class RoleTableModel extends ChmiSortableTableModel<IfpuGroup> {

	private static final long serialVersionUID = 2233037817767997918L;

	public RoleTableModel(JTable table) {
		super(getConfigurators(), table);
	}

	@SuppressWarnings("unchecked")
	private static TableColumnConfigurator<?>[] getConfigurators() {
		return new TableColumnConfigurator[] {
				new DefaultTableColumnConfigurator("Group", String.class, null, true),
				new DefaultTableColumnConfigurator("Role", String.class, null, true),
				new DefaultTableColumnConfigurator("IFPU responsible", String.class, null, true) };
	}

	@Override
	protected <F> F getValueAt(IfpuGroup rowObject, int column, Class<F> columnClass) {
		switch (column) {
		case 0: {
			return (F) rowObject.getDesignator();
		}
		case 1: {
			// The cell holds the helper's description rather than the raw role, which matches the
			// String class declared for the Role column.
			return (F) IfpuGroupRoleHelper.getDescription(rowObject.getRole());
		}
		case 2: {
			return (F) rowObject.getResponsible();
		}
		default:
			// Any index other than 0 to 2 throws, with the bad index as the message.
			throw new IndexOutOfBoundsException(Integer.toString(column));
		}
	}

	@Override
	protected <F> void setValueAt(IfpuGroup rowObject, F aValue, int column) {
		// this is a read only table
	}
}
