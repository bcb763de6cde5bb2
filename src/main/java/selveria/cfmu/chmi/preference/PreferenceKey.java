package selveria.cfmu.chmi.preference;

/**
 * Identifies a preference and the type of its value. Two keys with the same id are equal.
 */
public final class PreferenceKey<T> {

    private final String id;
    private final Class<T> type;

    public PreferenceKey(String id, Class<T> type) {
        if (id == null) {
            throw new IllegalArgumentException("id is null");
        }
        this.id = id;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public Class<T> getType() {
        return type;
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof PreferenceKey<?>) && id.equals(((PreferenceKey<?>) obj).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return id;
    }
}
