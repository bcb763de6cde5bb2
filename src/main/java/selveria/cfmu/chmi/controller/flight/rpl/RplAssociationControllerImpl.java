/*
 * Runs a dialog that sets one RPL line against the RFPDs it may be associated with. It shows the
 * RPL text, a one-row corresponding table, an associating table and a status summary. When the
 * controller moves from NEW to RUNNING it opens the frame, installs the actions and launches
 * GetRplAssociationsTask for the copied key and line number. displayAssociations then fills both
 * table models and resets the filter to show everything. The shared associateAll flag drives three
 * things: the filter action's label, which associating rows acceptAssociated keeps, and the form
 * of the status text. Row colours are cached from preferences and reloaded whenever one of them
 * changes.
 */
package selveria.cfmu.chmi.controller.flight.rpl;

import selveria.cfmu.chmi.access.FlightAccessManager;
import selveria.cfmu.chmi.controller.AbstractUIController;
import selveria.cfmu.chmi.controller.RplContext;
import selveria.cfmu.chmi.controller.flight.FlightControllerUtil;
import selveria.cfmu.chmi.desktop.ActionPublicationDestination;
import selveria.cfmu.chmi.desktop.DesktopMenu;
import selveria.cfmu.chmi.model.ControllerState;
import selveria.cfmu.chmi.model.UIControllerState;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.chmi.preference.RPLPreferences;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.chmi.task.flight.rpl.GetRfpdOriginatingSubmissionTask;
import selveria.cfmu.chmi.task.flight.rpl.GetRplAssociationsTask;
import selveria.cfmu.chmi.util.FlightUtil;
import selveria.cfmu.chmi.util.ViewConfigurator;
import selveria.cfmu.chmi.view.TableFilter;
import selveria.cfmu.chmi.view.flight.renderer.RowColorProvider;
import selveria.cfmu.chmi.view.flight.rpl.RplAssociationPanel;
import selveria.cfmu.cua.domain.flight.rpl.AssociateResult;
import selveria.cfmu.cua.domain.flight.rpl.AssociateResultEntry;
import selveria.cfmu.cua.domain.flight.rpl.RplAssociationStatus;
import selveria.cfmu.cua.domain.flight.rpl.RplRfpdStatus;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionDetail;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionKey;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Controller for the RPL Associate Submission Dialog
 */
public class RplAssociationControllerImpl extends AbstractUIController<RplAssociationControllerStub> implements RplAssociationController, RowColorProvider<AssociateResult> {
    /**
     * Used to configure the view, to build task contexts, to pick the frame owner and to build the
     * controller name.
     */
    private final RPLServer server;
    /**
     * Receives the request from displayOriginalSubmission to open a submission for edition.
     */
    private final RplManagerControllerStub manager;

    /**
     * Holds the result of key.copy() rather than the caller's instance; it is sent, with lineNb,
     * on every query.
     */
    private final SubmissionKey key;

    private final int lineNb;

    /**
     * Shown unchanged in the message area.
     */
    private final String rplText;
    
    // The View Component
    private RplAssociationPanel view;

    // Model for the corresponding and filling table
    private RplAssociationTableModel correspondingModel;
    /**
     * Unlike correspondingModel, this model is built with a filter that delegates to
     * acceptAssociated.
     */
    private RplAssociationTableModel associatingModel;

    /**
     * True shows every associating row; false keeps only rows whose RFPD status equals the
     * corresponding row's status. It starts true and changes only through filter.
     */
    private boolean associateAll;

    // Actions
    private final List<Action> actions;
    /**
     * Its name is "Associate" while associateAll is true and "Associate All" while it is false;
     * each run flips the flag.
     */
    private Action filterAction;
    private Action queryAction;
    /**
     * Enabled only for a single selected associating row that does not share the corresponding
     * row's submission id.
     */
    private Action showSubmissionAction;
    
