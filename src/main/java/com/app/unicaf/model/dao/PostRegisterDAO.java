package com.app.unicaf.model.dao;

/**
 * Model class for successful "Register" API call.
 *
 */
public class PostRegisterDAO {

  private String username;

  public String getUsername() {
    return username;
  }
}
