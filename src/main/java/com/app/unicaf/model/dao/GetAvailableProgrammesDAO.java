/*
 * Turns a JSON array from the available-programmes response into a list of objects, each holding a
 * name and a list of nested ProgrammesBean records. The static factory hands the text to Gson,
 * which fills the private fields by reflection. Gson matches each JSON key to a field name
 * exactly, so keys such as "programme_name" must keep their underscores. Callers then read the
 * data through the getters. ProgrammesBean can also be built by hand through its four-argument
 * constructor, which leaves the other fields null.
 */
package com.app.unicaf.model.dao;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Model class for successful "Get Available Programmes" API call.
 * Holds data relating to available programmes.
 *
 */

public class GetAvailableProgrammesDAO {

  private String name;
  /**
   * Left null, not empty, when the JSON object has no "programmes" key.
   */
  private List<ProgrammesBean> programmes;


  public String getName() {
    return name;
  }

  /**
   * The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson builds
   * GetAvailableProgrammesDAO items rather than generic maps; malformed JSON makes Gson throw
   * JsonSyntaxException.
   */
  public static List<GetAvailableProgrammesDAO> arrayGetAvailableProgrammesDAOFromData(String str) {
    Type listType = new TypeToken<ArrayList<GetAvailableProgrammesDAO>>(){}.getType();
    return new Gson().fromJson(str, listType);
  }


  public static class ProgrammesBean {

    private String programmeID;
    private String programme_name;
    private String code;
    private String levelID;
    private String degreeID;
    private String description;
    private String country_code;
    private String study_modeID;
    private String universityID;
    private String university_name;


    public ProgrammesBean() {

    }
    /**
     * Parameter order differs from field order: universityID comes second and programme_name
     * third, so swapped String arguments compile without complaint.
     */
    public ProgrammesBean(String programmeID, String universityID, String programme_name, String university_name) {
      this.programmeID = programmeID;
      this.programme_name = programme_name;
      this.universityID = universityID;
      this.university_name = university_name;
    }
    public String getProgrammeID() {
      return programmeID;
    }

    public void setProgrammeID(String programmeID) {
      this.programmeID = programmeID;
    }

    public String getProgramme_name() {
      return programme_name;
    }

    public void setProgramme_name(String programme_name) {
      this.programme_name = programme_name;
    }

    public String getCode() {
      return code;
    }

    public void setCode(String code) {
      this.code = code;
    }

    public String getLevelID() {
      return levelID;
    }

    public void setLevelID(String levelID) {
      this.levelID = levelID;
    }

    public String getDegreeID() {
      return degreeID;
    }

    public void setDegreeID(String degreeID) {
      this.degreeID = degreeID;
    }

    public String getDescription() {
      return description;
    }

    public void setDescription(String description) {
      this.description = description;
    }

    public String getCountry_code() {
      return country_code;
    }

    public void setCountry_code(String country_code) {
      this.country_code = country_code;
    }

    public String getStudy_modeID() {
      return study_modeID;
    }

    public void setStudy_modeID(String study_modeID) {
      this.study_modeID = study_modeID;
    }

    public String getUniversityID() {
      return universityID;
    }

    public void setUniversityID(String universityID) {
      this.universityID = universityID;
    }

    /**
     * No setter exists, so university_name is set only by the four-argument constructor or by
     * Gson.
     */
    public String getUniversity_name() {
      return university_name;
    }

  }


  public List<ProgrammesBean> getProgrammes() {
    return programmes;
  }


  public void setProgrammes(List<ProgrammesBean> programmes) {
    this.programmes = programmes;
  }

}
