/*
 * Singleton that gathers device and app details, passes them to a.meta under numeric keys, and
 * answers numbered requests for more such values. The static factory a(Context, String, int, int,
 * int) builds the single instance h once. It recovers a context by reflection if none is given,
 * may stop early on a config from D.a, and leaves its status in k. Construction records paths and
 * ids through a(Context) and stores an "iid" UUID in the SharedPreferences from E.a. Later,
 * a(String, String, String, String) stores more values and starts M.a and scheduled work, while b,
 * c and d resend a value only when it changes.
 */
package com.welvarix.ssdk.ces;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.LocaleList;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.welvarix.ssdk.C;
import com.welvarix.ssdk.D;
import com.welvarix.ssdk.E;
import com.welvarix.ssdk.H;
import com.welvarix.ssdk.M;
import com.welvarix.ssdk.j;
import com.welvarix.ssdk.m;
import com.welvarix.ssdk.o;
import com.welvarix.ssdk.p;
import com.welvarix.ssdk.q;
import com.welvarix.ssdk.r;
import com.welvarix.ssdk.s;
import com.welvarix.ssdk.t;
import com.welvarix.ssdk.v;
import com.welvarix.ssdk.y;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONObject;

public class f {

    /**
     * Map given to a(HashMap) and read only by request 133; while it is null, request 133 returns
     * "{}".
     */
    private static Map j_3;
    /**
     * The single instance, published with double-checked locking in the factory; null until the
     * factory succeeds, so e(), b() and c() can return null.
     */
    private static volatile f h = null;

    /**
     * Set once a(Context) has sent all its values without throwing, so those details are recorded
     * at most once per process.
     */
    private static boolean i = false;
    public Context a_4;
    /**
     * env argument of the factory.
     */
    private int d;
    private String b;
    /**
     * Channel id from the factory, sent under key 114.
     */
    private int c;
    /**
     * Status of the last factory call: starts at 1, becomes 4 when no context was found, the a
     * field of the config from D.a when one exists, and 0 after a successful start.
     */
    private static int k = 1;
    /**
     * Last values sent under keys 103, 112 and 111; b, d and c compare against them to skip
     * repeats.
     */
    private String e = null;
    private String f = null;
    private String g = null;
    /**
     * Config returned by D.a when it stopped the factory; exposed by f().
     */
    private static C l;

