/*
 * An immutable path of enum values that identifies where a call comes from. append makes a longer
 * copy, and equality and hashing follow the list. toString joins the names with '/'.
 */
package selveria.cfmu.chmi.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Where a call comes from: a path of context values, such as Ifps/About. append returns a new
 * context; a context never changes.
 */
public final class UsageContext {

    private final List<Enum<?>> path;

    public UsageContext(Enum<?> base) {
        this(Collections.<Enum<?>>singletonList(base));
    }

    private UsageContext(List<Enum<?>> path) {
        // Each list passed here is new (a singleton or a fresh copy), so the view cannot change
        // after construction.
        this.path = Collections.unmodifiableList(path);
    }

    public UsageContext append(Enum<?> subContext) {
        // The longer path is built on a copy, so this context stays as it is.
        List<Enum<?>> longer = new ArrayList<Enum<?>>(path);
        longer.add(subContext);
        return new UsageContext(longer);
    }

    @Override
    public boolean equals(Object obj) {
        // The order counts: A/B does not equal B/A.
        return obj instanceof UsageContext && ((UsageContext) obj).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder();
        for (Enum<?> value : path) {
            // A '/' goes before each name except the first, so the path [A, B] gives "A/B".
            if (text.length() > 0) {
                text.append('/');
            }
            text.append(value.name());
        }
        return text.toString();
    }
}
