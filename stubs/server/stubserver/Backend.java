// Stand-in for the app's backend (accident-api, which can't be had here): the API that
// TrafficAccidentDealHttpClient calls, with real logic over in-memory data. SMS codes are not
// sent: they are logged and kept, and GET /operator/sms/{phone} reads the last one. The police desk's decisions are made
// through the operator calls (/operator/...), as an officer would.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.BackendServer.Part;
import stubserver.BackendServer.Reply;
import stubserver.BackendServer.Request;

public class Backend {

    /** Thrown to answer at once with the given reply. */
    static class ReplyException extends RuntimeException {
        final Reply reply;

        ReplyException(Reply reply) {
            this.reply = reply;
        }
    }

    static class Account {
        String password;
        JsonObject info = new JsonObject();
        JsonElement driverlicense = JsonNull.INSTANCE;
        JsonElement authority = JsonNull.INSTANCE;
    }

    static class AccidentRecord {
        JsonObject accident;
        final List<JsonObject> proofs = new ArrayList<JsonObject>();
        final List<JsonObject> litigants = new ArrayList<JsonObject>();
        JsonArray errors = new JsonArray();
        String identifyMessage;
        final Map<String, String> codes = new LinkedHashMap<String, String>();
    }

    static final String[] SEXES = {"Unknown", "Man", "Woman"};

    public final String base;
    private final AtomicInteger ids = new AtomicInteger(1000);
    private final SecureRandom random = new SecureRandom();

    final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    final Map<String, String> tokens = new LinkedHashMap<String, String>();
    final Map<String, String> smsCodes = new LinkedHashMap<String, String>();
    final Map<String, String> thirdAccounts = new LinkedHashMap<String, String>();
    final Map<String, String> accepters = new LinkedHashMap<String, String>();
    final Map<String, JsonObject> vehicles = new LinkedHashMap<String, JsonObject>();
    final Map<String, AccidentRecord> accidents = new LinkedHashMap<String, AccidentRecord>();
    final List<JsonObject> claims = new ArrayList<JsonObject>();
    final List<JsonObject> violations = new ArrayList<JsonObject>();
    final List<JsonObject> news = new ArrayList<JsonObject>();
    final List<JsonObject> addons = new ArrayList<JsonObject>();
    final List<JsonObject> policeCases = new ArrayList<JsonObject>();
    final List<JsonObject> bugs = new ArrayList<JsonObject>();
    final Map<String, JsonObject> scores = new LinkedHashMap<String, JsonObject>();
    final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
    final Map<String, String> fileTypes = new LinkedHashMap<String, String>();
    final Data data = new Data();
    JsonObject latestVersion;
    String minimumVersion = "1.0";

    Backend(String base) {
        this.base = base;
        latestVersion = version("1.0", "首个版本");
    }

