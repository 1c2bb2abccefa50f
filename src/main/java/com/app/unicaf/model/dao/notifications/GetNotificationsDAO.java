package com.app.unicaf.model.dao.notifications;

import java.util.List;

/**
 * Model class for the campaigns sent to this install's push id.
 */
public class GetNotificationsDAO {

	private List<Notification> data;

	public List<Notification> getData() {
		return data;
	}
}
