/*
 * Runs the flight plan application controller for one FPServer. On start it builds a
 * FlightAccessManager from the user's profile and reports CANCELLED when the profile grants no
 * flight access. Otherwise it registers the preference sets, reports SUCCESS, and starts a flight
 * plan edition child controller and, for IFPS with alert access, an alert child controller. When
 * the controller first moves from NEW to RUNNING it builds the permitted actions under one root
 * menu action, registers that action on the desktop, and launches the IFPU name, invalid-count
 * polling and FTP parameter tasks. Menu actions either forward to the edition controller or
 * create, stub, register and start a new child controller, and values arriving through the
 * interface setters are stored in fields or written to the desktop.
 */
package selveria.cfmu.chmi.controller;

import selveria.cfmu.chmi.ChmiAccess;
import selveria.cfmu.chmi.ChmiControllerAccess;
import selveria.cfmu.chmi.access.FlightAccessManager;
import selveria.cfmu.chmi.controller.flight.AboutControllerImpl;
import selveria.cfmu.chmi.controller.flight.AboutControllerStub;
import selveria.cfmu.chmi.controller.flight.ActivityLogControllerImpl;
import selveria.cfmu.chmi.controller.flight.ActivityLogControllerStub;
import selveria.cfmu.chmi.controller.flight.FlightControllerUtil;
import selveria.cfmu.chmi.controller.flight.SimpleMessageControllerStub;
import selveria.cfmu.chmi.controller.flight.SystemParametersControllerImpl;
import selveria.cfmu.chmi.controller.flight.SystemParametersControllerStub;
import selveria.cfmu.chmi.controller.flight.fpl.AlertMessageControllerImpl;
import selveria.cfmu.chmi.controller.flight.fpl.AlertMessageControllerStub;
import selveria.cfmu.chmi.controller.flight.fpl.ErrorCatalogControllerImpl;
import selveria.cfmu.chmi.controller.flight.fpl.ErrorCatalogControllerStub;
import selveria.cfmu.chmi.controller.flight.fpl.FlightPlanEditionControllerImpl;
import selveria.cfmu.chmi.controller.flight.fpl.FlightPlanEditionControllerStub;
import selveria.cfmu.chmi.controller.flight.fpl.LockManagementControllerImpl;
import selveria.cfmu.chmi.controller.flight.fpl.LockManagementControllerStub;
import selveria.cfmu.chmi.controller.flight.fpl.MessageMonitoringControllerImpl;
import selveria.cfmu.chmi.controller.flight.fpl.MessageMonitoringControllerStub;
import selveria.cfmu.chmi.controller.flight.fpl.RoleManagementControllerImpl;
import selveria.cfmu.chmi.controller.flight.fpl.RoleManagementControllerStub;
import selveria.cfmu.chmi.controller.flight.fpl.SystemLogControllerImpl;
import selveria.cfmu.chmi.controller.flight.fpl.SystemLogControllerStub;
import selveria.cfmu.chmi.controller.flight.fpl.SystemStatisticsControllerImpl;
import selveria.cfmu.chmi.desktop.ActionPublicationDestination;
import selveria.cfmu.chmi.desktop.DesktopManager;
import selveria.cfmu.chmi.desktop.DesktopMenu;
import selveria.cfmu.chmi.domain.flight.shared.FlightPlanEditionMode;
import selveria.cfmu.chmi.domain.flight.shared.MessageModel;
import selveria.cfmu.chmi.model.ControllerState;
import selveria.cfmu.chmi.model.IProcedureStatusListener;
import selveria.cfmu.chmi.model.MessageLevel;
import selveria.cfmu.chmi.model.ProcedureStatus;
import selveria.cfmu.chmi.model.PromptOptions;
import selveria.cfmu.chmi.model.TaskStatus;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.preference.FPLPreferences;
import selveria.cfmu.chmi.preference.FlightCommonPreferences;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.chmi.preference.model.Directory;
import selveria.cfmu.chmi.preference.model.RegularFile;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.chmi.task.TaskController;
import selveria.cfmu.chmi.task.flight.fpl.GetFtpParametersTask;
import selveria.cfmu.chmi.task.flight.fpl.GetIfpuNameTask;
import selveria.cfmu.chmi.task.flight.fpl.InvalidFPCounterTask;
import selveria.cfmu.chmi.util.AboutUtils;
import selveria.cfmu.chmi.view.ChmiIconManager;
import selveria.cfmu.cua.domain.flight.shared.FtpParameter;
import selveria.cfmu.cua.domain.flight.shared.SysParamSelector;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.apache.log4j.Logger;

/**
 * Generic on its stub type so the base controller holds an FPLApplicationControllerStub; all
 * per-server behaviour keys off the server given to the constructor, which doSelfStart requires to
 * be non-null.
 */
