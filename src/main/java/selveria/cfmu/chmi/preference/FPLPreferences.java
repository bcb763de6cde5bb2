/*
 * Declares typed keys for the flight and IFPS preferences, gives each key a default Preference in
 * the static initializer, and arranges those Preferences into one tree of named
 * PreferenceContainer groups. Each PreferenceKey pairs a dotted property name with the class of
 * its value. The static block first maps every key to a Preference holding its default value, two
 * display strings and five flags. It then reads those Preferences back by key and nests them under
 * CHMI, FLIGHT application and IFPS application. All state is static and is built once, when the
 * class is initialized. getPreferences returns a read-only view of the root list and records the
 * request, which isUsed then reports.
 */
package selveria.cfmu.chmi.preference;

import selveria.cfmu.chmi.model.BoundsAndStates;
import selveria.cfmu.chmi.preference.model.Directory;
import selveria.cfmu.chmi.preference.model.RegularFile;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handle preferences defined at the CHMI level.
 */
public class FPLPreferences {

	///// Bounds, pos and sizes for windows /////////////////////////////////////
	/** the bounds and the states of the message sender panel */
	public static final PreferenceKey<BoundsAndStates> MESSAGE_SENDER_BOUNDS_STATES =
		new PreferenceKey<BoundsAndStates>("chmi.flight.ifps.boundsAndStates.messageSender",
		                                   BoundsAndStates.class);
    
    /** the bounds and the states of the route proposal panel */
    public static final PreferenceKey<BoundsAndStates> ROUTE_PROPOSAL_BOUNDS_STATES =
        new PreferenceKey<BoundsAndStates>("chmi.flight.ifps.boundsAndStates.routeProposal",
                                           BoundsAndStates.class);

    /** the bounds and the states of the flight list panel */
    public static final PreferenceKey<BoundsAndStates> FLIGHT_LIST_BOUNDS_STATES =
        new PreferenceKey<BoundsAndStates>("chmi.flight.ifps.boundsAndStates.flightList",
                                           BoundsAndStates.class);

    /** the bounds and the states of the alerts panel */
    public static final PreferenceKey<BoundsAndStates> ALERTS_BOUNDS_STATES =
        new PreferenceKey<BoundsAndStates>("chmi.flight.ifps.boundsAndStates.alerts",
                                           BoundsAndStates.class);
    /** the bounds and the states of the flight group panel */
    public static final PreferenceKey<BoundsAndStates> FLIGHT_GROUP_BOUNDS_STATES =
        new PreferenceKey<BoundsAndStates>("chmi.flight.ifps.boundsAndStates.flightGroup",
                                           BoundsAndStates.class);
    /** the bounds and the states of the error catalog panel */
    public static final PreferenceKey<BoundsAndStates> ERROR_CATALOG_BOUNDS_STATES =
        new PreferenceKey<BoundsAndStates>("chmi.flight.ifps.boundsAndStates.errorCatalog",
                                           BoundsAndStates.class);
    /** the bounds and the states of the lock polling panel */
    public static final PreferenceKey<BoundsAndStates> LOCK_POLLING_BOUNDS_STATES =
        new PreferenceKey<BoundsAndStates>("chmi.flight.ifps.boundsAndStates.lockPolling",
                                           BoundsAndStates.class);
	
    
	///// Plot Options //////////////////////////////////////////////////////////
	public static final PreferenceKey<Boolean> VERTICAL_VIEW_WHEN_PLOTTING =
		new PreferenceKey<Boolean>("chmi.flight.ifps.plot.verticalViewWhenPlotting", Boolean.class);
	

	///// Transfer  /////////////////////////////////////////////////////////////
    public static final PreferenceKey<RegularFile> LOG_VIEWER =
        new PreferenceKey<RegularFile>("chmi.flight.ifps.ftp.log_viewer", RegularFile.class);
    /**
     * Typed as Directory, whereas LOG_VIEWER above is a RegularFile. Both keys sit in the
     * "Transfer" group and get fixed Windows-style absolute defaults in the static block.
     */
    public static final PreferenceKey<Directory> OUTPUT_DIR =
        new PreferenceKey<Directory>("chmi.flight.ifps.ftp.output_dir", Directory.class);
	
