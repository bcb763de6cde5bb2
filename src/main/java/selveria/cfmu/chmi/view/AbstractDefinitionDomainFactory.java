package selveria.cfmu.chmi.view;

import java.util.HashMap;
import java.util.Map;

/**
 * Named definition domains: each name gives the string of characters allowed in a field. The
 * common domains DIGIT and ALPHABETIC are defined here; subclasses add their own in
 * defineDefinitionDomainName, which runs once the common ones exist.
 */
public abstract class AbstractDefinitionDomainFactory {

    public static final String DIGIT = "DIGIT";
    public static final String ALPHABETIC = "ALPHABETIC";

    protected final Map<String, String> definitionDomainMap = new HashMap<String, String>();

    protected AbstractDefinitionDomainFactory() {
        definitionDomainMap.put(DIGIT, "0123456789");
        definitionDomainMap.put(ALPHABETIC, "ABCDEFGHIJKLMNOPQRSTUVWXYZ");
        defineDefinitionDomainName();
    }

    /** Adds the subclass's domains to definitionDomainMap. */
    protected abstract void defineDefinitionDomainName();

    /** The allowed characters of a domain, or null for an unknown name. */
    public String getDefinitionDomain(String name) {
        return definitionDomainMap.get(name);
    }
}
