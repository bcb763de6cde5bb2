/*
 * Defines shared EnumMappingFormat instances that pair domain enum constants with display strings.
 * Each format is filled in its own static block when the class loads. The blocks run in textual
 * order, and the language completes class initialisation before other classes can use these
 * fields, so they only ever see fully populated formats.
 */
package selveria.cfmu.chmi.view.flight;

import selveria.cfmu.chmi.format.EnumMappingFormat;
import selveria.cfmu.cua.domain.flight.ifps.AddressType;
import selveria.cfmu.cua.domain.flight.ifps.FlightPlanStatus;
import selveria.cfmu.cua.domain.flight.rpl.DaySelection;
import selveria.cfmu.cua.domain.flight.rpl.ReferStatus;

public class EnumFormats
{
	/**
	 * Several labels differ from their constant names; for example, FPDAIRBORNE displays as
	 * ATC_ACTIVATED and FPDTACTDELETED as EFTMS_DELETED.
	 */
	public static final EnumMappingFormat<FlightPlanStatus>	FlightPlanStatusFormat = new EnumMappingFormat<FlightPlanStatus>();
	static
	{
		FlightPlanStatusFormat.put(FlightPlanStatus.EFPMDELETED, "DELETED");
		FlightPlanStatusFormat.put(FlightPlanStatus.EFPMDISCARD, "DISCARD");
		FlightPlanStatusFormat.put(FlightPlanStatus.EFPMINVALID, "INVALID");
		FlightPlanStatusFormat.put(FlightPlanStatus.EFPMMULTIPLE, "MULTIPLE");
		FlightPlanStatusFormat.put(FlightPlanStatus.EFPMREFERRED, "REFERRED");
		FlightPlanStatusFormat.put(FlightPlanStatus.EFPMREJECTED, "REJECTED");
		
		FlightPlanStatusFormat.put(FlightPlanStatus.FPDAIRBORNE, "ATC_ACTIVATED");
		FlightPlanStatusFormat.put(FlightPlanStatus.FPDOFFBLOCKS, "OFF_BLOCKS");
		FlightPlanStatusFormat.put(FlightPlanStatus.FPDBACKUP, "BACKUP");
		FlightPlanStatusFormat.put(FlightPlanStatus.FPDCLOSE, "CLOSED");
		FlightPlanStatusFormat.put(FlightPlanStatus.FPDSUSPENDED, "SUSPENDED");
		FlightPlanStatusFormat.put(FlightPlanStatus.FPDFILED, "FILED");
		FlightPlanStatusFormat.put(FlightPlanStatus.FPDTACTDELETED, "EFTMS_DELETED");
		FlightPlanStatusFormat.put(FlightPlanStatus.FPDTERMINATED, "TERMINATED");
		FlightPlanStatusFormat.put(FlightPlanStatus.EFPMDUPLICATED, "DUPLICATED");
	}
	
	public static final EnumMappingFormat<AddressType> AddressTypeFormat = new EnumMappingFormat<AddressType>();
	static
	{
		AddressTypeFormat.put(AddressType.AFTN, "AFTN ADDRESS");
		AddressTypeFormat.put(AddressType.ANU, "ANU ID");
		AddressTypeFormat.put(AddressType.SITA, "SITA ADDRESS");
		AddressTypeFormat.put(AddressType.NONE, "ADDRESS");
	}
	
	public static final EnumMappingFormat<ReferStatus> ReferStatusFormat = new EnumMappingFormat<>();
	static
	{
		ReferStatusFormat.put(ReferStatus.ALL, "ALL");
		ReferStatusFormat.put(ReferStatus.TRUE, "REFERRED");
		ReferStatusFormat.put(ReferStatus.FALSE, "NOT REFERRED");
		// A null ReferStatus is given the string NONE, on top of the three constant mappings.
		ReferStatusFormat.setNullEnumAssociatedString("NONE");
	}
	
	/**
	 * Java does not allow creating an array of a parameterised type, so a raw array of seven
	 * formats is created.
	 */
	public static final EnumMappingFormat<DaySelection>[] DaySelectionFormats =
			new EnumMappingFormat[7];
	static
	{
		// Format i maps ACTIVE to i+1, so index 0 shows 1 and index 6 shows 7. INACTIVE is "0" and
		// IGNORED is "?" in every format.
		for(int i=0; i<DaySelectionFormats.length; i++)
		{
			DaySelectionFormats[i] = new EnumMappingFormat<>();
			DaySelectionFormats[i].put(DaySelection.ACTIVE, Integer.toString(i+1));
			DaySelectionFormats[i].put(DaySelection.INACTIVE, "0");
			DaySelectionFormats[i].put(DaySelection.IGNORED, "?");
		}
	}
	
}
