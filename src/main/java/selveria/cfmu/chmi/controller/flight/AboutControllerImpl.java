/*
 * Shows a dialog with system information from either an FPL or an RPL server, whichever one was
 * supplied at construction. When the controller first moves from NEW to RUNNING, it opens its
 * frame and starts a foreground GetSystemInfoTask; the result comes back through displaySysInfo
 * and fills the text area. While the controller is inactive, the frame shows a waiting state and
 * both actions are disabled. Export writes the text area through an ExportService, using the first
 * character of the separator preference.
 */
package selveria.cfmu.chmi.controller.flight;

import selveria.cfmu.chmi.controller.AbstractUIController;
import selveria.cfmu.chmi.controller.FplContext;
import selveria.cfmu.chmi.controller.RplContext;
import selveria.cfmu.chmi.desktop.ActionPublicationDestination;
import selveria.cfmu.chmi.desktop.DesktopMenu;
import selveria.cfmu.chmi.model.ControllerState;
import selveria.cfmu.chmi.model.IProcedureStatusListener;
import selveria.cfmu.chmi.model.ProcedureStatus;
import selveria.cfmu.chmi.model.TaskStatus;
import selveria.cfmu.chmi.model.UIControllerState;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.preference.CommonPreferences;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.chmi.print.ExportService;
import selveria.cfmu.chmi.printing.IPrintService;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.chmi.task.flight.GetSystemInfoTask;
import selveria.cfmu.chmi.util.FlightUtil;
import selveria.cfmu.chmi.util.StringUtil;
import selveria.cfmu.chmi.util.ViewConfigurator;
import selveria.cfmu.chmi.view.ChmiIconManager;
import selveria.cfmu.chmi.view.flight.AboutPanel;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

public class AboutControllerImpl extends AbstractUIController<AboutControllerStub> implements AboutControllerStub, AboutController {

    /**
     * Created in initViewAndActions, so every later method can assume it is non-null.
     */
    private AboutPanel view;
    private Action okAction;
    private Action exportAction;

    /**
     * Exactly one of the two server fields is set by the public constructors; the other stays null
     * and decides which branch each method takes.
     */
    private final FPServer fpServer;
    private final RPLServer rplServer;

    /**
     * Create a Controller that will communicate with an FPL server
     */
    public AboutControllerImpl(FPServer fpServer) {
        this(fpServer, null);
    }

    /**
     * Create a Controller that will communicate with an RPL server
     */
    public AboutControllerImpl(RPLServer rplServer) {
        this(null, rplServer);
    }

    /**
     * Common initialisation for both server types
     */
    private AboutControllerImpl(FPServer fpServer, RPLServer rplServer) {
        this.fpServer = fpServer;
        this.rplServer = rplServer;

        // The actions must exist before refreshViewState runs, because it enables or disables them
        // unconditionally and would throw NullPointerException otherwise.
        initViewAndActions();
        refreshViewState();
    }

