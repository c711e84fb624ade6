package com.quavanor.wz.cookie;

import android.content.Context;
import android.content.SharedPreferences;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Cookie store kept in SharedPreferences so the login cookies outlive the process. All cookies are
 * saved as one JSON array; each entry holds name, value, domain, path, expiry (ms, absent for a
 * session cookie), version and the secure flag, and is rebuilt as a BasicClientCookie.
 */
public class PersistentCookieStore implements CookieStore {
    private static final String COOKIE_PREFS = "CookiePrefsFile";
    private static final String COOKIE_KEY = "cookies";

    private final SharedPreferences cookiePrefs;
    private final List<Cookie> cookies = new ArrayList<Cookie>();

    /**
     * Loads the stored cookies and drops those already expired. A store that cannot be parsed is
     * only printed; the cookies read before the error are kept.
     */
    public PersistentCookieStore(Context context) {
        cookiePrefs = context.getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE);
        String stored = cookiePrefs.getString(COOKIE_KEY, null);
        if (stored != null) {
            try {
                JSONArray array = new JSONArray(stored);
                for (int i = 0; i < array.length(); i++) {
                    cookies.add(decodeCookie(array.getJSONObject(i)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        clearExpired(new Date());
    }

    /**
     * Replaces a stored cookie with the same name, domain and path. An expired cookie only removes
     * its stored twin, as a server does to delete a cookie.
     */
    @Override
    public synchronized void addCookie(Cookie cookie) {
        Iterator<Cookie> it = cookies.iterator();
        while (it.hasNext()) {
            if (sameCookie(it.next(), cookie)) {
                it.remove();
            }
        }
        if (!cookie.isExpired(new Date())) {
            cookies.add(cookie);
        }
        save();
    }

    @Override
    public synchronized List<Cookie> getCookies() {
        return new ArrayList<Cookie>(cookies);
    }

    @Override
    public synchronized boolean clearExpired(Date date) {
        boolean removed = false;
        Iterator<Cookie> it = cookies.iterator();
        while (it.hasNext()) {
            if (it.next().isExpired(date)) {
                it.remove();
                removed = true;
            }
        }
        if (removed) {
            save();
        }
        return removed;
    }

    @Override
    public synchronized void clear() {
        cookies.clear();
        cookiePrefs.edit().remove(COOKIE_KEY).commit();
    }

    private static boolean sameCookie(Cookie a, Cookie b) {
        return equal(a.getName(), b.getName()) && equal(a.getDomain(), b.getDomain())
                && equal(a.getPath(), b.getPath());
    }

    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    private void save() {
        JSONArray array = new JSONArray();
        try {
            for (Cookie cookie : cookies) {
                array.put(encodeCookie(cookie));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        cookiePrefs.edit().putString(COOKIE_KEY, array.toString()).commit();
    }

    private static JSONObject encodeCookie(Cookie cookie) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("name", cookie.getName());
        json.put("value", cookie.getValue());
        json.put("domain", cookie.getDomain());
        json.put("path", cookie.getPath());
        if (cookie.getExpiryDate() != null) {
            json.put("expiry", cookie.getExpiryDate().getTime());
        }
        json.put("version", cookie.getVersion());
        json.put("secure", cookie.isSecure());
        return json;
    }

    private static Cookie decodeCookie(JSONObject json) throws JSONException {
        BasicClientCookie cookie = new BasicClientCookie(json.getString("name"), json.optString("value", null));
        cookie.setDomain(json.optString("domain", null));
        cookie.setPath(json.optString("path", null));
        if (json.has("expiry")) {
            cookie.setExpiryDate(new Date(json.getLong("expiry")));
        }
        cookie.setVersion(json.optInt("version"));
        cookie.setSecure(json.optBoolean("secure"));
        return cookie;
    }
}
