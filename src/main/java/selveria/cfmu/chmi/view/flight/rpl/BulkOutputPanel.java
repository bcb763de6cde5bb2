/*
 * Builds a three-part Swing form for producing RPL output files. The top part holds the generation
 * parameters and a result table. The middle part shows an executed-runs table under two status
 * labels. The bottom part has a scheduled-runs table beside a form for adding a run. The
 * constructor creates every component first, then three private layout methods place them into
 * generationPanel, executedPanel and scheduledPanel, and two nested vertical split panes stack
 * those panels. No listeners or models are attached here; callers get the components through the
 * getters to fill the tables and handle the buttons.
 */
package selveria.cfmu.chmi.view.flight.rpl;

import selveria.cfmu.chmi.format.DateTimeFormatter;
import selveria.cfmu.chmi.view.ChmiFormattedTextField;
import selveria.cfmu.chmi.view.StdTextField;
import selveria.cfmu.cua.domain.flight.rpl.BulkOutputFormat;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.ParseException;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * Panel allowing to parameterize, activate and schedule the generation of an RPL file containing all or some flights
 * present on the database.<br/>
 * 
 */
public class BulkOutputPanel extends JPanel {
	private static final long serialVersionUID = -3765236417091224491L;

	private final JLabel							generationStatusLabel;
	private final JPanel							generationParamPanel;
	private final JPanel							generationPanel;
	/**
	 * The combo box starts empty, so the caller has to add its BulkOutputFormat items.
	 */
	private final JComboBox<BulkOutputFormat>		formatCb	= new JComboBox<BulkOutputFormat>();
	private final JCheckBox							includeUnchangedCb;
	private final JCheckBox							useDelimiterCb;
	private final StdTextField						fileNameTf;
	private final ChmiFormattedTextField			fromTf;
	private final ChmiFormattedTextField			toTf;
	private final StdTextField						seqNbTf;
	private final JButton							resetButton;
	private final JTable							generatedTable;

	private final JPanel							executedPanel;
	private final JLabel							lastRunStatusLabel;
	private final JLabel							processorStatusLabel;
	private final JTable							executedTable;

	private final JPanel							scheduledPanel;
	private final JTable							scheduledTable;
	private final JRadioButton						completeBtn;
	private final JRadioButton						incrementalBtn;
	private final StdTextField						baseRunTf;
	private final ChmiFormattedTextField			activationTf;
	private final JButton							nowButton;
	private final JButton							addButton;
	private final JButton							refreshButton;

	/**
	 * Build the form
	 */
	public BulkOutputPanel() {
		super(new BorderLayout());

		this.generationParamPanel = new JPanel(new GridBagLayout());
		this.generationPanel = new JPanel(new GridBagLayout());
		this.generationStatusLabel = new JLabel();
		this.includeUnchangedCb = new JCheckBox("include unchanged flights");
		this.useDelimiterCb = new JCheckBox("use delimiter");
		this.fileNameTf = new StdTextField(9, 1, 9, true);
		this.seqNbTf = new StdTextField(2, 0, 2, true);
		this.generatedTable = new JTable();
		this.resetButton = new JButton("Reset");

		this.executedPanel = new JPanel(new BorderLayout());
		this.lastRunStatusLabel = new JLabel();
		this.processorStatusLabel = new JLabel();
		this.executedTable = new JTable();

		this.scheduledPanel = new JPanel(new BorderLayout());
		this.scheduledTable = new JTable();
		this.completeBtn = new JRadioButton("COMPLETE");
		this.incrementalBtn = new JRadioButton("INCREMENTAL");
		this.baseRunTf = new StdTextField(8, 0);
		this.nowButton = new JButton("Now");
		this.addButton = new JButton("Add");
		this.refreshButton = new JButton("Refresh");

		// One of these constructors declares the checked ParseException. The catch always
		// rethrows, so on every path that continues the compiler sees the three final fields as
		// assigned.
		try {
			// From and To share the yyMMdd pattern that the "Period (YYMMDD)" label shows the
			// user. Activation uses day-hour:minute, so 5 June at 14:30 is entered as 05-14:30.
			this.fromTf = new ChmiFormattedTextField(new DateTimeFormatter("yyMMdd"));
			this.toTf = new ChmiFormattedTextField(new DateTimeFormatter("yyMMdd"));
			this.activationTf = new ChmiFormattedTextField(new DateTimeFormatter("dd-HH:mm"));
		} catch (ParseException exc) {
			throw new RuntimeException(exc);
		}

		// The layout methods read the component fields, so they must run after every field above
		// is created; calling them earlier would pass null components to add.
		layoutGenerationPanel();
		layoutExecutionPanel();
		layoutScheduledPanel();

		JSplitPane lowerSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		lowerSplitPane.setOneTouchExpandable(true);
		lowerSplitPane.setDividerSize(10);
		lowerSplitPane.setBottomComponent(scheduledPanel);
		lowerSplitPane.setTopComponent(executedPanel);
		// A resize weight of 1.0 gives all extra height to the top component. When the window
		// grows, the executed table grows and the scheduled panel keeps its size.
		lowerSplitPane.setResizeWeight(1.0);

		JSplitPane mainSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		mainSplitPane.setOneTouchExpandable(true);
		mainSplitPane.setDividerSize(10);
		mainSplitPane.setBottomComponent(lowerSplitPane);
		mainSplitPane.setTopComponent(generationPanel);
		// A weight of 0.0 sends all extra height to the bottom, so the generation panel keeps its
		// size and the two lower panels take the growth.
		mainSplitPane.setResizeWeight(0.0);

		add(mainSplitPane, BorderLayout.CENTER);
		setPreferredSize(new Dimension(750, 600));
	}

