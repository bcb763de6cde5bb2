/*
 * Opens windows common to both applications, each created with a stub made for itself and started
 * on the event dispatch thread, then drives them and checks the outcome through the view or the
 * server. The system parameters window must show a saved change when opened anew. The activity log
 * query must filter by operator and day. The FTP transfer window must fetch an existing file into
 * a temporary directory and report one the server lacks. Each test waits for its controller to
 * settle before reading results.
 */
package selveria.cfmu.chmi.controller.flight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static selveria.cfmu.chmi.ProgramDriver.onEdt;
import static selveria.cfmu.chmi.ProgramDriver.waitActive;

import selveria.cfmu.chmi.ProgramDriver;
import selveria.cfmu.chmi.access.FlightAccessManager;
import selveria.cfmu.chmi.controller.RplContext;
import selveria.cfmu.chmi.controller.flight.rpl.SimpleFtpTransferControllerImpl;
import selveria.cfmu.chmi.model.MessageLevel;
import selveria.cfmu.chmi.model.PromptChoices;
import selveria.cfmu.chmi.model.PromptOptions;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.view.flight.ActivityLogPanel;
import selveria.cfmu.chmi.view.flight.SystemParametersPanel;
import selveria.cfmu.chmi.view.flight.SystemParametersPanel.IntegerConfigPanel;
import selveria.cfmu.chmi.view.flight.SystemParametersPanel.SysParamPanel;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.flight.shared.BooleanSysParam;
import selveria.cfmu.cua.domain.flight.shared.FtpParameter;
import selveria.cfmu.cua.domain.flight.shared.SysParam;
import selveria.cfmu.cua.domain.flight.shared.SysParamSelector;
import selveria.cfmu.cua.server.FlightServer;
import selveria.cfmu.cua.signin.UserProfile;

import java.awt.Component;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import javax.swing.JFormattedTextField;
import javax.swing.JLabel;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The windows both applications open, created and started as the applications do, working
 * against the server stand-in.
 */
public class SharedWindowsTest {

    @BeforeClass
    public static void freeFtpPort() {
        // Port 0 conventionally lets the system choose any free port for FTP.
        System.setProperty(FlightServer.FTP_PORT_PROPERTY, "0");
    }

    private static SystemParametersControllerImpl openSystemParameters() throws Exception {
        final FlightAccessManager rights = new FlightAccessManager(new UserProfile("operator",
                Collections.singleton("*")));
        SystemParametersControllerImpl ctrl = onEdt(new Callable<SystemParametersControllerImpl>() {
            public SystemParametersControllerImpl call() {
                // The anonymous subclass answers every prompt with OK, so the save confirmation
                // needs no user and no dialog holds up the test.
                SystemParametersControllerImpl ctrl = new SystemParametersControllerImpl(FPServer.IFPS,
                        SysParamSelector.SYSTEM, rights) {
                    @Override
                    protected PromptChoices notifyMessage(MessageLevel level, String title, String primaryText,
                            String secondaryText, PromptOptions choices) {
                        return PromptChoices.OK; // "SAVE ?" answered Yes
                    }
                };
                ctrl.setControllerStub(SystemParametersControllerStub.Factory.newInstance(ctrl));
                ctrl.start(null);
                return ctrl;
            }
        });
        // Waits before returning so the caller reads a settled window.
        waitActive(ctrl);
        return ctrl;
    }

    /**
     * Finds the parameter panel holding a label equal to the id and returns its value field. The
     * cast assumes an integer parameter, and an id with no panel fails the test.
     */
    private static JFormattedTextField field(SystemParametersControllerImpl ctrl, String id) {
        for (Component c : ((SystemParametersPanel) ctrl.getView()).getParamPanel().getComponents()) {
            if (c instanceof SysParamPanel && ProgramDriver.find((SysParamPanel<?>) c, JLabel.class,
                    label -> id.equals(label.getText())) != null) {
                return ((IntegerConfigPanel) ((SysParamPanel<?>) c).getConfigPanel()).getValueField();
            }
        }
        throw new AssertionError("no field for " + id);
    }

    @Test
    public void savedParameterIsShownByANewWindow() throws Exception {
        final SystemParametersControllerImpl first = openSystemParameters();
        // A one-element array lets the Runnable hand back the new text, since an anonymous class
        // can only capture effectively final locals.
        final String[] changed = new String[1];
        ProgramDriver.whenActive(first, new Runnable() {
            public void run() {
                JFormattedTextField timeout = field(first, "SESSION_TIMEOUT");
                // The new value is one above the shown one, e.g. 30 becomes "31".
                changed[0] = Integer.toString(((Number) timeout.getValue()).intValue() + 1);
                timeout.setText(changed[0]);
                ((SystemParametersPanel) first.getView()).getSaveButton().doClick();
            }
        });
        waitActive(first);

        // A window opened after the save must show the saved text in the same field.
        final SystemParametersControllerImpl second = openSystemParameters();
        assertEquals(changed[0], onEdt(new Callable<String>() {
            public String call() {
                return field(second, "SESSION_TIMEOUT").getText();
            }
        }));
    }