    // Minimum column widths
    private static final int[] COLUMN_WITDHS = new int[]{70, 40, 40, 40, 50, 50, 60, 30, 70, 70, 180};

    
    /**
     * Creates a new RplAssociationControllerImpl object.
     *
     * @param server
     * @param accessManager
     * @param key
     * @param lineNb 
     * @param rplText  
     */
    public RplAssociationControllerImpl(RPLServer server,FlightAccessManager accessManager, SubmissionKey key, int lineNb,
    									String rplText, RplManagerControllerStub manager) {
        this.server = server;
        this.manager = manager;
        this.key = key.copy();
        this.lineNb = lineNb;
        this.rplText = rplText;
        
        // Must be set before initActions, which reads it to choose the filter action's first label
        // ("Associate").
        associateAll = true;
        actions = new ArrayList<Action>();
        
        // The view must exist before initActions, which binds the refresh button and registers
        // popups on the view's tables.
        initViewProperties();
        initActions();
    }

    /**
     * That method initialize view properties
     */
    private void initViewProperties() {
        view = new RplAssociationPanel();

        ViewConfigurator.configureView(view,server);

        // Just show the message
        view.getMessageArea().setText(rplText);
        // Moves the caret back to the start so the top of the RPL text is visible.
        view.getMessageArea().setCaretPosition(0);
        
        // currentSubmission is true here, so column 10 reads "Current Submission"; no filter is
        // given because this table holds only the one corresponding row.
        correspondingModel = new RplAssociationTableModel(view.getCorrespondingTable(), true, this,null);
        // The filter reads associateAll when it is evaluated, so a later filterAndSort applies the
        // current mode.
        associatingModel = new RplAssociationTableModel(view.getAssociatingTable(), false, this,new TableFilter<RplRfpdStatus>() {
			public boolean accept(RplRfpdStatus object) {
				return acceptAssociated(object);
			}});
        
        // Set the minimal table heights
        view.getCorrespondingViewport().setMinimumSize(new Dimension(0,view.getCorrespondingTable().getRowHeight()+view.getCorrespondingTable().getTableHeader().getPreferredSize().height));
        // The associating viewport keeps room for six rows plus the header; with 16 px rows and a
        // 20 px header that is 116 px. The corresponding viewport above keeps room for its single
        // row plus the header, 36 px.
        view.getAssociatingViewport().setMinimumSize(new Dimension(0,view.getAssociatingTable().getRowHeight()*6+view.getAssociatingTable().getTableHeader().getPreferredSize().height));
        
        // Selection listener
        ListSelectionListener selectListener = new ListSelectionListener() {
            // Both tables share this listener, so a selection change in either one recomputes
            // which actions are enabled.
            public void valueChanged(ListSelectionEvent e) {
                refreshViewState();
            }
        };
        
        view.getAssociatingTable().getSelectionModel().addListSelectionListener(selectListener);
        view.getCorrespondingTable().getSelectionModel().addListSelectionListener(selectListener);
        
       // Set min column sizes
        for (int i = 0; i < COLUMN_WITDHS.length; i++) {        
        	// The same minimum widths go to both tables, which have identical columns.
        	correspondingModel.getTable().getColumnModel().getColumn(i).setMinWidth(COLUMN_WITDHS[i]);
        	associatingModel.getTable().getColumnModel().getColumn(i).setMinWidth(COLUMN_WITDHS[i]);
        }
        
        // Loads the colours before the first render; until then the colour fields are null and
        // configure would apply null foregrounds.
        setColors();
    }
    
    /**
     * returns true if the input Object come from the corresponding table.
     * 
     * @param associatingRpl 
     * @return true if the input Object come from the corresponding table.
     */
    private boolean fromCorrespondingSubmission(AssociateResult associatingRpl) {
    	// Compares the submission id of the first visible corresponding row with the argument's
    	// id; the result is false when the corresponding table is empty.
    	AssociateResult corresponding = correspondingModel.getRowCount()>0 ? correspondingModel.getObjectAtVisibleRow(0) : null;
    	 	
    	return (corresponding!=null&&corresponding.getSubmissionKey().getSubmId().equals(associatingRpl.getSubmissionKey().getSubmId()));
    }
    
