/*
 * Shows the AO 4D profile text for one flight plan id and EFPM group in a frame of its own. The
 * constructor builds the panel and the copy and print actions, then clears the text. When the
 * controller moves from NEW to RUNNING, stateChanged opens the frame, installs the actions and
 * title, and launches a GetAo4dProfileTask in the foreground. Each state change and each
 * displayAo4dProfile call updates the waiting indicator and the enabled state of the actions from
 * isActive.
 */
package selveria.cfmu.chmi.controller.flight.fpl;

import selveria.cfmu.chmi.controller.AbstractUIController;
import selveria.cfmu.chmi.controller.FplContext;
import selveria.cfmu.chmi.controller.flight.FlightControllerUtil;
import selveria.cfmu.chmi.desktop.action.ChmiCopyAction;
import selveria.cfmu.chmi.model.ControllerState;
import selveria.cfmu.chmi.model.UIControllerState;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.printing.IPrintService;
import selveria.cfmu.chmi.task.flight.fpl.GetAo4dProfileTask;
import selveria.cfmu.chmi.util.FlightUtil;
import selveria.cfmu.chmi.view.action.FlightPrintAction;
import selveria.cfmu.chmi.view.flight.fpl.FlightAo4dProfilePanel;
import selveria.cfmu.cua.domain.flight.ifps.FplIdentifier;

import java.awt.event.ActionEvent;
import java.util.Arrays;

import javax.swing.Action;
import javax.swing.JComponent;

/**
 * Implementation of the controller to display an AO 4D profile
 * 
 */
public class FlightAo4dProfileControllerImpl extends AbstractUIController<FlightAo4dProfileControllerStub> implements
        FlightAo4dProfileController {
    
    private final FPServer server;
    private FlightAo4dProfilePanel view;
   
    private FplIdentifier fplId;
    private String efpmGroupId;
    
    private Action copyAction;
    private Action printAction;
   
    /**
     * Creates this controller from the given parameters
     * @param server the server on which we are connected
     * @param fplId the fpl id
     * @param efpmGroupId the efpm group id that you want the profile for
     */
    public FlightAo4dProfileControllerImpl(final FPServer server, final FplIdentifier fplId, final String efpmGroupId) {
        this.server = server;
        this.fplId = fplId;
        this.efpmGroupId = efpmGroupId;
        
        // The panel must exist before initActions registers popup actions on its text area. Both
        // actions must exist before displayAo4dProfile runs, because its refreshViewState enables
        // or disables them.
        initViewProperties();
        initActions();
        
        // The text area starts empty before any query is launched.
        displayAo4dProfile("");
    }
    
    @Override
    public String getName() {
        return getTitle();
    }
    
    public void displayAo4dProfile(final String ao4dProfile) {
        view.getAo4dProfileTextArea().setText(ao4dProfile);
        // Putting the caret at 0 scrolls the text area back to the start of the profile.
        view.getAo4dProfileTextArea().setCaretPosition(0);
        view.getAo4dProfileTextArea().requestFocusInWindow();
        refreshViewState();
    }

    @Override
    public JComponent getView() {
        return view;
    }

    protected void stateChanged(final UIControllerState previousUIState, final UIControllerState newUIState, 
            final ControllerState previousState, final ControllerState newState) {
        // Only the NEW to RUNNING transition opens the frame and starts the query; other
        // transitions only update the view state.
        if (previousState == ControllerState.NEW && newState == ControllerState.RUNNING) {
            launchInFrame(FlightControllerUtil.getOwner(server));
            
            getFrameAdapter().setActions(Arrays.asList(copyAction, printAction));
            getFrameAdapter().setTitle(getTitle());
            
            doQuery(true);
        }
        
        refreshViewState();
    }

    protected void doPrint(final IPrintService printService) {
        printService.print(this.view.getAo4dProfileTextArea().getText());
    }
    
    private void refreshViewState() {
        final boolean active = isActive();
        // The null check lets this run from the constructor's display call, before any frame has
        // been launched.
        if (getFrameAdapter() != null) {
            getFrameAdapter().setWaiting(!active);    
        }
        
        // Copy and print are enabled only while the controller is active; otherwise the frame
        // shows that it is waiting.
        copyAction.setEnabled(active);
        printAction.setEnabled(active);
    }
    
    private void doQuery(final boolean isFirst) {
        // Placeholder text shown while the task runs.
        view.getAo4dProfileTextArea().setText("(Retrieving AO 4D Profile...)");
        launchForegroundTask(new GetAo4dProfileTask(FlightControllerUtil.getContext(server, FplContext.FPData), 
                fplId, efpmGroupId, server));
    }
    
    private void initViewProperties() {
        view = new FlightAo4dProfilePanel();
    }
    
    private void initActions() {
        copyAction = new ChmiCopyAction() {
            private static final long serialVersionUID = 6537160879421672294L;

            @Override
            public void actionPerformed(final ActionEvent e) {
                putInClipboard(FlightAo4dProfileControllerImpl.this.copyText());
            }
        };
        registerPopupActionForComponent(copyAction, view.getAo4dProfileTextArea(), true);
        
        printAction = new FlightPrintAction() {
            private static final long serialVersionUID = 7184376964095269001L;

            protected void print(final String printerType, final String fileName) {
                FlightAo4dProfileControllerImpl.this.print(printerType, FlightAo4dProfileControllerImpl.this.getTitle(), 
                        0, fileName, false);
            }
        };
        
        registerPopupActionForComponent(printAction, view.getAo4dProfileTextArea(), true);
    }
    
    /**
     * getSelectedText yields null when nothing is selected, so in that case the whole profile is
     * copied.
     */
    private String copyText() {
        final String selectedText = view.getAo4dProfileTextArea().getSelectedText();
        return selectedText != null ? selectedText : view.getAo4dProfileTextArea().getText();
    }
    
    private String getTitle() {
        // The server's application id plus a fixed suffix; it is used as the controller name, the
        // frame title and the print title.
        return FlightUtil.getApplicationId(server) + " - Flight AO 4D Profile";
    }
    
}
