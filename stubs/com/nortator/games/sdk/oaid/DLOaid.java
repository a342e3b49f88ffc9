// Stand-in for the device identifier (OAID) service (not here): the id is made once on the device,
// kept in the app's preferences, and handed to the listener on the main thread.
package com.nortator.games.sdk.oaid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.nortator.games.sdk.core.interfaces.OnGetOaidListener;

import java.util.UUID;

public class DLOaid {
    private static DLOaid instance;

    public static DLOaid getInstance() {
        if (instance == null) {
            instance = new DLOaid();
        }
        return instance;
    }

    public void init(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("dl_oaid", Context.MODE_PRIVATE);
        if (!prefs.contains("oaid")) {
            prefs.edit().putString("oaid", UUID.randomUUID().toString()).apply();
        }
    }

    public void getOaid(Context context, final OnGetOaidListener listener) {
        final String oaid = context.getSharedPreferences("dl_oaid", Context.MODE_PRIVATE).getString("oaid", "");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(oaid);
            }
        });
    }
}
