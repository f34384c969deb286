/*
 * Registers a Firebase instance ID service that adds no behaviour.
 */
package com.rentenia.backend.firebase.fcm;

import com.google.firebase.iid.FirebaseInstanceIdService;

public final class FcmInstanceIdService extends FirebaseInstanceIdService {}
