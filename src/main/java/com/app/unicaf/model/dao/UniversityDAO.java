package com.app.unicaf.model.dao;

import java.util.ArrayList;

/**
 * Holds University data retrieved from the 'get programmes and Universities' api call.
 *
 * The list of programmes held by the university are only related client side, however the universityID is directly given by the api
 */
public class UniversityDAO {

  private String universityID;
  private String name;
  // client side
  // populated by getUniversitiesListInclProgrammes
  public ArrayList<ProgrammeDAO> programmes = new ArrayList<>();

  public String getName() {
    return name;
  }

  public String getUniversityID() {
    return universityID;
  }

  /**
   * Replaces the API universityID; getUniversitiesListInclProgrammes sets it to the university's
   * map key.
   */
  public void setId(String _universityID) {
    this.universityID = _universityID;
  }

}
