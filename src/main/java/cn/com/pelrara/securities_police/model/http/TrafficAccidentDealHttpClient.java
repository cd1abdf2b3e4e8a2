/*
 * Sends the app's calls to a single backend whose base address comes from the accident.url system
 * property. It does so through one static AsyncHttpClient that every method shares. Nearly every
 * method first clears the client's headers, then adds its own set: device token, device type and
 * app version, plus the caller's token twice (as a Bearer Authorization header and as
 * x-auth-token). It then builds the body as a JSON entity, URL or form parameters, or a multipart
 * upload, and queues the request with the caller's handler. Results arrive later through that
 * handler, not as return values, so the headers in force for a request are whatever the most
 * recent method set before it queued.
 */
package cn.com.pelrara.securities_police.model.http;

import android.content.Context;
import android.graphics.Bitmap;

import cn.com.pelrara.securities_police.SecurityApplication;
import cn.com.pelrara.securities_police.model.accident.Accident;
import cn.com.pelrara.securities_police.model.accident.AccidentProof;
import cn.com.pelrara.securities_police.model.accident.Litigant;
import cn.com.pelrara.securities_police.model.accident.ProofTemplate;
import cn.com.pelrara.securities_police.model.entity.DataSource_Diff;
import cn.com.pelrara.securities_police.model.entity.PlateType;
import cn.com.pelrara.securities_police.model.util.BitmapUtil;
import cn.com.pelrara.securities_police.model.util.LogUtil;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.http.entity.StringEntity;

public class TrafficAccidentDealHttpClient {
	/**
	 * The one client shared by every method, built once when the class loads. The header set it
	 * holds is shared state: each request method rebuilds it before queuing, and the thin get and
	 * post wrappers send whatever the last caller left there.
	 */
	private static AsyncHttpClient mHttpClient = initHttpClient();
	/**
	 * Holds a token for the methods that take none as a parameter. Only the two-argument
	 * getWithToken and postFromFormWithToken read it; all other authenticated calls use the token
	 * argument they are given, so setting this field does not change those calls.
	 */
	private static String accessToken;
	/**
	 * Connect timeout in milliseconds (10 s). Being a compile-time constant, its value is already
	 * inlined when initHttpClient runs during static initialisation above, even though it is
	 * declared after mHttpClient.
	 */
	public static final int HTTP_CONNECT_TIMEOUT = 10000;
	/**
	 * Response timeout in milliseconds, so 100 s, ten times the connect timeout, which allows for
	 * the multipart photo and audio uploads below.
	 */
	public static final int HTTP_RESPONSE_TIMEOUT = 100000;
	public static final String TAG = "TrafficAccidentDealHttpClient";
	/**
	 * Every endpoint path below is appended to this string with no separator, so any override of
	 * accident.url must end with a slash, as the default does. For example, "oauth/token" becomes
	 * the default base followed directly by oauth/token.
	 */
	private static final String ACCIDENT_URL = System.getProperty("accident.url", "https://accident-api.example/accident/");

	/**
	 * Runs once through the static field initialiser; it only sets the two timeouts and adds no
	 * headers, so headers are always left to the individual request methods.
	 */
	private static AsyncHttpClient initHttpClient() {
		AsyncHttpClient mHttpClient = new AsyncHttpClient();
		mHttpClient.setConnectTimeout(HTTP_CONNECT_TIMEOUT);
		mHttpClient.setResponseTimeout(HTTP_RESPONSE_TIMEOUT);
		return mHttpClient;
	}

	public static String getAccessToken() {
		return accessToken;
	}

	public static void setAccessToken(String accessToken) {
		TrafficAccidentDealHttpClient.accessToken = accessToken;
	}

	/**
	 * Queues a GET with query parameters on the shared client without touching headers. Callers in
	 * this class set headers first; a caller outside must do the same or inherit the previous
	 * request's headers.
	 */
	public static void get(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		mHttpClient.get(url, params, responseHandler);
	}

	/**
	 * GET with no parameters. Like the other wrappers, it relies on headers already set on the
	 * shared client.
	 */
	public static void get(String url, AsyncHttpResponseHandler responseHandler) {
		mHttpClient.get(url, responseHandler);
	}

	/**
	 * POST with no body parameters, sent with whatever headers are currently on the shared client.
	 */
	public static void post(String url, AsyncHttpResponseHandler responseHandler) {
		mHttpClient.post(url, responseHandler);
	}

	/**
	 * POST whose parameters the library encodes as a form or, when files are attached, as a
	 * multipart body. Headers are not reset here.
	 */
	public static void post(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		mHttpClient.post(url, params, responseHandler);
	}

	/**
	 * Anonymous GET: clears every header and sends only the JSON content type and the device and
	 * version headers, with no token header of either kind.
	 */
	@SuppressWarnings("unused")
	private static void getWithoutToken(String url,
			AsyncHttpResponseHandler responseHandler) {
		mHttpClient.removeAllHeaders();
		mHttpClient.addHeader("Content-Type", "application/json;charset=UTF-8");
		mHttpClient.addHeader("deviceToken", SecurityApplication.device_token);
		mHttpClient.addHeader("deviceType", SecurityApplication.device_type);
		mHttpClient.addHeader("version", SecurityApplication.VERSION);
		mHttpClient.get(url, responseHandler);
	}

	/**
	 * Authenticated GET that reads the stored accessToken field rather than a parameter. If
	 * setAccessToken was never called, the field is null and both token headers carry the text
	 * "null" (the Bearer one as "Bearer null").
	 */
	@SuppressWarnings("unused")
	private static void getWithToken(String url,
			AsyncHttpResponseHandler responseHandler) {
		mHttpClient.removeAllHeaders();
		mHttpClient.addHeader("Authorization", "Bearer " + accessToken);
		mHttpClient.addHeader("Content-Type", "application/json;charset=UTF-8");
		mHttpClient.addHeader("x-auth-token", accessToken);
		mHttpClient.addHeader("deviceToken", SecurityApplication.device_token);
		mHttpClient.addHeader("deviceType", SecurityApplication.device_type);
		mHttpClient.addHeader("version", SecurityApplication.VERSION);
		mHttpClient.get(url, responseHandler);
	}

	/**
	 * Same headers as the overload above, but the accessToken parameter shadows the static field,
	 * so the stored token is ignored here.
	 */
	@SuppressWarnings("unused")
	private static void getWithToken(String accessToken, String url,
			AsyncHttpResponseHandler responseHandler) {
		mHttpClient.removeAllHeaders();
		mHttpClient.addHeader("Authorization", "Bearer " + accessToken);
		mHttpClient.addHeader("Content-Type", "application/json;charset=UTF-8");
		mHttpClient.addHeader("x-auth-token", accessToken);
		mHttpClient.addHeader("deviceToken", SecurityApplication.device_token);
		mHttpClient.addHeader("deviceType", SecurityApplication.device_type);
		mHttpClient.addHeader("version", SecurityApplication.VERSION);
		mHttpClient.get(url, responseHandler);
	}

	/**
	 * Posts RequestParams with the stored accessToken field in both token headers. The library
	 * builds the actual body from the params.
	 */
	@SuppressWarnings("unused")
	private static void postFromFormWithToken(String url,
			RequestParams requestParams,
			AsyncHttpResponseHandler responseHandler) {
		mHttpClient.removeAllHeaders();
		mHttpClient.addHeader("Authorization", "Bearer " + accessToken);
		mHttpClient.addHeader("Content-Type", "application/json;charset=UTF-8");
		mHttpClient.addHeader("x-auth-token", accessToken);
		mHttpClient.addHeader("deviceToken", SecurityApplication.device_token);
		mHttpClient.addHeader("deviceType", SecurityApplication.device_type);
		mHttpClient.addHeader("version", SecurityApplication.VERSION);
		mHttpClient.post(url, requestParams, responseHandler);
	}

	/**
	 * Generic authenticated GET: the path comes from rp.methodName and the query string from
	 * rp.paramMap, with the token passed in rather than the stored field.
	 */
	public static void requestGet(RequestParam rp, String token,
			BaseJsonHttpResponseHandler jsonHttpResponseHandler) {

		mHttpClient.removeAllHeaders();
		mHttpClient.addHeader("Accept", "application/json, text/plain, */*");
		mHttpClient.addHeader("Content-type",
				"application/json; charset=UTF-8");
		mHttpClient.addHeader("x-auth-token", token);
		mHttpClient.addHeader("Authorization", "Bearer " + token);
		mHttpClient.addHeader("deviceToken", SecurityApplication.device_token);
		mHttpClient.addHeader("deviceType", SecurityApplication.device_type);
		mHttpClient.addHeader("version", SecurityApplication.VERSION);
		String methodName = rp.methodName;
		Map<String, Object> paramMap = rp.paramMap;
		RequestParams mUserInfo = new RequestParams();

		// A null or empty map leaves the RequestParams empty, so the request goes to the bare path
		// with no query string.
		if (paramMap != null && !paramMap.isEmpty()) {
			Set<Entry<String, Object>> entries = paramMap.entrySet();
			for (Entry<String, Object> entry : entries) {
				// Each value is turned into text by concatenation, so a null value is sent as the
				// text "null". For example, {page=1, size=null} becomes page=1&size=null.
				mUserInfo.add(entry.getKey(), entry.getValue() + "");
			}
		}
		// With methodName "m/foo" the request goes to the base URL followed by m/foo. No slash is
		// inserted, so methodName must not start with one.
		String url = ACCIDENT_URL + methodName;
		get(url, mUserInfo, jsonHttpResponseHandler);
	}

