/*
 * Lays out a Swing form for querying activity logs. At the top are the criteria: a
 * by-operator/by-type radio pair, a "since" date field, lists of operators and log types, and a
 * Query button. Below them sit a results table and a read-only text area. The constructor builds
 * every component first and only then calls the create*Panel helpers, which place those fields
 * into nested layouts. The panel holds no models or listeners; callers fill the lists and table
 * and react to the button through the getters.
 */
package selveria.cfmu.chmi.view.flight;

import selveria.cfmu.chmi.format.DateTimeFormatter;
import selveria.cfmu.chmi.view.ChmiFormattedTextField;
import selveria.cfmu.cua.domain.flight.shared.ActivityLogClassification;
import selveria.cfmu.cua.domain.flight.shared.Operator;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.text.ParseException;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.TitledBorder;

public class ActivityLogPanel extends JPanel
{
	private static final long serialVersionUID = -2189655228255131123L;
	private final JRadioButton byOperatorButton;
	private final JRadioButton byTypeButton;
	private final ChmiFormattedTextField dateField;
	private final JList<Operator> operatorList;
	private final JList<ActivityLogClassification> typeList;
	private final JTable table;
	private final JButton queryButton;
	private final JTextArea textArea;

	/**
	 * Constructor.
	 */
	public ActivityLogPanel()
	{
		super(new BorderLayout());
		
		byOperatorButton = new JRadioButton("By Operator");
		byOperatorButton.setName("rdbByOperator");
		byTypeButton = new JRadioButton("By Type");
		byTypeButton.setName("rdbByType");
		
		// The ButtonGroup makes the two radio buttons mutually exclusive. Neither starts selected,
		// because no button is set selected here.
		ButtonGroup bg = new ButtonGroup();
		bg.add(byTypeButton);
		bg.add(byOperatorButton);
		
		// The formatter constructor declares ParseException, which is rethrown unchecked. Either
		// the final dateField is assigned or construction fails.
		try
		{
			// The pattern matches the DD/MM/YY HH:MM hint label that createCriteriaPanel places
			// above the field.
			dateField = new ChmiFormattedTextField(new DateTimeFormatter("dd/MM/yy HH:mm"));
			dateField.setName("txtDate");
		}
		catch(ParseException e)
		{
			throw new RuntimeException(e);
		}
		
		operatorList = new JList<>();
		operatorList.setName("lstOperator");
		typeList = new JList<>();
		typeList.setName("lstType");
		table = new JTable();
		table.setName("tblLogs");
		
		queryButton = new JButton("Query");
		queryButton.setName("btnQuery");
		
		textArea = new JTextArea();
		textArea.setEditable(false);
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		
		// The helpers read the fields assigned above, so they must run last. Called earlier, they
		// would try to add null components.
		add(createQueryPanel(), BorderLayout.NORTH);
		add(createTablePanel(), BorderLayout.CENTER);
		add(createTextPanel(), BorderLayout.SOUTH);
	}
	
