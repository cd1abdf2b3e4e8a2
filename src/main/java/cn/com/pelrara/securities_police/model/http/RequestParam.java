package cn.com.pelrara.securities_police.model.http;

import java.util.HashMap;
import java.util.Map;

/**
 * A GET request for requestGet: the path below the base URL and its query parameters.
 */
public class RequestParam {
    public String methodName;
    public Map<String, Object> paramMap = new HashMap<String, Object>();

    public RequestParam(String methodName) {
        this.methodName = methodName;
    }
}
