/*
 * Reply to a request to send a verification code; code, msg and obj are all Strings filled in
 * directly.
 */
package cn.com.pelrara.securities_police.model.entity;

/**
 * 发送验证码的返回的信息的数据结构
 */
public class VerificationCodeResult {
    /**
     * Because the code is a String, compare it with equals, not ==.
     */
    public String code;
    public String msg;
    public String obj;
    @Override
    public String toString() {
        return "VerificationCodeResult{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", obj='" + obj + '\'' +
                '}';
    }
}
