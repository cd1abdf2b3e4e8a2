/*
 * String constants for user types; the default has the same value as the police type, so the two
 * compare equal.
 */
package cn.com.pelrara.securities_police.model.entity;

public class UserType {
    public static final String USER_TYPE_DEFAULT = "Police";
    public static final String USER_TYPE_POLICE = "Police";
    public static final String USER_TYPE_MOBILE = "Mobile";
    public static final String USER_TYPE_SERVER = "Server";
}
