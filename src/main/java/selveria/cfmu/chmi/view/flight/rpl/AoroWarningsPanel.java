/*
 * Builds a Swing form with a table above a split divider and, below it, a word-wrapped text area
 * over a row holding an Aoro field, a read-only MULTIPLE field and the New, Modify Individual and
 * Clear buttons. The panel registers no listeners and sets no table model. Callers reach each
 * component through the getters to fill the table and react to the buttons.
 */
package selveria.cfmu.chmi.view.flight.rpl;

import selveria.cfmu.chmi.view.StdTextArea;
import selveria.cfmu.chmi.view.StdTextField;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * The panel allowing to display and edit the aoro-related warnings of an RPL flight.<br/>
 * 
 */
public class AoroWarningsPanel extends JPanel {
	private static final long serialVersionUID = -3134420573994665576L;

	// Aoro table
	private final JTable		table			= new JTable();
	private final JTextArea		textArea		= new StdTextArea(0, 0, 9);
	private final StdTextField	aoroTf;
	private final JButton		newButton;
	private final JButton		modifyButton;
	private final JButton		clearButton;
	/**
	 * The button row is the only inner container with a getter, so callers can add further
	 * controls to it after construction.
	 */
	private final JPanel		buttonPanel;
	private final JTextField	multipleTf;

	/**
	 * Build the panel.
	 */
	public AoroWarningsPanel() {
		// create and assign default layout manager
		super(new BorderLayout());

		// Word wrapping pairs with the scroll pane below, which never shows a horizontal bar, so
		// long text wraps onto new lines instead of being cut off.
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		aoroTf = new StdTextField(8, 10, 8, true);
		newButton = new JButton("New");
		modifyButton = new JButton("Modify Individual");
		clearButton = new JButton("Clear");
		buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		multipleTf = new StdTextField(8, 1, 8, true);
		// The field shows this fixed text and cannot be edited, so it only displays the word and
		// takes no input.
		multipleTf.setText("MULTIPLE");
		multipleTf.setEditable(false);

		JScrollPane tablePane = new JScrollPane(table, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		// The table's preferred 225 px height sets where the split divider first sits above the
		// edit area.
		tablePane.setPreferredSize(new Dimension(600, 225));

		JPanel editPanel = new JPanel(new BorderLayout());

		JScrollPane textPane = new JScrollPane(textArea, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		editPanel.add(textPane, BorderLayout.CENTER);

		buttonPanel.add(new JLabel("Aoro: "));
		buttonPanel.add(aoroTf);
		buttonPanel.add(multipleTf);
		buttonPanel.add(newButton);
		buttonPanel.add(modifyButton);
		buttonPanel.add(clearButton);
		editPanel.add(buttonPanel, BorderLayout.SOUTH);

		// One-touch arrows on the divider let the user collapse either the table or the edit area
		// with a single click.
		JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		splitPane.setDividerSize(10);
		splitPane.setOneTouchExpandable(true);

		splitPane.setTopComponent(tablePane);
		splitPane.setBottomComponent(editPanel);

		add(splitPane, BorderLayout.CENTER);

		setPreferredSize(new Dimension(600, 450));
	}

	/**
	 * @return Returns the aoroTf.
	 */
	public StdTextField getAoroTf() {
		return aoroTf;
	}

	/**
	 * @return Returns the multipleTf.
	 */
	public JTextField getMultipleTf() {
		return multipleTf;
	}

	/**
	 * @return Returns the clearButton.
	 */
	public JButton getClearButton() {
		return clearButton;
	}

	/**
	 * @return Returns the newButton.
	 */
	public JButton getNewButton() {
		return newButton;
	}

	/**
	 * @return Returns the table.
	 */
	public JTable getTable() {
		return table;
	}

	/**
	 * @return Returns the textArea.
	 */
	public JTextArea getTextArea() {
		return textArea;
	}

	/**
	 * @return Returns the buttonPanel.
	 */
	public JPanel getButtonPanel() {
		return buttonPanel;
	}

	/**
	 * @return Returns the modifyButton.
	 */
	public JButton getModifyButton() {
		return modifyButton;
	}
}
