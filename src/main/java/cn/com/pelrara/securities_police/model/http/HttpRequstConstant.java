/*
 * Holds the string constants the HTTP layer shares: the server base address, endpoint URLs built
 * by appending paths to BASE_URL, header names and values, form and multipart field keys, and the
 * OAuth token request parameters. All are compile-time constants, so other classes inline their
 * values. URLs ending in "/", "?" or "=" are incomplete until the caller appends an id or query. A
 * few entries are relative paths without BASE_URL, so on their own they are not full addresses.
 */
package cn.com.pelrara.securities_police.model.http;

public class HttpRequstConstant {
    public static final String BASE_IP ="http://trafficapp.example/accident";

    /**
     * Every BASE_URL + "..." constant relies on this trailing slash, since none of the appended
     * paths starts with one.
     */
    public static final String BASE_URL = BASE_IP + "/";

    public static final String STANDARD_HTTP_HEAD_CONTENT_TYPE_KEY = "Content-Type";
    public static final String STANDARD_HTTP_HEAD_AUTHORIZATION_KEY = "Authorization";
    public static final String STANDARD_HTTP_HEAD_DEVICE_TYPE_KEY = "deviceType";
    public static final String STANDARD_HTTP_HEAD_DEVICE_TOKEN_KEY = "deviceToken";
    public static final String STANDARD_HTTP_HEAD_VERSION_KEY = "version";
    public static final String STANDARD_HTTP_HEAD_ACCESS_TOKEN_KEY = "x-auth-token";

    public static final String STANDARD_HTTP_HEAD_CONTENT_TYPE_VALUE = "application/json;charset=UTF-8";
    /**
     * Ends with a space so a token concatenated after it forms "Bearer <token>".
     */
    public static final String STANDARD_HTTP_HEAD_AUTHORIZATION_VALUE = "Bearer ";

    //注册时候的url
    public static final String REGISTER_USER_URL = BASE_URL + "appuser/register";
    /**
     * Ends with a slash, so a value appended by the caller becomes the last path segment.
     */
    public static final String CHECK_USER_EXIST = BASE_URL + "appuser/existsByName/";
    public static final String RESET_PASSWORD_PARA_USER_NAME = "username";
    public static final String RESET_PASSWORD_PARA_PASSWORD = "password";
    public static final String RESET_PASSWORD_PARA_AUTHCODE = "authenticode";
    public static final String RESET_PASSWORD_URL = BASE_URL + "appuser/change/password";

    public static final String GET_VERIFICATION_CODE_URL = BASE_URL + "message/send/";
    public static final String CHECK_VERIFICATION_CODE_URL = BASE_URL + "message/verif/";
    public static final String POST_ACCIDENT_INFO_URL = BASE_URL + "m/accident/assume";
    public static final String POST_ERROR_INFO_URL = BASE_URL + "m/accident/assumeAll";
    public static final String POST_PROOF_ERROR_INFO_URL = BASE_URL + "m/accident/updateProofs/";

    public static final String ADD_VEHICLE_URL = BASE_URL + "m/uservehicle/insert";
    public static final String UPDATE_LICENSE_URL = BASE_URL + "m/userdriverlicense/save";
    public static final String QUERY_ACCIDENT_INFO_BY_ID_URL = BASE_URL + "m/accident/client_get/";
    public static final String QUERY_INSURANCE_REPORT_BY_PAGE = BASE_URL + "m/insuranceClaim/client/page";
    /**
     * Ends with "?", so query parameters can be appended directly without a separator.
     */
    public static final String RESPONSIBILITY_COMFIRM_VERIFCODE_GET = BASE_URL + "m/litigant/getVerificationCodeByPhone?";

    //更新用户头像
    public static final String UPLOAD_USER_AVATAR_PARA_FILES = "file";
    public static final String UPLOAD_USER_AVATAR_URL = BASE_URL + "m/appuser/upload/";
    public static final String IM_FILE_UPLOAD = BASE_URL + "attachment/upload";
    public static final String LITIGANT_CHECK = BASE_URL + "m/accident/validatePolicy";

    //获取字典项信息
    public static final String GET_BY_KIND_URL = BASE_URL + "dictitem/getItemListByKind.json?kind=";
    /**
     * These two fix the kind in the query string, while GET_BY_KIND_URL leaves the kind value open
     * for the caller to append.
     */
    public static final String GET_PLATE_TYPE = BASE_URL + "dictitem/getByKind?kind=PlateType";
    public static final String GET_LAW = BASE_URL + "dictitem/getItemListByKind.json?kind=TrafficLaw";
    public static final String GET_VEHCHILE_SHARE_INFO = BASE_URL + "m/uservehicle/getLitigant/";

