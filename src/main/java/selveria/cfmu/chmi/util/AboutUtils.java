package selveria.cfmu.chmi.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * The documentation links, from about.properties beside this class; a system property of the
 * same name overrides an entry.
 */
public final class AboutUtils {

    private static final Properties SETTINGS = new Properties();

    static {
        InputStream in = AboutUtils.class.getResourceAsStream("about.properties");
        if (in != null) {
            try {
                SETTINGS.load(in);
                in.close();
            } catch (IOException e) {
                Logger.getLogger(AboutUtils.class).error("Cannot read about.properties", e);
            }
        }
    }

    private AboutUtils() {
    }

    private static String get(String key) {
        return System.getProperty(key, SETTINGS.getProperty(key, ""));
    }

    /** @return the path of the RAD documentation page on the web server */
    public static String getDocumentationLinkText() {
        return get("chmi.documentation.link");
    }

    /** @return the local path of the flight-plan template */
    public static String getTemplateLinkText() {
        return get("chmi.template.path");
    }

    /** @return the address that an IFPU-V error id is appended to, to reach its page */
    public static String getIfpuvErrorMsgRootUrlText() {
        return "http://" + System.getProperty("chmi.webserver") + "/" + get("chmi.ifpuv.errors.link");
    }
}
