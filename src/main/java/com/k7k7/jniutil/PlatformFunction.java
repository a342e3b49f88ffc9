/*
 * Connects a Cocos2d-x game's native code with Android and a set of SDK singletons for login, pay,
 * sharing, web pages, customer service, launcher pages and analytics. Public static entry points
 * mostly post their work to the UI thread. SDK callbacks are posted back to the GL thread and
 * delivered through the native methods declared in this class. All state is static: init and
 * destroy set and clear the activity, launchWithPolicyAgreed does the one-time SDK setup that
 * lazyInited records, the battery receiver feeds the battery-level and emulator checks, and a
 * single pending-share slot routes share results. Web page requests enter through pageCallback and
 * are answered by the matching *Complete methods with the same callId.
 */
package com.k7k7.jniutil;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;

import cn.udesk.R;

import com.nortator.games.sdk.account.DLAccount;
import com.nortator.games.sdk.account.DLLogin;
import com.nortator.games.sdk.account.bean.account.AccountInfo;
import com.nortator.games.sdk.account.bean.account.LoginResultInfo;
import com.nortator.games.sdk.account.interfaces.account.OnAvatarCallback;
import com.nortator.games.sdk.account.interfaces.account.OnGenderCallback;
import com.nortator.games.sdk.account.interfaces.account.OnNickCallback;
import com.nortator.games.sdk.account.interfaces.account.OnSyncWeChatInfoCallback;
import com.nortator.games.sdk.account.interfaces.login.OnLoginCallback;
import com.nortator.games.sdk.core.DLCore;
import com.nortator.games.sdk.core.bean.login.RealNameInfo;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.interfaces.DLAppUpdateCallback;
import com.nortator.games.sdk.core.interfaces.OnRealNameCallback;
import com.nortator.games.sdk.core.interfaces.share.OnShareCallback;
import com.nortator.games.sdk.core.ui.DLCocosActivity;
import com.nortator.games.sdk.core.utils.Anti.AntiPluggingCallback;
import com.nortator.games.sdk.customerservice.DLCustomerService;
import com.nortator.games.sdk.data.DLData;
import com.nortator.games.sdk.data.bean.EventModel;
import com.nortator.games.sdk.data.bean.PropertiesModel;
import com.nortator.games.sdk.launcher.DLLauncher;
import com.nortator.games.sdk.launcher.config.DLLauncherPageType;
import com.nortator.games.sdk.page.DLPage;
import com.nortator.games.sdk.page.bean.DLCallbackInfo;
import com.nortator.games.sdk.page.callback.DLPageCallback;
import com.nortator.games.sdk.paycore.DLPay;
import com.nortator.games.sdk.paycore.callback.DLPayCallback;
import com.nortator.games.sdk.share.core.DLShare;
import com.nortator.games.sdk.share.core.bean.ShareInfo;
import com.nortator.games.sdk.wechatlogin.DLLoginWeChat;
import com.k7k7.emulatorLib.EasyProtectorLib;
import com.k7k7.permission.AppPermissionCallback;
import com.k7k7.permission.AppPermissionObject;
import com.k7k7.permission.AppPermissionUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field is static, so all callers share one bridge. init must run before any method that
 * dereferences thisActivity. destroy clears thisActivity, and after that those methods cannot work
 * until init is called again.
 */
public class PlatformFunction {
    private static DLCocosActivity thisActivity;
    /**
     * Raw JSON text from the anti-plugging callback. It stays empty until that callback fires
     * after launchWithPolicyAgreed, and getPluginFeatures turns empty or unparsable text into an
     * empty array.
     */
    private static String antiPluggingJsonStr = "";
    /**
     * Captured once in init and read only by getDeviceInfo for its resolution field.
     * onConfigurationChanged does not touch it; it only forwards sizes to the engine.
     */
    private static Configuration initConfiguration;
    private static BroadcastReceiver batteryChangedReceiver;
    /**
     * Last battery temperature extra. It is 0 until the first battery broadcast arrives, and
     * isEmulator treats exactly 0 as an emulator.
     */
    private static int temperature;
    /**
     * Battery charge as a fraction from 0 to 1. It keeps its previous value when a broadcast lacks
     * a usable level or scale.
     */
    private static float batteryLevel;
    /**
     * Set once on the UI thread by launchWithPolicyAgreed and never reset. onActivityResult,
     * onResume and onPause return early while it is false.
     */
    private static boolean lazyInited = false;
    /**
     * Holds launch parameters until they can be handed to the engine. parseLaunchAppParams empties
     * it after delivering it.
     */
    private static String launchAppParamsJsonStr = "";

    /**
     * Values passed to ShareInfo.setMiniProgramType; shareToWXMiniGame passes the release value.
     */
    private static final int MINI_PROGRAM_VERSION_RELEASE = 0;
    private static final int MINI_PROGRAM_VERSION_DEBUG = 1;
    private static final int MINI_PROGRAM_VERSION_EXPERIENCE = 2;

    /**
     * Tell how a share's image string is read: IMAGE_TYPE_LOCAL as a file path, IMAGE_TYPE_URL as
     * a remote URL. Any other value leaves the ShareInfo without an image.
     */
    private static final int IMAGE_TYPE_LOCAL = 0;
    private static final int IMAGE_TYPE_URL = 1;
    /**
     * Call id of the single web view share in flight. A second web view share started before the
     * first reports replaces it, and onShareResult answers with this id and resets it.
     */
    private static String webViewShareCallId = "";
    /**
     * Selects which DLPage completion onShareResult sends. WEBVIEW_SHARE_UNDEFINED means the
     * current share did not come from the web view, so only the engine hears its result.
     */
    private static int webViewShareType = -1;
    private static final int WEBVIEW_SHARE_UNDEFINED = -1;
    private static final int WEBVIEW_SHARE_LINK = 0;
    private static final int WEBVIEW_SHARE_IMAGE = 1;

    /**
     * Platform codes used by the share methods. startShare maps them to the share type handed to
     * DLShare.
     */
    private static final int SOCIAL_PLATFORM_WECHATSESSION = 0;
    private static final int SOCIAL_PLATFORM_WECHATTIMELINE = 1;

    /**
     * Must run before any other call. The Configuration captured here is what getDeviceInfo later
     * reports as the screen size.
     */
    public static void init(DLCocosActivity activity) {
        thisActivity = activity;
        initConfiguration = thisActivity.getResources().getConfiguration();
    }

    /**
     * Unregisters the battery receiver only if launchWithPolicyAgreed created one, then drops the
     * activity reference.
     */
    public static void destroy() {
        if (null != batteryChangedReceiver) {
            thisActivity.unregisterReceiver(batteryChangedReceiver);
            batteryChangedReceiver = null;
        }
        thisActivity = null;
    }

