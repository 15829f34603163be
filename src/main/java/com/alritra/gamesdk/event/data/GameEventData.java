package com.alritra.gamesdk.event.data;

import android.content.Intent;

public class GameEventData {

    /** An activity result the game activity hands to the SDKs. */
    public static class ActivityResult {
        public int requestCode;
        public int resultCode;
        public Intent data;

        public ActivityResult(int requestCode, int resultCode, Intent data) {
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            this.data = data;
        }
    }
}