	///// Colors  ///////////////////////////////////////////////////////////////
    /** the color to be used to display the valid FPDs */
    public static final PreferenceKey<Color> VALID_FPD_COLOR =
	    new PreferenceKey<Color>("chmi.flight.ifps.colors.validFpdColor", Color.class);
	/** the color to be used to display the invalid EFPMs*/
	public static final PreferenceKey<Color> INVALID_EFPM_COLOR =
	    new PreferenceKey<Color>("chmi.flight.ifps.colors.invalidEfpmColor", Color.class);
	/** the color to be used to display the referred EFPMs*/
	public static final PreferenceKey<Color> REFERRED_EFPM_COLOR =
	    new PreferenceKey<Color>("chmi.flight.ifps.colors.referredEfpmColor", Color.class);
	/** the color to be used to display the non compliant FPDs*/
	public static final PreferenceKey<Color> NON_COMPLIANT_FPD_COLOR =
	    new PreferenceKey<Color>("chmi.flight.ifps.colors.nonCompliantFpdColor", Color.class);
    /** the color to be used to display the suspended FPDs*/
	public static final PreferenceKey<Color> SUSPENDED_FPD_COLOR =
	    new PreferenceKey<Color>("chmi.flight.ifps.colors.suspendedFpdColor", Color.class);
    /** the color to be used to display the backup FPDs*/
	public static final PreferenceKey<Color> BACKUP_FPD_COLOR =
	    new PreferenceKey<Color>("chmi.flight.ifps.colors.backupFpdColor", Color.class);
	/** the color to be used to display the other FPLs*/
	public static final PreferenceKey<Color> OTHER_FPL_COLOR =
	    new PreferenceKey<Color>("chmi.flight.ifps.colors.otherFplColor", Color.class);
    
    /** the color to be used to display the caret in the editor*/
    public static final PreferenceKey<Color> EDITOR_CARET_COLOR =
        new PreferenceKey<Color>("chmi.flight.ifps.colors.editorCaretColor", Color.class);
    /** the color to be used to display the foreground in the editor*/
    public static final PreferenceKey<Color> EDITOR_FOREGROUND_COLOR =
        new PreferenceKey<Color>("chmi.flight.ifps.colors.editorForegroundColor", Color.class);
    /** the color to be used to display the background in the editor*/
    public static final PreferenceKey<Color> EDITOR_BACKGROUND_COLOR =
        new PreferenceKey<Color>("chmi.flight.ifps.colors.editorBackgroundColor", Color.class);
    /** the color to be used to display the selection foreground in the editor*/
    public static final PreferenceKey<Color> EDITOR_SELECTION_FOREGROUND_COLOR =
        new PreferenceKey<Color>("chmi.flight.ifps.colors.editorSelectionForegroundColor", Color.class);
    /** the color to be used to display the selection background in the editor*/
    public static final PreferenceKey<Color> EDITOR_SELECTION_BACKGROUND_COLOR =
        new PreferenceKey<Color>("chmi.flight.ifps.colors.editorSelectionBackgroundColor", Color.class);
    /** the color to be used to display the error associated to an anomaly */
    public static final PreferenceKey<Color> EDITOR_ERROR_ANOMALY_COLOR =
	    new PreferenceKey<Color>("chmi.flight.ifps.colors.editorErrorAnomalyColor", Color.class);
    /** the color to be used to display the error associated to an AIRAC  */
    public static final PreferenceKey<Color> EDITOR_ERROR_AIRAC_COLOR =
	    new PreferenceKey<Color>("chmi.flight.ifps.colors.editorErrorAiracColor", Color.class);
    /** the color to be used to display the scheduled events */
    public static final PreferenceKey<Color> PROBABLE_EVENT_COLOR =
	    new PreferenceKey<Color>("chmi.flight.ifps.colors.probableEventColor", Color.class);
    /**
     * The static block gives this key a default of Color.RED, the same default used for
     * INVALID_EFPM_COLOR and EDITOR_ERROR_ANOMALY_COLOR. It is added next to last in the "Colours"
     * group.
     */
    public static final PreferenceKey<Color> INVALID_ADDRESSEE_COLOR =
        new PreferenceKey<Color>("chmi.flight.ifps.colors.invalidAddresseeColor", Color.class);
    /**
     * Defaults to Color.BLUE in the static block and is the last child added to the "Colours"
     * group.
     */
    public static final PreferenceKey<Color> UNKNOWN_ADDRESSEE_COLOR =
        new PreferenceKey<Color>("chmi.flight.ifps.colors.unknownAddresseeColor", Color.class);
    
	///// Fonts  ////////////////////////////////////////////////////////////////
    /** The font to be used in the message editor */
    public static final PreferenceKey<Font> MSG_EDITOR_FONT =
        new PreferenceKey<Font>("chmi.flight.ifps.fonts.editorFont", Font.class);
    /** The use of anti-aliased font in the message editor */
    public static final PreferenceKey<Boolean> MSG_EDITOR_USE_OF_ANTI_ALIASED_FONT =
        new PreferenceKey<Boolean>("chmi.flight.ifps.fonts.useAntiAliasedFont", Boolean.class);
	
