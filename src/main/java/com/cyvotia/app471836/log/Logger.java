package com.cyvotia.app471836.log;

/**
 * Level-gated logging API. isDebugEnabled and isInfoEnabled let callers skip building messages
 * that would be dropped. The two-argument error and warn overloads also carry a Throwable.
 */
public abstract class Logger
{
  /**
   * Returns whether debug-level logging is currently enabled,
   * 
   * @return Whether debug-level logging is currently enabled
   */
  public abstract boolean isDebugEnabled();

  /**
   * Returns whether info-level logging is currently enabled,
   * 
   * @return Whether info-level logging is currently enabled
   */
  public abstract boolean isInfoEnabled();

  /**
   * Logs a debug message.
   * 
   * @param message The message to log
   */
  public abstract void debug(final String message);

  /**
   * Logs an error message.
   * 
   * @param message The message to log
   */
  public abstract void error(final String message);

  /**
   * Logs an error message.
   * 
   * @param message The message to log
   */
  public abstract void error(final String message, Throwable t);

  /**
   * Logs an info message.
   * 
   * @param message The message to log
   */
  public abstract void info(final String message);

  /**
   * Logs a warn message.
   * 
   * @param message The message to log
   */
  public abstract void warn(final String message);

  /**
   * Logs a warn message along with related exception details.
   * 
   * @param message The message to log
   */
  public abstract void warn(final String message, Throwable t);

}
