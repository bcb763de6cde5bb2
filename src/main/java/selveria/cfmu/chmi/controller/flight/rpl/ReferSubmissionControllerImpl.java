/*
 * Dialog controller that builds a referred submission from RPL messages of an original submission.
 * The user appends the currently selected RPL one at a time, or asks a foreground task to append
 * all pending and/or invalid ones. setReferredSubmission replaces the accumulated list and records
 * which groups were appended. The accumulated messages are shown as text, and Create Submission
 * sends that text with the original submission to a task. submissionReferred forwards the new
 * submission to the editor.
 */
package selveria.cfmu.chmi.controller.flight.rpl;

import selveria.cfmu.chmi.controller.AbstractUIController;
import selveria.cfmu.chmi.controller.RplContext;
import selveria.cfmu.chmi.controller.flight.FlightControllerUtil;
import selveria.cfmu.chmi.model.ControllerState;
import selveria.cfmu.chmi.model.IProcedureStatusListener;
import selveria.cfmu.chmi.model.ProcedureStatus;
import selveria.cfmu.chmi.model.UIControllerState;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.task.flight.rpl.AppendRplToReferredSubmissionTask;
import selveria.cfmu.chmi.task.flight.rpl.ReferSubmissionTask;
import selveria.cfmu.chmi.util.FlightUtil;
import selveria.cfmu.chmi.util.ViewConfigurator;
import selveria.cfmu.chmi.view.flight.rpl.ReferSubmissionPanel;
import selveria.cfmu.cua.domain.flight.rpl.RplMessage;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionDetail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;

/**
 * Dialog to refer a submission.
 *
 */
public class ReferSubmissionControllerImpl extends AbstractUIController<ReferSubmissionControllerStub> implements ReferSubmissionController {

    private final RPLServer server;

    private ReferSubmissionPanel view;

    /**
     * Works on the object returned by copy() in the constructor, not on the caller's instance.
     */
    private final SubmissionDetail originalSubmission;

    /**
     * Set by setSelectedRpl and cleared once appended; null means nothing is offered for
     * appending.
     */
    private RplMessage selectedRpl;

    private final List<RplMessage> referredRpls;

    private final SubmissionEditorControllerStub editor;

    /**
     * Once set by setReferredSubmission, this flag and alreadyInvalid stay true, because the |=
     * updates never clear them; each one disables its checkbox.
     */
    private boolean alreadyPending;

    private boolean alreadyInvalid;

    /**
     * Derived in refreshViewContent: true only when an RPL is selected that is not already in
     * referredRpls.
     */
    private boolean validRplSelected;

    private Action createAction;

    private Action appendAllAction;

    private Action cancelAction;

    private Action appendAction;


    /**
     * Constructor
     *
     * @param server           the RPL server
     * @param originalSubmission the original submission
     * @param editor           the submission editor
     */
    public ReferSubmissionControllerImpl(RPLServer server, SubmissionDetail originalSubmission, SubmissionEditorControllerStub editor) {
        this.server = server;
        this.originalSubmission = originalSubmission.copy();
        this.selectedRpl = null;
        this.referredRpls = new ArrayList<RplMessage>();
        this.alreadyInvalid = false;
        this.alreadyPending = false;
        this.validRplSelected = false;
        this.editor = editor;
        // The view must exist before initActions binds its buttons, and refreshViewState needs the
        // actions, so this order cannot change.
        this.initViewProperties();
        this.initActions();
        this.refreshViewContent();
        this.refreshViewState();
    }


