/*
 * Edits one suspension measure: its periods in a single-selection table and its query key in an
 * embedded criteria controller. Edits go to a copy of the given measure. Check, Apply and RPL List
 * each first write the table content and the criteria query into that copy through commitChanges,
 * then launch a foreground task with the Susp context. Check and Apply are not launched when any
 * period starts and ends at the same instant. Action enablement is recomputed on selection
 * changes, table changes and state changes. saveComplete clears isNew, so later Check and Apply
 * calls pass true as the task's last argument.
 */
package selveria.cfmu.chmi.controller.flight.rpl;

import selveria.cfmu.chmi.access.FlightAccessManager;
import selveria.cfmu.chmi.controller.AbstractComposedUIController;
import selveria.cfmu.chmi.controller.RplContext;
import selveria.cfmu.chmi.controller.flight.FlightControllerUtil;
import selveria.cfmu.chmi.desktop.ActionPublicationDestination;
import selveria.cfmu.chmi.desktop.DesktopMenu;
import selveria.cfmu.chmi.model.ControllerState;
import selveria.cfmu.chmi.model.UIControllerState;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.chmi.task.flight.rpl.CheckSuspensionTask;
import selveria.cfmu.chmi.task.flight.rpl.GetRplsForSuspensionTask;
import selveria.cfmu.chmi.task.flight.rpl.SaveSuspensionTask;
import selveria.cfmu.chmi.util.FlightUtil;
import selveria.cfmu.chmi.util.PeriodHelper;
import selveria.cfmu.chmi.util.ViewConfigurator;
import selveria.cfmu.chmi.view.ChmiSortableTableModel;
import selveria.cfmu.chmi.view.action.AddAction;
import selveria.cfmu.chmi.view.action.RemoveAction;
import selveria.cfmu.chmi.view.action.TableActionListener;
import selveria.cfmu.chmi.view.flight.rpl.SuspensionEditorPanel;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.flight.rpl.Rfpd;
import selveria.cfmu.cua.domain.flight.rpl.SuspensionMeasure;
import selveria.cfmu.cua.domain.flight.rpl.SuspensionPeriod;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SuspensionEditionControllerImpl extends AbstractComposedUIController<SuspensionMeasureEditionControllerStub, RplQueryCriteriaControllerImpl> implements SuspensionMeasureEditionController {
    private final RPLServer server;
    private final SuspensionMeasure measure;
    private final RplManagerControllerStub manager;
    private final FlightAccessManager accessManager;

    private SuspensionEditorPanel view;

    private SuspensionPeriodTableModel model;
    private final boolean editable;

    /**
     * Not final because saveComplete clears it after a successful save.
     */
    private boolean isNew;
    private final RplQueryCriteriaControllerImpl criteriaController;

    private Action addAction;
    private Action removeAction;
    private Action checkAction;
    private Action rplListAction;
    private Action applyAction;

    public SuspensionEditionControllerImpl(RPLServer server, FlightAccessManager accessManager,
                                           RplManagerControllerStub manager,
                                           SuspensionMeasure measure, boolean editable,
                                           boolean isNew) {
        this.server = server;
        // Edits and commits go to the object returned by copy(), not to the measure passed in.
        this.measure = measure.copy();
        this.manager = manager;
        this.editable = editable;
        this.accessManager = accessManager;
        this.isNew = isNew;

        // Built before initViewProperties, which places this child's view inside the query panel.
        this.criteriaController = new RplQueryCriteriaControllerImpl(editable, true);
        registerChildController(criteriaController, true);
        initViewProperties();
        initActions();

        // Filled from the measure argument's periods and key. This needs the model from
        // initViewProperties and must precede refreshViewState, which reads the row count.
        model.setContent(measure.getPeriods());
        criteriaController.setQuery(measure.getKey());
        refreshViewState();
    }

    private void initViewProperties() {
        view = new SuspensionEditorPanel();
        ViewConfigurator.configureView(view, server);

        // Put in the centre of the query panel.
        view.getQueryPanel().add(criteriaController.getView(), BorderLayout.CENTER);

        model = new SuspensionPeriodTableModel(view.getTable());
        view.getTable().getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        view.getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                refreshViewState();
            }
        });
    }

    private void initActions() {
        TableActionListener<SuspensionPeriod> tableListener = new TableActionListener<SuspensionPeriod>() {
            public void elementsCopied() {
                // do nothing
            }

            // Any add or remove through the actions recomputes enablement, for example enabling
            // Check once the first row exists.
            public void tableChanged(ChmiSortableTableModel<SuspensionPeriod> tableModel) {
                refreshViewState();
            }
        };

        // New rows come from createNewPeriod, so each starts about 20 hours 10 minutes from now
        // and lasts one hour.
        addAction = new AddAction<SuspensionPeriod>(model, tableListener) {
            private static final long serialVersionUID = 3534475800467774024L;

            @Override
            protected SuspensionPeriod createNewElement() {
                return createNewPeriod();
            }
        };

        addAction.putValue("Desktop Menu", DesktopMenu.ACTION);
        addAction.putValue("Action Publication Destination",
                ActionPublicationDestination.MENU_AND_TOOLBAR);

        removeAction = new RemoveAction(model, tableListener);
        removeAction.putValue("Desktop Menu", DesktopMenu.ACTION);
        removeAction.putValue("Action Publication Destination",
                ActionPublicationDestination.MENU_AND_TOOLBAR);

        rplListAction = new AbstractAction("RPL List...") {
            private static final long serialVersionUID = -2803262236058275061L;

            public void actionPerformed(ActionEvent e) {
                showRpls();
            }
        };

        checkAction = new AbstractAction("Check") {
            private static final long serialVersionUID = -5938262020791151866L;

            public void actionPerformed(ActionEvent e) {
                check();
            }
        };

        applyAction = new AbstractAction("Apply") {
            private static final long serialVersionUID = 8173843647052548496L;

            public void actionPerformed(ActionEvent e) {
                apply();
            }
        };
        view.getCheckButton().setAction(checkAction);
        view.getApplyButton().setAction(applyAction);
        view.getRplListButton().setAction(rplListAction);

        registerPopupActionForComponent(addAction, view.getTable(), true);
        registerPopupActionForComponent(removeAction, view.getTable(), true);
    }

    private void commitChanges() {
        // The model's content is written back in the form getOriginalContent gives, not read from
        // the table's display.
        List<SuspensionPeriod> list = model.getOriginalContent();
        measure.setPeriods(list.toArray(new SuspensionPeriod[list.size()]));
        measure.setKey(criteriaController.getQuery());
    }

    private void check() {
        commitChanges();
        // Validation runs on the committed copy, so it sees the current table content.
        if (!validateSameDates()) {
            launchForegroundTask(new CheckSuspensionTask(FlightControllerUtil.getContext(server, RplContext.Susp),
                    server, measure, !isNew));
        }
    }

    private void apply() {
        commitChanges();
        if (!validateSameDates()) {
            launchForegroundTask(new SaveSuspensionTask(FlightControllerUtil.getContext(server, RplContext.Susp),
                    server, measure, !isNew));
        }
    }

    private void showRpls() {
        commitChanges();
        launchForegroundTask(new GetRplsForSuspensionTask(FlightControllerUtil.getContext(server, RplContext.Susp),
                server, measure));
    }

    /**
     * Returns true at the first period whose start and end times are equal in milliseconds,
     * showing one message. It returns false for no periods or when all differ. With three periods
     * where only the second has equal times, the message appears once and the task is not
     * launched.
     */
    private boolean validateSameDates() {
        boolean sameDates = false;
        SuspensionPeriod[] periods = measure.getPeriods();
        if (periods.length > 0) {
            for (int i = 0; i < periods.length; i++) {
                if (periods[i].getPeriod().getStart().getTime() == periods[i].getPeriod().getEnd().getTime()) {
                    showMessage("End DateTime and Start DateTime are the same");
                    sameDates = true;
                    return sameDates;
                }
            }
        }

        return sameDates;
    }

    private void refreshViewState() {
        boolean active = isActive();
        boolean canShowFpls = accessManager.hasAccessTo_RplsAccess(server);
        if (getFrameAdapter() != null) {
            getFrameAdapter().setWaiting(!active);
        }
        // Cells become read-only while a task runs or when the measure is not editable.
        model.setEditable(editable && active);

        addAction.setEnabled(active && editable);
        // Remove needs a selected row. Check and Apply need at least one row. RPL List also needs
        // the RPL access right.
        removeAction.setEnabled(active && editable && model.getTable().getSelectedRowCount() > 0);
        checkAction.setEnabled(active && editable && model.getRowCount() > 0);
        rplListAction.setEnabled(active && canShowFpls && editable && model.getRowCount() > 0);
        applyAction.setEnabled(active && editable && model.getRowCount() > 0);
    }

    private static SuspensionPeriod createNewPeriod() {
        // 72,600,000 ms is 20 h 10 min and 3,600,000 ms is 1 h. At 10:00:30 UTC the seconds are
        // zeroed and the period runs from 06:10 to 07:10 the next day.
        int gap = 72600000;// 20h 10 min
        int interval = 3600000; // 1h
        //  Create the calendar in the UTC time zone, currentTimeMillis is locale independent
        Calendar calendar = Calendar.getInstance(DateHelper.TIME_ZONE_UTC);
        // Only seconds are zeroed; milliseconds keep the current value.
        calendar.set(Calendar.SECOND, 0);
        SuspensionPeriod period = new SuspensionPeriod();
        period.setIsInThePast(false);
        period.setPeriod(PeriodHelper.createPeriod(calendar.getTimeInMillis() + gap, calendar.getTimeInMillis() + gap + interval));
        return period;
    }

    public JComponent getView() {
        return view;
    }

    public void displayRpls(List<Rfpd> rfpds) {
        // Opening the RPL list is handed to the manager controller.
        manager.launchRplList(rfpds);
    }

    public void saveComplete() {
        showMessage("Suspension Applied");
        // Later Check and Apply calls now pass true as the task's last argument.
        isNew = false;
        refreshViewState();
    }

    protected void doStateChanged(UIControllerState previousUIState, UIControllerState newUIState, ControllerState previousState, ControllerState newState) {
        // On the first NEW to RUNNING transition the frame opens with Add and Remove published.
        // Check is the default button, so the frame's default key triggers Check.
        if (previousState == ControllerState.NEW && newState == ControllerState.RUNNING) {
            launchInFrame(FlightControllerUtil.getOwner(server));
            getFrameAdapter().setActions(Arrays.asList(addAction, removeAction));
            getFrameAdapter().setTitle(getName());
            getFrameAdapter().setDefaultButton(view.getCheckButton());
        }
        refreshViewState();
    }

    public String getName() {
        return FlightUtil.getApplicationId(server) + " - Suspension Periods";
    }
}
