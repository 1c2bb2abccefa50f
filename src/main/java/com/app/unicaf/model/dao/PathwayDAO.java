package com.app.unicaf.model.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * data structure for raw pathway data retrieved from the get pathway api call
 *
 */
public class PathwayDAO {

  Info info;

  public Info getInfo() {
    return info;
  }

  public Map<String, ModuleDAO> getModules() {
    return modules;
  }

  @Expose
  @SerializedName("modules")
  Map<String, ModuleDAO> modules;

  /**
   * Matched to the "info" key by field name; description and name stay null when absent.
   */
  public class Info {
    private String description;
    private String name;

    Info() {}

    public String getDescription() {
      return description;
    }


    public String getName() {
      return name;
    }

  }
}