    private void initViewProperties() {
        this.view = new ReferSubmissionPanel();
        ViewConfigurator.configureView(this.view, this.server);

        this.view.getPendingCb().addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                refreshViewState();
            }
        });
        this.view.getInvalidCb().addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                refreshViewState();
            }
        });
    }

    private void refreshViewContent() {
        StringBuffer referred = new StringBuffer();
        for (RplMessage rpl : this.referredRpls) {
            // Each referred RPL becomes one line; trim drops the last newline, so an empty list
            // gives an empty area.
            referred.append(FlightUtil.getRplMessage(rpl, this.originalSubmission)).append("\n");
        }
        this.view.getReferredArea().setText(referred.toString().trim());

        // An RPL that is already referred counts as no selection, which keeps the Append button
        // from adding it twice.
        this.validRplSelected = ((this.selectedRpl != null) && (!this.referredRpls.contains(this.selectedRpl)));
        this.view.getSelectedArea().setText(this.validRplSelected ? FlightUtil.getRplMessage(this.selectedRpl, this.originalSubmission)
                : "No valid Rpl Selected!");
        // Position scrollbar at the top
        this.view.getSelectedArea().setCaretPosition(0);
    }

    private void initActions() {
        this.createAction = new AbstractAction("Create Submission") {
            private static final long serialVersionUID = 6886856723290601700L;

            public void actionPerformed(ActionEvent e) {
                createSubmission();
            }
        };
        this.view.getCreateButton().setAction(this.createAction);
        this.appendAllAction = new AbstractAction("Append All") {
            private static final long serialVersionUID = -7849596408669724623L;

            public void actionPerformed(ActionEvent e) {
                appendAll();
            }
        };
        this.view.getAppendAllButton().setAction(this.appendAllAction);
        this.cancelAction = new AbstractAction("Cancel") {
            private static final long serialVersionUID = -3549985308536907026L;

            public void actionPerformed(ActionEvent e) {
                close();
            }
        };
        this.view.getCancelButton().setAction(this.cancelAction);

        this.appendAction = new AbstractAction("Append To Submission") {
            private static final long serialVersionUID = 96180180862122740L;

            public void actionPerformed(ActionEvent e) {
                append();
            }
        };
        this.view.getAppendButton().setAction(this.appendAction);
    }

    private void append() {
        // The Append button is enabled only while validRplSelected holds, so selectedRpl is
        // non-null and not yet in the list here.
        this.referredRpls.add(this.selectedRpl);
        this.selectedRpl = null;
        this.refreshViewContent();
        this.refreshViewState();
    }

    private void appendAll() {
        boolean pending = this.view.getPendingCb().isSelected();
        boolean invalid = this.view.getInvalidCb().isSelected();
        // With neither box ticked the message is shown and, as both flags stay false, no task is
        // launched.
        if (!pending && !invalid) {
            this.showMessage("Select 'Pending' and/or 'Invalid'");
        }
        // Groups already appended are dropped from the request, e.g. both boxes ticked after
        // pending was appended sends only invalid.
        if (this.alreadyPending)
            pending = false;
        if (this.alreadyInvalid)
            invalid = false;
        if (pending || invalid) {
            launchForegroundTask(new AppendRplToReferredSubmissionTask(FlightControllerUtil.getContext(this.server, RplContext.SubEditor),
                    server, pending, invalid, this.originalSubmission, this.referredRpls));
        }
    }

    private void createSubmission() {
        // The submission content is the referred area's text, i.e. the trimmed lines built in
        // refreshViewContent.
        launchForegroundTask(new ReferSubmissionTask(FlightControllerUtil.getContext(this.server, RplContext.SubEditor),
                server, this.originalSubmission, this.view.getReferredArea().getText()));
    }

    private void close() {
        // The dialog shuts down only when the preparation reports SUCCESS; any other status leaves
        // it open.
        this.prepareShutdown(new IProcedureStatusListener() {
            public void procedureCompleted(ProcedureStatus status) {
                if (status == ProcedureStatus.SUCCESS)
                    shutdown();
            }
        });
    }

    private void refreshViewState() {
        boolean active = this.isActive();
        if (this.getFrameAdapter() != null)
            this.getFrameAdapter().setWaiting(!active);
        this.createAction.setEnabled(active && (this.referredRpls.size() > 0));
        // Append All stays enabled while at least one of the two groups has not been appended yet.
        this.appendAllAction.setEnabled(active && (!this.alreadyInvalid || !this.alreadyPending));
        this.appendAction.setEnabled(active && this.validRplSelected);
        this.cancelAction.setEnabled(active);
        this.view.getInvalidCb().setEnabled(active && !this.alreadyInvalid);
        this.view.getPendingCb().setEnabled(active && !this.alreadyPending);
    }

    public JComponent getView() {
        return this.view;
    }

    public void setSelectedRpl(RplMessage rpl) {
        this.selectedRpl = rpl;
        this.refreshViewContent();
        this.refreshViewState();
    }

    protected void stateChanged(UIControllerState previousUIState, UIControllerState newUIState, ControllerState previousState, ControllerState newState) {
        if ((previousState == ControllerState.NEW) && (newState == ControllerState.RUNNING)) {
            this.launchInFrame(FlightControllerUtil.getOwner(this.server));
            this.getFrameAdapter().setTitle(this.getName());
        }
        this.refreshViewState();
    }

    public String getName() {
        String fileName = this.originalSubmission.getFileName();
        // A missing file name shows as "No Name" in the title.
        if (fileName == null)
            fileName = "No Name";
        return FlightUtil.getApplicationId(this.server) + " - Refer Dialog - " + fileName + " - " + this.originalSubmission.getSummary().getDoIdentification();
    }


    public void submissionReferred(SubmissionDetail newSubmission) {
        this.editor.submissionReferred(newSubmission);
    }

    public void setReferredSubmission(List<RplMessage> rpls, boolean invalidAppended, boolean pendingAppended) {
        // OR-ing keeps flags set by earlier calls even when this call appended only the other
        // group.
        this.alreadyInvalid |= invalidAppended;
        this.alreadyPending |= pendingAppended;
        // The list is replaced, not merged, with the given messages.
        this.referredRpls.clear();
        this.referredRpls.addAll(rpls);
        this.refreshViewContent();
        this.refreshViewState();
    }

}