	/**
	 * Creates query panel.
	 * @return (JPanel) query panel.
	 */
	private JPanel createQueryPanel()
	{
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(createCriteriaPanel(), BorderLayout.CENTER);
		
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 5));
		buttonPanel.add(queryButton);
		panel.add(buttonPanel, BorderLayout.SOUTH);
		
		return panel;
	}
	
	/**
	 * Creates criteria panel.
	 * @return (JPanel) criteria panel.
	 */
	private JPanel createCriteriaPanel()
	{
		JPanel typeDatePanel = new JPanel(new GridBagLayout());
		// gridx 0 with gridy RELATIVE places each component under the last one in its column.
		// Traced: byOperatorButton lands at column 0, row 0. byTypeButton, with gridx 1, finds
		// column 1 empty and also lands in row 0. From then on, gridwidth 2 stacks each item on a
		// new row that spans both columns.
		GridBagConstraints gc = new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 0, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2, 5, 2, 5), 0, 0);
		
		typeDatePanel.add(byOperatorButton, gc);
		gc.gridx = 1;
		typeDatePanel.add(byTypeButton, gc);
		gc.gridx = 0;
		gc.gridwidth = 2;
		typeDatePanel.add(new JLabel("Since:"), gc);
		typeDatePanel.add(new JLabel("DD/MM/YY HH:MM"), gc);
		// Only the date field gets horizontal weight and fill, so only it stretches to the panel
		// width. weightx is reset right after so the filler does not stretch.
		gc.weightx = 1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		typeDatePanel.add(dateField, gc);
		gc.weightx = 0;
		// The empty filler takes all the vertical weight, which pushes the rows above it to the
		// top.
		gc.weighty = 1;
		gc.fill = GridBagConstraints.VERTICAL;
		typeDatePanel.add(new JPanel(), gc);	//filler
		
		JPanel operatorPanel = new JPanel(new BorderLayout());
		operatorPanel.setBorder(new TitledBorder("Operator Names"));
		JScrollPane operatorPane = new JScrollPane(operatorList, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		operatorPanel.add(operatorPane, BorderLayout.CENTER);
		// A zero preferred width leaves the horizontal size to the enclosing layouts; only the
		// 150-pixel height is requested.
		operatorPanel.setPreferredSize(new Dimension(0, 150));
		
		JPanel typePanel = new JPanel(new BorderLayout());
		typePanel.setBorder(new TitledBorder("Log Types"));
		JScrollPane typePane = new JScrollPane(typeList, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		typePanel.add(typePane, BorderLayout.CENTER);
		typePanel.setPreferredSize(new Dimension(0, 150));
		
		// GridLayout(1, 2) gives the operator and type boxes equal halves of a single row.
		JPanel listPanel = new JPanel(new GridLayout(1, 2));
		listPanel.add(operatorPanel);
		listPanel.add(typePanel);
		
		JPanel panel = new JPanel(new GridBagLayout());
		// Here gridx is RELATIVE and gridy is 0, so the radio/date column and the list boxes sit
		// side by side. Only the list panel takes extra width.
		gc = new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 0, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2, 5, 2, 5), 0, 0);
		panel.add(typeDatePanel, gc);
		gc.weightx = 1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(listPanel, gc);
		
		return panel;
	}
	
	/**
	 * Creates a table panel.
	 * @return (JPanel) table panel.
	 */
	private JPanel createTablePanel()
	{
		JPanel panel = new JPanel(new BorderLayout());
		// With no horizontal scroll bar, the table keeps its default auto-resize, so its columns
		// are fitted to the viewport width.
		JScrollPane pane = new JScrollPane(table, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		panel.add(pane, BorderLayout.CENTER);
		panel.setPreferredSize(new Dimension(0, 150));
		
		return panel;
	}
	
	/**
	 * Creates a text panel.
	 * @return (JPanel) text panel.
	 */
	private JPanel createTextPanel()
	{
		JPanel panel = new JPanel(new BorderLayout());
		JScrollPane pane = new JScrollPane(textArea, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		panel.add(pane, BorderLayout.CENTER);
		// BorderLayout keeps the SOUTH text area at its 200-pixel preferred height. The CENTER
		// table panel, preferring 150, takes whatever height remains.
		panel.setPreferredSize(new Dimension(0, 200));
		
		return panel;
	}
	
	/**
	 * Returns "by operator" radio button.
	 * @return (JRadioButton).
	 */
	public JRadioButton getByOperatorButton()
	{
		return byOperatorButton;
	}

	/**
	 * Returns "by type" radio button.
	 * @return (JRadioButton).
	 */
	public JRadioButton getByTypeButton()
	{
		return byTypeButton;
	}

	/**
	 * Returns date field.
	 * @return (ChmiFormattedTextField).
	 */
	public ChmiFormattedTextField getDateField()
	{
		return dateField;
	}

	/**
	 * Returns operator list.
	 * @return (JList).
	 */
	public JList<Operator> getOperatorList()
	{
		return operatorList;
	}

	/**
	 * Returns query button.
	 * @return (JButton).
	 */
	public JButton getQueryButton()
	{
		return queryButton;
	}

	/**
	 * Returns query table.
	 * @return (JTable).
	 */
	public JTable getTable()
	{
		return table;
	}

	/**
	 * Returns text area.
	 * @return (JTextArea).
	 */
	public JTextArea getTextArea()
	{
		return textArea;
	}

	/**
	 * Returns type list.
	 * @return (JList).
	 */
	public JList<ActivityLogClassification> getTypeList()
	{
		return typeList;
	}

	

	
	
}
