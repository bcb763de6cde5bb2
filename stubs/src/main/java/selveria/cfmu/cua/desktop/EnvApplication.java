// Stand-in for the desktop's environment application: a query shows what it was given in a plain
// window.
package selveria.cfmu.cua.desktop;

import java.util.List;

import selveria.cfmu.chmi.model.ChmiDataRelease;
import selveria.cfmu.chmi.model.ControllerState;
import selveria.cfmu.chmi.model.UsageContext;

public class EnvApplication {

    /**
     * @return RUNNING: the stand-in is always available
     */
    public ControllerState getState() {
        return ControllerState.RUNNING;
    }

    /**
     * Queries the environment objects named (points, aerodromes, airspaces, routes) in a release.
     */
    public void query(UsageContext context, String kind, List<String> names, ChmiDataRelease release) {
        StringBuilder text = new StringBuilder("Query of ").append(kind).append(" in ").append(release).append("\n\n");
        for (String name : names) {
            text.append("  ").append(name).append("\n");
        }
        PlainWindow.show("Environment - " + kind, text.toString());
    }
}
