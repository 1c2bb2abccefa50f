/*
 * Parses a JSON array of profile-picture results into a list of objects, each carrying a uri
 * string that Gson fills from the matching "uri" key.
 */
package com.app.unicaf.model.dao;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Model class for successful "Get Profile Picture" API call.
 *
 */

public class GetProfilePictureDAO {
  private String uri;

  /**
   * TypeToken keeps the list's element type for Gson.
   */
  public static List<GetProfilePictureDAO> arrayGetProfilePictureDAOFromData(String str) {
    Type listType = new TypeToken<ArrayList<GetProfilePictureDAO>>(){}.getType();
    return new Gson().fromJson(str, listType);
  }

  public String getUri() {
    return uri;
  }

  public void setUri(String uri) {
    this.uri = uri;
  }
}
