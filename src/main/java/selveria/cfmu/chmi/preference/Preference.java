package selveria.cfmu.chmi.preference;

/**
 * A preference as a preference set declares it: its key, default value, label and description.
 * The five trailing flags are kept as the sets give them, in their order; nothing reads them yet.
 */
public class Preference<T> {

    private final PreferenceKey<T> key;
    private final T defaultValue;
    private final String label;
    private final String description;
    private final boolean[] flags;

    public Preference(PreferenceKey<T> key, T defaultValue, String label, String description,
                      boolean flag1, boolean flag2, boolean flag3, boolean flag4, boolean flag5) {
        this.key = key;
        this.defaultValue = defaultValue;
        this.label = label;
        this.description = description;
        this.flags = new boolean[] { flag1, flag2, flag3, flag4, flag5 };
    }

    public PreferenceKey<T> getKey() {
        return key;
    }

    public T getDefaultValue() {
        return defaultValue;
    }

    public String getLabel() {
        return label;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return label;
    }
}
