package com.app.unicaf.model.dao;

/**
 * data structure for raw module details retrieved from the get modules api call
 *
 */
public class ModuleDAO {

  private String credits;
  private String code;
  private String moduleID;
  private String name;

  /**
   * Package-private; Gson builds instances. credits is kept as a string, so callers parse it.
   */
  ModuleDAO() { }

  public String getCredits() {
    return credits;
  }


  public String getCode() {
    return code;
  }


  public String getModuleID() {
    return moduleID;
  }


  public String getName() {
    return name;
  }

}
