/*
 * Opens RPL windows from one shared RPL manager controller and checks what they do on the RPL
 * server. A suspension editor must refuse a period whose start equals its end. A submission
 * editor's error filter must hide the chosen category. A bulk output window must schedule a run
 * from its activation field. Windows the manager opens are picked up from its child controllers,
 * and Swing is touched only on the event dispatch thread. Each test waits for the controller to
 * settle before asserting, and reads server state directly through FlightServer to confirm what
 * was stored.
 */
package selveria.cfmu.chmi.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static selveria.cfmu.chmi.ProgramDriver.onEdt;
import static selveria.cfmu.chmi.ProgramDriver.waitActive;
import static selveria.cfmu.chmi.ProgramDriver.whenActive;

import selveria.cfmu.chmi.ProgramDriver;
import selveria.cfmu.chmi.access.FlightAccessManager;
import selveria.cfmu.chmi.controller.flight.rpl.BulkOutputControllerImpl;
import selveria.cfmu.chmi.controller.flight.rpl.BulkOutputControllerStub;
import selveria.cfmu.chmi.controller.flight.rpl.RplManagerControllerImpl;
import selveria.cfmu.chmi.controller.flight.rpl.RplManagerControllerStub;
import selveria.cfmu.chmi.controller.flight.rpl.SubmissionEditorControllerImpl;
import selveria.cfmu.chmi.controller.flight.rpl.SuspensionEditionControllerImpl;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.preference.FlightCommonPreferences;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.chmi.preference.RPLPreferences;
import selveria.cfmu.chmi.view.ChmiSortableTableModel;
import selveria.cfmu.chmi.view.flight.rpl.BulkOutputPanel;
import selveria.cfmu.chmi.view.flight.rpl.SubmissionEditorPanel;
import selveria.cfmu.chmi.view.flight.rpl.SuspensionEditorPanel;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.flight.rpl.BulkRunType;
import selveria.cfmu.cua.domain.flight.rpl.BulkScheduledRun;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionDetail;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionError;
import selveria.cfmu.cua.domain.flight.rpl.SuspensionMeasure;
import selveria.cfmu.cua.domain.flight.rpl.SuspensionPeriod;
import selveria.cfmu.cua.server.FlightServer;
import selveria.cfmu.cua.server.RplServer;
import selveria.cfmu.cua.signin.UserProfile;
import selveria.cfmu.chmi.util.PeriodHelper;

import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JDialog;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The RPL windows, created as the RPL application and its RPL manager create them, working
 * against the server stand-in.
 */
public class RplWindowsTest {

    /**
     * One profile named operator with the single right "*", shared by the manager and the bulk
     * output window.
     */
    private static final FlightAccessManager RIGHTS =
            new FlightAccessManager(new UserProfile("operator", Collections.singleton("*")));

    /**
     * Set once in startManager and shared by every test; the suspension and submission tests find
     * their windows among its children.
     */
    private static RplManagerControllerImpl manager;

    @BeforeClass
    public static void startManager() throws Exception {
        // Port 0 for FTP, as in the other window tests; port 0 conventionally lets the system pick
        // any free port.
        System.setProperty(FlightServer.FTP_PORT_PROPERTY, "0");
        // the preferences the RPL application registers at its start
        if (!FlightCommonPreferences.isUsed()) {
            PreferenceService.registerPreferences(FlightCommonPreferences.getPreferences());
        }
        PreferenceService.registerPreferences(RPLPreferences.getPreferences());
        // The manager is built, given a stub made for itself and started on the event dispatch
        // thread.
        manager = onEdt(new Callable<RplManagerControllerImpl>() {
            public RplManagerControllerImpl call() {
                RplManagerControllerImpl ctrl = new RplManagerControllerImpl(RPLServer.RPL, RIGHTS, null);
                ctrl.setControllerStub(RplManagerControllerStub.Factory.newInstance(ctrl));
                ctrl.start(null);
                return ctrl;
            }
        });
    }

    /** @return the manager's last window of the type, once its tasks have ended */
    private static <C extends AbstractUIController<?>> C lastWindow(final Class<C> type) throws Exception {
        C ctrl = onEdt(new Callable<C>() {
            public C call() {
                // The loop does not stop at the first match, so the last matching child in the
                // list is the one returned.
                C found = null;
                for (AbstractController<?> child : manager.getChildsControllers()) {
                    if (type.isInstance(child)) {
                        found = type.cast(child);
                    }
                }
                return found;
            }
        });
        // When the manager has no such child, this fails with the class's simple name, e.g. "no
        // SuspensionEditionControllerImpl".
        assertNotNull("no " + type.getSimpleName(), ctrl);
        waitActive(ctrl);
        return ctrl;
    }

