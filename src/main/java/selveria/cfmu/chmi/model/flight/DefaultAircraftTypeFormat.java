package selveria.cfmu.chmi.model.flight;

import selveria.cfmu.chmi.format.EnumMappingFormat;
import selveria.cfmu.cua.domain.flight.shared.DefaultAircraftTypeChoice;

/**
 * Shows a default aircraft type choice (the type used when the plan's aircraft type is unknown)
 * with what it stands for.
 */
public final class DefaultAircraftTypeFormat {

    public static final EnumMappingFormat<DefaultAircraftTypeChoice> DefaultAircraftTypeFormat =
            new EnumMappingFormat<DefaultAircraftTypeChoice>();

    static {
        DefaultAircraftTypeFormat.put(DefaultAircraftTypeChoice.NOTDEFINED, "Not Defined");
        DefaultAircraftTypeFormat.put(DefaultAircraftTypeChoice.NONE, "None");
        DefaultAircraftTypeFormat.put(DefaultAircraftTypeChoice.SEEE, "SEEE - Single Engine");
        DefaultAircraftTypeFormat.put(DefaultAircraftTypeChoice.MEEE, "MEEE - Multi Engine");
        DefaultAircraftTypeFormat.put(DefaultAircraftTypeChoice.TPPP, "TPPP - Turbo Prop");
        DefaultAircraftTypeFormat.put(DefaultAircraftTypeChoice.TJJJD, "TJJJD - Turbo Jet");
    }

    private DefaultAircraftTypeFormat() {
    }
}
