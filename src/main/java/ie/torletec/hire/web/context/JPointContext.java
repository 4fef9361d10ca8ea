package ie.torletec.hire.web.context;

import ie.torletec.hire.JPointRuntimeException;
import ie.torletec.hire.ws.JPointPersistenceException;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;
import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Session;
import org.hibernate.ejb.HibernateEntityManager;

/**
 * Context object for the web layer. Encapsulates access to the persistence layer maintains required environment
 */
public class JPointContext {
	private static final Log				log				= LogFactory.getLog(JPointContext.class);

	/**
	 * Built lazily by getInstance; one instance is shared by every thread of the web app.
	 */
	private static JPointContext			_instance		= null;
	
	private File							_imageRepository= null;

	private EntityManagerFactory			_emFactory;

	/**
	 * Each thread holds its own EntityManager. initialValue returns null so getEntityManager
	 * creates one on first use, and close() resets it to null.
	 */
	private ThreadLocal<EntityManager>		_manager		= new ThreadLocal<EntityManager>()
															{
																@Override
																protected EntityManager initialValue()
																{
																	return null;
																}
															};
																										

	/**
	 * Create the context object 
	 */
	private JPointContext()
	{
		try {
			// If the factory cannot be created, the error is only logged and _emFactory stays
			// null, so getEntityManager then throws NullPointerException.
			_emFactory = Persistence.createEntityManagerFactory("JPointPersistencePU");
			try {
				// A missing scanner/notPresent entry leaves _testMode false. Any other failure
				// here, such as a null value on unboxing, is logged by the outer catch.
				_testMode = (Boolean)lookup("scanner/notPresent");
				if(_testMode) {
					String stars = "********************************";
					log.warn("\n\n\t\t"+stars+"\n\t\t"+"***** Running in test mode *****\n\t\t"+stars+"\n");
				}
			} catch (NamingException e2) {
			}
		} catch (Exception e) {
			log.error(e.getLocalizedMessage(), e);
		}
	}
	
	/**
	 * Get the singleton context object for this web app. Will create the object if needed
	 * @return JPointContextObject
	 */
	public static JPointContext getInstance()
	{
		// No locking is used. JPointContextListener calls this at startup, so the instance is
		// normally built there.
		if (_instance == null) {
			_instance = new JPointContext();
		}

		return _instance;
	}
	
	/**
	 * Get the entity manager for this thread. If one does not exist a new manager
	 * is created
	 * 
	 * @return EntityManager
	 */

	public EntityManager getEntityManager()
	{
		EntityManager em = _manager.get();
		if (em == null) {
			// The manager is cached only when non-null, so a null from the factory is retried on
			// the next call.
			em = _emFactory.createEntityManager();
			if (em != null) {
				_manager.set(em);
			}
		}
		return em;
	}

	/**
	 * Get a Hibernate session for this thread
	 * @return Session hibernate session
	 * @throws JPointPersistenceException
	 */
	public Session getSession() throws JPointPersistenceException 
	{
		// Assumes the provider is Hibernate; any other EntityManager type throws
		// ClassCastException.
		return ((HibernateEntityManager)getEntityManager()).getSession();
	}

	/**
	 * Get an object associated with the JNDI name passed in
	 * @param path JNDI name
	 * @return Object retrieved from JNDI
	 * @throws NamingException if the name cannot be resolved
	 */
	private Context _cxt = null;
	/**
	 * java:comp/env is resolved once and cached in _cxt. Failing to reach it becomes an unchecked
	 * JPointRuntimeException, while a missing path still throws NamingException.
	 */
	private Object lookup(String path) throws NamingException
	{
		try {
			if (_cxt == null) {
			    _cxt = (Context) new InitialContext().lookup("java:comp/env");
			}
		}
		catch(NamingException e) {
			log.error(e.getLocalizedMessage(), e);
			throw new JPointRuntimeException("JNDI error");
		}
		return _cxt.lookup(path);
	}
	
