package com.paypal.base.rest;

import java.beans.ConstructorProperties;
import java.util.Date;

import lombok.EqualsAndHashCode;
import lombok.Getter;

/**
 * Value object for OAuth Access token.
 * 
 */
@Getter
@EqualsAndHashCode
public class AccessToken {
	/**
	 * Access token string
	 */
	private String accessToken;

	/**
	 * Time, in seconds since the epoch, at which the token expires
	 */
	private long expires = 0;

	@ConstructorProperties({"accessToken", "expires"})
	public AccessToken(String token, long expires) {
		this.accessToken = token;
		this.expires = expires;
	}

	public long expiresIn() {
		// Seconds left before expiry, negative once past it; e.g. expires 1000 at now 940 gives
		// 60.
		return expires - (new Date().getTime() / 1000);
	}
}
