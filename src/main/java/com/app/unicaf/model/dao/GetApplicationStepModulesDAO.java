/*
 * Gson target whose "data" object becomes a two-level map: outer keys lead to inner maps of keys
 * to raw JsonElement values. Those values stay unparsed for callers to interpret by key.
 */
package com.app.unicaf.model.dao;

import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class GetApplicationStepModulesDAO {

    @SerializedName("data")
    @Expose
    private Map<String, Map<String, JsonElement>> applicationStepModules;

    public Map<String, Map<String, JsonElement>> getApplicationStepModules() {
        return applicationStepModules;
    }

    public void setApplicationStepModules(Map<String, Map<String, JsonElement>> applicationStepModules) {
        this.applicationStepModules = applicationStepModules;
    }
}
