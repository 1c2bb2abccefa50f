/*
 * Parses the forgot-password response, a JSON array, into a list of objects whose single boolean
 * Gson reads from the "forgot_password" key.
 */
package com.app.unicaf.model.dao;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Model class for successful "Post Forgot Password" API call.
 *
 */

public class PostForgotPasswordDAO {
  /**
   * A primitive, so it reads false when the key is missing.
   */
  private boolean forgot_password;

  public static List<PostForgotPasswordDAO> arrayPostForgotPasswordDAOFromData(String str) {
    Type listType = new TypeToken<ArrayList<PostForgotPasswordDAO>>(){}.getType();
    return new Gson().fromJson(str, listType);
  }

  public boolean isForgot_password() {
    return forgot_password;
  }

  public void setForgot_password(boolean forgot_password) {
    this.forgot_password = forgot_password;
  }
}
