/*
 * Gives each thread its own Session, opened from a shared PersistenceManagerFactory on first use
 * and kept until close. The factory is built once from the application configuration's properties.
 */
package app.crawl;

import javax.jdo.JDOHelper;
import javax.jdo.PersistenceManagerFactory;

public class SessionHelper {
	private static final ThreadLocal<Session> sessions = new ThreadLocal<Session>();
	private static PersistenceManagerFactory factory;

	public static Session get() {
		Session session = sessions.get();
		if (session == null) {
			// Opens a persistence manager only when this thread has no session yet.
			session = new Session(factory().getPersistenceManager());
			sessions.set(session);
		}
		return session;
	}

	public static void close() {
		Session session = sessions.get();
		if (session != null) {
			// Removed before closing, so the next get on this thread opens a fresh session even if
			// close throws.
			sessions.remove();
			session.getPersistenceManager().close();
		}
	}

	private static synchronized PersistenceManagerFactory factory() {
		// Synchronized so concurrent first calls build a single factory; later calls return that
		// one.
		if (factory == null) {
			factory = JDOHelper.getPersistenceManagerFactory(AppContextHolder.current().getAppContext().getConfig().getProperties());
		}
		return factory;
	}
}
