/*
 * Plain value holder for a country: code, name, whether it has states and a support string. The
 * constructor fills all four fields, and each field has a getter.
 */
package com.app.unicaf.model.dao;

public class CountryDAO {

    public CountryDAO(String code, String name, boolean has_states, String support) {
        this.code = code;
        this.name = name;
        this.has_states = has_states;
        this.support = support;
    }

    public String code;
    public String name;
    public boolean has_states;
    public String support;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /**
     * Reads has_states, the field name used by the constructor.
     */
    public boolean hasStates() {
        return has_states;
    }

    public String getSupport() {
        return support;
    }

    public void setCode(String code) {
        this.code = code;
    }

}
