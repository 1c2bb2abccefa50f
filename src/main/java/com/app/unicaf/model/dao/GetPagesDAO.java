package com.app.unicaf.model.dao;

import java.util.List;

/**
 * Model class for successful "Get Pages" API call.
 *
 */
public class GetPagesDAO {

  private List<PageBean> page;

  public List<PageBean> getPage() {
    return page;
  }

  public static class PageBean {
    private String id;
    private String content;

    public String getId() {
      return id;
    }

    public String getContent() {
      return content;
    }
  }
}
