/*
 * Gson target for a response whose "data" object maps string keys to StepDAO values, reached
 * through a getter and setter. @Expose keeps the field when Gson excludes unannotated fields.
 */
package com.app.unicaf.model.dao;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class GetApplicationModulesDAO {

    @Expose
    @SerializedName("data")
    private Map<String, StepDAO> applicationModules;

    public Map<String, StepDAO> getApplicationModules() {
        return applicationModules;
    }

    public void setApplicationModules(Map<String, StepDAO> applicationModules) {
        this.applicationModules = applicationModules;
    }


}
