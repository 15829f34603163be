/*
 * Stores letters in a database and uploads them in batches from a single handler thread. enqueue
 * posts MSG_ENQUEUE, and the handler inserts the letter and posts MSG_CHECK; MSG_CHECK runs
 * checkAndUpload and then reschedules itself hourly. init must be called before enqueue. When
 * init's attach argument is false, the ReportCallback swallows every message, so nothing is stored
 * or sent. Each upload blocks the handler thread until the request finishes, so queued messages
 * wait for it.
 */
package com.cmcm.game.core.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cmcm.game.core.util.NetworkPolicy;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class ReportManager {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile ReportManager instance;
    private ReportHandler handler;

    static final int MSG_INIT = GameSdk.nextRequestCode();
    static final int MSG_ENQUEUE = GameSdk.nextRequestCode();
    static final int MSG_CHECK = GameSdk.nextRequestCode();

    private static final class ReportHandler extends Handler {
        private Context context;
        /**
         * Starts at 0, so the first check is never throttled.
         */
        private long lastCheckTime;
        private LetterDatabase store;
        private long lastSendTime;

        ReportHandler(final Context context, final Handler.Callback callback){
            super(LooperHolder.getLooper(), callback);
            store = new LetterDatabase(context);
            this.context = context.getApplicationContext();
        }

        @Override
        public void handleMessage(final Message message) {
            if (message.what == ReportManager.MSG_INIT) {
                sendEmptyMessage(ReportManager.MSG_CHECK);
            }
            if (message.what == ReportManager.MSG_ENQUEUE) {
                Letter letter = (Letter)message.obj;
                if(store.insert(letter)){
                    sendEmptyMessage(ReportManager.MSG_CHECK);
                }
            }
            if (message.what == ReportManager.MSG_CHECK) {
                // Drops checks already queued, such as an earlier ten-minute retry, so each run
                // leaves only the checks it posts itself.
                removeMessages(ReportManager.MSG_CHECK);
                checkAndUpload();
                sendEmptyMessageDelayed(ReportManager.MSG_CHECK, 3600000L);
            }
        }

        private void checkAndUpload(){
            // Throttle: at most one upload pass per ten minutes. Returning without updating
            // lastCheckTime, as on an empty metered backlog or with no network, leaves the next
            // check unthrottled.
            if (now() - lastCheckTime >= 600000L) {
                if(NetworkUtil.isNetworkAvailable(this.context)){
                    if(store.getCount() <= 0){
                        this.lastCheckTime = now();
                    }else{
                        Logger.logDebug("CM-report", "begin check()");
                        Calendar today = Calendar.getInstance();
                        // Fields 11 to 14 are HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND, so this
                        // is midnight today and only letters from before today are loaded, at most
                        // 1000; post_time is in seconds, so midnight is compared in seconds too.
                        today.set(Calendar.HOUR_OF_DAY, 0);
                        today.set(Calendar.MINUTE, 0);
                        today.set(Calendar.SECOND, 0);
                        today.set(Calendar.MILLISECOND, 0);
                        List<Letter> before = store.loadBefore(TimeUnit.MILLISECONDS.toSeconds(today.getTimeInMillis()), 1000);
                        int size;
                        // On a metered network only the backlog from before today is sent, capped
                        // at 5120 encoded bytes.
                        if (NetworkPolicy.isMeteredNetwork(JsonUtil.getNetworkType(this.context))) {
                            if (before.isEmpty()) {
                                return;
                            }
                            List<Letter> filtered = filterBySize(5120, before);
                            if(uploadLetters(filtered)){
                                size = filtered.size();
                            }else{
                                size = 0;
                            }
                        } else {
                            boolean noSufficientData = false;
                            List<Letter> list = null;
                            if (before.isEmpty()) {
                                noSufficientData = true;
                            } else{
                                list = filterBySize(51200, before);
                                // filterBySize never adds letters, so equal sizes mean the whole
                                // backlog fits under 51200 bytes.
                                if(list.size() >= before.size()){
                                    noSufficientData = true;
                                }
                            }

                            // the backlog fits into one batch, so top it up with newer letters
                            if (noSufficientData) {
                                if (before.isEmpty()) {
                                    list = store.loadLetters(1000);
                                } else {
                                    list = new ArrayList<Letter>(before);
                                    // Continues with letters whose id follows the last backlog
                                    // letter, taking up to 1000 more.
                                    long id = before.get(before.size() - 1).getId() + 1L;
                                    list.addAll(store.loadFrom(id, 1000));
                                }

                                int byteSize = 0;
                                try {
                                    byteSize = InfocUploader.encodeLetters(list).getBytes("UTF-8").length;
                                    Logger.logDebug("CM-report", "byte size=" + byteSize + ", count=" + list.size());
                                } catch (UnsupportedEncodingException e) {
                                }
                                // A batch under 20 letters and 2048 bytes is held back. Example:
                                // no backlog and five letters encoding to 900 bytes gives an empty
                                // list, then before, which is also empty, so nothing is sent this
                                // pass. If encoding fails, byteSize stays 0 and only the count
                                // decides.
                                if (list.size() < 20 && byteSize < 2048) {
                                    list.clear();
                                } else if (!list.isEmpty() && byteSize > 51200) {
                                    list = filterBySize(51200, list);
                                }
                                // Falls back to the backlog alone when the topped-up batch was
                                // held back.
                                if (list == null || list.isEmpty()) {
                                    list = before;
                                }
                            }

                            if(!list.isEmpty()){
                                if(uploadLetters(list)){
                                    size = list.size();
                                }else{
                                    size = 0;
                                }
                            }else{
                                size = 0;
                            }
                        }
                        // size counts the letters actually uploaded, or 0 on failure; fewer than
                        // the backlog means letters remain, so another check is queued about an
                        // hour out.
                        if(before.size() > size){
                            sendEmptyMessageDelayed(ReportManager.MSG_CHECK, 3601000L);
                        }
                        this.lastCheckTime = now();
                    }
                }else{
                    // retry in 10 minutes
                    sendEmptyMessageDelayed(ReportManager.MSG_CHECK, 600000L);
                }
            }
        }

        /**
         * Drops letters from the end until the UTF-8 encoding fits in slice bytes, but never below
         * one letter, so a single oversized letter is still returned. Example: three letters of
         * about 3000 bytes each with slice 5120 shrink to two (about 6000, still over) and then to
         * one. The input list is left untouched; null or empty input gives an immutable empty
         * list.
         */
        private List<Letter> filterBySize(int slice, List<Letter> letters) {
            if (letters == null || letters.isEmpty()) {
                return Collections.emptyList();
            }
            List<Letter> filtered = new ArrayList(letters);
            int tryCount = 0;
            int size = 0;
            do {
                if (tryCount > 0) {
                    filtered.remove(filtered.size() - 1);
                }
                try {
                    size = InfocUploader.encodeLetters(filtered).getBytes("UTF-8").length;
                } catch (UnsupportedEncodingException e) {
                }
                tryCount++;
                if(filtered.size() <= 1){
                    break;
                }
            } while (size > slice);
            Logger.logDebug("CM-report", "byteSizeFilter finish with " + tryCount + " times, " + size + " Bytes");
            return filtered;
        }

        /**
         * Runs the request and blocks this thread on awaitResult. Letters are deleted from the
         * store only on success, so a failed or interrupted upload keeps them for a later check.
         */
        private boolean uploadLetters(final List<Letter> letters){
            Logger.logDebug("CM-report", "doSend-->count=" + letters.size());
            InfocUploader uploader = InfocUploader.create(letters);
            RequestQueueHolder.getInstance().enqueue(uploader);
            boolean flag = false;
            try {
                flag = uploader.awaitResult();
            } catch (InterruptedException e) {
                Logger.logErrorWithCause("CM-error", "Thread InterruptedException", e);
            }
            if (flag) {
                if (this.store.deleteLetters(letters)) {
                    this.lastSendTime = System.currentTimeMillis();
                }
            } else {
                Logger.logDebug("CM-report", "letters upload failed");
            }
            return flag;
        }

        private long now(){
            return System.currentTimeMillis();
        }
    }

    private ReportManager(){}

    static ReportManager getInstance(){
        if(instance == null){
            synchronized(ReportManager.class){
                if(instance == null){
                    instance = new ReportManager();
                }
            }
        }
        return instance;
    }

    /**
     * Creates the handler on LooperHolder's looper; attach is passed to ReportCallback as
     * passThrough.
     */
    void init(final Context context, final boolean attach){
        this.handler = new ReportHandler(context, new ReportCallback(this, attach));
        this.handler.obtainMessage(MSG_INIT).sendToTarget();
    }

    /**
     * Returns false only for null; otherwise the letter goes to the handler thread, and whether it
     * gets stored is not reported back.
     */
    boolean enqueue(final Letter letter){
        if(letter == null){
            return false;
        }else{
            handler.obtainMessage(MSG_ENQUEUE, letter).sendToTarget();
            return true;
        }
    }
}