	/**
	 * Get the EITrax database connection
	 * @return Connection connection to the EITrax database
	 * @throws SQLException
	 */
	public Connection getEIConnection() throws SQLException
	{
		try {
			DataSource ds = (DataSource) lookup("jdbc/EITrax");
			// The caller owns the returned connection and must close it.
			return ds.getConnection();
		}
		catch(NamingException e) {
			log.error(e.getLocalizedMessage(), e);
			throw new JPointRuntimeException("JNDI error");
		}
	}
	
	/**
	 * Get the EITrax flow configured for this server. The flow is read from the JNDI environment.
	 * If it isn't specified then the first available flow is used.   
	 * @return flow
	 * @throws JPointRuntimeException if the flow isn't configured and no flows found in database
	 */
	private String _flow = null;
	public String getEIFlow()
	{
		// Resolved once and cached: first from JNDI repository/flow, then from the Flows table.
		if (_flow == null) {
			try {
				_flow = (String)lookup("repository/flow");
				// A null JNDI value falls through to the database lookup.
				if(_flow != null) {
					return _flow;
				}
			} catch (NamingException e) {
				log.info("Trying to read flow from database");
			}
			Connection c = null;
			PreparedStatement s = null;
			ResultSet r = null;
			try {
				c = getEIConnection();
				s = c.prepareStatement("select Name from Flows");
				r = s.executeQuery();
				// With no ORDER BY, the row taken is whichever the database returns first.
				if (r.next())
					_flow = r.getString(1);
				else
					throw new JPointRuntimeException("No flows defined");
			}
			catch (SQLException e){
				log.error(e.getLocalizedMessage(), e);
				throw new JPointRuntimeException("Database error");
			}
			finally {
				// Also runs on failure, so a null flow may be logged.
				log.info("Flow : "+_flow);
				if(r != null)
					try { r.close(); } catch(Exception e) {}
				if(s != null)
					try { s.close(); } catch(Exception e) {}
				if(c != null)
					try { c.close(); } catch(Exception e) {}
			}
		}
		return _flow;
	}
	
	/**
	 * Get the directory where the scanned image files are found
	 * @return File directory containing scanned image files
	 * @throws IOException
	 */
	
	public File getImageRepository() throws IOException
	{
		if(_imageRepository == null) {
			try {
				// A missing repository/path entry ends as JPointRuntimeException, not IOException.
				String rep = (String)lookup("repository/path");
				// Relative paths resolve under the catalina.home system property, e.g. "images"
				// becomes "<catalina.home>/images".
				if (!rep.startsWith("/")) {
					rep = System.getProperty("catalina.home")+"/"+rep;
				}
				File repd = new File(rep);
				if(!repd.exists()) {
					log.error("Repository directory '"+repd.getPath()+" not found");
					throw new IOException("Repository directory does not exist");
				}
				if(!repd.isDirectory()) {
					log.error("Configured repository '"+repd.getPath()+" is not a directory");
					throw new IOException("Configured repository is not a directory");
				}
				// Cached only after both checks pass; a failed check is tried again on the next
				// call.
				_imageRepository = repd;
			} catch (NamingException e1) {
				log.error(e1.getLocalizedMessage(), e1);
				throw new JPointRuntimeException("JNDI error");
			}
		}
		return _imageRepository;
	}
	
	/**
	 * Release the resources associated with this persistence context. The resources should be released on the same
	 * thread that created them
	 */
	public void close()
	{
		// Only the calling thread's manager is reached, so close() must run on the thread that
		// called getEntityManager.
		EntityManager em = _manager.get();
		if (em != null) {
			try {
				// Uncommitted work is rolled back, never committed, before closing.
				if (em.getTransaction().isActive()) {
					log.debug("Rolling back transaction");
					em.getTransaction().rollback();
				}

				log.debug("Closing entity manager");
				em.close();
			} finally {
				// Cleared even if rollback or close throws, so the next getEntityManager on this
				// thread builds a fresh manager.
				_manager.set(null);
			}
		} else {
			log.debug("No entity manager");
		}
	}

	/**
	 * Set only in the constructor, from the JNDI entry scanner/notPresent.
	 */
	private boolean _testMode = false;
	public boolean isTestMode()
	{
		return _testMode;
	}

	
}
