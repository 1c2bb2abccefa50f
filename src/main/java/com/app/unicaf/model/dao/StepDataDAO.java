package com.app.unicaf.model.dao;

import java.util.Map;

/**
 * A module of an application step: its description and its fields, keyed by field name.
 *
 */
public class StepDataDAO {

  private String description;
  private Map<String, FieldDAO> fields;

  public String getDescription() {
    return description;
  }

  public Map<String, FieldDAO> getFields() {
    return fields;
  }
}
