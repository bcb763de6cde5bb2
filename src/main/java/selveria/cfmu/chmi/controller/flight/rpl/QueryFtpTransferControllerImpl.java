/*
 * Base for FTP transfer dialogs on an RPL server that list remote files, let the user open one
 * with a preset viewer, and add View, Refresh and Reset actions to those of the FTP transfer base.
 * A new file list comes in through displayFileList, which replaces the stored names, redraws the
 * view and recomputes which actions are enabled. The same stored list is what
 * getTransferableFileNames hands to the base. Local copies go to a subdirectory of the given
 * output directory; Refresh calls query() and Reset calls reset().
 */
package selveria.cfmu.chmi.controller.flight.rpl;

import selveria.cfmu.chmi.controller.flight.FlightControllerUtil;
import selveria.cfmu.chmi.controller.flight.FtpTransferControllerImpl;
import selveria.cfmu.chmi.desktop.ActionPublicationDestination;
import selveria.cfmu.chmi.desktop.DesktopMenu;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.task.flight.ViewFileTask;
import selveria.cfmu.chmi.util.ViewConfigurator;
import selveria.cfmu.chmi.view.flight.rpl.QueryFtpTransferPanel;
import selveria.cfmu.cua.domain.flight.shared.FtpParameter;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Generic Ftp query controller.
 *
 */
public abstract class QueryFtpTransferControllerImpl extends FtpTransferControllerImpl<QueryFtpTransferControllerStub>
        implements QueryFtpTransferController {

    /**
     * Names from the latest list passed in; each displayFileList call replaces them entirely
     * instead of merging.
     */
    private final List<String> files;

    private final String defaultViewer;
    private QueryFtpTransferPanel view;
    private final RPLServer server;

    private Action viewAction;
    private Action refreshAction;
    private Action resetAction;

    /**
     * Constructor
     *
     * @param context        the usage context for persistence and parallel task handling
     * @param server         the RPL server
     * @param ftpParams      the standard FTP parameters
     * @param defaultOutputDir the default directory handle
     * @param subdirectory   the subdirectory name related to the local directory to use for storage
     * @param defaultViewer  the viewer to be used by default for this FTP transfer case
     */
    protected QueryFtpTransferControllerImpl(UsageContext context, RPLServer server, FtpParameter ftpParams,
                                             String defaultOutputDir, String subdirectory, String defaultViewer) {
        // The storage path is the output directory joined to the subdirectory with the platform
        // separator, e.g. "out" and "rpl" give "out/rpl" on Unix-like systems.
        super(context, ftpParams, defaultOutputDir + System.getProperty("file.separator") + subdirectory,
                FlightControllerUtil.getOwner(server));
        this.server = server;
        this.defaultViewer = defaultViewer;
        this.files = new ArrayList<String>();
    }

    public void displayFileList(List<String> files) {
        this.files.clear();
        this.files.addAll(files);
        this.refreshViewContent();
        this.refreshViewState();
    }

    @Override
    protected List<Action> getActions() {
        List<Action> actions = super.getActions();
        actions.add(this.viewAction);
        actions.add(this.refreshAction);
        actions.add(this.resetAction);
        return actions;
    }

    @Override
    protected List<String> getTransferableFileNames() {
        // Returns the stored list itself, so a later displayFileList call changes what an earlier
        // caller holds.
        return this.files;
    }

    @Override
    protected void initActions() {
        super.initActions();
        // Each action is bound to its panel button here, so the panel must already exist when this
        // runs.
        this.viewAction = new AbstractAction("View") {
            private static final long serialVersionUID = -6251207321083891777L;

            public void actionPerformed(ActionEvent e) {
                viewSelectedFile();
            }
        };
        this.viewAction.putValue("Desktop Menu", DesktopMenu.ACTION);
        this.viewAction.putValue("Action Publication Destination", ActionPublicationDestination.MENU);
        this.view.getViewButton().setAction(this.viewAction);

        this.refreshAction = new AbstractAction("Refresh") {
            private static final long serialVersionUID = 2960962889831836757L;

            public void actionPerformed(ActionEvent e) {
                query();
            }
        };
        this.refreshAction.putValue("Desktop Menu", DesktopMenu.ACTION);
        this.refreshAction.putValue("Action Publication Destination", ActionPublicationDestination.MENU);
        this.view.getRefreshButton().setAction(this.refreshAction);

        this.resetAction = new AbstractAction("Reset") {
            private static final long serialVersionUID = 3707995550845301491L;

            public void actionPerformed(ActionEvent e) {
                reset();
            }
        };
        this.resetAction.putValue("Desktop Menu", DesktopMenu.ACTION);
        this.resetAction.putValue("Action Publication Destination", ActionPublicationDestination.MENU);
        this.view.getResetButton().setAction(this.resetAction);

    }

    private void viewSelectedFile() {
        String selectedFile = this.view.getFileList().getSelectedValue();
        // Without a selection nothing happens; getSelectedValue would give the lowest selected
        // entry, but View is enabled only with exactly one selection.
        if (selectedFile != null) {
            launchForegroundTask(new ViewFileTask(this.getContext(), this.getFtpParams(), selectedFile,
                    this.getCurrentOutputDir(), "", defaultViewer));
        }
    }

    @Override
    protected void createView() {
        this.view = new QueryFtpTransferPanel();
    }

    public QueryFtpTransferPanel getView() {
        return this.view;
    }

    @Override
    protected void initViewProperties() {
        super.initViewProperties();
        ViewConfigurator.configureView(this.view, this.server);
        this.view.setPreferredSize(new Dimension(620, 470));
    }

    @Override
    protected void refreshViewState() {
        super.refreshViewState();

        boolean active = this.isActive();
        int selectionCount = this.view.getFileList().getSelectedIndices().length;
        // A viewer counts as defined only if its name is non-blank: null, "" and "  " all disable
        // View.
        boolean viewerDefined = ((this.defaultViewer != null) && (this.defaultViewer.trim().length() > 0));
        // View needs exactly one selected file; two or more selections disable it just as none
        // does.
        this.viewAction.setEnabled(active && viewerDefined && (selectionCount == 1));
        this.refreshAction.setEnabled(active);
        this.resetAction.setEnabled(active);
    }

}
