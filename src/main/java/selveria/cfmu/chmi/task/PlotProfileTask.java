/*
 * Plots a flight's profile on the map and gives the resulting plot back to the window that
 * launched the task. As in the listing task, the public constructors wrap their input in a
 * ProfileSource and funnel into the private constructor, and execute reads the profile, appends
 * the data release to its title and builds a trajectory from the colour and description preference
 * keys. The map receives the previous plot only when clear is set, and the returned plot proxy is
 * then passed by reflection to the launching stub's plotCompleted.
 */
package selveria.cfmu.chmi.task;

import java.awt.Color;

import selveria.cfmu.chmi.model.ChmiDataRelease;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.model.map.IProfileListProxy;
import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.chmi.util.UserDataReleaseSupplier;
import selveria.cfmu.cua.desktop.MapApplication;
import selveria.cfmu.cua.domain.flight.ifps.MessageDetail;
import selveria.cfmu.cua.domain.flight.ifps.MessageSummary;
import selveria.cfmu.cua.domain.flight.rpl.Rfpd;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionKey;
import selveria.cfmu.cua.server.Profiles.FlightProfile;

/**
 * Plots the profile of a flight (an edited message, a flight plan, an RPL) on the map, replacing
 * the window's previous plot; the window then gets the new plot (its plotCompleted).
 */
public class PlotProfileTask extends AbstractTask<Object> {

    /**
     * The window's current plot; it goes to the map only when clear is true.
     */
    private final IProfileListProxy previous;
    private final ProfileSource source;
    private final PreferenceKey<Color> color;
    private final PreferenceKey<String> description;
    private final boolean verticalView;
    private final boolean clear;
    private final MapApplication map;
    private final UserDataReleaseSupplier supplier;

    public PlotProfileTask(UsageContext context, FPServer server, IProfileListProxy previous, MessageDetail detail,
            PreferenceKey<Color> nmColor, PreferenceKey<String> nmDescription, PreferenceKey<Color> aoColor,
            PreferenceKey<String> aoDescription, boolean verticalView, boolean zoom, MapApplication map,
            UserDataReleaseSupplier supplier) {
        // The flight-plan forms always pass clear as true and use the nmColor and nmDescription
        // keys.
        this(context, previous, ProfileSource.of(detail), nmColor, nmDescription, verticalView, true, map, supplier);
    }

    public PlotProfileTask(UsageContext context, FPServer server, IProfileListProxy previous, MessageSummary summary,
            PreferenceKey<Color> nmColor, PreferenceKey<String> nmDescription, PreferenceKey<Color> aoColor,
            PreferenceKey<String> aoDescription, boolean verticalView, boolean zoom, MapApplication map,
            UserDataReleaseSupplier supplier) {
        this(context, previous, ProfileSource.of(server, summary), nmColor, nmDescription, verticalView, true, map, supplier);
    }

    /**
     * @param text the RPL line of the submission
     * @param clear true to replace the previous plot, false to add to it
     */
    public PlotProfileTask(UsageContext context, RPLServer server, IProfileListProxy previous, SubmissionKey key, int lineNb,
            String text, PreferenceKey<Color> color, PreferenceKey<String> description, boolean verticalView, boolean zoom,
            boolean clear, MapApplication map, UserDataReleaseSupplier supplier) {
        // The RPL line is taken as given and parsed only when the task runs; only this form lets
        // the caller choose clear.
        this(context, previous, ProfileSource.ofRplLine(text), color, description, verticalView, clear, map, supplier);
    }

    public PlotProfileTask(UsageContext context, RPLServer server, IProfileListProxy previous, Rfpd rfpd,
            PreferenceKey<Color> color, PreferenceKey<String> description, boolean verticalView, boolean zoom,
            MapApplication map, UserDataReleaseSupplier supplier) {
        this(context, previous, ProfileSource.of(server, rfpd), color, description, verticalView, true, map, supplier);
    }

    private PlotProfileTask(UsageContext context, IProfileListProxy previous, ProfileSource source, PreferenceKey<Color> color,
            PreferenceKey<String> description, boolean verticalView, boolean clear, MapApplication map,
            UserDataReleaseSupplier supplier) {
        super(context);
        this.previous = previous;
        this.source = source;
        this.color = color;
        this.description = description;
        this.verticalView = verticalView;
        this.clear = clear;
        this.map = map;
        this.supplier = supplier;
    }

    @Override
    protected void execute() throws Exception {
        FlightProfile profile = source.read();
        // The release may be chosen by the user on the Swing thread; if none is chosen, an
        // IllegalStateException ends the task before anything is plotted.
        ChmiDataRelease release = ProfileSupport.release(profile.eobd, supplier);
        profile = new FlightProfile(profile.title + " (" + release + ")", profile.eobt, profile.eobd, profile.points);
        IProfileListProxy plot = map.plot(getContext(), clear ? previous : null, ProfileSupport.trajectory(profile, color, description),
                verticalView);
        // ProfileSupport.plotCompleted does nothing without a stub, looks up a public
        // plotCompleted(IProfileListProxy) on the stub's class, throws IllegalStateException when
        // the class has none, and rethrows an exception thrown inside that method as itself.
        ProfileSupport.plotCompleted(getControllerStub(Object.class), IProfileListProxy.class, plot);
    }
}
