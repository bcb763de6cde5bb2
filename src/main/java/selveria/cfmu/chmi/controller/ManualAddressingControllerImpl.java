package selveria.cfmu.chmi.controller;

import selveria.cfmu.chmi.desktop.DesktopManager;
import selveria.cfmu.chmi.format.DateTimeFormat;
import selveria.cfmu.chmi.model.ControllerState;
import selveria.cfmu.chmi.model.UIControllerState;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.util.FlightUtil;
import selveria.cfmu.cua.domain.DateTime;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The manual addressing window of the flight plan editor: when the server cannot address a
 * message by itself, it proposes addresses that the user corrects, completes or confirms, one a
 * line, in a modal window. selectAddresses shows it and gives the addresses chosen; the
 * controller is then shut down.
 */
public class ManualAddressingControllerImpl extends AbstractUIController<ManualAddressingControllerStub>
        implements ManualAddressingControllerStub {

    private final FPServer server;

    private final JPanel view;
    private final JTextArea addressArea;
    private final JButton okButton;
    private JDialog dialog;
    private List<String> selection;

    /**
     * @param anuLookupTime the time the addresses are looked up for (the flight's off-block
     *        time), shown to the user; null when unknown
     */
    public ManualAddressingControllerImpl(FPServer server, UsageContext context, List<String> addresses,
            DateTime anuLookupTime) {
        this.server = server;

        addressArea = new JTextArea(12, 20);
        addressArea.setFont(new Font("Monospaced", Font.PLAIN, 12));
        StringBuilder text = new StringBuilder();
        if (addresses != null) {
            for (String address : addresses) {
                text.append(address).append('\n');
            }
        }
        addressArea.setText(text.toString());

        okButton = new JButton(new AbstractAction("Ok") {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                close(readAddresses());
            }
        });
        JButton cancelButton = new JButton(new AbstractAction("Cancel") {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                close(null);
            }
        });

        view = new JPanel(new BorderLayout(4, 4));
        view.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        String lookup = anuLookupTime != null ? " at " + new DateTimeFormat("yyyy/MM/dd HH:mm").format(anuLookupTime) : "";
        view.add(new JLabel("<html>The message needs manual addressing" + lookup + ".<br>"
                + "One address a line:</html>"), BorderLayout.NORTH);
        view.add(new JScrollPane(addressArea), BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(cancelButton);
        view.add(buttons, BorderLayout.SOUTH);
    }

    /**
     * Shows the window (modal) and waits for the user's choice; the controller is shut down when
     * the window closes.
     *
     * @return the addresses chosen, each once, in the order written; null when cancelled
     */
    public List<String> selectAddresses() {
        dialog = new JDialog(DesktopManager.getInstance().getDesktopFrame(), getName(), true);
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowClosing(java.awt.event.WindowEvent e) {
                close(null);
            }
        });
        dialog.getContentPane().add(view);
        dialog.getRootPane().setDefaultButton(okButton);
        dialog.pack();
        dialog.setLocationRelativeTo(dialog.getOwner());
        setUIState(UIControllerState.ACTIVE);
        dialog.setVisible(true);
        if (getState() != ControllerState.DISPOSED) {
            shutdown();
        }
        return selection;
    }

    private List<String> readAddresses() {
        List<String> addresses = new ArrayList<String>();
        for (String line : addressArea.getText().split("\\s+")) {
            String address = line.trim().toUpperCase();
            if (address.length() > 0 && !addresses.contains(address)) {
                addresses.add(address);
            }
        }
        return addresses;
    }

    private void close(List<String> chosen) {
        selection = chosen;
        if (dialog != null) {
            dialog.dispose();
        }
    }

    @Override
    protected void doSelfShutdown() {
        if (dialog != null && dialog.isVisible()) {
            dialog.dispose();
        }
    }

    @Override
    public JComponent getView() {
        return view;
    }

    @Override
    public String getName() {
        return FlightUtil.getApplicationId(server) + " - Manual Addressing";
    }

    @Override
    protected void stateChanged(UIControllerState previousUIState, UIControllerState newUIState,
            ControllerState previousState, ControllerState newState) {
        okButton.setEnabled(getState() != ControllerState.DISPOSED);
    }
}
