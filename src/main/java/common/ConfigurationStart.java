/*
 * Declares one no-argument start method for implementers to supply.
 */
package common;

public interface ConfigurationStart
{public void start();}
