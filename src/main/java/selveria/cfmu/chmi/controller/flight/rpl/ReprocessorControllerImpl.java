/*
 * Drives a Swing reprocessing panel for one RPL server and routes its user actions to tasks or to
 * the manager stub. The constructor builds the view, then five actions, and then enables them
 * according to the controller's active state. On the first NEW to RUNNING transition the
 * controller opens its frame and launches a foreground task that fetches counters. The start
 * action launches a foreground start task, passing a frozen date from preferences when allowed.
 * reprocessingStarted launches one background polling task; progressTaskId holds that task's id
 * and resets to -1 when the task reaches a terminal status. showProgress and showCounters write
 * the counters into labels and the feedback lines into the text area.
 */
package selveria.cfmu.chmi.controller.flight.rpl;

import selveria.cfmu.chmi.ChmiControllerAccess;
import selveria.cfmu.chmi.access.FlightAccessManager;
import selveria.cfmu.chmi.controller.AbstractUIController;
import selveria.cfmu.chmi.controller.RplContext;
import selveria.cfmu.chmi.controller.flight.FlightControllerUtil;
import selveria.cfmu.chmi.desktop.ActionPublicationDestination;
import selveria.cfmu.chmi.desktop.DesktopMenu;
import selveria.cfmu.chmi.model.ControllerState;
import selveria.cfmu.chmi.model.TaskStatus;
import selveria.cfmu.chmi.model.UIControllerState;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.chmi.preference.PrevalidationTestPreferences;
import selveria.cfmu.chmi.preference.RPLPreferences;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.chmi.task.flight.rpl.GetReprocessingCountersTask;
import selveria.cfmu.chmi.task.flight.rpl.ReprocessorPollingTask;
import selveria.cfmu.chmi.task.flight.rpl.StartReprocessingTask;
import selveria.cfmu.chmi.util.FlightUtil;
import selveria.cfmu.chmi.util.ViewConfigurator;
import selveria.cfmu.chmi.view.flight.rpl.ReprocessorPanel;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.flight.rpl.ReprocessInfo;
import selveria.cfmu.cua.domain.flight.rpl.ReprocessingCounters;
import selveria.cfmu.cua.domain.flight.rpl.ReprocessorFeedBack;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;

/**
 * Implementation of ReprocessorController
 */
