// Stand-in for com.ti.util.Logger, TI's shared utility library, which no registry serves.
package com.ti.util;

import java.util.logging.Level;

/**
 * A log4j-style logger named after a class, writing through java.util.logging.
 * trace = FINER, debug = FINE, info = INFO, warning = WARNING, error = SEVERE; the source shown is the class named.
 */
public class Logger {
	/** A threshold below which messages are dropped. */
	public static class Priority {
		private final Level level;

		private Priority(Level level) {
			this.level = level;
		}
	}

	/** Lets only fatal messages through, so it silences every message of this class. */
	public static final Priority PRIORITY_FATAL = new Priority(new Level("FATAL", Level.SEVERE.intValue() + 100) {});

	private static final java.util.logging.Logger ROOT = java.util.logging.Logger.getLogger("");

	private final java.util.logging.Logger log;

	private Logger(Class<?> c) {
		log = java.util.logging.Logger.getLogger(c.getName());
	}

	public static Logger getInstance(Class<?> c) {
		return new Logger(c);
	}

	/** The threshold that every logger without one of its own uses. */
	public static Priority getDefaultPriority() {
		return new Priority(ROOT.getLevel());
	}

	public static void setDefaultPriority(Priority priority) {
		ROOT.setLevel(priority.level);
	}

	public boolean isTraceEnabled() {
		return log.isLoggable(Level.FINER);
	}

	public boolean isDebugEnabled() {
		return log.isLoggable(Level.FINE);
	}

	public void trace(String message) {
		log.logp(Level.FINER, log.getName(), null, message);
	}

	public void trace(String message, Throwable t) {
		log.logp(Level.FINER, log.getName(), null, message, t);
	}

	public void debug(String message) {
		log.logp(Level.FINE, log.getName(), null, message);
	}

	public void debug(String message, Throwable t) {
		log.logp(Level.FINE, log.getName(), null, message, t);
	}

	public void info(String message) {
		log.logp(Level.INFO, log.getName(), null, message);
	}

	public void warning(String message) {
		log.logp(Level.WARNING, log.getName(), null, message);
	}

	public void warning(String message, Throwable t) {
		log.logp(Level.WARNING, log.getName(), null, message, t);
	}

	public void error(String message) {
		log.logp(Level.SEVERE, log.getName(), null, message);
	}

	public void error(String message, Throwable t) {
		log.logp(Level.SEVERE, log.getName(), null, message, t);
	}
}
