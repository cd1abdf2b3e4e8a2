/*
 * Auth-code variant of AccidentInfoError that adds a litigant segment; toString prints only
 * litigant, not the inherited fields.
 */
package cn.com.pelrara.securities_police.model.accident.error;

public class AuthcodeError extends AccidentInfoError{
	public String litigant;//错误名称按"."切分后的第二段

	@Override
	public String toString() {
		return "AuthcodeError{" +
				"litigant='" + litigant + '\'' +
				'}';
	}
}
