/*
 * Parses the login response, a JSON array, into a list of objects, each holding the token string
 * that Gson reads from the "token" key.
 */
package com.app.unicaf.model.dao;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Model class for successful "Login" API call.
 *
 */

public class PostLoginDAO {
  private String token;

  /**
   * TypeToken preserves the generic list type for Gson.
   */
  public static List<PostLoginDAO> arrayPostLoginDAOFromData(String str) {
    Type listType = new TypeToken<ArrayList<PostLoginDAO>>() { }.getType();
    return new Gson().fromJson(str, listType);
  }

  public String getToken() {
    return token;
  }

  public void setToken(String token) {
    this.token = token;
  }
}