	/**
	 * Layout the first panel containing 'generation' parameters and resulting flight table.
	 */
	private void layoutGenerationPanel() {
		JPanel upperRowPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		upperRowPanel.add(generationStatusLabel);

		JPanel middleRowPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		middleRowPanel.add(new JLabel("Format:"));
		middleRowPanel.add(formatCb);
		middleRowPanel.add(includeUnchangedCb);
		middleRowPanel.add(useDelimiterCb);

		JPanel lowerRowPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		lowerRowPanel.add(new JLabel("File Name:"));
		lowerRowPanel.add(fileNameTf);
		lowerRowPanel.add(new JLabel("Period (YYMMDD)"));
		lowerRowPanel.add(fromTf);
		lowerRowPanel.add(toTf);
		lowerRowPanel.add(new JLabel("Seq. Nr.:"));
		lowerRowPanel.add(seqNbTf);
		lowerRowPanel.add(resetButton);

		JScrollPane tablePane = new JScrollPane(generatedTable, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

		// Column 0 with a RELATIVE gridy puts each add on the next row, so the three row panels
		// stack in call order. HORIZONTAL fill makes each row as wide as the widest one.
		GridBagConstraints gc = new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0);

		generationParamPanel.add(upperRowPanel, gc);
		generationParamPanel.add(middleRowPanel, gc);
		generationParamPanel.add(lowerRowPanel, gc);

		// The empty panel goes in column 1 and spans the three rows. It is the only component here
		// with weightx 1.0, so it takes all extra width and keeps the row panels at the left.
		gc.gridx++;
		gc.gridy = 0;
		gc.gridheight = 3;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.weightx = 1.0;
		generationParamPanel.add(new JPanel(), gc);

		// A new constraint object resets the column to 0 for generationPanel, where the parameter
		// block takes row 0 with no vertical weight.
		gc = new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0);
		generationPanel.add(generationParamPanel, gc);

		// The table pane is added on the next row with weight 1 both ways and BOTH fill, so it
		// takes all the space left in the generation panel.
		gc.fill = GridBagConstraints.BOTH;
		gc.weighty = 1;
		gc.weightx = 1;
		generationPanel.add(tablePane, gc);
		// The 250 px minimum height stops the main divider from being dragged so far up that the
		// parameter rows and the table are squeezed out.
		generationPanel.setMinimumSize(new Dimension(0, 250));

		fileNameTf.setAutoJumpToNextFocusable(true);

