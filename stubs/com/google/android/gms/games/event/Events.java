package com.google.android.gms.games.event;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for the Play Games events API (game server, not available here): counts how often
 * the player did something.
 */
public interface Events {

    /**
     * Adds incrementAmount to the event's count; does nothing when the client is not connected.
     */
    void increment(GoogleApiClient client, String eventId, int incrementAmount);
}