    /**
     * Creates the view and the actions to be used by the frame
     */
    private void initViewAndActions() {
        this.view = new AboutPanel();

        // Both calls run every time, once with the null server of the two.
        ViewConfigurator.configureView(this.view, this.fpServer);
        ViewConfigurator.configureView(this.view, this.rplServer);

        okAction = new AbstractAction("Ok") {

            private static final long serialVersionUID = 7236617699148639803L;

            public void actionPerformed(ActionEvent e) {
      
                // The frame is closed only if the shutdown procedure reports SUCCESS; any other
                // status leaves the dialog open.
                prepareShutdown(new IProcedureStatusListener() {
                    public void procedureCompleted(ProcedureStatus status) {

        
                        if (status == ProcedureStatus.SUCCESS) {
                            shutdown();
                        }
                    }
                });
            }
        };
        this.view.getOkButton().setAction(okAction);

        exportAction = new AbstractAction("Export") {

            private static final long serialVersionUID = 626610300374136493L;

            public void actionPerformed(ActionEvent e) {
                export();
            }
        };

        // These keys let the desktop place the action in both the menu and the toolbar once it is
        // handed to the frame adapter.
        this.exportAction.putValue("Desktop Menu", DesktopMenu.ACTION);
        this.exportAction.putValue("Action Publication Destination", ActionPublicationDestination.MENU_AND_TOOLBAR);

        this.exportAction.putValue(Action.SMALL_ICON, ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/export.gif"));
        this.exportAction.putValue(Action.MNEMONIC_KEY, KeyEvent.VK_E);
        // The accelerator is Ctrl+Shift+E, and the mnemonic is E.
        this.exportAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_E, KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK));
    }

    /**
     * A multi-character separator is cut to its first character, so a preference of ";;" becomes
     * ";". A null or empty preference throws IllegalArgumentException before any export starts.
     */
    private void export() {
        String separator = PreferenceService.getValue(CommonPreferences.SEPARATOR_CHAR);
        if(StringUtil.isNotEmpty(separator)) {
            if(separator.length() > 1) {
                separator = separator.substring(0, 1);
            }
            ExportService aExportService = new ExportService(separator);
            // The service is printed to and closed only when canPrint is true; otherwise nothing
            // happens and close is not called.
            if(aExportService.canPrint()) {
                doPrint(aExportService);
                aExportService.close();
            }
        } else {
            throw new IllegalArgumentException("separator was NULL or empty");
        }        
    }
    
    /**
     * Prints the text area exactly as displayed, including the "LOCAL PARTS:" and "REMOTE PARTS:"
     * headers.
     */
    protected void doPrint(IPrintService printService) {
        printService.print(this.view.getTextArea().getText());
    }

    @Override
    public JComponent getView() {
        return this.view;
    }

    /**
     * The request context combines the server with the About context of its own enumeration,
     * FplContext or RplContext.
     */
    private void doQuery() {
        if (this.fpServer != null) {
            launchForegroundTask((AbstractTask) new GetSystemInfoTask(FlightControllerUtil.getContext(this.fpServer, FplContext.About), this.fpServer));
        } else if (rplServer != null) {
            launchForegroundTask((AbstractTask) new GetSystemInfoTask(FlightControllerUtil.getContext(this.rplServer, RplContext.About), this.rplServer));
        } else {
            throw new IllegalArgumentException("Neither RPL not FPL server provided");
        }
    }

    protected void stateChanged(UIControllerState previousUIState, UIControllerState newUIState, ControllerState previousState, ControllerState newState) {

        // The frame setup and the query happen only on the first NEW to RUNNING transition, so the
        // title, the toolbar actions and the system info request are issued once.
        if ((previousState == ControllerState.NEW) && (newState == ControllerState.RUNNING)) {

            if (this.fpServer != null) {
                this.launchInFrame(FlightControllerUtil.getOwner(this.fpServer));
            } else if (this.rplServer != null) {
                this.launchInFrame(FlightControllerUtil.getOwner(this.rplServer));
            } else {
                throw new IllegalArgumentException("Neither RPL not FPL server provided");
            }
            getFrameAdapter().setTitle(getName());
            getFrameAdapter().setActions(Arrays.asList(exportAction));

            doQuery();
        }
        // This runs on every state change so the waiting indicator and the enabled state of the
        // actions follow isActive.
        refreshViewState();
    }

    private void refreshViewState() {

        boolean active = isActive();

        // The frame adapter is absent until launchInFrame has run, which includes the call made
        // from the constructor.
        if (getFrameAdapter() != null) {
            getFrameAdapter().setWaiting(!active);
        }
        exportAction.setEnabled(active);
        okAction.setEnabled(active);
    }

    /**
     * Replaces the whole text with a header line and one line per local entry, then a header line
     * and one line per remote entry, each ending in a newline. A null list throws
     * NullPointerException.
     */
    public void displaySysInfo(List<String> localInfo, List<String> remoteInfo) {
        StringBuffer text = new StringBuffer();
        text.append("LOCAL PARTS:").append("\n");
        for (String line : localInfo) {
            text.append(line).append("\n");
        }
        text.append("REMOTE PARTS:");
        text.append("\n");
        for (String line : remoteInfo) {
            text.append(line).append("\n");
        }
        this.view.getTextArea().setText(text.toString());
    }

    /**
     * The application id of whichever server is set, followed by " - About CHMI".
     */
    @Override
    public String getName() {
        String appName;
        if (this.fpServer != null) {
            appName = FlightUtil.getApplicationId(this.fpServer);
        } else if (this.rplServer != null) {
            appName = FlightUtil.getApplicationId(this.rplServer);
        } else {
            throw new IllegalArgumentException("Neither RPL not FPL server provided");
        }
        return appName + " - About CHMI";
    }

    @Override
    protected void processTaskStatusChanged(boolean foreground, long taskId, TaskStatus status, String message) {
        // A successful task only clears the message line; every other status falls through to the
        // default handling.
        if (status == TaskStatus.FINISHED_SUCCESS) {
            showMessage("");
        } else {
            super.processTaskStatusChanged(foreground, taskId, status, message);
        }
    }
}
