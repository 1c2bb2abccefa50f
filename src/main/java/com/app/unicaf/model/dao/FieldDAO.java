package com.app.unicaf.model.dao;

import java.util.List;
import java.util.Map;

/**
 * One field of an application step module. type is one of text, textarea, select, checkbox,
 * checkboxes, radios or radios_inline; options and allowed_values map keys to labels.
 *
 */
public class FieldDAO {

  private String name;
  private String type;
  private String label;
  private String notes;
  private String placeholder;
  private String url;
  private List<String> rules;
  private Map<String, String> options;
  private Map<String, String> allowed_values;
  // A second field shown right after this one
  private FieldDAO combo;

  public String getName() {
    return name;
  }

  public String getType() {
    return type;
  }

  public String getLabel() {
    return label;
  }

  public String getNotes() {
    return notes;
  }

  public String getPlaceholder() {
    return placeholder;
  }

  public String getUrl() {
    return url;
  }

  public List<String> getRules() {
    return rules;
  }

  public Map<String, String> getOptions() {
    return options;
  }

  public Map<String, String> getAllowedValues() {
    return allowed_values;
  }

  public FieldDAO getCombo() {
    return combo;
  }
}
