package selveria.cfmu.chmi.view.flight.rpl;

import selveria.cfmu.chmi.view.StdTextArea;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The panel allowing to enter a 'free text' containing additional info about an RPL flight.<br/>
 * 
 */
public class AdditionalInfoPanel extends JPanel {
	/**
	 * Fields are final and only read through getters, so callers wire behaviour onto the buttons
	 * and read the text themselves; nothing is attached here.
	 */
	private static final long serialVersionUID = 794312323160135593L;

	private final StdTextArea	textEditor	= new StdTextArea(10, 80, 9);

	private final JButton	applyButton;

	private final JButton	cancelButton;

	/**
	 * Build the panel.
	 */
	public AdditionalInfoPanel() {
		super(new BorderLayout());
		// Only a vertical scrollbar ever appears, and only once the text outgrows the pane.
		JScrollPane textScrollPane = new JScrollPane(textEditor, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		add(textScrollPane, BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		// These component names let the parts be looked up by name; changing them breaks any such
		// lookup.
		buttonPanel.setName("pnlButton");

		applyButton = new JButton("Apply");
		applyButton.setName("btnApply");
		buttonPanel.add(applyButton);
		cancelButton = new JButton("Cancel");
		cancelButton.setName("btnCancel");
		buttonPanel.add(cancelButton);

		add(buttonPanel, BorderLayout.SOUTH);

		// Used as the panel's size when the enclosing window is packed.
		setPreferredSize(new Dimension(600, 300));
	}

	/**
	 * @return Returns the applyButton.
	 */
	public JButton getApplyButton() {
		return applyButton;
	}

	/**
	 * @return Returns the cancelButton.
	 */
	public JButton getCancelButton() {
		return cancelButton;
	}

	/**
	 * @return Returns the textEditor.
	 */
	public StdTextArea getTextEditor() {
		return textEditor;
	}
}
