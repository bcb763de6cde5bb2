package selveria.cfmu.chmi;

import selveria.cfmu.cua.signin.SignInService;
import selveria.cfmu.cua.signin.UserProfile;

/**
 * The signed-in user's profile (name and rights), from the sign-in service.
 */
public final class ChmiAccess {

    private static UserProfile profile;

    private ChmiAccess() {
    }

    /**
     * Signs the user in, replacing the current profile.
     */
    public static synchronized void signIn() {
        profile = SignInService.signIn();
    }

    /**
     * @return the profile of the signed-in user, signing in first when nobody is
     */
    public static synchronized UserProfile getProfile() {
        if (profile == null) {
            signIn();
        }
        return profile;
    }
}
