/*
 * Keeps a list of remote RPL file names and hands it to the inherited FTP transfer machinery as
 * the set of transferable files, showing it in a SimpleFtpTransferPanel. The constructor copies
 * the caller's list and then runs init(), which relies on the overridden hooks here: createView
 * builds the panel, initActions wires a Close action onto the panel's button, and
 * initViewProperties sizes and configures it. displayFileList swaps the list contents and
 * refreshes the panel. Closing goes through prepareShutdown, and shutdown happens only when that
 * procedure reports success.
 */
package selveria.cfmu.chmi.controller.flight.rpl;

import selveria.cfmu.chmi.controller.flight.FlightControllerUtil;
import selveria.cfmu.chmi.controller.flight.FtpTransferControllerImpl;
import selveria.cfmu.chmi.controller.flight.FtpTransferControllerStub;
import selveria.cfmu.chmi.desktop.ActionPublicationDestination;
import selveria.cfmu.chmi.desktop.DesktopMenu;
import selveria.cfmu.chmi.model.IProcedureStatusListener;
import selveria.cfmu.chmi.model.ProcedureStatus;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.util.FlightUtil;
import selveria.cfmu.chmi.util.ViewConfigurator;
import selveria.cfmu.chmi.view.flight.rpl.SimpleFtpTransferPanel;
import selveria.cfmu.cua.domain.flight.shared.FtpParameter;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * FTP transfer controller working on a given list of remote file names.
 */
public class SimpleFtpTransferControllerImpl extends FtpTransferControllerImpl<FtpTransferControllerStub> {
    /**
     * Used to derive the owner passed to the superclass, the view configuration and the window
     * name.
     */
    private final RPLServer server;
    /**
     * Created in createView; initActions dereferences it, so the view must exist before the
     * actions are set up.
     */
    private SimpleFtpTransferPanel view;
    private Action closeAction;
    /**
     * Owned copy of the file names; it is mutated in place, so getTransferableFileNames always
     * exposes the current contents.
     */
    private final List<String> files;

    /**
     * Constructor.
     *
     * @param context          Usage context.
     * @param server           The rpl server.
     * @param ftpParams        The FTP whose directory is to be displayed.
     * @param defaultOutputDir The initial output directory.
     * @param files            List of RPL files.
     */
    public SimpleFtpTransferControllerImpl(final UsageContext context, final RPLServer server,
                                           final FtpParameter ftpParams, final String defaultOutputDir, final List<String> files) {
        super(context, ftpParams, defaultOutputDir, FlightControllerUtil.getOwner(server));
        this.server = server;
        // Copying means later changes to the caller's list do not affect this controller, and
        // clear() in displayFileList cannot touch the caller's list.
        this.files = new ArrayList<>();
        this.files.addAll(files);
        // init() is called only after server and files are assigned, so any overridden hook it
        // reaches finds them set.
        init();
    }

    /**
     * Replaces the whole list rather than appending, then refreshes content before state so the
     * enabled flags are computed against the new entries.
     */
    public void displayFileList(final List<String> fileList) {
        files.clear();
        files.addAll(fileList);
        refreshViewContent();
        refreshViewState();
    }

    @Override
    protected List<Action> getActions() {
        // Appends Close to the inherited actions; closeAction must already have been created by
        // initActions, or a null entry is added.
        final List<Action> actions = super.getActions();
        actions.add(closeAction);
        return actions;
    }

    @Override
    protected List<String> getTransferableFileNames() {
        // Returns the live list, not a copy, so callers see updates made by displayFileList.
        return files;
    }

    @Override
    protected void initActions() {
        super.initActions();
        // Close
        this.closeAction = new AbstractAction("Close") {
            private static final long serialVersionUID = 7081977911259926294L;

            @Override
            public void actionPerformed(final ActionEvent e) {
                // Any status other than SUCCESS leaves the controller open.
                prepareShutdown(new IProcedureStatusListener() {
                    @Override
                    public void procedureCompleted(final ProcedureStatus status) {
                        if (status == ProcedureStatus.SUCCESS) {
                            shutdown();
                        }
                    }
                });
            }
        };
        // These two properties place the action in the desktop's action menu.
        this.closeAction.putValue("Desktop Menu", DesktopMenu.ACTION);
        this.closeAction.putValue(
                "Action Publication Destination",
                ActionPublicationDestination.MENU);
        // Binding the action to the button makes its label and enabled state follow closeAction.
        view.getCloseButton().setAction(this.closeAction);
    }

    @Override
    protected void createView() {
        view = new SimpleFtpTransferPanel();
    }

    @Override
    public SimpleFtpTransferPanel getView() {
        return view;
    }

    @Override
    protected void initViewProperties() {
        super.initViewProperties();
        ViewConfigurator.configureView(this.view, this.server);
        // Fixed preferred size in pixels, 620 wide by 470 high.
        view.setPreferredSize(new Dimension(620, 470));
    }

    @Override
    protected void query() {
        // No remote query is made; the content is simply redrawn from the held file list.
        refreshViewContent();
    }

    @Override
    protected void refreshViewState() {
        super.refreshViewState();
        final boolean active = isActive();
        // Close is enabled exactly when isActive() is true, on each state refresh.
        closeAction.setEnabled(active);
    }

    @Override
    public String getName() {
        // For example, an application id "X" gives the title "X - Remote File Transfer".
        return FlightUtil.getApplicationId(server) + " - Remote File Transfer";
    }
}
