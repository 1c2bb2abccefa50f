package com.app.unicaf.model.dao;

/**
 * Model class for successful "Get My University Info" API call.
 * Holds data relating to a university.
 *
 */

public class GetMyUniversityInfoDAO {

  /**
   * No setters: Gson fills these by field name, so the snake_case names must match the JSON keys
   * even where the getter uses camelCase.
   */
  private String phone;
  private String email;
  private String email_support_finance;
  private String email_support;
  private String address;
  private String login_url;
  private String email_admission;


  public String getAddress() {
    return address;
  }


  public String getEmail() { return email; }


  public String getEmailAdmission() {
    return email_admission;
  }


  public String getLogin_url() { return login_url; }


  public String getEmailSupport() {
    return email_support;
  }


  public String getEmailSupportFinance() {
    return email_support_finance;
  }


  public String getPhone() {
    return phone;
  }
}