	/**
	 * POSTs the caller's JSON text unchanged to m/news/page, with the token headers. The paging
	 * and filter fields are whatever the JSON holds; nothing is checked here.
	 */
	public static void queryNews(Context context, String token, String json,
			AsyncHttpResponseHandler jsonHttpResponseHandler) {
		mHttpClient.removeAllHeaders();
		mHttpClient.addHeader("Authorization", "Bearer " + token);
		mHttpClient.addHeader("Content-Type", "application/json;charset=UTF-8");
		mHttpClient.addHeader("x-auth-token", token);
		mHttpClient.addHeader("deviceToken", SecurityApplication.device_token);
		mHttpClient.addHeader("deviceType", SecurityApplication.device_type);
		mHttpClient.addHeader("version", SecurityApplication.VERSION);
		try {
			// The body is encoded as UTF-8 bytes. Every Java platform supports UTF-8, so the catch
			// below does not fire in practice; if it did, no request would be sent and the handler
			// would never be called.
			StringEntity mJasonEntity = new StringEntity(json, "utf-8");
			mJasonEntity.setContentEncoding("UTF-8");
			mJasonEntity.setContentType("application/json");
			// Adds a second content-type header spelled with a lower-case t, on top of the one
			// added above. The post call also receives a content type for the entity.
			mHttpClient.addHeader("Content-type",
					"application/json; charset=UTF-8");
			mHttpClient.post(context, ACCIDENT_URL
					+ "m/news/page", mJasonEntity, "application/json",
					jsonHttpResponseHandler);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same JSON-body POST pattern as queryNews, sent to m/accident/client_page; the paging request
	 * is defined entirely by the caller's JSON.
	 */
	public static void queryAccident(Context context, String token,
			String json, AsyncHttpResponseHandler jsonHttpResponseHandler) {
		mHttpClient.removeAllHeaders();
		mHttpClient.addHeader("Authorization", "Bearer " + token);
		mHttpClient.addHeader("Content-Type", "application/json;charset=UTF-8");
		mHttpClient.addHeader("x-auth-token", token);
		mHttpClient.addHeader("deviceToken", SecurityApplication.device_token);
		mHttpClient.addHeader("deviceType", SecurityApplication.device_type);
		mHttpClient.addHeader("version", SecurityApplication.VERSION);
		try {
			StringEntity mJasonEntity = new StringEntity(json, "utf-8");
			mJasonEntity.setContentEncoding("UTF-8");
			mJasonEntity.setContentType("application/json");
			mHttpClient.addHeader("Content-type",
					"application/json; charset=UTF-8");
			mHttpClient.post(context, ACCIDENT_URL
					+ "m/accident/client_page", mJasonEntity,
					"application/json", jsonHttpResponseHandler);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same JSON-body POST pattern, sent to m/violation/page.
	 */
	public static void queryViolation(Context context, String token,
			String json, AsyncHttpResponseHandler jsonHttpResponseHandler) {
		mHttpClient.removeAllHeaders();
		mHttpClient.addHeader("Authorization", "Bearer " + token);
		mHttpClient.addHeader("Content-Type", "application/json;charset=UTF-8");
		mHttpClient.addHeader("x-auth-token", token);
		mHttpClient.addHeader("deviceToken", SecurityApplication.device_token);
		mHttpClient.addHeader("deviceType", SecurityApplication.device_type);
		mHttpClient.addHeader("version", SecurityApplication.VERSION);
		try {
			StringEntity mJasonEntity = new StringEntity(json, "utf-8");
			mJasonEntity.setContentEncoding("UTF-8");
			mJasonEntity.setContentType("application/json");
			mHttpClient.addHeader("Content-type",
					"application/json; charset=UTF-8");
			mHttpClient.post(context, ACCIDENT_URL
					+ "m/violation/page", mJasonEntity, "application/json",
					jsonHttpResponseHandler);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Password-grant token request to oauth/token. It carries no Authorization header, since no
	 * token exists yet; the client credentials travel in the form body instead.
	 */
	public static void requestAccessToken(String userName, String password,
			AsyncHttpResponseHandler jsonHttpResponseHandler) {
		mHttpClient.removeAllHeaders();
		mHttpClient.addHeader("Accept", "application/json, text/plain, */*");
		// This content-type header matches the form body that RequestParams produces, unlike the
		// JSON content type most other methods set.
		mHttpClient.addHeader("Content-type",
				"application/x-www-form-urlencoded; charset=UTF-8");
		mHttpClient.addHeader("deviceToken", SecurityApplication.device_token);
		mHttpClient.addHeader("deviceType", SecurityApplication.device_type);
		mHttpClient.addHeader("version", SecurityApplication.VERSION);
		// The form holds five fields: client_id, client_secret, grant_type=password, password and
		// username. Their order of addition does not matter to the result.
		RequestParams mUserInfo = new RequestParams();
		mUserInfo.add("client_id", "YOUR_CLIENT_ID");
		mUserInfo.add("client_secret", "YOUR_CLIENT_SECRET");
		mUserInfo.add("grant_type", "password");
		mUserInfo.add("password", password);
		mUserInfo.add("username", userName);

		// Logs the username and fixed header values at error level through LogUtil. The password
		// is not included.
		LogUtil.e(TAG,"requestAccessToken RequestParams username=" + userName);
		LogUtil.e(TAG,"requestAccessToken HEAD key=Accept" );
		LogUtil.e(TAG,"requestAccessToken HEAD value=application/json, text/plain, */*");
		LogUtil.e(TAG,"requestAccessToken HEAD key=Content-type");
		LogUtil.e(TAG,"requestAccessToken HEAD value=application/x-www-form-urlencoded; charset=UTF-8" );

		post(ACCIDENT_URL + "oauth/token", mUserInfo,
				jsonHttpResponseHandler);
	}

	/**
	 * Same token request as the overload above, plus a deviceToken form field carrying the
	 * argument. The deviceToken header still comes from SecurityApplication, so the two values can
	 * differ.
	 */
	public static void requestAccessToken(String userName, String password,
			String deviceToken, AsyncHttpResponseHandler jsonHttpResponseHandler) {
		mHttpClient.removeAllHeaders();
		mHttpClient.addHeader("Accept", "application/json, text/plain, */*");
		mHttpClient.addHeader("Content-type",
				"application/x-www-form-urlencoded; charset=UTF-8");
		mHttpClient.addHeader("deviceToken", SecurityApplication.device_token);
		mHttpClient.addHeader("deviceType", SecurityApplication.device_type);
		mHttpClient.addHeader("version", SecurityApplication.VERSION);
		RequestParams mUserInfo = new RequestParams();
		mUserInfo.add("client_id", "YOUR_CLIENT_ID");
		mUserInfo.add("client_secret", "YOUR_CLIENT_SECRET");
		mUserInfo.add("grant_type", "password");
		mUserInfo.add("password", password);
		mUserInfo.add("username", userName);
		mUserInfo.add("deviceToken", deviceToken);
		LogUtil.e(TAG,"requestAccessToken RequestParams deviceToken=" + deviceToken);
		LogUtil.e(TAG,"requestAccessToken RequestParams username=" + userName);
		post(ACCIDENT_URL + "oauth/token", mUserInfo,
				jsonHttpResponseHandler);
	}

	/**
	 * Creates a vehicle record from the caller's JSON. Unlike the query methods, the content type
	 * passed to post includes charset=UTF-8, and there is no second lower-case content-type
	 * header.
	 */
	public static void insertVehicleInfo(Context context, String token,
			String json, AsyncHttpResponseHandler jsonHttpResponseHandler) {

		mHttpClient.removeAllHeaders();
		mHttpClient.addHeader("Authorization", "Bearer " + token);
		mHttpClient.addHeader("Content-Type", "application/json;charset=UTF-8");
		mHttpClient.addHeader("x-auth-token", token);
		mHttpClient.addHeader("deviceToken", SecurityApplication.device_token);
		mHttpClient.addHeader("deviceType", SecurityApplication.device_type);
		mHttpClient.addHeader("version", SecurityApplication.VERSION);
		try {
			StringEntity mJasonEntity = new StringEntity(json, "utf-8");
			mJasonEntity.setContentEncoding("UTF-8");
			mJasonEntity.setContentType("application/json");
			mHttpClient.post(context, ACCIDENT_URL
					+ "m/uservehicle/insert", mJasonEntity,
					"application/json;charset=UTF-8", jsonHttpResponseHandler);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same as insertVehicleInfo, but posts to m/uservehicle/update.
	 */
	public static void updateVehicleInfo(Context context, String token,
			String json, AsyncHttpResponseHandler jsonHttpResponseHandler) {

		mHttpClient.removeAllHeaders();
		mHttpClient.addHeader("Authorization", "Bearer " + token);
		mHttpClient.addHeader("Content-Type", "application/json;charset=UTF-8");
		mHttpClient.addHeader("x-auth-token", token);
		mHttpClient.addHeader("deviceToken", SecurityApplication.device_token);
		mHttpClient.addHeader("deviceType", SecurityApplication.device_type);
		mHttpClient.addHeader("version", SecurityApplication.VERSION);
		try {
			StringEntity mJasonEntity = new StringEntity(json, "utf-8");
			mJasonEntity.setContentEncoding("UTF-8");
			mJasonEntity.setContentType("application/json");
			mHttpClient.post(context, ACCIDENT_URL
					+ "m/uservehicle/update", mJasonEntity,
					"application/json;charset=UTF-8", jsonHttpResponseHandler);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletion is a GET with the id appended to the path, so vehicle_id "42" requests
	 * m/uservehicle/deleteById/42. The id is concatenated as is, with no URL encoding.
	 */
	public static void deleteVehicleInfo(Context context, String token,
			String vehicle_id, AsyncHttpResponseHandler jsonHttpResponseHandler) {

		mHttpClient.removeAllHeaders();
		mHttpClient.addHeader("Authorization", "Bearer " + token);
		mHttpClient.addHeader("Content-Type", "application/json;charset=UTF-8");
		mHttpClient.addHeader("x-auth-token", token);
		mHttpClient.addHeader("deviceToken", SecurityApplication.device_token);
		mHttpClient.addHeader("deviceType", SecurityApplication.device_type);
		mHttpClient.addHeader("version", SecurityApplication.VERSION);
		get(ACCIDENT_URL
				+ "m/uservehicle/deleteById/" + vehicle_id,
				jsonHttpResponseHandler);
	}

	public static void updateLicenseInfo(Context context, String token,
			String json, AsyncHttpResponseHandler jsonHttpResponseHandler) {

		mHttpClient.removeAllHeaders();
		mHttpClient.addHeader("Accept", "*/*");
		mHttpClient.addHeader("Authorization", "Bearer " + token);
		mHttpClient.addHeader("x-auth-token", token);
		mHttpClient.addHeader("deviceToken", SecurityApplication.device_token);
		mHttpClient.addHeader("deviceType", SecurityApplication.device_type);
		mHttpClient.addHeader("version", SecurityApplication.VERSION);
		try {
			StringEntity mJasonEntity = new StringEntity(json, "utf-8");
			mJasonEntity.setContentEncoding("UTF-8");
			mJasonEntity.setContentType("application/json");
			mHttpClient.post(context, ACCIDENT_URL
					+ "m/userdriverlicense/save", mJasonEntity,
					"application/json;charset=UTF-8", jsonHttpResponseHandler);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same header and body pattern as updateLicenseInfo, posting the user JSON to
	 * m/appuser/update.
	 */
	public static void updateUserInfo(Context context, String token,
			String json, AsyncHttpResponseHandler jsonHttpResponseHandler) {

		mHttpClient.removeAllHeaders();
		mHttpClient.addHeader("Accept", "*/*");
		mHttpClient.addHeader("Authorization", "Bearer " + token);
		mHttpClient.addHeader("x-auth-token", token);
		mHttpClient.addHeader("deviceToken", SecurityApplication.device_token);
		mHttpClient.addHeader("deviceType", SecurityApplication.device_type);
		mHttpClient.addHeader("version", SecurityApplication.VERSION);
		try {
			StringEntity mJasonEntity = new StringEntity(json, "utf-8");
			mJasonEntity.setContentEncoding("UTF-8");
			mJasonEntity.setContentType("application/json");
			mHttpClient.post(context, ACCIDENT_URL
					+ "m/appuser/update", mJasonEntity,
					"application/json;charset=UTF-8", jsonHttpResponseHandler);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Marks a vehicle by GET with its id in the path, m/uservehicle/preferenced/{vehicleId}. The
	 * method name keeps its own spelling, which callers must match.
	 */
	public static void setUserVehiclePerferenced(String token, String vehicleId,
			AsyncHttpResponseHandler jsonHttpResonseHandler) {

		mHttpClient.removeAllHeaders();
		mHttpClient.addHeader("Authorization", "Bearer " + token);
		mHttpClient.addHeader("Content-Type", "application/json;charset=UTF-8");
		mHttpClient.addHeader("x-auth-token", token);
		mHttpClient.addHeader("deviceToken", SecurityApplication.device_token);
		mHttpClient.addHeader("deviceType", SecurityApplication.device_type);
		mHttpClient.addHeader("version", SecurityApplication.VERSION);
		String url = ACCIDENT_URL
				+ "m/uservehicle/preferenced/" + vehicleId;
		get(url, jsonHttpResonseHandler);
	}

	/**
	 * Builds m/traffic/inquiryhome/{rv_no}/{index}, where the last segment is the index
	 * PlateType.parsePlateType2Index returns for rv_type, not rv_type itself. The context argument
	 * takes no part in the request.
	 */
	public static void getUserScoreInfo(Context context, String token,
			String rv_no, String rv_type,
			AsyncHttpResponseHandler jsonHttpResonseHandler) {

		mHttpClient.removeAllHeaders();
		mHttpClient.addHeader("Authorization", "Bearer " + token);
		mHttpClient.addHeader("Content-Type", "application/json;charset=UTF-8");
		mHttpClient.addHeader("x-auth-token", token);
		mHttpClient.addHeader("deviceToken", SecurityApplication.device_token);
		mHttpClient.addHeader("deviceType", SecurityApplication.device_type);
		mHttpClient.addHeader("version", SecurityApplication.VERSION);
		// Compare getIllegalInfoForHome, which calls the same path with rv_type inserted as is.
		// Callers must pass the form each method expects.
		String url = ACCIDENT_URL
				+ "m/traffic/inquiryhome/" + rv_no + "/"
				+ PlateType.parsePlateType2Index(rv_type);
		get(url, jsonHttpResonseHandler);
	}

	/**
	 * Clears all headers and sends none of its own, not even device or version headers, then GETs
	 * Accident/insurances. The capital A is part of the path.
	 */
	public static void getInsurances(AsyncHttpResponseHandler jsonHttpResponseHandler) {

		mHttpClient.removeAllHeaders();
		mHttpClient.get(ACCIDENT_URL
				+ "Accident/insurances", jsonHttpResponseHandler);

	}

	/**
	 * Registration sends no headers at all besides the entity's content type, since the user has
	 * no token yet. The body is the caller's JSON.
	 */
	public static void registerUser(Context context, String json,
			AsyncHttpResponseHandler jsonHttpResponseHandler) {
		mHttpClient.removeAllHeaders();
		try {
			StringEntity mJasonEntity = new StringEntity(json, "utf-8");
			mJasonEntity.setContentEncoding("UTF-8");
			mJasonEntity.setContentType("application/json");
			mHttpClient.post(context, ACCIDENT_URL
					+ "appuser/register", mJasonEntity,
					"application/json;charset=UTF-8", jsonHttpResponseHandler);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches the user that the token belongs to, from m/appuser/current.
	 */
	public static void getUser(String token,
			AsyncHttpResponseHandler jsonHttpResponseHandler) {

		mHttpClient.removeAllHeaders();
		mHttpClient.addHeader("Authorization", "Bearer " + token);
		mHttpClient.addHeader("Content-Type", "application/json;charset=UTF-8");
		mHttpClient.addHeader("x-auth-token", token);
		mHttpClient.addHeader("deviceToken", SecurityApplication.device_token);
		mHttpClient.addHeader("deviceType", SecurityApplication.device_type);
		mHttpClient.addHeader("version", SecurityApplication.VERSION);
		get(ACCIDENT_URL
				+ "m/appuser/current", jsonHttpResponseHandler);
	}

	/**
	 * Sends only the content-type and version headers; the token argument is not added to the
	 * request. kind is appended to the query string without encoding, so a kind containing & or
	 * spaces changes the URL.
	 */
	public static void getByKind(String token, String kind,
			AsyncHttpResponseHandler jsonHttpResponseHandler) {

		mHttpClient.removeAllHeaders();
		mHttpClient.addHeader("Content-Type", "application/json;charset=UTF-8");
		mHttpClient.addHeader("version", SecurityApplication.VERSION);
		get(ACCIDENT_URL
				+ "dictitem/getItemListByKind.json?kind="
				+ kind, jsonHttpResponseHandler);
	}

	/**
	 * Lists the proof templates. The uploads below name each photo after its template's getName(),
	 * looked up by list index.
	 */
	public static void getAllProofTemplate(String token,
			AsyncHttpResponseHandler jsonHttpResponseHandler) {
		mHttpClient.removeAllHeaders();
		mHttpClient.addHeader("Authorization", "Bearer " + token);
		mHttpClient.addHeader("Content-Type", "application/json;charset=UTF-8");
		mHttpClient.addHeader("x-auth-token", token);
		mHttpClient.addHeader("deviceToken", SecurityApplication.device_token);
		mHttpClient.addHeader("deviceType", SecurityApplication.device_type);
		mHttpClient.addHeader("version", SecurityApplication.VERSION);
		get(ACCIDENT_URL
				+ "m/prooftemplate/all", jsonHttpResponseHandler);
	}

	/**
	 * Builds a multipart upload of in-memory photos plus an optional audio file and eleven text
	 * fields to m/accident/upload. This overload sends no accident id, unlike the next one.
	 */
	public static void uploadProof(String token,
			HashMap<Integer, Bitmap> photoMap,
			List<ProofTemplate> proofTemplateList, File recorderFile,
			String accidentType, String timestamp, String vehicleCount,
			String position, String roadName, String regionCode,
			String regionName, String longitude, String latitude,
			String weather, String accidentSource,
			AsyncHttpResponseHandler jsonHttpResponseHandler) {
		mHttpClient.removeAllHeaders();
		mHttpClient.addHeader("Accept", "*/*");
		mHttpClient.addHeader("Authorization", "Bearer " + token);
		mHttpClient.addHeader("x-auth-token", token);
		mHttpClient.addHeader("deviceToken", SecurityApplication.device_token);
		mHttpClient.addHeader("deviceType", SecurityApplication.device_type);
		mHttpClient.addHeader("version", SecurityApplication.VERSION);
		// CustomRequestParams is forced into multipart encoding here, so the text fields travel as
		// parts of the same body as the files.
		CustomRequestParams mProofInfo = new CustomRequestParams();
		mProofInfo.setForceMultipartEntityContentType(true);
		ArrayList<InputStream> bmpStreams = new ArrayList<InputStream>();
		ArrayList<String> bmpNames = new ArrayList<String>();
		// Each photoMap key is an index into proofTemplateList; a key outside 0 to size-1 throws
		// IndexOutOfBoundsException from List.get, in the log line below, before any request is
		// sent.
		Iterator<Entry<Integer, Bitmap>> it = photoMap.entrySet().iterator();
		while (it.hasNext()) {
			Entry<Integer, Bitmap> entry = it.next();
			LogUtil.e("zzz", "entry.getKey() =" + String.valueOf(entry.getKey()));
			LogUtil.e(
					"zzz",
					"proofTemplateList.get(entry.getKey()).getName() ="
							+ proofTemplateList.get(entry.getKey())
									.getName());
			// Each Bitmap is converted to a stream by BitmapUtil.Bitmap2IS. The streams and names
			// lists grow in step, so position i in one matches position i in the other.
			bmpStreams.add(BitmapUtil.Bitmap2IS(entry.getValue()));
			// The part name is the template name plus ".jpg". For example, key 2 with the template
			// at index 2 named "front" yields "front.jpg".
			bmpNames.add(proofTemplateList.get(entry.getKey())
					.getName()
					+ ".jpg");
		}

		// All photos go under the single part key "file", each paired with its own file name and
		// the image/jpeg type.
		mProofInfo.put("file", bmpStreams, "image/jpeg", bmpNames);
		// The recording is attached only when the file is non-null and exists; otherwise the
		// request is sent with photos only.
		if (recorderFile != null && recorderFile.exists()) {
			try {
				// The audio part reuses the key "file" and is named after the last entry of
				// AccidentProof.ProofTypeEn plus ".amr". If opening it fails, the trace is printed
				// and the upload goes ahead without the audio.
				mProofInfo.put("file",
						AccidentProof.ProofTypeEn[AccidentProof.ProofTypeEn.length - 1]
								+ ".amr", recorderFile);
				LogUtil.e("zzz", "recorderFile name =" + AccidentProof.ProofTypeEn[AccidentProof.ProofTypeEn.length - 1] + ".amr");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		// The text fields are added as given. A null argument is passed on to RequestParams.add,
		// and this method does not check for it.
		mProofInfo.add("accidentType", accidentType);
		mProofInfo.add("timestamp", timestamp);
		mProofInfo.add("vehicleCount", vehicleCount);
		mProofInfo.add("position", position);
		mProofInfo.add("roadName", roadName);
		mProofInfo.add("regionCode", regionCode);
		mProofInfo.add("regionName", regionName);
		mProofInfo.add("longitude", longitude);
		mProofInfo.add("latitude", latitude);
		mProofInfo.add("weather", weather);
		mProofInfo.add("accidentSource", accidentSource);
		LogUtil.e("zzz", "uploadProof CustomRequestParams =" + mProofInfo.toString());
		// Queued on the shared client with the headers set at the top. Success or failure is
		// reported only through the handler.
		post(ACCIDENT_URL + "m/accident/upload", mProofInfo,
				jsonHttpResponseHandler);
	}

	/**
	 * Same upload as the overload above, plus an id field carrying accidentId so the uploaded
	 * proof is tied to an existing accident.
	 */
	public static void uploadProof(String token, String accidentId,
			HashMap<Integer, Bitmap> photoMap,
			List<ProofTemplate> proofTemplateList, File recorderFile,
			String accidentType, String timestamp, String vehicleCount,
			String position, String roadName, String regionCode,
			String regionName, String longitude, String latitude,
			String weather, String accidentSource,
			AsyncHttpResponseHandler jsonHttpResponseHandler) {
		mHttpClient.removeAllHeaders();
		mHttpClient.addHeader("Accept", "*/*");
		mHttpClient.addHeader("Authorization", "Bearer " + token);
		mHttpClient.addHeader("x-auth-token", token);
		mHttpClient.addHeader("deviceToken", SecurityApplication.device_token);
		mHttpClient.addHeader("deviceType", SecurityApplication.device_type);
		mHttpClient.addHeader("version", SecurityApplication.VERSION);
		CustomRequestParams mProofInfo = new CustomRequestParams();
		mProofInfo.setForceMultipartEntityContentType(true);
		ArrayList<InputStream> bmpStreams = new ArrayList<InputStream>();
		ArrayList<String> bmpNames = new ArrayList<String>();
		Iterator<Entry<Integer, Bitmap>> it = photoMap.entrySet().iterator();
		while (it.hasNext()) {
			Entry<Integer, Bitmap> entry = it.next();
			LogUtil.e("zzz", "entry.getKey() =" + String.valueOf(entry.getKey()));
			LogUtil.e(
					"zzz",
					"proofTemplateList.get(entry.getKey()).getName() ="
							+ proofTemplateList.get(entry.getKey())
									.getName());
			bmpStreams.add(BitmapUtil.Bitmap2IS(entry.getValue()));
			bmpNames.add(proofTemplateList.get(entry.getKey())
					.getName()
					+ ".jpg");
		}

		mProofInfo.put("file", bmpStreams, "image/jpeg", bmpNames);
		if (recorderFile != null && recorderFile.exists()) {
			try {
				mProofInfo.put("file",
						AccidentProof.ProofTypeEn[AccidentProof.ProofTypeEn.length - 1]
								+ ".amr", recorderFile);
				LogUtil.e("zzz", "recorderFile name =" + AccidentProof.ProofTypeEn[AccidentProof.ProofTypeEn.length - 1]
								+ ".amr");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		mProofInfo.add("accidentType", accidentType);
		mProofInfo.add("timestamp", timestamp);
		mProofInfo.add("vehicleCount", vehicleCount);
		mProofInfo.add("position", position);
		mProofInfo.add("roadName", roadName);
		mProofInfo.add("regionCode", regionCode);
		mProofInfo.add("regionName", regionName);
		mProofInfo.add("longitude", longitude);
		mProofInfo.add("latitude", latitude);
		mProofInfo.add("weather", weather);
		mProofInfo.add("accidentSource", accidentSource);
		// The id field is the only difference from the first uploadProof.
		mProofInfo.add("id", accidentId);
		LogUtil.e("zzz", "uploadProof CustomRequestParams =" + mProofInfo.toString());
		post(ACCIDENT_URL + "m/accident/upload", mProofInfo,
				jsonHttpResponseHandler);
	}

	/**
	 * Same multipart upload as uploadProof, but photoMap holds file paths instead of Bitmaps, so
	 * each image is read from disk by the library rather than converted in memory.
	 */
	public static void uploadProofFiles(String token, String accidentId,
			HashMap<Integer, String> photoMap,
			List<ProofTemplate> proofTemplateList, File recorderFile,
			String accidentType, String timestamp, String vehicleCount,
			String position, String roadName, String regionCode,
			String regionName, String longitude, String latitude,
			String weather, String accidentSource,
			AsyncHttpResponseHandler jsonHttpResponseHandler) {
		mHttpClient.removeAllHeaders();
		mHttpClient.addHeader("Accept", "*/*");
		mHttpClient.addHeader("Authorization", "Bearer " + token);
		mHttpClient.addHeader("x-auth-token", token);
		mHttpClient.addHeader("deviceToken", SecurityApplication.device_token);
		mHttpClient.addHeader("deviceType", SecurityApplication.device_type);
		mHttpClient.addHeader("version", SecurityApplication.VERSION);
		CustomRequestParams mProofInfo = new CustomRequestParams();
		mProofInfo.setForceMultipartEntityContentType(true);
		ArrayList<File> fileInputs = new ArrayList<File>();
		ArrayList<String> bmpNames = new ArrayList<String>();
		Iterator<Entry<Integer, String>> it = photoMap.entrySet().iterator();
		while (it.hasNext()) {
			Entry<Integer, String> entry = it.next();
			LogUtil.e("zzz", "entry.getKey() =" + String.valueOf(entry.getKey()));
			LogUtil.e(
					"zzz",
					"proofTemplateList.get(entry.getKey()).getName() ="
							+ proofTemplateList.get(entry.getKey())
									.getName());
			// Each path is wrapped in a File without checking that it exists; a missing file
			// surfaces as the FileNotFoundException caught below.
			fileInputs.add(new File(entry.getValue()));
			bmpNames.add(proofTemplateList.get(entry.getKey())
					.getName()
					+ ".jpg");
		}

		// Arrays sized from the lists, so file[i] and fileName[i] stay paired in iteration order.
		File[] file = new File[fileInputs.size()];
		String[] fileName = new String[fileInputs.size()];
		fileInputs.toArray(file);
		bmpNames.toArray(fileName);

		try {
			// Files go under the single key "file" with image/jpeg as their type and the matching
			// names.
			mProofInfo.put("file", file, "image/jpeg", fileName);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			// On a missing image, the handler receives a failure with status 0, no headers or
			// body, and the exception, and nothing is posted. A missing recording, by contrast, is
			// only logged.
			jsonHttpResponseHandler.sendFailureMessage(0, null, null, e1);
			return;
		}

		// The recording is optional and, as in uploadProof, is added under the same "file" key as
		// an .amr part.
		if (recorderFile != null && recorderFile.exists()) {
			try {
				mProofInfo.put("file",
						AccidentProof.ProofTypeEn[AccidentProof.ProofTypeEn.length - 1]
								+ ".amr", recorderFile);
				LogUtil.e("zzz", "recorderFile name =" + AccidentProof.ProofTypeEn[AccidentProof.ProofTypeEn.length - 1]
								+ ".amr");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		mProofInfo.add("accidentType", accidentType);
		mProofInfo.add("timestamp", timestamp);
		mProofInfo.add("vehicleCount", vehicleCount);
		mProofInfo.add("position", position);
		mProofInfo.add("roadName", roadName);
		mProofInfo.add("regionCode", regionCode);
		mProofInfo.add("regionName", regionName);
		mProofInfo.add("longitude", longitude);
		mProofInfo.add("latitude", latitude);
		mProofInfo.add("weather", weather);
		mProofInfo.add("accidentSource", accidentSource);
		mProofInfo.add("id", accidentId);
		LogUtil.e("zzz", "uploadProof CustomRequestParams =" + mProofInfo.toString());
		post(ACCIDENT_URL + "m/accident/upload", mProofInfo,
				jsonHttpResponseHandler);
	}

	/**
	 * Same as the previous uploadProofFiles, plus an identifyType text field.
	 */
	public static void uploadProofFiles(String token, String accidentId,
			HashMap<Integer, String> photoMap,
			List<ProofTemplate> proofTemplateList, File recorderFile,
			String accidentType, String timestamp, String vehicleCount,
			String position, String roadName, String regionCode,
			String regionName, String longitude, String latitude,
			String weather, String accidentSource, String identifyType,
			AsyncHttpResponseHandler jsonHttpResponseHandler) {
		mHttpClient.removeAllHeaders();
		mHttpClient.addHeader("Accept", "*/*");
		mHttpClient.addHeader("Authorization", "Bearer " + token);
		mHttpClient.addHeader("x-auth-token", token);
		mHttpClient.addHeader("deviceToken", SecurityApplication.device_token);
		mHttpClient.addHeader("deviceType", SecurityApplication.device_type);
		mHttpClient.addHeader("version", SecurityApplication.VERSION);
		CustomRequestParams mProofInfo = new CustomRequestParams();
		mProofInfo.setForceMultipartEntityContentType(true);
		ArrayList<File> fileInputs = new ArrayList<File>();
		ArrayList<String> bmpNames = new ArrayList<String>();
		Iterator<Entry<Integer, String>> it = photoMap.entrySet().iterator();
		while (it.hasNext()) {
			Entry<Integer, String> entry = it.next();
			LogUtil.e("zzz", "entry.getKey() =" + String.valueOf(entry.getKey()));
			LogUtil.e(
					"zzz",
					"proofTemplateList.get(entry.getKey()).getName() ="
							+ proofTemplateList.get(entry.getKey())
									.getName());
			fileInputs.add(new File(entry.getValue()));
			bmpNames.add(proofTemplateList.get(entry.getKey())
					.getName()
					+ ".jpg");
		}

		File[] file = new File[fileInputs.size()];
		String[] fileName = new String[fileInputs.size()];
		fileInputs.toArray(file);
		bmpNames.toArray(fileName);

		try {
			mProofInfo.put("file", file, "image/jpeg", fileName);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			jsonHttpResponseHandler.sendFailureMessage(0, null, null, e1);
			return;
		}

		if (recorderFile != null && recorderFile.exists()) {
			try {
				mProofInfo.put("file",
						AccidentProof.ProofTypeEn[AccidentProof.ProofTypeEn.length - 1]
								+ ".amr", recorderFile);
				LogUtil.e("zzz", "recorderFile name =" + AccidentProof.ProofTypeEn[AccidentProof.ProofTypeEn.length - 1]
								+ ".amr");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		mProofInfo.add("accidentType", accidentType);
		mProofInfo.add("timestamp", timestamp);
		mProofInfo.add("vehicleCount", vehicleCount);
		mProofInfo.add("position", position);
		mProofInfo.add("roadName", roadName);
		mProofInfo.add("regionCode", regionCode);
		mProofInfo.add("regionName", regionName);
		mProofInfo.add("longitude", longitude);
		mProofInfo.add("latitude", latitude);
		mProofInfo.add("weather", weather);
		mProofInfo.add("accidentSource", accidentSource);
		mProofInfo.add("id", accidentId);
		// identifyType is the only field this overload adds to the previous one.
		mProofInfo.add("identifyType", identifyType);
		LogUtil.e("zzz", "uploadProof CustomRequestParams =" + mProofInfo.toString());
		post(ACCIDENT_URL + "m/accident/upload", mProofInfo,
				jsonHttpResponseHandler);
	}

	/**
	 * Posts the caller's accident JSON to m/accident/assume with the token headers, using the same
	 * JSON-entity pattern as the query methods.
	 */
	public static void postAccidentInfo(Context context, String token,
			String json, AsyncHttpResponseHandler jsonHttpResponseHandler) {

		mHttpClient.removeAllHeaders();
		mHttpClient.addHeader("Authorization", "Bearer " + token);
		mHttpClient.addHeader("Content-Type", "application/json;charset=UTF-8");
		mHttpClient.addHeader("x-auth-token", token);
		mHttpClient.addHeader("deviceToken", SecurityApplication.device_token);
		mHttpClient.addHeader("deviceType", SecurityApplication.device_type);
		mHttpClient.addHeader("version", SecurityApplication.VERSION);
		try {
			StringEntity mJasonEntity = new StringEntity(json, "utf-8");
			mJasonEntity.setContentEncoding("UTF-8");
			mJasonEntity.setContentType("application/json");
			mHttpClient.post(context, ACCIDENT_URL
					+ "m/accident/assume", mJasonEntity, "application/json",
					jsonHttpResponseHandler);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads one accident by GET on m/accident/client_get/{accidentId}; the id is appended without
	 * encoding.
	 */
	public static void getAccidentInfoById(String token, String accidentId,
			AsyncHttpResponseHandler jsonHttpResponseHandler) {
		mHttpClient.removeAllHeaders();
		mHttpClient.addHeader("Authorization", "Bearer " + token);
		mHttpClient.addHeader("Content-Type", "application/json;charset=UTF-8");
		mHttpClient.addHeader("x-auth-token", token);
		mHttpClient.addHeader("deviceToken", SecurityApplication.device_token);
		mHttpClient.addHeader("deviceType", SecurityApplication.device_type);
		mHttpClient.addHeader("version", SecurityApplication.VERSION);
		get(ACCIDENT_URL
				+ "m/accident/client_get/" + accidentId,
				jsonHttpResponseHandler);
	}

	/**
	 * GET on m/accident/report/{accidentId}, with the same authenticated headers as the other
	 * single-accident calls.
	 */
	public static void reportById(String token, String accidentId,
			AsyncHttpResponseHandler jsonHttpResponseHandler) {
		mHttpClient.removeAllHeaders();
		mHttpClient.addHeader("Authorization", "Bearer " + token);
		mHttpClient.addHeader("Content-Type", "application/json;charset=UTF-8");
		mHttpClient.addHeader("x-auth-token", token);
		mHttpClient.addHeader("deviceToken", SecurityApplication.device_token);
		mHttpClient.addHeader("deviceType", SecurityApplication.device_type);
		mHttpClient.addHeader("version", SecurityApplication.VERSION);
		get(ACCIDENT_URL
				+ "m/accident/report/" + accidentId,
				jsonHttpResponseHandler);
	}

	/**
	 * GET on m/accident/getIdentifyResult/{accidentId}. Compare getProofIdentifyResultById, which
	 * reads getAcceptResult instead.
	 */
	public static void getIdentifyResultById(String token, String accidentId,
			AsyncHttpResponseHandler jsonHttpResponseHandler) {
		mHttpClient.removeAllHeaders();
		mHttpClient.addHeader("Authorization", "Bearer " + token);
		mHttpClient.addHeader("Content-Type", "application/json;charset=UTF-8");
		mHttpClient.addHeader("x-auth-token", token);
		mHttpClient.addHeader("deviceToken", SecurityApplication.device_token);
		mHttpClient.addHeader("deviceType", SecurityApplication.device_type);
		mHttpClient.addHeader("version", SecurityApplication.VERSION);
		get(ACCIDENT_URL
				+ "m/accident/getIdentifyResult/" + accidentId,
				jsonHttpResponseHandler);
	}

	/**
	 * Multipart POST to m/accident/assumeAll combining optional photos, the accident's attributes
	 * and every litigant's attributes, each flattened into prefixed text fields. mLitigants must
	 * not be null, because its size is read unconditionally.
	 */
	public static void postErrorInfo(String token,
			HashMap<String, Bitmap> mErrorBmpMap, Accident accident,
			ArrayList<Litigant> mLitigants,
			AsyncHttpResponseHandler jsonHttpResponseHandler) {
		mHttpClient.removeAllHeaders();
		mHttpClient.addHeader("Accept", "*/*");
		mHttpClient.addHeader("Authorization", "Bearer " + token);
		mHttpClient.addHeader("x-auth-token", token);
		mHttpClient.addHeader("deviceToken", SecurityApplication.device_token);
		mHttpClient.addHeader("deviceType", SecurityApplication.device_type);
		mHttpClient.addHeader("version", SecurityApplication.VERSION);
		CustomRequestParams mRequestPara = new CustomRequestParams();
		mRequestPara.setForceMultipartEntityContentType(true);
		// A null map adds no file part at all. An empty map still calls put with two empty lists.
		if (mErrorBmpMap != null) {
			ArrayList<InputStream> bmpStreams = new ArrayList<InputStream>();
			ArrayList<String> bmpNames = new ArrayList<String>();
			Iterator<Entry<String, Bitmap>> it = mErrorBmpMap.entrySet().iterator();
			while (it.hasNext()) {
				Entry<String, Bitmap> entry = it.next();
				bmpStreams.add(BitmapUtil.Bitmap2IS(entry.getValue()));
				// Each photo is named after its map key plus ".jpg". For example, key "damage1"
				// becomes damage1.jpg.
				bmpNames.add(entry.getKey() + ".jpg");
			}
			mRequestPara.put("file", bmpStreams, "image/jpeg", bmpNames);
		}
		// Accident.getAttributesMap turns the accident into name/value strings; each is sent as
		// accident.<name>, so an attribute "roadName" becomes accident.roadName.
		Iterator<Entry<String, String>> it2 = Accident.getAttributesMap(accident).entrySet().iterator();
		while (it2.hasNext()) {
			Entry<String, String> entry = it2.next();
			LogUtil.e(TAG, "postErrorInfo entry.getKey() = " + entry.getKey());
			LogUtil.e(TAG, "postErrorInfo  entry.getValue() = " + entry.getValue());
			mRequestPara.add("accident." + entry.getKey(), entry.getValue());
		}
		// Litigants are numbered by list position. The first litigant's "name" attribute becomes
		// litigants[0].name, the second's litigants[1].name, and so on, so list order decides the
		// indices.
		for (int i = 0; i < mLitigants.size(); i++) {
			Iterator<Entry<String, String>> it3 = Litigant.getAttributesMap(
					mLitigants.get(i)).entrySet().iterator();
			while (it3.hasNext()) {
				Entry<String, String> entry = it3.next();
				mRequestPara.add("litigants[" + i + "]." + entry.getKey(),
						entry.getValue());
			}
		}
		post(ACCIDENT_URL
				+ "m/accident/assumeAll", mRequestPara,
				jsonHttpResponseHandler);
	}

	/**
	 * Same as postErrorInfo, but the photos are read from the file paths in the map values.
	 */
	public static void postErrorInfoAsFile(String token,
			HashMap<String, String> mErrorBmpMap, Accident accident,
			ArrayList<Litigant> mLitigants,
			AsyncHttpResponseHandler jsonHttpResponseHandler) {
		mHttpClient.removeAllHeaders();
		mHttpClient.addHeader("Accept", "*/*");
		mHttpClient.addHeader("Authorization", "Bearer " + token);
		mHttpClient.addHeader("x-auth-token", token);
		mHttpClient.addHeader("deviceToken", SecurityApplication.device_token);
		mHttpClient.addHeader("deviceType", SecurityApplication.device_type);
		mHttpClient.addHeader("version", SecurityApplication.VERSION);
		CustomRequestParams mRequestPara = new CustomRequestParams();
		mRequestPara.setForceMultipartEntityContentType(true);
		if (mErrorBmpMap != null) {
			ArrayList<File> bmpStreams = new ArrayList<File>();
			ArrayList<String> bmpNames = new ArrayList<String>();
			Iterator<Entry<String, String>> it = mErrorBmpMap.entrySet().iterator();
			while (it.hasNext()) {
				Entry<String, String> entry = it.next();
				// Paths are wrapped without an existence check. A missing file is reported below
				// only by a printed trace: the handler is not told, and the post still goes ahead
				// with the text fields.
				bmpStreams.add(new File(entry.getValue()));
				bmpNames.add(entry.getKey() + ".jpg");
			}
			File[] file = new File[bmpStreams.size()];
			String[] fileName = new String[bmpNames.size()];
			bmpStreams.toArray(file);
			bmpNames.toArray(fileName);

			try {
				mRequestPara.put("file", file, "image/jpeg", fileName);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
		}
		// The accident and litigant fields are flattened exactly as in postErrorInfo, so the
		// server sees the same field names from either method.
		Iterator<Entry<String, String>> it2 = Accident.getAttributesMap(accident).entrySet().iterator();
		while (it2.hasNext()) {
			Entry<String, String> entry = it2.next();
			LogUtil.e(TAG, "postErrorInfo entry.getKey() = " + entry.getKey());
			LogUtil.e(TAG, "postErrorInfo  entry.getValue() = " + entry.getValue());
			mRequestPara.add("accident." + entry.getKey(), entry.getValue());
		}
		for (int i = 0; i < mLitigants.size(); i++) {
			Iterator<Entry<String, String>> it3 = Litigant.getAttributesMap(
					mLitigants.get(i)).entrySet().iterator();
			while (it3.hasNext()) {
				Entry<String, String> entry = it3.next();
				mRequestPara.add("litigants[" + i + "]." + entry.getKey(),
						entry.getValue());
			}
		}
		post(ACCIDENT_URL
				+ "m/accident/assumeAll", mRequestPara,
				jsonHttpResponseHandler);
	}
	
	
	/**
	 * GET on m/accident/getAcceptResult/{accidentId} with the token headers.
	 */
	public static void getProofIdentifyResultById(String token, String accidentId,
			AsyncHttpResponseHandler jsonHttpResponseHandler) {
		mHttpClient.removeAllHeaders();
		mHttpClient.addHeader("Authorization", "Bearer " + token);
		mHttpClient.addHeader("Content-Type", "application/json;charset=UTF-8");
		mHttpClient.addHeader("x-auth-token", token);
		mHttpClient.addHeader("deviceToken", SecurityApplication.device_token);
		mHttpClient.addHeader("deviceType", SecurityApplication.device_type);
		mHttpClient.addHeader("version", SecurityApplication.VERSION);
		get(ACCIDENT_URL
				+ "m/accident/getAcceptResult/" + accidentId,
				jsonHttpResponseHandler);
	}
	
	/**
	 * Re-uploads proof photos for one accident: the id goes in the path of
	 * m/accident/updateProofs/{accidentId} rather than in a field. A null map posts a multipart
	 * body with no file part.
	 */
	public static void postProofErrorInfo(String token,
			HashMap<String, Bitmap> mErrorBmpMap, String accidentId,
			AsyncHttpResponseHandler jsonHttpResponseHandler) {
		mHttpClient.removeAllHeaders();
		mHttpClient.addHeader("Accept", "*/*");
		mHttpClient.addHeader("Authorization", "Bearer " + token);
		mHttpClient.addHeader("x-auth-token", token);
		mHttpClient.addHeader("deviceToken", SecurityApplication.device_token);
		mHttpClient.addHeader("deviceType", SecurityApplication.device_type);
		mHttpClient.addHeader("version", SecurityApplication.VERSION);
		CustomRequestParams mRequestPara = new CustomRequestParams();
		mRequestPara.setForceMultipartEntityContentType(true);
		if (mErrorBmpMap != null) {
			ArrayList<InputStream> bmpStreams = new ArrayList<InputStream>();
			ArrayList<String> bmpNames = new ArrayList<String>();
			Iterator<Entry<String, Bitmap>> it = mErrorBmpMap.entrySet().iterator();
			while (it.hasNext()) {
				Entry<String, Bitmap> entry = it.next();
				bmpStreams.add(BitmapUtil.Bitmap2IS(entry.getValue()));
				bmpNames.add(entry.getKey() + ".jpg");
			}
			mRequestPara.put("file", bmpStreams, "image/jpeg", bmpNames);
		}
		LogUtil.e(TAG, "postErrorInfo CustomRequestParams = " + mRequestPara.toString());
		LogUtil.e(TAG, "postProofErrorInfo accidentId =" + accidentId);
		// The same path is used by postProofErrorInfoAsFile, which sends files from disk instead
		// of Bitmaps.
		post(ACCIDENT_URL
				+ "m/accident/updateProofs/" + accidentId, mRequestPara,
				jsonHttpResponseHandler);
	}

	/**
	 * File-path counterpart of postProofErrorInfo. Unlike postErrorInfoAsFile, a missing file here
	 * stops the request.
	 */
	public static void postProofErrorInfoAsFile(String token,
			HashMap<String, String> mErrorBmpMap, String accidentId,
			AsyncHttpResponseHandler jsonHttpResponseHandler) {
		mHttpClient.removeAllHeaders();
		mHttpClient.addHeader("Accept", "*/*");
		mHttpClient.addHeader("Authorization", "Bearer " + token);
		mHttpClient.addHeader("x-auth-token", token);
		mHttpClient.addHeader("deviceToken", SecurityApplication.device_token);
		mHttpClient.addHeader("deviceType", SecurityApplication.device_type);
		mHttpClient.addHeader("version", SecurityApplication.VERSION);
		CustomRequestParams mRequestPara = new CustomRequestParams();
		mRequestPara.setForceMultipartEntityContentType(true);
		if (mErrorBmpMap != null) {
			ArrayList<File> bmpStreams = new ArrayList<File>();
			ArrayList<String> bmpNames = new ArrayList<String>();
			Iterator<Entry<String, String>> it = mErrorBmpMap.entrySet().iterator();
			while (it.hasNext()) {
				Entry<String, String> entry = it.next();
				bmpStreams.add(new File(entry.getValue()));
				bmpNames.add(entry.getKey() + ".jpg");
			}
			File[] file = new File[bmpStreams.size()];
			String[] fileName = new String[bmpNames.size()];
			bmpStreams.toArray(file);
			bmpNames.toArray(fileName);

			try {
				mRequestPara.put("file", file, "image/jpeg", fileName);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
				// The handler gets a failure with status 0 and the exception, and the method
				// returns without posting.
				jsonHttpResponseHandler.sendFailureMessage(0, null, null, e1);
				return;
			}
		}
		LogUtil.e(TAG, "postErrorInfo CustomRequestParams = " + mRequestPara.toString());
		LogUtil.e(TAG, "postProofErrorInfo accidentId =" + accidentId);
		post(ACCIDENT_URL
				+ "m/accident/updateProofs/" + accidentId, mRequestPara,
				jsonHttpResponseHandler);
	}

	/**
	 * JSON-body POST to m/insuranceClaim/client/page, following the same pattern as the other
	 * paged queries.
	 */
	public static void queryInsuranceReportByPage(Context context,
			String token, String json,
			AsyncHttpResponseHandler jsonHttpResponseHandler) {
		mHttpClient.removeAllHeaders();
		mHttpClient.addHeader("Authorization", "Bearer " + token);
		mHttpClient.addHeader("Content-Type", "application/json;charset=UTF-8");
		mHttpClient.addHeader("x-auth-token", token);
		mHttpClient.addHeader("deviceToken", SecurityApplication.device_token);
		mHttpClient.addHeader("deviceType", SecurityApplication.device_type);
		mHttpClient.addHeader("version", SecurityApplication.VERSION);
		try {
			StringEntity mJasonEntity = new StringEntity(json, "utf-8");
			mJasonEntity.setContentEncoding("UTF-8");
			mJasonEntity.setContentType("application/json");
			mHttpClient.post(context, ACCIDENT_URL
					+ "m/insuranceClaim/client/page", mJasonEntity,
					"application/json", jsonHttpResponseHandler);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * filePath is used as the complete URL, with no base prefix, and no headers are reset, so the
	 * request carries whatever headers the previous call left on the shared client.
	 */
	public static void downloadFile(String filePath,
			FileAsyncHttpResponseHandler mFileHandler) {
		get(filePath, mFileHandler);
	}

	/**
	 * Same path as getUserScoreInfo, but rv_type is inserted unchanged rather than converted by
	 * PlateType. For example, rv_no "A123" and rv_type "02" give m/traffic/inquiryhome/A123/02.
	 */
	public static void getIllegalInfoForHome(String token, String rv_no,
			String rv_type, AsyncHttpResponseHandler jsonHttpResponseHandler) {
		mHttpClient.removeAllHeaders();
		mHttpClient.addHeader("Authorization", "Bearer " + token);
		mHttpClient.addHeader("Content-Type", "application/json;charset=UTF-8");
		mHttpClient.addHeader("x-auth-token", token);
		mHttpClient.addHeader("deviceToken", SecurityApplication.device_token);
		mHttpClient.addHeader("deviceType", SecurityApplication.device_type);
		mHttpClient.addHeader("version", SecurityApplication.VERSION);
		get(ACCIDENT_URL
				+ "m/traffic/inquiryhome/" + rv_no + "/" + rv_type,
				jsonHttpResponseHandler);
	}

	/**
	 * GET on m/uservehicle/getLitigant/{vechile_id}; the full URL is logged before the request is
	 * queued.
	 */
	public static void getVehchileShareInfo(String token, String vechile_id,
			AsyncHttpResponseHandler jsonHttpResponseHandler) {
		mHttpClient.removeAllHeaders();
		mHttpClient.addHeader("Authorization", "Bearer " + token);
		mHttpClient.addHeader("Content-Type", "application/json;charset=UTF-8");
		mHttpClient.addHeader("x-auth-token", token);
		mHttpClient.addHeader("deviceToken", SecurityApplication.device_token);
		mHttpClient.addHeader("deviceType", SecurityApplication.device_type);
		mHttpClient.addHeader("version", SecurityApplication.VERSION);
		LogUtil.e(TAG, "getVehchileShareInfo url ="
				+ ACCIDENT_URL
				+ "m/uservehicle/getLitigant/" + vechile_id);
		get(ACCIDENT_URL
				+ "m/uservehicle/getLitigant/" + vechile_id,
				jsonHttpResponseHandler);
	}

	/**
	 * Multipart POST of an avatar to m/appuser/upload/{id}. If the file is null or missing, the
	 * request is still sent, with no file part.
	 */
	public static void uploadUserAvatar(String token, File avatar, String id,
			AsyncHttpResponseHandler jsonHttpResponseHandler) {
		mHttpClient.removeAllHeaders();
		mHttpClient.addHeader("Accept", "*/*");
		mHttpClient.addHeader("Authorization", "Bearer " + token);
		mHttpClient.addHeader("x-auth-token", token);
		mHttpClient.addHeader("deviceToken", SecurityApplication.device_token);
		mHttpClient.addHeader("deviceType", SecurityApplication.device_type);
		mHttpClient.addHeader("version", SecurityApplication.VERSION);
		RequestParams mAvatorInfo = new RequestParams();
		if (avatar != null && avatar.exists()) {
			try {
				// The part is always named avatar.jpg, whatever the local file is called.
				mAvatorInfo.put("file", "avatar.jpg", avatar);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}

		// Read the client's private header map via reflection to log the header names
		Field headerMapField;
		try {
			// clientHeaderMap is a private field of the library's client; getDeclaredField throws
			// NoSuchFieldException if the field is absent. That exception is caught below, so only
			// the log line is lost and the upload still goes ahead.
			headerMapField = AsyncHttpClient.class
					.getDeclaredField("clientHeaderMap");
			headerMapField.setAccessible(true);
			@SuppressWarnings("unchecked")
			Map<String, String> clientHeaderMap = (Map<String, String>) headerMapField
					.get(mHttpClient);
			// Only the header names are logged, not their values.
			LogUtil.e(TAG, "clientHeaderMap ="
					+ clientHeaderMap.keySet().toString());
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		// Queued after the reflection step, so a failure there never blocks the upload.
		post(ACCIDENT_URL
				+ "m/appuser/upload/" + id, mAvatorInfo,
				jsonHttpResponseHandler);
	}

	/**
	 * Revokes the token by GET on oauth2/revoke-token, with the token carried in the headers
	 * rather than the URL.
	 */
	public static void logoutUser(String token,
			AsyncHttpResponseHandler jsonHttpResponseHandler) {

		mHttpClient.removeAllHeaders();
		mHttpClient.addHeader("Authorization", "Bearer " + token);
		mHttpClient.addHeader("Content-Type", "application/json;charset=UTF-8");
		mHttpClient.addHeader("x-auth-token", token);
		mHttpClient.addHeader("deviceToken", SecurityApplication.device_token);
		mHttpClient.addHeader("deviceType", SecurityApplication.device_type);
		mHttpClient.addHeader("version", SecurityApplication.VERSION);
		get(ACCIDENT_URL
				+ "oauth2/revoke-token", jsonHttpResponseHandler);
	}

	/**
	 * Requests a code for the phone number by GET on message/send/{phone}. No token headers are
	 * sent, since this is used before login.
	 */
	public static void getVerificationCode(String phone,
			AsyncHttpResponseHandler jsonHttpResponseHandler) {

		mHttpClient.removeAllHeaders();
		mHttpClient.addHeader("Content-Type", "application/json;charset=UTF-8");
		mHttpClient.addHeader("deviceToken", SecurityApplication.device_token);
		mHttpClient.addHeader("deviceType", SecurityApplication.device_type);
		mHttpClient.addHeader("version", SecurityApplication.VERSION);
		get(ACCIDENT_URL
				+ "message/send/" + phone, jsonHttpResponseHandler);
	}

	/**
	 * GET on message/verif/{phone}/{code}; both values are placed in the path unencoded. The
	 * result comes only through the handler.
	 */
	public static void checkVerificationCode(String phone, String code,
			AsyncHttpResponseHandler jsonHttpResponseHandler) {

		mHttpClient.removeAllHeaders();
		mHttpClient.addHeader("Content-Type", "application/json;charset=UTF-8");
		mHttpClient.addHeader("deviceToken", SecurityApplication.device_token);
		mHttpClient.addHeader("deviceType", SecurityApplication.device_type);
		mHttpClient.addHeader("version", SecurityApplication.VERSION);
		get(ACCIDENT_URL
				+ "message/verif/" + phone + "/" + code, jsonHttpResponseHandler);
	}

	/**
	 * Form POST to appuser/change/password with username, password and authenticode fields. No
	 * token is sent; the verification code stands in for it.
	 */
	public static void resetPassword(String name, String password,
			String verificationCode, AsyncHttpResponseHandler jsonHttpResponseHandler) {
		mHttpClient.removeAllHeaders();
		mHttpClient.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		mHttpClient.addHeader("deviceToken", SecurityApplication.device_token);
		mHttpClient.addHeader("deviceType", SecurityApplication.device_type);
		mHttpClient.addHeader("version", SecurityApplication.VERSION);
		RequestParams requestParams = new RequestParams();
		requestParams.put("username", name);
		requestParams.put("password", password);
		requestParams.put("authenticode", verificationCode);
		
		post(ACCIDENT_URL
				+ "appuser/change/password", requestParams, jsonHttpResponseHandler);
	}

	/**
	 * The accessToken parameter shadows the static field of the same name, so the argument, not
	 * the stored value, goes into both token headers.
	 */
	public static void getXtras( String accessToken,
			AsyncHttpResponseHandler jsonHttpResponseHandler) {
		mHttpClient.removeAllHeaders();
		mHttpClient.addHeader("Authorization", "Bearer " + accessToken);
		mHttpClient.addHeader("Content-Type", "application/json;charset=UTF-8");
		mHttpClient.addHeader("x-auth-token", accessToken);
		mHttpClient.addHeader("deviceToken", SecurityApplication.device_token);
		mHttpClient.addHeader("deviceType", SecurityApplication.device_type);
		mHttpClient.addHeader("version", SecurityApplication.VERSION);
		get(ACCIDENT_URL
				+ "m/xtras/all", jsonHttpResponseHandler);
	}

	/**
	 * JSON-body POST to m/bugsack/insert with the token headers.
	 */
	public static void reportBug(Context context, String token, String json,AsyncHttpResponseHandler jsonHttpResponseHandler) {
		mHttpClient.removeAllHeaders();
		mHttpClient.addHeader("Authorization", "Bearer " + token);
		mHttpClient.addHeader("Content-Type", "application/json;charset=UTF-8");
		mHttpClient.addHeader("x-auth-token", token);
		mHttpClient.addHeader("deviceToken", SecurityApplication.device_token);
		mHttpClient.addHeader("deviceType", SecurityApplication.device_type);
		mHttpClient.addHeader("version", SecurityApplication.VERSION);
		try {
			StringEntity mJasonEntity = new StringEntity(json, "utf-8");
			mJasonEntity.setContentEncoding("UTF-8");
			mJasonEntity.setContentType("application/json");
			mHttpClient.post(context, ACCIDENT_URL
					+ "m/bugsack/insert", mJasonEntity, "application/json",
					jsonHttpResponseHandler);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Sends exactly the same request as reportBug, to the same path with the same headers.
	 */
	public static void reportBugs(Context context, String token, String json,AsyncHttpResponseHandler jsonHttpResponseHandler) {
		mHttpClient.removeAllHeaders();
		mHttpClient.addHeader("Authorization", "Bearer " + token);
		mHttpClient.addHeader("Content-Type", "application/json;charset=UTF-8");
		mHttpClient.addHeader("x-auth-token", token);
		mHttpClient.addHeader("deviceToken", SecurityApplication.device_token);
		mHttpClient.addHeader("deviceType", SecurityApplication.device_type);
		mHttpClient.addHeader("version", SecurityApplication.VERSION);
		try {
			StringEntity mJasonEntity = new StringEntity(json, "utf-8");
			mJasonEntity.setContentEncoding("UTF-8");
			mJasonEntity.setContentType("application/json");
			mHttpClient.post(context, ACCIDENT_URL
					+ "m/bugsack/insert", mJasonEntity, "application/json",
					jsonHttpResponseHandler);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Requests a verification code for a litigant's phone by GET. The query carries id, templateid
	 * and phone, and the local flag chooses which templateid is sent.
	 */
	public static void getResponsibityComfirmVerificationCode(String token,String id,boolean local,String telNo,AsyncHttpResponseHandler jsonHttpResponseHandler) {
		mHttpClient.removeAllHeaders();
		mHttpClient.addHeader("Content-Type", "application/json;charset=UTF-8");
		mHttpClient.addHeader("Authorization", "Bearer "+token);
		mHttpClient.addHeader("x-auth-token", token);
		mHttpClient.addHeader("deviceToken", SecurityApplication.device_token);
		mHttpClient.addHeader("deviceType", SecurityApplication.device_type);
		mHttpClient.addHeader("version", SecurityApplication.VERSION);
		LogUtil.e(TAG, "getResponsibityComfirmVerificationCode isLocal="+local);
		// When local is true, templateid 3040149 is sent; otherwise 13016. The id and telNo values
		// are concatenated into the query unencoded.
		if(local){
			get(ACCIDENT_URL+"m/litigant/getVerificationCodeByPhone?id="+id+"&templateid="+3040149+"&phone="+telNo,jsonHttpResponseHandler);
		}else{
			get(ACCIDENT_URL+"m/litigant/getVerificationCodeByPhone?id="+id+"&templateid="+13016+"&phone="+telNo,jsonHttpResponseHandler);
		}
		
	}
	
	/**
	 * JSON-body POST to m/accident/confirm with the token headers.
	 */
	public static void confirmAccidentInfo(Context context, String token, String json,AsyncHttpResponseHandler jsonHttpResponseHandler) {

		mHttpClient.removeAllHeaders();
		mHttpClient.addHeader("Authorization", "Bearer " + token);
		mHttpClient.addHeader("Content-Type", "application/json;charset=UTF-8");
		mHttpClient.addHeader("x-auth-token", token);
		mHttpClient.addHeader("deviceToken", SecurityApplication.device_token);
		mHttpClient.addHeader("deviceType", SecurityApplication.device_type);
		mHttpClient.addHeader("version", SecurityApplication.VERSION);
		try {
			StringEntity mJasonEntity = new StringEntity(json, "utf-8");
			mJasonEntity.setContentEncoding("UTF-8");
			mJasonEntity.setContentType("application/json");
			mHttpClient.post(context, ACCIDENT_URL
					+ "m/accident/confirm", mJasonEntity, "application/json",
					jsonHttpResponseHandler);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	
	}
	
	
	/**
	 * Anonymous GET on appuser/existsByName/{username}, with the name placed in the path.
	 */
	public static void isUserExist(String username,AsyncHttpResponseHandler jsonHttpResponseHandler) {
		mHttpClient.removeAllHeaders();
		mHttpClient.addHeader("Content-Type", "application/json;charset=UTF-8");
		mHttpClient.addHeader("deviceToken", SecurityApplication.device_token);
		mHttpClient.addHeader("deviceType", SecurityApplication.device_type);
		mHttpClient.addHeader("version", SecurityApplication.VERSION);
		mHttpClient.get(ACCIDENT_URL
				+ "appuser/existsByName/" + username, jsonHttpResponseHandler);
		
	}

	/**
	 * Authenticated GET whose id, username and code are sent as query parameters via
	 * RequestParams, which encodes them, unlike the values concatenated into paths elsewhere.
	 */
	public static void changeUserName(String token,String id,String userName,String code,AsyncHttpResponseHandler jsonHttpResponseHandler) {
		mHttpClient.removeAllHeaders();
		mHttpClient.addHeader("Authorization", "Bearer " + token);
		mHttpClient.addHeader("Content-Type", "application/json;charset=UTF-8");
		mHttpClient.addHeader("x-auth-token", token);
		mHttpClient.addHeader("deviceToken", SecurityApplication.device_token);
		mHttpClient.addHeader("deviceType", SecurityApplication.device_type);
		mHttpClient.addHeader("version", SecurityApplication.VERSION);
		RequestParams requestParams = new RequestParams();
		requestParams.put("id", id);
		requestParams.put("username", userName);
		requestParams.put("code", code);
		get(ACCIDENT_URL+"m/appuser/changeUserName", requestParams, jsonHttpResponseHandler);
	}
	
	
	/**
	 * Anonymous GET on home/getversion/ followed by DataSource_Diff.DEFAULT_DATASOURCE.
	 */
	public static void getLastestVersion(AsyncHttpResponseHandler jsonHttpResponseHandler) {
		mHttpClient.removeAllHeaders();
		mHttpClient.addHeader("Content-Type", "application/json;charset=UTF-8");
		mHttpClient.addHeader("deviceToken", SecurityApplication.device_token);
		mHttpClient.addHeader("deviceType", SecurityApplication.device_type);
		mHttpClient.addHeader("version", SecurityApplication.VERSION);
		get(ACCIDENT_URL
				+ "home/getversion/"+DataSource_Diff.DEFAULT_DATASOURCE, jsonHttpResponseHandler);
	}
	/**
	 * Exchanges a third-party login for a token by GET on oauth2/{qqWx}/token. openid,
	 * access_token, client credentials and userType all go in the query string, concatenated
	 * without encoding.
	 */
	public static void getAccessTokenFromThird(String openId,String qqWx,String access_token,String userType,AsyncHttpResponseHandler jsonHttpResponseHandler) {
		mHttpClient.removeAllHeaders();
		mHttpClient.addHeader("Content-Type", "application/json;charset=UTF-8");
		mHttpClient.addHeader("deviceToken", SecurityApplication.device_token);
		mHttpClient.addHeader("deviceType", SecurityApplication.device_type);
		mHttpClient.addHeader("version", SecurityApplication.VERSION);
		// The log line stops after the openid, so access_token and the client credentials are not
		// written to the log.
		LogUtil.e(TAG, "getAccessTokenFromThird url="+ACCIDENT_URL+ "oauth2/"+qqWx+"/token?openid="+openId);
		get(ACCIDENT_URL+ "oauth2/"+qqWx+"/token?openid="+openId+"&access_token="+access_token+"&client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET&userType="+userType, jsonHttpResponseHandler);
		
	}
	/**
	 * Anonymous GET of the IllegalType dictionary from dictitem/getByKind.json.
	 */
	public static void getIllegalCode(AsyncHttpResponseHandler jsonHttpResponseHandler) {
		mHttpClient.removeAllHeaders();
		mHttpClient.addHeader("Content-Type", "application/json;charset=UTF-8");
		mHttpClient.addHeader("deviceToken", SecurityApplication.device_token);
		mHttpClient.addHeader("deviceType", SecurityApplication.device_type);
		mHttpClient.addHeader("version", SecurityApplication.VERSION);
		get(ACCIDENT_URL
				+ "dictitem/getByKind.json?kind=IllegalType", jsonHttpResponseHandler);
	}
	
	/**
	 * Uploads up to three evidence files with location fields to m/violation/upload. It returns
	 * false only when attaching the files fails, in which case nothing is sent; true means the
	 * request was queued, not that it succeeded.
	 */
	public static boolean uploadAccidentFreeStyle(String token,  boolean replied, File bmpA,File bmpB,File bmpC,String description,
			String position, String roadName, String regionCode,
			String regionName, String longitude, String latitude,
			AsyncHttpResponseHandler jsonHttpResponseHandler) {
		mHttpClient.removeAllHeaders();
		mHttpClient.addHeader("Accept", "*/*");
		mHttpClient.addHeader("Authorization", "Bearer " + token);
		mHttpClient.addHeader("x-auth-token", token);
		mHttpClient.addHeader("deviceToken", SecurityApplication.device_token);
		mHttpClient.addHeader("deviceType", SecurityApplication.device_type);
		mHttpClient.addHeader("version", SecurityApplication.VERSION);
		CustomRequestParams mProofInfo = new CustomRequestParams();
		mProofInfo.setForceMultipartEntityContentType(true);
		ArrayList<File> proofs = new ArrayList<File>();
		ArrayList<String> proofsName = new ArrayList<String>();
		// Each file is included only if non-null and existing, in the fixed order A, B, C. With
		// only bmpA and bmpC present, the arrays hold two entries named proofA.bmp and proofC.bmp.
		if (bmpA != null && bmpA.exists()) {
			LogUtil.e("zzz", "proofA input");
			proofs.add(bmpA);
			proofsName.add("proofA.bmp");
		}
		if (bmpB != null && bmpB.exists()) {
			LogUtil.e("zzz", "proofB input");
			proofs.add(bmpB);
			proofsName.add("proofB.bmp");
		}
		if (bmpC != null && bmpC.exists()) {
			LogUtil.e("zzz", "proofC input");
			proofs.add(bmpC);
			proofsName.add("proofC.bmp");
		}
		// The arrays are sized from the lists after filtering, so none of their slots is left
		// null.
		File[] proofss = new File[proofs.size()];
		String[] proofsNames = new String[proofsName.size()];
		proofs.toArray(proofss);
		proofsName.toArray(proofsNames);
		try {
			// This method uses the part key "files", where the accident uploads use "file".
			mProofInfo.put("files", proofss, "image/jpeg", proofsNames);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		}
		

		mProofInfo.add("description", description);
		
		mProofInfo.add("position", position);
		mProofInfo.add("roadName", roadName);
		mProofInfo.add("regionCode", regionCode);
		mProofInfo.add("regionName", regionName);
		mProofInfo.add("longitude", longitude);
		mProofInfo.add("latitude", latitude);
		// The boolean is sent as the text "true" or "false".
		mProofInfo.add("replied", String.valueOf(replied));
		LogUtil.e("zzz", "uploadProof CustomRequestParams =" + mProofInfo.toString());
		post(ACCIDENT_URL + "m/violation/upload", mProofInfo,jsonHttpResponseHandler);
		return true;
	}
	
	/**
	 * JSON-body POST to m/accident/validatePolicy with the token headers.
	 */
	public static void litigantCheck(Context context,String token, String json,
			AsyncHttpResponseHandler jsonHttpResponseHandler) {
		mHttpClient.removeAllHeaders();
		mHttpClient.addHeader("Authorization", "Bearer " + token);
		mHttpClient.addHeader("Content-Type", "application/json;charset=UTF-8");
		mHttpClient.addHeader("x-auth-token", token);
		mHttpClient.addHeader("deviceToken", SecurityApplication.device_token);
		mHttpClient.addHeader("deviceType", SecurityApplication.device_type);
		mHttpClient.addHeader("version", SecurityApplication.VERSION);
		try {
			StringEntity mJasonEntity = new StringEntity(json, "utf-8");
			mJasonEntity.setContentEncoding("UTF-8");
			mJasonEntity.setContentType("application/json");
			mHttpClient.post(context, ACCIDENT_URL
					+ "m/accident/validatePolicy", mJasonEntity,
					"application/json", jsonHttpResponseHandler);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Anonymous GET of the PlateType dictionary. Unlike getIllegalCode, the path here has no .json
	 * suffix.
	 */
	public static void getPlateType(AsyncHttpResponseHandler jsonHttpResponseHandler) {
		mHttpClient.removeAllHeaders();
		mHttpClient.addHeader("Content-Type", "application/json;charset=UTF-8");
		mHttpClient.addHeader("deviceToken", SecurityApplication.device_token);
		mHttpClient.addHeader("deviceType", SecurityApplication.device_type);
		mHttpClient.addHeader("version", SecurityApplication.VERSION);
		get(ACCIDENT_URL
				+ "dictitem/getByKind?kind=PlateType", jsonHttpResponseHandler);
	}

	/**
	 * GET on m/accident/discard?key={accidentId}. The request is queued first and the URL logged
	 * afterwards; being asynchronous, the order does not affect the result.
	 */
	public static void abortAccidentById(String token, String accidentId,
			AsyncHttpResponseHandler responseHandler) {
		mHttpClient.removeAllHeaders();
		mHttpClient.addHeader("Authorization", "Bearer " + token);
		mHttpClient.addHeader("Content-Type", "application/json;charset=UTF-8");
		mHttpClient.addHeader("x-auth-token", token);
		mHttpClient.addHeader("deviceToken", SecurityApplication.device_token);
		mHttpClient.addHeader("deviceType", SecurityApplication.device_type);
		mHttpClient.addHeader("version", SecurityApplication.VERSION);
		mHttpClient.get(ACCIDENT_URL
				+ "m/accident/discard?key="+ accidentId, responseHandler);
		LogUtil.e(TAG, "abortAccidentById url="+ACCIDENT_URL+ "m/accident/discard?key="+ accidentId);
	}
	
	
	/**
	 * Multipart upload of one file to attachment/upload. Only the version header is sent, with no
	 * token or device headers.
	 */
	public static boolean uploadImFile(File fileA,AsyncHttpResponseHandler jsonHttpResponseHandler) {
		mHttpClient.removeAllHeaders();
		mHttpClient.addHeader("version", SecurityApplication.VERSION);
		CustomRequestParams mProofInfo = new CustomRequestParams();
		mProofInfo.setForceMultipartEntityContentType(true);
		if (fileA != null && fileA.exists()) {
			try {
				// The part keeps the local file's own name, unlike the avatar upload, which
				// renames its file.
				mProofInfo.put("file", fileA.getName(), fileA);
				LogUtil.e("zzz", "fileA name =" + fileA.getName());
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		LogUtil.e("zzz", "uploadProof CustomRequestParams =" + mProofInfo.toString());
		post(ACCIDENT_URL + "attachment/upload", mProofInfo,	jsonHttpResponseHandler);
		// The method always returns true, even when the file was missing or could not be attached
		// and an empty body was posted.
		return true;
	}
	
	
	/**
	 * Authenticated GET on m/app/validate; the verdict comes only through the handler.
	 */
	public static void getAppValidated(String token,AsyncHttpResponseHandler jsonHttpResponseHandler) {
		mHttpClient.removeAllHeaders();
		mHttpClient.addHeader("Authorization", "Bearer " + token);
		mHttpClient.addHeader("Content-Type", "application/json;charset=UTF-8");
		mHttpClient.addHeader("x-auth-token", token);
		mHttpClient.addHeader("deviceToken", SecurityApplication.device_token);
		mHttpClient.addHeader("deviceType", SecurityApplication.device_type);
		mHttpClient.addHeader("version", SecurityApplication.VERSION);
		get(ACCIDENT_URL
				+ "m/app/validate", jsonHttpResponseHandler);
	}
	
	/**
	 * GET of the TrafficLaw dictionary. Unlike the other dictionary calls, it sends the token
	 * headers.
	 */
	public static void getTrafficLaw(String token,AsyncHttpResponseHandler jsonHttpResponseHandler) {
		mHttpClient.removeAllHeaders();
		mHttpClient.addHeader("Authorization", "Bearer " + token);
		mHttpClient.addHeader("Content-Type", "application/json;charset=UTF-8");
		mHttpClient.addHeader("x-auth-token", token);
		mHttpClient.addHeader("deviceToken", SecurityApplication.device_token);
		mHttpClient.addHeader("deviceType", SecurityApplication.device_type);
		mHttpClient.addHeader("version", SecurityApplication.VERSION);
		get(ACCIDENT_URL
				+ "dictitem/getItemListByKind.json?kind=TrafficLaw", jsonHttpResponseHandler);
	}
	
	/**
	 * GET on m/appuser/authority/save with two query parameters built by the RequestParams
	 * key/value constructor: the key "indentifier" carries identifer, and "password" carries
	 * password.
	 */
	public static void setIdentifer(String token,String identifer,String password,AsyncHttpResponseHandler jsonHttpResponseHandler) {
		mHttpClient.removeAllHeaders();
		mHttpClient.addHeader("Authorization", "Bearer " + token);
		mHttpClient.addHeader("Content-Type", "application/json;charset=UTF-8");
		mHttpClient.addHeader("x-auth-token", token);
		mHttpClient.addHeader("deviceToken", SecurityApplication.device_token);
		mHttpClient.addHeader("deviceType", SecurityApplication.device_type);
		mHttpClient.addHeader("version", SecurityApplication.VERSION);
		get(ACCIDENT_URL + "m/appuser/authority/save",
				new RequestParams("indentifier", identifer, "password", password), jsonHttpResponseHandler);
	}
}
