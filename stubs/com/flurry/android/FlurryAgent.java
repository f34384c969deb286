// Stand-in for the Flurry Analytics SDK (com.flurry.android): the Builder starts no session and
// sends nothing; it only logs that analytics is off.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {

    static final String TAG = "FlurryAgent";

    private FlurryAgent() {
    }

    public static class Builder {

        public Builder withLogEnabled(boolean logEnabled) {
            return this;
        }

        public Builder withCaptureUncaughtExceptions(boolean captureUncaughtExceptions) {
            return this;
        }

        public Builder withContinueSessionMillis(long continueSessionMillis) {
            return this;
        }

        public Builder withLogLevel(int logLevel) {
            return this;
        }

        public void build(Context context, String apiKey) {
            Log.i(TAG, "analytics stand-in: no session is started and nothing is sent");
        }
    }
}
