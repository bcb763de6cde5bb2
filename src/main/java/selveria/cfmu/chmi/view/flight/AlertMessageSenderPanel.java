package selveria.cfmu.chmi.view.flight;

import selveria.cfmu.chmi.view.StdTextArea;
import selveria.cfmu.chmi.view.flight.renderer.OperatorRenderer;
import selveria.cfmu.cua.domain.flight.shared.Operator;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

/**
 * A panel to send a single alert message.
 */
public class AlertMessageSenderPanel extends JPanel
{
	
	private static final long serialVersionUID = 7067322469549549308L;
	private final StdTextArea textArea;
	private final JList<Operator> list;
	private final JCheckBox displayAllOperatorsCheckBox;
	private final JCheckBox csoCheckBox;
	private final JCheckBox operatorCheckBox;
	private final JCheckBox supervisorCheckBox;
	private final JCheckBox testerCheckBox;
	private final JButton sendToAllLoggedButton, sendToSelectedButton;
	
	/**
	 * Constructor.
	 */
	public AlertMessageSenderPanel()
	{
		super(new BorderLayout());
		
		textArea = new StdTextArea(Integer.MAX_VALUE, true);
		textArea.setName("txtArea");
		// Line wrap together with the disabled horizontal bar keeps long text visible. Word wrap
		// style is not set, so breaks can fall mid-word.
		textArea.setLineWrap(true);
		
		list = new JList<Operator>();
		list.setName("lstOperators");
		// The notice label further down states how logged-on operators are shown; keep that text
		// consistent with this renderer.
		list.setCellRenderer(new OperatorRenderer());
		
		displayAllOperatorsCheckBox = new JCheckBox("Display All Operators");
		displayAllOperatorsCheckBox.setName("chbDISPLAY_ALL");
		// Bold marks the toggle apart from the role check boxes listed below it.
		displayAllOperatorsCheckBox.setFont(displayAllOperatorsCheckBox.getFont().deriveFont(Font.BOLD));
		csoCheckBox = new JCheckBox("CSO");
		csoCheckBox.setName("chbCSO");
		operatorCheckBox = new JCheckBox("OPERATOR");
		operatorCheckBox.setName("chbOPERATOR");
		supervisorCheckBox = new JCheckBox("SUPERVISOR");
		supervisorCheckBox.setName("chbSUPERVISOR");
		testerCheckBox = new JCheckBox("TESTER");
		testerCheckBox.setName("chbTESTER");
		
		sendToAllLoggedButton = new JButton("Send To All Logged On Operators");
		sendToAllLoggedButton.setName("btnSendAll");
		sendToSelectedButton = new JButton("Send To Selected Operators");
		sendToSelectedButton.setName("btnSendSelected");
		
		JPanel textPanel = new JPanel(new BorderLayout());
		JPanel p = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 5));
		p.add(new JLabel("Message"));
		textPanel.add(p, BorderLayout.NORTH);
		JScrollPane sp = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		sp.setViewportView(textArea);
		textPanel.add(sp, BorderLayout.CENTER);
		
		JPanel operatorPanel = new JPanel(new BorderLayout());
		p = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 5));
		p.add(new JLabel("OPERATOR SELECTION"));
		operatorPanel.add(p, BorderLayout.NORTH);
		JPanel cbPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(3, 10, 2, 5), 0, 0);
		// gridx stays 0, and each gridy increment places the next component on its own row.
		cbPanel.add(new JLabel("Toggle Between Role Selection / All Operators"), gc);
		gc.gridy++;
		cbPanel.add(displayAllOperatorsCheckBox, gc);
		gc.gridy++;
		// The second increment skips row 2: the toggle is on row 1 and CSO on row 3. GridBagLayout
		// gives an empty row zero height, so no extra gap appears.
		gc.gridy++;
		cbPanel.add(csoCheckBox, gc);
		gc.gridy++;
		cbPanel.add(operatorCheckBox, gc);
		gc.gridy++;
		cbPanel.add(supervisorCheckBox, gc);
		gc.gridy++;
		cbPanel.add(testerCheckBox, gc);
		gc.gridy++;
		// The filler on row 7 takes all extra height, keeping the check boxes at the top.
		gc.fill = GridBagConstraints.VERTICAL;
		gc.weighty = 1;
		cbPanel.add(new JPanel(), gc);	//filler
		
		JPanel listPanel = new JPanel(new BorderLayout());
		p = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 5));
		p.add(new JLabel("Operators"));
		listPanel.add(p, BorderLayout.NORTH);
		JScrollPane listPane = new JScrollPane(list, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		// Width 100 fixes the list's width. Height 0 leaves the height to the VERTICAL fill in the
		// enclosing grid.
		listPane.setPreferredSize(new Dimension(100, 0));
		listPanel.add(listPane, BorderLayout.CENTER);
		
		JPanel listAndCBPanel = new JPanel(new GridBagLayout());
		// The list cell gets all extra width and height. Only the vertical fill stretches the
		// list; the NORTHWEST anchor keeps it at the left.
		gc = new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.NORTHWEST,
				GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0);
		listAndCBPanel.add(listPanel, gc);
		gc.gridx++;
		gc.fill = GridBagConstraints.NONE;
		gc.weighty = 0;
		gc.weightx = 0;		
		listAndCBPanel.add(cbPanel, gc);
		operatorPanel.add(listAndCBPanel, BorderLayout.CENTER);
		
		JLabel noticeLabel = new JLabel("OPERATORS IN BOLD ITALICS ARE CURRENTLY LOGGED ON");
		noticeLabel.setFont(noticeLabel.getFont().deriveFont(Font.BOLD | Font.ITALIC));
		p = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 5));
		p.add(noticeLabel);
		operatorPanel.add(p, BorderLayout.SOUTH);
		
		p = new JPanel(new FlowLayout(FlowLayout.RIGHT, 20, 5));
		p.add(sendToAllLoggedButton);
		p.add(sendToSelectedButton);
		add(p, BorderLayout.SOUTH);
		
		JPanel panel = new JPanel(new GridBagLayout());
		// The text panel takes all extra space. The operator panel has zero weight but still fills
		// its cell's height, since fill stays BOTH.
		gc = new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(0, 10, 0, 10), 0, 0);
		panel.add(textPanel, gc);
		gc.gridx++;
		gc.weightx = 0;
		gc.weighty = 0;
		panel.add(operatorPanel, gc);
		add(panel, BorderLayout.CENTER);
		
		setPreferredSize(new Dimension(620, 320));
	}

	/**
	 * Returns a check box that enables the selection of operators by CSO role.
	 * @return (JCheckBox).
	 */
	public JCheckBox getCsoCheckBox()
	{
		return csoCheckBox;
	}

	/**
	 * Returns the check box that toggles between operator roles / all.
	 * @return (JCheckBox).
	 */
	public JCheckBox getDisplayAllOperatorsCheckBox()
	{
		return displayAllOperatorsCheckBox;
	}

	/**
	 * Returns a list showing all possible operators - one of these can be selected.
	 * @return(JList).
	 */
	public JList<Operator> getList()
	{
		return list;
	}

	/**
	 * Returns a check box that enables the selection of operators by operator role.
	 * @return (JCheckBox).
	 */
	public JCheckBox getOperatorCheckBox()
	{
		return operatorCheckBox;
	}

	/**
	 * Returns the button that sends the message to all logged on operators.
	 * @return (JButton).
	 */
	public JButton getSendToAllLoggedButton()
	{
		return sendToAllLoggedButton;
	}

	/**
	 * Returns the button that sends the message to the selected operators.
	 * @return (JButton).
	 */
	public JButton getSendToSelectedButton()
	{
		return sendToSelectedButton;
	}

	/**
	 * Returns a check box that enables the selection of operators by supervisor role.
	 * @return (JCheckBox).
	 */
	public JCheckBox getSupervisorCheckBox()
	{
		return supervisorCheckBox;
	}

	/**
	 * Returns a check box that enables the selection of operators by tester role.
	 * @return (JCheckBox).
	 */
	public JCheckBox getTesterCheckBox()
	{
		return testerCheckBox;
	}

	/**
	 * Returns the text area where the message can be typed.
	 * @return (JTextArea).
	 */
	public JTextArea getTextArea()
	{
		return textArea;
	}
	
}
