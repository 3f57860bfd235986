package com.talranex.common.image.log;

/**
 * Logging abstraction mirroring android.util.Log levels so a client can swap the backend; every
 * method returns an int like Log does.
 */
public interface Logger {

	/**
	 * Logging client normal messages
	 * 
	 * @param tag
	 *            for allowing in example Android Log filtering
	 * @param msg
	 *            message for logging
	 */
	public int d(String tag, String msg);

	/**
	 * Logging client normal messages
	 * 
	 * @param tag
	 *            for allowing in example Android Log filtering
	 * @param msg
	 *            message for logging
	 * @param tr
	 *            exception for printing stack trace
	 */
	public int d(String tag, String msg, Throwable tr);

	/**
	 * Logging client error messages
	 * 
	 * @param tag
	 *            for allowing in example Android Log filtering
	 * @param msg
	 *            message for logging
	 */
	public int e(String tag, String msg);

	/**
	 * Logging client error messages
	 * 
	 * @param tag
	 *            for allowing in example Android Log filtering
	 * @param msg
	 *            message for logging
	 * @param tr
	 *            exception for printing stack trace
	 */
	public int e(String tag, String msg, Throwable tr);

	/**
	 * Logging client information messages
	 * 
	 * @param tag
	 *            for allowing in example Android Log filtering
	 * @param msg
	 *            message for logging
	 */
	public int i(String tag, String msg);

	/**
	 * Logging client information messages
	 * 
	 * @param tag
	 *            for allowing in example Android Log filtering
	 * @param msg
	 *            message for logging
	 * @param tr
	 *            exception for printing stack trace
	 */
	public int i(String tag, String msg, Throwable tr);

	/**
	 * Logging client verbose messages
	 * 
	 * @param tag
	 *            for allowing in example Android Log filtering
	 * @param msg
	 *            message for logging
	 */
	public int v(String tag, String msg);

	/**
	 * Logging client verbose messages
	 * 
	 * @param tag
	 *            for allowing in example Android Log filtering
	 * @param msg
	 *            message for logging
	 * @param tr
	 *            exception for printing stack trace
	 */
	public int v(String tag, String msg, Throwable tr);

	/**
	 * Logging client warning messages
	 * 
	 * @param tag
	 *            for allowing in example Android Log filtering
	 * @param msg
	 *            message for logging
	 */
	public int w(String tag, String msg);

	/**
	 * Logging client warning messages
	 * 
	 * @param tag
	 *            for allowing in example Android Log filtering
	 * @param msg
	 *            message for logging
	 * @param tr
	 *            exception for printing stack trace
	 */
	public int w(String tag, String msg, Throwable tr);
}