    void register(BackendServer s) {
        // Accounts
        s.route("POST", "/accident/oauth/token", this::token);
        s.route("GET", "/accident/oauth2/revoke-token", this::revoke);
        s.route("GET", "/accident/oauth2/([^/]+)/token", this::thirdToken);
        s.route("POST", "/accident/appuser/register", this::registerUser);
        s.route("GET", "/accident/appuser/existsByName/([^/]+)", r -> reply(findByName(r.groups[0]) != null));
        s.route("POST", "/accident/appuser/change/password", this::changePassword);
        s.route("GET", "/accident/message/send/([^/]+)", this::sendCode);
        s.route("GET", "/accident/message/verif/([^/]+)/([^/]+)", r -> reply(codeMatches(r.groups[0], r.groups[1])));
        s.route("GET", "/accident/m/appuser/current", r -> Reply.ok(userJson(user(r))));
        s.route("POST", "/accident/m/appuser/update", this::updateUser);
        s.route("POST", "/accident/m/appuser/upload/([^/]+)", this::uploadAvatar);
        s.route("GET", "/accident/m/appuser/authority/save", this::saveAuthority);
        s.route("GET", "/accident/m/appuser/changeUserName", this::changeUserName);
        s.route("POST", "/accident/m/userdriverlicense/save", this::saveLicense);
        // Vehicles
        s.route("POST", "/accident/m/uservehicle/insert", r -> saveVehicle(r, true));
        s.route("POST", "/accident/m/uservehicle/update", r -> saveVehicle(r, false));
        s.route("GET", "/accident/m/uservehicle/deleteById/([^/]+)", this::deleteVehicle);
        s.route("GET", "/accident/m/uservehicle/preferenced/([^/]+)", this::preferVehicle);
        s.route("GET", "/accident/m/uservehicle/getByUid/([^/]+)", this::vehiclesOf);
        s.route("GET", "/accident/m/uservehicle/getLitigant/([^/]+)", this::shareInfo);
        // Dictionaries, home and app
        s.route("GET", "/accident/dictitem/getItemListByKind\\.json", r -> reply(data.dictionary(r.param("kind").trim())));
        s.route("GET", "/accident/dictitem/getByKind", r -> Reply.ok(data.dictionary(r.param("kind").trim())));
        s.route("GET", "/accident/Accident/insurances", r -> reply(data.insurances));
        s.route("GET", "/accident/m/traffic/inquiryhome/([^/]+)/([^/]+)", this::score);
        s.route("GET", "/accident/m/xtras/all", r -> {
            user(r);
            return reply(array(addons));
        });
        s.route("GET", "/accident/home/getversion/([^/]+)", r -> reply(latestVersion));
        s.route("GET", "/accident/m/app/validate", this::validateApp);
        s.route("POST", "/accident/m/bugsack/insert", this::insertBug);
        s.route("POST", "/accident/attachment/upload", r -> r.parts.isEmpty() ? error("没有上传文件") : reply(store(r.parts.get(0))));
        s.route("GET", "/files/([^/]+)/.*", this::file);
        // News, violations, police cases
        s.route("POST", "/accident/m/news/page", this::newsPage);
        s.route("POST", "/accident/m/violation/upload", this::uploadViolation);
        s.route("POST", "/accident/m/violation/page", this::violationPage);
        s.route("GET", "/accident/m/traffic/surveillances/([^/]+)/([^/]+)", this::surveillances);
        s.route("GET", "/accident/m/traffic/surveillancephoto/([^/]+)", this::surveillancePhotos);
        new Accidents(this).register(s);
        new Operator(this).register(s);
    }

    // ---- helpers -------------------------------------------------------------------------

