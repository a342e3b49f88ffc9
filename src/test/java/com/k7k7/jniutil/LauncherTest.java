/*
 * Drives PlatformFunction's static entry points against a real AppActivity and checks the results
 * through Robolectric shadows and the engine calls that ShadowPlatformFunction records as strings.
 * Before each test, start builds and resumes the activity, drains the main looper and clears the
 * recorded calls, so a test sees only its own calls. Most steps call one PlatformFunction method
 * and then idle(), because that work is posted to the main thread and has not run until the looper
 * is drained. The areas covered are clipboard consent, privacy pages, the shade overlay, settings
 * pages, network type, saving images behind the storage permission, opening links, apps and the
 * market, and bitmap-to-PNG conversion.
 */
package com.k7k7.jniutil;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static android.net.ConnectivityManager.*;
import static com.k7k7.jniutil.PlatformFunction.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.*;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.*;
import android.os.*;
import android.provider.Settings;
import android.view.*;
import android.webkit.WebView;
import android.widget.ImageView;

import com.k7k7.shengji.AppActivity;
import com.nortator.games.sdk.core.DLCore;
import com.nortator.games.sdk.core.ui.ToastDialog;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.util.*;

import org.cocos2dx.lib.ShadowPlatformFunction;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

// Real decoding: images are read from real files.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherTest {
    /**
     * The same list the shadow appends to. It outlives a single test, so start must clear it.
     */
    private final List<String> calls = ShadowPlatformFunction.calls;
    private AppActivity activity;
    /**
     * Shadow of the activity's package manager, used to make intents resolvable before the code
     * under test queries them.
     */
    private ShadowPackageManager pm;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        pm = shadowOf(activity.getPackageManager());
        // Drained before the clear so that calls posted during launch never reach a test's
        // assertions.
        idle();
        calls.clear();
    }

    /**
     * Runs every task queued on the main looper. Without it, posted UI work and engine callbacks
     * would not have happened yet when a test checks them.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each call removes one started intent from the queue, so tests read them in the order they
     * were started.
     */
    private Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Makes a resolvable entry whose activity class is pkg + ".Main". For example,
     * app("com.other") yields "com.other.Main", the class that linksAndApps expects to be
     * launched.
     */
    private static ResolveInfo app(String pkg) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Main";
        info.nonLocalizedLabel = pkg;
        return info;
    }

    @Test
    public void copyTextAndReadItBackOnceAgreed() {
        // Consent is off here, yet copying still works. Only reading the clipboard back is refused
        // until consent is set to 1.
        setPrivacyCheckBox(0);
        // With false as the second argument, the copy shows a ToastDialog and reports "copied" to
        // the engine through onPromptText.
        copyText("abc", false, "copied");
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ToastDialog);
        assertEquals("abc", activity.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("[onPromptText(copied)]", calls.toString());
        assertEquals("PERMISSION_NOT_ALLOWED", getCopyText(true));
        setPrivacyCheckBox(1);
        assertEquals("abc", getCopyText(true));
    }

    @Test
    public void privacyDocumentsOpenInWebViewAndDisauthorizeEndsGame() throws Exception {
        // Each of these seven calls must open a WebView on a bundled asset page.
        Runnable[] shows = {PlatformFunction::showPrivacyAgreement, PlatformFunction::showPrivacyGuide,
                PlatformFunction::showPrivacyGuideChildren, PlatformFunction::showInfoCollection,
                PlatformFunction::showInfoSharing, PlatformFunction::showPrivacySummary, PlatformFunction::showICP};
        Set<String> urls = new HashSet<>();
        for (Runnable show : shows) {
            show.run();
            idle();
            // The page's address is taken from the first WebView found in the window's view tree.
            String url = shadowOf(find(activity.getWindow().getDecorView())).getLastLoadedUrl();
            // Removes the asset-URL prefix and opens the file. A missing asset throws here and
            // fails the test.
            activity.getAssets().open(url.replace("file:///android_asset/", "")).close();
            urls.add(url);
            // Closes the page before the next document is shown.
            activity.findViewById(com.nortator.webview.R.id.image_close).performClick();
            idle();
        }
        // Seven distinct URLs, so no two documents share a page.
        assertEquals(7, urls.size());

        setPrivacyCheckBox(1);
        // Withdrawing consent refuses clipboard reads again, finishes the activity and kills the
        // process.
        disauthorize();
        idle();
        assertEquals("PERMISSION_NOT_ALLOWED", getCopyText(true));
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    /**
     * Depth-first search that returns the first WebView in child order, or null if there is none.
     * The loop condition stops scanning siblings once a match is found.
     */
    private static WebView find(View view) {
        WebView found = view instanceof WebView ? (WebView) view : null;
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = find(((ViewGroup) view).getChildAt(i));
        }
        return found;
    }

    @Test
    public void shadeImageCoversGameUntilRemoved() throws Exception {
        // The launcher intent is the activity's own intent object, not a copy.
        assertSame(activity.getIntent(), getLauncherIntent());
        ViewGroup content = activity.findViewById(android.R.id.content);
        int count = content.getChildCount();
        showShadeImageView();
        // A second show while the overlay is up adds nothing: the child count grows by one only.
        showShadeImageView();
        idle();
        assertEquals(count + 1, content.getChildCount());
        // The overlay is appended after the existing children, so it sits at index count.
        Bitmap shown = ((BitmapDrawable) ((ImageView) content.getChildAt(count)).getDrawable()).getBitmap();
        assertEquals("64x36", shown.getWidth() + "x" + shown.getHeight());
        // The overlay shows the background image itself, 64x36 and pixel-identical to the decoded
        // file.
        assertTrue(shown.sameAs(BitmapFactory.decodeFile(image())));
        removeShadeImageView();
        idle();
        assertEquals(count, content.getChildCount());
        // From the GL thread: show posts its work, remove follows at once.
        Thread gl = new Thread(() -> { showShadeImageView(); removeShadeImageView(); });
        // Joined before idle(), so the show that was posted from the other thread runs only after
        // remove already ran. The count check then shows that the overlay never appears.
        gl.start();
        gl.join();
        idle();
        assertEquals(count, content.getChildCount());
    }

    @Test
    public void permissionPageAndSettingsOpen() {
        showPermissionView();
        idle();
        Intent intent = next();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        // The detail-settings page targets this app through a "package:" URI.
        assertEquals("package:com.k7k7.shengji", intent.getDataString());
        OpenSystemSettings();
        assertEquals(Settings.ACTION_SETTINGS, next().getAction());
    }

    @Test
    public void connectedTypeFollowsActiveNetwork() {
        ConnectivityManager cm = activity.getApplication().getSystemService(ConnectivityManager.class);
        // Each pair is an active network type and the code getConnectedType must return: wifi 2,
        // mobile 1, ethernet -1. No active network gives 0.
        int[][] cases = {{TYPE_WIFI, 2}, {TYPE_MOBILE, 1}, {TYPE_ETHERNET, -1}};
        for (int[] c : cases) {
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, c[0], 0, true, NetworkInfo.State.CONNECTED));
            assertEquals(c[1], getConnectedType());
        }
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(0, getConnectedType());
    }

    /**
     * A real image file on disk, used both as the decode reference and as the source to save.
     */
    private String image() {
        return DLCore.sharedInstance().getBackgroundImagePath(activity);
    }

    /**
     * Runs the whole permission path. onSaveImage shows a rationale dialog mentioning the storage
     * permission, the positive button triggers a WRITE_EXTERNAL_STORAGE request, and the given
     * answer is fed back through onRequestPermissionsResult.
     */
    private void saveAnswering(String path, int answer) {
        onSaveImage(path);
        idle();
        AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(tip).getMessage().toString().contains("存储权限"));
        tip.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // The recorded request code is passed back so the activity can match the answer to its own
        // request.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{answer});
        idle();
    }

    @Test
    public void saveImageAsksForStorageThenWritesToDcim() {
        saveAnswering(image(), PERMISSION_GRANTED);
        assertEquals("[onSaveImageFinish(true)]", calls.toString());
        // A grant produces exactly one file in the public DCIM folder.
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).listFiles();
        assertEquals(1, saved.length);
        BitmapFactory.Options jpeg = new BitmapFactory.Options();
        // Passing the options fills outMimeType and outWidth; the returned bitmap is ignored.
        // Width 64 matches the 64x36 source.
        BitmapFactory.decodeFile(saved[0].getPath(), jpeg);
        assertEquals("image/jpeg 64", jpeg.outMimeType + " " + jpeg.outWidth);
    }

    @Test
    public void saveImageRefusedGrantedAlreadyOrEmptyPath() {
        // An empty path shows no dialog and, as the final call list shows, reports nothing to the
        // engine.
        onSaveImage("");
        idle();
        assertNull(ShadowDialog.getLatestDialog());
        saveAnswering(image(), PERMISSION_DENIED);
        // Once the permission is held, onSaveImage skips the dialog and writes directly. A path
        // that does not exist reports false.
        shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        onSaveImage(image());
        onSaveImage(image() + ".missing");
        idle();
        assertEquals("[onSaveImageFinish(false), onSaveImageFinish(true), onSaveImageFinish(false)]", calls.toString());
    }

    @Test
    public void linksAndAppsOpenOrFallBackToDownload() {
        Uri web = Uri.parse("https://a.example/x");
        // isIntentSafe is true only once some activity resolves ACTION_VIEW for the URI.
        assertFalse(isIntentSafe(web));
        pm.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), app("com.browser"));
        assertTrue(isIntentSafe(web));
        openURL(web.toString());
        idle();
        assertEquals(web, next().getData());

        String download = "https://dl.example/other";
        assertFalse(canOpenApplication("com.other"));
        // No launcher entry for com.other exists, so openApplication opens the download URL
        // instead.
        openApplication("com.other", download);
        idle();
        assertEquals(download, next().getDataString());
        pm.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), app("com.other"));
        assertTrue(canOpenApplication("com.other"));
        openApplication("com.other", download);
        idle();
        // With a launcher entry present, the app's main activity is started and this activity
        // finishes.
        assertEquals("com.other.Main", next().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void marketLinkPinsStoreAndRefusedStoreFallsBack() {
        String link = "market://details?id=com.k7k7.shengji";
        Intent pinned = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage("com.store");
        // canOpenAppMarket tests the market intent pinned to the given store package. An empty
        // package gives false even though com.store resolves.
        assertFalse(canOpenAppMarket("com.store"));
        pm.addResolveInfoForIntent(pinned, app("com.store"));
        assertTrue(canOpenAppMarket("com.store"));
        assertFalse(canOpenAppMarket(""));
        onShowComment("com.store");
        openCurrentAppInAppMarket("com.store");
        idle();
        // onShowComment and openCurrentAppInAppMarket each start the pinned intent, so two are
        // queued.
        for (int i = 0; i < 2; i++) {
            Intent intent = next();
            assertEquals(link, intent.getDataString());
            assertEquals("com.store", intent.getPackage());
        }
        // From here on, starting an unresolvable intent throws. The intent pinned to com.gone
        // fails, and onShowComment falls back to the unpinned market link, which com.any resolves.
        shadowOf(activity.getApplication()).checkActivities(true);
        pm.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), app("com.any"));
        onShowComment("com.gone");
        idle();
        Intent intent = next();
        assertEquals(link, intent.getDataString());
        assertNull(intent.getPackage());
    }

    @Test
    public void bitmapBecomesPngBytes() {
        Bitmap bmp = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        // With true, the source bitmap is recycled after encoding. The output starts with the PNG
        // signature and decodes back to width 3.
        byte[] png = bmpToByteArray(bmp, true);
        assertEquals("\u0089PNG", new String(png, 0, 4, StandardCharsets.ISO_8859_1));
        assertEquals(3, BitmapFactory.decodeByteArray(png, 0, png.length).getWidth());
        assertTrue(bmp.isRecycled());
    }
}