public class FPLApplicationControllerImpl extends
		AbstractApplicationController<FPLApplicationControllerStub> implements
		FPLApplicationController {

    // ///////////////////////////////////////////
    // Static
    // ///////////////////////////////////////////

    /**
     * Unique session id generation.
     */
    public static String generateNewSessionId() {
        // Keeps only the last six decimal digits of the millisecond clock, e.g. a clock string
        // ending in 8901234 gives "901234"; current clock values have far more than six digits, so
        // substring has enough characters.
        final String snew = Long.toString(System.currentTimeMillis());
        return snew.substring(snew.length() - 6);
    }

    // ///////////////////////////////////////////
    // Members
    // ///////////////////////////////////////////

    private FlightAccessManager accessManager;

    /**
     * Holds the top-level actions registered with the desktop, which initActions limits to the
     * single root action; the per-feature actions sit in its "Sub Actions" property, and
     * doSelfShutdown unregisters exactly this list.
     */
    private final List<Action> actions;

    /**
     * Id of the invalid-count polling task, or -1 when none is tracked; initPolling cancels a
     * tracked id before launching a new task, and taskStatusChanged resets it to -1 when that task
     * ends.
     */
    private long invalidFmpPollingTask = -1L;

    /**
     * Selects the server flavour; most actions and child controllers are only offered for IFPS,
     * and getServerName accepts only IFPS and IFPUV.
     */
    private final FPServer server;

    /**
     * Null unless initAlertController started it; cleared when its start fails or when it is
     * disposed, so launchAlertWindow checks it before use.
     */
    private AlertMessageControllerImpl alertController;

    /**
     * Used directly by most menu actions; its start listener sets it back to null when the start
     * procedure does not succeed.
     */
    private FlightPlanEditionControllerImpl fpEditionController;

    /**
     * Generated once in the constructor and never changed afterwards.
     */
    private String sessionId;

    /**
     * Mirrors the flag passed to setDoingNextInvalid; while true both next-invalid actions are
     * disabled so a second request cannot be fired.
     */
    private boolean doingNextInvalid;

    /**
     * Holds "?" until setIfpuName is called.
     */
    private String ifpuName;
    
    /**
     * Null until setServerContext provides it; launchSystemLogs shows an error dialog instead of
     * opening the log window while it is null.
     */
    private FtpParameter ftpParams;

    /**
     * Kept as fields so setDoingNextInvalid can toggle their enabled state; both stay null when
     * the user lacks the rights needed to create them in getAllowedActions.
     */
    private Action nextInvalidAction;
    private Action nextInvalidFmAction;
    /**
     * Documentation menu and its two entries, reassigned on every getAllowedActions call;
     * docAction only reaches the menu with EFPM access.
     */
    private Action docAction;
    private Action radDocAction;
    private Action tempDocAction;


    // ///////////////////////////////////////////
    // Constructors
    // ///////////////////////////////////////////

    public FPLApplicationControllerImpl(FPServer server) {
        this.server = server;
        // Filled by initActions with at most the root action.
        actions = new ArrayList<Action>();
        // Taken once here, so every getSessionId call on this instance returns the same value.
        sessionId = generateNewSessionId();
        ifpuName = "?";
        doingNextInvalid = false;
        ftpParams = null;
        nextInvalidAction = null;
    }

    // ///////////////////////////////////////////
    // Methods
    // ///////////////////////////////////////////

    /**
     * @see selveria.cfmu.chmi.controller.FPLApplicationController#setIfpuName(selveria.cfmu.chmi.model.UsageContext,
     *      java.lang.String)
     */
    public void setIfpuName(UsageContext context, String name) {
        // The usage context is not used; the name simply replaces the cached value returned by
        // getIfpuName.
        this.ifpuName = name;
    }

    /**
     * @see selveria.cfmu.chmi.controller.FPLApplicationController#getIfpuName(selveria.cfmu.chmi.model.UsageContext)
     */
    public String getIfpuName(UsageContext context) {
        return ifpuName;
    }

    /**
     * Passes the shared access manager, so initAccessManager must have run first; the stub is
     * attached before registration and start, the order followed by every child controller in this
     * class.
     */
    private void initFpEditionController() {
        fpEditionController = new FlightPlanEditionControllerImpl(server,
                accessManager);
        FlightPlanEditionControllerStub stub = FlightPlanEditionControllerStub.Factory
                .newInstance(fpEditionController);
        fpEditionController.setControllerStub(stub);
        registerChildController(fpEditionController);
        // Only a successful start keeps the reference; any other status clears the field.
        fpEditionController.start(new IProcedureStatusListener() {
            public void procedureCompleted(ProcedureStatus status) {
                if (status != ProcedureStatus.SUCCESS) {
                    fpEditionController = null;
                }
            }
        });
    }

    private void launchMessageSender() {
        // Opens the sender with a newly created free-text message and a null second argument,
        // leaving the whole flow to the edition controller.
        MessageModel model = MessageModel.createFreeTextMessage();
        fpEditionController.launchMessageSender(model, null);
    }

    /**
     * Runs after initFpEditionController during start; the listener ties the first display of the
     * alert window to a successful start of the alert controller.
     */
    private void initAlertController() {
        // Uses the same IFPS plus alert-access test as the Alert Messages Window action; when it
        // fails alertController stays null.
        if (server == FPServer.IFPS && accessManager.hasAccessTo_ifps_AlertsAccess()) {
            this.alertController = new AlertMessageControllerImpl(server);
            AlertMessageControllerStub stub = AlertMessageControllerStub.Factory.newInstance(alertController);
            alertController.setControllerStub(stub);
            registerChildController(alertController);
            alertController.start(new IProcedureStatusListener() {
                public void procedureCompleted(ProcedureStatus status) {
                    // The alert window opens automatically once the controller has started; a
                    // failed start clears the field.
                    if (status == ProcedureStatus.SUCCESS) {
                        launchAlertWindow();
                    } else {
                        alertController = null;
                    }
                }
            });
        }
    }
    
    @Override
    protected void processChildControllerStateChange(AbstractController<?> controller, 
    		ControllerState previousState, ControllerState newState) {
    	// Compares by identity with the alert controller; clearing it on DISPOSED makes
    	// launchAlertWindow do nothing afterwards, and state changes of other children are
    	// ignored.
    	if (controller == alertController && newState == ControllerState.DISPOSED) {
    		alertController = null;
    	}
    }


    private void initActions() {
        // Reads the access manager set in doSelfStart; when nothing is permitted no root menu is
        // created and nothing is registered.
        final List<Action> allowedActions = getAllowedActions();

        // 	Create root application menu
        if (allowedActions.size() > 0) {
            // The root action does nothing itself; it names the application menu after the server
            // and carries the permitted actions as its sub-actions.
            final Action rootAction = new AbstractAction(getServerName()) { 

				private static final long serialVersionUID = -5818295867892023857L;

				@Override
				public void actionPerformed(ActionEvent e) {
					// empty
				}            	
            };
            rootAction.putValue("Action Publication Destination",
                    ActionPublicationDestination.MENU);
            rootAction.putValue("Desktop Menu",
                    DesktopMenu.APPLICATION);
            rootAction.putValue("Sub Actions", allowedActions);
            actions.add(rootAction);
        }

        // register actions to desktop
        for (final Action action : actions) {
            // Registers only the top-level actions; the feature actions reach the desktop through
            // the root's Sub Actions property.
            DesktopManager.getInstance().registerAction(action);
        }
    }

    /**
     * The three list queries delegate to the edition controller, which owns the query windows.
     */
    private void launchFplListQuery() {
        fpEditionController.launchFplListQuery();
    }

    private void launchInvalidFplListQuery() {
        fpEditionController.launchInvalidFplListQuery();
    }

    private void launchReferredFplListQuery() {
        fpEditionController.launchReferredFplListQuery();
    }

    /**
     * Returns the actions in menu order, each added only when the access manager grants the rights
     * it needs, several of them only for IFPS. As a side effect it assigns nextInvalidAction,
     * nextInvalidFmAction, radDocAction, tempDocAction and docAction.
     */
    private List<Action> getAllowedActions() {
        final List<Action> list = new ArrayList<Action>();

        // fpl list
        if (accessManager.hasAccessTo_EfpmAccess(server)) {
            final Action action = new AbstractAction("FPL List") {

				private static final long serialVersionUID = -773717626695686051L;

				@Override
				public void actionPerformed(ActionEvent e) {
					launchFplListQuery();
				}            	
            };
            action.putValue(Action.SHORT_DESCRIPTION, "FPL List");
            action.putValue("Desktop Menu",
                    DesktopMenu.APPLICATION);
            // IFPS entries get an icon and appear in both menu and toolbar; other servers get a
            // menu-only entry without icon.
            if (server == FPServer.IFPS) {
                action.putValue(
                        Action.SMALL_ICON,
                        ChmiIconManager
                                .getIcon("/selveria/cfmu/chmi/view/icon/fpl_list.gif"));
                action.putValue(
                        "Action Publication Destination",
                        ActionPublicationDestination.MENU_AND_TOOLBAR);
            } else {
                action.putValue(
                        "Action Publication Destination",
                        ActionPublicationDestination.MENU);
            }
            list.add(action);
        }

        // invalid fpl list
        if (server == FPServer.IFPS && accessManager.hasAccessTo_EfpmAccess(server)) {
            final Action action = new AbstractAction("Invalid List") {

				private static final long serialVersionUID = -8593679661644811695L;

				@Override
				public void actionPerformed(ActionEvent e) {
					launchInvalidFplListQuery();
				}            	
            };
            action.putValue(Action.SHORT_DESCRIPTION, "Invalid List");
            action.putValue("Desktop Menu",
                    DesktopMenu.APPLICATION);
            if (server == FPServer.IFPS) {
                action.putValue(
                        Action.SMALL_ICON,
                        ChmiIconManager
                                .getIcon("/selveria/cfmu/chmi/view/icon/invalid_list.gif"));
                action.putValue(
                        "Action Publication Destination",
                        ActionPublicationDestination.MENU_AND_TOOLBAR);
            } else {
                action.putValue(
                        "Action Publication Destination",
                        ActionPublicationDestination.MENU);
            }
            list.add(action);
        }

        // Referred list
        if (server == FPServer.IFPS && accessManager.hasAccessTo_EfpmAccess(server)) {
            final Action action = new AbstractAction("Referred List") {
             
				private static final long serialVersionUID = 7458141831359861628L;

				@Override
				public void actionPerformed(ActionEvent e) {
					launchReferredFplListQuery();
				}            	
            };
            action.putValue(Action.SHORT_DESCRIPTION, "Referred List");
            action.putValue("Desktop Menu",
                    DesktopMenu.APPLICATION);
            if (server == FPServer.IFPS) {
                action.putValue(
                        Action.SMALL_ICON,
                        ChmiIconManager
                                .getIcon("/selveria/cfmu/chmi/view/icon/referred_list.gif"));
                action.putValue(
                        "Action Publication Destination",
                        ActionPublicationDestination.MENU_AND_TOOLBAR);
            } else {
                action.putValue(
                        "Action Publication Destination",
                        ActionPublicationDestination.MENU);
            }
            list.add(action);
        }

        // create new fpl
		if (accessManager.hasAccessTo_EfpmUpdate(server)
				&& (accessManager.hasAccessTo_EfpmBasicAccess(server) || accessManager
						.hasAccessTo_EfpmAccess(server))) {
			// Creating a flight plan needs update rights plus either basic or full EFPM access on
			// this server.
			final Action newFplAction = new AbstractAction("Create New FPL") {

				private static final long serialVersionUID = -1666356418617322834L;

				@Override
				public void actionPerformed(ActionEvent e) {
					fpEditionController.createNewFpl(null);
				}				
			};
			newFplAction.putValue("Desktop Menu",
					DesktopMenu.APPLICATION);
			newFplAction.putValue(
					"Action Publication Destination",
					ActionPublicationDestination.MENU);
			list.add(newFplAction);

            // flight management
            if (ChmiControllerAccess.getChmiControllerImplInstance()
					.getAccessManager().hasAccessTo_FlightManagement()) {

				// Nested under the create rule and additionally gated by the flight management
				// right of the global controller's access manager, not the per-server one; it
				// opens the edition controller in NEW mode.
				final Action action = new AbstractAction("Flight Management") {

					private static final long serialVersionUID = 3177716072448568167L;

					@Override
					public void actionPerformed(ActionEvent e) {
						fpEditionController.launchFlightManagement(null, false,
								false, FlightPlanEditionMode.NEW);
					}
				};
				action.putValue("Desktop Menu",
						DesktopMenu.APPLICATION);
				action.putValue(
						"Action Publication Destination",
						ActionPublicationDestination.MENU);
				list.add(action);
			}
		}

        // message sender
        if (accessManager.hasAccessTo_EfpmUpdate(server)
                && accessManager.hasAccessTo_EfpmAccess(server)) {
            // Unlike Create New FPL, the message sender requires full EFPM access together with
            // update rights; basic access is not enough.
            final Action action = new AbstractAction("Message Sender") {

				private static final long serialVersionUID = 3276194746183829454L;

				@Override
				public void actionPerformed(ActionEvent e) {
					launchMessageSender();
				}            	
            };
            action.putValue(Action.SHORT_DESCRIPTION, "Message Sender");
            action.putValue("Desktop Menu",
                    DesktopMenu.APPLICATION);
            if (server == FPServer.IFPS) {
                action.putValue(
                        Action.SMALL_ICON,
                        ChmiIconManager
                                .getIcon("/selveria/cfmu/chmi/view/icon/message_sender.gif"));
                action.putValue(
                        "Action Publication Destination",
                        ActionPublicationDestination.MENU_AND_TOOLBAR);
            } else {
                action.putValue(
                        "Action Publication Destination",
                        ActionPublicationDestination.MENU);
            }
            list.add(action);
        }

        // alerts
        if (server == FPServer.IFPS && accessManager.hasAccessTo_ifps_AlertsAccess()) {
            // Does not start the alert controller; launchAlertWindow only acts while the
            // controller started by initAlertController is still RUNNING.
            final Action action = new AbstractAction("Alert Messages Window") {

				private static final long serialVersionUID = -3608067748252591792L;

				@Override
				public void actionPerformed(ActionEvent e) {
					launchAlertWindow();
				}            	
            };
            action.putValue("Desktop Menu",
                    DesktopMenu.APPLICATION);
            action.putValue("Action Publication Destination",
                    ActionPublicationDestination.MENU);
            list.add(action);
        }

        // message monitoring
        if (server == FPServer.IFPS && accessManager.hasAccessTo_ifps_MessageMonitoring()) {
            // Offered only for IFPS with the message monitoring right; each click starts a new
            // monitoring controller.
            final Action action = new AbstractAction("Message Monitoring") {

				private static final long serialVersionUID = 4062557687779885188L;

				@Override
				public void actionPerformed(ActionEvent e) {
					launchMessageMonitoring();
                }
            };
            action.putValue("Desktop Menu", DesktopMenu.APPLICATION);
            action.putValue("Action Publication Destination", ActionPublicationDestination.MENU);
            list.add(action);
        }

        // System Statistics
        if (server == FPServer.IFPS && accessManager.hasAccessTo_EfpmAccess(server)) {
            final Action action = new AbstractAction("System Statistics") {

				private static final long serialVersionUID = 3701154408958822838L;

				@Override
				public void actionPerformed(ActionEvent e) {
					launchSystemStatistics();
                }
            };
            action.putValue("Desktop Menu", DesktopMenu.APPLICATION);
            action.putValue("Action Publication Destination", ActionPublicationDestination.MENU);
            list.add(action);
        }

        // Role Management
        if (server == FPServer.IFPS && accessManager.hasAccessTo_ifps_IfpuRoleAccess()) {
            final Action action = new AbstractAction("Role Management") {
            	
				private static final long serialVersionUID = -6396360515461192429L;

				@Override
				public void actionPerformed(ActionEvent e) {
					launchRoleManagement();
                }
            };
            action.putValue("Desktop Menu", DesktopMenu.APPLICATION);
            action.putValue("Action Publication Destination", ActionPublicationDestination.MENU);
            list.add(action);
        }

        // system parameters
        if (server == FPServer.IFPS && accessManager.hasAccessTo_ifps_SystemParametersAccess()) {
            // One sub-action per selector, in the order FPP, SYSTEM, ARCHIVE, each labelled with
            // the selector's toString.
            final SysParamSelector[] types = {
                    SysParamSelector.FPP, SysParamSelector.SYSTEM,
                    SysParamSelector.ARCHIVE };
            final List<Action> subActions = new ArrayList<Action>();
            for (int i = 0; i < types.length; i++) {
            	// Copied into a final local so each anonymous action captures its own selector for
            	// launchSystemParameters.
            	final SysParamSelector selector = types[i];
                final Action action = new AbstractAction(selector.toString()) {

					private static final long serialVersionUID = 7844601016208558343L;

					@Override
					public void actionPerformed(ActionEvent e) {
						launchSystemParameters(selector);
					}					
				};
				action.putValue("Desktop Menu",DesktopMenu.APPLICATION);
                action.putValue("Action Publication Destination",ActionPublicationDestination.MENU);
                subActions.add(action);
            }
            
            // Menu-only container whose own action does nothing; choosing one of its sub-actions
            // opens the parameters window for that selector.
            Action subItem = new AbstractAction("System Parameters") {
            	
				private static final long serialVersionUID = 485449274812095022L;

				@Override
				public void actionPerformed(ActionEvent e) {
					// empty					
				}            	
            };
            subItem.putValue("Desktop Menu",DesktopMenu.APPLICATION);
            subItem.putValue("Action Publication Destination",ActionPublicationDestination.MENU);
            subItem.putValue("Sub Actions", subActions);
            
            list.add(subItem);
        }

        // next invalid
        if (server == FPServer.IFPS && accessManager.hasAccessTo_EfpmAccess(server) && accessManager.hasAccessTo_EfpmUpdate(server)) {
            // Requires both EFPM access and update rights on IFPS; this variant calls nextInvalid
            // with flightManagement false.
            nextInvalidAction = new AbstractAction("Next invalid") {

				private static final long serialVersionUID = -7802219011085812737L;

				@Override
				public void actionPerformed(ActionEvent e) {
					nextInvalid(false);
				}
			};
			nextInvalidAction.putValue(Action.SHORT_DESCRIPTION, "Next invalid");
			nextInvalidAction.putValue(Action.SMALL_ICON, ChmiIconManager
					.getIcon("/selveria/cfmu/chmi/view/icon/next_invalid.gif"));
            nextInvalidAction.putValue("Desktop Menu",DesktopMenu.APPLICATION);
            nextInvalidAction.putValue("Action Publication Destination",ActionPublicationDestination.MENU_AND_TOOLBAR);
            list.add(nextInvalidAction);
            
            // next invalid FM
            nextInvalidFmAction = new AbstractAction("Next invalid (Flight Management)") {

            	private static final long serialVersionUID = 5218118457993307959L;

				@Override
				public void actionPerformed(ActionEvent e) {
					nextInvalid(true);
				}   			
			};
        	// The Flight Management variant calls nextInvalid with true; both variants are enabled
        	// and disabled together by setDoingNextInvalid.
        	nextInvalidFmAction.putValue(Action.SHORT_DESCRIPTION, "Next invalid (Flight Management)");
            nextInvalidFmAction.putValue(Action.SMALL_ICON, ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/next_invalid_fm.gif"));
            nextInvalidFmAction.putValue("Desktop Menu",DesktopMenu.APPLICATION);
            nextInvalidFmAction.putValue("Action Publication Destination",ActionPublicationDestination.MENU_AND_TOOLBAR);
            list.add(nextInvalidFmAction);
        }
        
        // system logs
        if (server == FPServer.IFPS && accessManager.hasAccessTo_ifps_SystemLogsAccess()) {
            // The action is shown whenever the logs right is granted; launchSystemLogs then checks
            // that FTP parameters were received.
            final Action action = new AbstractAction("Consult System Logs") {

            	private static final long serialVersionUID = -1640046051462154842L;

				@Override
				public void actionPerformed(ActionEvent e) {
					launchSystemLogs();
	             }				
            };
            action.putValue("Desktop Menu",DesktopMenu.APPLICATION);
            action.putValue("Action Publication Destination",ActionPublicationDestination.MENU);
            list.add(action);
        }
        
        // Lock Management
        final boolean LOCK_ENABLED = (server == FPServer.IFPS 
				&& (accessManager.hasAccessTo_ifps_LocksManagementAccess()
				|| accessManager.hasAccessTo_ifps_LocksManagementRemove() 
				|| accessManager.hasAccessTo_ifps_LocksManagementRemoveInactive()));
        // LOCK_ENABLED is true for IFPS with any one of the three lock rights: access, remove, or
        // remove inactive.
        if (LOCK_ENABLED) { 
            final Action action = new AbstractAction("Locks Management") {

            	private static final long serialVersionUID = -2822930859363828678L;

				@Override
				public void actionPerformed(ActionEvent e) {
					launchLockManagement();
	            }       			
            };
            action.putValue("Desktop Menu",DesktopMenu.APPLICATION);
            action.putValue(Action.SHORT_DESCRIPTION, "Locks Management");
            if (server == FPServer.IFPS) {
                action.putValue(Action.SMALL_ICON, ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/ifps_lock.gif"));
                action.putValue("Action Publication Destination", ActionPublicationDestination.MENU_AND_TOOLBAR);
            } else {
                action.putValue("Action Publication Destination",ActionPublicationDestination.MENU);
            }
            list.add(action);
        }

        // error catalog
        if (accessManager.hasAccessTo_EfpmAccess(server)) {
            // Offered on any server with EFPM access, not only IFPS.
            final Action action = new AbstractAction("Error Catalog") {

            	private static final long serialVersionUID = 271432673929025894L;

				@Override
				public void actionPerformed(ActionEvent e) {
					launchErrorCatalog();
            	}            	
            };
            action.putValue("Desktop Menu",DesktopMenu.APPLICATION);
            action.putValue("Action Publication Destination",ActionPublicationDestination.MENU);
            list.add(action);
        }
        
        // activity log
        if ((server == FPServer.IFPS && accessManager.hasAccessTo_ifps_SystemLogsAccess()) 
        		|| (server == FPServer.IFPUV && accessManager.hasAccessTo_ifpuv_ActivityLogAccess())) {
            // IFPS reuses the system logs right, while IFPUV needs its own activity log right.
            final Action action = new AbstractAction("Activity Log") {

            	private static final long serialVersionUID = 786022219796321392L;

				@Override
				public void actionPerformed(ActionEvent e) {
					launchActivityLog();
				}				
            };
            // Enabled only for the IFPS and IFPUV servers.
            action.setEnabled(server == FPServer.IFPS || server == FPServer.IFPUV);
            action.putValue("Desktop Menu",DesktopMenu.APPLICATION);
            action.putValue("Action Publication Destination",ActionPublicationDestination.MENU);
            list.add(action);
        }
        
        // about
        if (accessManager.hasAccessTo_SystemInformationAccess(server)) {
            // Gated by the system information right for this server and offered on any server.
            final Action action = new AbstractAction("About") { 

				private static final long serialVersionUID = 9027590833236650906L;

				@Override
				public void actionPerformed(ActionEvent e) {
					launchAbout();
				}            	
            };
            action.putValue("Desktop Menu",DesktopMenu.APPLICATION);
            action.putValue("Action Publication Destination",ActionPublicationDestination.MENU);
            list.add(action);
        }
      
        // RAD documentation
        radDocAction = new AbstractAction("RAD") { 

				private static final long serialVersionUID = 8196120017561210631L;

				@Override
				public void actionPerformed(ActionEvent e) {
					// The URL joins the chmi.webserver system property and the documentation link
					// text from AboutUtils; I/O and URI syntax failures are only logged, so the
					// user gets no dialog when the page cannot be opened.
					try {
						java.awt.Desktop.getDesktop().browse(
								new URI("http://" + System.getProperty("chmi.webserver") + "/" + AboutUtils.getDocumentationLinkText()));
					} catch (IOException ex) {
						Logger.getLogger(DesktopManager.class).error("Unable to open RAD Documentation page: " + ex.getMessage());
					} catch (URISyntaxException ex) {
						Logger.getLogger(DesktopManager.class).error("Unable to open RAD Documentation page: " + ex.getMessage());
					} 
				}            	
            };
            radDocAction.putValue("Desktop Menu",DesktopMenu.APPLICATION);
            radDocAction.putValue(Action.SHORT_DESCRIPTION, "RAD Documentation");
            radDocAction.putValue(Action.SMALL_ICON, ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/rad_link.gif"));
            if (server == FPServer.IFPS) {
                radDocAction.putValue("Action Publication Destination", ActionPublicationDestination.MENU_AND_TOOLBAR);
            } else {
                radDocAction.putValue("Action Publication Destination", ActionPublicationDestination.MENU);
            }
          
        // Template Documentation
        tempDocAction = new AbstractAction("Template") { 

				private static final long serialVersionUID = -9032231438571863624L;

				@Override
				public void actionPerformed(ActionEvent e) {
					// Opens the template link text as a file URI; failures are logged the same way
					// as for the RAD page.
					try {
						java.awt.Desktop.getDesktop().browse(
								new URI("file://" + AboutUtils.getTemplateLinkText()));
					} catch (IOException ex) {
						Logger.getLogger(DesktopManager.class).error("Unable to open Template Documentation page: " + ex.getMessage());
					} catch (URISyntaxException ex) {
						Logger.getLogger(DesktopManager.class).error("Unable to open Template Documentation page: " + ex.getMessage());
					} 
				}            	
            };
            tempDocAction.putValue("Desktop Menu",DesktopMenu.APPLICATION);
            tempDocAction.putValue(Action.SHORT_DESCRIPTION, "Template Documentation");
            tempDocAction.putValue(Action.SMALL_ICON, ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/template_link.gif"));
            if (server == FPServer.IFPS) {
                tempDocAction.putValue("Action Publication Destination", ActionPublicationDestination.MENU_AND_TOOLBAR);
            } else {
                tempDocAction.putValue("Action Publication Destination", ActionPublicationDestination.MENU);
            }
            
            // Documentation action
            List<Action> subActions = new ArrayList<Action>();
            // Template comes before RAD in the Documentation submenu.
            subActions.add(tempDocAction);
            subActions.add(radDocAction);
            docAction = new AbstractAction("Documentation") { 
            	
				private static final long serialVersionUID = -3877808287987530889L;

				@Override
				public void actionPerformed(ActionEvent e) {
					// empty
				}            	
            };
            docAction.putValue("Desktop Menu",DesktopMenu.APPLICATION);
            docAction.putValue(Action.SHORT_DESCRIPTION, "Documentation");
            docAction.putValue("Sub Actions", subActions);
            docAction.putValue("Action Publication Destination", ActionPublicationDestination.MENU);
            // Both documentation actions and their container are built on every call, but the
            // container is added only with EFPM access.
            if (accessManager.hasAccessTo_EfpmAccess(server)) {
                list.add(docAction);
            }

        return list;
    }

    private void nextInvalid(boolean flightManagement) {
        // Delegates to the edition controller; the doingNextInvalid flag is changed only through
        // setDoingNextInvalid, not here.
        fpEditionController.getNextInvalid(flightManagement);
    }

    private void launchAbout() {
        // Builds, stubs, registers and starts a new controller with no status listener, the
        // pattern shared by the other launch methods; each call creates another instance.
        final AboutControllerImpl ctrl = new AboutControllerImpl(server);
        final AboutControllerStub stub = AboutControllerStub.Factory.newInstance(ctrl);
        ctrl.setControllerStub(stub);
        registerChildController(ctrl);
        ctrl.start(null);
    }

    private void launchSystemLogs() {
        // Without FTP parameters the log download cannot run, so the user gets an error dialog
        // with an OK button instead.
        if (ftpParams == null) {
            DesktopManager.notifyMessage(null, MessageLevel.ERROR, "Error", 
                    "Cannot download system logs", "FTP server configuration was not retrieved properly at startup",
                    PromptOptions.OK);
        } else {
            Directory defaultOutputDir = PreferenceService
                    .getValue(FPLPreferences.OUTPUT_DIR);
            // A missing or blank output directory preference falls back to the user's home
            // directory, e.g. an OUTPUT_DIR of "  " trims to length 0 and becomes user.home.
            if (defaultOutputDir == null
                    || defaultOutputDir.getPath().trim().length() == 0) {
                defaultOutputDir = new Directory(System
                        .getProperty("user.home"));
            }
            // The viewer preference is optional; when it is unset the controller receives a null
            // viewer path.
            RegularFile defaultViewer = PreferenceService
                    .getValue(FPLPreferences.LOG_VIEWER);

            SystemLogControllerImpl ctrl = new SystemLogControllerImpl(server,
                    ftpParams,
                    defaultOutputDir.getPath(),
                    defaultViewer != null ? defaultViewer.getPath() : null);
            SystemLogControllerStub stub = SystemLogControllerStub.Factory
                    .newInstance(ctrl);
            ctrl.setControllerStub(stub);
            registerChildController(ctrl);
            ctrl.start(null);
        }
    }

    private void launchActivityLog() {
        ActivityLogControllerImpl ctrl = new ActivityLogControllerImpl(server);
        ActivityLogControllerStub stub = ActivityLogControllerStub.Factory
                .newInstance(ctrl);
        ctrl.setControllerStub(stub);
        registerChildController(ctrl);
        ctrl.start(null);
    }

    private void launchLockManagement() {
        final LockManagementControllerImpl ctrl = new LockManagementControllerImpl(server, this.accessManager);
        final LockManagementControllerStub stub = LockManagementControllerStub.Factory.newInstance(ctrl);
        ctrl.setControllerStub(stub);
        registerChildController(ctrl);
        ctrl.start(null);
    }

    private void launchSystemParameters(SysParamSelector selector) {
        // The selector chosen in the System Parameters submenu decides which parameter set the new
        // controller handles; the access manager is passed along as for role, lock and error
        // catalog controllers.
        SystemParametersControllerImpl ctrl = new SystemParametersControllerImpl(server, selector, accessManager);
        SystemParametersControllerStub stub = SystemParametersControllerStub.Factory.newInstance(ctrl);
        ctrl.setControllerStub(stub);
        registerChildController(ctrl);
        ctrl.start(null);
    }

    private void launchRoleManagement() {
        RoleManagementControllerImpl ctrl = new RoleManagementControllerImpl(server, accessManager);
        RoleManagementControllerStub stub = RoleManagementControllerStub.Factory.newInstance(ctrl);
        ctrl.setControllerStub(stub);
        registerChildController(ctrl);
        ctrl.start(null);
    }

    private void launchSystemStatistics() {
        SystemStatisticsControllerImpl ctrl = new SystemStatisticsControllerImpl(server);
        // System statistics is driven through the generic SimpleMessageControllerStub rather than
        // a stub type of its own.
        SimpleMessageControllerStub stub = SimpleMessageControllerStub.Factory.newInstance(ctrl);
        ctrl.setControllerStub(stub);
        registerChildController(ctrl);
        ctrl.start(null);
    }

    private void launchErrorCatalog() {
        final ErrorCatalogControllerImpl ctrl = new ErrorCatalogControllerImpl(
                server, accessManager);
        final ErrorCatalogControllerStub stub = ErrorCatalogControllerStub.Factory
                .newInstance(ctrl);
        ctrl.setControllerStub(stub);
        registerChildController(ctrl);
        ctrl.start(null);
    }

    private void launchMessageMonitoring() {
        MessageMonitoringControllerImpl ctrl = new MessageMonitoringControllerImpl(server);
        MessageMonitoringControllerStub stub = MessageMonitoringControllerStub.Factory.newInstance(ctrl);
        ctrl.setControllerStub(stub);
        registerChildController(ctrl);
        ctrl.start(null);
    }

    private void launchAlertWindow() {
        // Acts only while the alert controller exists and is RUNNING; otherwise the click has no
        // effect.
        if (alertController != null && alertController.getState() == ControllerState.RUNNING) {
			alertController.launchQueryIfActive();
		}
    }

    /* Implements FPLApplicationController */

    public FlightAccessManager getAccessManager(UsageContext context) {
        // Null until doSelfStart or doSelfResume has run initAccessManager.
        return accessManager;
    }

    public String getSessionId() {
        return sessionId;
    }

    

    public void setInvalidCount(UsageContext context, String count) {
        // Writes straight to the desktop alert label, e.g. a count of "7" shows "INVALID Flight
        // Plans: 7"; the string is used as given, without parsing.
        DesktopManager.getInstance().getDesktopFrame().getAlertLabel().setText("INVALID Flight Plans: " + count);
    }

    private void initAccessManager() {
    	// Rebuilt from the current profile on start and on resume, replacing the previous manager.
    	accessManager = new FlightAccessManager(ChmiAccess.getProfile());
    }
    
    @Override
    protected void doSelfStart() {
        // Fails before any access checks when the controller was built without a server.
        if (server == null) {
			throw new IllegalStateException("Server not set");
		}
        initAccessManager();
        // With no flight rights the start procedure is reported CANCELLED, and no preferences or
        // child controllers are set up.
        if (!accessManager.hasAnyAccessToFlight()) {
			super.notifyStartProcedureStatus(ProcedureStatus.CANCELLED);
        } else {
            if (accessManager.hasAnyAccessToFlight()) {
                // register new controller preferences
                if (!FlightCommonPreferences.isUsed()) {
                    PreferenceService.registerPreferences(FlightCommonPreferences.getPreferences());
                }
                if (!FPLPreferences.isUsed()) {
                    PreferenceService.registerPreferences(FPLPreferences.getPreferences());
                }
            }
            // Success is reported before the child controllers are started; their own start
            // results arrive later through their listeners.
            super.notifyStartProcedureStatus(ProcedureStatus.SUCCESS);
            // initialize the Flight Plan Edition capabilities
            initFpEditionController();
            // initialize the Alert messages window
            initAlertController();
        }
    }

    /**
	 * @see selveria.cfmu.chmi.controller.FPLApplicationController#setServerContext(selveria.cfmu.chmi.model.UsageContext,
	 *      selveria.cfmu.cua.domain.flight.shared.FtpParameter)
	 */
	public void setServerContext(UsageContext context, FtpParameter ftpParameter) {
        // Only stores the parameters; launchSystemLogs reads them when the user opens the logs.
        this.ftpParams = ftpParameter;
	}

    @Override
    protected void doSelfShutdown() {
        // Unregisters the same actions initActions registered; child controllers are not touched
        // here.
        for (final Action action : actions) {
            DesktopManager.getInstance().unregisterAction(action);
        }
    }

    private void initPolling() {
        // Invalid FMP count polling
        if (server == FPServer.IFPS
                && accessManager.hasAccessTo_ifps_GetInvalidCountAccess()
                && (invalidFmpPollingTask == -1 || TaskController.getInstance()
                        .cancel(invalidFmpPollingTask))) {
            // Runs only for IFPS with the invalid-count right, and only if no task is tracked or
            // the tracked one was cancelled; a failed cancel launches nothing. The preference is
            // in seconds, e.g. 30 becomes 30000 ms.
            final long period = PreferenceService
                    .getValue(FPLPreferences.INVALIDS_COUNT_POLLPERIOD).longValue() * 1000L;
            // The task id is kept so a later initPolling can cancel the task and taskStatusChanged
            // can clear the id.
            this.invalidFmpPollingTask = launch((AbstractTask) new InvalidFPCounterTask(
                    FlightControllerUtil.getContext(server,
                            FplContext.InvalidCnt), server, period));
        }
    }

    private void initIfpuName() {
        // Launched when either basic or full EFPM access is granted on this server.
        if (accessManager.hasAccessTo_EfpmBasicAccess(server) || accessManager.hasAccessTo_EfpmAccess(server)) {
            launch((AbstractTask) new GetIfpuNameTask(FlightControllerUtil.getContext(server, FplContext.Init), server));
        }
    }
    /**
	 * Try to load the ftp parameters from the FPL server.
     * Used for download of system logs.
	 */
	private void initFtpServerParams() {
		// just attempt to get the configuration from FPL server if possible (may be unavailable)
		if (server == FPServer.IFPS && accessManager.hasAccessTo_ifps_SystemParametersAccess()) {
			// Only IFPS with system parameter access launches the request; otherwise ftpParams
			// stays null and log download reports an error.
			launch((AbstractTask) new GetFtpParametersTask(FlightControllerUtil.getContext(server, FplContext.Init), server));
		}
	}
    
    public void taskStatusChanged(final long taskId, final TaskStatus status, final String message) {
        // Any of these four end states counts as finished; only the polling task's id is tracked,
        // so completions of other tasks change nothing.
        if (status == TaskStatus.FINISHED_SUCCESS || status == TaskStatus.FINISHED_WARNINGS
                || status == TaskStatus.FINISHED_ERROR || status == TaskStatus.CANCELLED) {
            if (taskId == invalidFmpPollingTask) {
				invalidFmpPollingTask = -1;
			}
        }
    }

    @Override
    protected void stateChanged(final ControllerState previousState, final ControllerState newState) {
        // Only the move from NEW to RUNNING builds the actions and starts the background tasks;
        // other transitions do not repeat them.
        if (previousState == ControllerState.NEW && newState == ControllerState.RUNNING) {
            // At the end of the startProcedure, initalize the actions and the ifpu Name
            initActions();
            initIfpuName();
            initPolling();
            initFtpServerParams(); 
        }
    }

    @Override
    protected void doSelfResume() {
        // Refreshes the access manager from the profile and restarts polling before the base class
        // resume; the menu actions built at startup are left as they are.
        initAccessManager();
        initPolling();
        super.doSelfResume();
    }

    private String getServerName() {
        // Only IFPS and IFPUV are named; any other server throws, which would surface from
        // initActions and getName.
        switch (server) {
            case IFPS: return "IFPS";
            case IFPUV: return "IFPU-V";
            default: throw new IllegalArgumentException("Unknown server: " + server.toString());
        }
    }

    public String getName() {
        // For example an IFPUV controller is named "IFPU-V application".
        return getServerName() + " application";
    }

    /**
     * Reports the flag stored by setDoingNextInvalid; the context is not used.
     */
    public boolean isDoingNextInvalid(final UsageContext context) { return doingNextInvalid; }

    public void setDoingNextInvalid(final UsageContext context, boolean doingNextInvalid) {
        this.doingNextInvalid = doingNextInvalid;
        // The null checks cover users without next-invalid rights, for whom the actions were never
        // created; each action is enabled exactly when no next-invalid request is in progress.
        if (this.nextInvalidAction != null) {
            this.nextInvalidAction.setEnabled(!this.doingNextInvalid);
        }
        if (this.nextInvalidFmAction != null) {
			this.nextInvalidFmAction.setEnabled(!this.doingNextInvalid);
		}
    }
}
