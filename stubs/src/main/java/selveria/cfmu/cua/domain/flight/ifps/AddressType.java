// Stand-in for the flight-plan server interface's data type AddressType: the kind of an
// originator address.
package selveria.cfmu.cua.domain.flight.ifps;

public enum AddressType {
    AFTN, SITA, ANU, NONE
}
