/*
 * Shows the description lines of one RfpSystemEvent in a read-only text area inside its own frame,
 * with a copy action. The constructor builds the view and sets the copy action from isActive. The
 * frame is opened only on the NEW to RUNNING transition. Every state change then updates the copy
 * action and the frame's waiting flag.
 */
package selveria.cfmu.chmi.controller.flight.rpl;

import selveria.cfmu.chmi.controller.AbstractUIController;
import selveria.cfmu.chmi.controller.UIControllerStub;
import selveria.cfmu.chmi.controller.flight.FlightControllerUtil;
import selveria.cfmu.chmi.desktop.action.ChmiCopyAction;
import selveria.cfmu.chmi.model.ControllerState;
import selveria.cfmu.chmi.model.UIControllerState;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.util.FlightUtil;
import selveria.cfmu.chmi.util.ViewConfigurator;
import selveria.cfmu.cua.domain.flight.rpl.RfpSystemEvent;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Arrays;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A Dialog to display RPL Events.
 *
 * 
 */
public class RplEventsControllerImpl extends AbstractUIController<UIControllerStub> {
    private JPanel view;
    private JTextArea textArea;
    /**
     * Supplies both the displayed text and part of the controller name.
     */
    private final RfpSystemEvent event;
    private final RPLServer server;
    private Action copyAction;
    
    /**
     * Creates a new RplEvent Dialog for the specified parameters.
     *
     * @param server 
     * @param event RfpSystemEvent to Display
     */
    public RplEventsControllerImpl(RPLServer server, RfpSystemEvent event) {       
        this.event = event;
        this.server = server;

        initViewAndActions();
        refreshActionState();
    }      
    
    /**
     * This method initializes the panels and the action of the dialog.
     *
     */
    private void initViewAndActions() {
        view = new JPanel(new BorderLayout());

        ViewConfigurator.configureView(view,server);
        
        // Seven rows by fifty columns; it is not editable, so the text can only be selected and
        // copied.
        textArea = new JTextArea(7,50);
        textArea.setEditable(false);
        
        // Format the text
        StringBuffer buf = new StringBuffer();
        
        // Joins the lines with a newline between them and none after the last; for example,
        // ["A","B"] becomes "A\nB". An empty description leaves the area empty.
        for (int i = 0; i < event.getEventDescription().length; i++) {
        	buf.append(event.getEventDescription()[i]);
        	
        	if (i<event.getEventDescription().length-1) {
        		buf.append("\n");
        	}
        }
        
        textArea.setText(buf.toString());

        JScrollPane pane = new JScrollPane(textArea,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        
        view.add(pane,BorderLayout.CENTER);
        // Preferred size of 500 by 200 pixels; the scroll pane handles longer or wider text.
        view.setPreferredSize(new Dimension(500,200));
        

        // Copy Action
        copyAction = new ChmiCopyAction() {
        	private static final long serialVersionUID = -512207311484229656L;

			public void actionPerformed(ActionEvent e) {
                // Copies the selected text, or the whole text when nothing is selected.
                putInClipboard(RplEventsControllerImpl.this.copy());
            }
        };

        // The copy action is offered from the text area's popup.
        registerPopupActionForComponent(copyAction,textArea);
    }
    
    private void refreshActionState() {
        // Copying is allowed only while the controller is active.
        copyAction.setEnabled(isActive());
        
        // The frame adapter is null until launchInFrame runs, as when this is called from the
        // constructor.
        if (getFrameAdapter()!=null) {
            getFrameAdapter().setWaiting(!isActive());
        }        
    }    
    
    private String copy() {
    	String selection = textArea.getSelectedText();
    	
    	// Both a null and an empty selection fall back to the full text.
    	if (selection==null || selection.length()==0) {
    		selection = textArea.getText();
    	}
    	
    	return selection;
    }

    /**
     * Returns the controller View.
     *
     * @return the controller View;
     */
    public JComponent getView() {
        return view;
    }

    /**
     * Handle the state update (launch the view in a frame and set up its properties).
     */
    protected void stateChanged(UIControllerState previousUIState, UIControllerState newUIState, ControllerState previousState,ControllerState newState) {
        // Opens the frame and sets its title and actions only once, on the first transition to
        // RUNNING.
        if ((previousState == ControllerState.NEW) && (newState == ControllerState.RUNNING)) {
            //  Launch view in a new frame
            launchInFrame(FlightControllerUtil.getOwner(server));

            // Setup the properties
            getFrameAdapter().setTitle(getName());
            // The copy action is the only action the frame shows.
            getFrameAdapter().setActions(Arrays.asList(copyAction));
        }

        refreshActionState();
    }

    /**
     * Returns the Controller name.
     *
     * @return The controller name
     */
    public String getName() {
        // The title combines the application id with the formatted RFPD key of the event.
        return FlightUtil.getApplicationId(server) + " - Next Event - " + FlightUtil.getRfpdKey(event.getRfpdKey()); 
    }
}
