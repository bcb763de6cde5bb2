/*
 * Builds a flight's textual profile and hands it to the manager window that asked for it. Each
 * public constructor wraps its input in a ProfileSource and funnels into the private constructor.
 * At run time the profile is read from its source, its title gets the data release appended, it is
 * turned into a trajectory coloured and described from preference keys, and it is displayed by
 * either the flight-plan manager or the RPL manager.
 */
package selveria.cfmu.chmi.task;

import java.awt.Color;

import selveria.cfmu.chmi.controller.PlotControllerStub;
import selveria.cfmu.chmi.controller.flight.rpl.RplManagerControllerStub;
import selveria.cfmu.chmi.model.ChmiDataRelease;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.model.flight.profile.TrajectoryAdapter;
import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.chmi.util.UserDataReleaseSupplier;
import selveria.cfmu.cua.desktop.MapApplication;
import selveria.cfmu.cua.domain.flight.ifps.MessageDetail;
import selveria.cfmu.cua.domain.flight.ifps.MessageSummary;
import selveria.cfmu.cua.domain.flight.rpl.Rfpd;
import selveria.cfmu.cua.domain.flight.rpl.RplMessage;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionKey;
import selveria.cfmu.cua.server.Profiles.FlightProfile;

/**
 * Lists the profile of a flight (an edited message, a flight plan, an RPL) in a textual profile
 * window, opened by the flight-plan (or RPL) manager.
 */
public class ListProfileTask extends AbstractTask<Object> {

    private final ProfileSource source;
    private final PreferenceKey<Color> color;
    private final PreferenceKey<String> description;
    private final PlotControllerStub fplManager;
    private final RplManagerControllerStub rplManager;
    private final UserDataReleaseSupplier supplier;

    public ListProfileTask(UsageContext context, FPServer server, MessageDetail detail, PreferenceKey<Color> nmColor,
            PreferenceKey<String> nmDescription, PreferenceKey<Color> aoColor, PreferenceKey<String> aoDescription,
            PlotControllerStub manager, MapApplication map, boolean showSystemGeneratedPoints, UserDataReleaseSupplier supplier) {
        // The flight-plan forms use the nmColor and nmDescription keys and leave rplManager null,
        // which makes execute display through the flight-plan manager.
        this(context, ProfileSource.of(detail), nmColor, nmDescription, manager, null, supplier);
    }

    public ListProfileTask(UsageContext context, FPServer server, MessageSummary summary, PreferenceKey<Color> nmColor,
            PreferenceKey<String> nmDescription, PreferenceKey<Color> aoColor, PreferenceKey<String> aoDescription,
            PlotControllerStub manager, MapApplication map, boolean showSystemGeneratedPoints, UserDataReleaseSupplier supplier) {
        this(context, ProfileSource.of(server, summary), nmColor, nmDescription, manager, null, supplier);
    }

    public ListProfileTask(UsageContext context, RPLServer server, SubmissionKey key, int lineNb, RplMessage rpl,
            PreferenceKey<Color> color, PreferenceKey<String> description, RplManagerControllerStub manager, MapApplication map,
            boolean showSystemGeneratedPoints, UserDataReleaseSupplier supplier) {
        // The RPL forms leave fplManager null, so the RPL manager displays the profile; this one
        // reads the submission's text from the server and picks the line of rpl from it.
        this(context, ProfileSource.of(server, key, rpl), color, description, null, manager, supplier);
    }

    public ListProfileTask(UsageContext context, RPLServer server, Rfpd rfpd, PreferenceKey<Color> color,
            PreferenceKey<String> description, RplManagerControllerStub manager, MapApplication map,
            boolean showSystemGeneratedPoints, UserDataReleaseSupplier supplier) {
        this(context, ProfileSource.of(server, rfpd), color, description, null, manager, supplier);
    }

    private ListProfileTask(UsageContext context, ProfileSource source, PreferenceKey<Color> color,
            PreferenceKey<String> description, PlotControllerStub fplManager, RplManagerControllerStub rplManager,
            UserDataReleaseSupplier supplier) {
        super(context);
        this.source = source;
        this.color = color;
        this.description = description;
        this.fplManager = fplManager;
        this.rplManager = rplManager;
        this.supplier = supplier;
    }

    @Override
    protected void execute() throws Exception {
        // Reading happens here, when the task runs, not when it is built, so a source backed by
        // the server is queried only now.
        FlightProfile profile = source.read();
        ChmiDataRelease release = ProfileSupport.release(profile.eobd, supplier);
        // The profile is rebuilt with the release added to its title and the off-block time, date
        // and points kept, so the trajectory and window show which release the profile is seen in.
        profile = new FlightProfile(profile.title + " (" + release + ")", profile.eobt, profile.eobd, profile.points);
        TrajectoryAdapter trajectory = ProfileSupport.trajectory(profile, color, description);
        if (fplManager != null) {
            // The manager receives the task's own id along with the trajectory.
            fplManager.displayTextualProfile(getId(), trajectory);
        } else {
            rplManager.displayTextualProfile(getId(), trajectory);
        }
    }
}
