/*
 * Turns a selected text into object names and passes them to the environment query, the map, or
 * both, in the data release that matches the flight's off-block date. The text is upper-cased, cut
 * after the first colon for error texts, split on every run of characters other than A-Z and 0-9,
 * and reduced to distinct tokens of at least two characters, in first-seen order.
 * ProfileSupport.release gives the release and may ask the user to choose one on the Swing thread
 * before anything is queried or shown.
 */
package selveria.cfmu.chmi.task;

import java.util.ArrayList;
import java.util.List;

import selveria.cfmu.chmi.model.ChmiDataRelease;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.util.UserDataReleaseSupplier;
import selveria.cfmu.cua.desktop.EnvApplication;
import selveria.cfmu.cua.desktop.MapApplication;
import selveria.cfmu.cua.domain.flight.ifps.MessageDetail;

/**
 * Queries the environment for the objects named in a text (points, aerodromes, routes,
 * addresses), and/or shows them on the map, in the data release of the flight's date.
 */
public class EnvQueryTask extends AbstractTask<Object> {

    /** Where the text comes from. */
    public enum SearchType {
        FPL_EDITOR_SEARCH,
        FPL_ORIGINATOR_SEARCH,
        FPL_ERROR_SEARCH,
        RPL_SEARCH
    }

    private final String text;
    private final EnvApplication env;
    private final MapApplication map;
    private final MessageDetail detail;
    private final SearchType type;
    private final boolean query;
    private final boolean show;
    private final UserDataReleaseSupplier supplier;

    public EnvQueryTask(UsageContext context, FPServer server, String text, EnvApplication env, MapApplication map,
            MessageDetail detail, SearchType type, boolean query, boolean show, UserDataReleaseSupplier supplier) {
        super(context);
        this.text = text;
        this.env = env;
        this.map = map;
        this.detail = detail;
        this.type = type;
        this.query = query;
        this.show = show;
        this.supplier = supplier;
    }

    public EnvQueryTask(UsageContext context, RPLServer server, String text, EnvApplication env, MapApplication map,
            SearchType type, boolean query, boolean show, UserDataReleaseSupplier supplier) {
        // The RPL form passes no detail, so the flight date is unknown and the current release is
        // used.
        this(context, (FPServer) null, text, env, map, null, type, query, show, supplier);
    }

    @Override
    protected void execute() throws Exception {
        List<String> names = new ArrayList<String>();
        String searched = text == null ? "" : text.toUpperCase();
        if (type == SearchType.FPL_ERROR_SEARCH && searched.indexOf(':') >= 0) {
            searched = searched.substring(searched.indexOf(':') + 1);
        }
        // Example: "lfpg, dct lfpg x" becomes LFPG, DCT, LFPG, X; the repeated LFPG and the
        // one-letter X are dropped, giving [LFPG, DCT]. A leading separator yields an empty first
        // token, which the length test also drops.
        for (String token : searched.split("[^A-Z0-9]+")) {
            if (token.length() >= 2 && !names.contains(token)) {
                names.add(token);
            }
        }
        // Checked before the release is looked up, so an empty selection never prompts for a
        // release.
        if (names.isEmpty()) {
            throw new IllegalArgumentException("Nothing to query: select a point, aerodrome, route or address");
        }
        String eobd = detail == null || detail.getMessageSummary() == null || detail.getMessageSummary().getKeys() == null ? null
                : detail.getMessageSummary().getKeys().getEobd();
        ChmiDataRelease release = ProfileSupport.release(eobd, supplier);
        // Originator searches name addresses; every other search type is treated as points,
        // aerodromes and routes.
        String kind = type == SearchType.FPL_ORIGINATOR_SEARCH ? "addresses" : "points, aerodromes and routes";
        if (query) {
            env.query(getContext(), kind, names, release);
        }
        if (show) {
            map.show(getContext(), kind + " (" + release + ")", names);
        }
    }
}
