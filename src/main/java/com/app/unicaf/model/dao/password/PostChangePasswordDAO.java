/*
 * Declares no fields or methods, so an instance carries no data beyond its type.
 */
package com.app.unicaf.model.dao.password;

public class PostChangePasswordDAO {
}