    String newId() {
        return String.valueOf(ids.incrementAndGet());
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static Reply reply(Object result) {
        JsonObject reply = new JsonObject();
        reply.addProperty("hasError", false);
        reply.add("result", BackendServer.GSON.toJsonTree(result));
        reply.addProperty("message", "");
        reply.add("tag", JsonNull.INSTANCE);
        reply.addProperty("totalCount", result instanceof JsonArray ? ((JsonArray) result).size() : 0);
        return Reply.ok(reply);
    }

    /** An error envelope; result is false so that HttpReply<Boolean> callers can unbox it. */
    static Reply error(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("hasError", true);
        reply.addProperty("result", false);
        reply.addProperty("message", message);
        reply.add("tag", JsonNull.INSTANCE);
        reply.addProperty("totalCount", 0);
        return Reply.ok(reply);
    }

    static JsonArray array(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        if (list != null) {
            for (JsonObject o : list) {
                array.add(o);
            }
        }
        return array;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    static boolean isMobile(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    static boolean isPlate(String plate) {
        return plate != null && plate.matches("[\\u4e00-\\u9fa5][A-Z][A-Z0-9]{4,5}[A-Z0-9\\u4e00-\\u9fa5]");
    }

    /** The account behind the request's token; an unknown token answers 401 invalid_token. */
    Account user(Request r) {
        String token = r.header("x-auth-token");
        String authorization = r.header("Authorization");
        if (token == null && authorization != null && authorization.startsWith("Bearer ")) {
            token = authorization.substring(7);
        }
        String id = token == null ? null : tokens.get(token);
        if (id == null) {
            JsonObject error = new JsonObject();
            error.addProperty("error", "invalid_token");
            error.addProperty("error_description", "Invalid access token: " + token);
            throw new ReplyException(Reply.json(401, error));
        }
        return accounts.get(id);
    }

    Account findByName(String userName) {
        for (Account a : accounts.values()) {
            if (userName != null && userName.equals(str(a.info, "userName"))) {
                return a;
            }
        }
        return null;
    }

    String id(Account a) {
        return str(a.info, "id");
    }

    Account createAccount(String id, String phone, String password) {
        Account a = new Account();
        a.password = password;
        a.info.addProperty("id", id);
        a.info.addProperty("userName", phone);
        a.info.addProperty("name", "");
        a.info.addProperty("phone", phone);
        a.info.addProperty("sex", "Unknown");
        a.info.add("photo", JsonNull.INSTANCE);
        a.info.addProperty("userType", "Police");
        accounts.put(id, a);
        return a;
    }

    String issueToken(Account a) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, id(a));
        return token;
    }

    JsonObject userJson(Account a) {
        JsonObject user = new JsonObject();
        user.add("user", a.info.deepCopy());
        user.add("driverlicense", a.driverlicense);
        JsonArray list = new JsonArray();
        for (JsonObject v : vehicles.values()) {
            if (id(a).equals(str(v, "appUserId"))) {
                list.add(v);
            }
        }
        user.add("vehicles", list);
        user.add("authenticode", JsonNull.INSTANCE);
        user.add("appUserAuthority", a.authority);
        return user;
    }

    String sms(String phone, String text) {
        String code = String.format("%06d", random.nextInt(1000000));
        System.out.println("SMS to " + phone + ": " + text + " " + code);
        smsCodes.put(phone, code);
        return code;
    }

    boolean codeMatches(String phone, String code) {
        return code != null && code.equals(smsCodes.get(phone));
    }

    /** Keeps an uploaded file and returns the absolute URL it is served at. */
    String store(Part part) {
        return store(part.data, part.contentType, part.fileName);
    }

    String store(byte[] data, String contentType, String fileName) {
        String id = newId();
        files.put(id, data);
        fileTypes.put(id, contentType == null ? "application/octet-stream" : contentType);
        return base + "/files/" + id + "/" + fileName;
    }

    private JsonObject version(String version, String comment) {
        JsonObject v = new JsonObject();
        v.addProperty("version", version);
        v.addProperty("address", store(("securities_police " + version).getBytes(StandardCharsets.UTF_8),
                "application/vnd.android.package-archive", "securities_police-" + version + ".apk"));
        v.addProperty("comment", comment);
        v.addProperty("updateTime", now());
        v.addProperty("owner", "police");
        return v;
    }

    void publishVersion(String version, String comment) {
        latestVersion = version(version, comment);
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    static JsonArray page(List<JsonObject> items, JsonObject paging) {
        int index = paging == null || paging.get("pageIndex") == null ? 1 : paging.get("pageIndex").getAsInt();
        int size = paging == null || paging.get("pageSize") == null ? 10 : paging.get("pageSize").getAsInt();
        JsonArray page = new JsonArray();
        for (int i = (index - 1) * size; i >= 0 && i < Math.min(items.size(), index * size); i++) {
            page.add(items.get(i));
        }
        return page;
    }

    static Reply pageReply(List<JsonObject> items, JsonObject paging) {
        Reply reply = reply(page(items, paging));
        JsonObject body = BackendServer.GSON.fromJson(new String(reply.body, StandardCharsets.UTF_8), JsonObject.class);
        body.addProperty("totalCount", items.size());
        return Reply.ok(body);
    }

    // ---- accounts --------------------------------------------------------------------------

    private Reply token(Request r) {
        Account a = findByName(r.param("username"));
        if (a == null || a.password == null || !a.password.equals(r.param("password"))) {
            JsonObject error = new JsonObject();
            error.addProperty("error", "invalid_grant");
            error.addProperty("error_description", "Bad credentials");
            return Reply.json(400, error);
        }
        JsonObject token = new JsonObject();
        token.addProperty("access_token", issueToken(a));
        token.addProperty("token_type", "bearer");
        token.addProperty("refresh_token", UUID.randomUUID().toString());
        token.addProperty("expires_in", 43199);
        token.addProperty("scope", "read write");
        return Reply.ok(token);
    }

    private Reply revoke(Request r) {
        user(r);
        tokens.remove(r.header("x-auth-token"));
        return Reply.ok(new JsonObject());
    }

    /** Third-party sign-in: an unknown openid gets a new account without a phone (isNewUser). */
    private Reply thirdToken(Request r) {
        if (blank(r.param("openid")) || blank(r.param("access_token"))) {
            return Reply.json(400, error("openid and access_token are required"));
        }
        String key = r.groups[0] + ":" + r.param("openid");
        Account a = accounts.get(thirdAccounts.get(key));
        if (a == null) {
            a = createAccount(newId(), null, null);
            thirdAccounts.put(key, id(a));
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("access_token", issueToken(a));
        reply.addProperty("token_type", "bearer");
        reply.addProperty("refresh_token", UUID.randomUUID().toString());
        reply.addProperty("expires_in", "43199");
        reply.addProperty("scope", "read write");
        reply.addProperty("isNewUser", str(a.info, "userName") == null);
        reply.add("user", a.info.deepCopy());
        return Reply.ok(reply);
    }

    private Reply registerUser(Request r) {
        JsonObject body = r.json().getAsJsonObject();
        JsonObject info = body.getAsJsonObject("user");
        String phone = str(info, "userName");
        if (!isMobile(phone)) {
            return error("手机号格式不正确");
        }
        if (findByName(phone) != null) {
            return error("该手机号已注册");
        }
        if (!codeMatches(phone, str(body, "authenticode"))) {
            return error("验证码错误");
        }
        if (blank(str(info, "password"))) {
            return error("密码不能为空");
        }
        String thirdId = str(info, "id");
        Account a = thirdId == null ? null : accounts.get(thirdId);
        if (a == null) {
            createAccount(newId(), phone, str(info, "password"));
        } else {
            a.password = str(info, "password");
            a.info.addProperty("userName", phone);
            a.info.addProperty("phone", phone);
        }
        smsCodes.remove(phone);
        return reply(true);
    }

    private Reply changePassword(Request r) {
        String phone = r.param("username");
        Account a = findByName(phone);
        if (a == null) {
            return error("该手机号未注册");
        }
        if (!codeMatches(phone, r.param("authenticode"))) {
            return error("验证码错误");
        }
        if (blank(r.param("password"))) {
            return error("密码不能为空");
        }
        a.password = r.param("password");
        smsCodes.remove(phone);
        return reply(true);
    }

    private Reply sendCode(Request r) {
        if (!isMobile(r.groups[0])) {
            return reply(false);
        }
        sms(r.groups[0], "验证码");
        return reply(true);
    }

    private Reply updateUser(Request r) {
        Account a = user(r);
        JsonObject info = r.json().getAsJsonObject();
        String name = str(info, "name");
        String sex = str(info, "sex");
        if (blank(name)) {
            return error("姓名不能为空");
        }
        if (sex != null && !java.util.Arrays.asList(SEXES).contains(sex)) {
            return error("性别不正确");
        }
        a.info.addProperty("name", name.trim());
        if (sex != null) {
            a.info.addProperty("sex", sex);
        }
        return reply(true);
    }

    private Reply uploadAvatar(Request r) {
        Account a = user(r);
        if (!r.groups[0].equals(id(a)) || r.parts.isEmpty()) {
            return error("上传头像失败");
        }
        String url = store(r.parts.get(0));
        a.info.addProperty("photo", url);
        return reply(url);
    }

    private Reply saveAuthority(Request r) {
        Account a = user(r);
        String identifier = r.param("indentifier");
        String password = r.param("password");
        if (identifier == null || password == null || !password.equals(accepters.get(identifier))) {
            return error("定责账户或密码错误");
        }
        JsonObject authority = new JsonObject();
        authority.addProperty("accepter", identifier);
        authority.addProperty("accepterPassword", password);
        a.authority = authority;
        return reply(true);
    }

    private Reply changeUserName(Request r) {
        Account a = user(r);
        String phone = r.param("username");
        if (!id(a).equals(r.param("id"))) {
            return error("用户不正确");
        }
        if (!isMobile(phone)) {
            return error("手机号格式不正确");
        }
        if (findByName(phone) != null) {
            return error("该手机号已注册");
        }
        if (!codeMatches(phone, r.param("code"))) {
            return error("验证码错误");
        }
        a.info.addProperty("userName", phone);
        a.info.addProperty("phone", phone);
        smsCodes.remove(phone);
        return reply(true);
    }

    private Reply saveLicense(Request r) {
        Account a = user(r);
        JsonObject licence = r.json().getAsJsonObject();
        if (blank(str(licence, "identificationName")) || blank(str(licence, "chipCode"))) {
            return error("驾驶证信息不完整");
        }
        licence.addProperty("id", a.driverlicense.isJsonObject() ? str(a.driverlicense.getAsJsonObject(), "id") : newId());
        licence.addProperty("appUserId", id(a));
        a.driverlicense = licence;
        return reply(true);
    }

    // ---- vehicles ----------------------------------------------------------------------------

    private JsonObject ownVehicle(Account a, String id) {
        JsonObject v = vehicles.get(id);
        if (v == null || !id(a).equals(str(v, "appUserId"))) {
            throw new ReplyException(error("车辆不存在"));
        }
        return v;
    }

    private Reply saveVehicle(Request r, boolean insert) {
        Account a = user(r);
        JsonObject v = r.json().getAsJsonObject();
        if (!isPlate(str(v, "plateNo"))) {
            return error("车牌号格式不正确");
        }
        if (insert) {
            boolean first = true;
            for (JsonObject other : vehicles.values()) {
                first &= !id(a).equals(str(other, "appUserId"));
            }
            v.addProperty("id", newId());
            v.addProperty("appUserId", id(a));
            v.addProperty("preferenced", first);
        } else {
            JsonObject old = ownVehicle(a, str(v, "id"));
            v.addProperty("appUserId", id(a));
            v.add("preferenced", old.get("preferenced"));
        }
        vehicles.put(str(v, "id"), v);
        return reply(true);
    }

    private Reply deleteVehicle(Request r) {
        Account a = user(r);
        JsonObject v = ownVehicle(a, r.groups[0]);
        vehicles.remove(r.groups[0]);
        if (v.get("preferenced").getAsBoolean()) {
            for (JsonObject other : vehicles.values()) {
                if (id(a).equals(str(other, "appUserId"))) {
                    other.addProperty("preferenced", true);
                    break;
                }
            }
        }
        return reply(true);
    }

    private Reply preferVehicle(Request r) {
        Account a = user(r);
        ownVehicle(a, r.groups[0]);
        for (JsonObject v : vehicles.values()) {
            if (id(a).equals(str(v, "appUserId"))) {
                v.addProperty("preferenced", r.groups[0].equals(str(v, "id")));
            }
        }
        return reply(true);
    }

    private Reply vehiclesOf(Request r) {
        user(r);
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject v : vehicles.values()) {
            if (r.groups[0].equals(str(v, "appUserId"))) {
                list.add(v);
            }
        }
        return reply(array(list));
    }

    /** What a party's vehicle QR code (its id) tells the one who scans it. */
    private Reply shareInfo(Request r) {
        user(r);
        JsonObject v = vehicles.get(r.groups[0]);
        if (v == null) {
            return error("未找到车辆信息");
        }
        Account owner = accounts.get(str(v, "appUserId"));
        JsonObject licence = owner.driverlicense.isJsonObject() ? owner.driverlicense.getAsJsonObject() : null;
        JsonObject info = new JsonObject();
        info.addProperty("name", licence != null ? str(licence, "identificationName") : str(owner.info, "name"));
        info.addProperty("plateNo", str(v, "plateNo"));
        info.addProperty("plateType", str(v, "plateType"));
        info.addProperty("licenseNo", licence != null ? str(licence, "chipCode") : null);
        info.addProperty("phone", str(owner.info, "phone"));
        info.addProperty("insuranceId", str(v, "insuranceId"));
        info.addProperty("identificationNo", licence != null ? str(licence, "identificationNo") : null);
        return reply(info);
    }

    // ---- home and app -------------------------------------------------------------------------

    private Reply score(Request r) {
        user(r);
        String plate = r.groups[0];
        JsonObject score = scores.get(plate);
        int cases = 0;
        for (JsonObject c : policeCases) {
            cases += plate.equals(str(c, "plateNo")) ? 1 : 0;
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("point", score == null ? 12 : score.get("point").getAsInt());
        reply.addProperty("checkDate", score == null ? 0 : score.get("checkDate").getAsInt());
        reply.addProperty("surveillances", cases);
        return Reply.ok(reply);
    }

    /** A report is allowed from an app at or above the minimum version. */
    private Reply validateApp(Request r) {
        user(r);
        String version = r.header("version");
        if (version == null || !version.matches("\\d+(\\.\\d+)*") || compareVersions(version, minimumVersion) < 0) {
            Reply reply = error("当前版本过低，请升级到" + minimumVersion + "以上版本后再报案");
            JsonObject body = BackendServer.GSON.fromJson(new String(reply.body, StandardCharsets.UTF_8), JsonObject.class);
            body.addProperty("hasError", false);
            return Reply.ok(body);
        }
        return reply(true);
    }

    private Reply insertBug(Request r) {
        Account a = user(r);
        JsonObject bug = r.json().getAsJsonObject();
        bug.addProperty("id", newId());
        bug.addProperty("reportUser", str(a.info, "userName"));
        bugs.add(bug);
        return reply(true);
    }

    private Reply file(Request r) {
        byte[] content = files.get(r.groups[0]);
        if (content == null) {
            return Reply.json(404, new JsonObject());
        }
        return Reply.bytes(content, fileTypes.get(r.groups[0]));
    }

    // ---- news, violations, police cases ----------------------------------------------------

    private Reply newsPage(Request r) {
        user(r);
        JsonObject body = r.json().getAsJsonObject();
        String status = str(body.getAsJsonObject("trafficNewsCondition"), "status");
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject n : news) {
            if (status == null || status.equals(str(n, "status"))) {
                list.add(n);
            }
        }
        return pageReply(list, body.getAsJsonObject("trafficNewsPaging"));
    }

    private Reply uploadViolation(Request r) {
        Account a = user(r);
        if (blank(r.param("description"))) {
            return error("请填写违法描述");
        }
        List<Part> photos = new ArrayList<Part>();
        for (Part p : r.parts) {
            if ("files".equals(p.name)) {
                photos.add(p);
            }
        }
        if (photos.isEmpty() || photos.size() > 3) {
            return error("请上传1到3张违法照片");
        }
        JsonObject v = new JsonObject();
        v.addProperty("id", newId());
        for (String key : new String[]{"identificationNo", "illegalCode", "phonetic", "reply"}) {
            v.add(key, JsonNull.INSTANCE);
        }
        v.addProperty("identificationName", str(a.info, "name"));
        for (String key : new String[]{"description", "position", "roadName", "regionCode", "regionName",
                "longitude", "latitude", "replied"}) {
            v.addProperty(key, r.param(key));
        }
        for (int i = 1; i <= 3; i++) {
            v.addProperty("imageUrl" + i, i <= photos.size() ? store(photos.get(i - 1)) : null);
        }
        v.addProperty("reportUser", str(a.info, "userName"));
        v.addProperty("reportName", str(a.info, "name"));
        v.addProperty("status", "Unreplied");
        v.addProperty("timestamp", now());
        v.addProperty("disable", false);
        violations.add(v);
        return reply(true);
    }

    private Reply violationPage(Request r) {
        Account a = user(r);
        JsonObject body = r.json().getAsJsonObject();
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject v : violations) {
            if (str(a.info, "userName").equals(str(v, "reportUser"))) {
                list.add(v);
            }
        }
        return pageReply(list, body.getAsJsonObject("paging"));
    }

    private Reply surveillances(Request r) {
        user(r);
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject c : policeCases) {
            if (r.groups[0].equals(str(c, "plateNo"))) {
                list.add(c);
            }
        }
        return reply(array(list));
    }

    private Reply surveillancePhotos(Request r) {
        user(r);
        for (JsonObject c : policeCases) {
            if (r.groups[0].equals(str(c, "serialId"))) {
                JsonObject photos = new JsonObject();
                for (String key : new String[]{"photo1", "photo2", "photo3"}) {
                    String url = str(c, key);
                    byte[] content = url == null ? null : files.get(url.replaceAll(".*/files/([^/]+)/.*", "$1"));
                    photos.addProperty(key, content == null ? null : Base64.getEncoder().encodeToString(content));
                }
                return reply(photos);
            }
        }
        return error("未找到违法记录");
    }

    static JsonPrimitive bool(boolean b) {
        return new JsonPrimitive(b);
    }
}
