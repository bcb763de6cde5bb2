/*
 * Shows, read-only, the data of one flight plan, fetched from the server in a requested format.
 * The constructor builds the text panel and a copy action. When the controller first becomes
 * RUNNING it opens its frame and starts a GetFlightPlanDataTask with the summary and format. The
 * text comes back through displayFlightPlanData, which fills the panel and lets copying be
 * enabled.
 */
package selveria.cfmu.chmi.controller;

import selveria.cfmu.chmi.desktop.WorkspaceComponentOwner;
import selveria.cfmu.chmi.desktop.action.ChmiCopyAction;
import selveria.cfmu.chmi.model.ControllerState;
import selveria.cfmu.chmi.model.UIControllerState;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.task.flight.fpl.GetFlightPlanDataTask;
import selveria.cfmu.chmi.util.FlightUtil;
import selveria.cfmu.chmi.util.ViewConfigurator;
import selveria.cfmu.chmi.view.flight.fpl.FlightPlanTextPanel;
import selveria.cfmu.cua.domain.flight.ifps.FlightPlanFormat;
import selveria.cfmu.cua.domain.flight.ifps.MessageSummary;

import java.awt.event.ActionEvent;
import java.util.Arrays;

import javax.swing.Action;
import javax.swing.JComponent;

/**
 * The window showing the data of one flight plan, in the format asked for, as the server keeps it
 * (opened from the FPL lists, "Consult Flight Plan Data").
 */
public class FlightPlanDataControllerImpl extends AbstractUIController<FlightPlanDataControllerStub>
        implements FlightPlanDataControllerStub {

    private final FPServer server;
    private final WorkspaceComponentOwner owner;
    private final UsageContext context;
    private final MessageSummary summary;
    private final FlightPlanFormat format;

    private final FlightPlanTextPanel view;
    private final Action copyAction;

    public FlightPlanDataControllerImpl(FPServer server, WorkspaceComponentOwner owner, UsageContext context,
            MessageSummary summary, FlightPlanFormat format) {
        this.server = server;
        this.owner = owner;
        this.context = context;
        this.summary = summary;
        this.format = format;

        view = new FlightPlanTextPanel("Flight Plan Data");
        ViewConfigurator.configureView(view, server);
        copyAction = new ChmiCopyAction() {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                // Copies the selection, or the whole text when the selection is null or empty.
                String text = view.getTextArea().getSelectedText();
                putInClipboard(text != null && text.length() > 0 ? text : view.getTextArea().getText());
            }
        };
        registerPopupActionForComponent(copyAction, view.getTextArea());
    }

    public void displayFlightPlanData(String text, FlightPlanFormat dataFormat) {
        // Replaces any previous text, and the caret goes back to the start so the top is shown.
        view.getTextArea().setText(text);
        view.getTextArea().setCaretPosition(0);
        // The label shows the format passed back with the data.
        view.getStatusLabel().setText("Format: " + dataFormat);
        refreshViewState();
    }

    private void refreshViewState() {
        // Copy is enabled only while the controller is active and there is text; before the reply
        // arrives the area is empty, so copy stays off.
        copyAction.setEnabled(isActive() && view.getTextArea().getText().length() > 0);
    }

    @Override
    public JComponent getView() {
        return view;
    }

    @Override
    public String getName() {
        // The title names the flight plan by the message id of the summary.
        return FlightUtil.getApplicationId(server) + " - Flight Plan Data - " + FlightUtil.getMessageId(summary);
    }

    @Override
    protected void stateChanged(UIControllerState previousUIState, UIControllerState newUIState,
            ControllerState previousState, ControllerState newState) {
        // The task starts only on the first move from NEW to RUNNING, after the frame and its
        // actions exist. Every state change then rechecks whether copy is enabled.
        if (previousState == ControllerState.NEW && newState == ControllerState.RUNNING) {
            launchInFrame(owner);
            getFrameAdapter().setActions(Arrays.asList(copyAction));
            launchForegroundTask(new GetFlightPlanDataTask(context, server, summary, format));
        }
        refreshViewState();
    }
}
