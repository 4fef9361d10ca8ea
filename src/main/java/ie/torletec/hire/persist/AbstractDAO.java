package ie.torletec.hire.persist;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class AbstractDAO {
	private static final Log log = LogFactory.getLog(AbstractDAO.class);

	@PersistenceContext
	private EntityManager _em;

	public AbstractDAO() {
	}

	/**
	 * Get the EntityManager managed by this DAO.
	 * 
	 * @return
	 */
	public EntityManager getEntityManager() {
		return _em;
	}

	/**
	 * Close this DAO and associated EntityManager.
	 */
	public void close() {
		if (_em != null) {
			try {
				// An active transaction is rolled back rather than left open, so uncommitted
				// changes are discarded before the entity manager closes.
				if (_em.getTransaction().isActive()) {
					log.warn("Rolling back transaction");
					_em.getTransaction().rollback();
				}
				log.debug("Closing entity manager");
				_em.close();
			} catch (IllegalStateException e) {
				// The container manages the entity manager's transactions and lifecycle.
				log.debug("Entity manager is container-managed", e);
			} finally {
				// The field is cleared even if rollback or close throws, so a second close() only
				// logs and getEntityManager() then returns null.
				_em = null;
			}
		} else {
			log.debug("No entity manager");
		}
	}
}