    @Test
    public void activityLogQueryKeepsTheChosenOperatorsEntriesOfTheChosenDay() throws Exception {
        // a change asked of the server adds an entry by the signed-in operator ("operator"), now
        FlightServer server = FlightServer.get(FPServer.IFPS);
        // Flipping the second archive parameter and saving it is a change made through the server,
        // which logs an entry by operator today.
        List<SysParam> params = server.getSystemParameters(SysParamSelector.ARCHIVE);
        BooleanSysParam purge = (BooleanSysParam) params.get(1);
        purge.setValue(!purge.getValue());
        server.saveSystemParameters(params);

        final ActivityLogControllerImpl ctrl = onEdt(new Callable<ActivityLogControllerImpl>() {
            public ActivityLogControllerImpl call() {
                ActivityLogControllerImpl ctrl = new ActivityLogControllerImpl(FPServer.IFPS);
                ctrl.setControllerStub(ActivityLogControllerStub.Factory.newInstance(ctrl));
                ctrl.start(null);
                return ctrl;
            }
        });
        waitActive(ctrl);
        final ActivityLogPanel view = (ActivityLogPanel) ctrl.getView();
        // Midnight UTC of the current day, the day the query asks for.
        Calendar today = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long day = today.getTimeInMillis();

        // The operator has entries today, the supervisor has none, and the operator has none for
        // the day before, 86,400,000 ms earlier.
        assertTrue(query(ctrl, view, "operator", day) > 0);
        assertEquals(0, query(ctrl, view, "supervisor", day));
        assertEquals(0, query(ctrl, view, "operator", day - 24L * 3600 * 1000));
    }

    private static int query(ActivityLogControllerImpl ctrl, final ActivityLogPanel view, final String operator,
            final long day) throws Exception {
        // Picks the operator, sets the day and runs the query in one step, waits for the result,
        // then reads the row count on the event dispatch thread.
        ProgramDriver.whenActive(ctrl, new Runnable() {
            public void run() {
                ProgramDriver.selectOperator(view.getOperatorList(), operator);
                view.getDateField().setValue(new DateTime(day));
                view.getQueryButton().doClick();
            }
        });
        waitActive(ctrl);
        return onEdt(new Callable<Integer>() {
            public Integer call() {
                return view.getTable().getRowCount();
            }
        });
    }

    @Test
    public void transferReportsAMissingFileAndFetchesTheOthers() throws Exception {
        // The transfer uses the RPL server's own FTP parameters and a fresh temporary directory
        // for the downloads.
        final FtpParameter ftp = FlightServer.get(RPLServer.RPL).getFtpParameter();
        final File dir = Files.createTempDirectory("transfer").toFile();
        final SimpleFtpTransferControllerImpl ctrl = onEdt(new Callable<SimpleFtpTransferControllerImpl>() {
            public SimpleFtpTransferControllerImpl call() {
                // Two files are asked for, and only rpl_system.log exists on the server.
                SimpleFtpTransferControllerImpl ctrl = new SimpleFtpTransferControllerImpl(
                        FlightControllerUtil.getContext(RPLServer.RPL, RplContext.FtpTransfer), RPLServer.RPL, ftp,
                        dir.getPath(), Arrays.asList("rpl_system.log", "missing.log"));
                ctrl.setControllerStub(FtpTransferControllerStub.Factory.newInstance(ctrl));
                ctrl.start(null);
                return ctrl;
            }
        });
        ProgramDriver.whenActive(ctrl, new Runnable() {
            public void run() {
                ctrl.getView().getTransferAllButton().doClick();
            }
        });
        waitActive(ctrl);

        String report = onEdt(new Callable<String>() {
            public String call() {
                return ctrl.getView().getStatusArea().getText();
            }
        });
        // The status area reports each file separately, so the missing file does not stop the
        // other. That file arrives with content, and no missing.log is created.
        assertTrue(report, report.contains("Transferred rpl_system.log"));
        assertTrue(report, report.contains("Failed to transfer missing.log: not found on the server"));
        assertTrue(new File(dir, "rpl_system.log").length() > 0);
        assertFalse(new File(dir, "missing.log").exists());
    }
}