	///// Polling  //////////////////////////////////////////////////////////////
    /** the invalids count polling period */
    public static final PreferenceKey<Integer> INVALIDS_COUNT_POLLPERIOD =
	    new PreferenceKey<Integer>("chmi.flight.ifps.polling.pollingInvalidsCount", Integer.class);
    /** the ifps lock count polling period */
    public static final PreferenceKey<Integer> IFPS_LOCK_COUNT_POLLPERIOD =
	    new PreferenceKey<Integer>("chmi.flight.ifps.polling.pollingIfpsLockCount", Integer.class);

    
    ///// Misc  //////////////////////////////////////////////////////////////
    /** the last closed editor window size width */
    public static final PreferenceKey<Integer> EDITOR_WINDOW_SIZE_WIDTH =
        new PreferenceKey<Integer>("chmi.flight.ifps.flightplaneditorui.width", Integer.class);
    /** the last closed editor window size height */
    public static final PreferenceKey<Integer> EDITOR_WINDOW_SIZE_HEIGHT =
        new PreferenceKey<Integer>("chmi.flight.ifps.flightplaneditorui.height", Integer.class);
    /** is externalized ? */
    public static final PreferenceKey<Boolean> EDITOR_WINDOW_EXTERN =
        new PreferenceKey<Boolean>("chmi.flight.ifps.flightplaneditorui.extern", Boolean.class);
    /** the last closed editor window size pos x */
    public static final PreferenceKey<Integer> EDITOR_WINDOW_POS_X =
        new PreferenceKey<Integer>("chmi.flight.ifps.flightplaneditorui.xpos", Integer.class);
    /** the last closed editor window size pos y */
    public static final PreferenceKey<Integer> EDITOR_WINDOW_POS_Y =
        new PreferenceKey<Integer>("chmi.flight.ifps.flightplaneditorui.ypos", Integer.class);
    
    ///// FlightPlanQueryUI  //////////////////////////////////////////////////////////////
    /** should auto requery FPLS list when FPLS changed */
    public static final PreferenceKey<Boolean> AUTO_REQUERY_FPLS =
        new PreferenceKey<Boolean>("chmi.flight.ifps.flightplanqueryui.autoRequery", Boolean.class);
    
	
    /**
     * Root list returned by getPreferences. The static block adds exactly one element to it, the
     * "CHMI" container, and nothing else in this class adds to it.
     */
    private static final List<PreferenceContainer> preferences = new ArrayList<PreferenceContainer>();
    /**
     * Maps each key to its Preference. It is filled only in the static block and used there to
     * fetch Preferences while building the groups. The same static key instances are used for put
     * and get, so lookups match even if PreferenceKey relies on identity equality. A key added to
     * a group without first being put here would make get return null. Static initializers run in
     * textual order, so this map and every key above already exist when the static block reads
     * them; a key declared below the block would still be null there.
     */
    private static final Map<PreferenceKey<?>, Preference<?>> preferencesById = new HashMap<PreferenceKey<?>, Preference<?>>();
	
