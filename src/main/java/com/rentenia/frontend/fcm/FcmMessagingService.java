/*
 * Registers a Firebase messaging service that overrides none of the base behaviour.
 */
package com.rentenia.frontend.fcm;

import com.google.firebase.messaging.FirebaseMessagingService;

public final class FcmMessagingService extends FirebaseMessagingService {
}
