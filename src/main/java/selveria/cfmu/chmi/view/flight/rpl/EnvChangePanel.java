/*
 * Builds a Swing form where the user picks an identifier kind, enters the current identifier, an
 * airport and a new identifier, and presses Validate. Two tables below show the results. Nested
 * vertical split panes stack the parameter grid over the change table and the set table.
 * Components are only created and laid out here; callers get them through the getters to fill the
 * combo box and tables and to handle the button.
 */
package selveria.cfmu.chmi.view.flight.rpl;

import selveria.cfmu.chmi.view.StdTextField;
import selveria.cfmu.cua.domain.flight.rpl.EnvironmentObject;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;

/**
 * UI panel allowing to enter the new identifier of a point/navaid/airport on a given airport and display the changes
 * done to flights that were affected by this change.
 * 
 */
public class EnvChangePanel extends JPanel {
	private static final long serialVersionUID = -831058459187819899L;

	private final JComboBox<EnvironmentObject>	kindCb			= new JComboBox<EnvironmentObject>();
	private final StdTextField					oldIdTf			= new StdTextField(16, 10, 16, true);
	private final StdTextField					newIdTf;
	private final StdTextField					adTf;
	private final JButton						validateButton;
	private final JTable						changeTable;
	private final JTable						setTable;

	/**
	 * Build the panel.
	 */
	public EnvChangePanel() {
		// create and assign default layout manager
		super(new BorderLayout());

		oldIdTf.setAutoJumpToNextFocusable(true);
		newIdTf = new StdTextField(16, 10, 16, true);
		newIdTf.setAutoJumpToNextFocusable(true);
		adTf = new StdTextField(4, 10, 4, true);
		adTf.setAutoJumpToNextFocusable(true);

		validateButton = new JButton("Validate");

		changeTable = new JTable();
		setTable = new JTable();

		JPanel paramPanel = new JPanel(new GridBagLayout());

		{
			// A RELATIVE gridx with a fixed gridy puts each add one column to the right in that
			// row, so the four labels fill columns 0 to 3 in call order.
			GridBagConstraints gc = new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 1.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0);
			paramPanel.add(new JLabel("Identifier Kind"), gc);
			paramPanel.add(new JLabel("Actual Identifier"), gc);
			paramPanel.add(new JLabel("On Ad"), gc);
			paramPanel.add(new JLabel("New Identifier"), gc);

			gc.gridy = 1;
			// Row 1 starts again at column 0, so the fields must be added in the same order as the
			// labels to sit under them: kind, actual identifier, airport, new identifier.
			paramPanel.add(kindCb, gc);
			paramPanel.add(oldIdTf, gc);
			paramPanel.add(adTf, gc);
			paramPanel.add(newIdTf, gc);

			gc.gridy = 2;
			// Spanning four columns from column 0 puts the right-aligned Validate button under the
			// whole row of fields.
			gc.gridwidth = 4;
			JPanel validatePanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			validatePanel.add(validateButton);
			paramPanel.add(validatePanel, gc);

			// gridx is still RELATIVE, so this empty panel lands in column 4, after the furthest
			// column used in rows 0 to 2, and spans all three rows.
			gc.gridy = 0;
			gc.gridwidth = 1;
			gc.gridheight = 3;
			gc.fill = GridBagConstraints.HORIZONTAL;
			gc.weightx = 1.0;
			paramPanel.add(new JPanel(), gc);
		}

		JScrollPane changePane = new JScrollPane(changeTable, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		// The 200 by 100 minimum sizes stop the lower divider from being dragged so far that
		// either table shrinks below that size.
		changePane.setMinimumSize(new Dimension(200, 100));
		JScrollPane setPane = new JScrollPane(setTable, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		setPane.setMinimumSize(new Dimension(200, 100));

		JSplitPane lowerSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		lowerSplitPane.setDividerSize(10);
		lowerSplitPane.setOneTouchExpandable(true);
		lowerSplitPane.setTopComponent(changePane);
		lowerSplitPane.setBottomComponent(setPane);

		JSplitPane mainSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		mainSplitPane.setDividerSize(10);
		mainSplitPane.setOneTouchExpandable(true);
		mainSplitPane.setTopComponent(paramPanel);
		mainSplitPane.setBottomComponent(lowerSplitPane);

		add(mainSplitPane, BorderLayout.CENTER);
		setPreferredSize(new Dimension(600, 400));
	}

	/**
	 * @return Returns the adTf.
	 */
	public StdTextField getAdTf() {
		return adTf;
	}

	/**
	 * @return Returns the changeTable.
	 */
	public JTable getChangeTable() {
		return changeTable;
	}

	/**
	 * @return Returns the kindCb.
	 */
	public JComboBox<EnvironmentObject> getKindCb() {
		return kindCb;
	}

	/**
	 * @return Returns the newIdTf.
	 */
	public StdTextField getNewIdTf() {
		return newIdTf;
	}

	/**
	 * @return Returns the oldIdTf.
	 */
	public StdTextField getOldIdTf() {
		return oldIdTf;
	}

	/**
	 * @return Returns the setTable.
	 */
	public JTable getSetTable() {
		return setTable;
	}

	/**
	 * @return Returns the validateButton.
	 */
	public JButton getValidateButton() {
		return validateButton;
	}
}
