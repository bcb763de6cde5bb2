package selveria.cfmu.chmi.controller.flight.fpl;

/**
 * A container that can manage flight plan controllers. 
 */
public interface FlightManagementContainer {

	public void closeMessage(String fileName);
	
    /**
     * Registered listeners are told when a flight plan editor closes or a message is deleted.
     */
    public void addFlightManagementContainerListener(FlightManagementContainerListener listener);
    
    public void removeFlightManagementContainerListener(FlightManagementContainerListener listener);
}
