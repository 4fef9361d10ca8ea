package ie.torletec.hire;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Provides access to configuration associated with the CXF client
 */
public class JPointClientContext {

    public final static Log            log       = LogFactory.getLog(JPointClientContext.class);

    private static JPointClientContext _instance = null;

    private String                     _serverIP;
    private int                        _serverPort;

    /**
     * The constructor is private, so getInstance is the only way to get an instance.
     */
    private JPointClientContext() {
        _serverIP = "127.0.0.1";
        _serverPort = 8080;
    }

    public static final JPointClientContext getInstance() {
        if (_instance == null) _instance = new JPointClientContext();
        return _instance;
    }

    public String getServerIP() {
        return _serverIP;
    }

    public void setServerIP(String ip) {
        this._serverIP = ip;
    }

    public int getServerPort() {
        return _serverPort;
    }

    public void setServerPort(int port) {
        this._serverPort = port;
    }
}
