/*
 * Builds a log-viewing panel on top of FtpTransferPanel. It puts view buttons into the inherited
 * upper-right option panel. It puts refresh and reset buttons and a two-way log filter into the
 * inherited lower button panel. Only layout happens here and no listeners are attached, so a
 * controller must fetch the controls through the getters and wire their behaviour. Each control
 * gets a component name through setName, which gives it a fixed key for any code that looks
 * components up by name.
 */
package selveria.cfmu.chmi.view.flight.fpl;

import selveria.cfmu.chmi.view.flight.FtpTransferPanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

public class SystemLogPanel extends FtpTransferPanel {
    private static final long serialVersionUID = 2833668532123394932L;
    
    private final JButton viewButton;
    private final JButton viewAN1InButton;
    private final JButton viewAN1OutButton;
    private final JButton refreshButton;
    private final JButton resetButton;
    
    private final JRadioButton allLogsButton;
    private final JRadioButton rplLogsButton;
    
    public SystemLogPanel() {
        // Buttons
        this.viewButton = new JButton("View");
        this.viewButton.setName("btnView");
        this.viewAN1InButton = new JButton("View AN1 In");
        this.viewAN1InButton.setName("btnAN1In");
        this.viewAN1OutButton = new JButton("View AN1 Out");
        this.viewAN1OutButton.setName("btnAN1Out");
        this.refreshButton = new JButton("Refresh");
        this.refreshButton.setName("btnRefresh");
        this.resetButton = new JButton("Reset");
        this.resetButton.setName("btnReset");

        // RadioButtons
        this.allLogsButton = new JRadioButton("All logs");
        this.allLogsButton.setName("rdbAllLogs");
        this.rplLogsButton = new JRadioButton("Rpl logs");
        this.rplLogsButton.setName("rdbRPlLogs");

        // Panel layout
        final JPanel viewPanel = new JPanel(new GridLayout(4, 1));
        viewPanel.setBorder(new TitledBorder("View"));
        viewPanel.add(this.viewButton);
        viewPanel.add(new JLabel());
        viewPanel.add(this.viewAN1InButton);
        viewPanel.add(this.viewAN1OutButton);
        // The CENTER constraint only takes effect if the panel returned by the superclass uses a
        // BorderLayout.
        this.getUpperRightOptionPanel().add(viewPanel, BorderLayout.CENTER);

        // The row is left-aligned, with a 5 px horizontal gap and a 10 px vertical gap between
        // components.
        final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 10));
        buttonPanel.add(this.refreshButton);
        buttonPanel.add(this.resetButton);

        // The two-space label acts only as a spacer between the action buttons and the radio pair.
        buttonPanel.add(new JLabel("  "));
        // The group makes the two radio buttons mutually exclusive. Neither is selected here, so
        // the filter starts with no choice made until one is clicked or set.
        final ButtonGroup bg = new ButtonGroup();
        bg.add(this.allLogsButton);
        bg.add(this.rplLogsButton);
        buttonPanel.add(this.allLogsButton);
        buttonPanel.add(this.rplLogsButton);

        this.getLowerButtonPanel().add(buttonPanel, BorderLayout.CENTER);

        // The children go into panels that already exist, so revalidate asks Swing to lay the
        // hierarchy out again.
        this.revalidate();
    }

    /**
     * @return all logs button.
     */
    public JRadioButton getAllLogsButton() {
        return this.allLogsButton;
    }

    /**
     * @return refresh button.
     */
    public JButton getRefreshButton() {
        return this.refreshButton;
    }

    /**
     * @return reset button.
     */
    public JButton getResetButton() {
        return this.resetButton;
    }

    /**
     * @return RPL logs button.
     */
    public JRadioButton getRplLogsButton() {
        return this.rplLogsButton;
    }

    /**
     * @return view AN1 in button.
     */
    public JButton getViewAN1InButton() {
        return this.viewAN1InButton;
    }

    /**
     * @return view AN1 out button.
     */
    public JButton getViewAN1OutButton() {
        return this.viewAN1OutButton;
    }

    /**
     * @return view button.
     */
    public JButton getViewButton() {
        return this.viewButton;
    }


}