public class ReprocessorControllerImpl extends AbstractUIController<ReprocessorControllerStub> implements ReprocessorController
  {
       
    private final RPLServer server;
    private final RplManagerControllerStub manager;
    private final FlightAccessManager accessManager;
    /**
     * Id of the running polling task, or -1 when none; reprocessingStarted checks it so that at
     * most one poller is launched, and processTaskStatusChanged clears it.
     */
    private long progressTaskId;

    private ReprocessorPanel view;
    
    private Action envChangeAction;
    private Action startAction;
    private Action makeReportAction;
    private Action logAction;
    private Action clearAction;
    
    /**
     * Read once in the constructor, so later permission changes are not seen by startReprocessing.
     */
    private final boolean canUseFrozenTime;

    /**
     * Every action created in initActions, in creation order; it is handed to the frame in
     * stateChanged and tagged for the desktop menu.
     */
    private final List<Action> actions;

    public ReprocessorControllerImpl(RPLServer server, RplManagerControllerStub manager, FlightAccessManager accessManager)
      {
        super();
        this.server = server;
        this.manager = manager;
        this.accessManager = accessManager;
        this.actions = new ArrayList();
        this.canUseFrozenTime = ChmiControllerAccess
                .getChmiControllerImplInstance().getAccessManager()
                .hasAccessTo_FrozenTime();
        this.progressTaskId = -1;
        // Order matters: initActions binds actions to buttons of the view, so the view must exist
        // first, and refreshViewState dereferences the action fields, so it must come last.
        initViewProperties();
        initActions();
        refreshViewState();
      }
    
    private void initViewProperties()
      {
        view = new ReprocessorPanel();
        ViewConfigurator.configureView(view, server);
      }
    
    private void initActions()
      {
        this.envChangeAction = new AbstractAction("Env Change")
          {
            private static final long serialVersionUID = 946345006868222666L;

            public void actionPerformed(ActionEvent e)
              {
                envChange();
              }
          };
        this.actions.add(this.envChangeAction);
        this.view.getEnvChangeButton().setAction(this.envChangeAction);

        this.startAction = new AbstractAction("Start reprocessing")
          {
            private static final long serialVersionUID = -6906620056334836308L;

            public void actionPerformed(ActionEvent e)
              {
                startReprocessing();
              }
          };
        this.actions.add(this.startAction);
        this.view.getStartButton().setAction(this.startAction);

        this.makeReportAction = new AbstractAction("Make Report")
          {
            private static final long serialVersionUID = 133159183504380728L;

            public void actionPerformed(ActionEvent e)
              {
                makeReport();
              }
          };
        this.actions.add(this.makeReportAction);
        this.view.getMakeReportButton().setAction(this.makeReportAction);

        this.logAction = new AbstractAction("Reprocessor log")
          {
            private static final long serialVersionUID = 7837784154143477889L;

            public void actionPerformed(ActionEvent e)
              {
                showLog();
              }
          };
        this.actions.add(this.logAction);
        this.view.getLogButton().setAction(this.logAction);

        this.clearAction = new AbstractAction("Clear")
          {
            private static final long serialVersionUID = 9134932337602370074L;

            public void actionPerformed(ActionEvent e)
              {
                clear();
              }
          };
        this.actions.add(this.clearAction);
        // Clear has no button; it is offered only through the panel's popup menu.
        this.registerPopupActionForComponent(this.clearAction, this.view);
        
        // Each action in the list is published to the desktop menu with the same two properties.
        for(Action action: this.actions)
          {
            action.putValue("Desktop Menu", DesktopMenu.ACTION);
            action.putValue("Action Publication Destination", ActionPublicationDestination.MENU);
          }
      }
    
    private void clear()
      {
        // Passing append=false makes setText ignore the current content, so the text area ends up
        // empty.
        setText("", false);
      }
    
    private void envChange()
      {
        this.manager.editEnvChanges();
      }
    
    private final void startReprocessing()
      {
        DateTime frozenTime = null;
        
        // The frozen date is used only when the user has frozen-time access and the
        // USE_FROZEN_DATE preference is on; otherwise null is passed to the task.
        if(this.canUseFrozenTime)
          {
            if((boolean)PreferenceService.getValue(PrevalidationTestPreferences.USE_FROZEN_DATE))
              {
                frozenTime = PreferenceService.getValue(PrevalidationTestPreferences.FROZEN_DATE);
              }
          }
 
        // The task context is built with RplContext.Reproc, as are the counters and polling tasks.
        launchForegroundTask((AbstractTask) new StartReprocessingTask(FlightControllerUtil.getContext(this.server, RplContext.Reproc), this.server, frozenTime));
      }
    
    private void makeReport()
      {
        this.manager.makeReprocessorReport();
      }
    
    private void showLog()
      {
        this.manager.consultReprocessorLog();
      }
    
    private void refreshViewState()
      {
        final boolean active = isActive();
        
        // The frame adapter can be null before the frame is launched, so only the actions are
        // updated then.
        if(getFrameAdapter() != null)
          {
            getFrameAdapter().setWaiting(!active);
          }
        
        // Env Change also needs the per-server env-change permission, while the other actions
        // depend only on the active state.
        this.envChangeAction.setEnabled(active && this.accessManager.hasAccessTo_EnvChangeAccess(this.server));
        this.startAction.setEnabled(active);
        this.makeReportAction.setEnabled(active);
        this.logAction.setEnabled(active);
        this.clearAction.setEnabled(active);
      }

    public JComponent getView()
      {
        return this.view;
      }

    protected void processTaskStatusChanged(boolean foreground, long taskId, TaskStatus status, String errMsg)
      {
        // Only a terminal status of the tracked poller resets progressTaskId; terminal statuses of
        // other tasks, such as the start or counters task, leave it unchanged. The block falls
        // through to an empty default, and the base class handles every status afterwards.
        switch(status)
          {
            case CANCELLED:
            case FINISHED_ERROR:
            case FINISHED_SUCCESS:
            case FINISHED_WARNINGS:
              {
                if(taskId == this.progressTaskId)
                  {
                    this.progressTaskId = -1;
                  }
              }
            default:
              ;
          }
        
        super.processTaskStatusChanged(foreground, taskId, status, errMsg);
      }

    protected void stateChanged(UIControllerState previousUIState, UIControllerState newUIState,
                                ControllerState previousState, ControllerState newState)
      {
        // Only the first NEW to RUNNING transition opens the frame, sets title and actions, and
        // launches the initial counters fetch.
        if(previousState == ControllerState.NEW && newState == ControllerState.RUNNING)
          {
            launchInFrame(FlightControllerUtil.getOwner(this.server));
            getFrameAdapter().setTitle(getName());
            getFrameAdapter().setActions(this.actions);
            
            launchForegroundTask((AbstractTask) new GetReprocessingCountersTask(FlightControllerUtil.getContext(this.server, RplContext.Reproc), this.server));
          }
        
        // Runs on every state change, so action enablement follows isActive.
        refreshViewState();
      }

    public String getName()
      {
        return FlightUtil.getApplicationId(this.server) + " - Reprocessor";
      }

    @Override
    public void reprocessingStarted()
      {
        // The text area is cleared on each start notification, even when a poller is already
        // running.
        clear();
        
        if(this.progressTaskId == -1)
          {
            // The poll period comes from the REPROC_POLLPERIOD preference; the returned task id is
            // later matched in processTaskStatusChanged.
            this.progressTaskId = launchBackgroundTask((AbstractTask)
              new ReprocessorPollingTask(
                FlightControllerUtil.getContext(this.server, RplContext.Reproc),
                this.server,
                PreferenceService.getValue(RPLPreferences.REPROC_POLLPERIOD).longValue()));
          }
      }

    @Override
    public DateTime selectReprocessorDate(DateTime nextAirac, List<DateTime> currentWeek, List<DateTime> nextWeek)
      {
        // The dialog is modal, so selectDate blocks until the dialog is closed; the result is null
        // after Cancel or window close.
        ReprocessorDateSelectorDialog dlg = new ReprocessorDateSelectorDialog(getFrameAdapter().getTopmostFrame(),
                                                                              nextAirac, currentWeek, nextWeek,
                                                                              PreferenceService.getValue(RPLPreferences.FIRST_WEEK_REPROCESSOR_BORDER_COLOR),
                                                                              PreferenceService.getValue(RPLPreferences.OTHER_WEEK_REPROCESSOR_BORDER_COLOR));
        DateTime selection = dlg.selectDate();

        return selection;
      }

    public void setText(String txt, boolean append)
      {
        // With append=true the new text is concatenated to the existing text; for example,
        // existing "A" plus "\nB" gives "A\nB".
        String text = append ? this.view.getTextArea().getText() : "";

        this.view.getTextArea().setText(text + txt);
      }

    public void showProgress(ReprocessInfo progress)
      {
        showCounters(progress.getCounters());

        // Each feedback status goes on its own line below the existing text, after the counters
        // have been updated.
        for(ReprocessorFeedBack fb : progress.getFeedbacks())
          {
            setText("\n" + fb.getDisplayableStatus(), true);
          }
      }

    public void showCounters(ReprocessingCounters counters)
      {
        
        // Null counters leave the labels showing their previous values.
        if(counters == null)
          {
            return;
          }
        
        // recuperer les infos
        int total = counters.getTotalInSystem();
        int toReprocess = counters.getTotalToReprocess();
        int reprocessed = counters.getReprocessed();
        int unchanged = counters.getUnchanged();
        int updated = counters.getUpdated();
        int invalid = counters.getInvalid();

        // calculer et stocker le %age global
        int pctDone = (toReprocess == 0) ? 0 : (reprocessed * 100 / toReprocess);

        // affichage de toutes les infos
        setStatus(pctDone, 
                  total, 
                  toReprocess, 
                  reprocessed, 
                  unchanged, 
                  updated, 
                  invalid);
      }


    private void setStatus(int pctDone, int total, int toReprocess, int reprocessed, int unchanged, int updated, int invalid)
      {
        // Each value is written with a label prefix; the trailing spaces pad the status labels.
        this.view.getPctTf().setText(" Done: " + Integer.toString(pctDone) + "%");
        this.view.getTotalInSystemLabel().setText("Total in system:  " + Integer.toString(total) + "    ");
        this.view.getTotalToReprocessLabel().setText("Total to reprocess:  " + Integer.toString(toReprocess) + "    ");
        this.view.getReprocessedLabel().setText("Reprocessed:  " + Integer.toString(reprocessed) + "    ");
        this.view.getUnchangedLabel().setText("Unchanged:  " + Integer.toString(unchanged) + "    ");
        this.view.getUpdatedLabel().setText("Updated:  " + Integer.toString(updated) + "    ");
        this.view.getInvalidLabel().setText("Invalid:  " + Integer.toString(invalid) + "    ");
      }
    
    @Override
    public void toFront()
      {
        // Does nothing when no frame has been launched yet.
        if(getFrameAdapter() != null)
          {
            getFrameAdapter().toFront();
          }
      }
  }
