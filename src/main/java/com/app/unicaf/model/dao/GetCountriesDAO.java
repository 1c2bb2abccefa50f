package com.app.unicaf.model.dao;

import com.app.unicaf.utility.Utils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Holds data for the 'get countries' API call.
 * Represents a map of country codes as keys and related values for each country code.
 */
public class GetCountriesDAO {

  /**
   * Filled from the "data" object, keyed by country code; every method below reads it without a
   * null check, so the response must contain that object.
   */
  @Expose
  @SerializedName("data")
  private Map<String, CountryDAO> countries;

  public Map<String, CountryDAO> getCountries() {
    return countries;
  }



  // Returns a map for country codes as key and countries names as values
  public Map<String, String> getCountriesCodeNameMap() {
    // HashMap gives no order, and names here are not passed through Utils.fixEncodings.
    Map<String, String> countryMap = new HashMap<>();
    // country.key = code, .value = variables associated
    for (Map.Entry<String, CountryDAO> country : countries.entrySet()) {
      countryMap.put(country.getKey(), country.getValue().getName());
    }
    return countryMap;
  }



  // Returns a list of CountryDAO objects, holds the country name and its country code
  public ArrayList<CountryDAO> getCountriesList() {

    ArrayList<CountryDAO> list = new ArrayList<>();
    // country.key = code, .value = variables associated
    for (Map.Entry<String, CountryDAO> country : countries.entrySet()) {
      // The CountryDAO instances held in the map get their code set, so the change is also visible
      // through getCountries().
      CountryDAO countryDAO = country.getValue();
      countryDAO.setCode(country.getKey());
      list.add(countryDAO);
    }

    return list;
  }


  // Returns a list of only the country names from the countries map
  public ArrayList<String> getCountriesNamesList() {

    // This and getCountriesCodesList read the same sorted map, so index i refers to the same
    // country in both lists.
    HashMap<String, String> orderedMap = getSortedByValueMap();

    ArrayList<String> countriesList = new ArrayList<>();
    for (Map.Entry<String, String> country : orderedMap.entrySet()) {
      countriesList.add(country.getValue());
    }

    return countriesList;
  }

  // Returns a list of only the country codes from the countries map
  public ArrayList<String> getCountriesCodesList() {

      HashMap<String, String> orderedMap = getSortedByValueMap();
      ArrayList<String> countriesList = new ArrayList<>();
      for (Map.Entry<String, String> country : orderedMap.entrySet()) {
        countriesList.add(country.getKey());
      }

    return countriesList;
  }

  public HashMap<String, String> getSortedByValueMap() {
      HashMap<String, String> map = new HashMap<>();
      for (Map.Entry<String, CountryDAO> country : countries.entrySet()) {
        map.put(country.getKey(), Utils.fixEncodings(country.getValue().getName()));
      }

      return sortByValue(map);
  }

  /**
   * Returns a LinkedHashMap whose insertion order is the sorted order; copying it into a plain
   * HashMap loses that. Comparison is case-sensitive, e.g. "Cyprus" before "Greece" before
   * "cyprus".
   */
  public static HashMap<String, String> sortByValue(HashMap<String, String> inputMap) {
    List<Map.Entry<String, String>> entries = new LinkedList<>(inputMap.entrySet());
    Collections.sort(entries, new Comparator<Map.Entry<String, String>>() {
      public int compare(Map.Entry<String, String> first, Map.Entry<String, String> second) {
        return (first.getValue()).compareTo(second.getValue());
      }
    });
    HashMap<String, String> resultMap = new LinkedHashMap<>();
    for (Iterator<Map.Entry<String, String>> i = entries.iterator(); i.hasNext();) {
      Map.Entry<String, String> entry = i.next();
      resultMap.put(entry.getKey(), entry.getValue());
    }
    return resultMap;
  }
}
