/*
 * Declares LoginModel, a class with no fields and no methods.
 */
package cn.com.pelrara.securities_police.mvp.model;

public class LoginModel {
}
