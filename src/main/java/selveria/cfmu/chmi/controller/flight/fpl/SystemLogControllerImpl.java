/*
 * Drives a panel that lists a server's log files for viewing and FTP transfer. query starts a task
 * that retrieves the log names, displayFileList stores the result and refreshes the panel, and
 * getTransferableFileNames gives the base class the names that pass the RPL filter. The shared
 * flag showRplLogsOnly is set by the two filter toggle actions and decides which names are
 * offered. The view actions open the selected file, or the AN1 in or out file, with the configured
 * viewer through a foreground task. refreshViewState enables each action from the active state,
 * the viewer setting, the selection and the AN1 names.
 */
package selveria.cfmu.chmi.controller.flight.fpl;

import selveria.cfmu.chmi.controller.FplContext;
import selveria.cfmu.chmi.controller.flight.FlightControllerUtil;
import selveria.cfmu.chmi.controller.flight.FtpTransferControllerImpl;
import selveria.cfmu.chmi.desktop.ActionPublicationDestination;
import selveria.cfmu.chmi.desktop.DesktopMenu;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.chmi.task.flight.ViewFileTask;
import selveria.cfmu.chmi.task.flight.fpl.RetrieveSystemLogsTask;
import selveria.cfmu.chmi.util.FlightUtil;
import selveria.cfmu.chmi.view.flight.fpl.SystemLogPanel;
import selveria.cfmu.cua.domain.flight.shared.AN1LogFileNames;
import selveria.cfmu.cua.domain.flight.shared.FtpParameter;
import selveria.cfmu.cua.domain.flight.shared.ServerLogFileNames;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class SystemLogControllerImpl extends FtpTransferControllerImpl<SystemLogControllerStub> implements SystemLogController {

    private final FPServer server;
    /**
     * Both stay null until the first displayFileList call; until then no file names are offered
     * and the AN1 actions stay disabled.
     */
    private ServerLogFileNames logFiles;
    private AN1LogFileNames an1Files;
    private final String defaultViewer;
    private SystemLogPanel view;
    private Action viewAction;
    private Action viewAN1InAction;
    private Action viewAN1OutAction;
    private Action refreshAction;
    private Action resetAction;
    private Action allLogsAction;
    private Action rplLogsAction;
    /**
     * True when only names containing "rpl" or "RPL" are offered; it starts false, so at first
     * every log is listed.
     */
    private boolean showRplLogsOnly;

    public SystemLogControllerImpl(final FPServer server,
        final FtpParameter ftpParams,
        final String defaultOutputDir,
        final String defaultViewer) {
        super(FlightControllerUtil.getContext(server, FplContext.SysLog), ftpParams, defaultOutputDir,
                FlightControllerUtil.getOwner(server));
        this.server = server;
        this.logFiles = null;
        this.an1Files = null;
        this.defaultViewer = defaultViewer;
        showRplLogsOnly = false;
        // Called last, so the fields are in place before any of the overridden hooks below can
        // read them.
        init();
    }

    /**
     * Replaces both name sets together, then refreshes the content before the action states, so
     * enablement is computed against the refreshed list and selection.
     */
    public void displayFileList(final ServerLogFileNames logFileNames, final AN1LogFileNames an1FileNames) {
        an1Files = an1FileNames;
        logFiles = logFileNames;
        refreshViewContent();
        refreshViewState();
    }

    @Override
    protected List<Action> getActions() {
        // The seven actions of this panel are appended after the base class's actions, in this
        // order.
        List<Action> actions = super.getActions();
        actions.add(viewAction);
        actions.add(viewAN1OutAction);
        actions.add(viewAN1InAction);
        actions.add(refreshAction);
        actions.add(resetAction);
        actions.add(allLogsAction);
        actions.add(rplLogsAction);
        return actions;
    }

    @Override
    protected List<String> getTransferableFileNames() {
        List<String> files = new ArrayList<String>();
        if (logFiles != null) {
            for (String file : logFiles.getFileNames()) {
                // With the filter off every name is kept; with it on, "rpl_server.log" passes but
                // "Rpl.log" does not, because matching checks only the two exact spellings.
                if (!showRplLogsOnly || isRplLog(file)) {
                    files.add(file);
                }
            }
        }
        return files;
    }

    private static boolean isRplLog(final String fileName) {
        return fileName.indexOf("rpl") >= 0 || fileName.indexOf("RPL") >= 0;
    }

    @Override
    protected void initActions() {
        super.initActions();
        viewAction = new AbstractAction("View") {

            private static final long serialVersionUID = -412235184653236686L;

            @Override
            public void actionPerformed(final ActionEvent e) {
                viewSelectedFile();
            }
        };
        // Every action created here gets the same pair of desktop properties.
        viewAction.putValue("Desktop Menu", DesktopMenu.ACTION);
        viewAction.putValue("Action Publication Destination", ActionPublicationDestination.MENU);
        // initActions binds the panel's buttons, so createView must have set view before this
        // runs.
        view.getViewButton().setAction(viewAction);
        viewAN1InAction = new AbstractAction("View AN1 In") {

            private static final long serialVersionUID = -1283780007240708195L;

            @Override
            public void actionPerformed(final ActionEvent e) {
                // an1Files is non-null whenever this action is enabled (see refreshViewState). If
                // the AN1 name is not in the list, JList keeps its current selection, and
                // viewSelectedFile opens that file.
                view.getFileList().setSelectedValue(an1Files.getInFileName(), true);
                viewSelectedFile();
            }
        };
        viewAN1InAction.putValue("Desktop Menu", DesktopMenu.ACTION);
        viewAN1InAction.putValue("Action Publication Destination", ActionPublicationDestination.MENU);
        view.getViewAN1InButton().setAction(viewAN1InAction);
        viewAN1OutAction = new AbstractAction("View AN1 Out") {

            private static final long serialVersionUID = 7536787943417472994L;

            @Override
            public void actionPerformed(final ActionEvent e) {
                view.getFileList().setSelectedValue(an1Files.getOutFileName(), true);
                viewSelectedFile();
            }
        };
        viewAN1OutAction.putValue("Desktop Menu", DesktopMenu.ACTION);
        viewAN1OutAction.putValue("Action Publication Destination", ActionPublicationDestination.MENU);
        view.getViewAN1OutButton().setAction(viewAN1OutAction);
        refreshAction = new AbstractAction("Refresh") {

            private static final long serialVersionUID = 1884593748997739668L;

            @Override
            public void actionPerformed(final ActionEvent e) {
                query();
            }
        };
        refreshAction.putValue("Desktop Menu", DesktopMenu.ACTION);
        refreshAction.putValue("Action Publication Destination", ActionPublicationDestination.MENU);
        view.getRefreshButton().setAction(refreshAction);
        resetAction = new AbstractAction("Reset") {

            private static final long serialVersionUID = -7555168623111885660L;

            @Override
            public void actionPerformed(final ActionEvent e) {
                reset();
            }
        };
        resetAction.putValue("Desktop Menu", DesktopMenu.ACTION);
        resetAction.putValue("Action Publication Destination", ActionPublicationDestination.MENU);
        view.getResetButton().setAction(resetAction);
        allLogsAction = new AbstractAction("All logs") {

            private static final long serialVersionUID = 5126599907314041182L;

            @Override
            public void actionPerformed(final ActionEvent e) {
                // The flag follows the toggles: clearing All logs or selecting Rpl logs turns the
                // filter on. Both handlers then refresh the list and the action states.
                showRplLogsOnly = !view.getAllLogsButton().isSelected();
                refreshViewContent();
                refreshViewState();
            }
        };
        allLogsAction.putValue("Desktop Menu", DesktopMenu.ACTION);
        allLogsAction.putValue("Action Publication Destination", ActionPublicationDestination.MENU);
        view.getAllLogsButton().setAction(allLogsAction);
        rplLogsAction = new AbstractAction("Rpl logs") {

            private static final long serialVersionUID = 3421145794136326434L;

            @Override
            public void actionPerformed(final ActionEvent e) {
                // Mirrors the All logs handler but reads the other button, without inverting.
                showRplLogsOnly = view.getRplLogsButton().isSelected();
                refreshViewContent();
                refreshViewState();
            }
        };
        rplLogsAction.putValue("Desktop Menu", DesktopMenu.ACTION);
        rplLogsAction.putValue("Action Publication Destination", ActionPublicationDestination.MENU);
        view.getRplLogsButton().setAction(rplLogsAction);
    }

    private void viewSelectedFile() {
        // With several rows selected, getSelectedValue returns the one at the lowest index; the
        // View action itself is enabled only when exactly one row is selected.
        String selectedFile = view.getFileList().getSelectedValue();
        if (selectedFile != null) {
            launchForegroundTask((AbstractTask) new ViewFileTask(getContext(), getFtpParams(), selectedFile,
                    getCurrentOutputDir(), "", defaultViewer));
        }
    }

    @Override
    protected void createView() {
        view = new SystemLogPanel();
    }

    @Override
    public SystemLogPanel getView() {
        return view;
    }

    @Override
    protected void initViewProperties() {
        super.initViewProperties();
        // The two toggles start in opposite states that match showRplLogsOnly.
        view.getAllLogsButton().setSelected(!showRplLogsOnly);
        view.getRplLogsButton().setSelected(showRplLogsOnly);
        view.setPreferredSize(new Dimension(620, 470));
    }

    @Override
    protected void query() {
        // Only starts the retrieval; the list changes when displayFileList is called.
        launchForegroundTask((AbstractTask) new RetrieveSystemLogsTask(getContext(), server));
    }

    @Override
    protected void refreshViewState() {
        super.refreshViewState();
        boolean active = isActive();
        int selectionCount = view.getFileList().getSelectedIndices().length;
        // A viewer counts as defined only when it is non-null and not blank; without one, no view
        // action can be enabled, whatever the selection.
        boolean viewerDefined = defaultViewer != null && defaultViewer.trim().length() > 0;
        viewAction.setEnabled(active && viewerDefined && selectionCount == 1);
        // Each AN1 action needs a non-blank name for its own file, so a null an1Files or an empty
        // name keeps it disabled even when the list has entries.
        viewAN1InAction.setEnabled(active && viewerDefined && an1Files != null && an1Files.getInFileName() != null &&
                an1Files.getInFileName().trim().length() > 0);
        viewAN1OutAction.setEnabled(active && viewerDefined && an1Files != null && an1Files.getOutFileName() != null &&
                an1Files.getOutFileName().trim().length() > 0);
        // The remaining actions depend only on isActive().
        refreshAction.setEnabled(active);
        resetAction.setEnabled(active);
        allLogsAction.setEnabled(active);
        rplLogsAction.setEnabled(active);
    }

    @Override
    public String getName() {
        return FlightUtil.getApplicationId(server) + " - Consult System Logs";
    }
}
