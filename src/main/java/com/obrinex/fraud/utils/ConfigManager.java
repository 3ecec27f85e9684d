/*
 * Parses JSON strings kept in the private "config" preferences on every call, with no caching. The
 * permission-notice array becomes a list of InsidePermissionNoticeConfig and the scan config a
 * JSONObject; both readers absorb malformed JSON instead of throwing.
 */
package com.obrinex.fraud.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.obrinex.fraud.InitApp;
import com.obrinex.fraud.bean.InsidePermissionNoticeConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The remote configs as they were last stored, as JSON, in the app's "config" preferences.
 */
public class ConfigManager {

    public static final String KEY_PERMISSION_NOTICE = "inside_permission_notice";
    public static final String KEY_SCAN = "scan_config";

    private static final ConfigManager INSTANCE = new ConfigManager();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    /**
     * Needs InitApp.onCreate to have run, since the app context is taken from there.
     */
    public SharedPreferences getPrefs() {
        return InitApp.getAppContext().getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    /**
     * A JSON array of {"applyProcess": [..], "applyPermission": [..], "isForce": bool}; null when none
     * is stored or it can't be read.
     */
    public List<InsidePermissionNoticeConfig> getInsidePermissionNoticeConfigs() {
        String json = getPrefs().getString(KEY_PERMISSION_NOTICE, null);
        // A missing key gives null rather than an empty list, so callers can tell "none stored"
        // from "stored but empty".
        if (json == null) return null;
        try {
            JSONArray array = new JSONArray(json);
            List<InsidePermissionNoticeConfig> configs = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                // Missing keys don't throw: absent arrays become null lists and a missing isForce
                // becomes false.
                configs.add(new InsidePermissionNoticeConfig(toList(item.optJSONArray("applyProcess")),
                        toList(item.optJSONArray("applyPermission")), item.optBoolean("isForce")));
            }
            return configs;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The stored scan config object, empty when none is stored.
     */
    public JSONObject getScanConfig() {
        try {
            // A missing key parses "{}", and a bad string falls back to a new empty object, so the
            // result is never null.
            return new JSONObject(getPrefs().getString(KEY_SCAN, "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private static List<Integer> toList(JSONArray array) {
        if (array == null) return null;
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optInt(i));
        }
        return list;
    }
}