    /**
     * In filtered mode the test uses enum identity. For example, if the corresponding RFPD is
     * PENDING, only PENDING rows pass. With an empty corresponding table the reference status is
     * null, so no non-null status passes.
     */
    private boolean acceptAssociated(RplRfpdStatus associatedStatus) {
    	if (associateAll) {
    		return true;
    	}
    	else {
    	 	AssociateResult corresponding = correspondingModel.getRowCount()>0 ? correspondingModel.getObjectAtVisibleRow(0) : null;
    	 	
    	 	RplRfpdStatus correspondingStatus = corresponding!=null ? corresponding.getRfpd().getStatus() : null;
    	 	
    	 	return (associatedStatus == correspondingStatus);
    	}
    }
    
    /**
     * Cached by setColors and read for every rendered cell by configure.
     */
    private Color closedColor;
    private Color invalidColor;
    private Color pendingColor;
    private Color preprocessedColor;
    private Color processedColor;
    
    
    /**
     * @see selveria.cfmu.chmi.controller.Controller#getPreferencesOfInterest()
     */
    protected PreferenceKey<?>[] getPreferencesOfInterest() {
        // The five colour keys this controller listens to; a change to any of them triggers
        // handlePreferenceEvent.
        return new PreferenceKey<?>[] { RPLPreferences.CLOSED_RPL_COLOR,RPLPreferences.INVALID_RPL_COLOR,
                                       RPLPreferences.PENDING_RPL_COLOR,RPLPreferences.PREPROCESSED_RPL_COLOR,RPLPreferences.PROCESSED_RPL_COLOR };
    }
    
    /**
     * @see selveria.cfmu.chmi.controller.AbstractController#handlePreferenceEvent(selveria.cfmu.chmi.preference.PreferenceKey, java.lang.Object, java.lang.Object)
     */
    protected <T> void handlePreferenceEvent(PreferenceKey<T> id, T oldValue, T newValue) {
        // Reloads all five colours whichever key changed; the repaints are needed because the
        // colours are only read at render time.
        setColors();

        // Refresh Tables
        view.getCorrespondingTable().repaint();
        view.getAssociatingTable().repaint();
    }
    
    private void setColors() {
        closedColor = PreferenceService.getValue(RPLPreferences.CLOSED_RPL_COLOR);
        invalidColor = PreferenceService.getValue(RPLPreferences.INVALID_RPL_COLOR);
        pendingColor = PreferenceService.getValue(RPLPreferences.PENDING_RPL_COLOR);
        preprocessedColor = PreferenceService.getValue(RPLPreferences.PREPROCESSED_RPL_COLOR);
        processedColor = PreferenceService.getValue(RPLPreferences.PROCESSED_RPL_COLOR);
    }
    
    /**
     * @see selveria.cfmu.chmi.view.flight.renderer.RowColorProvider#configure(java.awt.Component, java.lang.Object, javax.swing.JTable, int, int, boolean, boolean) 
     */
    public void configure(Component renderer, AssociateResult value, JTable table, int row, int column,
            boolean isSelected, boolean hasFocus) {
            	
        // Use table colors by default
        Color fg = table.getForeground();
        
        // Statuses outside these five cases keep the table's own foreground. The colour is the
        // same whether or not the cell is selected or focused.
        switch (value.getRfpd().getStatus()) {
        case CLOSED : fg = closedColor; break;
        case INVALID : fg = invalidColor; break;
        case PENDING : fg = pendingColor; break;
        case PREPROCESSED : fg = preprocessedColor; break;
        case PROCESSED : fg = processedColor; break;
        default : break;
        }
        
        renderer.setForeground(fg);
    }
    
