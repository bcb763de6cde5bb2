/*
 * Adds a Close button to the upper-right option panel that FtpTransferPanel provides. The button
 * is exposed by getCloseButton so the owner can attach the close action.
 */
package selveria.cfmu.chmi.view.flight.rpl;

import selveria.cfmu.chmi.view.flight.FtpTransferPanel;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

public class SimpleFtpTransferPanel extends FtpTransferPanel {

  private static final long serialVersionUID = -6896471376914643470L;
	private final JButton closeButton = new JButton("Close");

	public JButton getCloseButton() {
		return closeButton;
	}

	public SimpleFtpTransferPanel() {
		final JPanel closePanel = new JPanel(new GridLayout(1, 1));
		closePanel.add(closeButton);

		// The implicit superclass constructor has already run here, so the option panel exists.
		// revalidate() re-lays out the container after this late addition.
		getUpperRightOptionPanel().add(closePanel, BorderLayout.CENTER);
		revalidate();
	}

}
