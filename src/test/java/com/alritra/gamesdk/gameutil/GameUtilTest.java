/*
 * Drives GameUtil's player calls (profile, avatar, friends, rank, reports, contacts and nearby
 * players), with StubServers started once for the class. Each call goes through ask, which sets
 * the acting uid in SDKWrapper and hands GameUtil a callback that stores the code and message. ask
 * then polls, idling the Robolectric main looper, until the answer arrives; result checks the code
 * and parses the answer's "result" object. Tests reuse uids from call to call, so the order of
 * steps inside a test matters: a friend request must come before the request list is read, and
 * locations must be reported before nearby players are searched.
 */
package com.alritra.gamesdk.gameutil;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.provider.ContactsContract;

import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.data.DataManager;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.EventHandler;
import com.alritra.gamesdk.gameutil.model.GameUtilModel;
import com.alritra.gamesdk.util.AlriTraLocation;
import com.alritra.gamesdk.util.CUserInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.function.Consumer;

import stand.in.GameSocialStub;
import stand.in.StubServers;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GameUtilTest {
    private final GameUtil gameUtil = GameUtil.getIns();

    /**
     * StubServers is started once for the whole class, before setUp inits DataManager and
     * SDKWrapper for each test.
     */
    @BeforeClass
    public static void servers() throws Exception {
        StubServers.start();
    }

    @Before
    public void setUp() {
        DataManager.getInstance().init(RuntimeEnvironment.getApplication());
        SDKWrapper.getInstance().init(null, 6, "client", "https://open.sdkserver.example/");
    }

    /** Calls as the player uid and gives {code, answer} once answered. */
    private static Object[] ask(String uid, Consumer<SDKCallBack.UserInfo> call) throws Exception {
        SDKWrapper.getInstance().setUid(uid);
        // got[0] holds the code and got[1] the message; got[0] stays null until the callback runs,
        // and that is what waitFor polls on.
        Object[] got = new Object[2];
        call.accept((c, msg) -> { got[0] = c; got[1] = msg; });
        return waitFor(got, 200);
    }

    private static Object[] waitFor(Object[] got, int rounds) throws InterruptedException {
        // At most rounds polls of 50 ms each, so 200 rounds allow about 10 seconds; idling the
        // main looper each round runs callbacks posted to it. waitFor returns even when no answer
        // came, leaving got[0] null for the caller to check.
        for (int i = 0; i < rounds && got[0] == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return got;
    }

    /** The answer's "result", after checking the answer's code. */
    private static JSONObject result(int code, String uid, Consumer<SDKCallBack.UserInfo> call) throws Exception {
        Object[] got = ask(uid, call);
        // The message is the assertion's description, so a wrong code shows the whole answer; a
        // missing answer fails here as null against the expected code.
        assertEquals(String.valueOf(got[1]), code, got[0]);
        return new JSONObject(got[1].toString()).getJSONObject("result");
    }

    @Test
    public void profileAvatarAndLifePicture() throws Exception {
        // sex is sent as the string "1" and comes back as the int 1 in the result.
        assertEquals(1, result(0, "101", cb -> gameUtil.setUserInfo("鱼王", "张三", "北京", "110", "138", "1", "alritra", cb)).getInt("sex"));
        assertEquals("鱼王", result(0, "101", gameUtil::getUserInfo).getString("name"));
        assertEquals("http://head.example/1.png", result(0, "101", cb -> gameUtil.upLoadPreHead("http://head.example/1.png", cb)).getString("purl"));
        // A small temporary .jpg holding four bytes is used for both the native head upload and
        // the life picture uploads.
        File pic = File.createTempFile("head", ".jpg");
        Files.write(pic.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2});
        // Only the ending of the returned purl is checked; it carries the uid 101 the upload was
        // made as.
        assertTrue(result(0, "101", cb -> gameUtil.upLoadNativeHead(pic.getPath(), cb)).getString("purl").endsWith("/user/head/101.jpg"));
        result(0, "101", lifePic(pic));
        // The same upload made with an empty uid answers code 1.
        result(1, "", lifePic(pic));
    }

    private static Consumer<SDKCallBack.UserInfo> lifePic(File pic) {
        // Adapts CUserInfo's upload observer to the UserInfo callback that ask expects: a failure
        // passes its own code through and a success is reported as code 0, so result can check
        // either case.
        return cb -> CUserInfo.uploadLifePic(pic.getPath(), new CUserInfo.IUploadHeadOb() {
            @Override public void onUploadFail(int code, String msg) { cb.callback(code, msg); }
            @Override public void onUploadSucc(String msg) { cb.callback(0, msg); }
        });
    }

    @Test
    public void weixinProfileWaitsForNetSetUserinfo() throws Exception {
        // A one-element array lets the lambda below store the USERINFO the SDK publishes.
        GameUtilModel.USERINFO[] asked = new GameUtilModel.USERINFO[1];
        EventBus.subscribe("NET_SET_USERINFO_WEIXIN", (EventHandler<GameUtilModel.USERINFO>) info -> asked[0] = info);
        Object[] got = new Object[2];
        SDKWrapper.getInstance().setUid("501");
        gameUtil.setUserInfo("", "", "", "", "", "1", "weixin", (c, msg) -> { got[0] = c; got[1] = msg; });
        // Six rounds is about 0.3 seconds: no answer arrives while the weixin profile waits, but
        // by then NET_SET_USERINFO_WEIXIN has been published, so asked[0] is set.
        assertNull(waitFor(got, 6)[0]);
        asked[0].platform = "weixin";
        asked[0].name = "微信用户";
        asked[0].sex = "0";
        // Publishing the filled USERINFO on NET_SET_USERINFO lets the pending setUserInfo finish
        // with code 0 and carry the name given here.
        EventBus.publish("NET_SET_USERINFO", asked[0]);
        assertEquals(0, waitFor(got, 200)[0]);
        assertTrue(got[1].toString().contains("\"name\":\"微信用户\""));
    }

    @Test
    public void friendsRankAndComplaint() throws Exception {
        // 202 first calls getUserInfo, expecting code 0, before 201 asks to befriend it.
        result(0, "202", gameUtil::getUserInfo);
        result(0, "201", cb -> gameUtil.addFriend("202", cb));
        // Asking to befriend uid 999 answers code 1.
        result(1, "201", cb -> gameUtil.addFriend("999", cb));
        assertEquals(201, result(0, "202", gameUtil::getFriendRequestList).getJSONArray("data").getJSONObject(0).getInt("userId"));
        // 202 confirms 201's request with 1, after which 201's friend list holds 202.
        result(0, "202", cb -> gameUtil.confirmFriendRequest("201", 1, cb));
        assertEquals(202, result(0, "201", gameUtil::getFriendList).getJSONArray("data").getJSONObject(0).getInt("userId"));
        result(0, "201", cb -> gameUtil.deleteFriend("202", cb));
        // Records a score of 80 for 201 on "day" under key "1". The rank asked for keys "1,2"
        // returns a "data" object with one array per key, and array "1" starts with 201.
        GameSocialStub.putScore("6", "day", "1", "201", 80);
        assertEquals(201, result(0, "202", cb -> gameUtil.getRank("6", "day", "1,2", cb)).getJSONObject("data").getJSONArray("1").getJSONObject(0).getInt("userId"));
        // Reporting 202 answers 1 and reporting 999 answers 0; both answers echo the reported id
        // as a string.
        assertEquals("202", result(1, "201", cb -> gameUtil.reportUser("202", "1", cb)).getString("reportuserid"));
        assertEquals("999", result(0, "201", cb -> gameUtil.reportUser("999", "1", cb)).getString("reportuserid"));
    }

    @Test
    public void contactsAndNearbyPlayers() throws Exception {
        // The phone is stored with spaces while the device contact holds it without them, yet
        // 302's contact list below still finds 301.
        result(0, "301", cb -> gameUtil.setUserInfo("甲", "", "", "", "139 0000 0301", "0", "alritra", cb));
        contacts();
        JSONObject list = result(0, "302", gameUtil::getFriendListContact);
        assertEquals(301, list.getJSONArray("data").getJSONObject(0).getInt("userId"));
        // The contact list answer also carries an "sms" text that includes the asking uid 302.
        assertTrue(list.getString("sms").contains("302"));
        // The cursor's index only moves forward, so a fresh cursor is installed before the
        // contacts are read again.
        contacts();
        // The invite list holds the contact whose number belongs to neither player here.
        assertEquals("13900000999", result(0, "302", gameUtil::inviteContact).getJSONArray("data").getJSONObject(0).getString("phone"));

        // GPS is not yet enabled on the shadow LocationManager, and getLocation answers null.
        assertNull(AlriTraLocation.getLocation());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        for (String uid : new String[]{"301", "302"}) {
            Location here = new Location(LocationManager.GPS_PROVIDER);
            // The latitudes are 40.201 for 301 and 40.202 for 302. A difference of 0.001 degrees
            // of latitude is about 111 metres, which is why the distance below is expected to be
            // above 50.
            here.setLatitude(39.9 + Integer.parseInt(uid) / 1000.0);
            here.setLongitude(116.4);
            shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
            SDKWrapper.getInstance().setUid(uid);
            // Each getLocation call is made as the uid just set, with that uid's position as the
            // last known GPS fix.
            assertNotNull(AlriTraLocation.getLocation());
        }
        // both reports go up in the background: ask until the other player is near
        Object[] got = {1, ""};
        // Up to 50 asks, each of which may itself wait up to 10 seconds. got starts with a message
        // that cannot match, so the first ask always runs.
        for (int i = 0; i < 50 && !String.valueOf(got[1]).contains("\"userId\":301"); i++) {
            got = ask("302", gameUtil::getFriendListNearby);
        }
        JSONObject near = new JSONObject(got[1].toString()).getJSONObject("result").getJSONArray("data").getJSONObject(0);
        assertEquals(301, near.getInt("userId"));
        assertTrue(near.getInt("distance") > 50);
    }

    private static void contacts() {
        // Serves two rows to any query of the phone content URI; getString returns whichever
        // column the caller asks for, with 0 being the name and 1 the number.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new BaseCursor() {
            final String[][] rows = {{"甲", "13900000301"}, {"乙", "13900000999"}};
            int i = -1;
            // i starts at -1, so the first moveToNext moves to row 0 and the third returns false.
            @Override public boolean moveToNext() { return ++i < rows.length; }
            @Override public String getString(int column) { return rows[i][column]; }
            @Override public void close() { }
        });
    }
}
