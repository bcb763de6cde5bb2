/*
 * Builds a Swing panel split vertically between a table that allows multiple selection and a
 * read-only, word-wrapping text area, each in its own scroll pane. No models or listeners are
 * attached. Callers fill the table and show a chosen row's details in the text area through the
 * two getters.
 */
package selveria.cfmu.chmi.view.flight;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;

/**
 * A panel to display alerts.
 */
public class AlertMessagePanel extends JPanel
{
	private static final long serialVersionUID = 6566923193017317468L;
	private final JTable table;
	private final JTextArea textArea;
	
	/**
	 * Constructor.
	 */
	public AlertMessagePanel()
	{
		super(new BorderLayout());
		
		JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		// A resize weight of 0.5 shares any gained or lost height equally between the table and
		// the text area.
		splitPane.setResizeWeight(0.5);
		splitPane.setOneTouchExpandable(true);
		splitPane.setDividerSize(10);
		
		table = new JTable();
		table.setName("tblAlerts");
		table.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setViewportView(table);
		splitPane.setTopComponent(scrollPane);
		
		textArea = new JTextArea();
		textArea.setName("txtAlerts");
		// Six rows by sixty columns sets the text area's preferred size, which the split pane uses
		// for its first divider position. Word wrap keeps long lines inside the visible width.
		textArea.setRows(6);
		textArea.setColumns(60);
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		textArea.setEditable(false);
		JScrollPane textScrollPane = new JScrollPane();
		textScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		textScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		textScrollPane.setViewportView(textArea);
		splitPane.setBottomComponent(textScrollPane);
		
		add(splitPane, BorderLayout.CENTER);
		setPreferredSize(new Dimension(450, 320));
	}
	
	/**
	 * Returns the table to display alerts.
	 * @return (JTable).
	 */
	public JTable getTable()
	{
		return table;
	}

	/**
	 * Returns text areas used to display advanced information about an alert.
	 * @return (JTextArea).
	 */
	public JTextArea getTextArea()
	{
		return textArea;
	}

	

	
}
