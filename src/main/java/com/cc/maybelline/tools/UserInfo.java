/*
 * Keeps the logged-in user's profile in the private SharedPreferences file "userinfo" and reads it
 * back, using "" or 0 when a key is missing. saveUserInfo writes the profile plus recoderID.
 * logout clears only ID, so the other fields and recoderID survive it. The login-type flag lives
 * in the same file.
 */
package com.cc.maybelline.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.cc.maybelline.bean.UserBean;

public class UserInfo {

    public static void saveUserInfo(Context context, UserBean user) {
        if (user != null) {
            SharedPreferences sp = context.getSharedPreferences("userinfo",
                    context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            edit.putString("ID", user.ID);
            edit.putString("EmailAddress", user.EmailAddress);
            // 昵称为空时保留已存的昵称，但只保留同一用户的
            if (!"".equals(user.Nickname) || !sp.getString("ID", "").equals(user.ID)) {
                edit.putString("NickName", user.Nickname);
            }
            edit.putString("ImageUrl", user.ImageUrl);
            edit.putString("PhoneNumber", user.PhoneNumber);
            edit.putInt("MyPoint", user.MyPoint);
            // recoderID gets the same ID, and logout doesn't clear it, so getRecoderID keeps
            // returning the last saved user's ID.
            edit.putString("recoderID", user.ID);
            // commit writes to storage before returning.
            edit.commit();
        }

    }

    /**
     * 获取本地保存的用户信息
     *
     * @param context
     * @return
     */
    public static UserBean getUserInfo(Context context) {
        SharedPreferences sp = context.getSharedPreferences("userinfo",
                context.MODE_PRIVATE);
        UserBean person = new UserBean();
        person.ID = sp.getString("ID", "");
        person.EmailAddress = sp.getString("EmailAddress", "");
        // Read under key "NickName", the key saveUserInfo writes.
        person.Nickname = sp.getString("NickName", "");
        person.ImageUrl = sp.getString("ImageUrl", "");
        person.PhoneNumber = sp.getString("PhoneNumber", "");
        person.MyPoint = sp.getInt("MyPoint", 0);
        return person;
    }

    /**
     * 取得保存的用户ID
     *
     * @param context
     * @return
     */
    public static String getUserID(Context context) {
        SharedPreferences sp = context.getSharedPreferences("userinfo",
                context.MODE_PRIVATE);
        return sp.getString("ID", "");
    }

    /**
     * 记录用户退出
     *
     * @param context
     */
    public static void logout(Context context) {
        SharedPreferences sp = context.getSharedPreferences("userinfo",
                context.MODE_PRIVATE);
        SharedPreferences.Editor localEditor = sp.edit();
        // ID becomes "", the same default getUserID returns when nothing was ever saved.
        localEditor.putString("ID", "");
        localEditor.commit();
    }

    /**
     * 取得用户推荐人
     *
     * @param context
     * @return
     */
    public static String getRecoderID(Context context) {
        SharedPreferences sp = context.getSharedPreferences("userinfo",
                context.MODE_PRIVATE);
        return sp.getString("recoderID", "");
    }

    /**
     * 设置登陆类型
     *
     * @param SocioalLogin
     */
    public static void setLoginType(Context context, boolean SocioalLogin) {
        SharedPreferences sp = context.getSharedPreferences("userinfo",
                context.MODE_PRIVATE);
        sp.edit().putBoolean("isSNS", SocioalLogin).commit();
    }

    /**
     * 检测是否用户社交登陆
     *
     * @return 登陆类型
     */
    public static boolean isSNSLogin(Context context) {
        SharedPreferences sp = context.getSharedPreferences("userinfo",
                context.MODE_PRIVATE);
        // false when the flag was never set.
        return sp.getBoolean("isSNS", false);
    }
}
