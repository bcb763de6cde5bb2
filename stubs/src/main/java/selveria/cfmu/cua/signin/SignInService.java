/*
 * Stand-in for the CFMU sign-in service (not available here). Instead of asking the user for a
 * password and the server for the rights, it reads the profile from the properties file
 * "signin.properties" on the class path (stubs/src/main/resources), or from the file named by
 * the system property "chmi.signin" when set:
 *   user   = the user's name
 *   rights = the names of the rights granted, separated by commas or blanks
 * What the rights allow is checked by the program (selveria.cfmu.chmi.access.FlightAccessManager).
 */
package selveria.cfmu.cua.signin;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashSet;
import java.util.Properties;
import java.util.Set;

public final class SignInService {

    private SignInService() {
    }

    /**
     * @return the profile of the user signed in
     * @throws IllegalStateException when the sign-in file can't be read
     */
    public static UserProfile signIn() {
        Properties properties = new Properties();
        String file = System.getProperty("chmi.signin");
        try {
            InputStream in = file != null ? new FileInputStream(file)
                    : SignInService.class.getResourceAsStream("/signin.properties");
            if (in == null) {
                throw new IllegalStateException("signin.properties is not on the class path");
            }
            try {
                properties.load(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the sign-in file: " + e.getMessage(), e);
        }
        Set<String> rights = new LinkedHashSet<String>();
        for (String right : properties.getProperty("rights", "").split("[,\\s]+")) {
            if (right.length() > 0) {
                rights.add(right);
            }
        }
        return new UserProfile(properties.getProperty("user", System.getProperty("user.name")), rights);
    }
}
