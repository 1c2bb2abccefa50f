package com.app.unicaf.model.dao;

/**
 * Holds programme data retrieved from the 'get programmes' and 'get programme info' api calls.
 *
 * The id is the programme's map key, set client side.
 */
public class ProgrammeDAO {

  private String id;
  private String name;
  private String description;
  private String universityID;
  private String degreeID;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public String getDescription() {
    return description;
  }

  public String getUniversityID() {
    return universityID;
  }

  public String getDegreeID() {
    return degreeID;
  }
}
