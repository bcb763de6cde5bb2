package selveria.cfmu.chmi.model.map;

/**
 * The profiles a plot put on the map. A later plot of the same window replaces them: it is given
 * the previous proxy, which it clears.
 */
public interface IProfileListProxy {

    /**
     * Removes the plotted profiles from the map.
     */
    void clear();
}
