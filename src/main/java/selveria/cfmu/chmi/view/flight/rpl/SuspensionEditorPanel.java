/*
 * Lays out an editor panel with an etched-border query area on top, a scrollable table filling the
 * middle and a left-aligned row of Check, RPL List... and Apply buttons at the bottom, at a
 * preferred size of 475 by 300. The panel adds no listeners or data itself; other code reaches
 * each component through the getters to fill the query area and table and to wire the button
 * actions.
 */
package selveria.cfmu.chmi.view.flight.rpl;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;

public class SuspensionEditorPanel extends JPanel {
	private static final long serialVersionUID = 534995000219293964L;
	
	/**
	 * Created at field initialization, so it already exists when the constructor sets its border;
	 * it starts empty and takes its height from whatever is later added.
	 */
	private final JPanel queryPanel = new JPanel(new BorderLayout());
	private final JTable table;
	private final JButton checkButton;
	private final JButton rplListButton;
	private final JButton applyButton;
	
	public SuspensionEditorPanel() {
		super(new BorderLayout());		
		queryPanel.setBorder(BorderFactory.createEtchedBorder());
		table = new JTable(); 
		final JScrollPane tablePane = new JScrollPane(table, 
				ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		checkButton = new JButton("Check");
		rplListButton = new JButton("RPL List...");
		applyButton = new JButton("Apply");
		buttonPanel.add(checkButton);
		buttonPanel.add(rplListButton);
		buttonPanel.add(applyButton);
		add(queryPanel, BorderLayout.NORTH);
		// In BorderLayout the center slot takes all space left over after the north and south
		// rows, so resizing grows only the table.
		add(tablePane, BorderLayout.CENTER);
		add(buttonPanel, BorderLayout.SOUTH);
		setPreferredSize(new Dimension(475, 300));
	}
	
	/**
	 * @return the applyButton
	 */
	public JButton getApplyButton() {
		return applyButton;
	}

	/**
	 * @return the checkButton
	 */
	public JButton getCheckButton() {
		return checkButton;
	}

	/**
	 * @return the queryPanel
	 */
	public JPanel getQueryPanel() {
		// Returns the live child panel, so components added to it show in the editor's top region.
		return queryPanel;
	}

	/**
	 * @return the rplListButton
	 */
	public JButton getRplListButton() {
		return rplListButton;
	}

	/**
	 * @return the table
	 */
	public JTable getTable() {
		return table;
	}
	

}