    /**
     * Also ends with "?" for appended query parameters.
     */
    public static final String IDENTIFER_SETTING = BASE_URL + "m/appuser/authority/save?";

    //上传证据
    public static final String UPLOAD_PROOF_URL = BASE_URL + "m/accident/upload";
    /**
     * Field names for the proof upload at UPLOAD_PROOF_URL; each must match the server's field
     * name exactly, or that value is not recognised.
     */
    public static final String UPLOAD_PROOF_PARA_FILES = "file";
    public static final String UPLOAD_PROOF_PARA_ID = "id";
    public static final String UPLOAD_PROOF_PARA_TIME_STAMP = "timestamp";
    public static final String UPLOAD_PROOF_PARA_IDENTIFY_TYPE = "identifyType";
    public static final String UPLOAD_PROOF_PARA_ACCIDENT_TYPE = "accidentType";
    public static final String UPLOAD_PROOF_PARA_VEHICLE_COUNT = "vehicleCount";
    public static final String UPLOAD_PROOF_PARA_VEHICLE_ACCIDENT_SOURCE = "accidentSource";
    public static final String UPLOAD_PROOF_PARA_VEHICLE_LONGITUDE = "longitude";
    public static final String UPLOAD_PROOF_PARA_VEHICLE_LATITUDE = "latitude";
    public static final String UPLOAD_PROOF_PARA_VEHICLE_ROAD_NAME = "roadName";

    public static final String UPLOAD_PROOF_PARA_VEHICLE_REGION_NAME = "regionName";
    public static final String UPLOAD_PROOF_PARA_VEHICLE_REGION_CODE = "regionCode";
    public static final String UPLOAD_PROOF_PARA_VEHICLE_WEATHER = "weather";
    public static final String UPLOAD_PROOF_PARA_VEHICLE_POSITION = "position";
    /**
     * Accept header value for the proof upload, allowing any response media type.
     */
    public static final String UPLOAD_PROOF_ACCEPT_HEAD_VALUE = "*/*";

    public static final String GET_IDENTIFY_RESULT_BY_ID_URL = BASE_URL + "m/accident/getIdentifyResult/";
    public static final String GET_PROOF_IDENTIFY_RESULT_BY_ID_URL = BASE_URL + "m/accident/getAcceptResult/";
    public static final String GET_USER_INFO_URL = BASE_URL + "m/appuser/current";
    public static final String UPDATE_USER_URL = BASE_URL + "m/appuser/update";
    /**
     * Relative path with no BASE_URL prefix, as are ACCIDENT_QUERY_URL, VIOLATION_QUERY_URL,
     * USER_SCORE_URL and VEHECLE_DELETE_URL.
     */
    public static final String NEWS_QUERY_URL = "m/news/page";

    /**
     * 根据页码获取事故列表URL
     * m/accident/client_page
     */
    public static final String ACCIDENT_QUERY_URL = "m/accident/client_page";

    /**
     * 所有案件模板
     */
    public static final String GET_All_PROOF_TEMPLATE_URL = BASE_URL + "m/prooftemplate/all";

    /**
     * 所有附加模板
     */
    public static final String GET_XTRAS_ALL_URL = BASE_URL + "m/xtras/all";


    //确认事故url
    public static final String CONFIRM_ACCIDENT_INFO_URL = BASE_URL + "m/accident/confirm";

    /**
     * 违章相关
     * <p/>
     * 根据页码获取违章列表URL
     */
    public static final String VIOLATION_QUERY_URL = "m/violation/page";
    public static final String UPLOAD_VIOLATION_VALUE_REPLIED = "replied";
    /**
     * Despite the ACCIDENT_ prefix, this points at the violation upload path.
     */
    public static final String ACCIDENT_UPLOAD = BASE_URL + "m/violation/upload";

    /**
     * get违法代码
     */
    public static final String GET_ILLEGAL_CODE = BASE_URL + "dictitem/getByKind.json?kind=IllegalType";

    /**
     * 缴罚网址
     */
        public static final String ILLEGAL_PAY_URL = "http://pay.example:9096/ZFPT/interfaces/trafficpolice/viewWeb";

