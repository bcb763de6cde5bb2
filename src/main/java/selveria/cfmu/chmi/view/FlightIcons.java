/*
 * Holds the classpath paths of six GIF icons in the view's icon folder as string constants. The
 * class has no methods and no state.
 */
package selveria.cfmu.chmi.view;

public class FlightIcons
{
	/**
	 * Each path starts with a slash, so if it is resolved through Class.getResource it is looked
	 * up from the classpath root and not relative to the calling class's package.
	 */
	public static final String SELVERIA_CFMU_FLIGHT_IFPS_RESOURCES_IMAGES_FPL_LIST_GIF =
			"/selveria/cfmu/chmi/view/icon/fpl_list.gif";
	public static final String SELVERIA_CFMU_FLIGHT_IFPS_RESOURCES_IMAGES_INVALID_LIST_GIF =
			"/selveria/cfmu/chmi/view/icon/invalid_list.gif";
	public static final String SELVERIA_CFMU_FLIGHT_IFPS_RESOURCES_IMAGES_MESSAGE_SENDER_GIF =
			"/selveria/cfmu/chmi/view/icon/message_sender.gif";
	public static final String SELVERIA_CFMU_FLIGHT_IFPS_RESOURCES_IMAGES_REFERRED_LIST_GIF =
			"/selveria/cfmu/chmi/view/icon/referred_list.gif";
	public static final String SELVERIA_CFMU_FLIGHT_IFPS_RESOURCES_IMAGES_LOCKS_LIST_GIF =
			"/selveria/cfmu/chmi/view/icon/ifps_lock.gif";
	public static final String SELVERIA_CFMU_FLIGHT_RPL_RESOURCES_IMAGES_ISADDINF_GIF =
			"/selveria/cfmu/chmi/view/icon/isaddinf.gif";
}
