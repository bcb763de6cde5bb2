/*
 * Lays out a result table above a query area inside a vertical split pane. The query area holds an
 * empty criteria panel, Aoro and Aoa fields, a max-hits combo box, and Query and Reset buttons.
 * Every widget is exposed through a getter, and the panel attaches no listeners and loads no data.
 * Other code fills the combo box, puts criteria widgets into the criteria panel and reacts to the
 * buttons.
 */
package selveria.cfmu.chmi.view.flight.rpl;

import selveria.cfmu.chmi.view.StdTextField;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;

public class RplStatisticsPanel extends JPanel {

  private static final long serialVersionUID = -3114957471119021513L;
	private final JTable table = new JTable();
	private final JPanel criteriaPanel;

	private final StdTextField aoroField;

	private final StdTextField aoaField;

	private final JComboBox<Integer> maxHitCbox;

	private final JButton resetButton;

	public JPanel getCriteriaPanel() {
		return criteriaPanel;
	}

	public JComboBox<Integer> getMaxHitCbox() {
		return maxHitCbox;
	}

	public JButton getResetButton() {
		return resetButton;
	}

	public JTable getTable() {
		return table;
	}

	public JButton getQueryButton() {
		return queryButton;
	}

	private final JButton queryButton;

	@SuppressWarnings("unchecked")
	public RplStatisticsPanel() {
		super(new BorderLayout());

		// With no horizontal scroll bar, the table must fit the viewport width and scrolls only
		// vertically.
		final JScrollPane tablePane = new JScrollPane(table,
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		tablePane.setMinimumSize(new Dimension(100, 200));

		// Starts empty apart from its etched border and sits in the center of the query area. It
		// is exposed by getCriteriaPanel so other code can insert criteria widgets.
		criteriaPanel = new JPanel(new BorderLayout());
		criteriaPanel.setBorder(BorderFactory.createEtchedBorder());

		aoroField = new StdTextField(7, 10, 7, true);
		aoroField.setAutoJumpToNextFocusable(true);

		aoaField = new StdTextField(3, 10, 3, true);
		aoaField.setAutoJumpToNextFocusable(true);

		// Starts with no entries; the hit limits must be supplied by the caller.
		maxHitCbox = new JComboBox<Integer>();

		queryButton = new JButton("Query");
		resetButton = new JButton("Reset");

		final JPanel upperRowPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		upperRowPanel.add(new JLabel("Aoro     "));
		upperRowPanel.add(aoroField);
		upperRowPanel.add(new JLabel("Aoa      "));
		upperRowPanel.add(aoaField);

		final JPanel lowerRowPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		lowerRowPanel.add(new JLabel("Max Hits"));
		lowerRowPanel.add(maxHitCbox);
		lowerRowPanel.add(new JLabel("  "));
		lowerRowPanel.add(queryButton);
		lowerRowPanel.add(resetButton);

		// Two equal-height rows: the Aoro and Aoa fields on top, max hits and the buttons below.
		final JPanel rowPanel = new JPanel(new GridLayout(2, 1));
		rowPanel.add(upperRowPanel);
		rowPanel.add(lowerRowPanel);

		final JPanel queryPanel = new JPanel(new BorderLayout());
		queryPanel.add(criteriaPanel, BorderLayout.CENTER);
		queryPanel.add(rowPanel, BorderLayout.SOUTH);

		final JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		splitPane.setTopComponent(tablePane);
		splitPane.setBottomComponent(queryPanel);

		splitPane.setOneTouchExpandable(true);
		// A resize weight of 1 gives all extra height to the table, so the query area keeps its
		// preferred size. The one-touch arrows let the user collapse either side.
		splitPane.setResizeWeight(1);

		add(splitPane, BorderLayout.CENTER);

		setPreferredSize(new Dimension(750, 430));
	}

	public StdTextField getAoaField() {
		return aoaField;
	}

	public StdTextField getAoroField() {
		return aoroField;
	}

}
