package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for the Play Games players API (sign-in service, not available here): who is signed
 * in on a client.
 */
public interface Players {

    /**
     * @return the signed-in player, or null when the client is not connected
     */
    Player getCurrentPlayer(GoogleApiClient client);
}
