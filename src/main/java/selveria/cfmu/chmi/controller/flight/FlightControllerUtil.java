/*
 * Maps an FPServer or RPLServer constant to its workspace component owner and to a base usage
 * context, which getContext can extend with a sub-context. The Enum<?> overloads dispatch on
 * runtime type to the typed overloads, which switch on the constant. Any other enum type, or a
 * constant without a case, raises IllegalArgumentException naming the class or constant.
 */
package selveria.cfmu.chmi.controller.flight;

import selveria.cfmu.chmi.controller.FplContext;
import selveria.cfmu.chmi.controller.RplContext;
import selveria.cfmu.chmi.desktop.WorkspaceComponentOwner;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.model.flight.RPLServer;

public class FlightControllerUtil {
	
	private FlightControllerUtil() {
	}

	/**
	 * A null server fails with NullPointerException at server.getClass(), because both instanceof
	 * tests are false.
	 */
	public static WorkspaceComponentOwner getOwner(Enum<?> server) {
		if (server instanceof FPServer) return getOwner((FPServer) server);
		if (server instanceof RPLServer) return getOwner((RPLServer) server);
		throw new IllegalArgumentException(server.getClass().getName());
	}

	public static WorkspaceComponentOwner getOwner(FPServer server) {
		// A constant without a case here falls into default and throws, so every new FPServer
		// value needs a mapping added.
		switch (server) {
			case IFPS: return WorkspaceComponentOwner.IFPS;
			case IFPUV: return WorkspaceComponentOwner.IFPUV;
			default: throw new IllegalArgumentException(server.name());
		}
	}

	public static WorkspaceComponentOwner getOwner(RPLServer server) {
		switch (server) {
			case RPL: return WorkspaceComponentOwner.RPL;
			case RCAT: return WorkspaceComponentOwner.RCAT;
			default: throw new IllegalArgumentException(server.name());
		}
	}

	public static UsageContext getBaseContext(Enum<?> server) {
		if (server instanceof FPServer) return getBaseContext((FPServer) server);
		if (server instanceof RPLServer) return getBaseContext((RPLServer) server);
		throw new IllegalArgumentException(server.getClass().getName());
	}

	public static UsageContext getBaseContext(FPServer server) {
		switch (server) {
			case IFPS: return new UsageContext(FplContext.Ifps);
			case IFPUV: return new UsageContext(FplContext.Ifpuv);
			default: throw new IllegalArgumentException(server.name());
		}
	}

	public static UsageContext getBaseContext(RPLServer server) {
		switch (server) {
			case RPL: return new UsageContext(RplContext.Rpl);
			case RCAT: return new UsageContext(RplContext.Rcat);
			default: throw new IllegalArgumentException(server.name());
		}
	}

	/**
	 * Each call builds a fresh base context before appending subContext, so no shared context
	 * instance is touched; the result is whatever UsageContext.append returns.
	 */
	public static UsageContext getContext(Enum<?> server, Enum<?> subContext) {
		return getBaseContext(server).append(subContext);
	}
}