    private static String message(final AbstractUIController<?> ctrl) throws Exception {
        return onEdt(new Callable<String>() {
            public String call() {
                // The frame panel's message area holds the text the window shows the user, such as
                // a validation refusal.
                return ctrl.getFrameAdapter().getFramePanel().getMessageArea().getText();
            }
        });
    }

    /** @return the first button under the dialog whose text starts with the text */
    private static AbstractButton find(JDialog dialog, String textStart) {
        // Matches on the start of the text because labels can carry a count, as in
        // "IGNORED_ERROR_CATEGORY(1)".
        return ProgramDriver.find(dialog, AbstractButton.class, b -> b.getText().startsWith(textStart));
    }

    @Test
    public void suspensionWithAPeriodOfNoLengthIsNotAppliedUntilThePeriodLasts() throws Exception {
        final RplServer rpl = FlightServer.rpl(RPLServer.RPL);
        final SuspensionMeasure measure = rpl.newSuspensionMeasure();
        measure.getKey().setAircraftId("SUSP01");
        // 86400000 ms is 24 hours, so the period starts a day ahead and is marked as not in the
        // past.
        long start = System.currentTimeMillis() + 86400000L;
        SuspensionPeriod period = new SuspensionPeriod();
        period.setIsInThePast(false);
        // Start and end are the same instant, a period of no length.
        period.setPeriod(PeriodHelper.createPeriod(start, start));
        measure.setPeriods(new SuspensionPeriod[] {period});
        onEdt(new Callable<Object>() {
            public Object call() {
                manager.launchSuspensionPeriodEditor(measure, true, true, null);
                return null;
            }
        });
        final SuspensionEditionControllerImpl editor = lastWindow(SuspensionEditionControllerImpl.class);
        final SuspensionEditorPanel view = (SuspensionEditorPanel) editor.getView();

        // The first Apply is refused: the message area names the equal times and the server holds
        // no measure for SUSP01.
        whenActive(editor, new Runnable() {
            public void run() {
                view.getApplyButton().doClick();
            }
        });
        waitActive(editor);
        assertEquals("End DateTime and Start DateTime are the same", message(editor));
        assertEquals(0, count(rpl, "SUSP01"));

        whenActive(editor, new Runnable() {
            public void run() {
                // Column 3 of the period table holds the end DateTime. Adding 3600000 ms moves it
                // one hour, so with start S the period becomes S to S+1h, and the second Apply
                // stores exactly one measure.
                DateTime end = (DateTime) view.getTable().getModel().getValueAt(0, 3);
                // the end time an hour later, as typed in the end time column
                view.getTable().getModel().setValueAt(DateHelper.createDateTime(end.getTime() + 3600000L), 0, 3);
                view.getApplyButton().doClick();
            }
        });
        waitActive(editor);
        assertEquals(1, count(rpl, "SUSP01"));
    }

