package selveria.cfmu.chmi.controller.flight.rpl;

import selveria.cfmu.chmi.controller.AbstractUIController;
import selveria.cfmu.chmi.controller.RplContext;
import selveria.cfmu.chmi.controller.flight.FlightControllerUtil;
import selveria.cfmu.chmi.desktop.ActionPublicationDestination;
import selveria.cfmu.chmi.desktop.DesktopMenu;
import selveria.cfmu.chmi.model.ControllerState;
import selveria.cfmu.chmi.model.IProcedureStatusListener;
import selveria.cfmu.chmi.model.MessageLevel;
import selveria.cfmu.chmi.model.ProcedureStatus;
import selveria.cfmu.chmi.model.PromptOptions;
import selveria.cfmu.chmi.model.UIControllerState;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.chmi.task.flight.rpl.SaveAdditionalInfoTask;
import selveria.cfmu.chmi.task.flight.rpl.UnlockSubmissionTask;
import selveria.cfmu.chmi.util.FlightUtil;
import selveria.cfmu.chmi.util.ViewConfigurator;
import selveria.cfmu.chmi.view.DocumentAdapter;
import selveria.cfmu.chmi.view.flight.rpl.AdditionalInfoPanel;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionSummary;

import java.awt.event.ActionEvent;
import java.util.Arrays;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;

/**
 * Implementation of {@link AdditionalInfoController}.
 */
public class AdditionalInfoControllerImpl extends AbstractUIController<AdditionalInfoControllerStub> implements AdditionalInfoController {

    // ============================================================================================
    // PRIVATE ATTRIBUTES
    // ============================================================================================

    /**
     * Associated server.
     */
    private final RPLServer server;

    /**
     * Edited submission.
     */
    private final SubmissionSummary submission;

    /**
     * Original additional info.
     */
    private final String originalInfo;

    /**
     * <code>True</code> if submission must be unlocked on close.
     */
    private final boolean unlockOnClose;

    /**
     * Matching view.
     */
    private AdditionalInfoPanel view;

    /**
     * Apply action.
     */
    private Action applyAction;

    /**
     * Cancel action.
     */
    private Action cancelAction;

    // ============================================================================================
    // CONSTRUCTORS
    // ============================================================================================

    /**
     * Default constructor.
     *
     * @param server         the server. Mustn't be <code>null</code>.
     * @param submission     the submission we want to modify
     * @param originalInfo   the initial additional info
     * @param unlockOnClose  indicates that the submission must be unlocked when
     *                       the window is closed without saving
     */
    public AdditionalInfoControllerImpl(final RPLServer server,
                final SubmissionSummary submission,
                final String originalInfo,
                final boolean unlockOnClose) {
        // Call super
        super();
        // Init properties
        this.server = server;
        // All fields must be set before initViewAndActions, which reads server and originalInfo,
        // and before refreshViewState, which compares the text against originalInfo.
        this.submission = submission;
        this.originalInfo = originalInfo;
        // unlockOnClose is passed to every save task and also decides whether closing without
        // saving launches an unlock task.
        this.unlockOnClose = unlockOnClose;
        // Create view and actions
        initViewAndActions();
        // Refresh if needed
        refreshViewState();
    }

    // ============================================================================================
    // PRIVATE METHODS
    // ============================================================================================

    /**
     * Initialize the view of this controller.
     */
    private void initViewAndActions() {
        // ------------------------------------------------------------------------
        // Text editor
        // ------------------------------------------------------------------------
        // Create view
        view = new AdditionalInfoPanel();
        // Configure view
        ViewConfigurator.configureView(view, server);
        // Initialize text from initial string
        view.getTextEditor().setText(originalInfo);
        // Move caret at top
        view.getTextEditor().setCaretPosition(0);
        // Listen for modifications
        view.getTextEditor().getDocument().addDocumentListener(new DocumentAdapter() {

            /**
             * {@inheritDoc}
             */
            @Override
            protected void textChanged(final String newText) {
                // Since we can edit something, refresh view state
                refreshViewState();
            }
        });

        // ------------------------------------------------------------------------
        // Apply button
        // ------------------------------------------------------------------------
        applyAction = new AbstractAction("Apply") {
            private static final long serialVersionUID = 3030746529018786964L;

            public void actionPerformed(final ActionEvent e) {
                // Saves in a foreground task and passes unlockOnClose; this does not close the
                // window itself.
                apply();
            }
        };
        applyAction.putValue("Desktop Menu", DesktopMenu.ACTION);
        applyAction.putValue("Action Publication Destination", ActionPublicationDestination.MENU);
        // The button shares the action, so its enabled state follows the apply rule in
        // refreshViewState: active and text changed.
        view.getApplyButton().setAction(applyAction);

        // ------------------------------------------------------------------------
        // Cancel button
        // ------------------------------------------------------------------------
        cancelAction = new AbstractAction("Cancel") {
            private static final long serialVersionUID = -960586993572451197L;

            // Cancel goes through prepareShutdown, so doPrepareShutdown asks about unsaved text
            // and unlocks the submission before shutdown is called.
            public void actionPerformed(final ActionEvent e) {
                // Ask for shutdown
                prepareShutdown(new IProcedureStatusListener() {
                    public void procedureCompleted(final ProcedureStatus status) {
                        // Only SUCCESS closes the window; CANCELLED keeps it open with a message,
                        // and any other status leaves it open silently.
                        switch (status) {
                            case SUCCESS:
                                shutdown();
                                break;
                            case CANCELLED:
                                showMessage("Action Cancelled");
                                break;
                            default:
                                // Do nothing
                                break;
                        }
                    }
                });
            }
        };
        cancelAction.putValue("Desktop Menu", DesktopMenu.ACTION);
        cancelAction.putValue("Action Publication Destination", ActionPublicationDestination.MENU);
        // The button shares the action, so it is disabled together with it while the controller is
        // inactive.
        view.getCancelButton().setAction(cancelAction);
    }

