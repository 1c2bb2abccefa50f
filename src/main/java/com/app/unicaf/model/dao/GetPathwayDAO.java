package com.app.unicaf.model.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * data structure for raw pathway data retrieved from the get pathway api call
 *
 */
public class GetPathwayDAO {
  /**
   * code and name are matched to JSON keys by field name; pathway entries are keyed by string IDs.
   */
  private String code;
  private String name;
  @Expose
  @SerializedName("pathway")
  private Map<String, PathwayDAO> pathway;

  public String getCode() {
    return code;
  }


  public String getName() {
    return name;
  }


  public Map<String, PathwayDAO> getPathway() {
    return pathway;
  }

}
