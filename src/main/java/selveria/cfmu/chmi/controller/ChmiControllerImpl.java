package selveria.cfmu.chmi.controller;

import selveria.cfmu.chmi.ChmiAccess;
import selveria.cfmu.chmi.access.FlightAccessManager;
import selveria.cfmu.chmi.model.ChmiDataRelease;
import selveria.cfmu.chmi.model.ControllerState;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.model.flight.RPLServer;

import selveria.cfmu.cua.desktop.AtfcmApplication;
import selveria.cfmu.cua.desktop.EnvApplication;
import selveria.cfmu.cua.desktop.MapApplication;
import selveria.cfmu.cua.domain.DateHelper;

import java.util.EnumMap;
import java.util.Map;

/**
 * The root controller of the desktop: it holds the rights of the signed-in user and drives the
 * applications. Its state tells the others whether the whole desktop is closing
 * (WAITING_FOR_DISPOSAL while its shutdown is prepared).
 */
public class ChmiControllerImpl extends AbstractComposedController<Object, AbstractController<?>> {

    private FlightAccessManager accessManager;

    /** The RPL applications by server, put here as they are created. */
    private final Map<RPLServer, RPLApplicationController> rplApplications =
            new EnumMap<RPLServer, RPLApplicationController>(RPLServer.class);

    /**
     * @return the RPL application of the server (null while it has none)
     */
    public RPLApplicationController getRPLApplication(RPLServer server) {
        return rplApplications.get(server);
    }

    /** The stubs of the FPL applications by server, put here as they are created. */
    private final Map<FPServer, FPLApplicationControllerStub> fplApplications =
            new EnumMap<FPServer, FPLApplicationControllerStub>(FPServer.class);

    /**
     * @return the FPL application of the server, through its stub (calls land on the Swing
     *         thread); null while it has none
     */
    public FPLApplicationControllerStub getFPLApplication(FPServer server) {
        return fplApplications.get(server);
    }

    private final MapApplication mapApplication = new MapApplication();
    private final EnvApplication envApplication = new EnvApplication();
    private final AtfcmApplication atfcmApplication = new AtfcmApplication();

    /**
     * @return the desktop's map application
     */
    public MapApplication getMapApplication() {
        return mapApplication;
    }

    /**
     * @return the desktop's environment application
     */
    public EnvApplication getEnvApplication() {
        return envApplication;
    }

    /**
     * @return the desktop's ATFCM application
     */
    public AtfcmApplication getAtfcmApplication() {
        return atfcmApplication;
    }

    /**
     * @return the data release in force now
     */
    public ChmiDataRelease getCurrentDataRelease() {
        return new ChmiDataRelease(DateHelper.createDateTime());
    }

    /**
     * @return the rights of the signed-in user, read at start (null before)
     */
    public FlightAccessManager getAccessManager() {
        return accessManager;
    }

    @Override
    protected void doSelfStart() {
        accessManager = new FlightAccessManager(ChmiAccess.getProfile());
        super.doSelfStart();
        startFPLApplication(FPServer.IFPS);
        startFPLApplication(FPServer.IFPUV);
        startRPLApplication(RPLServer.RPL);
        startRPLApplication(RPLServer.RCAT);
    }

    /**
     * Creates the FPL application of the server, binds its stub, registers it as a child and
     * starts it; it publishes its entries into the Application menu.
     */
    private void startFPLApplication(FPServer server) {
        FPLApplicationControllerImpl application = new FPLApplicationControllerImpl(server);
        FPLApplicationControllerStub stub = FPLApplicationControllerStub.Factory.newInstance(application);
        application.setControllerStub(stub);
        fplApplications.put(server, stub);
        registerChildController(application);
        application.start(null);
    }

    private void startRPLApplication(RPLServer server) {
        RPLApplicationControllerImpl application = new RPLApplicationControllerImpl(server);
        application.setControllerStub(RPLApplicationControllerStub.Factory.newInstance(application));
        rplApplications.put(server, application);
        registerChildController(application);
        application.start(null);
    }

    @Override
    protected void stateChanged(ControllerState previousState, ControllerState newState) {
    }

    @Override
    public String getName() {
        return "CHMI";
    }
}
