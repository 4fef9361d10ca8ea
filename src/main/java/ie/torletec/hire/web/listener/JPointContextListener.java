/*
 * Builds the shared JPointContext when the web application starts, so persistence setup happens
 * before requests are served; on shutdown it only logs.
 */
package ie.torletec.hire.web.listener;

import ie.torletec.hire.web.context.JPointContext;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Context listener
 */
public class JPointContextListener implements ServletContextListener
{
    public static final Log log = LogFactory.getLog(JPointContextListener.class);
    public void contextInitialized(ServletContextEvent cxt)
    {
        log.info("JPoint context initialisation - start");
        // getEntityManager forces getInstance to create the context and its factory; the returned
        // manager stays bound to the start-up thread.
        JPointContext.getInstance().getEntityManager();
        log.info("JPoint context initialisation - done");
    }
    public void contextDestroyed(ServletContextEvent cxt)
    {
    	log.info("JPoint context destroy - start");
    	log.info("JPoint context destroy - done");
    }
}
