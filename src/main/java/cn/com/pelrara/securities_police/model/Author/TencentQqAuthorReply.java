/*
 * Plain data holder for the reply returned after a third-party login authorization, with public
 * fields filled in directly and a toString that prints every field for logging.
 */
package cn.com.pelrara.securities_police.model.Author;

/**
 * QQ第三方授权之后返回的数据结构
 */
public class TencentQqAuthorReply {
    public int ret;
    public String openid;
    public String access_token;
    public String pay_token;
    /**
     * The expiry is held as a String rather than a number, so callers must parse it before doing
     * any time arithmetic.
     */
    public String expires_in;
    public String pf;
    public String pfkey;
    public String msg;
    @Override
    public String toString() {
        return "TencentQqAuthorReply{" +
                "ret=" + ret +
                ", openid='" + openid + '\'' +
                ", access_token='" + access_token + '\'' +
                ", pay_token='" + pay_token + '\'' +
                ", expires_in='" + expires_in + '\'' +
                ", pf='" + pf + '\'' +
                ", pfkey='" + pfkey + '\'' +
                ", msg='" + msg + '\'' +
                '}';
    }
}
