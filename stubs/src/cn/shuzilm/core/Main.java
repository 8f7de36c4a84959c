// Stand-in for the device-id service's SDK (cn.shuzilm.core), which no registry serves: a random id,
// made once and kept in the app's preferences.
package cn.shuzilm.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class Main {
    public static String getQueryID(Context context, String channel, String message) {
        SharedPreferences preferences = context.getSharedPreferences("shuzilm", Context.MODE_PRIVATE);
        String id = preferences.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("id", id).apply();
        }
        return id;
    }
}
