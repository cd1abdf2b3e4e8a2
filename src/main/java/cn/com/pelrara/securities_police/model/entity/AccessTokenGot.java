/*
 * Builds the request parameters for getting an access token with the password grant; the
 * constructor takes the user's credentials and fills in the client id, client secret and grant
 * type with fixed values.
 */
package cn.com.pelrara.securities_police.model.entity;

/**
 * 请求Access-token的请求参数结构
 */
public class AccessTokenGot {
    public String client_id;
    public String client_secret;
    public String grant_type;
    public String password;
    public String username;

    /**
     * The arguments come user name first, then password.
     */
    public AccessTokenGot(String userName,String password){
        this.password = password;
        this.username = userName;
        client_id = "YOUR_CLIENT_ID";
        client_secret = "YOUR_CLIENT_SECRET";
        grant_type = "password";
    }

    @Override
    public String toString() {
        // The client secret and the password are printed as asterisks, so the object can be logged
        // without showing them.
        return "AccessTokenGot{" +
                "client_id='" + client_id + '\'' +
                ", client_secret='***'" +
                ", grant_type='" + grant_type + '\'' +
                ", password='***'" +
                ", username='" + username + '\'' +
                '}';
    }
}
