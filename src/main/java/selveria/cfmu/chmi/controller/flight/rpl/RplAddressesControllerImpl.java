/*
 * Shows, in a read-only table, the addressees and delivery times from a single RfpAddressees, with
 * a Copy action for selected rows. The content is loaded once in the constructor. When
 * stateChanged sees the move from NEW to RUNNING, the controller opens in a frame owned by the
 * server's owner window, with Copy as its only action. After each state change, refreshActionState
 * enables Copy and clears the frame's waiting state whenever the controller is active.
 */
package selveria.cfmu.chmi.controller.flight.rpl;

import selveria.cfmu.chmi.controller.AbstractUIController;
import selveria.cfmu.chmi.controller.UIControllerStub;
import selveria.cfmu.chmi.controller.flight.FlightControllerUtil;
import selveria.cfmu.chmi.desktop.action.ChmiCopyAction;
import selveria.cfmu.chmi.model.ControllerState;
import selveria.cfmu.chmi.model.UIControllerState;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.util.FlightUtil;
import selveria.cfmu.chmi.util.ViewConfigurator;
import selveria.cfmu.cua.domain.flight.rpl.RfpAddressees;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Arrays;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * Display the addresses sent to for rpl back.
 *
 */
public class RplAddressesControllerImpl extends AbstractUIController<UIControllerStub>
{
    private JPanel view;
    private RplAddressesTableModel model;
    /**
     * Supplies the table rows and the RFPD key shown in the window title.
     */
    private final RfpAddressees address;
    private final RPLServer server;

    private Action copyAction;

    /**
     * The table is filled here once; nothing in this class reloads it.
     */
    public RplAddressesControllerImpl(RPLServer server, RfpAddressees address)
    {
        this.address = address;
        this.server = server;
        this.initViewAndActions();
        refreshActionState();
    }

    private void initViewAndActions()
    {
        this.view = new JPanel(new BorderLayout());

        ViewConfigurator.configureView(view, server);

        JTable table = new JTable();
        // Scrolls only vertically, so the columns are always squeezed into the 500-pixel preferred
        // width.
        JScrollPane pane = new JScrollPane(table, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        view.add(pane, BorderLayout.CENTER);
        view.setPreferredSize(new Dimension(500, 400));

        model = new RplAddressesTableModel(table);
        // Each IfpsAddresseeDelivery becomes one row.
        model.setContent(address.getAddressees());

        table.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        // Copies the selected rows as tab-separated text.
        copyAction = new ChmiCopyAction()
        {
            private static final long serialVersionUID = -9129064820519472780L;

            public void actionPerformed(ActionEvent e)
            {
                putInClipboard(copy());
            }
        };

        registerPopupActionForComponent(copyAction, table);
    }

    /**
     * Copy is enabled whenever the controller is active, whatever the selection. The frame is
     * marked as waiting only while the controller is inactive.
     */
    private void refreshActionState()
    {
        copyAction.setEnabled(isActive());
        if (getFrameAdapter() != null)
        {
            getFrameAdapter().setWaiting(!isActive());
        }
    }

    private String copy()
    {
        return model.selectionAsString("\t", false);
    }

    public JComponent getView()
    {
        return view;
    }

    protected void stateChanged(UIControllerState previousUIState, UIControllerState newUIState,
            ControllerState previousState, ControllerState newState)
    {
        if (previousState == ControllerState.NEW && newState == ControllerState.RUNNING)
        {
            launchInFrame(FlightControllerUtil.getOwner(server));
            getFrameAdapter().setTitle(getName());
            // Copy is the only action offered in the frame.
            getFrameAdapter().setActions(Arrays.asList(new Action[] { copyAction }));
        }
        refreshActionState();
    }

    public String getName()
    {
        // Includes the RFPD key of the addressees' RFP, formatted by FlightUtil, so each window
        // shows which RPL it belongs to.
        return FlightUtil.getApplicationId(server) + " - Addresses - " + FlightUtil.getRfpdKey(address.getRfp().getKey());
    }

}
