package ie.torletec.hire.ws;

import ie.torletec.hire.web.context.JPointContext;

import javax.persistence.EntityManager;
import javax.persistence.EntityTransaction;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Abstract class used for web service
 */
public abstract class AbstractService {
	private JPointContext		_cxt	= null;
	/**
	 * Get the application context 
	 * @return JPointContext
	 */
	protected JPointContext getContext()
	{
		if (_cxt == null) {
			// Cached per service object, but every instance gets the same singleton.
			_cxt = JPointContext.getInstance();
		}
		return _cxt;
	}
	
	/**
	 * Get an entity manager for this thread
	 * @return EntityManager
	 */
	protected EntityManager getEntityManager()
	{
		return getContext().getEntityManager();
	}
	
	/**
	 * Start a transation
	 */
	protected void startTransaction()
	{
		// Under JPA, begin() on an already active transaction throws IllegalStateException.
		getEntityManager().getTransaction().begin();
	}
	
	/**
	 * Commit any running transaction
	 */
	protected void commit()
	{
		EntityTransaction tx = getEntityManager().getTransaction();
		// Does nothing when no transaction is active.
		if(tx.isActive()) {
			tx.commit();
		}
	}
	
	/**
	 * Log the exception
	 * @param e
	 * @return
	 */
	protected JPointWSException logError(JPointWSException e)
	{
		return logError(e, false);
	}
	
	/**
	 * Logs under the concrete subclass's logger and returns e, so callers can write throw
	 * logError(e).
	 */
	protected JPointWSException logError(JPointWSException e, boolean logStack)
	{
		Log log = LogFactory.getLog(getClass());
		if (logStack) {
			log.error(e.getLocalizedMessage(), e);
		}
		else {
			log.error(e.getLocalizedMessage());
		}
		return e;
	}
	

}
