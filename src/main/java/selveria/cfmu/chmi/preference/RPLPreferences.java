/*
 * Declares the RPL application's typed preference keys and, when the class is initialized, binds
 * each key to a Preference holding its default value, display label and description. The static
 * block then places those same Preference objects into a fixed tree: a single root CHMI holds
 * FLIGHT application, which holds RPL application and its five groups. The key map links each key
 * constant to its node in the tree, because the tree is filled with whatever the map returns for
 * each key. Callers reach the tree through getPreferences, which also sets the flag that isUsed
 * reports.
 */
package selveria.cfmu.chmi.preference;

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
 * List of preferences for the RPL application
 */
public class RPLPreferences {
	
	/**
	 * Each key pairs a dotted identifier with the Java class of its value. The middle segment
	 * (feedback, ftp, polling, colors, fonts) matches the group the preference is placed in below,
	 * even where the group's display name differs, as ftp does with Transfer.
	 */
	public final static PreferenceKey<String> FEEDBACK_RECIPIENT = new PreferenceKey<String>("chmi.flight.rpl.feedback.feedback_recipient", String.class);
	public final static PreferenceKey<String> FEEDBACK_HOST = new PreferenceKey<String>("chmi.flight.rpl.feedback.feedback_host", String.class);
	public final static PreferenceKey<String> FEEDBACK_ORIGINATOR = new PreferenceKey<String>("chmi.flight.rpl.feedback.feedback_originator", String.class);

	/**
	 * These two keys carry model types rather than plain strings, so a regular file and a
	 * directory are told apart by their value class.
	 */
	public final static PreferenceKey<RegularFile> LOG_VIEWER = new PreferenceKey<RegularFile>("chmi.flight.rpl.ftp.log_viewer", RegularFile.class);
	public final static PreferenceKey<Directory> OUTPUT_DIR = new PreferenceKey<Directory>("chmi.flight.rpl.ftp.output_dir", Directory.class);

	/**
	 * Integer keys whose registered defaults are periods in seconds, as their descriptions below
	 * state.
	 */
	public final static PreferenceKey<Integer> REPROC_POLLPERIOD = new PreferenceKey<Integer>("chmi.flight.rpl.polling.polling_reproc", Integer.class);
	public final static PreferenceKey<Integer> SUBM_POLLPERIOD = new PreferenceKey<Integer>("chmi.flight.rpl.polling.polling_subm", Integer.class);
	public final static PreferenceKey<Integer> BULK_POLLPERIOD = new PreferenceKey<Integer>("chmi.flight.rpl.polling.polling_bulk", Integer.class);
	
	public final static PreferenceKey<Color> PROFILE_COLOR = new PreferenceKey<Color>("chmi.flight.rpl.colors.profileColor", Color.class);
	public final static PreferenceKey<Color> PROPOSED_ROUTE_COLOR = new PreferenceKey<Color>("chmi.flight.rpl.colors.proposedRouteColor", Color.class);

	/**
	 * String keys stored under the colors segment; they are placed in the Colors group with the
	 * color keys even though their values are text.
	 */
	public final static PreferenceKey<String> PROFILE_DESC = new PreferenceKey<String>("chmi.flight.rpl.colors.profileDescription", String.class);
	public final static PreferenceKey<String> PROPOSED_ROUTE_DESC = new PreferenceKey<String>("chmi.flight.rpl.colors.proposedRouteDescription", String.class);

	public final static PreferenceKey<Color> EDITOR_CARET_COLOR = new PreferenceKey<Color>("chmi.flight.rpl.colors.editorCaretColor", Color.class);
	public final static PreferenceKey<Color> EDITOR_FOREGROUND_COLOR = new PreferenceKey<Color>("chmi.flight.rpl.colors.editorForegroundColor", Color.class);
	public final static PreferenceKey<Color> EDITOR_BACKGROUND_COLOR = new PreferenceKey<Color>("chmi.flight.rpl.colors.editorBackgroundColor", Color.class);
	public final static PreferenceKey<Color> EXCEEDS_240_CHARACTERS_ERROR_COLOR = new PreferenceKey<Color>("chmi.flight.rpl.colors.exceeds240CharactersErrorColor", Color.class);
	public final static PreferenceKey<Color> BULK_RUN_IN_PROGRESS_COLOR = new PreferenceKey<Color>("chmi.flight.rpl.colors.bulkRunInProgressColor", Color.class);

