package com.cyvotia.app471836.log;

import android.util.Log;

/**
 * Logger implementation using Android's logging framework.
 * 
 */
public class AndroidLogger extends Logger
{
  
  /**
   * "Debug" log level.
   */
  public static final int DEBUG = 1;

  /**
   * "Info" log level.
   */
  public static final int INFO = 2;

  /**
   * "Warn" log level.
   */
  public static final int WARN = 3;

  /**
   * "Error" log level.
   */
  public static final int ERROR = 4;
  
  /**
   * The default tag being used.
   */
  private final static String defaultTag = "CyvoTia";
  
  /**
   * The current log level.
   */
  private int logLevel = DEBUG;

  /**
   * Returns whether debug-level logging is currently enabled,
   * 
   * @return Whether debug-level logging is currently enabled
   */
  @Override
  public boolean isDebugEnabled()
  {
    // Levels are ordered DEBUG(1) < INFO(2) < WARN(3) < ERROR(4). A message passes when its level
    // is at least logLevel. For example, logLevel WARN lets warn and error through but drops debug
    // and info.
    return this.logLevel <= DEBUG;
  }

  /**
   * Returns whether info-level logging is currently enabled,
   * 
   * @return Whether info-level logging is currently enabled
   */
  @Override
  public boolean isInfoEnabled()
  {
    return this.logLevel <= INFO;
  }

  /**
   * Logs a debug message.
   * 
   * @param message The message to log
   */
  @Override
  public void debug(final String message)
  {
    if (this.logLevel <= DEBUG)
    {
      // Every message from this logger uses the same fixed tag.
      Log.d(defaultTag, message);
    }
  }

  /**
   * Logs an error message.
   * 
   * @param message The message to log
   */
  @Override
  public void error(final String message)
  {
    // ERROR is the highest defined level, so error output stops only when logLevel is set above 4.
    if (this.logLevel <= ERROR)
    {
      Log.e(defaultTag, message);
    }
  }

  /**
   * Logs an error message.
   * 
   * @param message The message to log
   */
  @Override
  public void error(final String message, Throwable t)
  {
    if (this.logLevel <= ERROR)
    {
      Log.e(defaultTag, message, t);
    }
  }
  
  /**
   * Logs an info message.
   * 
   * @param message The message to log
   */
  @Override
  public void info(final String message)
  {
    if (this.logLevel <= INFO)
    {
      Log.i(defaultTag, message);
    }
  }

  /**
   * Logs a warn message.
   * 
   * @param message The message to log
   */
  @Override
  public void warn(final String message)
  {
    if (this.logLevel <= WARN)
    {
      Log.w(defaultTag, message);
    }
  }

  /**
   * Logs a warn message along with related exception details.
   * 
   * @param message The message to log
   */
  @Override
  public void warn(final String message, Throwable t)
  {
    if (this.logLevel <= WARN)
    {
      Log.w(defaultTag, message, t);
    }
  }

  /**
   * The log level currently set for this logger. 
   * 
   * @return The log level currently set for this logger
   */
  public final int getLogLevel()
  {
    return this.logLevel;
  }

  /**
   * Sets the log level to be used.
   * 
   * @param logLevel The log level to set
   */
  public final void setLogLevel(final int logLevel)
  {
    // Any int is accepted without checks. A value above 4 silences all output, and a value of 1 or
    // less enables every level.
    this.logLevel = logLevel;
  }

}
