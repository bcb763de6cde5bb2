package selveria.cfmu.chmi.util;

import selveria.cfmu.chmi.model.ChmiDataRelease;

/**
 * Asks the user which data release to use when a flight could be handled with either of two.
 */
public interface UserDataReleaseSupplier {

    /**
     * @return the release chosen, or null if the user chose none
     */
    ChmiDataRelease getUserDataReleaseSelection(ChmiDataRelease eobdDr, ChmiDataRelease nextDr);
}
