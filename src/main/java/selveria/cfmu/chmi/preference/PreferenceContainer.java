package selveria.cfmu.chmi.preference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A named group in the preference tree. Its children are preferences and other containers.
 */
public class PreferenceContainer {

    private final String name;
    private final List<Object> children = new ArrayList<Object>();

    public PreferenceContainer(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void addChild(Preference<?> preference) {
        children.add(preference);
    }

    public void addChild(PreferenceContainer container) {
        children.add(container);
    }

    /**
     * @return the preferences and containers, in the order they were added
     */
    public List<Object> getChildren() {
        return Collections.unmodifiableList(children);
    }

    @Override
    public String toString() {
        return name;
    }
}
