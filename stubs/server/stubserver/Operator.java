// Stand-in for the app's backend: the operator calls, through which the police desk and the
// administrators act as they would on the real backend (JSON bodies, replies in the API's envelope):
//   POST /operator/users {phone, password, name}           an account
//   GET  /operator/sms/{phone}                              the last SMS code sent to a phone
//   POST /operator/accepters {identifier, password}         a police accepter account
//   POST /operator/accidents/{id}/accept                    evidence accepted
//   POST /operator/accidents/{id}/reject {errors:[{name, message}]}
//   POST /operator/accidents/{id}/identify {message, responsibilities:{Onself: "Full", ...}}
//   POST /operator/accidents/{id}/unidentify {errors:[...]}
//   POST /operator/violations/{id}/reply {reply}            answers the Violation (for the push)
//   POST /operator/news {title, content, publisher}         published news
//   POST /operator/addons {title, name, description, requestUrl}
//   POST /operator/versions {version, comment}; POST /operator/validate {minimumVersion}
//   POST /operator/scores {plateNo, point, checkDate}; POST /operator/cases {IllegalCase fields}
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.Map;

import stubserver.Backend.AccidentRecord;
import stubserver.BackendServer.Reply;
import stubserver.BackendServer.Request;

class Operator {
    /** The keys of a camera-captured case (IllegalCase), which the app reads all of. */
    static final String[] CASE_KEYS = {
            "serialId", "acquireDepartmentNo", "acquireDepartmentName", "acquireMode", "plateNo", "plateType",
            "vehicleKind", "vehicleType", "vehicleOwnerName", "useProperty", "engineCode",
            "vehicleIdentificationNo", "vehicleColor", "vehicleBrand", "licenceIssuingAuthority", "homeArea",
            "homeAddress", "phoneNumber", "mobilePhoneNumber", "contact", "adviceNoteNo", "adviceDate",
            "violatedTime", "roadSectionCode", "violatedLocation", "violatedLocationDistance",
            "administrativeArea", "violatedAddress", "violatedAction", "measuredValue", "standardValue",
            "policeman", "videoUrl", "deviceNo", "photo1", "photo2", "photo3", "remark", "adviceStatus",
            "punishAmount", "disposeDepartmentNo", "disposeDepartmentName", "disposeTime", "disposeStatus",
            "paymentMode", "paymentStatus", "paymentDate", "enforcementVoucherNo", "violationNo",
            "decisionNo", "decisionChecksum", "decisionKind", "driverName", "operator", "inputer",
            "inputTime", "inputSource", "recordType", "receiveDepartment", "deliverDepartment", "updateTime"};
    static final String[] CASE_NUMBERS = {"violatedLocationDistance", "measuredValue", "standardValue", "punishAmount"};

    private final Backend b;

    Operator(Backend backend) {
        this.b = backend;
    }

    void register(BackendServer s) {
        s.route("POST", "/operator/users", this::createUser);
        s.route("GET", "/operator/sms/([^/]+)", r -> Backend.reply(b.smsCodes.get(r.groups[0])));
        s.route("POST", "/operator/accepters", r -> {
            JsonObject body = body(r);
            b.accepters.put(Backend.str(body, "identifier"), Backend.str(body, "password"));
            return Backend.reply(true);
        });
        s.route("POST", "/operator/accidents/([^/]+)/accept", r -> decide(r, "Accepting", "Accepted"));
        s.route("POST", "/operator/accidents/([^/]+)/reject", r -> decide(r, "Accepting", "Unaccepted"));
        s.route("POST", "/operator/accidents/([^/]+)/identify", r -> decide(r, "Identifing", "Identify"));
        s.route("POST", "/operator/accidents/([^/]+)/unidentify", r -> decide(r, "Identifing", "Unidentify"));
        s.route("POST", "/operator/violations/([^/]+)/reply", this::replyViolation);
        s.route("POST", "/operator/news", r -> {
            JsonObject n = body(r);
            n.addProperty("id", b.newId());
            n.addProperty("status", "Published");
            n.addProperty("createTime", Backend.now());
            if (n.get("picture") == null) {
                n.addProperty("picture", b.store(Pictures.png(n.hashCode()), "image/png", "news.png"));
            }
            b.news.add(0, n);
            return Backend.reply(n);
        });
        s.route("POST", "/operator/addons", r -> {
            JsonObject addon = body(r);
            addon.addProperty("id", b.newId());
            addon.addProperty("phonetic", Backend.str(addon, "name"));
            addon.addProperty("disable", false);
            addon.addProperty("photo", b.store(Pictures.png(addon.hashCode()), "image/png", "addon.png"));
            b.addons.add(addon);
            return Backend.reply(addon);
        });
        s.route("POST", "/operator/versions", r -> {
            b.publishVersion(Backend.str(body(r), "version"), Backend.str(body(r), "comment"));
            return Backend.reply(b.latestVersion);
        });
        s.route("POST", "/operator/validate", r -> {
            b.minimumVersion = Backend.str(body(r), "minimumVersion");
            return Backend.reply(true);
        });
        s.route("POST", "/operator/scores", r -> {
            JsonObject score = body(r);
            b.scores.put(Backend.str(score, "plateNo"), score);
            return Backend.reply(true);
        });
        s.route("POST", "/operator/cases", this::addCase);
    }

