package com.app.unicaf.model.dao;

/**
 * Model class for successful "Support" API call.
 *
 */

public class PostSupportTicketDAO {
  /**
   * Primitive, so 0 when the response lacks ticketID.
   */
  private int ticketID;

  public int getTicketID() {
    return ticketID;
  }

}
