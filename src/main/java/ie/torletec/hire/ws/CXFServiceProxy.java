package ie.torletec.hire.ws;

import ie.torletec.hire.JPointClientContext;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.ws.BindingProvider;
import javax.xml.ws.handler.MessageContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/** Base class for all wrappers/proxies for the CXF web services client beans */
public class CXFServiceProxy {

    private static final Log                                        log          = LogFactory.getLog(CXFServiceProxy.class);

    // The spring bean for the proxy which this proxy wrapps
    private String                                                  _proxyName   = null;

    // The session ID of the current logged-in user.
    private static String                                           _currentSessionID = null;

    // The username of the currently logged-in user.
    private static String                                           _username    = null;

    private PropertyChangeSupport                                   _propSupport;

    // Loaded once on static class initialised
    private static ClassPathXmlApplicationContext                   _cxfContext  = new ClassPathXmlApplicationContext(
                                                                                 new String[] { "ie/torletec/hire/ws/client-beans.xml" } );

    private static HashMap<String, BindingProvider>                 _proxyMap    = new HashMap<String, BindingProvider>();
    private BindingProvider                                         _proxy;

    public CXFServiceProxy(String proxyName) {
        _proxyName = proxyName;
        // The named bean must implement BindingProvider, or this cast fails.
        _proxy = (BindingProvider) _cxfContext.getBean( _proxyName );

        // Swap the hardcoded JPointServer address with one obtained from context
        Map<String, Object> reqCxt = _proxy.getRequestContext();
        String svcAddr = (String) reqCxt.get( BindingProvider.ENDPOINT_ADDRESS_PROPERTY );
        String dfltIP = "203.0.113.1:8080";
        int start = svcAddr.indexOf( dfltIP );
        if (start != -1) {
            JPointClientContext cxt = JPointClientContext.getInstance();
            String addr = cxt.getServerIP();
            int port = cxt.getServerPort();
            // Keeps the text before and after the matched host:port, so scheme and path survive.
            StringBuilder newAddr = new StringBuilder( svcAddr.substring( 0, start )).append( addr ).append( ':' ).append( port )
                            .append( svcAddr.substring( start + dfltIP.length() ));

            log.debug( "New address : " + newAddr );
            reqCxt.put( javax.xml.ws.BindingProvider.ENDPOINT_ADDRESS_PROPERTY, newAddr.toString() );
        }

        // If we want to work with HTTP sessions we have to tell JAX-WS.
        reqCxt.put( BindingProvider.SESSION_MAINTAIN_PROPERTY, Boolean.TRUE );

        _propSupport = new PropertyChangeSupport( this );
    }

    /**
     * Returns an instance of the web services binding provider.
     * 
     * @return the web services client bean
     */
    protected BindingProvider getProxy() {
        // Add the session ID if it is available.
        if (_currentSessionID != null) {
            // The session ID is static, so once any proxy has read it, every proxy sends it. A
            // missing header map is created and stored in the request context.
            Map<String, List<String>> headers = (Map<String, List<String>>) _proxy.getRequestContext().get(
                            MessageContext.HTTP_REQUEST_HEADERS );

            if (headers == null) {
                headers = new HashMap<String, List<String>>();
                _proxy.getRequestContext().put( MessageContext.HTTP_REQUEST_HEADERS, headers );
            }

            List<String> sessionID = new ArrayList<String>();
            sessionID.add( "JSESSIONID=" + _currentSessionID );

            // Replaces any existing Cookie header with just the session cookie on every call.
            headers.put( "Cookie", sessionID );
        }
        return _proxy;
    }

    /**
     * Updates the current session id which is used for subsequent requests to the JPoint web
     * services.
     */
    protected void readSessionID() {
        // Call after a request; the headers come from the last response received by this proxy.
        Map<String, List<String>> headers = (Map<String, List<String>>) _proxy.getResponseContext().get(
                        MessageContext.HTTP_RESPONSE_HEADERS );

        // Every value of each Set-Cookie header is examined, and the loop stops at the
        // first JSESSIONID found.
        for (Map.Entry<String, List<String>> header : headers.entrySet()) {
            String key = header.getKey();
            StringBuffer val = new StringBuffer();
            for (String v : header.getValue()) {
                if (val.length() > 0) val.append( ", " );
                val.append( v );
            }

            // If Set-Cookie is there we've received a new session id
            if (key != null && key.equalsIgnoreCase( "Set-Cookie" )) {
                // Obtain the cookie value
                String v = null;
                for (String c : header.getValue()) {
                    if (c.startsWith( "JSESSIONID" )) { v = c; break; }
                }
                // Might be other Set-Cookie headers, skip them if found
                if (v == null) continue;

                // Get the session ID from the cookie representation
                int start = v.indexOf( '=' ) + 1;
                // The ID runs from after the first '=' to the next ';', or to the end when no
                // attributes follow; e.g. "JSESSIONID=ab12; Path=/" gives "ab12".
                int end = v.indexOf( ';', start );
                String sessionID = (end != -1) ? v.substring( start, end ) : v.substring( start );
                log.info( "Session ID received" );
                // Static, so the new ID applies to all proxies from the next getProxy call.
                _currentSessionID = sessionID;
                break; // Session ID has been set
            }
        }
    }

    /** Returns current session id */
    public static String getCurrentSessionID() {
        return _currentSessionID;
    }

    /** Sets the current session ID */
    protected void setSessionID(String id) {
        _currentSessionID = id;
    }

    /** Returns the username of the logged in user */
    public static String getLoggedinUsername() {
        return _username;
    }

    /** Sets the username of the logged in user */
    protected void setUsername(String uname) {
        _username = uname;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        _propSupport.addPropertyChangeListener( listener );

        // Logs the class of every registered listener at debug level after each add.
        PropertyChangeListener[] listeners = _propSupport.getPropertyChangeListeners();
        StringBuilder msg = new StringBuilder( "*********** Listeners: ************\n" );
        if (listeners != null) {
            for (PropertyChangeListener l : listeners) {
                msg.append("listener=").append(l.getClass().getName()).append('\n');
            }
        }
        log.debug( msg );
    }

    public void addPropertyChangeListener(String prop, PropertyChangeListener listener) {
        _propSupport.addPropertyChangeListener( prop, listener );
    }

    public void firePropertyChange(String prop, Object oldVal, Object newVal) {
        log.debug( "Firing property '" + prop + "' : old=" + oldVal + "; new=" + newVal );

        PropertyChangeListener[] listeners = _propSupport.getPropertyChangeListeners();
        StringBuilder msg = new StringBuilder( "*********** Listeners: ************\n" );
        if (listeners != null) {
            for (PropertyChangeListener l : listeners) {
                msg.append("listener=").append(l.getClass().getName()).append('\n');
            }
        }
        // PropertyChangeSupport delivers nothing when old and new values are equal and non-null.
        // The listener list was captured before firing.
        _propSupport.firePropertyChange( prop, oldVal, newVal );
        log.debug( msg );
    }

}