    /**
     * This method initializes the actions and register as needed (Callbacks and Refresh listener).
     */
    private void initActions() {
        // 1 : Instantiate the action and store it it the action list
        queryAction = new AbstractAction("Refresh") {
            private static final long serialVersionUID = -6338621417223902423L;

            public void actionPerformed(ActionEvent e) {
                query();
            }
        };
        // All three actions go into the list that is later handed to the frame.
        actions.add(queryAction);


        showSubmissionAction = new AbstractAction("Show Original Submission") {
            private static final long serialVersionUID = -2956671824655500693L;

            public void actionPerformed(ActionEvent e) {
                showSubmissionAction();
            }
        };
        actions.add(showSubmissionAction);

        // Each run calls filter with the negated flag, which toggles between the filtered and
        // unfiltered modes and renames this action.
        filterAction = new AbstractAction(associateAll?"Associate":"Associate All") {
			private static final long serialVersionUID = -6577662684333810551L;

			public void actionPerformed(ActionEvent e) {
				filter(!associateAll);
			}
        };
        actions.add(filterAction);
        
        // 2 : Assign the action to the refresh button        
        view.getRefreshButton().setAction(queryAction);

        // 3 : Configure Actions (Register listeners and Action properties)
        for (Action action : actions) {
            // Desktop Menu Settings
            action.putValue("Desktop Menu",DesktopMenu.ACTION);
            // Every action in the list gets the same desktop menu settings.
            action.putValue("Action Publication Destination",ActionPublicationDestination.MENU);
        }

        // The filter action is offered in both tables' popups; the show-submission action only in
        // the associating table.
        registerPopupActionForComponent(filterAction,view.getAssociatingTable(),true);
        registerPopupActionForComponent(filterAction,view.getCorrespondingTable(),true);
        registerPopupActionForComponent(showSubmissionAction,view.getAssociatingTable(),true);
    }


    /**
     * That method is called when the user perform a show submission action.
     */
    private void showSubmissionAction() {
    	// The visible selected row is used as is; refreshViewState enables this action only when
    	// exactly one row is selected, so -1 is not expected here.
    	AssociateResult selection = associatingModel.getObjectAtVisibleRow(associatingModel.getTable().getSelectedRow());
    	
        // Fetches the submission that originated the selected RFPD, using the RplAssoc context.
        launchForegroundTask(new GetRfpdOriginatingSubmissionTask(FlightControllerUtil.getContext(server,RplContext.RplAssoc),server,selection.getRfpd()));
    }

    /**
     * This method displays the associations in the dialog.
     */
    public void displayAssociations(AssociateResult corresponding, List<AssociateResult> associating) {
        // The corresponding table always ends up holding exactly this one row.
        correspondingModel.setContent(new AssociateResult[]{corresponding});
        associatingModel.setContent(associating);
        // filter(true) returns to the unfiltered mode only if the user had switched away from it.
        // Since it does nothing otherwise, the status area is refreshed unconditionally on the
        // next line.
        filter(true);
        refreshStatusArea();
        refreshViewState();
    }

    /**
     * Filter the objects displayed in the  table related to the action on the 'Associate' button.
     */
    private void filter(boolean showAll) {
    	// Does nothing when the mode is unchanged, so the label, filtering and status are only
    	// redone on a real toggle.
    	if (associateAll!=showAll) {
    		associateAll = showAll;
    		filterAction.putValue(Action.NAME,associateAll?"Associate":"Associate All");
    		// Re-runs the model's filter, which calls acceptAssociated with the new flag value.
    		associatingModel.filterAndSort();
    		refreshStatusArea();
    	}
    }

