/*
 * Turns each route of a list into a flight profile, plots it on the map application and finally
 * gives the controller stub a map from route id to plot. Each route is spliced into the message
 * text, and that text is read as a message or as an RPL line. The profile then gets a colour and a
 * description from preference keys. The route list and the id map are copied at construction,
 * while the colour map and the keys are shared with the caller.
 */
package selveria.cfmu.chmi.task.flight.fpl;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import selveria.cfmu.chmi.controller.flight.fpl.RouteProposalControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.model.flight.profile.TrajectoryAdapter;
import selveria.cfmu.chmi.model.map.IProfileListProxy;
import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.chmi.task.ProfileSupport;
import selveria.cfmu.cua.desktop.MapApplication;
import selveria.cfmu.cua.domain.flight.ifps.MessageSummary;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionKey;
import selveria.cfmu.cua.domain.flight.shared.ProposedRoute;
import selveria.cfmu.cua.server.Profiles;
import selveria.cfmu.cua.server.RouteProposals;

/**
 * Plots the profiles of routes: the first is the route as filed (NM profile colour), each other a
 * proposal (its own colour, by its id). The window gets the plots by id.
 */
public class PlotProposedRouteProfileTask extends AbstractTask<RouteProposalControllerStub> {

    private final List<ProposedRoute> routes;
    private final String messageText;
    /**
     * Colour per proposal id; an id with no entry falls back to the NM colour.
     */
    private final Map<Integer, PreferenceKey<Color>> colors;
    /**
     * Id that each proposal is plotted under; it is not looked at for the first route.
     */
    private final Map<ProposedRoute, Integer> ids;
    private final PreferenceKey<Color> nmColor;
    private final PreferenceKey<String> proposedDescription;
    private final PreferenceKey<String> nmDescription;
    private final MapApplication map;

    public PlotProposedRouteProfileTask(UsageContext context, FPServer server, List<ProposedRoute> routes, String messageText,
            Map<Integer, PreferenceKey<Color>> colors, Map<ProposedRoute, Integer> ids, PreferenceKey<Color> nmColor,
            PreferenceKey<String> proposedDescription, PreferenceKey<String> nmDescription, MapApplication map,
            MessageSummary summary, String fpdKey, String originalRoute) {
        super(context);
        // Copied, like the id map below, so that the caller changing its own list or map while the
        // task runs does not change what is plotted.
        this.routes = new ArrayList<ProposedRoute>(routes);
        this.messageText = messageText;
        this.colors = colors;
        this.ids = new HashMap<ProposedRoute, Integer>(ids);
        this.nmColor = nmColor;
        this.proposedDescription = proposedDescription;
        this.nmDescription = nmDescription;
        this.map = map;
    }

    public PlotProposedRouteProfileTask(UsageContext context, RPLServer server, List<ProposedRoute> routes, String messageText,
            String submissionText, SubmissionKey key, Map<Integer, PreferenceKey<Color>> colors, Map<ProposedRoute, Integer> ids,
            PreferenceKey<Color> nmColor, PreferenceKey<String> proposedDescription, PreferenceKey<String> nmDescription,
            MapApplication map, String originalRoute) {
        // The RPL form builds the same task from the route data the two forms share.
        this(context, (FPServer) null, routes, messageText, colors, ids, nmColor, proposedDescription, nmDescription, map, null, null,
                originalRoute);
    }

    @Override
    protected void execute() throws Exception {
        Map<Integer, IProfileListProxy> plots = new HashMap<Integer, IProfileListProxy>();
        for (int i = 0; i < routes.size(); i++) {
            ProposedRoute route = routes.get(i);
            // The first route is always id 0; every other route uses its mapped id or, when it has
            // none, its position. For example, the third route gets 2 with no mapped id, or 7 when
            // it is mapped to 7.
            int id = i == 0 ? 0 : (ids.get(route) == null ? i : ids.get(route));
            String text = RouteProposals.replaceRoute(messageText, route.getRoute());
            // A text containing '(' is parsed as a message; any other text is parsed as an RPL
            // line.
            Profiles.FlightProfile profile = text.indexOf('(') >= 0 ? Profiles.ofMessage(text) : Profiles.ofRplLine(text);
            // The first route, or a route whose id has no colour, gets the NM colour.
            PreferenceKey<Color> color = i == 0 || colors.get(id) == null ? nmColor : colors.get(id);
            // The first route is described as the NM route and every other one as a proposal.
            TrajectoryAdapter trajectory = ProfileSupport.trajectory(profile, color, i == 0 ? nmDescription : proposedDescription);
            // A later route with the same id replaces the earlier plot in the map.
            plots.put(id, map.plot(getContext(), null, trajectory, false));
        }
        // The stub is called only after every route is plotted, so an exception on one route means
        // no plots are reported.
        getControllerStub().plotCompleted(plots);
    }
}
