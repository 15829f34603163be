package com.cmcm.game.core.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cmcm.game.core.stats.LoginRegReport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import stand.in.StubServers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReportsTest {

    @BeforeClass
    public static void servers() throws Exception {
        StubServers.start();
    }

    /**
     * Returns the first batch at index from or later that contains text, or null.
     */
    private static String batchWith(String text, int from) {
        // Copies the list first, because server threads may add batches while it is read.
        List<String> stats = new ArrayList<String>(StubServers.collector.stats);
        for (String batch : stats.subList(from, stats.size())) {
            if (batch.contains(text)) {
                return batch;
            }
        }
        return null;
    }

    // letters stored, uploaded to infoc, kept after a failure, deleted after {"ret":1};
    // stats batched and uploaded
    @Test
    public void lettersAndStatsReachTheCollectors() throws Exception {
        int uploaded = StubServers.collector.infoc.size();
        // Batches before this index came from earlier tests and are not searched.
        final int statsBefore = StubServers.collector.stats.size();
        final Application app = Sdk.install();
        GameSdk sdk = GameSdk.getInstance();
        for (int i = 0; i < 5; i++) {
            sdk.reportAction(101 + i, "level=" + i);
        }
        sdk.logout();
        new LoginRegReport(3, 1).send();
        Sdk.drainBackground();
        LetterDatabase box = new LetterDatabase(app);
        List<Letter> letters = box.loadLetters(0);
        // Five actions plus the logout letter make 6; the login_reg report is not stored as a
        // letter.
        assertEquals(6, letters.size());
        assertTrue(letters.get(5).toString().contains("mAction=2, ") && letters.get(5).toString().contains("logout_invoke"));

        // install sent a DAU report; both reports reach the stats collector
        // (login reports of earlier tests may still come in: only login_reg has action)
        final String loginReg = "&action=3&account_type=2";
        Sdk.await(() -> batchWith(loginReg, statsBefore) != null);
        assertTrue(batchWith(loginReg, statsBefore).contains("\tcm_cn_game_sdk_login_reg\t"));
        assertTrue(batchWith("\tcm_cn_game_sdk_dau\t", 0) != null);

        // at the next start a small batch of today's letters is held back
        ReportManager.getInstance().init(app, true);
        Sdk.drainBackground();
        assertEquals(6, box.loadLetters(0).size());
        // 15 more letters: 6 + 15 = 21.
        for (int i = 5; i < 20; i++) {
            sdk.reportAction(101 + i, "level=" + i);
        }
        // with 21 letters the next start uploads them, but the collector is down: they stay
        StubServers.collector.down = true;
        ReportManager.getInstance().init(app, true);
        Sdk.drainBackground();
        assertEquals(21, box.loadLetters(0).size());

        StubServers.collector.down = false;
        ReportManager.getInstance().init(app, true);
        Sdk.drainBackground();
        assertEquals(0, box.loadLetters(0).size());
        box.close();
        // All 21 letters went up in one batch.
        assertEquals(uploaded + 1, StubServers.collector.infoc.size());
        JSONObject letterBatch = new JSONObject(StubServers.collector.infoc.get(uploaded));
        JSONArray actions = letterBatch.getJSONArray("actions");
        assertEquals(21, actions.length());
        assertEquals("101", actions.getJSONObject(0).getString("action"));
        assertEquals("level=0", actions.getJSONObject(0).getString("payload"));
        assertEquals("logout_invoke", actions.getJSONObject(5).getString("payload"));
        assertEquals("10001", letterBatch.getJSONObject("base").getString("game_id"));

        // a store's first insert counts the new letter once
        LetterDatabase fresh = new LetterDatabase(app);
        assertTrue(fresh.insert(Letter.create(0, "first-insert", 101, 0, 0, "", false)));
        assertEquals(1, fresh.getCount());
    }
}