    /**
     * Formats a status message based on the current submission association status infos.
     */
    private String getStatusText() {
    	// With no corresponding row the status area gets seven line breaks instead of a summary.
    	if (correspondingModel.getRowCount()==0) {
    		return "\n\n\n\n\n\n\n";
    	}
    	else {
	    	AssociateResult corresponding = correspondingModel.getObjectAtVisibleRow(0);
	    	StringBuffer out = new StringBuffer("Association status");
	    	
	    	// In "all" mode there is one line for every RplRfpdStatus value in declaration order,
	    	// and a status missing from the result shows as NONE. In filtered mode there is a
	    	// single line, for the corresponding RFPD's status.
	    	if (associateAll) {
	    		out.append(" for each RFPD status:");
	    		
	    		// Get the Association among the association status
	            for (RplRfpdStatus rfpdStatus : RplRfpdStatus.values()) {
	            	RplAssociationStatus status = getAssociationStatus(corresponding.getRfpdStatus2AssocStatus(),rfpdStatus);
	            	
	            	out.append("\n\t -").append(status==null ? RplAssociationStatus.NONE : status)
	            	 		   .append(" association with ").append(rfpdStatus)
	            	 		   .append(" RFPDs");
	            }
	    	}
	    	else {
	    		out.append(": ").append(getAssociationStatus(corresponding.getRfpdStatus2AssocStatus(),corresponding.getRfpd().getStatus()))
	    						.append(" association with ").append(corresponding.getRfpd().getStatus())
	    						.append(" RFPDs");
	    	}
	
	        return out.toString();
    	}
    }
    
    /**
     * Linear scan that returns the association status of the first entry with a matching RFPD
     * status. It returns null when no entry matches or the array is empty.
     */
    public RplAssociationStatus getAssociationStatus(AssociateResultEntry[] map, RplRfpdStatus rfpdStatus) {
    	RplAssociationStatus status = null;
    	
    	for (AssociateResultEntry entry : map) {
    		if (entry.getRplRfpdStatus()==rfpdStatus) {
    			status = entry.getRplAssociationStatus();
    			break;
    		}
    	}
    	
    	return status;
    }
    
    private void refreshStatusArea() {
        // Resets the caret so the start of the summary is visible.
        view.getStatusArea().setText(getStatusText());
        view.getStatusArea().setCaretPosition(0);
    }

    /**
     * Displays the SubmissionInfo Submission Dialog for the object represented in the Table.
     *
     */
    public void displayOriginalSubmission(SubmissionDetail submissionDetail) {
        // Delegates to the manager, which opens the given submission detail for edition.
        manager.launchSubmissionEdition(submissionDetail,false,false,false,null);
    }


    /**
     * Launch the Get RPL Association Task.
     */
    private void query() {
        // Runs in the foreground with the key copied at construction and the RPL line number.
        launchForegroundTask(new GetRplAssociationsTask(FlightControllerUtil.getContext(server,RplContext.RplAssoc),server,key, lineNb));
    }

    /**
     * Handle the state change (The task registration).
     */
    protected void stateChanged(UIControllerState previousUIState, UIControllerState newUIState, ControllerState previousState, ControllerState newState) {
        // One-time start-up, done only on the NEW to RUNNING transition: open the frame, set its
        // title and actions, and run the first query.
        if ((previousState == ControllerState.NEW) && (newState == ControllerState.RUNNING)) {
            // Launch view in a new frame
            launchInFrame(FlightControllerUtil.getOwner(server));

            // Setup the properties
            getFrameAdapter().setTitle(getName());
            getFrameAdapter().setActions(actions);

            query();
        }

        // Runs on every state change so the waiting flag and the enabled actions follow isActive.
        refreshViewState();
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
     * Returns the Controller name.
     *
     * @return The controller name
     */
    public String getName() {
        // Also used as the frame title.
        return FlightUtil.getApplicationId(server) + " - Association";
    }

    /**
     * Adjust the different enabled properties of the view elements.
     */
    private void refreshViewState() {
        // When inactive, the frame shows the waiting state and every action is disabled.
        boolean active = isActive();

        // Set the waiting flag if needed
        if (getFrameAdapter()!=null) {
            // The frame adapter is null until launchInFrame runs, for example when a selection
            // event arrives earlier.
            getFrameAdapter().setWaiting(!active);
        }

        queryAction.setEnabled(active);
        filterAction.setEnabled(active);  
        // Because of short-circuit evaluation, the selected row is read only when exactly one row
        // is selected, so -1 never reaches getObjectAtVisibleRow.
        showSubmissionAction.setEnabled(active && associatingModel.getTable().getSelectedRowCount()==1 && !fromCorrespondingSubmission(associatingModel.getObjectAtVisibleRow(associatingModel.getTable().getSelectedRow())));
    }    
}
