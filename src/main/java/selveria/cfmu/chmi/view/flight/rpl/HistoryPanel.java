/*
 * Shows a table above a word-wrapped text area in a vertical split pane; callers fill both through
 * the getters.
 */
package selveria.cfmu.chmi.view.flight.rpl;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;

/**
 * UI Component used to display RPL flight history.
 * 
 */
public class HistoryPanel extends JPanel {
	private static final long serialVersionUID = -194793825676664410L;

	private final JTable	table	= new JTable();
	private final JTextArea	textArea;

	/**
	 * Build a history panel.
	 */
	public HistoryPanel() {
		super(new BorderLayout());

		JScrollPane tablePane = new JScrollPane(table, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		// The preferred heights of 150 and 350 set the first divider position, giving the table
		// 150 of 500 px, or 30 %.
		tablePane.setPreferredSize(new Dimension(650, 150));

		textArea = new JTextArea();
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);

		JScrollPane textPane = new JScrollPane(textArea, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		textPane.setPreferredSize(new Dimension(650, 350));

		JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		splitPane.setOneTouchExpandable(true);
		// A resize weight of 0.3 gives the table 30 % of any height gained or lost and the text
		// area 70 %, matching the 150 to 350 split of the preferred sizes.
		splitPane.setResizeWeight(0.3);
		splitPane.setTopComponent(tablePane);
		splitPane.setBottomComponent(textPane);

		add(splitPane, BorderLayout.CENTER);
	}

	/**
	 * @return Returns the textArea.
	 */
	public JTextArea getTextArea() {
		return textArea;
	}

	/**
	 * @return Returns the table.
	 */
	public JTable getTable() {
		return table;
	}
}
