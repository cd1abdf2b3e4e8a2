/*
 * Holds the custom permission name string, so code can refer to it without repeating the literal.
 */
package cn.com.pelrara.securities_police;

/**
 * @Description: 用于暴露Manifest文件中的常量
 */
public final class Manifest {
    public static final class permission {
        public static final String RECEIVE_MSG = "cn.com.pelrara.securities_police.permission.RECEIVE_MSG";
    }
}