	public final static PreferenceKey<Color> IGNORED_ERROR_BACKGROUND_COLOR = new PreferenceKey<Color>("chmi.flight.rpl.colors.ignoredErrorBackgroundColor", Color.class);
	public final static PreferenceKey<Color> IGNORED_ERROR_FOREGROUND_COLOR = new PreferenceKey<Color>("chmi.flight.rpl.colors.ignoredErrorForegroundColor", Color.class);
	public final static PreferenceKey<Color> WARNING_REPROCESSOR_BACKGROUND_COLOR = new PreferenceKey<Color>("chmi.flight.rpl.colors.warningReprocessorBackgroundColor", Color.class);
	public final static PreferenceKey<Color> FIRST_WEEK_REPROCESSOR_BORDER_COLOR = new PreferenceKey<Color>("chmi.flight.rpl.colors.firstWeekReprocessorBorderColor", Color.class);
	public final static PreferenceKey<Color> OTHER_WEEK_REPROCESSOR_BORDER_COLOR = new PreferenceKey<Color>("chmi.flight.rpl.colors.otherWeekReprocessorBorderColor", Color.class);
	
	public final static PreferenceKey<Color> CLOSED_RPL_COLOR = new PreferenceKey<Color>("chmi.flight.rpl.colors.closedRplColor", Color.class);
	public final static PreferenceKey<Color> INVALID_RPL_COLOR = new PreferenceKey<Color>("chmi.flight.rpl.colors.invalidRplColor", Color.class);
	public final static PreferenceKey<Color> PENDING_RPL_COLOR = new PreferenceKey<Color>("chmi.flight.rpl.colors.pendingRplColor", Color.class);
	public final static PreferenceKey<Color> PREPROCESSED_RPL_COLOR = new PreferenceKey<Color>("chmi.flight.rpl.colors.preprocessedRplColor", Color.class);
	public final static PreferenceKey<Color> PROCESSED_RPL_COLOR = new PreferenceKey<Color>("chmi.flight.rpl.colors.processedRplColor", Color.class);
	public final static PreferenceKey<Color> OTHER_RPL_COLOR = new PreferenceKey<Color>("chmi.flight.rpl.colors.otherRplColor", Color.class);
	public final static PreferenceKey<Color> SUBMISSION_LINE_BORDER_COLOR = new PreferenceKey<Color>("chmi.flight.rpl.colors.submissionLineBorderColor", Color.class);
	
	public final static PreferenceKey<Color> PROCESSED_SUBMISSION_EDITOR_FOREGROUND_COLOR = new PreferenceKey<Color>("chmi.flight.rpl.colors.processedSubmissionEditorForegroundColor", Color.class);
	public final static PreferenceKey<Color> PROCESSED_SUBMISSION_EDITOR_BACKGROUND_COLOR = new PreferenceKey<Color>("chmi.flight.rpl.colors.processedSubmissionEditorBackgroundColor", Color.class);
	/**
	 * The leading underscore is required because a Java identifier cannot begin with a digit.
	 */
	public final static PreferenceKey<Color> _72_LIMIT_INDICATOR_COLOR = new PreferenceKey<Color>("chmi.flight.rpl.colors._72LimitIndicatorColor", Color.class);
	public final static PreferenceKey<Color> FILTER_FOREGROUND_COLOR = new PreferenceKey<Color>("chmi.flight.rpl.colors.filterForegroundColor", Color.class);
	
	public final static PreferenceKey<Font> SUBMISSION_EDITOR_FONT = new PreferenceKey<Font>("chmi.flight.rpl.fonts.editorFont", Font.class);
	/**
	 * java.lang.Boolean is the same class as the unqualified Boolean used when this key is
	 * registered.
	 */
	public final static PreferenceKey<java.lang.Boolean> SUBMISSION_EDITOR_USE_OF_ANTI_ALIASED_FONT = new PreferenceKey<java.lang.Boolean>("chmi.flight.rpl.fonts.useAntiAliasedFont", java.lang.Boolean.class);

