/*
 * Stand-in for the profile that the CFMU sign-in service gives the signed-in user (not available
 * here): the user's name and the names of the rights granted to the user.
 */
package selveria.cfmu.cua.signin;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class UserProfile {

    private final String userName;
    private final Set<String> rights;

    public UserProfile(String userName, Set<String> rights) {
        this.userName = userName;
        this.rights = Collections.unmodifiableSet(new LinkedHashSet<String>(rights));
    }

    public String getUserName() {
        return userName;
    }

    /**
     * @return the names of the rights granted, as written in the sign-in file
     */
    public Set<String> getRights() {
        return rights;
    }
}