    private static int count(RplServer rpl, String aircraftId) {
        // Counts by aircraft id; calling equals on the argument means a measure without an id
        // simply does not match.
        int n = 0;
        for (SuspensionMeasure m : rpl.getSuspensionMeasures()) {
            if (aircraftId.equals(m.getKey().getAircraftId())) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void errorFilterHidesTheCategoryChosenAnIgnoredErrorBeingOfCategoryIgnored() throws Exception {
        RplServer rpl = FlightServer.rpl(RPLServer.RPL);
        // Two RPL lines: FLT001 has nothing between its level and destination, and FLT002's route
        // ends with XX, so loading reports two errors.
        String text = "+ 240101 271031 1234500 FLT001  B738/M EGLL0900 N0450F350 EHAM0100\n"
                + "+ 240101 271031 1234500 FLT002  B738/M EGLL0900 N0450F350 DCT BPK DCT XX";
        SubmissionDetail added = rpl.addSubmission("filter.txt", text);
        // Every ignorable error is marked ignored on the server before the window opens, which
        // puts it in the ignored category counted below.
        for (SubmissionError error : rpl.loadSubmission(added.getSummary().getKey(), text).getErrors()) {
            if (error.getError().getIgnorable()) {
                rpl.ignoreError(error); // the empty route of FLT001
            }
        }
        // The submission is locked, and its detail is handed to the manager, which opens the
        // editor as its child.
        final SubmissionDetail detail = rpl.lockSubmission(added.getSummary().getKey());
        onEdt(new Callable<Object>() {
            public Object call() {
                manager.launchSubmissionEdition(detail, false, false, false, null);
                return null;
            }
        });
        final SubmissionEditorControllerImpl editor = lastWindow(SubmissionEditorControllerImpl.class);
        final SubmissionEditorPanel view = (SubmissionEditorPanel) editor.getView();
        // Both errors are listed before filtering, the ignored one included.
        assertEquals(2, view.getErrorTable().getRowCount());

        whenActive(editor, new Runnable() {
            public void run() {
                // Fires each frame action named Filter Errors, which opens the modal filter
                // dialog; the test thread then waits for that dialog by its title.
                for (Action action : editor.getFrameAdapter().getActions()) {
                    if ("Filter Errors".equals(action.getValue(Action.NAME))) {
                        action.actionPerformed(null); // the modal filter dialog
                    }
                }
            }
        });
        final JDialog dialog = ProgramDriver.waitForDialog("dialog Error Filter", d -> "Error Filter".equals(d.getTitle()));
        String counts = onEdt(new Callable<String>() {
            public String call() {
                // Category labels are read before anything is selected, so the counts are those of
                // the unfiltered list, one error each.
                String counts = find(dialog, "IGNORED_").getText() + " "
                        + find(dialog, "SYNTAX_").getText();
                // Choosing the ignored category and applying hides its error in the editor.
                find(dialog, "IGNORED_").setSelected(true);
                find(dialog, "Apply").doClick();
                return counts;
            }
        });
        assertEquals("IGNORED_ERROR_CATEGORY(1) SYNTAX_ERROR_CATEGORY(1)", counts);
        // left: the error of line 2 (FLT002)
        assertEquals("1 line 2", onEdt(new Callable<String>() {
            @SuppressWarnings("unchecked")
            public String call() {
                SubmissionError shown = ((ChmiSortableTableModel<SubmissionError>) view.getErrorTable().getModel())
                        .getObjectAtVisibleRow(0);
                return view.getErrorTable().getRowCount() + " line " + shown.getRange().getStart();
            }
        }));
    }

    @Test
    public void scheduledRunTakesTheDayAndTimeOfTheActivationFieldInTheComingMonth() throws Exception {
        final BulkOutputControllerImpl bulk = onEdt(new Callable<BulkOutputControllerImpl>() {
            public BulkOutputControllerImpl call() {
                // The bulk output window is given the manager's stub and a stub made for itself,
                // then started on the event dispatch thread.
                BulkOutputControllerImpl ctrl = new BulkOutputControllerImpl(RPLServer.RPL, RIGHTS,
                        manager.getControllerStub());
                ctrl.setControllerStub(BulkOutputControllerStub.Factory.newInstance(ctrl));
                ctrl.start(null);
                return ctrl;
            }
        });
        final BulkOutputPanel view = (BulkOutputPanel) bulk.getView();
        // tomorrow at 10:30 UTC, given as day-hour:minute: the run is kept for later
        final Calendar tomorrow = Calendar.getInstance(DateHelper.TIME_ZONE_UTC);
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // Only hour and minute are set, so the calendar keeps the current seconds and
        // milliseconds, e.g. 10:30:42.123; the check below allows up to 60000 ms for that
        // difference.
        tomorrow.set(Calendar.HOUR_OF_DAY, 10);
        tomorrow.set(Calendar.MINUTE, 30);
        whenActive(bulk, new Runnable() {
            public void run() {
                view.getActivationTf().setValue(DateHelper.createDateTime(tomorrow.getTimeInMillis()));
                view.getAddButton().doClick();
            }
        });
        waitActive(bulk);
        BulkScheduledRun run = null;
        // The loop keeps the last scheduled run the server lists.
        for (BulkScheduledRun r : FlightServer.rpl(RPLServer.RPL).bulk().getScheduledRuns()) {
            run = r;
        }
        assertNotNull(run);
        // A run added this way is a complete run with base run id 0, activated within a minute of
        // the time entered.
        assertEquals(BulkRunType.COMPLETE, run.getBulkRunType());
        assertEquals(0, run.getBaseRunId());
        assertTrue(Math.abs(run.getActivationTime().getTime() - tomorrow.getTimeInMillis()) < 60000);

        // an activation that cannot be read schedules nothing
        int scheduled = FlightServer.rpl(RPLServer.RPL).bulk().getScheduledRuns().size();
        // The run count taken just before is compared after this second Add.
        whenActive(bulk, new Runnable() {
            public void run() {
                // Clearing both the value and the text leaves the field nothing to read.
                view.getActivationTf().setValue(null);
                view.getActivationTf().setText("");
                view.getAddButton().doClick();
            }
        });
        waitActive(bulk);
        // The refusal shows in the message area, and the server's scheduled runs stay at the
        // earlier count.
        assertEquals("Invalid Activation Date", message(bulk));
        assertEquals(scheduled, FlightServer.rpl(RPLServer.RPL).bulk().getScheduledRuns().size());
    }
}