    /**
     * 根据Kind获取Value List
     */
    public static final String KIND_KEY_ACCIDENT_TYPE = "AccidentType ";


    /**
     * Endpoint and parameters for an OAuth token request using the password grant; its content
     * type below is form-encoded, unlike the JSON content types used for the other requests.
     */
    public static final String OAUTH_URL = BASE_URL + "oauth/token";
    public static final String OAUTH_URL_CLIENT_ID_PARA_KEY = "client_id";
    public static final String OAUTH_URL_CLIENT_ID_PARA_DEFAULT_VALUE = "YOUR_CLIENT_ID";
    /**
     * Same string as STANDARD_HTTP_HEAD_DEVICE_TOKEN_KEY, but a separate constant, so editing one
     * does not change the other.
     */
    public static final String OAUTH_URL_CLIENT_DEVICE_TOKEN = "deviceToken";
    public static final String OAUTH_URL_CLIENT_SECRET_PARA_KEY = "client_secret";
    /**
     * Holds the same string as OAUTH_URL_CLIENT_PASSWORD_PARA_KEY, though one is a grant type
     * value and the other a parameter key.
     */
    public static final String OAUTH_URL_CLIENT_GRANT_TYPE_PARA_DEFAULT_VALUE = "password";
    public static final String OAUTH_URL_CLIENT_SECRET_PARA_DEFAULT_VALUE = "YOUR_CLIENT_SECRET";
    public static final String OAUTH_URL_CLIENT_GRANT_TYPE_PARA_KEY = "grant_type";
    public static final String OAUTH_URL_CLIENT_USER_NAME_PARA_KEY = "username";
    public static final String OAUTH_URL_CLIENT_PASSWORD_PARA_KEY = "password";
    public static final String OAUTH_URL_ACCEPT_HEAD_KEY = "Accept";
    public static final String OAUTH_URL_ACCEPT_HEAD_VALUE = "application/json, text/plain, */*";
    public static final String OAUTH_URL_CONTENT_TYPE_HEAD_KEY = "Content-type";
    public static final String OAUTH_URL_CONTENT_TYPE_HEAD_VALUE = "application/x-www-form-urlencoded; charset=UTF-8";
    /**
     * Same strings as STANDARD_HTTP_HEAD_AUTHORIZATION_KEY and
     * STANDARD_HTTP_HEAD_ACCESS_TOKEN_KEY, kept as independent constants.
     */
    public static final String URL_HEAD_AUTHORIZATION = "Authorization";
    public static final String URL_HEAD_TOKEN = "x-auth-token";

    public static final String INSURANCES_URL = BASE_URL + "Accident/insurances";

    public static final String APP_VALIDATE = BASE_URL + "m/app/validate";
    /**
     * Differs from STANDARD_HTTP_HEAD_CONTENT_TYPE_VALUE only by the space after the semicolon.
     */
    public static final String CONTENT_TYPE_HEAD_JSON_VALUE = "application/json; charset=UTF-8";

    public static final String USER_SCORE_URL = "m/traffic/inquiryhome/";

    /**
     * Ends with "key=", so the accident key appended by the caller becomes the query value.
     */
    public static final String ABORT_ACCIDENT = BASE_URL + "m/accident/discard?key=";
    /**
     * Same path as USER_SCORE_URL, but with the base prefix already applied.
     */
    public static final String QUERY_ILLEGAL_INFO_FOR_HOME = BASE_URL + "m/traffic/inquiryhome/";

    public static final String VEHECLE_DELETE_URL = "m/uservehicle/deleteById/";

    public static final String  UPDATE_VEHICLE_URL = BASE_URL + "m/uservehicle/update";


    //更新车辆首选
    public static final String UPDATE_VEHICLE_PERFERENCED_URL = BASE_URL +"m/uservehicle/preferenced/";

    //获取版本
    public static final String CHECK_CURRENT_VERSION = BASE_URL + "home/getversion/";
    //更换手机
    public static final String CHANGE_USER_NAME = BASE_URL + "m/appuser/changeUserName";

    //退出登陆
    public static final String USER_LOGOUT_URL = BASE_URL + "oauth2/revoke-token";
    /**
     * Ends without a slash, unlike REPORT_BY_ID_URL below, whose trailing slash leaves room for an
     * appended id.
     */
    public static final String REPORT_BUG_URL = BASE_URL + "m/bugsack/insert";

    //历史事故单一上报
    public static final String REPORT_BY_ID_URL = BASE_URL + "m/accident/report/";

}
