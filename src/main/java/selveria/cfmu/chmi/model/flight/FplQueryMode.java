package selveria.cfmu.chmi.model.flight;

/**
 * How a flight-plan list is queried: by one of the statuses over the keys, by IFPL id, by
 * originator or by operator.
 */
public enum FplQueryMode {
    BY_ANY,
    BY_VALID,
    BY_INVALID,
    BY_REFERRED,
    BY_NON_COMPLIANT,
    BY_IFPL_ID,
    BY_ORIGINATOR,
    BY_OPERATOR
}
