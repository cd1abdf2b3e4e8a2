/*
 * Holds the reply of a third-party login: token fields kept as strings, including expires_in, plus
 * the user, and whether the account is new. toString prints every field.
 */
package cn.com.pelrara.securities_police.model.entity;

public class ThirdLoginReply {

	public String access_token;
	@Override
	public String toString() {
		return "ThirdLoginReply{" + "access_token='"
				+ access_token + '\''
				+ ", token_type='"
				+ token_type
				+ '\'' + ", refresh_token='"
				+ refresh_token
				+ '\'' + ", expires_in='"
				+ expires_in
				+ '\'' + ", scope='"
				+ scope
				+ '\'' + ", user="
				+ user
				+ ", isNewUser="
				+ isNewUser + '}';
	}

	public String token_type;
	public String refresh_token;
	public String expires_in;
	public String scope;
	public boolean isNewUser;
	public UserInfo user;
}
