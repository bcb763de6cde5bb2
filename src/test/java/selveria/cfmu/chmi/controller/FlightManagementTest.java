/*
 * Drives the flight management window in NEW mode. The controller and its IFPS models are built on
 * the Swing thread, the message text area is found inside its view, and a message is typed before
 * Apply is fired. A message with a bad time field must leave the container's list of created
 * messages empty. The same message with a valid time must add exactly one, keyed by its aircraft
 * id.
 */
package selveria.cfmu.chmi.controller;

import static org.junit.Assert.assertEquals;
import static selveria.cfmu.chmi.ProgramDriver.onEdt;
import static selveria.cfmu.chmi.ProgramDriver.waitActive;

import selveria.cfmu.chmi.ProgramDriver;
import selveria.cfmu.chmi.access.FlightAccessManager;
import selveria.cfmu.chmi.controller.flight.FlightControllerUtil;
import selveria.cfmu.chmi.controller.flight.IfpsValidationErrorsModel;
import selveria.cfmu.chmi.controller.flight.fpl.IfpsFlightPlanEditorModel;
import selveria.cfmu.chmi.controller.flight.fpl.IfpsPlotConfigurationModel;
import selveria.cfmu.chmi.controller.flight.fpl.IfpsProposedRouteDataConfigurationModel;
import selveria.cfmu.chmi.domain.flight.shared.FlightPlanEditionMode;
import selveria.cfmu.chmi.domain.flight.shared.MessageModel;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.preference.FPLPreferences;
import selveria.cfmu.chmi.preference.FlightCommonPreferences;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.chmi.util.DisposalListener;
import selveria.cfmu.cua.domain.flight.ifps.MessageDetail;
import selveria.cfmu.cua.domain.flight.ifps.MessageError;
import selveria.cfmu.cua.domain.flight.ifps.MessageOriginator;
import selveria.cfmu.cua.domain.flight.ifps.MessageSummary;
import selveria.cfmu.cua.signin.UserProfile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The flight management window as the flight plan edition creates it, against the IFPS stand-in.
 */
public class FlightManagementTest {

    /**
     * Each preference set is registered only when not already in use, so the class still works
     * when another test in the same run registered it first.
     */
    @BeforeClass
    public static void registerPreferences() {
        if (!FlightCommonPreferences.isUsed()) {
            PreferenceService.registerPreferences(FlightCommonPreferences.getPreferences());
        }
        if (!FPLPreferences.isUsed()) {
            PreferenceService.registerPreferences(FPLPreferences.getPreferences());
        }
    }

    /** Records what the window asks of its container. */
    private static final class Container implements FlightManagementControllerListener {
        /**
         * Every message detail the controller reports as created, in order; the test reads its
         * size and first entry.
         */
        final List<MessageDetail> created = new ArrayList<MessageDetail>();

        /**
         * Hands the controller a blank detail: empty text, no errors, and a summary with a freshly
         * constructed originator, so the new message starts with nothing filled in.
         */
        public MessageDetail createMessageDetail() {
            MessageSummary summary = new MessageSummary();
            summary.setOriginator(new MessageOriginator());
            MessageDetail detail = new MessageDetail();
            detail.setText("");
            detail.setErrors(new MessageError[0]);
            detail.setMessageSummary(summary);
            return detail;
        }

        public void messageCreated(MessageDetail messageDetail) {
            created.add(messageDetail);
        }

        /**
         * The closing, sender and associated-message callbacks do nothing; the test checks none of
         * them.
         */
        public void closingFlightPlanEditor(MessageSummary messageSummary, FlightPlanEditionMode mode,
                boolean applyChanges, boolean closingAll, boolean escaped) {
        }

        public void messageSenderLaunched(MessageModel msgModel, DisposalListener disposalListener) {
        }

        public void assocMessagesLaunched(String keys) {
        }
    }

    @Test
    public void newMessageIsCreatedOnlyOnceTheServerFindsNoError() throws Exception {
        final Container container = new Container();
        // Swing components are built on the event dispatch thread; onEdt hands the started
        // controller back to the test thread.
        final FlightManagementControllerImpl ctrl = onEdt(new Callable<FlightManagementControllerImpl>() {
            public FlightManagementControllerImpl call() {
                FPServer server = FPServer.IFPS;
                FlightAccessManager rights = new FlightAccessManager(new UserProfile("operator",
                        Collections.singleton("*")));
                FlightManagementControllerImpl ctrl = new FlightManagementControllerImpl(
                        FlightControllerUtil.getContext(server, FplContext.FPOrigMsg),
                        FlightControllerUtil.getContext(server, FplContext.FPEditor), server,
                        new IfpsValidationErrorsModel(server), new IfpsFlightPlanEditorModel(server, rights, false),
                        new IfpsProposedRouteDataConfigurationModel(rights), new IfpsPlotConfigurationModel(),
                        FPLPreferences.PROBABLE_EVENT_COLOR, FlightControllerUtil.getOwner(server), container);
                // The controller gets a stub made for itself, is started, and is asked to show a
                // new message with null for every message argument.
                ctrl.setControllerStub(FlightManagementControllerStub.Factory.newInstance(ctrl));
                ctrl.start(null);
                ctrl.showMessage(null, null, null, null, FlightPlanEditionMode.NEW, false);
                return ctrl;
            }
        });
        final javax.swing.JTextArea text = onEdt(new Callable<javax.swing.JTextArea>() {
            public javax.swing.JTextArea call() {
                // Walks the view layout: the panel's first child is a tabbed pane, its selected
                // tab is a split pane, and the top of the split is a scroll pane around the
                // message text area. Any change to that layout breaks these casts.
                javax.swing.JSplitPane page = (javax.swing.JSplitPane) ((javax.swing.JTabbedPane) ((javax.swing.JPanel) ctrl
                        .getView()).getComponent(0)).getSelectedComponent();
                return (javax.swing.JTextArea) ((javax.swing.JScrollPane) page.getTopComponent()).getViewport().getView();
            }
        });
        final String valid = "(FPL-TST901-IS\n-A320/M-SDFGW/S\n-EGLL1200\n-N0450F350 DVR UL9 KONAN\n-EDDF0125)";
        // "12X0" puts a letter in the time that follows EGLL, so the server finds an error and no
        // message is created.
        apply(ctrl, text, valid.replace("-EGLL1200", "-EGLL12X0"));
        assertEquals(0, container.created.size());

        // The valid message creates exactly one, and its keys carry the aircraft id TST901 from
        // the message's first field.
        apply(ctrl, text, valid);
        assertEquals(1, container.created.size());
        MessageSummary created = container.created.get(0).getMessageSummary();
        assertEquals("TST901", created.getKeys().getAircId());
        // Closes the window by its title so later tests do not find it open.
        ProgramDriver.close("Flight Management");
    }

    private static void apply(final FlightManagementControllerImpl ctrl, final javax.swing.JTextArea text,
            final String message) throws Exception {
        // Sets the text and fires each frame action named Apply; if a frame had several actions
        // with that name, all of them would be fired.
        ProgramDriver.whenActive(ctrl, new Runnable() {
            public void run() {
                text.setText(message);
                for (javax.swing.Action action : ctrl.getFrameAdapter().getActions()) {
                    if ("Apply".equals(action.getValue(javax.swing.Action.NAME))) {
                        action.actionPerformed(null);
                    }
                }
            }
        });
        // Waits for the controller to settle so the caller's assertions see the outcome of the
        // server check.
        waitActive(ctrl);
    }
}
