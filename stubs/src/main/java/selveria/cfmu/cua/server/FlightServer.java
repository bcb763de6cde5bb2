// Stand-in for the flight-plan servers (IFPS, IFPU-V, RPL, RCAT) that the program's tasks call.
// One plain in-memory instance per server; its seed data comes from seed.properties beside it.
// The files a server offers are served by an Apache FtpServer on localhost, at the port the
// system property "chmi.ftp.port" gives (2121 by default).
package selveria.cfmu.cua.server;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.ClearTextPasswordEncryptor;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;

import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.flight.shared.ActivityLogClassification;
import selveria.cfmu.cua.domain.flight.shared.ActivityLogInfo;
import selveria.cfmu.cua.domain.flight.shared.BooleanSysParam;
import selveria.cfmu.cua.domain.flight.shared.FtpParameter;
import selveria.cfmu.cua.domain.flight.shared.IntegerSysParam;
import selveria.cfmu.cua.domain.flight.shared.Operator;
import selveria.cfmu.cua.domain.flight.shared.OperatorRole;
import selveria.cfmu.cua.domain.flight.shared.SysParam;
import selveria.cfmu.cua.domain.flight.shared.SysParamSelector;
import selveria.cfmu.cua.signin.SignInService;

/**
 * The part that every server shares. {@link FplServer} (IFPS, IFPUV) and {@link RplServer} (RPL,
 * RCAT) add their own work. An instance is found by the name of the program's server constant.
 */
public abstract class FlightServer {

    /** The system property giving the port of the FTP server (default 2121; 0 takes a free one). */
    public static final String FTP_PORT_PROPERTY = "chmi.ftp.port";

    private static final String HOST = "localhost";

    private static final Map<String, FlightServer> SERVERS = new HashMap<String, FlightServer>();

    private static Properties seed;

    private static String signedInOperator;

    // The FTP server serving every instance's directory, started by the first getFtpParameter.
    private static File ftpRoot;
    private static FtpServer ftpServer;
    private static int ftpPort;

    private final String name;

    private final Date startTime = new Date();

    /** The activity log, oldest first; each entry's type is its classification's name. */
    private final List<ActivityLogInfo> activityLog = new ArrayList<ActivityLogInfo>();

    /** The operators known to the server, by name: the seeded ones and any that logged an entry. */
    private final Map<String, OperatorRole[]> operators = seededOperators();

    private final Map<SysParamSelector, List<SysParam>> sysParams =
            new EnumMap<SysParamSelector, List<SysParam>>(SysParamSelector.class);

    protected FlightServer(String name) {
        this.name = name;
        for (SysParamSelector selector : SysParamSelector.values()) {
            List<SysParam> params = new ArrayList<SysParam>();
            for (String id : list("shared.sysparams." + selector.name())) {
                params.add(readSysParam(id));
            }
            sysParams.put(selector, params);
        }
        File dir = getDirectory();
        dir.mkdirs();
        for (String file : list("shared.files." + name)) {
            putFile(file, name + " " + file + ", opened " + format(startTime) + "\n");
        }
    }

    /**
     * @param server the program's server constant (FPServer or RPLServer); its name picks the
     *            instance
     */
    public static synchronized FlightServer get(Enum<?> server) {
        FlightServer instance = SERVERS.get(server.name());
        if (instance == null) {
            if ("IFPS".equals(server.name()) || "IFPUV".equals(server.name())) {
                instance = new FplServer(server.name());
            } else if ("RPL".equals(server.name()) || "RCAT".equals(server.name())) {
                instance = new RplServer(server.name());
            } else {
                throw new IllegalArgumentException("No server " + server.name());
            }
            SERVERS.put(server.name(), instance);
        }
        return instance;
    }

    public static FplServer fpl(Enum<?> server) {
        return (FplServer) get(server);
    }

    public static RplServer rpl(Enum<?> server) {
        return (RplServer) get(server);
    }

    public String getName() {
        return name;
    }

