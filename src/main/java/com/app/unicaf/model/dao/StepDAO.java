package com.app.unicaf.model.dao;

import java.util.Map;

/**
 * Class holding data related to a certain step such as step title and data items.
 *
 */

public class StepDAO {

  private String stepTitle;
  /**
   * Null until set or filled by Gson; the constructor assigns nothing.
   */
  private Map<String, StepDataDAO> stepData;


  public StepDAO() {

  }


  public String getStepTitle() {
    return stepTitle;
  }


  public void setStepTitle(String stepTitle) {
    this.stepTitle = stepTitle;
  }


  public Map<String, StepDataDAO> getStepData() {
    return stepData;
  }


  public void setStepData(Map<String, StepDataDAO> stepData) {
    this.stepData = stepData;
  }
}