	static {
		// set-up default values for floating windows bounds & states
        preferencesById.put(FLIGHT_LIST_BOUNDS_STATES, 
        					new Preference<BoundsAndStates>(FLIGHT_LIST_BOUNDS_STATES, 
        								 					new BoundsAndStates(), 
        								 					"Flight List Panel position", 
        		 											"Flight List Panel position", 
        								 					false, 
        								 					true, 
        								 					false,
        								 					true,
        								 					true));
		// Same shape as the flight list entry above: a fresh BoundsAndStates default, identical
		// text for both strings, and flags false, true, false, true, true. In every entry of this
		// block the first flag is false and the second and fifth are true. Only the third and
		// fourth flags vary, so those are the ones to check when copying an entry.
		preferencesById.put(MESSAGE_SENDER_BOUNDS_STATES, 
							new Preference<BoundsAndStates>(MESSAGE_SENDER_BOUNDS_STATES, 
                                                            new BoundsAndStates(), 
							                                "Message Sender Panel position", 
							                                "Message Sender Panel position", 
							                                false, 
							                                true, 
							                                false,
							                                true,
                                                            true));
        // Each window-position entry is built with its own new BoundsAndStates, so no two panels
        // are handed the same default object.
        preferencesById.put(ROUTE_PROPOSAL_BOUNDS_STATES, 
                            new Preference<BoundsAndStates>(ROUTE_PROPOSAL_BOUNDS_STATES, 
                                                            new BoundsAndStates(), 
                                                            "Route Proposal Panel position", 
                                                            "Route Proposal Panel position", 
                                                            false, 
                                                            true, 
                                                            false,
                                                            true,
                                                            true));
        // Uses the same default kind and flags as the other panels, and is added fourth to the
        // "Window Positions" group, after the route proposal entry.
        preferencesById.put(ALERTS_BOUNDS_STATES, 
                            new Preference<BoundsAndStates>(ALERTS_BOUNDS_STATES, 
                                                            new BoundsAndStates(), 
                                                            "Alerts Panel position", 
                                                            "Alerts Panel position", 
                                                            false, 
                                                            true, 
                                                            false,
                                                            true,
                                                            true)); 
        // Same default kind and flags as the other panel entries; it is added fifth to "Window
        // Positions".
        preferencesById.put(FLIGHT_GROUP_BOUNDS_STATES, 
                            new Preference<BoundsAndStates>(FLIGHT_GROUP_BOUNDS_STATES, 
                                                            new BoundsAndStates(), 
                                                            "Flight Group Panel position", 
                                                            "Flight Group Panel position", 
                                                            false, 
                                                            true, 
                                                            false,
                                                            true,
                                                            true));  
        // Same default kind and flags as the other panel entries; it is added sixth to "Window
        // Positions".
        preferencesById.put(ERROR_CATALOG_BOUNDS_STATES, 
                            new Preference<BoundsAndStates>(ERROR_CATALOG_BOUNDS_STATES, 
                                                            new BoundsAndStates(), 
                                                            "Error Catalog Panel position", 
                                                            "Error Catalog Panel position", 
                                                            false, 
                                                            true, 
                                                            false,
                                                            true,
                                                            true));  
        // Last of the seven window-position entries, both here and in the "Window Positions"
        // group.
        preferencesById.put(LOCK_POLLING_BOUNDS_STATES, 
                            new Preference<BoundsAndStates>(LOCK_POLLING_BOUNDS_STATES, 
                                                            new BoundsAndStates(), 
                                                            "Lock Polling Panel position", 
                                                            "Lock Polling Panel position", 
                                                            false, 
                                                            true, 
                                                            false,
                                                            true,
                                                            true));  
		
		// Flags false, true, true, false, true. This is the pattern shared with the editor colours
		// and the font entries, not with the window positions. The default of false leaves the
		// vertical view off until changed.
		preferencesById.put(VERTICAL_VIEW_WHEN_PLOTTING, 
							new Preference<Boolean>(VERTICAL_VIEW_WHEN_PLOTTING, 
						                            new Boolean(false), 
						                            "Display Vertical View When Plotting", 
						                            "Enable / disable the vertical view when plotting a flight from the editor.", 
						                            false, 
						                            true, 
						                            true,
						                            false,
						                            true));
		
		// The default is a fixed absolute Windows path; each doubled backslash in the literal
		// stands for one backslash. Flags false, true, true, true, true, the pattern also used by
		// OUTPUT_DIR, IFPS_LOCK_COUNT_POLLPERIOD and AUTO_REQUERY_FPLS.
		preferencesById.put(LOG_VIEWER, 
		                    new Preference<RegularFile>(LOG_VIEWER, 
		                                                new RegularFile("C:\\Program Files (x86)\\GNU Emacs\\emacs_start.bat"), 
		                                                "Full Log Viewer Path", 
		                                                "The full log viewer path", 
		                                                false, 
		                                                true, 
		                                                true,
		                                                true, 
		                                                true));
        // The default directory is likewise a fixed Windows-style absolute path. Both Transfer
        // entries share the same five flags.
        preferencesById.put(OUTPUT_DIR, 
                            new Preference<Directory>(OUTPUT_DIR, 
                                                         new Directory("C:\\localFiles"), 
                                                         "Output Directory", 
                                                         "The output directory to use when storing local data", 
                                                         false, 
                                                         true, 
                                                         true,
                                                         true, 
                                                         true));
        
		// Colour defaults are given as red, green, blue and alpha components, each from 0 to 255.
		// Here 0, 153, 0 with alpha 255 is an opaque medium green. Flags false, true, false,
		// false, true are shared by the FPL-state colours and by the error, event and addressee
		// colours.
		preferencesById.put(VALID_FPD_COLOR, 
	        				new Preference<Color>(VALID_FPD_COLOR,
	                                              new Color(0, 153, 0, 255),
	        		                              "Valid FPL Colour", 
	        		                              "Colour used to display a valid FPD.", 
	        		                              false, 
	        		                              true, 
	        		                              false,
	        		                              false,
	                                              true));
        
        // Color.RED is a shared constant of java.awt.Color. Several entries here use it as their
        // default, which works because Color objects are immutable.
        preferencesById.put(INVALID_EFPM_COLOR, 
                            new Preference<Color>(INVALID_EFPM_COLOR, 
                                                  Color.RED,
                                                  "Invalid FPL Colour", 
                                                  "Colour used to display an invalid FPL.", 
                                                  false, 
                                                  true, 
                                                  false,
                                                  false,
                                                  true));
        
        // Alpha 127 out of 255 makes this red roughly half transparent, so it blends with whatever
        // lies beneath. The invalid entry above uses opaque red instead.
        preferencesById.put(REFERRED_EFPM_COLOR, 
                            new Preference<Color>(REFERRED_EFPM_COLOR, 
                                                  new Color(255, 0, 0, 127),
                                                  "Referred FPL Colour", 
                                                  "Colour used to display a referred FPL.", 
                                                  false, 
                                                  true, 
                                                  false,
                                                  false,
                                                  true));

        // 255, 127, 0 at full alpha is an opaque orange. SUSPENDED_FPD_COLOR below has the same
        // default, so the two states share one colour until either is changed.
        preferencesById.put(NON_COMPLIANT_FPD_COLOR, 
                            new Preference<Color>(NON_COMPLIANT_FPD_COLOR,
                                                 new Color(255, 127, 0, 255),
                                                 "Non-compliant FPL Colour", 
                                                 "Colour used to display a non-compliant FPL (reval advisory or reval suspended).", 
                                                 false, 
                                                 true, 
                                                 false,
                                                 false,
                                                 true));
        
        // Identical RGBA default to NON_COMPLIANT_FPD_COLOR, but a separate Color object and a
        // separate Preference, so changing one leaves the other as it is.
        preferencesById.put(SUSPENDED_FPD_COLOR, 
                            new Preference<Color>(SUSPENDED_FPD_COLOR, 
                                                  new Color(255, 127, 0, 255),
                                                  "ETFMS Suspended Colour", 
                                                  "Colour used to display a suspended FPL.", 
                                                  false, 
                                                  true, 
                                                  false,
                                                  false,
                                                  true));
        
        // Color.GRAY, also the default of OTHER_FPL_COLOR below.
        preferencesById.put(BACKUP_FPD_COLOR, 
                            new Preference<Color>(BACKUP_FPD_COLOR, 
                            						Color.GRAY,
                                                    "Backup FPL Colour", 
                                                    "Colour used to display a backup FPL.", 
                                                    false, 
                                                    true, 
                                                    false,
                                                    false,
                                                    true));
        
        // Last of the seven FPL-state colours. The entries that follow are editor colours with a
        // different third flag.
        preferencesById.put(OTHER_FPL_COLOR, 
                            new Preference<Color>(OTHER_FPL_COLOR, 
                                                  Color.GRAY, 
                                                  "Other FPL Colour", 
                                                  "Colour used to display a FPL (default colour).", 
                                                  false, 
                                                  true, 
                                                  false,
                                                  false,
                                                  true));
        // Editor colours set the third flag to true (false, true, true, false, true), matching the
        // vertical-view and font entries. The error, event and addressee colours after them go
        // back to false.
        preferencesById.put(EDITOR_CARET_COLOR, 
                            new Preference<Color>(EDITOR_CARET_COLOR, 
                                                  Color.BLACK,
                                                  "Editor Caret Colour", 
                                                  "Colour used for the caret in the editor.", 
                                                  false, 
                                                  true, 
                                                  true,
                                                  false,
                                                  true));
        
        // The white foreground pairs with the mid-grey background below, so the editor defaults to
        // light text on a dark field.
        preferencesById.put(EDITOR_FOREGROUND_COLOR, 
                            new Preference<Color>(EDITOR_FOREGROUND_COLOR,
                                                  Color.WHITE,
                                                  "Editor Foreground Colour", 
                                                  "Colour used for the foreground in the editor.", 
                                                  false, 
                                                  true, 
                                                  true,
                                                  false,
                                                  true));
        
        // 102 on each channel with full alpha is an opaque, neutral mid grey.
        preferencesById.put(EDITOR_BACKGROUND_COLOR, 
                            new Preference<Color>(EDITOR_BACKGROUND_COLOR, 
                                                  new Color(102, 102, 102, 255), 
                                                  "Editor Background  Colour", 
                                                  "Colour used for the background in the editor.", 
                                                  false, 
                                                  true, 
                                                  true,
                                                  false,
                                                  true));
        
        // The selection foreground matches the normal foreground, so selected text stays white and
        // only the background below marks the selection.
        preferencesById.put(EDITOR_SELECTION_FOREGROUND_COLOR, 
                            new Preference<Color>(EDITOR_SELECTION_FOREGROUND_COLOR, 
                                                  Color.WHITE, 
                                                  "Editor Selection Foreground Colour", 
                                                  "Colour used for the selection foreground in the editor.", 
                                                  false, 
                                                  true, 
                                                  true,
                                                  false,
                                                  true));
        
        // 10, 36, 106 at full alpha is an opaque dark blue, which sits behind the white selection
        // text.
        preferencesById.put(EDITOR_SELECTION_BACKGROUND_COLOR, 
                            new Preference<Color>(EDITOR_SELECTION_BACKGROUND_COLOR,
                                                  new Color(10, 36, 106, 255), 
                                                  "Editor Selection Background  Colour", 
                                                  "Colour used for the selection background in the editor.", 
                                                  false, 
                                                  true, 
                                                  true,
                                                  false,
                                                  true));
        
        // Despite the "Editor" prefix, this entry uses flags false, true, false, false, true
        // rather than the editor-colour pattern. Its default is the shared Color.RED constant.
        preferencesById.put(EDITOR_ERROR_ANOMALY_COLOR, 
	                        new Preference<Color>(EDITOR_ERROR_ANOMALY_COLOR, 
	                    						  Color.RED, 
	                                              "Editor Error Anomaly  Colour", 
	                                              "Colour used for the displaying an error with anomalies.", 
	                                              false, 
	                                              true, 
	                                              false,
	                                              false,
	                                              true));
        
        // Color.ORANGE is 255, 200, 0, which is lighter than the 255, 127, 0 orange used for
        // non-compliant and suspended FPLs.
        preferencesById.put(EDITOR_ERROR_AIRAC_COLOR, 
                            new Preference<Color>(EDITOR_ERROR_AIRAC_COLOR, 
                                                  Color.ORANGE, 
                                                  "Editor Error Airac  Colour", 
                                                  "Colour used for the displaying an error concerning a specific airac.", 
                                                  false, 
                                                  true, 
                                                  false,
                                                  false,
                                                  true));
        
        // The key says probable events while the strings say scheduled events. Its 0, 128, 0
        // opaque green is slightly darker than the valid-FPD default of 0, 153, 0.
        preferencesById.put(PROBABLE_EVENT_COLOR, 
							new Preference<Color>(PROBABLE_EVENT_COLOR, 
							                      new Color(0, 128, 0, 255), 
							                      "Scheduled Event Colour", 
							                      "Colour used for the scheduled event.", 
							                      false, 
							                      true, 
							                      false, 
							                      false, 
							                      true));
        
        // The addressee colours keep flags false, true, false, false, true, unlike the editor
        // colours.
        preferencesById.put(INVALID_ADDRESSEE_COLOR, 
                            new Preference<Color>(INVALID_ADDRESSEE_COLOR, 
                                                  Color.RED, 
                                                  "Invalid Addressee Colour", 
                                                  "Colour used for the invalid addressee.", 
                                                  false, 
                                                  true, 
                                                  false, 
                                                  false, 
                                                  true));
        
        // The blue default sets unknown addressees apart from the red invalid ones above.
        preferencesById.put(UNKNOWN_ADDRESSEE_COLOR, 
                            new Preference<Color>(UNKNOWN_ADDRESSEE_COLOR, 
                                                  Color.BLUE, 
                                                  "Unknown Addressee Colour", 
                                                  "Colour used for the unknown addressee.", 
                                                  false, 
                                                  true, 
                                                  false, 
                                                  false, 
                                                  true));
        
        // "Monospaced" is one of Java's logical font names, which the runtime maps to an installed
        // fixed-width face. The default therefore does not depend on a specific font being
        // present; style is BOLD and size is 16 points.
        preferencesById.put(MSG_EDITOR_FONT, 
        					new Preference<Font>(MSG_EDITOR_FONT, 
        										 new Font("Monospaced", Font.BOLD, 16), 
        										 "Flight Message Editor Font", 
        										 "Font used in the flight message editor.", 
        										 false, 
        										 true, 
        										 true, 
        										 false, 
        										 true));
        
        // Anti-aliasing is on by default. This entry shares the "Fonts" group and the same flags
        // with the font entry above.
        preferencesById.put(MSG_EDITOR_USE_OF_ANTI_ALIASED_FONT,
                			new Preference<Boolean>(MSG_EDITOR_USE_OF_ANTI_ALIASED_FONT, 
                								    new Boolean(true), 
                								    "Use Anti-aliased Font In Flight Message Editor", 
                								    "Enable / disable the use of anti-aliased font in the flight message editor.", 
                								    false, 
                								    true, 
                								    true, 
                								    false, 
                								    true));
        
        
		// The default of 70 is in seconds, per the description. The two polling entries differ
		// only in the third flag, which is false here and true for the lock count.
		preferencesById.put(INVALIDS_COUNT_POLLPERIOD, 
				 new Preference<Integer>(INVALIDS_COUNT_POLLPERIOD, 
						 new Integer(70), 
						 "Invalids Count Polling",
					     "The Invalids Count Polling Periods (in seconds)",
					     false,
					     true, 
					     false, 
					     true, 
					     true));
    
        // 30 seconds in the same unit, so the lock count is polled more often than the invalids
        // count by default. The flags match the Transfer entries (false, true, true, true, true).
        preferencesById.put(IFPS_LOCK_COUNT_POLLPERIOD, 
						    new Preference<Integer>(IFPS_LOCK_COUNT_POLLPERIOD, 
						                            new Integer(30), 
						                            "IFPS Lock Count Polling",
                                                   "The IFPS Lock Count Polling Periods (in seconds)",
                                                   false,
                                                   true, 
                                                   true, 
                                                   true, 
                                                   true));        
        
        // The editor-window entries default to a 1000 by 600 window at x 24, y 0. All five use
        // flags false, true, false, true, true, the same as the window-position entries.
        preferencesById.put(EDITOR_WINDOW_SIZE_WIDTH, 
           				    new Preference<Integer>(EDITOR_WINDOW_SIZE_WIDTH, 
           				                            new Integer(1000), 
           				                            "Width",
                                                        "Width of the last closed editor window",
                                                        false,
                                                        true, 
                                                        false, 
                                                        true, 
                                                        true));
        
        // Height default of 600, paired with the width of 1000 above.
        preferencesById.put(EDITOR_WINDOW_SIZE_HEIGHT, 
				 new Preference<Integer>(EDITOR_WINDOW_SIZE_HEIGHT, 
						 new Integer(600), 
						 "Height",
                             "Height of the last closed editor window",
                             false,
                             true, 
                             false, 
                             true, 
                             true));
    
        // X default of 24; together with the Y default of 0 below, this places the window at the
        // top edge.
        preferencesById.put(EDITOR_WINDOW_POS_X, 
						    new Preference<Integer>(EDITOR_WINDOW_POS_X, 
						                            new Integer(24), 
						                            "X position",
                                                   "X position of the last closed editor window",
                                                   false,
                                                   true, 
                                                   false, 
                                                   true, 
                                                   true)); 
        
        // Y default of 0, the top edge.
        preferencesById.put(EDITOR_WINDOW_POS_Y, 
        				    new Preference<Integer>(EDITOR_WINDOW_POS_Y, 
        				                            new Integer(0), 
        				                            "Y position",
                                                        "Y position of the last closed editor window",
                                                        false,
                                                        true, 
                                                        false, 
                                                        true, 
                                                        true)); 
        
        // Unlike the other Boolean entries, this default is the literal false, which autoboxes to
        // Boolean.FALSE instead of a new Boolean. Its key is declared between height and x, but it
        // is added last to the "Editor Window" group.
        preferencesById.put(EDITOR_WINDOW_EXTERN, 
                    	    new Preference<Boolean>(EDITOR_WINDOW_EXTERN, 
                    	                            false, 
                    	                            "Externalized",
                                                          "Is externalized", 
                                                          false,
                                                          true, 
                                                          false, 
                                                          true, 
                                                          true));        
        
        // Defaults to true. The two string literals are joined with + into a single description.
        preferencesById.put(AUTO_REQUERY_FPLS, 
                            new Preference<Boolean>(AUTO_REQUERY_FPLS, 
                                                    new Boolean(true), 
                                                    "Auto Requery FPLs",
                                                    "If checked, application will update flight plan lists automatically after an FPL changed its status or was removed. " 
                                                    + "Careful, the update is done only if the query is quick! ", 
                                                    false,
                                                    true, 
                                                    true, 
                                                    true, 
                                                    true));             
		// Once every Preference is registered, these three containers form the path CHMI > FLIGHT
		// application > IFPS application. The ifps container receives the eight groups below, and
		// only the root is added to the preferences list at the end.
		final PreferenceContainer chmi = new PreferenceContainer("CHMI");
		final PreferenceContainer flight = new PreferenceContainer("FLIGHT application");
		final PreferenceContainer ifps = new PreferenceContainer("IFPS application");
		
		// Each group is filled and then attached to ifps, so the children of ifps follow this
		// order: Plot Options, Transfer, Colours, Fonts, Polling, Editor Window, Flight Plan
		// Lists, Window Positions. Window positions are registered first in the map but attached
		// last.
		final PreferenceContainer plot = new PreferenceContainer("Plot Options");
		// get here and below returns the Preference built above for that key. The map is only a
		// lookup aid; the containers are what getPreferences exposes.
		plot.addChild(preferencesById.get(VERTICAL_VIEW_WHEN_PLOTTING));
        ifps.addChild(plot);
        final PreferenceContainer ftp = new PreferenceContainer("Transfer");
        ftp.addChild(preferencesById.get(LOG_VIEWER));
        ftp.addChild(preferencesById.get(OUTPUT_DIR));
        ifps.addChild(ftp); 
        // Colour entries are added in the order they were registered, 17 in all.
        final PreferenceContainer colors = new PreferenceContainer("Colours");
        colors.addChild(preferencesById.get(VALID_FPD_COLOR));
        colors.addChild(preferencesById.get(INVALID_EFPM_COLOR));
        colors.addChild(preferencesById.get(REFERRED_EFPM_COLOR));
        colors.addChild(preferencesById.get(NON_COMPLIANT_FPD_COLOR));
        colors.addChild(preferencesById.get(SUSPENDED_FPD_COLOR));
        colors.addChild(preferencesById.get(BACKUP_FPD_COLOR));
        colors.addChild(preferencesById.get(OTHER_FPL_COLOR));
        colors.addChild(preferencesById.get(EDITOR_CARET_COLOR));
        colors.addChild(preferencesById.get(EDITOR_FOREGROUND_COLOR));
        colors.addChild(preferencesById.get(EDITOR_BACKGROUND_COLOR));
        colors.addChild(preferencesById.get(EDITOR_SELECTION_FOREGROUND_COLOR));
        colors.addChild(preferencesById.get(EDITOR_SELECTION_BACKGROUND_COLOR));        
        colors.addChild(preferencesById.get(EDITOR_ERROR_ANOMALY_COLOR));
        colors.addChild(preferencesById.get(EDITOR_ERROR_AIRAC_COLOR));
        colors.addChild(preferencesById.get(PROBABLE_EVENT_COLOR));
        colors.addChild(preferencesById.get(INVALID_ADDRESSEE_COLOR));
        colors.addChild(preferencesById.get(UNKNOWN_ADDRESSEE_COLOR));
        
        // Attached only after all 17 colour entries are in the group.
        ifps.addChild(colors);
        final PreferenceContainer fonts = new PreferenceContainer("Fonts");
        fonts.addChild(preferencesById.get(MSG_EDITOR_FONT));
        fonts.addChild(preferencesById.get(MSG_EDITOR_USE_OF_ANTI_ALIASED_FONT));
        ifps.addChild(fonts);
        final PreferenceContainer polling = new PreferenceContainer("Polling");
        polling.addChild(preferencesById.get(INVALIDS_COUNT_POLLPERIOD));
        polling.addChild(preferencesById.get(IFPS_LOCK_COUNT_POLLPERIOD));
        ifps.addChild(polling);
        
        
        // The four size and position entries are added first, then the externalized flag.
        final PreferenceContainer flightplaneditorui = new PreferenceContainer("Editor Window");
        flightplaneditorui.addChild(preferencesById.get(EDITOR_WINDOW_SIZE_WIDTH));
        flightplaneditorui.addChild(preferencesById.get(EDITOR_WINDOW_SIZE_HEIGHT));
        flightplaneditorui.addChild(preferencesById.get(EDITOR_WINDOW_POS_X));
        flightplaneditorui.addChild(preferencesById.get(EDITOR_WINDOW_POS_Y)); 
        flightplaneditorui.addChild(preferencesById.get(EDITOR_WINDOW_EXTERN));
        
        ifps.addChild(flightplaneditorui);  
        
        // Holds a single entry, the auto-requery flag.
        final PreferenceContainer flightplanqueryui = new PreferenceContainer("Flight Plan Lists");
        flightplanqueryui.addChild(preferencesById.get(AUTO_REQUERY_FPLS));
        ifps.addChild(flightplanqueryui); 
        
        // The seven window-position entries are added in the order the map was filled for them.
        final PreferenceContainer positions = new PreferenceContainer("Window Positions");
        positions.addChild(preferencesById.get(FLIGHT_LIST_BOUNDS_STATES));
        positions.addChild(preferencesById.get(MESSAGE_SENDER_BOUNDS_STATES));
        positions.addChild(preferencesById.get(ROUTE_PROPOSAL_BOUNDS_STATES));
        positions.addChild(preferencesById.get(ALERTS_BOUNDS_STATES));
        positions.addChild(preferencesById.get(FLIGHT_GROUP_BOUNDS_STATES));
        positions.addChild(preferencesById.get(ERROR_CATALOG_BOUNDS_STATES));
        positions.addChild(preferencesById.get(LOCK_POLLING_BOUNDS_STATES));
        ifps.addChild(positions);
        // Attached after all eight groups are in place, so the IFPS subtree is complete when it
        // joins FLIGHT application.
        flight.addChild(ifps);
		chmi.addChild(flight);
		
		// The root is added once, during class initialization. Because getPreferences wraps this
		// list read-only, callers cannot add a second root.
		preferences.add(chmi);
	}
	
	/**
	 * True if the preferences have been requested else false.
	 */
    private static boolean isUsed = false; 
	
	/**
	 * @return the preferences
	 */
	public static List<PreferenceContainer> getPreferences() {
        // Set before returning, so any call marks the preferences as requested, even one whose
        // result is ignored. Nothing in this class resets the flag.
        isUsed = true;
		// Each call returns a fresh read-only view over the same list, and add or remove on it
		// throws UnsupportedOperationException. The PreferenceContainer elements are the shared
		// instances, not copies.
		return Collections.unmodifiableList(preferences);
	}
    
    /**
     * @return <code>true</code> if the preferences have been requested,
     *         <code>false</code> otherwise.
     */
    public static boolean isUsed() {
        // Reports false until the first getPreferences call and true from then on.
        return isUsed;
    }
	
}
