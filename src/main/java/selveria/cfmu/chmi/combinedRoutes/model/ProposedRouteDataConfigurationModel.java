package selveria.cfmu.chmi.combinedRoutes.model;

/**
 * What the flight management window may do with proposed routes.
 */
public interface ProposedRouteDataConfigurationModel {

    /** @return whether route proposals may be generated */
    boolean canGenerate();
}
