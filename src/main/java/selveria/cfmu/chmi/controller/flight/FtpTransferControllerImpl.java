/*
 * Base controller for a window that lists file names supplied by a subclass and hands the chosen
 * ones, with the current output directory, to an FtpTransferTask run in the foreground. Subclasses
 * provide the view, the names and the query; init builds the list model, binds three actions to
 * buttons and fills the list. On the move from NEW to RUNNING the controller opens its frame in
 * the owner's workspace and calls query, and every state or selection change re-enables the
 * actions. The output directory starts at the default, a directory chooser can change it, and
 * reset restores it.
 */
package selveria.cfmu.chmi.controller.flight;

import selveria.cfmu.chmi.controller.AbstractUIController;
import selveria.cfmu.chmi.desktop.ActionPublicationDestination;
import selveria.cfmu.chmi.desktop.DesktopMenu;
import selveria.cfmu.chmi.desktop.WorkspaceComponentOwner;
import selveria.cfmu.chmi.model.ControllerState;
import selveria.cfmu.chmi.model.UIControllerState;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.chmi.task.flight.FtpTransferTask;
import selveria.cfmu.chmi.view.flight.FtpTransferPanel;
import selveria.cfmu.cua.domain.flight.shared.FtpParameter;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.JFileChooser;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public abstract class FtpTransferControllerImpl<S extends FtpTransferControllerStub>
        extends AbstractUIController<S>
        implements FtpTransferController {

    private DefaultListModel<String> model;

    private Action selectDestinationAction;
    private Action transferSelectedAction;
    private Action transferAllAction;

    /**
     * Holds what ftpParams.copy() returns rather than the caller's reference; a null argument
     * fails in the constructor with NullPointerException.
     */
    private final FtpParameter ftpParams;

    private final String defaultOutputDir;
    /**
     * Shown in the destination label and passed to each transfer; only selectOutputDirectory and
     * reset change it after construction.
     */
    private String currentOutputDir;

    private final WorkspaceComponentOwner owner;
    private final UsageContext context;

    public FtpTransferControllerImpl(UsageContext context, FtpParameter ftpParams, String defaultOutputDir, WorkspaceComponentOwner owner) {
        this.ftpParams = ftpParams.copy();
        this.defaultOutputDir = defaultOutputDir;
        this.currentOutputDir = defaultOutputDir;
        this.owner = owner;
        this.context = context;
    }

    /**
     * Order matters: initViewProperties creates the view and the list model that initActions and
     * refreshViewContent use, and refreshViewState reads all three actions, so it must run last.
     */
    protected void init() {
        initViewProperties();
        initActions();
        refreshViewContent();
        refreshViewState();
    }

    /**
     * Appends with no separator, so callers must supply any newline themselves.
     */
    public void displayFtpTransferMessage(String text) {
        getView().getStatusArea().setText(
                getView().getStatusArea().getText() + text);
    }

    @Override
    public abstract FtpTransferPanel getView();

    /**
     * Collects names in list order, all of them when isTranferAll is true, otherwise only selected
     * rows, then launches one task for the whole batch.
     */
    protected void transfer(boolean isTranferAll) {
        List<String> files = new ArrayList<>();
        for (int i = 0; i < model.getSize(); i++) {
            if (isTranferAll || getView().getFileList().isSelectedIndex(i)) {
                files.add(model.getElementAt(i));
            }
        }

        launchForegroundTask((AbstractTask) new FtpTransferTask(context, this.ftpParams,
                files, this.currentOutputDir, "",
                isTranferAll));
    }

    protected final UsageContext getContext() {
        return this.context;
    }

    protected String getCurrentOutputDir() {
        return currentOutputDir;
    }

    protected FtpParameter getFtpParams() {
        return ftpParams;
    }

    /**
     * Presets a save dialog to the current output directory joined with the last path segment of
     * defaultLocation, cut after the later of its last slash or backslash; e.g. "in/x.dat" gives
     * "x.dat", and with no separator the whole string is kept. Returns the chosen absolute path,
     * or null when the dialog is not approved.
     */
    public String selectDestination(String defaultLocation) {
        int slash = defaultLocation.lastIndexOf("/");
        int backslash = defaultLocation.lastIndexOf("\\");
        String baseName = defaultLocation.substring((slash > backslash
                ? slash
                : backslash) + 1);
        String defName = currentOutputDir + File.separator + baseName;
        JFileChooser fc = new JFileChooser();
        fc.setSelectedFile(new File(defName));
        int choice = fc.showSaveDialog(getView());
        if (choice == JFileChooser.APPROVE_OPTION) {
            return fc.getSelectedFile().getAbsolutePath();
        }
        return null;
    }

    /**
     * Refreshes the label and actions even when the chooser is cancelled, so the view always shows
     * currentOutputDir.
     */
    private void selectOutputDirectory() {
        JFileChooser fc = new JFileChooser(currentOutputDir);
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fc.setDialogTitle("Select the root output repository");
        int choice = fc.showDialog(this.getView(), "Select");
        if (choice == JFileChooser.APPROVE_OPTION) {
            currentOutputDir = fc.getSelectedFile().getAbsolutePath();
        }
        refreshViewContent();
        refreshViewState();
    }

    protected abstract List<String> getTransferableFileNames();

    /**
     * Rebuilds the list from scratch, dropping the old rows; model exists only after
     * initViewProperties, so this must not run earlier.
     */
    protected void refreshViewContent() {
        getView().getDestinationLabel().setText(currentOutputDir);
        model.removeAllElements();
        for (String file : getTransferableFileNames()) {
            model.addElement(file);
        }
    }

    /**
     * Only the NEW to RUNNING transition opens the frame, sets its title and actions, and starts
     * query; every transition refreshes the action states.
     */
    protected void stateChanged(UIControllerState previousUIState,
            UIControllerState newUIState, ControllerState previousState,
            ControllerState newState) {
        if ((previousState == ControllerState.NEW)
                && (newState == ControllerState.RUNNING)) {
            launchInFrame(owner);
            getFrameAdapter().setTitle(getName());
            getFrameAdapter().setActions(getActions());
            query();
        }
        refreshViewState();
    }

    protected abstract void query();

    /**
     * Puts the destination back to the default and reloads the names from
     * getTransferableFileNames.
     */
    protected void reset() {
        currentOutputDir = defaultOutputDir;
        refreshViewContent();
        refreshViewState();
    }

    protected abstract void createView();

    /**
     * Multiple-interval selection lets users pick non-adjacent rows, and the listener re-evaluates
     * the actions on each selection change so Transfer Selected follows the selection.
     */
    protected void initViewProperties() {
        createView();
        model = new DefaultListModel<>();
        getView().getFileList().setModel(model);
        getView().getFileList().getSelectionModel().setSelectionMode(
                ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        getView().getFileList().getSelectionModel().addListSelectionListener(
                new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                refreshViewState();
            }
        });
    }

    /**
     * Each action is tagged with the desktop menu and publication keys and bound to its button, so
     * the button's label and enabled state follow the action.
     */
    protected void initActions() {
        selectDestinationAction = new AbstractAction("Select destination") {

            private static final long serialVersionUID = 1356024402503699173L;

            @Override
            public void actionPerformed(ActionEvent ae) {
                selectOutputDirectory();
            }
        };
        selectDestinationAction.putValue("Desktop Menu", DesktopMenu.ACTION);
        selectDestinationAction.putValue("Action Publication Destination", ActionPublicationDestination.MENU);
        getView().getSelectDestinationButton().setAction(selectDestinationAction);

        transferSelectedAction = new AbstractAction("Transfer Selected") {
            private static final long serialVersionUID = 821861864815099087L;

            @Override
            public void actionPerformed(ActionEvent ae) {
                transfer(false);
            }
        };
        transferSelectedAction.putValue("Desktop Menu", DesktopMenu.ACTION);
        transferSelectedAction.putValue("Action Publication Destination", ActionPublicationDestination.MENU);
        getView().getTransferSelectedButton().setAction(transferSelectedAction);

        transferAllAction = new AbstractAction("Transfer All") {
            private static final long serialVersionUID = -1379798813099162246L;

            @Override
            public void actionPerformed(ActionEvent ae) {
                transfer(true);
            }
        };
        transferAllAction.putValue("Desktop Menu", DesktopMenu.ACTION);
        transferAllAction.putValue("Action Publication Destination", ActionPublicationDestination.MENU);
        getView().getTransferAllButton().setAction(transferAllAction);
    }

    /**
     * Returns a new list on each call in fixed order; its entries are null until initActions has
     * run.
     */
    protected List<Action> getActions() {
        List<Action> actions = new ArrayList<>();
        actions.add(selectDestinationAction);
        actions.add(transferSelectedAction);
        actions.add(transferAllAction);
        return actions;
    }

    /**
     * Destination choice needs only an active controller; Transfer Selected also needs at least
     * one selected row, and Transfer All at least one listed name. The frame shows a waiting state
     * while inactive, a step skipped before the frame exists.
     */
    protected void refreshViewState() {
        boolean active = isActive();
        if (getFrameAdapter() != null) {
            getFrameAdapter().setWaiting(!active);
        }
        int selectionCount = getView().getFileList().getSelectedIndices().length;
        int totalCount = getView().getFileList().getModel().getSize();

        selectDestinationAction.setEnabled(active);
        transferSelectedAction.setEnabled(active && (selectionCount > 0));
        transferAllAction.setEnabled(active && (totalCount > 0));
    }
}
