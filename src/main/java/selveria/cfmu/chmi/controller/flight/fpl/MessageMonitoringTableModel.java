/*
 * One-column table model over a list of MonitoringMatch objects, where each row's single cell is
 * the whole match, for the custom renderer and editor. The list is held by reference, so callers
 * see and change the same list. A null list reports zero rows and ignores writes.
 */
package selveria.cfmu.chmi.controller.flight.fpl;

import selveria.cfmu.cua.domain.flight.ifps.MonitoringMatch;

import java.util.List;

import javax.swing.table.AbstractTableModel;

public class MessageMonitoringTableModel extends AbstractTableModel{

	private static final long serialVersionUID = 2598560337314562266L;

	/**
	 * The public field and getMessages expose the same list instance that the table shows.
	 */
	public List<MonitoringMatch> messages;


	public MessageMonitoringTableModel(List<MonitoringMatch> messages) {
		super();
		this.messages=messages;
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {

		return MonitoringMatch.class;
	}

	@Override
	public int getColumnCount() {
		return 1;
	}

	@Override
	public String getColumnName(int columnIndex) {
		// The one column has no header text.
		return null;
	}

	@Override
	public int getRowCount() {
		return (this.messages == null ? 0 : this.messages.size());
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// With a non-null list, a row index out of range throws from List.get.
		return (this.messages == null ? null : this.messages.get(rowIndex));
	}
	
	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		// Writing is skipped when no list is set.
		if (this.messages != null) {
			this.messages.set(rowIndex, (MonitoringMatch)aValue);
		}
	}
	
	@Override
	public boolean isCellEditable(int columnIndex, int rowIndex) {
		// Returns true for every cell, so the editor always applies.
		return true;
	}


	public List<MonitoringMatch> getMessages() {
		return messages;
	}

	public void setMessages(List<MonitoringMatch> messages) {
		this.messages = messages;
	}

	/**
	 * Removes the row and notifies listeners. A null list or an out-of-range row throws.
	 */
	public void removeRow(int row) {
		this.messages.remove(row);
		this.fireTableRowsDeleted(row, row);
	}



}
