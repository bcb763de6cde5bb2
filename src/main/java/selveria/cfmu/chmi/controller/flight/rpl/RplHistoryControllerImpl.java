/*
 * Shows the history of one RPL as a table of entries plus a text area holding the details of the
 * selected rows. On the first NEW to RUNNING transition the frame is opened and a
 * GetRplHistoryTask is launched for the RPL. displayHistory loads the entries into the table
 * model, selects the first row and moves focus to the text. Each selection change rebuilds the
 * text from the selected rows. Focus listeners on the table and the text area set textHasFocus,
 * which decides what the shared copy action copies.
 */
package selveria.cfmu.chmi.controller.flight.rpl;

import selveria.cfmu.chmi.controller.AbstractUIController;
import selveria.cfmu.chmi.controller.RplContext;
import selveria.cfmu.chmi.controller.flight.FlightControllerUtil;
import selveria.cfmu.chmi.desktop.action.ChmiCopyAction;
import selveria.cfmu.chmi.model.ControllerState;
import selveria.cfmu.chmi.model.UIControllerState;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.chmi.task.flight.rpl.GetRplHistoryTask;
import selveria.cfmu.chmi.util.FlightUtil;
import selveria.cfmu.chmi.util.ViewConfigurator;
import selveria.cfmu.chmi.view.flight.rpl.HistoryPanel;
import selveria.cfmu.cua.domain.flight.rpl.Rfpd;
import selveria.cfmu.cua.domain.flight.rpl.RfpdHistoryInfo;
import selveria.cfmu.cua.domain.flight.rpl.RfpdKey;

import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class RplHistoryControllerImpl extends AbstractUIController<RplHistoryControllerStub> implements
        RplHistoryController {
    private final RPLServer server;
    private final Rfpd rpl;

    private RplHistoryTableModel model;
    private HistoryPanel view;

    private Action copyAction;
    /**
     * True after the text area last gained focus, false after the table did; no other focus change
     * resets it.
     */
    private boolean textHasFocus;

    public RplHistoryControllerImpl(final RPLServer server, final Rfpd rpl) {
        this.server = server;
        this.rpl = rpl;

        initViewAndActions();
        refreshViewState();
    }

    private void initViewAndActions() {
        view = new HistoryPanel();
        ViewConfigurator.configureView(view, server);

        // View table and text area
        model = new RplHistoryTableModel(view.getTable());
        view.getTable().addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(final FocusEvent e) {
                textHasFocus = false;
            }
        });
        // Multiple intervals let the text show several details at once and let copy take several
        // rows.
        view.getTable().getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        view.getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(final ListSelectionEvent e) {
                selectionChanged();
            }
        });
        view.getTextArea().setEditable(false);
        view.getTextArea().addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(final FocusEvent e) {
                textHasFocus = true;
            }
        });

        copyAction = new ChmiCopyAction() {

            private static final long serialVersionUID = 245019436622880775L;

            @Override
            public void actionPerformed(final ActionEvent e) {
                putInClipboard(copy());
            }
        };

        registerPopupActionForComponent(copyAction, view.getTable());
        registerPopupActionForComponent(copyAction, view.getTextArea());
    }

    private String copy() {
        String selection;
        // With text focus, copies the selected text, or all of it when nothing is selected;
        // otherwise copies the table selection as tab-separated text built by the model.
        if (textHasFocus) {
            selection = view.getTextArea().getSelectedText();
            if (selection == null || selection.length() == 0) {
                selection = view.getTextArea().getText();
            }
        } else {
            selection = model.selectionAsString("\t", false);
        }
        return selection;
    }

    private void refreshViewState() {
        final boolean active = isActive();

        if (getFrameAdapter() != null) {
            getFrameAdapter().setWaiting(!active);
        }

        // Copy depends only on whether the controller is active, not on whether there is anything
        // to copy.
        copyAction.setEnabled(active);
    }

    public void displayHistory(final List<RfpdHistoryInfo> historyInfos) {
        model.setContent(historyInfos);

        // Selects the first row when there are rows and passes -1 for an empty table, where row 0
        // does not exist.
        final int selection = model.getTable().getRowCount() > 0 ? 0 : -1;
        model.getTable().getSelectionModel().setSelectionInterval(selection, selection);

        // Set directly because requestFocusInWindow may not grant focus; copy then targets the
        // text area after each load.
        textHasFocus = true;
        view.getTextArea().requestFocusInWindow();
    }

    public JComponent getView() {
        return view;
    }

    @Override
    protected void stateChanged(final UIControllerState previousUIState, final UIControllerState newUIState,
            final ControllerState previousState, final ControllerState newState) {
        if (previousState == ControllerState.NEW && newState == ControllerState.RUNNING) {
            launchInFrame(FlightControllerUtil.getOwner(server));
            getFrameAdapter().setActions(Arrays.asList(new Action[] { copyAction }));
            getFrameAdapter().setTitle(getName());

            launchForegroundTask((AbstractTask) new GetRplHistoryTask(FlightControllerUtil.getContext(server,
                    RplContext.RplHist), server, rpl));
        }
        refreshViewState();
    }

    /**
     * Joins the details of the selected rows, in ascending view order, with newlines and no
     * trailing newline: selecting rows 0 and 2 gives detail0 + "\n" + detail2.
     */
    private void selectionChanged() {
        final StringBuffer buf = new StringBuffer();

        final int[] rows = model.getTable().getSelectedRows();
        for (int i = 0; i < rows.length; i++) {
            // Selected indices are view rows, mapped to their row objects through
            // getObjectAtVisibleRow.
            buf.append(model.getObjectAtVisibleRow(rows[i]).getDetail());
            if (i < rows.length - 1) {
                buf.append("\n");
            }
        }
        view.getTextArea().setText(buf.toString());
        // Puts the caret back at the start of the rebuilt text.
        view.getTextArea().setCaretPosition(0);
    }

    public String getName() {
        final RfpdKey key = rpl.getKey();

        // The title joins the application id, "History" and the formatted RPL key.
        return FlightUtil.getApplicationId(server) + " - History - " + FlightUtil.getRfpdKey(key);
    }

}