    private static JsonObject body(Request r) {
        return r.body.length == 0 ? new JsonObject() : r.json().getAsJsonObject();
    }

    private Reply createUser(Request r) {
        JsonObject body = body(r);
        String phone = Backend.str(body, "phone");
        if (!Backend.isMobile(phone) || b.findByName(phone) != null) {
            return Backend.error("手机号不正确或已注册");
        }
        Backend.Account a = b.createAccount(b.newId(), phone, Backend.str(body, "password"));
        if (body.get("name") != null) {
            a.info.addProperty("name", Backend.str(body, "name"));
        }
        return Backend.reply(b.userJson(a));
    }

    /** A desk decision on an accident that waits for one. */
    private Reply decide(Request r, String waiting, String status) {
        AccidentRecord record = b.accidents.get(r.groups[0]);
        if (record == null || !waiting.equals(Backend.str(record.accident, "status"))) {
            return Backend.error("事故不在待处理状态");
        }
        JsonObject body = body(r);
        JsonArray errors = body.getAsJsonArray("errors");
        record.errors = errors == null ? new JsonArray() : errors;
        if ("Accepted".equals(status)) {
            record.accident.addProperty("accepter", "service");
            record.accident.addProperty("acceptTime", Backend.now());
        }
        if ("Identify".equals(status)) {
            JsonObject responsibilities = body.getAsJsonObject("responsibilities");
            for (JsonObject litigant : record.litigants) {
                JsonElement share = responsibilities == null ? null
                        : responsibilities.get(Backend.str(litigant, "litigantType"));
                litigant.add("responsibleType", share == null ? JsonNull.INSTANCE : share);
            }
            record.accident.addProperty("identifier", "service");
            record.accident.addProperty("identificationName", Backend.str(body, "officer") == null ? "交警值班台"
                    : Backend.str(body, "officer"));
            record.accident.addProperty("identificationTime", Backend.now());
        }
        record.identifyMessage = Backend.str(body, "message");
        record.accident.addProperty("status", status);
        return Backend.reply(Accidents.full(record));
    }

    private Reply replyViolation(Request r) {
        for (JsonObject v : b.violations) {
            if (r.groups[0].equals(Backend.str(v, "id"))) {
                v.addProperty("reply", Backend.str(body(r), "reply"));
                v.addProperty("status", "Replied");
                return Backend.reply(v);
            }
        }
        return Backend.error("违法举报不存在");
    }

    /** A camera-captured case; each photo given as base64 is stored and served. */
    private Reply addCase(Request r) {
        JsonObject c = new JsonObject();
        for (String key : CASE_KEYS) {
            c.add(key, JsonNull.INSTANCE);
        }
        for (Map.Entry<String, JsonElement> e : body(r).entrySet()) {
            c.add(e.getKey(), e.getValue());
        }
        for (String key : new String[]{"photo1", "photo2", "photo3"}) {
            String photo = Backend.str(c, key);
            if (photo != null && !photo.startsWith("http")) {
                c.addProperty(key, b.store(java.util.Base64.getDecoder().decode(photo), "image/png", key + ".png"));
            }
        }
        if (Backend.str(c, "serialId") == null) {
            c.addProperty("serialId", b.newId());
        }
        for (String key : CASE_NUMBERS) {
            if (c.get(key).isJsonNull()) {
                c.addProperty(key, 0);
            }
        }
        b.policeCases.add(c);
        return Backend.reply(c);
    }
}