    /**
     * @return the seed data (seed.properties), read once
     */
    protected static synchronized Properties seed() {
        if (seed == null) {
            seed = new Properties();
            InputStream in = FlightServer.class.getResourceAsStream("seed.properties");
            try {
                seed.load(in);
                in.close();
            } catch (IOException e) {
                throw new IllegalStateException("seed.properties unreadable", e);
            }
        }
        return seed;
    }

    /**
     * @return the comma-separated values of a seed key, trimmed; none when the key is missing
     */
    protected static List<String> list(String key) {
        List<String> values = new ArrayList<String>();
        for (String value : seed().getProperty(key, "").split(",")) {
            if (value.trim().length() > 0) {
                values.add(value.trim());
            }
        }
        return values;
    }

    /**
     * @return the operators of shared.operators ("name:ROLE|ROLE"), with their roles, in order
     */
    static Map<String, OperatorRole[]> seededOperators() {
        Map<String, OperatorRole[]> operators = new LinkedHashMap<String, OperatorRole[]>();
        for (String entry : list("shared.operators")) {
            String[] parts = entry.split(":");
            List<OperatorRole> roles = new ArrayList<OperatorRole>();
            for (String role : parts.length > 1 ? parts[1].split("\\|") : new String[0]) {
                roles.add(OperatorRole.valueOf(role.trim()));
            }
            operators.put(parts[0].trim(), roles.toArray(new OperatorRole[roles.size()]));
        }
        return operators;
    }

    // ------------------------------------------------------------------------------------------
    // Activity log
    // ------------------------------------------------------------------------------------------

    /**
     * Adds an activity log entry, at the present time. Every change the program asks of the server
     * calls this (or {@link #log(ActivityLogClassification, String)}). A null operator is the
     * signed-in one.
     */
    protected synchronized void log(String operator, ActivityLogClassification classification, String text) {
        String who = operator != null ? operator : signedInOperator();
        activityLog.add(new ActivityLogInfo(new DateTime(), who, "CHMI", classification.name(), text));
        if (!operators.containsKey(who)) {
            operators.put(who, new OperatorRole[0]);
        }
    }

    /**
     * Adds an activity log entry made by the signed-in operator.
     */
    protected void log(ActivityLogClassification classification, String text) {
        log(signedInOperator(), classification, text);
    }

    /**
     * @return the name of the operator signed in to the program (the sign-in stand-in's user)
     */
    protected static synchronized String signedInOperator() {
        if (signedInOperator == null) {
            signedInOperator = SignInService.signIn().getUserName();
        }
        return signedInOperator;
    }

    /**
     * @return the operators known to the server
     */
    public synchronized List<Operator> getActivityLogOperators() {
        List<Operator> list = new ArrayList<Operator>();
        for (Map.Entry<String, OperatorRole[]> entry : operators.entrySet()) {
            list.add(new Operator(entry.getKey(), entry.getValue().clone()));
        }
        return list;
    }

    /**
     * @param operatorNames the operators whose entries are wanted, or null for all
     * @param types the classifications wanted, or null for all
     * @param from the start of the period (inclusive), or null
     * @param to the end of the period (exclusive), or null
     * @return the entries that match, oldest first
     */
    public synchronized List<ActivityLogInfo> getActivityLog(Collection<String> operatorNames,
            Collection<ActivityLogClassification> types, Date from, Date to) {
        List<ActivityLogInfo> found = new ArrayList<ActivityLogInfo>();
        for (ActivityLogInfo info : activityLog) {
            if (operatorNames != null && !operatorNames.contains(info.getOperator())) {
                continue;
            }
            if (types != null && !types.contains(ActivityLogClassification.valueOf(info.getType()))) {
                continue;
            }
            if ((from != null && info.getOccurenceTime().before(from))
                    || (to != null && !info.getOccurenceTime().before(to))) {
                continue;
            }
            found.add(new ActivityLogInfo(info.getOccurenceTime().copy(), info.getOperator(),
                    info.getProgramName(), info.getType(), info.getDescription()));
        }
        return found;
    }

