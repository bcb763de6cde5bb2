/*
 * Shows, read-only, the original text of one message, fetched from the server by its message id.
 * When the controller first becomes RUNNING it opens its frame and launches
 * GetFlightPlanOriginalMessageTask. The result arrives through displayOriginalMessage. A copy
 * action, offered in the frame and in the text popup, copies the selection or the whole text.
 */
package selveria.cfmu.chmi.controller;

import selveria.cfmu.chmi.desktop.WorkspaceComponentOwner;
import selveria.cfmu.chmi.desktop.action.ChmiCopyAction;
import selveria.cfmu.chmi.model.ControllerState;
import selveria.cfmu.chmi.model.UIControllerState;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.task.flight.fpl.GetFlightPlanOriginalMessageTask;
import selveria.cfmu.chmi.util.FlightUtil;
import selveria.cfmu.chmi.util.ViewConfigurator;
import selveria.cfmu.chmi.view.flight.fpl.FlightPlanTextPanel;

import java.awt.event.ActionEvent;
import java.util.Arrays;

import javax.swing.Action;
import javax.swing.JComponent;

/**
 * The window showing the original message of a flight plan, as the server received it (opened
 * from the FPL lists and the history, "Consult Original Messages").
 */
public class FlightPlanOriginalMessageControllerImpl extends AbstractUIController<FlightPlanOriginalMessageControllerStub>
        implements FlightPlanOriginalMessageControllerStub {

    private final FPServer server;
    private final WorkspaceComponentOwner owner;
    private final UsageContext context;
    private final String messageId;

    private final FlightPlanTextPanel view;
    private final Action copyAction;

    public FlightPlanOriginalMessageControllerImpl(FPServer server, WorkspaceComponentOwner owner, UsageContext context,
            String messageId) {
        this.server = server;
        this.owner = owner;
        this.context = context;
        this.messageId = messageId;

        view = new FlightPlanTextPanel("Original Message");
        ViewConfigurator.configureView(view, server);
        copyAction = new ChmiCopyAction() {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                // If the selection is null or empty, the whole text is copied instead.
                String text = view.getTextArea().getSelectedText();
                putInClipboard(text != null && text.length() > 0 ? text : view.getTextArea().getText());
            }
        };
        registerPopupActionForComponent(copyAction, view.getTextArea());
    }

    public void displayOriginalMessage(String text) {
        // Replaces the area's text and scrolls back to its start.
        view.getTextArea().setText(text);
        view.getTextArea().setCaretPosition(0);
        refreshViewState();
    }

    private void refreshViewState() {
        // Copy stays disabled while the controller is inactive or the text is still empty, as it
        // is before the reply arrives.
        copyAction.setEnabled(isActive() && view.getTextArea().getText().length() > 0);
    }

    @Override
    public JComponent getView() {
        return view;
    }

    @Override
    public String getName() {
        // The window title carries the message id given to the constructor.
        return FlightUtil.getApplicationId(server) + " - Original Message - " + messageId;
    }

    @Override
    protected void stateChanged(UIControllerState previousUIState, UIControllerState newUIState,
            ControllerState previousState, ControllerState newState) {
        // The frame, its actions and the fetching task are set up once, on the first move from NEW
        // to RUNNING.
        if (previousState == ControllerState.NEW && newState == ControllerState.RUNNING) {
            launchInFrame(owner);
            getFrameAdapter().setActions(Arrays.asList(copyAction));
            launchForegroundTask(new GetFlightPlanOriginalMessageTask(context, server, messageId));
        }
        refreshViewState();
    }
}