		fromTf.setAutoJumpToNextFocusable(true);
		toTf.setAutoJumpToNextFocusable(true);
		seqNbTf.setAutoJumpToNextFocusable(true);
	}

	/**
	 * Layout the second panel containing feature operating status and executed bulk processor table.
	 */
	private void layoutExecutionPanel() {
		// The 15 px horizontal and 10 px vertical gaps space the two status labels apart above the
		// executed table.
		JPanel labelPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 15, 10));

		labelPanel.add(lastRunStatusLabel);
		labelPanel.add(processorStatusLabel);

		JScrollPane tablePane = new JScrollPane(executedTable, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

		executedPanel.add(labelPanel, BorderLayout.NORTH);
		executedPanel.add(tablePane, BorderLayout.CENTER);
	}

	/**
	 * Layout the third panel containing scheduled bulk processors table and the panel allowing to add new scheduled
	 * processor.
	 */
	private void layoutScheduledPanel() {
		JScrollPane tablePane = new JScrollPane(scheduledTable, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

		// The button group makes COMPLETE and INCREMENTAL exclude each other. Neither is selected
		// here, so a caller reading them may find both unselected.
		ButtonGroup bg = new ButtonGroup();
		bg.add(completeBtn);
		bg.add(incrementalBtn);

		JPanel upperRowPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		upperRowPanel.add(new JLabel("Type"));
		upperRowPanel.add(completeBtn);
		upperRowPanel.add(incrementalBtn);
		upperRowPanel.add(new JLabel("==>  Base Run:"));
		upperRowPanel.add(baseRunTf);

		JPanel middleRowPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		middleRowPanel.add(new JLabel("Activation"));
		middleRowPanel.add(activationTf);
		middleRowPanel.add(new JLabel("<=="));
		middleRowPanel.add(nowButton);

		JPanel lowerRowPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		lowerRowPanel.add(addButton);
		lowerRowPanel.add(refreshButton);

		// The scheduler form uses the same column-0, next-row constraints as the generation rows,
		// stacking the type, activation and button rows from top to bottom.
		JPanel schedulerPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0);
		schedulerPanel.add(upperRowPanel, gc);
		schedulerPanel.add(middleRowPanel, gc);
		schedulerPanel.add(lowerRowPanel, gc);

		scheduledPanel.add(tablePane, BorderLayout.CENTER);
		// At EAST the form gets its preferred width, and the table in CENTER gets all remaining
		// space.
		scheduledPanel.add(schedulerPanel, BorderLayout.EAST);
	}

	/**
	 * @return Returns the activationTf.
	 */
	public ChmiFormattedTextField getActivationTf() {
		return activationTf;
	}

	/**
	 * @return Returns the addButton.
	 */
	public JButton getAddButton() {
		return addButton;
	}

	/**
	 * @return Returns the baseRunTf.
	 */
	public StdTextField getBaseRunTf() {
		return baseRunTf;
	}

	/**
	 * @return Returns the completeBtn.
	 */
	public JRadioButton getCompleteBtn() {
		return completeBtn;
	}

	/**
	 * @return Returns the executedPanel.
	 */
	public JPanel getExecutedPanel() {
		return executedPanel;
	}

	/**
	 * @return Returns the executedTable.
	 */
	public JTable getExecutedTable() {
		return executedTable;
	}

	/**
	 * @return Returns the fileNameTf.
	 */
	public JTextField getFileNameTf() {
		// The field is stored as a StdTextField but returned as a JTextField, so callers see only
		// the standard text-field API.
		return fileNameTf;
	}

	/**
	 * @return Returns the formatCb.
	 */
	public JComboBox<BulkOutputFormat> getFormatCb() {
		return formatCb;
	}

	/**
	 * @return Returns the fromTf.
	 */
	public ChmiFormattedTextField getFromTf() {
		return fromTf;
	}

	/**
	 * @return Returns the generatedTable.
	 */
	public JTable getGeneratedTable() {
		return generatedTable;
	}

	/**
	 * @return Returns the generationParamPanel.
	 */
	public JPanel getGenerationParamPanel() {
		return generationParamPanel;
	}

	/**
	 * @return Returns the generationStatusLabel.
	 */
	public JLabel getGenerationStatusLabel() {
		return generationStatusLabel;
	}

	/**
	 * @return Returns the includeUnchangedCb.
	 */
	public JCheckBox getIncludeUnchangedCb() {
		return includeUnchangedCb;
	}

	/**
	 * @return Returns the incrementalBtn.
	 */
	public JRadioButton getIncrementalBtn() {
		return incrementalBtn;
	}

	/**
	 * @return Returns the lastRunStatusLabel.
	 */
	public JLabel getLastRunStatusLabel() {
		return lastRunStatusLabel;
	}

	/**
	 * @return Returns the nowButton.
	 */
	public JButton getNowButton() {
		return nowButton;
	}

	/**
	 * @return Returns the processorStatusLabel.
	 */
	public JLabel getProcessorStatusLabel() {
		return processorStatusLabel;
	}

	/**
	 * @return Returns the refreshButton.
	 */
	public JButton getRefreshButton() {
		return refreshButton;
	}

	/**
	 * @return Returns the resetButton.
	 */
	public JButton getResetButton() {
		return resetButton;
	}

	/**
	 * @return Returns the scheduledPanel.
	 */
	public JPanel getScheduledPanel() {
		return scheduledPanel;
	}

	/**
	 * @return Returns the scheduledTable.
	 */
	public JTable getScheduledTable() {
		return scheduledTable;
	}

	/**
	 * @return Returns the seqNbTf.
	 */
	public StdTextField getSeqNbTf() {
		return seqNbTf;
	}

	/**
	 * @return Returns the toTf.
	 */
	public ChmiFormattedTextField getToTf() {
		return toTf;
	}

	/**
	 * @return Returns the useDelimiterCb.
	 */
	public JCheckBox getUseDelimiterCb() {
		return useDelimiterCb;
	}

	/**
	 * @return Returns the generationPanel.
	 */
	public JPanel getGenerationPanel() {
		// Returns the outer generation container, which holds both generationParamPanel and the
		// scroll pane of the generated table.
		return generationPanel;
	}
}
