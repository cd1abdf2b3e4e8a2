package cn.com.pelrara.securities_police.model.entity;

/**
 * The body of a refused oauth/token request, e.g. {"error":"invalid_grant","error_description":"Bad credentials"}.
 */
public class LoginError {

    private String error;
    private String error_description;

    public String getError() {
        return error;
    }

    public String getError_description() {
        return error_description;
    }
}