    /**
     * Posts the whole SDK setup to the UI thread, in this order: login init and its callback, pay
     * init, battery receiver, anti-plugging check, data init.
     */
    public static void launchWithPolicyAgreed() {
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The check and the set both happen inside the UI-thread Runnable, so repeated
                // calls may queue but only the first does the setup. destroy never resets the
                // flag, so a later init does not repeat it.
                if (lazyInited) return;
                lazyInited = true;
                // login
                DLLogin.sharedInstance().loginInit(thisActivity);
                DLLogin.sharedInstance().setCallback(new OnLoginCallback() {
                    @Override
                    public void onResult(LoginResultInfo loginResultInfo) {
                        // Every login result goes through nativeLoginComplete, which forwards only
                        // result code 0 to the engine.
                        nativeLoginComplete(loginResultInfo);
                    }
                });
                //pay
                DLPay.sharedInstance().payInit(thisActivity, new DLPayCallback() {
                    @Override
                    public void payComplete(boolean isSuccess) {
                        // The pay outcome is moved to the GL thread by onNativePayComplete before
                        // the native onPayComplete sees it.
                        onNativePayComplete(isSuccess);
                    }
                });

                // battery
                batteryChangedReceiver();
                // The result string is only stored here. getPluginFeatures and getDeviceInfo read
                // it later, so calls made before this callback fires see no features.
                DLCore.config().antiPlugging(thisActivity, new AntiPluggingCallback() {
                    @Override
                    public void onResult(String s) {
                        antiPluggingJsonStr = s;
                    }
                });

                //TD数据采集sdk
                DLData.sharedInstance().dataInit(thisActivity);
            }
        });
    }

    // paycore
    private static void onNativePayComplete(final boolean isSuccess) {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                onPayComplete(isSuccess);
            }
        });
    }

    /**
     * Does nothing when there is no activity. The activity is checked again inside the Runnable
     * because destroy may run before the post executes. Any exception from parsing or starting,
     * such as no app able to view the URI, is swallowed, so the caller gets no failure signal.
     */
    public static void openURL(final String url) {
        if (null != thisActivity) {
            thisActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        if (null != thisActivity)
                            thisActivity.startActivity(intent);
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    /**
     * Looks for a launcher activity belonging to package id. On a match it starts that activity,
     * finishes this one and ends the process through Cocos2dxHelper. With no match it falls back
     * to openURL(downloadUrl).
     */
    public static void openApplication(final String id, final String downloadUrl) {
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean found = false;
                final PackageManager packageManager = thisActivity.getPackageManager();
                final Intent main = new Intent(Intent.ACTION_MAIN, null);
                main.addCategory(Intent.CATEGORY_LAUNCHER);
                List<ResolveInfo> list = packageManager.queryIntentActivities(main, 0);
                // Sorted by display label, so when package id has several launcher activities the
                // first by label wins. For example, activities labelled B and A start the one
                // labelled A.
                Collections.sort(list, new ResolveInfo.DisplayNameComparator(packageManager));
                for (final ResolveInfo info : list) {
                    // contentEquals compares exact characters, so package names must match in case
                    // as well as spelling.
                    if (!info.activityInfo.packageName.contentEquals(id))
                        continue;
                    final String className = info.activityInfo.name;
                    final Intent intent = new Intent();
                    intent.setComponent(new ComponentName(id, className));
                    thisActivity.startActivity(intent);
                    thisActivity.finish();
                    Cocos2dxHelper.terminateProcess();
                    found = true;
                    break;
                }
                if (!found) {
                    PlatformFunction.openURL(downloadUrl);
                }
            }
        });
    }

    /**
     * Runs the same launcher query as openApplication, but on the caller's thread. It only reports
     * whether any launcher activity belongs to package id, so the sort has no effect on the
     * answer.
     */
    public static boolean canOpenApplication(String id) {
        boolean found = false;
        final PackageManager packageManager = thisActivity.getPackageManager();
        final Intent main = new Intent(Intent.ACTION_MAIN, null);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> list = packageManager.queryIntentActivities(main, 0);
        Collections.sort(list, new ResolveInfo.DisplayNameComparator(packageManager));
        for (final ResolveInfo info : list) {
            if (!info.activityInfo.packageName.contentEquals(id))
                continue;
            found = true;
            break;
        }
        return found;
    }

    /**
     * Returns the fraction last stored by the battery receiver, or 0 before the first broadcast.
     * For example, level 45 of scale 100 gives 0.45.
     */
    public static float getBatteryLevel() {
        return batteryLevel;
    }

    /**
     * Maps SysUtil's readings to engine codes: 0 when not connected, 2 for Wi-Fi, 1 for mobile
     * data and -1 for any other connected type. The connection test comes first, so a disconnected
     * device never reaches the type lookup.
     */
    public static int getConnectedType() {
        boolean connected = SysUtil.getInstance().isNetworkConnected();
        if (!connected) {
            return 0;
        }
        int type = SysUtil.getInstance().getConnectedType();
        if (type == ConnectivityManager.TYPE_WIFI) {
            return 2;
        } else if (type == ConnectivityManager.TYPE_MOBILE) {
            return 1;
        }
        return -1;
    }

    public static void showFeedback() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DLCustomerService.sharedInstance().openCustomerService(thisActivity.getApplicationContext());
            }
        });
    }

    /**
     * Builds a link share with content type 3 and sends it through startShare. Empty or null text
     * returns at once without any share result, so neither DLPage nor the engine hears back.
     * Title, link and image fall back to the app name resource, the native getDefaultRedirectLink
     * and a fixed image URL.
     */
    public static void sharePage(int platform, String text, String thumbUrl, String url, String title) {
        System.out.println("PlatformFunction sharePage text=" + text + " thumbUrl=" + thumbUrl + " url=" + url + " title=" + title);
        if (TextUtils.isEmpty(text)) {
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final String sharePageTitle = TextUtils.isEmpty(title) ? thisActivity.getString(R.string.app_name) : title;
                // getDefaultRedirectLink is a native call made here on the UI thread, not posted
                // to the GL thread.
                final String shareLinkUrl = TextUtils.isEmpty(url) ? getDefaultRedirectLink() : url;
                final String shareImageUrl = thumbUrl.isEmpty() ?
                        "https://assets.example/images/uploads/202206/894cd9565bbf11487eb9f4967607945b.jpg" : thumbUrl;

                final ShareInfo info = new ShareInfo();
                info.setShareContentType(3);
                info.setUrl(shareLinkUrl);
                info.setTitle(sharePageTitle);
                info.setText(text);
                info.setImageUrl(shareImageUrl);
                startShare(info, platform);
            }
        });
    }

    /**
     * Shares a single image with content type 2. A local file is first recompressed in place to
     * JPEG quality 70 by compressFile, which overwrites the caller's file. If that fails, a toast
     * is shown and no share result is reported. A URL is passed on as is. Any other imagePathType
     * leaves the image unset but still starts the share.
     */
    public static void shareImage(int platform, String absoluteImagePath, int imagePathType) {
        System.out.println("PlatformFunction shareImage platform=" + platform + " absoluteImagePath=" + absoluteImagePath + " imageType=" + imagePathType);

        if (TextUtils.isEmpty(absoluteImagePath)) {
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final ShareInfo info = new ShareInfo();
                info.setShareContentType(2);
                if (imagePathType == IMAGE_TYPE_LOCAL) {
                    if (false == compressFile(absoluteImagePath, 70)) {
                        showToast("哎呀，分享失败了，请您重新分享吧");
                        return;
                    }
                    info.setImagePath(absoluteImagePath);
                } else if (imagePathType == IMAGE_TYPE_URL) {
                    info.setImageUrl(absoluteImagePath);
                }
                startShare(info, platform);
            }
        });
    }

    /**
     * Advertises only the chat session platform (0), although startShare also maps the timeline
     * code. pageCallback.getSharingPlatform turns this into ["0"].
     */
    public static int[] getSupportSocialPlatforms() {
        int[] platforms = new int[1];
        platforms[0] = SOCIAL_PLATFORM_WECHATSESSION;
        return platforms;
    }

    /**
     * Maps the platform code to DLShare's share type: 0 to 0, 1 to 1, and anything else stays 0.
     * Every share started here reports through shareCallback, which feeds onShareResult.
     */
    private static void startShare(final ShareInfo info, int platform) {
        // 0 -> 会话
        int shareType = 0;
        switch (platform) {
            case SOCIAL_PLATFORM_WECHATSESSION:
                shareType = 0;
                break;
            case SOCIAL_PLATFORM_WECHATTIMELINE:
                shareType = 1;
        }
        DLShare.sharedInstance().share(thisActivity, shareType, info, shareCallback); //(分享时的Activity,分享方式,分享内容,分享结果回调)
    }

    /**
     * Results are passed to DLPage only after launchWithPolicyAgreed has set lazyInited; earlier
     * ones are dropped.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!lazyInited) return;
        DLPage.sharedInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Copies on the UI thread. The success tip goes to the engine through nativePromptText only
     * when the copy succeeded and the tip is non-empty. slient is passed to DLLauncher as given.
     */
    public static void copyText(final String text, final boolean slient, final String successTip) {
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final boolean result = DLLauncher.copyText(thisActivity, text, slient);
                if (result && !TextUtils.isEmpty(successTip)) {
                    nativePromptText(successTip);
                }
            }
        });
    }

    /**
     * Runs on the caller's thread, unlike copyText, and returns DLLauncher's text unchanged.
     * Callers must interpret any marker text themselves, as pageCallback.getCopyText does with
     * PERMISSION_NOT_ALLOWED.
     */
    public static final String getCopyText(final boolean slient) {
        return DLLauncher.getCopyText(thisActivity, slient);
    }

    /**
     * Posts the tip to the engine's onPromptText on the GL thread, so it can be called from the UI
     * thread, as copyText does.
     */
    public static void nativePromptText(final String successTip) {
        thisActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                onPromptText(successTip);
            }
        });
    }

    /**
     * Decides from the battery temperature alone: exactly 0 counts as an emulator. Before the
     * first battery broadcast, including any time before launchWithPolicyAgreed registers the
     * receiver, temperature is still its default 0, so this returns true. A broadcast with no
     * temperature extra stores 99999 and gives false.
     */
    public static boolean isEmulator() {
        return (temperature == 0);
    }

    /**
     * Returns true when at least one activity can view the URI. Nothing is started.
     */
    public static boolean isIntentSafe(Uri uri) {
        Intent open = new Intent(Intent.ACTION_VIEW, uri);
        List results = thisActivity.getPackageManager().queryIntentActivities(open, 0);
        if (results.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * appMarket names the store package to try first; openAppInAppMarket handles the fallback when
     * it cannot open.
     */
    public static void onShowComment(final String appMarket) {
        openAppInAppMarket(thisActivity.getPackageName(), appMarket);
    }

    /**
     * Saves a copy of the image at sPath into the public DCIM folder and reports to the engine
     * through onSaveImageResult. A null or empty path returns without any report. The storage
     * permission is requested first on the UI thread, and a refusal reports false.
     */
    public static void onSaveImage(final String sPath) {
        if (sPath == null || sPath.equals("")) {
            return;
        }

        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppPermissionUtil.showPermissionTip(AppPermissionObject.build(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        "为了提供上传、保存图片功能，请您允许使用存储权限", true), new AppPermissionCallback() {
                    @Override
                    public void onPermissionGranted(boolean isSuccess) {
                        if (!isSuccess) {
                            PlatformFunction.onSaveImageResult(isSuccess);
                            return;
                        }

                        Bitmap bmp = BitmapFactory.decodeFile(sPath);
                        // A missing or undecodable file saves nothing and reports false.
                        if (bmp == null) {
                            PlatformFunction.onSaveImageResult(false);
                            return;
                        }
                        // 首先保存图片
                        File sdCardDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                        // Creates the DCIM folder if it is absent. If that or the write below
                        // fails, the existence check at the end reports false.
                        if (false == sdCardDir.exists()) {
                            sdCardDir.mkdir();
                        }
                        // Names the copy after the current time in milliseconds. Two saves within
                        // the same millisecond would therefore target the same file.
                        String fileName = System.currentTimeMillis() + ".jpg";
                        File file = new File(sdCardDir, fileName);
                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(file);
                            // Re-encodes as JPEG at quality 100 whatever the source format was, so
                            // a source with transparency loses its alpha.
                            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            fos.flush();
                            fos.close();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        final String absPath = file.getAbsolutePath();
                        final Uri uri = Uri.fromFile(new File(absPath));
                        // Asks the media scanner to index the new file so it appears in gallery
                        // apps.
                        thisActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

                        // The reported result is whether the file exists after writing. Write
                        // exceptions above are only printed, so this check is what turns them into
                        // false.
                        boolean saved = false;
                        try {
                            saved = new File(absPath).exists();
                        } catch (Exception e) {
                            ;
                        }
                        onSaveImageResult(saved);
                    }
                });
            }
        });
    }

    /**
     * Starts the settings screen directly on the caller's thread, without posting to the UI
     * thread.
     */
    public static void OpenSystemSettings() {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        thisActivity.startActivity(intent);
    }

    /**
     * Opens the store details page for packageName, restricted to the store package appMarket. If
     * starting fails with a named store, it retries once with no store package so any handler can
     * take the link. If it fails with no store (appMarket null or empty), it shows a toast
     * instead. For example, with store "x" not installed: the first try throws, the retry uses
     * null, and the toast appears only if that also fails.
     */
    public static void openAppInAppMarket(final String packageName, final String appMarket) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }

        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Uri link = Uri.parse("market://details?id=" + packageName);
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, link);
                    // 指定到对应应用商店进行评分
                    goToMarket.setPackage(appMarket);
                    //注意添加这个标记
                    goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    thisActivity.startActivity(goToMarket);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (TextUtils.isEmpty(appMarket)) {
                        Toast.makeText(thisActivity, "无法打开应用市场", Toast.LENGTH_SHORT).show();
                    } else {
                        openAppInAppMarket(packageName, null);
                    }
                }
            }
        });
    }

    public static void openCurrentAppInAppMarket(final String appMarket) {
        openAppInAppMarket(thisActivity.getPackageName(), appMarket);
    }

    /**
     * Checks, without starting anything, whether store package appMarket resolves this app's
     * market details link. Null or empty appMarket gives false without any query.
     */
    public static boolean canOpenAppMarket(final String appMarket) {
        if (appMarket == null || appMarket.equals(""))
            return false;

        Uri link = Uri.parse("market://details?id=" + thisActivity.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, link);
        // 指定到对应应用商店进行评分
        goToMarket.setPackage(appMarket);
        List results = thisActivity.getPackageManager().queryIntentActivities(goToMarket, 0);
        return (results.size() > 0);
    }

    public static void onSaveSchemesResult(final String clsName, final String scheme) {
        thisActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                onSaveSchemesData(clsName, scheme);
            }
        });
    }

    /**
     * Stores the parameters before trying delivery. Parameters that arrive before init stay
     * pending until parseLaunchAppParams is called again.
     */
    public static void onLaunchAppParamsResult(final String jsonStr) {
        launchAppParamsJsonStr = jsonStr;
        parseLaunchAppParams();
    }

    /**
     * Returns early without an activity or when nothing is pending. Otherwise the GL Runnable
     * reads the field, hands it to onLaunchAppParams and then clears it, so a delivered value is
     * not sent a second time.
     */
    public static void parseLaunchAppParams() {
        if (null == thisActivity || TextUtils.isEmpty(launchAppParamsJsonStr)) {
            return;
        }

        thisActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                onLaunchAppParams(launchAppParamsJsonStr);
                launchAppParamsJsonStr = "";
            }
        });
    }

    /**
     * Encodes as PNG, which is lossless, so the quality value of 100 has no effect. With
     * needRecycle the bitmap is recycled after encoding, so the caller must not draw or reuse it
     * afterwards.
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Shares a mini program card with content type 4, from the caller's thread. It always targets
     * the chat session (share type 0) and the release build of the program. subTitle becomes the
     * ShareInfo title, falling back to a fixed phrase, and title becomes its text. The result
     * comes back through shareCallback like any other share.
     */
    public static void shareToWXMiniGame(final String userName, final String path, String title, String imageUrl, String shareUrl, String subTitle) {
        final ShareInfo info = new ShareInfo();
        info.setShareContentType(4); // 小程序
        info.setUrl(shareUrl);
        info.setMiniProgramType(MINI_PROGRAM_VERSION_RELEASE);// 线上版本正式
        info.setUserName(userName);
        info.setPath(path);
        info.setWithShareTicket(true);
        info.setTitle(TextUtils.isEmpty(subTitle) ? "确认过眼神，就是我要的牌" : subTitle);
        info.setText(title);
        info.setImageUrl(
                TextUtils.isEmpty(imageUrl) ?
                        "https://assets.example/images/uploads/202206/09b882c3639c821b117f67ba0be11130.jpg" :
                        imageUrl);  // 使用默认图片
        DLShare.sharedInstance().share(thisActivity, 0, info, shareCallback);
    }

    /**
     * Only the lazyInited check is here, so this method does no work in either state; onPause is
     * the same.
     */
    public static void onResume() {
        if (!lazyInited) return;
    }

    public static void onPause() {
        if (!lazyInited) return;
    }

    /**
     * Returns data.features from the stored anti-plugging JSON only when its result field is the
     * string "0". For example, {"result":"0","data":{"features":["a"]}} gives ["a"]. Result "1", a
     * missing key, or the empty string stored before the callback all end in a printed exception
     * or a skipped branch and give an empty array.
     */
    public static JSONArray getPluginFeatures() {
        JSONArray result = new JSONArray();
        try {
            JSONObject objJson = new JSONObject(antiPluggingJsonStr);
            String strResult = objJson.getString("result");
            if (strResult.equals("0")) {
                JSONObject dataObj = objJson.getJSONObject("data");
                if (null != dataObj) {
                    result = dataObj.getJSONArray("features");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Lists Build.SUPPORTED_ABIS in the device's preference order, most preferred first. Any
     * failure yields an empty array.
     */
    public static JSONArray getcpuInfo() {
        JSONArray result = new JSONArray();
        try {
            result = new JSONArray(Build.SUPPORTED_ABIS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Builds {"platform":"Android","data":{...}} from Build fields, the dp screen size captured in
     * init, plugin features, baseband and ABIs. The data object is attached last, so an exception
     * while filling it, such as a null initConfiguration before init, returns just {}.
     */
    public static String getDeviceInfo() {
        JSONObject jsonConfig = new JSONObject();
        try {
            JSONObject objInfo = new JSONObject();
            objInfo.put("id", Build.ID);
            objInfo.put("product", Build.PRODUCT);
            objInfo.put("device", Build.DEVICE);
            objInfo.put("board", Build.BOARD);
            objInfo.put("manufacturer", Build.MANUFACTURER);
            objInfo.put("brand", Build.BRAND);
            objInfo.put("model", Build.MODEL);
            objInfo.put("hardware", Build.HARDWARE);
            objInfo.put("type", Build.TYPE);
            objInfo.put("tags", Build.TAGS);
            objInfo.put("time", Build.TIME);
            objInfo.put("user", Build.USER);
            objInfo.put("host", Build.HOST);
            objInfo.put("fingerprint", Build.FINGERPRINT);
            objInfo.put("version.incremental", Build.VERSION.INCREMENTAL);
            objInfo.put("version.release", Build.VERSION.RELEASE);
            objInfo.put("version.sdk_int", Build.VERSION.SDK_INT);
            // Width and height in dp joined by an asterisk; for example, 360 and 780 give
            // "360*780".
            objInfo.put("resolution", String.format("%d*%d", initConfiguration.screenWidthDp,
                    initConfiguration.screenHeightDp));
            objInfo.put("features", getPluginFeatures());
            objInfo.put("gsm.version.baseband", EasyProtectorLib.getBaseBand());
            objInfo.put("supported_abis", getcpuInfo());

            jsonConfig.put("platform", "Android");
            jsonConfig.put("data", objInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonConfig.toString();
    }

    /**
     * Joins brand, model and OS release with slashes; for example, brand acme, model X1 and
     * release 12 give acme/X1/12.
     */
    public static final String getModelInfo() {
        return String.format("%s/%s/%s", Build.BRAND, Build.MODEL, Build.VERSION.RELEASE);
    }

    /**
     * Posts onTerminateProcess to the UI thread, so finishing the activity happens there.
     */
    public static void terminateProcess() {
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                onTerminateProcess();
            }
        };
        thisActivity.runOnUiThread(runnable);
    }

    /**
     * Runs on whichever thread calls it. It finishes the activity first, then ends the process
     * through Cocos2dxHelper.
     */
    public static void onTerminateProcess() {
        thisActivity.finish();
        Cocos2dxHelper.terminateProcess();
    }

    /**
     * Rewrites the image at path in place as JPEG at the given quality (0 to 100) and returns
     * Bitmap.compress's result. The bitmap is fully decoded before the output stream opens,
     * because opening the stream truncates the same file. A file that cannot be decoded leaves
     * bitmap null, the compress call throws, and the result is false.
     */
    public static boolean compressFile(String path, int quality) {
        boolean bOK = false;
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            FileOutputStream fos = new FileOutputStream(path);
            bOK = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bOK;
    }

    // battery
    private static void batteryChangedReceiver() {
        // Battery changes are a sticky broadcast, so registering delivers the current state at
        // once and later changes afterwards. The receiver writes the static batteryLevel and
        // temperature that getBatteryLevel and isEmulator read.
        batteryChangedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int level = intent.getIntExtra("level", -1);
                int scale = intent.getIntExtra("scale", -1);
                // Both extras must be present and scale must be positive, which also rules out
                // dividing by zero; otherwise the previous level is kept. For example, level 30
                // and scale 50 give 0.6.
                if (level >= 0 && scale > 0) {
                    batteryLevel = (float) level / scale;
                }
                // Temperature arrives in tenths of a degree Celsius. A missing extra stores 99999,
                // which isEmulator treats as a real device.
                temperature = intent.getIntExtra("temperature", 99999);
            }
        };
        thisActivity.registerReceiver(batteryChangedReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /**
     * Posts to the UI thread so it can be called from any thread, including the permission and
     * share paths.
     */
    private static void showToast(final String content) {
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(thisActivity, content, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Like runOnGLThread below, this dereferences thisActivity, so both require init to have run
     * and destroy not to have cleared it.
     */
    private static void runOnUiThread(Runnable runnable) {
        thisActivity.runOnUiThread(runnable);
    }

    private static void runOnGLThread(Runnable runnable) {
        thisActivity.runOnGLThread(runnable);
    }

    /* Launcher */
    public static void setPrivacyCheckBox(int status) {
        // Runs on the caller's thread. The page-showing methods below instead post to the UI
        // thread through dlLauncherShowPage.
        DLLauncher.setPrivacyCheckBox(thisActivity, status);
    }

    public static void showPrivacyAgreement() {
        dlLauncherShowPage(DLLauncherPageType.POLICY);
    }

    public static void showPrivacyGuide() {
        dlLauncherShowPage(DLLauncherPageType.PRIVACY_GUIDE);
    }

    public static void showPrivacyGuideChildren() {
        dlLauncherShowPage(DLLauncherPageType.PRIVACY_CHILDREN);
    }

    public static void showInfoCollection() {
        dlLauncherShowPage(DLLauncherPageType.INFORMATION_COLLECTION);
    }

    public static void showInfoSharing() {
        dlLauncherShowPage(DLLauncherPageType.INFORMATION_SHARING);
    }

    public static void showPrivacySummary() {
        dlLauncherShowPage(DLLauncherPageType.PRIVACY_SUMMARY);
    }

    public static void showICP() {
        dlLauncherShowPage(DLLauncherPageType.ICP);
    }

    public static Intent getLauncherIntent() {
        return DLLauncher.getLauncherIntent();
    }

    public static void showShadeImageView() {
        DLLauncher.showShadeImageView(thisActivity);
    }

    public static void removeShadeImageView() {
        DLLauncher.removeShadeImageView();
    }

    public static String getBackgroundImagePath() {
        return DLCore.sharedInstance().getBackgroundImagePath(thisActivity.getApplicationContext());
    }

    public static void disauthorize() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DLLauncher.disauthorize(thisActivity);
            }
        });
    }

    public static void showPermissionView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DLLauncher.showPermissionView(thisActivity);
            }
        });
    }

    /**
     * Shared by all show* launcher methods; each one only picks the DLLauncherPageType.
     */
    private static void dlLauncherShowPage(final DLLauncherPageType type) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DLLauncher.showPage(thisActivity, type);
            }
        });
    }

    /* Launcher */

    private static void nativeLoginComplete(final LoginResultInfo loginResultInfo) {
        // Any non-zero result code returns here, so such logins never reach onLoginComplete. For
        // code 0, the code, login type, verify token, message code and message go to the engine on
        // the GL thread.
        if (loginResultInfo.getResultCode() != 0) return;
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                onLoginComplete(loginResultInfo.getResultCode(), loginResultInfo.getLoginType(),
                        loginResultInfo.getVerifyToken(), loginResultInfo.getCode(), loginResultInfo.getMessage());
            }
        });
    }

    /**
     * The callback's int error code arrives here widened to long for onUserInfoComplete.
     */
    private static void nativeUserInfoComplete(final long errCode,
                                               final String nick,
                                               final String idCoded,
                                               final String avatar) {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                onUserInfoComplete(errCode, nick, idCoded, avatar);
            }
        });
    }

    private static void nativeModifyAvatarComplete(final String origin, final String coded) {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                onModifyAvatarComplete(origin, coded);
            }

        });
    }

    private static void nativeModifyUserNickComplete(final String nick,
                                                     final long change_times, final long cost, final long coin) {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                onModifyUserNickComplete(nick, change_times, cost, coin);
            }

        });
    }

    private static void nativeModifyUserGenderComplete(final int gender) {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                onModifyUserGenderComplete(gender);
            }
        });
    }

    /**
     * A null RealNameInfo is ignored. Otherwise its eleven fields are sent in the order the native
     * onRealNameInfoComplete declares them, including the three anti-addiction numbers.
     */
    private static void nativeRealNameInfoComplete(final RealNameInfo realNameInfo) {
        if (null == realNameInfo) return;
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                onRealNameInfoComplete(realNameInfo.getIdNumber(), realNameInfo.getName(),
                        realNameInfo.getDate(), realNameInfo.getStatus(), realNameInfo.getDesc(),
                        realNameInfo.getTimes(), realNameInfo.getAdult(),
                        realNameInfo.getAntiAddictionStatus(), realNameInfo.getAntiAddictionInterval(),
                        realNameInfo.getAntiAddictionLeftTime(), realNameInfo.getAntiAddictionDesc());
            }
        });
    }

    private static void nativeCheckUpdateResult(final boolean hasUpdate) {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                onCheckUpdateResult(hasUpdate);
            }
        });
    }

    private static void nativeCheckUpdateClose() {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                onCheckUpdateClose();
            }
        });
    }

    /**
     * Opens the page on the UI thread with pageCallback handling its requests. The shared config
     * receives the negation of isVertical, while openPage receives isVertical itself.
     * doCloseWebView and pageCallback.closePage both set the config back to false.
     */
    public static void doOpenWebView(final String webPageURL, final boolean isVertical, final boolean showTitle) {
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlatformSdk.config().setIsVertical(!isVertical);
                DLPage.sharedInstance().openPage(thisActivity, webPageURL, isVertical, showTitle, pageCallback);
            }
        });
    }

    /**
     * Closes the page from the game side: resets the orientation setting, closes the page and
     * returns input focus to the GL view. Unlike pageCallback.closePage, it does not call
     * onCloseWebView.
     */
    public static void doCloseWebView() {
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlatformSdk.config().setIsVertical(false);
                DLPage.sharedInstance().closePage();
                Cocos2dxGLSurfaceView.requestGLSurfaceViewFocus();
            }
        });
    }

    public static void doHideWebViewCloseButton() {
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DLPage.sharedInstance().hideCloseButton();
            }
        });
    }

    /**
     * Unlike shareImage, a local path is shared here without recompression and an empty image is
     * not rejected. onShareResult answers with the call id that pageCallback.shareImage recorded.
     */
    public static void onWebViewShareImage(final int platform, final int imageType, final String image, final String callId) {
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final ShareInfo info = new ShareInfo();
                info.setShareContentType(2);
                if (imageType == IMAGE_TYPE_LOCAL) {
                    info.setImagePath(image);
                } else if (imageType == IMAGE_TYPE_URL) {
                    info.setImageUrl(image);
                }
                startShare(info, platform);
            }
        });
    }

    /**
     * Records the pending link share before anything else, so that onShareResult answers
     * shareLinkComplete with this callId. That holds both for the empty-content failure here and
     * for a later shareCallback result. Non-empty content posts sharePage, which posts to the UI
     * thread again itself.
     */
    public static void onWebViewShareLink(final int platform, final String link, final String title,
                                          final String content, final String thumb, final String callId) {
        webViewShareType = WEBVIEW_SHARE_LINK;
        webViewShareCallId = callId;
        if (TextUtils.isEmpty(content)) {
            onShareResult(false);
            return;
        }
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sharePage(platform, content, thumb, link, title);
            }
        });
    }

    /**
     * The engine's answer to pageCallback.getIsMusicOn, handed back to the page on the UI thread.
     * The sound-effect variant below works the same way.
     */
    public static void onWebViewGetMusicSwitchResult(final boolean isOpen) {
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DLPage.sharedInstance().getIsMusicOnComplete(isOpen);
            }
        });
    }

    public static void onWebViewGetSoundEffectSwitchResult(final boolean isOpen) {
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DLPage.sharedInstance().getIsEffectMusicOnComplete(isOpen);
            }
        });
    }

    /**
     * The engine's reply to pageCallback.login; callId ties it to the page's pending request.
     */
    public static void loginComplete(final boolean isSucceed, final String errorMessage,
                                     final String accessToken, final String callId) {
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DLPage.sharedInstance().loginComplete(isSucceed, errorMessage, accessToken, callId);
            }
        });
    }

    public static void reportEventComplete(final boolean isSucceed, final String callId) {
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DLPage.sharedInstance().reportEventComplete(isSucceed, callId);
            }
        });
    }

    /**
     * coin and coinChg are cast to int, so values beyond the int range wrap. For example,
     * 3,000,000,000 becomes -1,294,967,296.
     */
    public static void buyCoinComplete(final boolean isSucceed, final String errorMessage,
                                       final long coin, final long coinChg, final String callId) {
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DLCallbackInfo info = new DLCallbackInfo();
                info.setCoin((int) coin);
                info.setCoinChg((int) coinChg);
                DLPage.sharedInstance().buyCoinComplete(isSucceed, errorMessage, info, callId);
            }
        });
    }

    public static void getMainGameInfoComplete(final boolean isSucceed, final String channel,
                                               final String logicVersion, final String clientVersion,
                                               final String nortatorGameId, final String appName,
                                               final String reportEventVersion, final String callId) {
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DLCallbackInfo info = new DLCallbackInfo();
                info.setChannel(channel);
                info.setLogicVersion(logicVersion);
                info.setClientVersion(clientVersion);
                info.setNortatorGameId(nortatorGameId);
                info.setAppName(appName);
                info.setReportEventVersion(reportEventVersion);
                DLPage.sharedInstance().getMainGameInfoComplete(isSucceed, info, callId);
            }
        });
    }

    /**
     * Only device, size, emulator flag and battery level carry data. Model, device name and both
     * package names go as empty strings, notch as false and net type as 0. The emulator flag and
     * battery level come from the battery receiver's latest readings.
     */
    public static void getDeviceInfoComplete(final boolean isSucceed, final String device,
                                             final float deviceWidth, final float deviceHeight,
                                             final String callId) {
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DLCallbackInfo info = new DLCallbackInfo();
                info.setDevice(device);
                info.setModel("");
                info.setDeviceName("");
                info.setEmulator(isEmulator());
                info.setNotch(false);
                info.setDeviceWidth(deviceWidth);
                info.setDeviceHeight(deviceHeight);
                info.setNetType(0);
                info.setBatteryLevel(getBatteryLevel());
                info.setPackageName("");
                info.setShopPackageName("");
                DLPage.sharedInstance().getDeviceInfoComplete(isSucceed, info, callId);
            }
        });
    }

    /**
     * Expects a JSON array of objects with the keys goodsId, pricefen, price and goodName. For
     * example, [{"goodsId":"g1","pricefen":600,"price":6,"goodName":"gems"}] gives one
     * DLCallbackInfo. Parsing runs inside the Runnable, so the declared JSONException never
     * reaches the caller. A malformed array or a missing key is printed, and the page gets no
     * reply for callId.
     */
    public static void getCoinInfoComplete(final boolean isSucceed, final String jsonValue,
                                           final String callId) throws JSONException {
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ArrayList<DLCallbackInfo> aryList = new ArrayList<DLCallbackInfo>();
                    JSONArray ary = new JSONArray(jsonValue);
                    for (int i = 0; i < ary.length(); i++) {
                        String content = ary.get(i).toString();
                        JSONObject jsonVal = new JSONObject(content);
                        String goodsId = jsonVal.getString("goodsId");
                        int priceFen = jsonVal.getInt("pricefen");
                        int price = jsonVal.getInt("price");
                        String goodsName = jsonVal.getString("goodName");
                        DLCallbackInfo info = new DLCallbackInfo();
                        info.setGoodsId(goodsId);
                        info.setPrice(price);
                        info.setPriceFen(priceFen);
                        info.setGoodsName(goodsName);
                        aryList.add(info);
                    }
                    DLPage.sharedInstance().getCoinInfoComplete(isSucceed, aryList, callId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same pattern as getCoinInfoComplete, with the keys name and payment. Any parse failure means
     * no reply is sent for callId.
     */
    public static void getPayInfoComplete(final boolean isSucceed, final String jsonValue,
                                          final String callId) throws JSONException {
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ArrayList<DLCallbackInfo> aryList = new ArrayList<DLCallbackInfo>();
                    JSONArray ary = new JSONArray(jsonValue);
                    for (int i = 0; i < ary.length(); i++) {
                        String content = ary.get(i).toString();
                        JSONObject jsonVal = new JSONObject(content);
                        String name = jsonVal.getString("name");
                        int payment = jsonVal.getInt("payment");
                        DLCallbackInfo info = new DLCallbackInfo();
                        info.setPayment(payment);
                        info.setName(name);
                        aryList.add(info);
                    }
                    DLPage.sharedInstance().getPayInfoComplete(isSucceed, aryList, callId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Each element is passed as its toString form, so nested objects arrive as JSON text and
     * numbers as their decimal text.
     */
    public static void gameEventInfoComplete(final boolean isSucceed, final String jsonValue,
                                             final String callId) throws JSONException {
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ArrayList<String> aryList = new ArrayList<String>();
                    JSONArray ary = new JSONArray(jsonValue);
                    for (int i = 0; i < ary.length(); i++) {
                        aryList.add(ary.get(i).toString());
                    }
                    DLPage.sharedInstance().gameEventInfoComplete(isSucceed, aryList, callId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Called on the GL thread from pageCallback.closePage after the page asks to close.
     */
    public static native void onCloseWebView();

    /**
     * Receives the URLs the page intercepts, posted from pageCallback.onInterceptURL.
     */
    public static native void doWebViewInterceptUrl(String url);

    /**
     * The engine side of a page image share. pageCallback.shareImage records the pending type and
     * call id before posting this call.
     */
    public static native void doWebViewShareImage(int platform, int imageType, String image, String callId);

    public static native void doWebViewGetMusicSwitch();

    public static native void doWebViewGetSoundEffectSwitch();

    public static native void checkInnerLink();

    public static native void setInnerLink(final String strLink);

    /**
     * Receives the web page's requests. Most are posted to the GL thread as native calls, and the
     * engine answers later through the public *Complete methods with the same callId. copyText,
     * getCopyText, canOpenApp, getSharingPlatform and doInit answer the page directly from Java.
     */
    private static DLPageCallback pageCallback = new DLPageCallback() {
        @Override
        public void closePage() {
            thisActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    PlatformSdk.config().setIsVertical(false);
                    onCloseWebView();
                    Cocos2dxGLSurfaceView.requestGLSurfaceViewFocus();
                }
            });
            // Called directly on this thread without waiting for the GL Runnable above, so the
            // page close does not depend on the engine.
            DLPage.sharedInstance().closePage();
        }

        @Override
        public void onInterceptURL(final String url) {
            thisActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    doWebViewInterceptUrl(url);
                }
            });
        }

        @Override
        public void getIsMusicOn() {
            thisActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    doWebViewGetMusicSwitch();
                }
            });
        }

        @Override
        public void getIsEffectMusicOn() {
            thisActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    doWebViewGetSoundEffectSwitch();
                }
            });
        }

        @Override
        public void shareImage(int platform, int imageType, String image, String callId) {
            // Recorded before the hop to the GL thread, so a result arriving through onShareResult
            // answers shareImageComplete with this callId.
            webViewShareType = WEBVIEW_SHARE_IMAGE;
            webViewShareCallId = callId;
            thisActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    doWebViewShareImage(platform, imageType, image, callId);
                }
            });
        }

        @Override
        public void shareLink(int platform, String url, String title, String content, String thumb, String callId) {
            // The engine's entry does the same work, including the failure for empty content.
            onWebViewShareLink(platform, url, title, content, thumb, callId);
        }

        @Override
        public void copyText(final String copyText, final boolean slient) {
            thisActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    boolean bSucceed = DLLauncher.copyText(thisActivity, copyText, slient);
                    DLPage.sharedInstance().copyTextComplete(bSucceed);
                }
            });
        }

        @Override
        public void getCopyText(final boolean slient) {
            thisActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String copyText = DLLauncher.getCopyText(thisActivity, slient);
                    // The marker string is reported as a failure and passed through as the text.
                    // Any other value, including empty text, counts as success.
                    if ("PERMISSION_NOT_ALLOWED".equals(copyText)) {
                        DLPage.sharedInstance().getCopyTextComplete(false, copyText);
                    } else {
                        DLPage.sharedInstance().getCopyTextComplete(true, copyText);
                    }
                }
            });
        }

        @Override
        public void openApp(String bundleId, String downloadUrl) {
            PlatformFunction.openApplication(bundleId, downloadUrl);
        }

        // Answers synchronously on the callback's own thread, with the package query done there.
        @Override
        public void canOpenApp(String bundleId) {
            boolean canOpen = PlatformFunction.canOpenApplication(bundleId);
            DLPage.sharedInstance().canOpenAppComplete(canOpen);
        }

        @Override
        public void getSharingPlatform() {
            // Codes are sent as decimal strings; the current platform list gives ["0"].
            final int[] supportSocialPlatforms = getSupportSocialPlatforms();
            final ArrayList<String> platforms = new ArrayList<>();
            for (int i = 0; i < supportSocialPlatforms.length; ++i) {
                platforms.add(Integer.toString(supportSocialPlatforms[i]));
            }
            DLPage.sharedInstance().getSharingPlatformComplete(true, platforms);
        }

        // Answers success at once, echoing the given version back to the page.
        @Override
        public void doInit(final String config, final String version) {
            DLPage.sharedInstance().doInitComplete(true, version);
        }

        @Override
        public void reportEvent(String data, String type, String dynamicData,
                                String eventName, int srcPageId, String callId) {
            thisActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    doWebViewReportEvent(data, type, dynamicData, eventName, srcPageId, callId);
                }
            });
        }

        @Override
        public void login(String callId) {
            thisActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    dologin(callId);
                }
            });
        }

        // Only productid, payment and callId reach the engine, with the product id first as
        // doWebViewBuyCoin declares. quantity is not passed on.
        @Override
        public void buyCoin(int payment, String productid, int quantity, String callId) {
            thisActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    doWebViewBuyCoin(productid, payment, callId);
                }
            });
        }

        @Override
        public void getMainGameInfo(String callId) {
            thisActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    PlatformFunction.getMainGameInfo(callId);
                }
            });
        }

        // Calls the native getDeviceInfo(String) overload, not the no-argument Java method that
        // builds device JSON.
        @Override
        public void getDeviceInfo(String callId) {
            thisActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    PlatformFunction.getDeviceInfo(callId);
                }
            });
        }

        @Override
        public void getCoinInfo(String callId) {
            thisActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    PlatformFunction.getCoinInfo(callId);
                }
            });
        }

        @Override
        public void getPayInfo(String callId) {
            thisActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    PlatformFunction.getPayInfo(callId);
                }
            });
        }

        @Override
        public void gameEventInfo(String callId) {
            thisActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    doWebViewGameEventInfo(callId);
                }
            });
        }
    };

    /**
     * Starts payment with payToken on the UI thread. The real-name callback given here goes to
     * nativeRealNameInfoComplete, while the DLPayCallback given to payInit in
     * launchWithPolicyAgreed is the one that reports payComplete.
     */
    public static void doPay(final String payToken) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DLPay.sharedInstance().pay(payToken, new OnRealNameCallback() {
                    @Override
                    public void onResult(RealNameInfo realNameInfo) {
                        nativeRealNameInfoComplete(realNameInfo);
                    }
                });
            }
        });
    }

    public static void doPayRestore() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DLPay.sharedInstance().restore();
            }
        });
    }

    //检查更新
    public static void doCheckUpdate() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Three outcomes reach the engine on the GL thread: update available (true), no
                // update (false), and onClose through onCheckUpdateClose. The new version, title
                // and description are not passed on.
                DLCore.sharedInstance().checkUpdate(thisActivity, new DLAppUpdateCallback() {
                    @Override
                    public void onCheckUpdateResultWithUpdate(String newVersion, String updateTitle, String updateDescription) {
                        nativeCheckUpdateResult(true);
                    }

                    @Override
                    public void onCheckUpdateResultWithoutUpdate() {
                        nativeCheckUpdateResult(false);
                    }

                    @Override
                    public void onClose() {
                        nativeCheckUpdateClose();
                    }
                });
            }
        });
    }

    /**
     * Shared by every DLShare call in this class. Result 0 counts as success and any other code as
     * failure.
     */
    private static OnShareCallback shareCallback = new OnShareCallback() {
        @Override
        public void onResult(int result) {
            if (result == 0) {
                onShareResult(true);
            } else {
                onShareResult(false);
            }
        }
    };

    /**
     * If a web view share is pending, sends the matching DLPage completion with the stored callId
     * and clears both fields, so a later non-web-view share reaches only the engine. In every case
     * the engine then gets onShareFinish on the GL thread. For example, after onWebViewShareLink
     * with callId "c7", result 0 sends shareLinkComplete(true, "c7") and then onShareFinish(true).
     */
    public static void onShareResult(final boolean isSucceed) {
        if (WEBVIEW_SHARE_UNDEFINED != webViewShareType) {
            if (WEBVIEW_SHARE_LINK == webViewShareType) {
                DLPage.sharedInstance().shareLinkComplete(isSucceed, webViewShareCallId);
            } else if (WEBVIEW_SHARE_IMAGE == webViewShareType) {
                DLPage.sharedInstance().shareImageComplete(isSucceed, webViewShareCallId);
            }
            webViewShareType = WEBVIEW_SHARE_UNDEFINED;
            webViewShareCallId = "";
        }

        thisActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                onShareFinish(isSucceed);
            }
        });

    }

    public static void onSaveImageResult(final boolean isSucceed) {
        thisActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                onSaveImageFinish(isSucceed);
            }
        });
    }

    /**
     * Expects a JSON array of objects with avatarurl, refid, password, nickname and userid. These
     * are passed to AccountInfo in the order refid, password, userid, nickname, avatarurl. One bad
     * record aborts the whole sync, because the exception skips syncRecordInfo.
     */
    public static void syncAccountRecordInfo(final String recordInfo, final int loginType) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ArrayList<AccountInfo> aryList = new ArrayList<AccountInfo>();
                    JSONArray ary = new JSONArray(recordInfo);
                    for (int i = 0; i < ary.length(); i++) {
                        String content = ary.get(i).toString();
                        JSONObject jsonVal = new JSONObject(content);
                        String avatarurl = jsonVal.getString("avatarurl");
                        String refid = jsonVal.getString("refid");
                        String password = jsonVal.getString("password");
                        String nickname = jsonVal.getString("nickname");
                        String userid = jsonVal.getString("userid");
                        AccountInfo accountInfo = new AccountInfo(refid, password, userid, nickname, avatarurl);
                        aryList.add(accountInfo);
                    }
                    DLLogin.sharedInstance().syncRecordInfo(aryList, loginType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //自动登录
    public static void autoLogin() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DLLogin.sharedInstance().login();
            }
        });
    }

    //重新登录
    public static void reLogin() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DLLogin.sharedInstance().reLogin();
            }
        });
    }

    //显示登录面板
    public static void showLoginPanel(final boolean needLogin, final boolean needToast, final String toast) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Note the argument order: DLLogin takes the toast text before needToast.
                DLLogin.sharedInstance().showLoginPanel(needLogin, toast, needToast);
            }
        });
    }

    //同步微信信息
    public static void syncWechatInfo() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DLLoginWeChat.sharedInstance().syncWeChatInfo(thisActivity, new OnSyncWeChatInfoCallback() {
                    @Override
                    public void onResult(int errCode, String nickname, String codedUid, String avatar) {
                        // The first value is the WeChat sync error code, passed on as onUserInfoComplete's errCode.
                        nativeUserInfoComplete(errCode, nickname, codedUid, avatar);
                    }
                });
            }
        });
    }

    //实名认证
    public static void authRealName() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DLAccount.sharedInstance().authRealName(new OnRealNameCallback() {
                    @Override
                    public void onResult(RealNameInfo realNameInfo) {
                        nativeRealNameInfoComplete(realNameInfo);
                    }
                });
            }
        });
    }

    //游客升级
    public static void upgradeGuest() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DLAccount.sharedInstance().upgradeGuest();
            }
        });
    }

    //账号安全
    public static void openAccountSafety() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DLAccount.sharedInstance().openAccountSafety();
            }
        });
    }

    //修改系统头像
    public static void modifySystemAvatar(final String jsonString) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both avatar methods report through nativeModifyAvatarComplete with the original
                // URL and the coded URL.
                DLAccount.sharedInstance().modifySystemAvatar(jsonString, new OnAvatarCallback() {
                    @Override
                    public void onResult(String originUrl, String codedUrl) {
                        nativeModifyAvatarComplete(originUrl, codedUrl);
                    }
                });
            }
        });
    }

    //自定义头像
    public static void modifyCustomAvatar() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DLAccount.sharedInstance().modifyCustomAvatar(new OnAvatarCallback() {
                    @Override
                    public void onResult(String originUrl, String codedUrl) {
                        nativeModifyAvatarComplete(originUrl, codedUrl);
                    }
                });
            }
        });
    }

    //修改昵称
    public static void modifyUserNick(final boolean hasModifyAtFirst) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DLAccount.sharedInstance().modifyUserNick(hasModifyAtFirst, new OnNickCallback() {
                    @Override
                    public void onResult(String nick, long change_times, long cost, long coin) {
                        nativeModifyUserNickComplete(nick, change_times, cost, coin);
                    }
                });
            }
        });
    }

    //修改性别
    public static void modifyUserGender(final int gender) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DLAccount.sharedInstance().modifyUserGender(gender, new OnGenderCallback() {
                    @Override
                    public void onResult(int gender) {
                        nativeModifyUserGenderComplete(gender);
                    }
                });
            }
        });
    }

    //注销
    public static void unregister() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DLAccount.sharedInstance().unregister();
            }
        });
    }

    //反馈
    public static void feedback() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DLAccount.sharedInstance().feedback();
            }
        });
    }

    public static void syncDeviceId(final String deviceId) {
        DLCore.config().syncDeviceId(deviceId);
    }

    public static String getDeviceId() {
        String deviceId = DLCore.config().deviceId();
        // The stored id is returned only after passing through the config's AESDecrypt.
        deviceId = DLCore.config().AESDecrypt(deviceId);
        return deviceId;
    }

    //服务器域名
    public static String getServerHost() {
        // Reads the config string stored under the key server_host.
        return DLCore.config().getConfigStringValue("server_host");
    }

    //退出
    public static void coreExit() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked inside the Runnable because destroy may clear the activity before the
                // post runs.
                if (null != thisActivity) {
                    DLCore.sharedInstance().exit(thisActivity);
                }
            }
        });
    }

    public static boolean isScreenCapture() {
        return thisActivity.isCasted();
    }

    public static void setScreenSecureEnabled(final boolean enabled) {
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Using FLAG_SECURE as the mask changes only that flag: true sets it and false
                // clears it, leaving the other window flags as they were. While the flag is set,
                // the window's content is kept out of screenshots and non-secure displays.
                thisActivity.getWindow().setFlags(enabled ? WindowManager.LayoutParams.FLAG_SECURE : 0,
                        WindowManager.LayoutParams.FLAG_SECURE);
            }
        });
    }

    /**
     * Forwards the new width and height to the engine on the GL thread; initConfiguration is not
     * updated.
     */
    public static void onConfigurationChanged(final int nWidth, final int nHeight) {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                onConfigurationChangedGL(nWidth, nHeight);
            }
        });
    }

    public static void tdAnalyticsLogin(final String userId, final String appId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DLData.sharedInstance().login(userId, appId);
            }
        });
    }

    public static void tdAnalyticsTrack(final String dynamicData, final String eventName, final String eventPos,
                                        final String playSeq, final String extra, final String appId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    PropertiesModel propertiesModel = new PropertiesModel();
                    propertiesModel.setExtra(dynamicData);
                    // The dynamic super properties are set for appId before the click event is
                    // recorded for the same appId. An exception before eventClick is printed and
                    // the event is skipped.
                    DLData.sharedInstance().setDynamicSuperProperties(propertiesModel, appId);
                    EventModel eventModel = new EventModel(eventName, eventPos, playSeq);
                    eventModel.setExtra(extra);
                    DLData.sharedInstance().eventClick(eventModel, appId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void tdAnalyticsSmallGameDataInit(final String appId, final String serverUrl, final String distinctId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DLData.sharedInstance().smallGameDataInit(thisActivity, appId, serverUrl, distinctId);
            }
        });
    }

    //--------------------------- GL Method ----------------------------

    /////////////////////////////DLLogin/////////////////////////////
    //登录
    public static native void onLoginComplete(int resultCode, int loginType,
                                              String verify_token, int message_code, String message);

    //同步微信
    public static native void onUserInfoComplete(long errCode, String nickname,
                                                 String codedUid, String avatar);

    //修改头像
    public static native void onModifyAvatarComplete(String originUrl, String codedUrl);

    //修改昵称
    public static native void onModifyUserNickComplete(String nick, long change_times, long cost, long coin);

    //修改性别
    public static native void onModifyUserGenderComplete(int gender);

    //修改实名
    public static native void onRealNameInfoComplete(String id_number, String name,
                                                     String date, long status, String desc, long times, boolean is_adult,
                                                     long antiAddictionStatus, long antiAddictionInterval,
                                                     long antiAddictionLeftTime, String antiAddictionDesc);
    /////////////////////////////DLLogin/////////////////////////////
    ///////////////////////////////////////////////////////////////

    /////////////////////////////DLPay/////////////////////////////
    //native pay
    public static native void onPayComplete(boolean isSucceed);
    /////////////////////////////DLPay/////////////////////////////
    ///////////////////////////////////////////////////////////////

    /////////////////////////////DLPage/////////////////////////////
    public static native void onPromptText(String str);

    /**
     * Reached on the GL thread for every share result, after onShareResult has sent any pending
     * web view completion.
     */
    public static native void onShareFinish(boolean isSucceed);

    /**
     * Receives onSaveImage's outcome, including false for a refused permission or a failed write,
     * through onSaveImageResult.
     */
    public static native void onSaveImageFinish(boolean isSucceed);

    public static native void onSaveSchemesData(String clsName, String scheme);

    public static native void onLaunchAppParams(String jsonStr);
    /////////////////////////////DLPage/////////////////////////////
    ///////////////////////////////////////////////////////////////

    /////////////////////////////DLPageCallback/////////////////////////////
    public static native void getMainGameInfo(String callId);

    /**
     * Overload of the Java getDeviceInfo(); this one takes callId and is invoked from
     * pageCallback.getDeviceInfo.
     */
    public static native void getDeviceInfo(String callId);

    public static native void getPayInfo(String callId);

    public static native void getCoinInfo(String callId);

    public static native void onCheckUpdateResult(boolean hasUpdate);

    public static native void onCheckUpdateClose();

    public static native void onConfigurationChangedGL(int nWidth, int nHeight);

    /**
     * The parameter named link receives pageCallback.reportEvent's dynamicData argument.
     */
    public static native void doWebViewReportEvent(String data, String type, String link, String eventName, int srcPageId, String callId);

    /**
     * Supplies the link sharePage uses when url is empty. It is called on the UI thread.
     */
    public static native String getDefaultRedirectLink();

    public static native void dologin(String callId);

    public static native void doWebViewBuyCoin(String returnProductId, int returnPayment, String callId);

    public static native void doWebViewGameEventInfo(String callId);
    /////////////////////////////DLPageCallback/////////////////////////////
    ///////////////////////////////////////////////////////////////
}
