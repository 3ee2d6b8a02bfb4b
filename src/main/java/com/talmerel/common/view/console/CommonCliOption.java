/*
 * Contract an option enum implements so the parser can build its short and long option, help text
 * and argument settings.
 */
package com.talmerel.common.view.console;

public interface CommonCliOption {

  public String getShortOptionName();

  public String getLongOptionName();

  public String getExampleCommand();

  public String getDescription();

  public Class getTypeClass();

  public boolean hasArg();

  public boolean hasOptionalArg();

}
