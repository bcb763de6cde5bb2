/*
 * Holds the set of error categories to hide and accepts every category string not in that set. The
 * six known categories live in a static list with their display names, and setFilteredOut rejects
 * any other value.
 */
package selveria.cfmu.chmi.controller.flight.rpl;

import selveria.cfmu.chmi.view.TableFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SubmissionErrorFilter implements TableFilter<String> {
    /**
     * Fixed category order; the filter dialog builds its checkboxes in this order.
     */
    public static final List<String> errorTypes;
    /**
     * Display label for each entry of errorTypes; the keys are the same six strings.
     */
    public static final Map<String, String> errorToName;

    /**
     * Empty at creation, so every category is accepted until setFilteredOut hides one.
     */
    private final Set<String> filteredOutErrors = new HashSet<>();

    @Override
    public boolean accept(final String object) {
        // Unknown strings are accepted, since only listed categories can ever be added to the set.
        return !filteredOutErrors.contains(object);
    }

    public void setFilteredOut(final String error, boolean filteredOut) {
        // Guards the set so that it only ever holds listed categories.
        if (!errorTypes.contains(error)) {
            throw new IllegalArgumentException(error);
        }
        if (filteredOut) {
            filteredOutErrors.add(error);
        } else {
            filteredOutErrors.remove(error);
        }
    }

    static {
        // Populated once at class load; the lists stay mutable and are shared by all users.
        errorTypes = new ArrayList<>();
        errorTypes.add("IGNORED");
        errorTypes.add("EFPM");
        errorTypes.add("ASSOCIATION");
        errorTypes.add("PROFILE");
        errorTypes.add("ROUTE");
        errorTypes.add("SYNTAX");

        errorToName = new HashMap<>();
        errorToName.put("IGNORED", "IGNORED_ERROR_CATEGORY");
        errorToName.put("EFPM", "EFPM_ERROR_CATEGORY");
        errorToName.put("ASSOCIATION", "ASSOCIATION_ERROR_CATEGORY");
        errorToName.put("PROFILE", "PROFILE_ERROR_CATEGORY");
        errorToName.put("ROUTE", "ROUTE_ERROR_CATEGORY");
        errorToName.put("SYNTAX", "SYNTAX_ERROR_CATEGORY");
    }
}
