/*
 * One queued report: an action code and a payload string, plus the database id, UUID, post time
 * and uid that are filled in when it is sent or loaded back. send stamps these fields and hands
 * the letter to ReportManager, whose handler stores it through toContentValues.
 */
package com.cmcm.game.core.internal;

import android.content.ContentValues;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

public final class Letter {
    private long id;
    private String uuid;
    private long action;
    private long postTime;
    private long uid;
    private String payload;
    private boolean atOnce = false;



    Letter(long action, String payload) {
        this.action = action;
        this.payload = payload == null ? "" : payload;
    }

    Letter(long action) {
        this(action, null);
    }

    /**
     * Rebuilds a letter read from storage; a null payload becomes an empty string, as in the
     * constructor.
     */
    static Letter create(long id, String uuid, long action, long postTime, long uid, String payload, boolean atOnce) {
        Letter letter = new Letter(action);
        letter.id = id;
        letter.uuid = uuid;
        letter.postTime = postTime;
        letter.uid = uid;
        letter.payload = payload == null ? "" : payload;
        letter.atOnce = atOnce;
        return letter;
    }

    boolean send() {
        // Post time is in seconds, matching the midnight cutoff that ReportManager compares
        // against.
        this.postTime = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
        this.uuid = UUID.randomUUID().toString();
        this.uid = PreferenceStore.getUid();
        // enqueue refuses only a null letter, so this returns true; ReportManager.init must have
        // run first because enqueue uses its handler.
        return ReportManager.getInstance().enqueue(this);
    }

    void setId(long id) {
        this.id = id;
    }

    long getId() {
        return this.id;
    }

    ContentValues toContentValues() {
        final ContentValues contentValues = new ContentValues();
        contentValues.put("uuid", this.uuid);
        contentValues.put("action", this.action);
        contentValues.put("post_time", this.postTime);
        contentValues.put("uid", this.uid);
        contentValues.put("payload", this.payload);
        contentValues.put("at_once", this.atOnce);
        return contentValues;
    }

    @Override
    public String toString() {
        return "Letter{mId=" + this.id + ", mUUid='" + this.uuid + '\'' + ", mAction=" + this.action + ", mPostTime=" + this.postTime + ", mUid=" + this.uid + ", mPayload='" + this.payload + '\'' + ", mAtOnce=" + this.atOnce + '}';
    }
}
