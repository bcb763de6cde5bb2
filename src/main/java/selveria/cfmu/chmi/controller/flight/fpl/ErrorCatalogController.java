package selveria.cfmu.chmi.controller.flight.fpl;

/**
 * The ErrorCatalog controller as other classes reach it.
 */
public interface ErrorCatalogController extends ErrorCatalogControllerStub {
}