	/**
	 * Roots of the preference tree; the static block adds exactly one root, chmi.
	 */
	private final static List<PreferenceContainer> preferences = new ArrayList<PreferenceContainer>();
	/**
	 * Each key constant maps to its Preference. Every put and get below uses the same constant
	 * instance, so each lookup finds its entry whether PreferenceKey compares by identity or by
	 * value.
	 */
	private final static Map<PreferenceKey<?>, Preference<?>> preferencesById
								= new HashMap<PreferenceKey<?>, Preference<?>>();
	/**
	 * Starts false and becomes true on the first getPreferences call; nothing in this class resets
	 * it.
	 */
	private static boolean isUsed = false;
	
	static {
		// Each registration passes the key, a default of the key's value type, a display label, a
		// description and five boolean flags. The feedback strings all use true, true, false,
		// true, true.
		preferencesById.put(FEEDBACK_RECIPIENT, new Preference<String>(FEEDBACK_RECIPIENT, "", "Feedback Recipient", "The feedback recipient", true, true, false, true, true));
		// Unlike the other two feedback entries, whose default is the empty string, the host
		// defaults to null, so code reading this default must handle null.
		preferencesById.put(FEEDBACK_HOST, new Preference<String>(FEEDBACK_HOST, null, "Feedback Host", "The feedback host name", true, true, false, true, true));
		preferencesById.put(FEEDBACK_ORIGINATOR, new Preference<String>(FEEDBACK_ORIGINATOR, "", "Feedback Originator", "The feedback originator", true, true, false, true, true));

		// In a Java string literal each doubled backslash becomes a single one, so these defaults
		// are ordinary Windows paths.
		preferencesById.put(LOG_VIEWER, new Preference<RegularFile>(LOG_VIEWER, new RegularFile("C:\\Program Files (x86)\\GNU Emacs\\emacs_start.bat"), "Full Log Viewer Path", "The full log viewer path", false, true, true, true, true));
		preferencesById.put(OUTPUT_DIR, new Preference<Directory>(OUTPUT_DIR, new Directory("C:\\temp"), "Output Directory", "The output directory to use when storing local data", false, true, true, true, true));
		
		// Defaults are 5, 3 and 30 seconds, so bulk polling runs ten times less often than
		// submission polling (30 against 3).
		preferencesById.put(REPROC_POLLPERIOD, new Preference<Integer>(REPROC_POLLPERIOD, 5, "Reproc. Polling", "The Reproc. Polling Periods (in seconds)", false, true, true, true, true));
		preferencesById.put(SUBM_POLLPERIOD, new Preference<Integer>(SUBM_POLLPERIOD, 3, "Subm. Polling", "The Subm. Polling Periods (in seconds)", false, true, true, true, true));
		preferencesById.put(BULK_POLLPERIOD, new Preference<Integer>(BULK_POLLPERIOD, 30, "Bulk Polling", "The Bulk Polling Periods (in seconds)", false, true, true, true, true));
		
		
		// Color(0,0,0,255) is fully opaque black, the same color as Color.BLACK used for the
		// editor caret below.
		preferencesById.put(PROFILE_COLOR, new Preference<Color>(PROFILE_COLOR, new Color(0,0,0,255), "Profile Color", "Color used to plot the flight profile.", false, true, false, false, true));
		preferencesById.put(PROPOSED_ROUTE_COLOR, new Preference<Color>(PROPOSED_ROUTE_COLOR, new Color(0,0,0,255), "Proposed Route Color", "Color used to plot the proposed route.", false, true, false, false, true));
		// The two descriptions default to "Estimated" and "Proposed" and share the flag pattern of
		// the plot colors except that the first flag is true, as for the other string entries.
		preferencesById.put(PROFILE_DESC, new Preference<String>(PROFILE_DESC, "Estimated", "Profile Description", "Description used to plot the flight profile.", true, true, false, false, true));
		preferencesById.put(PROPOSED_ROUTE_DESC, new Preference<String>(PROPOSED_ROUTE_DESC, "Proposed", "Proposed Route Description", "Description used to plot the proposed route.", true, true, false, false, true));
		// The editor-related entries here and at the processed submission editor colors, font and
		// anti-aliasing set the third flag to true, while the remaining colors set it to false.
		preferencesById.put(EDITOR_CARET_COLOR, new Preference<Color>(EDITOR_CARET_COLOR, Color.BLACK, "Editor Caret Color", "Color used for the caret in the editor.", false, true, true, false, true));
		preferencesById.put(EDITOR_FOREGROUND_COLOR, new Preference<Color>(EDITOR_FOREGROUND_COLOR, Color.BLACK, "Editor Foreground Color", "Color used for the editor foreground color.", false, true, true, false, true));
		// Color(192,192,192) is a light gray, the same value as Color.LIGHT_GRAY.
		preferencesById.put(EDITOR_BACKGROUND_COLOR, new Preference<Color>(EDITOR_BACKGROUND_COLOR, new Color(192, 192, 192), "Editor Background Color", "Color used for the editor background color.", false, true, true, false, true));
		preferencesById.put(EXCEEDS_240_CHARACTERS_ERROR_COLOR, new Preference<Color>(EXCEEDS_240_CHARACTERS_ERROR_COLOR, Color.RED, "Exceeds 240 Characters Error Color", "Color used when the number of characters exceeds 240.", false, true, false, false, true));
		// An alpha of 128 out of 255 makes this red roughly half transparent, so what lies under
		// it stays partly visible.
		preferencesById.put(BULK_RUN_IN_PROGRESS_COLOR, new Preference<Color>(BULK_RUN_IN_PROGRESS_COLOR, new Color(255, 0, 0, 128), "Bulk Run In Progress Color", "Color used when the bulk run is in progress.", false, true, false, false, true));
		
		preferencesById.put(IGNORED_ERROR_BACKGROUND_COLOR, new Preference<Color>(IGNORED_ERROR_BACKGROUND_COLOR, new Color(64, 64, 64), "Ignored Error Background Color", "Color used for the ignored error background error.", false, true, false, false, true));
		preferencesById.put(IGNORED_ERROR_FOREGROUND_COLOR, new Preference<Color>(IGNORED_ERROR_FOREGROUND_COLOR, Color.WHITE, "Ignored Error Foreground Color", "Color used for the ignored error foreground error.", false, true, false, false, true));
		preferencesById.put(WARNING_REPROCESSOR_BACKGROUND_COLOR, new Preference<Color>(WARNING_REPROCESSOR_BACKGROUND_COLOR, Color.WHITE, "Warning Reprocessor Background Color", "Color used for the warning background color in the reprocessor.", false, true, false, false, true));
		preferencesById.put(FIRST_WEEK_REPROCESSOR_BORDER_COLOR, new Preference<Color>(FIRST_WEEK_REPROCESSOR_BORDER_COLOR, Color.GREEN, "1st Week Reprocessor Border Color", "Color used for the 1st week border color in the reprocessor.", false, true, false, false, true));
		preferencesById.put(OTHER_WEEK_REPROCESSOR_BORDER_COLOR, new Preference<Color>(OTHER_WEEK_REPROCESSOR_BORDER_COLOR, Color.RED, "Other Week Reprocessor Border Color", "Color used for the other weeks border color in the reprocessor.", false, true, false, false, true));
		
		// Color(0,178,0) is a darker green than Color.GREEN, which is (0,255,0).
		preferencesById.put(CLOSED_RPL_COLOR, new Preference<Color>(CLOSED_RPL_COLOR, new Color(0, 178, 0), "Closed Rpl Color", "Color used for the closed rpl.", false, true, false, false, true));
		preferencesById.put(INVALID_RPL_COLOR, new Preference<Color>(INVALID_RPL_COLOR, Color.RED, "Invalid Rpl Color", "Color used for the invalid rpl.", false, true, false, false, true));
		preferencesById.put(PENDING_RPL_COLOR, new Preference<Color>(PENDING_RPL_COLOR, new Color(178, 140, 0), "Pending Rpl Color", "Color used for the pending rpl.", false, true, false, false, true));
		preferencesById.put(PREPROCESSED_RPL_COLOR, new Preference<Color>(PREPROCESSED_RPL_COLOR, Color.BLUE, "Preprocessed Rpl Color", "Color used for the preprocessed rpl.", false, true, false, false, true));
		preferencesById.put(PROCESSED_RPL_COLOR, new Preference<Color>(PROCESSED_RPL_COLOR, Color.BLACK, "Processed Rpl Color", "Color used for the processed rpl.", false, true, false, false, true));
		preferencesById.put(OTHER_RPL_COLOR, new Preference<Color>(OTHER_RPL_COLOR, new Color(178, 178, 0), "Other Rpl Color", "Color used for the other rpl.", false, true, false, false, true));
		preferencesById.put(SUBMISSION_LINE_BORDER_COLOR, new Preference<Color>(SUBMISSION_LINE_BORDER_COLOR, Color.ORANGE, "Submission Line Border Color", "Color used for the line border used in the submission list.", false, true, false, false, true));
		
		preferencesById.put(PROCESSED_SUBMISSION_EDITOR_FOREGROUND_COLOR, new Preference<Color>(PROCESSED_SUBMISSION_EDITOR_FOREGROUND_COLOR, Color.WHITE, "Processed Submission Editor Foreground Color", "Color used for the editor foreground color for a processed submssion.", false, true, true, false, true));
		// Color(160,160,160) is darker than the ordinary editor background of 192 gray, so the two
		// editor backgrounds differ by default.
		preferencesById.put(PROCESSED_SUBMISSION_EDITOR_BACKGROUND_COLOR, new Preference<Color>(PROCESSED_SUBMISSION_EDITOR_BACKGROUND_COLOR, new Color(160, 160, 160), "Processed Submission Editor Background Color", "Color used for the editor background color for a processed submission.", false, true, true, false, true));
		preferencesById.put(_72_LIMIT_INDICATOR_COLOR, new Preference<Color>(_72_LIMIT_INDICATOR_COLOR, Color.RED, "72 Limit Indicator Color", "Color used for the editor 72 characters limit indicator.", false, true, false, false, true));
		preferencesById.put(FILTER_FOREGROUND_COLOR, new Preference<Color>(FILTER_FOREGROUND_COLOR, Color.RED, "Filter Foreground Color", "Color used for the filter foreground.", false, true, false, false, true));
		
		// "Monospaced" is a Java logical font name that the runtime maps to a fixed-width platform
		// font; the default is bold at 16 points.
		preferencesById.put(SUBMISSION_EDITOR_FONT, new Preference<Font>(SUBMISSION_EDITOR_FONT, new Font("Monospaced", Font.BOLD, 16), "Submission Editor Font", "Font used in the submission editor.", false, true, true, false, true));
		// new Boolean(true) holds the value true, matching the Boolean class given to the key.
		preferencesById.put(SUBMISSION_EDITOR_USE_OF_ANTI_ALIASED_FONT, new Preference<java.lang.Boolean>(SUBMISSION_EDITOR_USE_OF_ANTI_ALIASED_FONT, new Boolean(true), "Use Anti-aliased Font In Submission Editor", "Enable / disable the use of anti-aliased font in the submission editor.", false, true, true, false, true));
		// Build the preference tree
		PreferenceContainer chmi = new PreferenceContainer("CHMI");
		
		// flight and rpl are the intermediate levels; the nesting chmi, flight, rpl is assembled
		// bottom-up once rpl has all its groups.
		PreferenceContainer flight = new PreferenceContainer("FLIGHT application");
		PreferenceContainer rpl = new PreferenceContainer("RPL application");

		// Each group is created, filled with its preferences and then attached to rpl; the groups
		// are attached in the order Feedback, Transfer, Polling, Colors, Fonts.
		PreferenceContainer feedback = new PreferenceContainer("Feedback");
		// get returns the exact Preference registered above. A key that was never put in the map
		// would make get return null, and that null is what would be handed to addChild.
		feedback.addChild(preferencesById.get(FEEDBACK_RECIPIENT));
		feedback.addChild(preferencesById.get(FEEDBACK_HOST));
		feedback.addChild(preferencesById.get(FEEDBACK_ORIGINATOR));
		rpl.addChild(feedback);

		// The display name is Transfer while the key identifiers of its two entries use the ftp
		// segment.
		PreferenceContainer ftp = new PreferenceContainer("Transfer");
		ftp.addChild(preferencesById.get(LOG_VIEWER));
		ftp.addChild(preferencesById.get(OUTPUT_DIR));
		rpl.addChild(ftp);

		PreferenceContainer polling = new PreferenceContainer("Polling");
		polling.addChild(preferencesById.get(REPROC_POLLPERIOD));
		polling.addChild(preferencesById.get(SUBM_POLLPERIOD));
		polling.addChild(preferencesById.get(BULK_POLLPERIOD));
		rpl.addChild(polling);
		
		// Holds 25 entries: the 23 color keys plus the two String descriptions, added in the same
		// order they were registered.
		PreferenceContainer colors = new PreferenceContainer("Colors");
		colors.addChild(preferencesById.get(PROFILE_COLOR));
		colors.addChild(preferencesById.get(PROPOSED_ROUTE_COLOR));
		colors.addChild(preferencesById.get(PROFILE_DESC));
		colors.addChild(preferencesById.get(PROPOSED_ROUTE_DESC));
		colors.addChild(preferencesById.get(EDITOR_CARET_COLOR));
		colors.addChild(preferencesById.get(EDITOR_FOREGROUND_COLOR));
		colors.addChild(preferencesById.get(EDITOR_BACKGROUND_COLOR));
		colors.addChild(preferencesById.get(EXCEEDS_240_CHARACTERS_ERROR_COLOR));
		colors.addChild(preferencesById.get(BULK_RUN_IN_PROGRESS_COLOR));
		colors.addChild(preferencesById.get(IGNORED_ERROR_BACKGROUND_COLOR));
		colors.addChild(preferencesById.get(IGNORED_ERROR_FOREGROUND_COLOR));
		colors.addChild(preferencesById.get(WARNING_REPROCESSOR_BACKGROUND_COLOR));
		colors.addChild(preferencesById.get(FIRST_WEEK_REPROCESSOR_BORDER_COLOR));
		colors.addChild(preferencesById.get(OTHER_WEEK_REPROCESSOR_BORDER_COLOR));
		colors.addChild(preferencesById.get(CLOSED_RPL_COLOR));
		colors.addChild(preferencesById.get(INVALID_RPL_COLOR));
		colors.addChild(preferencesById.get(PENDING_RPL_COLOR));
		colors.addChild(preferencesById.get(PREPROCESSED_RPL_COLOR));
		colors.addChild(preferencesById.get(PROCESSED_RPL_COLOR));
		colors.addChild(preferencesById.get(OTHER_RPL_COLOR));
		colors.addChild(preferencesById.get(SUBMISSION_LINE_BORDER_COLOR));
		colors.addChild(preferencesById.get(PROCESSED_SUBMISSION_EDITOR_FOREGROUND_COLOR));
		colors.addChild(preferencesById.get(PROCESSED_SUBMISSION_EDITOR_BACKGROUND_COLOR));
		colors.addChild(preferencesById.get(_72_LIMIT_INDICATOR_COLOR));
		colors.addChild(preferencesById.get(FILTER_FOREGROUND_COLOR));
		rpl.addChild(colors);
		
		// Holds the editor font and the anti-aliasing Boolean; the font is a Font object, not a
		// name string.
		PreferenceContainer fonts = new PreferenceContainer("Fonts");
		fonts.addChild(preferencesById.get(SUBMISSION_EDITOR_FONT));
		fonts.addChild(preferencesById.get(SUBMISSION_EDITOR_USE_OF_ANTI_ALIASED_FONT));
		rpl.addChild(fonts);

		// rpl is attached to flight only after all five groups are in place, and flight to chmi
		// after that.
		flight.addChild(rpl);
		chmi.addChild(flight);
		// The list ends up with a single root, so callers of getPreferences get a one-element list
		// whose root holds every registered preference.
		preferences.add(chmi);
	}

	/** Returns an unmodifiable view of the preference tree and marks it as used */
	public static List<PreferenceContainer> getPreferences() {
		// The flag is set on every call, before the view is returned, so isUsed is true once any
		// caller has asked for the tree.
		isUsed = true;
		// The view wraps the same list rather than a copy: add or remove through it throws
		// UnsupportedOperationException, but the containers inside are the same objects built in
		// the static block.
		return Collections.unmodifiableList(preferences);
	}
	
	/**
	 * Reports whether getPreferences has been called at least once since this class was
	 * initialized.
	 */
	public static boolean isUsed() {
		return isUsed;
	}
}
