package selveria.cfmu.chmi.view.flight.rpl;

import selveria.cfmu.chmi.view.flight.FtpTransferPanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * This panel allows to specify parameters necessary to extract flights from RPL feature and store them on FTP server.<br/>
 *
 */
public class QueryFtpTransferPanel extends FtpTransferPanel {
	private static final long serialVersionUID = -1782727775900864465L;

    private final JButton viewButton;
    private final JButton refreshButton;
    private final JButton resetButton;

	/**
	 * Build the panel.
	 */
	public QueryFtpTransferPanel() {
		// The additions below rely on the panels returned by getUpperRightOptionPanel and
		// getLowerButtonPanel already existing once super() returns.
		super();
		this.viewButton = new JButton("View");
		this.refreshButton = new JButton("Refresh");
		this.resetButton = new JButton("Reset");

		// Four rows for one button keeps it a quarter of the box's height instead of filling it.
		JPanel viewPanel = new JPanel(new GridLayout(4, 1));
		viewPanel.setBorder(new TitledBorder("View"));

		viewPanel.add(viewButton);
		// The CENTER constraint only has an effect if that panel uses a BorderLayout.
		getUpperRightOptionPanel().add(viewPanel, BorderLayout.CENTER);

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 10));
        buttonPanel.add(refreshButton);
        buttonPanel.add(resetButton);

        getLowerButtonPanel().add(buttonPanel, BorderLayout.CENTER);
		// Components were added to an existing hierarchy, so the layout is redone here.
		revalidate();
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
	 * @return Returns the viewButton.
	 */
	public JButton getViewButton() {
		return viewButton;
	}
}