    // ------------------------------------------------------------------------------------------
    // System information
    // ------------------------------------------------------------------------------------------

    /**
     * @return the system information of the server (the remote part, seen from the program): what
     *         it is, since when it runs, where it serves its files, which other servers run
     */
    public List<String> getRemoteSystemInfo() {
        List<String> info = new ArrayList<String>();
        synchronized (this) {
            info.add("Server: " + name);
            info.add("Version: " + seed().getProperty("shared.version", "?"));
            info.add("Started: " + format(startTime) + " UTC");
            info.add("Host: " + hostName());
            info.add("Java: " + System.getProperty("java.version") + " (" + System.getProperty("java.vendor") + ")");
            info.add("Activity log entries: " + activityLog.size());
        }
        synchronized (FlightServer.class) {
            info.add("FTP server: " + (ftpServer != null && !ftpServer.isStopped()
                    ? "ftp://" + HOST + ":" + ftpPort + "/" + name + " (running)"
                    : "not started"));
            for (String other : SERVERS.keySet()) {
                if (!other.equals(name)) {
                    info.add("Server " + other + ": running");
                }
            }
        }
        return info;
    }

    private static String hostName() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (IOException e) {
            return HOST;
        }
    }

    protected static String format(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    // ------------------------------------------------------------------------------------------
    // System parameters
    // ------------------------------------------------------------------------------------------

    /**
     * Reads a parameter from the seed: "int|description|units|value|min|max|default" or
     * "bool|description|units|value|default".
     */
    private static SysParam readSysParam(String id) {
        String text = seed().getProperty("shared.sysparam." + id);
        if (text == null) {
            throw new IllegalStateException("seed.properties: no shared.sysparam." + id);
        }
        String[] f = text.split("\\|", -1);
        if ("int".equals(f[0])) {
            return new IntegerSysParam(id, f[1], f[2], Integer.parseInt(f[3]), Integer.parseInt(f[4]),
                    Integer.parseInt(f[5]), Integer.parseInt(f[6]));
        }
        return new BooleanSysParam(id, f[1], f[2], Boolean.parseBoolean(f[3]), Boolean.parseBoolean(f[4]));
    }

    /**
     * @return copies of the parameters of the group
     */
    public synchronized List<SysParam> getSystemParameters(SysParamSelector selector) {
        List<SysParam> copies = new ArrayList<SysParam>();
        for (SysParam param : sysParams.get(selector)) {
            copies.add(param.copy());
        }
        return copies;
    }

    /**
     * Stores the values of the given parameters (found by identification in any group) and logs
     * each change. Nothing is stored when one of them is unknown, of another kind or out of its
     * range.
     *
     * @return copies of the stored parameters, in the order given
     */
    public synchronized List<SysParam> saveSystemParameters(List<SysParam> params) {
        List<SysParam> stored = new ArrayList<SysParam>();
        for (SysParam param : params) {
            SysParam current = findSysParam(param.getIdentification());
            if (current == null) {
                throw new IllegalArgumentException("Unknown system parameter " + param.getIdentification());
            }
            if (current.getClass() != param.getClass()) {
                throw new IllegalArgumentException("System parameter " + param.getIdentification() + " is not a "
                        + param.getClass().getSimpleName());
            }
            if (current instanceof IntegerSysParam) {
                IntegerSysParam range = (IntegerSysParam) current;
                int value = ((IntegerSysParam) param).getValue();
                if (value < range.getMinValue() || value > range.getMaxValue()) {
                    throw new IllegalArgumentException("System parameter " + param.getIdentification() + ": "
                            + value + " is outside " + range.getMinValue() + " .. " + range.getMaxValue());
                }
            }
            stored.add(current);
        }
        List<SysParam> copies = new ArrayList<SysParam>();
        for (int i = 0; i < params.size(); i++) {
            SysParam current = stored.get(i);
            String before = value(current);
            if (current instanceof IntegerSysParam) {
                ((IntegerSysParam) current).setValue(((IntegerSysParam) params.get(i)).getValue());
            } else {
                ((BooleanSysParam) current).setValue(((BooleanSysParam) params.get(i)).getValue());
            }
            if (!before.equals(value(current))) {
                log(ActivityLogClassification.SYSTEM_PARAMETER, "System parameter " + current.getIdentification()
                        + " changed from " + before + " to " + value(current));
            }
            copies.add(current.copy());
        }
        return copies;
    }

    private SysParam findSysParam(String id) {
        for (List<SysParam> group : sysParams.values()) {
            for (SysParam param : group) {
                if (param.getIdentification().equals(id)) {
                    return param;
                }
            }
        }
        return null;
    }

    private static String value(SysParam param) {
        return param instanceof IntegerSysParam ? Integer.toString(((IntegerSysParam) param).getValue())
                : Boolean.toString(((BooleanSysParam) param).getValue());
    }

    // ------------------------------------------------------------------------------------------
    // Files and FTP
    // ------------------------------------------------------------------------------------------

    /**
     * @return where the server keeps the files it serves (the FTP directory of this server)
     */
    protected File getDirectory() {
        return new File(root(), name);
    }

    private static synchronized File root() {
        if (ftpRoot == null) {
            try {
                ftpRoot = Files.createTempDirectory("chmi-ftp").toFile();
            } catch (IOException e) {
                throw new IllegalStateException("Cannot create the served directory: " + e.getMessage(), e);
            }
        }
        return ftpRoot;
    }

    /**
     * Writes (or replaces) a file that the server serves.
     */
    protected synchronized void putFile(String fileName, String content) {
        File file = new File(getDirectory(), fileName);
        try {
            Writer out = new OutputStreamWriter(Files.newOutputStream(file.toPath()), "UTF-8");
            try {
                out.write(content);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write " + file + ": " + e.getMessage(), e);
        }
    }

    /**
     * @return the names of the files the server serves, sorted
     */
    public synchronized List<String> getFileNames() {
        String[] names = getDirectory().list();
        List<String> list = new ArrayList<String>(names == null ? new ArrayList<String>() : Arrays.asList(names));
        java.util.Collections.sort(list);
        return list;
    }

    /**
     * Starts the FTP server when not running yet.
     *
     * @return where and how the server's files are fetched
     */
    public FtpParameter getFtpParameter() {
        String user = seed().getProperty("shared.ftp.user", "chmi");
        String password = seed().getProperty("shared.ftp.password", "chmi");
        startFtpServer(user, password);
        return new FtpParameter(HOST, ftpPort, user, password, "/" + name);
    }

    private static synchronized void startFtpServer(String user, String password) {
        if (ftpServer != null) {
            return;
        }
        int port = Integer.parseInt(System.getProperty(FTP_PORT_PROPERTY, "2121"));
        FtpServerFactory serverFactory = new FtpServerFactory();
        ListenerFactory listenerFactory = new ListenerFactory();
        listenerFactory.setServerAddress(HOST);
        listenerFactory.setPort(port);
        serverFactory.addListener("default", listenerFactory.createListener());

        PropertiesUserManagerFactory userManagerFactory = new PropertiesUserManagerFactory();
        userManagerFactory.setPasswordEncryptor(new ClearTextPasswordEncryptor());
        UserManager userManager = userManagerFactory.createUserManager();
        BaseUser account = new BaseUser();
        account.setName(user);
        account.setPassword(password);
        account.setHomeDirectory(root().getAbsolutePath());
        try {
            userManager.save(account);
            serverFactory.setUserManager(userManager);
            FtpServer server = serverFactory.createServer();
            server.start();
            ftpServer = server;
        } catch (FtpException e) {
            throw new IllegalStateException("Cannot start the FTP server on port " + port + ": " + e.getMessage(), e);
        }
        ftpPort = serverFactory.getListener("default").getPort();
    }
}
