package com.garsavel.yuwenxiezuo.util;

import android.util.Log;

/**
 * Simple logger class for easier and more informative logging.
 */
public class Logger {

	/** The logger instance. */
	private static Logger instance = new Logger();
	
	/** The tag used for logging. */
	private String tag = "debug";
	
	/** The debug flag. */
	private static boolean debug = true;

	/**
	 * Private constructor to avoid instantiation.
	 */
	private Logger() {

	}

	/**
	 * Gets the logger instance.
	 * 
	 * @return the logger instance
	 */
	public static Logger getLogger() {

		return instance;
	}

	/**
	 * Gets the string of the current function name.
	 * 
	 * @return the function name string or null if the function name could not
	 *         be retrieved
	 */
	private String getFunctionName() {

		// The stack is walked to find the first frame outside Thread, native code and Logger
		// itself, which is the caller.
		StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();

		if (stackTrace == null) {
			return null;
		}

		for (StackTraceElement e : stackTrace) {

			if (e.isNativeMethod()) {
				continue;
			}

			if (e.getClassName().equals(Thread.class.getName())) {
				continue;
			}

			if (e.getClassName().equals(this.getClass().getName())) {
				continue;
			}

			// Gives thread name, thread id, file and line only, e.g. "[main(1): A.java:42]".
			return "[" + Thread.currentThread().getName() + "("
					+ Thread.currentThread().getId() + "): " + e.getFileName()
					+ ":" + e.getLineNumber() + "]";
		}

		return null;
	}

	private String createMessage(String message) {

		String functionName = getFunctionName();

		if (functionName == null) {
			return message;
		}

		return functionName + " - " + message;
	}

	/**
	 * Logs a INFO message.
	 * 
	 * @param message
	 *            the message
	 */
	public void i(String message) {

		if (debug) {

			message = createMessage(message);

			Log.i(tag, message);
		}
	}

	/**
	 * Logs a Verbose message.
	 * 
	 * @param message
	 *            the message
	 */
	public void v(String message) {

		if (debug) {
			message = createMessage(message);

			Log.v(tag, message);
		}
	}

	/**
	 * Logs a DEBUG message.
	 *
	 * @param msgs
	 *            the message
	 */
	public void d(String msgs) {

		if (debug) {

			msgs = createMessage(msgs);

			// Long text is cut into 4000-char entries; 9000 chars log as 4000, 4000 and 1000. All
			// chunks go out at info level.
			if (msgs.length() > 4000) {
				for (int i = 0; i < msgs.length(); i += 4000) {
					if (i + 4000 < msgs.length()) {
						Log.i(tag, msgs.substring(i, i + 4000));
					} else {
						Log.i(tag, msgs.substring(i, msgs.length()));
					}
				}
			} else {
				Log.i(tag, msgs);
			}
		}
	}

	/**
	 * Logs a ERROR message.
	 * 
	 * @param message
	 *            the message
	 */
	public void e(String message) {

		// Unlike the other levels, errors are logged even when debug is false.
		message = createMessage(message);
		Log.e(tag, message);
	}

	/**
	 * Logs a exception message.
	 * 
	 * @param e
	 *            the e
	 */
	public void error(Exception e) {

		if (debug) {
			// One entry is built: caller prefix and exception, then one "[ file:line ]" line per
			// frame.
			StringBuffer accString = new StringBuffer();

			String functionName = getFunctionName();
			StackTraceElement[] stackTrace = e.getStackTrace();

			if (functionName != null) {
				accString.append(functionName + " - " + e + "\r\n");
			} else {
				accString.append(e + "\r\n");
			}

			if (stackTrace != null && stackTrace.length > 0) {
				for (StackTraceElement s : stackTrace) {
					if (s != null) {
						accString.append("[ " + s.getFileName() + ":"
								+ s.getLineNumber() + " ]\r\n");
					}
				}
			}

			Log.e(tag, accString.toString());
		}
	}

	/**
	 * Logs a WARN message.
	 * 
	 * @param message
	 *            the message
	 */
	public void w(String message) {

		if (debug) {

			message = createMessage(message);
			Log.w(tag, message);
		}
	}

	/**
	 * Sets the tag to use.
	 * 
	 * @param tag
	 *            the tag to set
	 */
	public void setTag(String tag) {

		this.tag = tag;
	}

	/**
	 * Sets the debug flag to enable/disable logging.
	 * 
	 * @param debug
	 *            the debug flag to set
	 */
	public static void setDebug(boolean debug) {

		// The flag is static, so it switches logging for every user of the shared instance.
		Logger.debug = debug;
	}

	/**
	 * Gets the debug flag.
	 * 
	 * @return the debug flag
	 */
	public static boolean isDebug() {

		return debug;
	}

}
