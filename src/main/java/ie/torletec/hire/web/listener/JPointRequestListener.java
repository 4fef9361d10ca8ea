package ie.torletec.hire.web.listener;

import ie.torletec.hire.web.context.JPointContext;

import javax.servlet.ServletRequestEvent;
import javax.servlet.ServletRequestListener;

/**
 * End-of-request hook: releases the request thread's EntityManager (JPointContext.close), so the next request on a
 * pooled thread starts with a fresh persistence context and no transaction left open.
 */
public class JPointRequestListener implements ServletRequestListener {
    public void requestDestroyed(ServletRequestEvent sre) {
        JPointContext.getInstance().close();
    }
}
