package selveria.cfmu.chmi.model.flight.profile;

/**
 * What an event of a profile is: a point of the route, an aerodrome, a point the system added, an
 * airspace crossed (by kind) or a restriction met.
 */
public enum ProfileEventType {
    AERODROME,
    ROUTE_POINT,
    INTERMEDIATE_POINT,
    AIRSPACE_AOI,
    AIRSPACE_AOP,
    AIRSPACE_AREA,
    AIRSPACE_AUA,
    AIRSPACE_AUAG,
    AIRSPACE_CS,
    AIRSPACE_ES,
    AIRSPACE_IR,
    AIRSPACE_NAS,
    AIRSPACE_REG,
    AIRSPACE_CRSA,
    AIRSPACE_ERSA,
    AIRSPACE_CRAS,
    AIRSPACE_ERAS,
    RESTRICTION_COMPLYING,
    RESTRICTION_VIOLATING
}
