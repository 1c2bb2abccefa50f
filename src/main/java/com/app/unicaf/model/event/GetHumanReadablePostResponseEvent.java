/*
 * Carries a post response as an InputStream paired with an Integer, or a network error string. The
 * constructor used decides which is set.
 */
package com.app.unicaf.model.event;

import androidx.core.util.Pair;

import java.io.InputStream;

public class GetHumanReadablePostResponseEvent {

    Pair<InputStream, Integer> responsePair;
    String networkError;

    public GetHumanReadablePostResponseEvent(String networkError) {
        this.networkError = networkError;
    }

    public GetHumanReadablePostResponseEvent(Pair<InputStream, Integer> responsePair) {
        this.responsePair = responsePair;
    }

    public String getNetworkError() {
        return networkError;
    }

    /**
     * Returns the stored pair under a different name; it is null for an error event.
     */
    public Pair<InputStream, Integer> getResponsePost() {
        return responsePair;
    }

}
