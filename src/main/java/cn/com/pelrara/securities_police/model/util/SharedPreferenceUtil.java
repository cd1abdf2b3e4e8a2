/*
 * Wraps one private SharedPreferences file behind static typed save and get helpers, plus fixed
 * keys for a login username and password. Every method goes through getSharedPf, which opens the
 * file on the first call with whatever Context is passed and caches it in a static field, so later
 * calls reuse that instance whatever Context they pass. Each save opens a fresh editor and commits
 * it synchronously, so the value is written when the call returns. Reads fall back to fixed
 * defaults when a key is absent, and removeAll empties the whole file, the login keys included.
 */
package cn.com.pelrara.securities_police.model.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class SharedPreferenceUtil
{
    /**
     * Set lazily by getSharedPf and shared by every method; the local variables named sf in each
     * method shadow it but hold the same instance.
     */
    private static SharedPreferences sf;

    //---------------------------------------------------------------------------------------------
    /**
     * 存储String类型
     */
    public static void save(String key, String context, Context context_page)
    {
        SharedPreferences sf = getSharedPf(context_page);
        // commit() writes synchronously and returns a success flag, which is not checked here;
        // apply() would return before the write finished.
        sf.edit().putString(key, context).commit();
    }

    private static SharedPreferences getSharedPf(Context context_page)
    {
        // Only the first call's Context is used to open the file; MODE_PRIVATE limits access to
        // this app.
        if(sf == null)
        {
            sf = context_page.getSharedPreferences("pelrara_sercurity_shared_preference_config", Context.MODE_PRIVATE);
        }
        return sf;
    }
    //---------------------------------------------------------------------------------------------
    /**
     * 存储int类型
     */
    public static void save(String key, int context, Context context_page)
    {
        SharedPreferences sf = getSharedPf(context_page);
        sf.edit().putInt(key, context).commit();
    }
    //---------------------------------------------------------------------------------------------
    /**
     * 存储boolean类型
     */
    public static void save(String key, boolean context, Context context_page)
    {
        SharedPreferences sf = getSharedPf(context_page);
        sf.edit().putBoolean(key, context).commit();
    }
    //---------------------------------------------------------------------------------------------
    /**
     * 存储float类型
     */
    public static void save(String key, Float context, Context context_page)
    {
        SharedPreferences sf = getSharedPf(context_page);
        sf.edit().putFloat(key, context).commit();
    }
    //---------------------------------------------------------------------------------------------
    /**
     * 存储long类型
     */
    public static void save(String key, Long context, Context context_page)
    {
        SharedPreferences sf = getSharedPf(context_page);
        sf.edit().putLong(key, context).commit();
    }
    //---------------------------------------------------------------------------------------------
    /**
     * 存储Set<String>类型
     */
    public static void save(String key, Set<String> context, Context context_page)
    {
        SharedPreferences sf = getSharedPf(context_page);
        sf.edit().putStringSet(key, context).commit();
    }
    //---------------------------------------------------------------------------------------------
    public static String getString(String key, Context context_page)
    {
        SharedPreferences sf = getSharedPf(context_page);
        // Returns null when the key has never been saved or was cleared, so callers must check for
        // null.
        return sf.getString(key, null);
    }
    //---------------------------------------------------------------------------------------------
    public static Boolean getBoolean(String key, Context context_page)
    {
        SharedPreferences sf = getSharedPf(context_page);
        // A missing key reads as false, the same as a stored false; the overload below lets the
        // caller choose the fallback.
        return sf.getBoolean(key, false);
    }
    //---------------------------------------------------------------------------------------------
    public static Boolean getBoolean(String key,boolean defaultValue, Context context_page)
    {
        SharedPreferences sf = getSharedPf(context_page);
        return sf.getBoolean(key, defaultValue);
    }
    //---------------------------------------------------------------------------------------------
    public static int getInt(String key, Context context_page)
    {
        SharedPreferences sf = getSharedPf(context_page);
        // -1 is the fallback for a missing key, so a stored -1 cannot be told apart from an absent
        // one; the same holds for getFloat and getLong.
        return sf.getInt(key, -1);
    }
    //---------------------------------------------------------------------------------------------
    public static float getFloat(String key, Context context_page)
    {
        SharedPreferences sf = getSharedPf(context_page);
        return sf.getFloat(key, -1);
    }
    //---------------------------------------------------------------------------------------------
    public static Long getLong(String key, Context context_page)
    {
        SharedPreferences sf = getSharedPf(context_page);
        return sf.getLong(key, -1);
    }
    //---------------------------------------------------------------------------------------------
    public static Set<String> getStringSet(String key, Context context_page)
    {
        SharedPreferences sf = getSharedPf(context_page);
        // Returns null for an absent key; the set returned is the one SharedPreferences holds, so
        // callers must not modify it.
        return sf.getStringSet(key, null);
    }
    //---------------------------------------------------------------------------------------------
    public static final String SHAREDPREFERENCE_KEY_USERNAME = "user_name";
    public static final String SHAREDPREFERENCE_KEY_PASSWORD = "password";
    /**
     * Writes username and then password as two separate commits, so the username is already stored
     * if the password commit fails. The username also goes to LogUtil.e.
     */
    public static void saveUserLoginInfo(String username, String password, Context context)
    {
        SharedPreferences sf = getSharedPf(context);
        LogUtil.e("SharedPerfenceUtil","username =" + username);
        sf.edit().putString(SHAREDPREFERENCE_KEY_USERNAME,username).commit();
        sf.edit().putString(SHAREDPREFERENCE_KEY_PASSWORD,password).commit();
    }
    public static void setUserName(String username, Context context)
    {
        SharedPreferences sf = getSharedPf(context);
        sf.edit().putString(SHAREDPREFERENCE_KEY_USERNAME,username).commit();
    }
    //---------------------------------------------------------------------------------------------
    public static String getUserName(Context context)
    {
        SharedPreferences sf = getSharedPf(context);
        return sf.getString(SHAREDPREFERENCE_KEY_USERNAME,null);
    }
    //---------------------------------------------------------------------------------------------
    public static String getPassword(Context context)
    {

        SharedPreferences sf = getSharedPf(context);
        return sf.getString(SHAREDPREFERENCE_KEY_PASSWORD,null);
    }
    public static boolean isUserNameSaved(Context context)
    {

        SharedPreferences sf = getSharedPf(context);
        // Because putString with a null value removes the key, this is true only after a non-null
        // username has been saved.
        return sf.contains(SHAREDPREFERENCE_KEY_USERNAME);
    }
    public static boolean isPasswordSaved(Context context)
    {

        SharedPreferences sf = getSharedPf(context);
        return sf.contains(SHAREDPREFERENCE_KEY_PASSWORD);
    }
    public static void removeAll(Context context)
    {
        SharedPreferences sf = getSharedPf(context);
        // clear() removes every key in this file, not only the keys written through the typed
        // savers.
        sf.edit().clear().commit();
    }
}