    private f(Context appContext, String appId) {
        this.a_4 = appContext;
        this.b = appId;

    }
    public static f e() {
        return h;
    }
    /**
     * App id given to the factory, or null when there is no instance.
     */
    public static String b() {
        return h != null ? h.b : null;
    }
    public static String c() {
        return h != null ? h.e : null;
    }
    public static int d() {
        return k;
    }
    /**
     * Dispatches on a numeric request code and returns a value for it; unknown codes return null.
     * Most branches catch their own failures and fall back to "", null or -1 instead of throwing.
     */
    public Object a(int requestType, Object arg) {
        if (requestType == 123) {
            return r.a(this.a_4);
        } else if (requestType == 121) {
            // API 24 and up reads the first entry of the default LocaleList; older versions fall
            // back to Locale.getDefault().
            return Build.VERSION.SDK_INT >= 24 ? LocaleList.getDefault().get(0).getLanguage() : Locale.getDefault().getLanguage();
        } else if (requestType == 122) {
            String displayName = null;
            try {
                displayName = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
            } catch (Throwable th) {
            }
            // Short standard-time name of the default zone, trimmed, or "" if it could not be
            // read.
            return displayName != null ? displayName.trim() : "";
        } else if (requestType == 133) {
            try {
                JSONObject jSONObject = new JSONObject();
                // null values become "" so every key still appears in the JSON; if j_3 was never
                // set the loop throws and the catch returns "{}".
                for(Map.Entry<String,Object> entry :(Set<Map.Entry>)j_3.entrySet())
                {
                    if(null == entry.getValue()){
                        jSONObject.put(entry.getKey() , "");
                    } else{
                        jSONObject.put(entry.getKey() , entry.getValue());
                    }
                }
                return jSONObject.toString().trim();

            } catch (Throwable th) {
            }
            return "{}";
        }
        else if (requestType == 135) {
                try {
                    // Hashes the first signing certificate of this package with SHA-1.
                    byte[] byteArray = this.a_4.getPackageManager().getPackageInfo(this.a_4.getPackageName(), 64).signatures[0].toByteArray();
                    MessageDigest instance = MessageDigest.getInstance("SHA1");
                    if (instance == null) {
                        return null;
                    }
                    byte[] digest = instance.digest(byteArray);
                    StringBuilder signSha1Builder = new StringBuilder();
                    for (byte b : digest) {
                        // OR-ing with 256 forces three hex digits, so substring(1, 3) keeps a
                        // zero-padded pair: byte 10 gives 266, "10a", "0A"; byte -1 gives 255 |
                        // 256 = 511, "1ff", "FF".
                        signSha1Builder.append(Integer.toHexString(256 | b & 255).substring(1, 3).toUpperCase()).append(":");
                    }
                     // Drops the trailing colon, giving a string like "0A:FF:...".
                     return signSha1Builder.substring(0, signSha1Builder.length() - 1);
                } catch (Throwable th) {
                    th.printStackTrace();
                }
                return null;
         }
                else if (requestType == 201) {
                    String androidId = null;
                    try {
                        androidId = Settings.Secure.getString(this.a_4.getContentResolver(), "android_id");
                    } catch (Throwable th) {
                    }
                    // Settings.Secure "android_id", trimmed, or "" when it cannot be read.
                    return androidId != null ? androidId.trim() : "";

                } else if (requestType == 202) {
                    return "";
           }
         else if (requestType == 120) {
                return o.b();
        } else if (requestType == 125) {
                return "";
        } else if (requestType == 126) {
                Context context = this.a_4;
                return p.a(context);

        } else if (requestType == 124) {
                return "[]";
        }
        else if (requestType == 136)
        {
            // 获取签名
            try {
                // Same certificate as request 135, returned as raw bytes instead of a hash; null
                // on failure.
                byte[] byteArray = a_4.getPackageManager().getPackageInfo(a_4.getPackageName(), PackageManager.GET_SIGNATURES).signatures[0].toByteArray();

                return byteArray;
            } catch (Throwable e2) {
                e2.printStackTrace();
            }
            return null;
        }
        else if (requestType == 140)
        {
            return s.a(this.a_4).c();
        }
        else if (requestType == 141) {
            // This local shadows the static flag i; -1 stands for a missing context or an
            // unreadable setting.
            int i = -1;
            if (this.a_4 != null) {
                try {
                    i = Settings.System.getInt(this.a_4.getContentResolver(), "screen_brightness", -1);
                } catch (Throwable e) {
                }
            }
            return String.valueOf(i);
        }
        else if(requestType == 144)
        {
            return s.a(this.a_4).b() ;
        }
        else if(requestType == 145)
        {
            // Two-character flags: Wi-Fi enabled, then SIM state equal to 5, each '1' or '0';
            // Wi-Fi on with no such SIM gives "10".
            String result = "";
            WifiManager wifiManager = (WifiManager) this.a_4.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null && wifiManager.isWifiEnabled()) {
                result += "1";
            } else {
                result += "0";
            }
            TelephonyManager tm = (TelephonyManager) this.a_4.getSystemService(Context.TELEPHONY_SERVICE);
            if (null != tm) {
                int simState = tm.getSimState();
                if (5 == simState) {
                    result += "1";
                } else {
                    result += "0";
                }
            } else {
                result += "0";
            }
            return result;
        } else if (requestType == 236) {
            String str3 = null;
            try {
                // Calls the hidden SystemProperties.get through reflection with arg as the key;
                // any failure, including a non-String arg, leaves null.
                str3 = (String) Class.forName("android.os.SystemProperties").getDeclaredMethod("get", String.class).invoke((Object) null, (String) arg);
            } catch (Throwable th4) {
            }
            return str3;
        } else if (requestType == 130) {
            return null;
        } else if (requestType == 142) {
            Context context = this.a_4;
            String str7 = null;
            if (context != null) {
                try {
                    str7 = context.getPackageResourcePath();
                } catch (Throwable th6) {
                }
            }
            // Path of the installed package file, trimmed, or "".
            return str7 != null ? str7.trim() : "";
        } else if (requestType == 143) {
            return r.b(this.a_4);
        } else if (requestType == 128) {
            return "";
        } else if (requestType == 129) {
            return q.b(this.a_4);
        } else if (requestType == 131) {
            return M.a();
        } else if (requestType == 132) {
            // Hands arg to a(String), so the "CZL-L1st" value also schedules the delayed task;
            // always returns null.
            a((String) arg);
            return null;
        } else if (requestType == 134) {
            return t.a(this.a_4).b();
        }
        return null;
    }

    /**
     * Stores str2 and str3 for the change checks in b and d, sends all four values under keys 113,
     * 112, 103 and 111, then starts y, M and the scheduled work. g is not set here, so a later c()
     * with the same value as str4 still resends it.
     */
    public void a(String str, String str2, String str3, String str4) {
        this.e = str2;
        this.f = str3;
        a.meta(113, null, str);
        a.meta(112, null, str3);
        a.meta(103, null, str2);
        a.meta(111, null, str4);
        try {
            // Failures from here on are swallowed, so a throw in y.b or M.a skips the calls after
            // it.
            y.b();
            M.a(a_4, b, new d(this));
            a("CZL-L1st");
        } catch (Throwable th) {
        }
    }


    /**
     * Sends fixed details under keys 101 to 110 and 114; a lookup that throws or yields null is
     * sent as "". Only the factory calls this private method, once per new instance.
     */
    private void a(Context context) {
        String str;
        // If anything throws, i stays false.
        if (context != null && !i) {
            try {
                a.meta(101, null, "1");
                a.meta(102, null, this.b);
                a.meta(114, null, this.c);
                a.meta(105, null, "" + m.a(context));
                StringBuilder sb = new StringBuilder();
                String str2 = "";
                sb.append(str2);
                String str3 = null;
                try {
                    str = context.getPackageName();
                } catch (Throwable th) {
                    // str3 is still null here, so a failed lookup is caught by the "" check below.
                    str = str3;
                }
                if (str == null) {
                    str = str2;
                }
                sb.append(str.trim());
                a.meta(106, null, sb.toString());
                StringBuilder sb2 = new StringBuilder();
                sb2.append(str2);
                try {
                    str3 = context.getFilesDir().getAbsolutePath();
                } catch (Throwable th2) {
                }
                if (str3 == null) {
                    str3 = str2;
                }
                sb2.append(str3.trim());
                a.meta(107, null, sb2.toString());
                StringBuilder sb3 = new StringBuilder();
                sb3.append(str2);
                String str4 = null;
                try {
                    str4 = context.getApplicationInfo().sourceDir;
                } catch (Throwable th3) {
                }
                if (str4 == null) {
                    str4 = str2;
                }
                sb3.append(str4.trim());
                a.meta(108, null, sb3.toString());
                StringBuilder sb4 = new StringBuilder();
                sb4.append(str2);
                String str5 = null;
                try {
                    str5 = Environment.getExternalStorageDirectory().getAbsolutePath();
                } catch (Throwable th4) {
                }
                if (str5 == null) {
                    str5 = str2;
                }
                sb4.append(str5.trim());
                a.meta(109, null, sb4.toString());
                StringBuilder sb5 = new StringBuilder();
                sb5.append(str2);
                String str6 = null;
                try {
                    str6 = Environment.getDataDirectory().getPath();
                } catch (Throwable th5) {
                }
                // str2 serves as the fallback, so a null data directory is sent as "".
                if (str6 != null) {
                    str2 = str6;
                }
                sb5.append(str2.trim());
                a.meta(110, null, sb5.toString());
                i = true;
            } catch (Throwable th6) {
            }
        }
    }
    /**
     * For "CZL-L1st", posts a g task 10000 ms (10 s) later when H.a().c() yields a handler. For
     * every value it then queues an e task through m.a and calls j.a. Errors are printed, not
     * thrown.
     */
    public void a(String str) {
        try {
            if (("CZL-L1st").equals(str)) {
                Handler handler = H.a().c();
                if (handler != null) {
                    handler.postDelayed(new g(this.a_4, str), 10000);
                }
            }
            m.a(new e(this));
            j.a();
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
    /**
     * Later calls return the existing instance unchanged and ignore their arguments. The first
     * call may return null without creating one: with no context, k becomes 4; with a config from
     * D.a, k takes its a field and l keeps it. Both leave h null, so the next call tries again.
     */
    public static f a(Context context, String str, int serverMode, int channelId, int env) {
        if (h == null) {
            synchronized (f.class) {
                if (h == null) {
                    if (context == null) {
                        // Falls back to the current Application through
                        // ActivityThread.currentApplication; if the class is missing,
                        // cls.getMethod throws on null and the catch leaves obj null.
                        Class<?> cls = null;
                        try {
                            cls = Class.forName("android.app.ActivityThread");
                        } catch (Throwable th) {
                        }
                        Object obj = null;
                        try {
                            obj = cls.getMethod("currentApplication").invoke(null , null);
                        } catch (Throwable th2) {
                        }
                        context = obj != null ? ((Application) obj).getApplicationContext() : null;
                    }
                    if (context == null) {
                        k = 4;
                        return null;
                    }
                    // v.a takes the server mode even when the factory then returns null.
                    v.a = serverMode;
                    C config = D.a(context, "nms");
                    if (config != null) {
                        k = config.a;
                        l = config;
                        return null;
                    }
                    h = new f(context, str);
                    h.c = channelId;
                    h.d = env;
                    // Records the fixed details while still holding the lock, before h is
                    // returned.
                    h.a(context);
                    SharedPreferences a2 = E.a(context);
                    // Install id: read "iid", or make a random UUID and commit it. When E.a
                    // returns null the new UUID is not stored, so each process gets a different
                    // one.
                    String string = a2 != null ? a2.getString("iid", "") : "";
                    if (TextUtils.isEmpty(string)) {
                        string = UUID.randomUUID().toString();
                        SharedPreferences a3 = E.a(context);
                        if (a3 != null) {
                            a3.edit().putString("iid", string).commit();
                        }
                    }
                    if (!TextUtils.isEmpty(string)) {
                        a.meta(104, null, string);
                    }
                    j.b(context);
                    // Marks success only after the id and j.b have run.
                    k = 0;
                    m.a(new c());
                }
            }
        }
        return h;
    }
    /**
     * Config kept when D.a stopped the factory; null otherwise.
     */
    public static C f() {
        return l;
    }
    /**
     * Queues an e task through m.a, like the end of a(String) but without j.a.
     */
    public void a() {
        m.a(new e(this));
    }
    /**
     * null is ignored and the earlier map is kept; the caller's map is held by reference, so later
     * changes to it show up in request 133.
     */
    public void a(HashMap params) {
        if(null != params)
        {
            j_3 = params ;
        }
    }
    /**
     * Sends a new value under key 103 and calls M.c, but only for a non-empty value that differs
     * from the last one. It is synchronized so the check and the update of e happen together.
     */
    public synchronized void b(String str) {
        if (!TextUtils.isEmpty(str) && !str.equals(this.e)) {
            a.meta(103, null, str);
            M.c();
            this.e = str;
        }
    }

    /**
     * Same change check as b, for key 111, tracked in g.
     */
    public synchronized void c(String str) {
        if (!TextUtils.isEmpty(str) && !str.equals(this.g)) {
            a.meta(111, null, str);
            this.g = str;
            M.c();
        }
    }

    /**
     * Same change check, for key 112, tracked in f.
     */
    public synchronized void d(String str) {
        if (!TextUtils.isEmpty(str) && !str.equals(this.f)) {
            a.meta(112, null, str);
            this.f = str;
            M.c();
        }
    }

}