    /**
     * Refresh view state.
     */
    private void refreshViewState() {
        // Is controller running ?
        boolean active = isActive();
        // Special update on frame
        if (getFrameAdapter() != null) {
            // The frame is null until the controller first runs, as when this is called from the
            // constructor.
            getFrameAdapter().setWaiting(!active);
        }
        // Update components
        view.getTextEditor().setEnabled(active);
        // Refresh apply button
        applyAction.setEnabled(active && !view.getTextEditor().getText().equals(originalInfo));
        // Refresh cancel button
        cancelAction.setEnabled(active);
    }

    /**
     * Close the window.
     */
    public void close() {
        // Check if controller wants to close
        if (getState() == ControllerState.WAITING_FOR_DISPOSAL) {
            // Send a "success" status
            notifyShutdownStatus(ProcedureStatus.SUCCESS);
        } else {
            // Otherwise, try to shutdown
            shutdown();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public JComponent getView() {
        return view;
    }

    /**
     * Apply the edition.
     */
    private void apply() {

        // Launch a task that will actually modify submission
        launchForegroundTask(new SaveAdditionalInfoTask(
                FlightControllerUtil.getContext(server, RplContext.AddInfo),
                server,
                view.getTextEditor().getText(),
                submission.getKey(),
                unlockOnClose));
    }

    /**
     * @see AbstractUIController#doPrepareShutdown()
     */
    @Override
    protected void doPrepareShutdown() {

        // Indicates whether the window can be closed without saving
        boolean closeWithoutSaving = false;

        // Check if user has modified something
        if (!view.getTextEditor().getText().equals(originalInfo)) {

            // Warn user
            switch (notifyMessage(MessageLevel.QUESTION, "Warning", "Do You Want To Save?", "", PromptOptions.YES_NO_CANCEL)) {

                // Saving is handed to a background task. closeWithoutSaving stays false, so no
                // unlock task or default shutdown preparation runs here, and this method reports
                // no status on this path.
                case OK:
                    // User wants to save changes
                    // Launch background task for that
                    launchBackgroundTask(new SaveAdditionalInfoTask(FlightControllerUtil.getContext(server, RplContext.AddInfo), server, view.getTextEditor().getText(), submission.getKey(), unlockOnClose));
                    break;

                // Reports CANCELLED, which the cancel action turns into an "Action Cancelled"
                // message while the window stays open.
                case CANCEL:
                    // Shutdown cancelled
                    notifyShutdownStatus(ProcedureStatus.CANCELLED);
                    break;

                // Continues to the common path below, which either unlocks the submission or uses
                // the default preparation.
                case NO:
                    // Close the window without saving
                    closeWithoutSaving = true;
                    break;

                // Any other answer neither saves, unlocks nor reports a status from this method.
                default:
                    break;
            }

        } else {
            // Current text is strictly identical to original, no need to verify save. Close the window
            closeWithoutSaving = true;
        }

        // Now, execute shutdown
        if (closeWithoutSaving) {
            // Is current submission lock must be removed ?
            if (unlockOnClose) {
                // Unlock submission
                launchBackgroundTask(new UnlockSubmissionTask(FlightControllerUtil.getContext(server, RplContext.AddInfo), server, submission.getKey()));
            } else {
                // Do nothing special
                super.doPrepareShutdown();
            }
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void stateChanged(final UIControllerState previousUIState,
                final UIControllerState newUIState,
                final ControllerState previousState,
                final ControllerState newState) {

        // Check if controller is getting ready to run
        if (previousState == ControllerState.NEW && newState == ControllerState.RUNNING) {
            // Launch in a frame
            launchInFrame(FlightControllerUtil.getOwner(server));
            // Configure frame
            getFrameAdapter().setTitle(getName());
            // Set right after launchInFrame, when the frame adapter first exists, and only on the
            // NEW to RUNNING transition.
            getFrameAdapter().setActions(Arrays.asList(applyAction, cancelAction));
        }

        // Update state of the UI
        refreshViewState();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getName() {
        // The title includes the submission identification, so submission must not be null here.
        return FlightUtil.getApplicationId(server) + " - " + submission.getDoIdentification();
    }
}
