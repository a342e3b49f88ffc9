/*
 * Keeps the SDK settings and a stored device id. load reads a properties file from assets and
 * saves the application context, after which getConfigStringValue answers from that table.
 * syncDeviceId encrypts an id with AES-GCM under the configured key and saves it in private
 * preferences; deviceId returns that stored Base64 text, and AESDecrypt turns it back into plain
 * text. load must run before the preference methods, which use the saved context.
 */
package com.nortator.games.sdk.core.config;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.nortator.games.sdk.core.utils.Anti;
import com.nortator.games.sdk.core.utils.PlatformLog;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * SDK 配置：assets 中的配置文件，以及加密保存的设备 id
 */
public class DLConfig {
    private static final String CONFIG_FILE = "dlsdk/dl_sdk_config.properties";
    private static final String PREFS = "dl_sdk";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final int IV_LENGTH = 12;

    /**
     * A missing file or key leaves this table empty, and getConfigStringValue then returns null.
     */
    private final Properties values = new Properties();
    private Context context;
    private boolean isVertical;

    /**
     * 读取配置文件
     */
    public void load(Context context) {
        this.context = context.getApplicationContext();
        try (Reader reader = new InputStreamReader(context.getAssets().open(CONFIG_FILE), StandardCharsets.UTF_8)) {
            values.load(reader);
        } catch (IOException e) {
            PlatformLog.e("读取SDK配置异常： " + e);
        }
    }

    public String getConfigStringValue(String key) {
        return values.getProperty(key);
    }

    /**
     * 加密后保存设备 id
     */
    public void syncDeviceId(String deviceId) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A fresh random IV is made on each call, so the same id gives different stored text.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, aesKey(), new GCMParameterSpec(128, iv));
            byte[] sealed = cipher.doFinal(deviceId.getBytes(StandardCharsets.UTF_8));
            // The stored layout is the IV followed by the ciphertext and its 16-byte tag. A
            // 10-byte id gives 12 + 26 = 38 bytes, which is 52 Base64 characters.
            byte[] stored = Arrays.copyOf(iv, IV_LENGTH + sealed.length);
            System.arraycopy(sealed, 0, stored, IV_LENGTH, sealed.length);
            prefs().edit().putString(KEY_DEVICE_ID, Base64.encodeToString(stored, Base64.NO_WRAP)).apply();
        } catch (Exception e) {
            PlatformLog.e("保存设备id异常： " + e);
        }
    }

    /**
     * @return 保存的设备 id（密文），没有时为空串
     */
    public String deviceId() {
        return prefs().getString(KEY_DEVICE_ID, "");
    }

    /**
     * @return 解密后的文本，无法解密时为空串
     */
    public String AESDecrypt(String text) {
        try {
            byte[] stored = Base64.decode(text, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // The IV is read from the first 12 bytes and the rest is decrypted; altered text fails
            // the tag check.
            cipher.init(Cipher.DECRYPT_MODE, aesKey(), new GCMParameterSpec(128, stored, 0, IV_LENGTH));
            return new String(cipher.doFinal(stored, IV_LENGTH, stored.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (Exception e) {
            PlatformLog.e("解密异常： " + e);
            // Bad Base64, text too short to hold an IV, and a failed tag check all give the empty
            // string.
            return "";
        }
    }

    /**
     * 查找配置中列出的插件、hook 工具
     */
    public void antiPlugging(Activity activity, Anti.AntiPluggingCallback callback) {
        // The dl_sdk_anti_plugging_packages value must be present, because Anti splits it on
        // commas.
        Anti.checkPlugging(activity, getConfigStringValue("dl_sdk_anti_plugging_packages"), callback);
    }

    public void setIsVertical(boolean isVertical) {
        this.isVertical = isVertical;
    }

    private SecretKeySpec aesKey() {
        // The key is the UTF-8 bytes of dl_sdk_aes_key, and AES accepts only 16, 24 or 32 bytes.
        return new SecretKeySpec(getConfigStringValue("dl_sdk_aes_key").getBytes(StandardCharsets.UTF_8), "AES");
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
