// Stand-in for the flight-plan server interface's data type FtpParameter: where and how the
// server's files are fetched by FTP (host, port, account and directory).
package selveria.cfmu.cua.domain.flight.shared;

import java.io.Serializable;

public class FtpParameter implements Serializable {

    private static final long serialVersionUID = 1L;

    private String host;

    private int port;

    private String user;

    private String password;

    private String directory;

    public FtpParameter(String host, int port, String user, String password, String directory) {
        this.host = host;
        this.port = port;
        this.user = user;
        this.password = password;
        this.directory = directory;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }

    public String getDirectory() {
        return directory;
    }

    public FtpParameter copy() {
        return new FtpParameter(host, port, user, password, directory);
    }
}
