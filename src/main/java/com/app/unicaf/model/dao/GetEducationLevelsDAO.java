package com.app.unicaf.model.dao;

import java.util.ArrayList;
import java.util.List;

/**
 * Model class for successful "Get Education Levels" API call.
 *
 */
public class GetEducationLevelsDAO {

  private List<EducationLevelBean> education_levels;

  public List<EducationLevelBean> getEducation_levels() {
    return education_levels;
  }

  // Names in list order, so index i matches getEducation_levels().get(i)
  public List<String> getEducationLevelsNamesList() {
    List<String> names = new ArrayList<>();
    for (EducationLevelBean level : education_levels) {
      names.add(level.getName());
    }
    return names;
  }

  public static class EducationLevelBean {
    private String id;
    private String name;

    public String getId() {
      return id;
    }

    public String getName() {
      return name;
    }
  }
}
