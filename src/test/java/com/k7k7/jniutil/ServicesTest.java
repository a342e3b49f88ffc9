/*
 * Checks the account, pay, share, analytics and feedback services reached through
 * PlatformFunction, with the engine's callbacks recorded as strings in C. Before each test, start
 * builds the activity, marks the policy as agreed and logs in from REC, then clears C. Each test
 * therefore begins logged in as u2 with no calls recorded. Results are read from the last engine
 * call, from Robolectric's log lines or from the views shown. JSON strings here use ' for ".
 */
package com.k7k7.jniutil;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.k7k7.shengji.AppActivity;
import com.nortator.games.sdk.core.ui.SdkToast;
import com.nortator.games.sdk.data.DLData;
import com.nortator.games.sdk.paycore.DLPay;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.stream.Collectors;

import org.cocos2dx.lib.ShadowPlatformFunction;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    static final List<String> C = ShadowPlatformFunction.calls;
    /**
     * Two account records. autoLogin picks u2, the first one. Item 1 of the reLogin list picks u1.
     */
    static final String REC = "[{'refid':'r2','password':'p','userid':'u2','nickname':'Bo','avatarurl':'http://a/2'},"
            + "{'refid':'r1','password':'p','userid':'u1','nickname':'Al','avatarurl':''}]";
    /**
     * The exact callback recorded for an unverified user. It is produced by authRealName and, in
     * this test class, by each doPay.
     */
    static final String UNVERIFIED = "onRealNameInfoComplete(, , , 0, 未实名, 0, false, 0, 0, 0, )";
    AppActivity a;

    @Before
    public void start() {
        a = Robolectric.buildActivity(AppActivity.class).setup().get();
        PlatformFunction.launchWithPolicyAgreed();
        login(REC);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String last() {
        return C.get(C.size() - 1);
    }

    static void login(String records) {
        PlatformFunction.syncAccountRecordInfo(records, 1);
        PlatformFunction.autoLogin();
        idle();
        // Cleared after the login so that its onLoginComplete does not reach a test's own
        // assertions.
        C.clear();
    }

    // The user id in the verify token of the last login the engine got.
    static String user() {
        // Splits the last call on ", ". Fields 0, 3 and 4 must read a successful login. Field 2 is
        // a Base64 token whose text before ':' is the user id, and field 1 is appended, for
        // example "u2 1". Tests see 1 for a record login and 0 for a guest.
        String[] args = last().split(", ");
        assertEquals("onLoginComplete(0, 0, 登录成功)", args[0] + ", " + args[3] + ", " + args[4]);
        return new String(Base64.getDecoder().decode(args[2])).split(":")[0] + " " + args[1];
    }

    static boolean logged(String text) {
        // Matches a substring in any log message recorded so far in the test.
        return ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains(text));
    }

    static boolean shows(View v, String text) {
        // Recursive search for a TextView whose whole text equals the given text.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    static void pick(int item) {
        // Clicks a list item in the newest AlertDialog, as the login choices are shown there.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        idle();
    }

    @Test
    public void loginLogsInNewestRecordGuestOrPanelChoice() {
        // Syncing a record that has only a userid does not change autoLogin's choice: it still
        // logs in u2 with 1.
        PlatformFunction.syncAccountRecordInfo("[{'userid':'u9'}]", 1);
        PlatformFunction.autoLogin();
        idle();
        assertEquals("u2 1", user());
        PlatformFunction.reLogin();
        pick(1);
        assertEquals("u1 1", user());
        PlatformFunction.showLoginPanel(false, true, "请登录");
        // The panel's message appears in the toast dialog, and item 2 logs in as a guest (trailing
        // 0).
        pick(2);
        assertTrue(shows(SdkToast.toastDialog.getWindow().getDecorView(), "请登录"));
        assertTrue(user().endsWith(" 0"));
        // With no records at all, autoLogin logs in a guest.
        PlatformFunction.syncAccountRecordInfo("[]", 1);
        PlatformFunction.autoLogin();
        idle();
        assertTrue(user().endsWith(" 0"));
    }

    @Test
    public void accountChangesProfileAndReports() {
        PlatformFunction.authRealName();
        PlatformFunction.modifySystemAvatar("{'avatarurl':'http://a/9'}");
        // An avatar JSON without avatarurl records no call, so C[2] is the custom avatar's
        // callback.
        PlatformFunction.modifySystemAvatar("{}");
        PlatformFunction.modifyCustomAvatar();
        PlatformFunction.modifyUserGender(2);
        PlatformFunction.modifyUserNick(false);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        EditText nick = (EditText) shadowOf(d).getView();
        // With the nick field still empty, the positive button leaves the dialog open.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(d.isShowing());
        nick.setText("Neo");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Arrays.asList(UNVERIFIED, "onModifyAvatarComplete(http://a/9, aHR0cDovL2EvOQ==)"), C.subList(0, 2));
        // The custom avatar URL is an https address under /avatar/u2/ ending in digits and ".jpg".
        assertTrue(C.get(2).matches("onModifyAvatarComplete\\(https://.+/avatar/u2/\\d+\\.jpg, .+\\)"));
        assertEquals(Arrays.asList("onModifyUserGenderComplete(2)", "onModifyUserNickComplete(Neo, 1, 0, 0)"), C.subList(3, 5));
        PlatformFunction.upgradeGuest();
        PlatformFunction.openAccountSafety();
        PlatformFunction.feedback();
        PlatformFunction.unregister();
        // These four calls only log; none reaches C.
        assertTrue(logged("u2 is no guest") && logged("u2 is a full account") && logged("feedback form would open for u2"));
        C.clear();
        // Nobody is logged in now: each is logged and reports nothing.
        PlatformFunction.feedback();
        PlatformFunction.modifyUserGender(1);
        PlatformFunction.modifyCustomAvatar();
        PlatformFunction.modifySystemAvatar("{'avatarurl':'http://a/9'}");
        PlatformFunction.upgradeGuest();
        PlatformFunction.openAccountSafety();
        PlatformFunction.unregister();
        assertTrue(logged("DLAccount unregister: nobody is logged in"));
        PlatformFunction.authRealName();
        PlatformFunction.syncWechatInfo();
        idle();
        // With nobody logged in, syncWechatInfo alone reports, with code -1 and empty fields.
        // authRealName records nothing.
        assertEquals(Arrays.asList("onUserInfoComplete(-1, , , )"), C);
        PlatformFunction.autoLogin();
        idle();
        // After unregister, autoLogin picks u1 rather than u2.
        assertEquals("u1 1", user());
    }

    @Test
    public void guestUpgrades() {
        // An empty record list makes the session a guest one.
        login("[]");
        PlatformFunction.openAccountSafety();
        PlatformFunction.upgradeGuest();
        PlatformFunction.openAccountSafety();
        // openAccountSafety logs a guest account before the upgrade and a full account after it.
        assertTrue(logged("is a guest account") && logged("is now a full account") && logged(" is a full account"));
    }

    @Test
    public void wechatGivesLoggedInPlayer() {
        PlatformFunction.syncWechatInfo();
        idle();
        // The player's nickname, an encoded id and the avatar URL from u2's record.
        assertEquals("onUserInfoComplete(0, Bo, dTI=, http://a/2)", last());
    }

    @Test
    public void payRelaysRealNameAndAnswersUnpaid() {
        PlatformFunction.doPay("t1");
        PlatformFunction.doPayRestore();
        // The paid answer is fixed when doPay is called: it is reset before idle(), yet t2 still
        // reports true.
        DLPay.setAnswerPaid(true);
        PlatformFunction.doPay("t2");
        DLPay.setAnswerPaid(false);
        idle();
        assertEquals(Arrays.asList(UNVERIFIED, "onPayComplete(false)", UNVERIFIED, "onPayComplete(true)"), C);
        // doPayRestore records no call; it only logs the one unpaid order left from t1.
        assertTrue(logged("1 unpaid orders, nothing paid to restore"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareAnswersByContent() throws Exception {
        File f = new File(a.getCacheDir(), "s.png");
        // A valid 4x4 PNG and a file that cannot be decoded.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(f));
        File unreadable = new File(a.getCacheDir(), "bad.png");
        Files.write(unreadable.toPath(), "no image".getBytes());
        PlatformFunction.sharePage(0, "text", "", "", "");
        PlatformFunction.shareImage(1, f.getPath(), 0);
        PlatformFunction.shareImage(0, unreadable.getPath(), 0);
        PlatformFunction.shareToWXMiniGame("gh_1", "p", "", "", "", "");
        PlatformFunction.shareToWXMiniGame("", "p", "", "", "", "");
        idle();
        // Five share requests yield four onShareFinish results, in this order. A failure also
        // shows the toast checked below.
        assertEquals(Arrays.asList("onShareFinish(true)", "onShareFinish(true)", "onShareFinish(true)", "onShareFinish(false)"),
                C.stream().filter(c -> c.startsWith("onShare")).collect(Collectors.toList()));
        // Byte 1 of the JPEG start-of-image marker: the shared PNG file was rewritten as JPEG in
        // place.
        assertEquals((byte) 0xD8, Files.readAllBytes(f.toPath())[1]);
        assertEquals("哎呀，分享失败了，请您重新分享吧", ShadowToast.getTextOfLatestToast());
        // Only platform 0 is reported as supported.
        assertArrayEquals(new int[]{0}, PlatformFunction.getSupportSocialPlatforms());
    }

    @Test
    public void analyticsKeepsEventWithItsSettings() throws Exception {
        PlatformFunction.tdAnalyticsSmallGameDataInit("app", "https://d", "dist");
        PlatformFunction.tdAnalyticsLogin("u7", "app");
        PlatformFunction.tdAnalyticsTrack("{'k':1}", "ev", "pos", "3", "x", "app");
        List<String> events = DLData.sharedInstance().getEvents();
        JSONObject e = new JSONObject(events.get(events.size() - 1));
        String got = "";
        // Reads the keys in a fixed order, so the expected string shows which call set each one:
        // init gives appId, serverUrl and distinctId, login gives accountId, and track gives the
        // rest.
        for (String k : "appId serverUrl distinctId accountId superProperties eventName eventPos playSeq extra".split(" "))
            got += e.getString(k) + " ";
        assertEquals("app https://d dist u7 {'k':1} ev pos 3 x ", got);
    }

    @Test
    public void feedbackOpensCustomerService() {
        PlatformFunction.showFeedback();
        // The customer-service chat is logged for this package and the logged-in user.
        assertTrue(logged("the chat of com.k7k7.shengji would open for u2"));
    }
}
