// Stand-in for the app's backend: the accident calls (evidence, acceptance, parties, determination,
// confirmation with SMS codes, insurance report) and the lists of accidents and claims.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.Backend.Account;
import stubserver.Backend.AccidentRecord;
import stubserver.BackendServer.Part;
import stubserver.BackendServer.Reply;
import stubserver.BackendServer.Request;

/**
 * Serves the accident and claim calls of the in-memory backend: register maps each path to a
 * handler, and every handler that takes an accident id from the request goes through own, which
 * returns only records reported by the signed-in user. An accident's status follows the order of
 * the app's calls: upload sets Accepting (or Accepted for a Front case), updateProofs resets
 * Accepting, assume sets Unconfirmed or, for a Remote case, Identifing, and assumeAll resends a
 * remote case as Identifing. After that, confirm sets Confirmed once every party's SMS code
 * matches, and report moves it to Reported while adding claims to the shared claim list. Records,
 * claims, ids, stored files and SMS codes all come from the Backend passed in, so these handlers
 * share that state with the other route groups.
 */
class Accidents {
    /**
     * Every key an accident JSON carries; upload first sets each one to JSON null, so a read
     * always returns the full set, even for fields nobody has filled.
     */
    static final String[] ACCIDENT_KEYS = {"id", "accidentType", "vehicleCount", "timestamp", "position", "regionCode",
            "regionName", "description", "longitude", "latitude", "accepter", "acceptTime", "identifier",
            "identificationTime", "reportName", "reportUser", "status", "disable", "roadName", "phonetic",
            "accidentNo", "weather", "identificationName", "accidentSource", "identifyType", "certificateUrl"};
    /**
     * The only keys kept on a party: setLitigants copies exactly these from the request, so any
     * other key the app sends is dropped.
     */
    static final String[] LITIGANT_KEYS = {"id", "accidentId", "name", "identificationNo", "licenseNo", "phone",
            "insuranceId", "plateNo", "plateType", "litigantType", "responsibleType", "signature", "authenticode",
            "illegalCode", "enableClaim"};
    /**
     * Text fields that upload copies from the request when they are present; vehicleCount,
     * longitude and latitude are handled separately because they are stored as numbers.
     */
    static final String[] UPLOAD_FIELDS = {"accidentType", "timestamp", "position", "roadName", "regionCode",
            "regionName", "weather", "accidentSource", "identifyType"};
    /** Fields that the app may change when it submits an accident; the vehicle count stays the upload's. */
    static final String[] EDITABLE = {"accidentType", "timestamp", "position", "regionCode",
            "regionName", "description", "longitude", "latitude", "roadName", "weather", "identifyType"};

    /**
     * Shared backend state: the accident map, the claim list, reference data, id generation, file
     * storage and SMS sending.
     */
    private final Backend b;

    Accidents(Backend backend) {
        this.b = backend;
    }

    /**
     * Each route's ([^/]+) group captures one path segment, the accident id, which the handlers
     * read as r.groups[0]; the template list only requires a signed-in user.
     */
    void register(BackendServer s) {
        s.route("GET", "/accident/m/prooftemplate/all", r -> {
            b.user(r);
            return Backend.reply(b.data.templates);
        });
        s.route("POST", "/accident/m/accident/upload", this::upload);
        // The acceptance result carries no message, unlike getIdentifyResult below, which passes
        // the identifyMessage kept on the record.
        s.route("GET", "/accident/m/accident/getAcceptResult/([^/]+)", r -> result(own(r, r.groups[0]), null));
        s.route("POST", "/accident/m/accident/updateProofs/([^/]+)", this::updateProofs);
        s.route("POST", "/accident/m/accident/validatePolicy", this::validatePolicy);
        s.route("POST", "/accident/m/accident/assume", this::assume);
        s.route("GET", "/accident/m/accident/client_get/([^/]+)", r -> Backend.reply(full(own(r, r.groups[0]))));
        s.route("GET", "/accident/m/accident/getIdentifyResult/([^/]+)", r -> {
            AccidentRecord record = own(r, r.groups[0]);
            return result(record, record.identifyMessage);
        });
        s.route("POST", "/accident/m/accident/assumeAll", this::assumeAll);
        s.route("GET", "/accident/m/accident/discard", this::discard);
        s.route("GET", "/accident/m/litigant/getVerificationCodeByPhone", this::litigantCode);
        s.route("POST", "/accident/m/accident/confirm", this::confirm);
        s.route("GET", "/accident/m/accident/report/([^/]+)", this::report);
        s.route("POST", "/accident/m/accident/client_page", this::accidentPage);
        s.route("POST", "/accident/m/insuranceClaim/client/page", this::claimPage);
    }

    /**
     * A missing id and another user's accident throw the same ReplyException, so a caller can't
     * tell the two apart and never reads someone else's case.
     */
    private AccidentRecord own(Request r, String id) {
        Account a = b.user(r);
        AccidentRecord record = b.accidents.get(id);
        if (record == null || !b.str(a.info, "userName").equals(Backend.str(record.accident, "reportUser"))) {
            throw new Backend.ReplyException(Backend.error("事故不存在"));
        }
        return record;
    }

    /**
     * Bundles the accident with its proof and party lists as JSON arrays; used both for single
     * reads and for each item of the two page lists.
     */
    static JsonObject full(AccidentRecord record) {
        JsonObject info = new JsonObject();
        info.add("accident", record.accident);
        info.add("proofs", Backend.array(record.proofs));
        info.add("litigants", Backend.array(record.litigants));
        return info;
    }

    /** A police decision as AccidentDealResultReply: the status, and errors when rejected. */
    private static Reply result(AccidentRecord record, String message) {
        // hasError stays false even when errors is non-empty; confirm flips it to true by
        // re-parsing the body. The result field repeats the id, and status gives the current
        // stage.
        JsonObject reply = new JsonObject();
        reply.addProperty("hasError", false);
        reply.addProperty("result", Backend.str(record.accident, "id"));
        reply.addProperty("message", message);
        reply.add("tag", JsonNull.INSTANCE);
        reply.addProperty("totalCount", 0);
        reply.addProperty("id", Backend.str(record.accident, "id"));
        reply.addProperty("status", Backend.str(record.accident, "status"));
        reply.add("errors", record.errors);
        return Reply.ok(reply);
    }

    /**
     * Null or unparsable text gives 0, so a missing or bad value never fails the upload: "31.2"
     * gives 31.2 and "abc" gives 0.
     */
    private static double number(String s) {
        try {
            return s == null ? 0 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Replaces the proofs of the same names with the uploaded files. */
    private void storeProofs(AccidentRecord record, List<Part> parts) {
        // A proof is identified by its file name minus the last extension, so uploading
        // Scene_1.png after Scene_1.jpg replaces the old Scene_1 proof; a name without a dot is
        // kept whole.
        for (Part part : parts) {
            String name = part.fileName.replaceAll("\\.[^.]*$", "");
            // Walks backwards so that removing an entry does not shift the entries still to be
            // checked.
            for (int i = record.proofs.size() - 1; i >= 0; i--) {
                if (name.equals(Backend.str(record.proofs.get(i), "name"))) {
                    record.proofs.remove(i);
                }
            }
            JsonObject proof = new JsonObject();
            proof.addProperty("id", b.newId());
            proof.addProperty("accidentId", Backend.str(record.accident, "id"));
            // The type is the text before the first underscore: Scene_1 gives Scene, and a name
            // without an underscore is its own type.
            proof.addProperty("proofType", name.split("_")[0]);
            proof.addProperty("name", name);
            proof.addProperty("filePath", b.store(part));
            // Only a file named exactly Audio, with any extension, is marked as audio; every other
            // file counts as an image.
            proof.addProperty("fileType", "Audio".equals(name) ? "Audio" : "Image");
            proof.addProperty("deleted", false);
            record.proofs.add(proof);
        }
    }

    /**
     * With no id this creates an accident and needs at least one file; with an id it updates the
     * caller's own accident and may carry no files at all.
     */
    private Reply upload(Request r) {
        Account a = b.user(r);
        String id = r.param("id");
        AccidentRecord record = id == null ? null : own(r, id);
        if (record == null) {
            if (r.parts.isEmpty()) {
                return Backend.error("请上传现场照片");
            }
            record = new AccidentRecord();
            record.accident = new JsonObject();
            for (String key : ACCIDENT_KEYS) {
                record.accident.add(key, JsonNull.INSTANCE);
            }
            id = b.newId();
            record.accident.addProperty("id", id);
            // The case number is SG, then the first eight digits of the current time with every
            // non-digit removed, then the id.
            record.accident.addProperty("accidentNo", "SG" + Backend.now().replaceAll("\\D", "").substring(0, 8) + id);
            record.accident.addProperty("reportUser", Backend.str(a.info, "userName"));
            record.accident.addProperty("reportName", Backend.str(a.info, "name"));
            record.accident.addProperty("disable", false);
            b.accidents.put(id, record);
        }
        for (String key : UPLOAD_FIELDS) {
            if (r.param(key) != null) {
                record.accident.addProperty(key, r.param(key));
            }
        }
        // These three are written on every upload, so an update that omits vehicleCount or the
        // coordinates resets them to 0.
        record.accident.addProperty("vehicleCount", (int) number(r.param("vehicleCount")));
        record.accident.addProperty("longitude", number(r.param("longitude")));
        record.accident.addProperty("latitude", number(r.param("latitude")));
        storeProofs(record, r.parts);
        // New files clear any earlier rejection errors.
        record.errors = new JsonArray();
        // Front-end confirmation is done by an accepter on the spot: no acceptance by the desk.
        record.accident.addProperty("status", "Front".equals(r.param("identifyType")) ? "Accepted" : "Accepting");
        // The standard reply body is parsed back into JSON so the id can be put in tag; this is
        // how the caller learns the id of a new accident.
        Reply reply = Backend.reply(true);
        JsonObject body = BackendServer.GSON.fromJson(new String(reply.body, StandardCharsets.UTF_8), JsonObject.class);
        body.addProperty("tag", id);
        return Reply.ok(body);
    }

    /**
     * Resubmits files after a rejected acceptance: matching proofs are replaced, errors are
     * cleared and the case returns to Accepting.
     */
    private Reply updateProofs(Request r) {
        AccidentRecord record = own(r, r.groups[0]);
        storeProofs(record, r.parts);
        record.errors = new JsonArray();
        record.accident.addProperty("status", "Accepting");
        return Backend.reply(true);
    }

    /**
     * One field error; the checks below build name as Litigant.<litigantType>.<Field>, paired with
     * a message.
     */
    static JsonObject error(String name, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("name", name);
        error.addProperty("message", message);
        return error;
    }

    /**
     * Checks each party in the posted array for a valid plate and a known insurer, collecting
     * every failure rather than stopping at the first; result is true only when none are found,
     * and no record is changed.
     */
    private Reply validatePolicy(Request r) {
        b.user(r);
        JsonArray errors = new JsonArray();
        for (JsonElement e : r.json().getAsJsonArray()) {
            JsonObject litigant = e.getAsJsonObject();
            String type = Backend.str(litigant, "litigantType");
            if (!Backend.isPlate(Backend.str(litigant, "plateNo"))) {
                errors.add(error("Litigant." + type + ".PlateNo", "车牌号格式不正确"));
            }
            if (!b.data.knownInsurer(Backend.str(litigant, "insuranceId"))) {
                errors.add(error("Litigant." + type + ".Insurance", "未查到该车辆的保险信息"));
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("result", errors.size() == 0);
        reply.addProperty("message", errors.size() == 0 ? "" : "当事人保单信息核验未通过");
        reply.add("errors", errors);
        reply.addProperty("hasError", false);
        reply.add("tag", JsonNull.INSTANCE);
        reply.addProperty("totalCount", "0");
        return Reply.ok(reply);
    }

    /**
     * Copies only EDITABLE keys, and only when they are present and not null, so a field sent as
     * null or left out keeps its stored value. Fields outside the list, such as status or
     * reportUser, are never overwritten.
     */
    private void edit(AccidentRecord record, JsonObject accident) {
        for (String key : EDITABLE) {
            JsonElement value = accident.get(key);
            if (value != null && !value.isJsonNull()) {
                record.accident.add(key, value);
            }
        }
    }

    /** Keeps the parties, with the ids they already have or new ones. */
    private void setLitigants(AccidentRecord record, List<JsonObject> litigants) {
        // The new list is built first and swapped in at the end, so any party left out of the
        // request is removed from the accident.
        List<JsonObject> kept = new ArrayList<JsonObject>();
        for (JsonObject given : litigants) {
            JsonObject litigant = new JsonObject();
            for (String key : LITIGANT_KEYS) {
                JsonElement value = given.get(key);
                // Keys missing from the request become JSON null, so every party has the full key
                // set.
                litigant.add(key, value == null ? JsonNull.INSTANCE : value);
            }
            String id = Backend.str(given, "id");
            // A given id is kept only if it already belongs to a party of this accident;
            // otherwise, including a null id, a fresh one is made. Example: with parties 7 and 8
            // stored, a request giving 7 and 99 keeps 7 and replaces 99 with a new id.
            boolean known = false;
            for (JsonObject old : record.litigants) {
                known |= Backend.str(old, "id").equals(id);
            }
            litigant.addProperty("id", known ? id : b.newId());
            litigant.addProperty("accidentId", Backend.str(record.accident, "id"));
            // Signatures and codes are wiped on every edit, so a changed party list has to be
            // confirmed again.
            litigant.addProperty("signature", (String) null);
            litigant.addProperty("authenticode", (String) null);
            // A party sent without enableClaim is stored with false.
            if (litigant.get("enableClaim").isJsonNull()) {
                litigant.addProperty("enableClaim", false);
            }
            kept.add(litigant);
        }
        record.litigants.clear();
        record.litigants.addAll(kept);
        // Pending SMS codes are dropped too, so a code sent before this edit fails in confirm.
        record.codes.clear();
    }

    /**
     * Ownership is checked before the empty-party check, and edit runs before the status is
     * chosen, so an identifyType changed in this same request decides between Identifing and
     * Unconfirmed.
     */
    private Reply assume(Request r) {
        JsonObject body = r.json().getAsJsonObject();
        JsonObject accident = body.getAsJsonObject("accident");
        AccidentRecord record = own(r, Backend.str(accident, "id"));
        List<JsonObject> litigants = new ArrayList<JsonObject>();
        for (JsonElement e : body.getAsJsonArray("litigants")) {
            litigants.add(e.getAsJsonObject());
        }
        if (litigants.isEmpty()) {
            return Backend.error("请填写当事人信息");
        }
        edit(record, accident);
        setLitigants(record, litigants);
        record.errors = new JsonArray();
        record.accident.addProperty("status",
                "Remote".equals(Backend.str(record.accident, "identifyType")) ? "Identifing" : "Unconfirmed");
        return result(record, "");
    }

    /** The remote case sent again after the desk's errors: files, accident.* and litigants[i].*. */
    private Reply assumeAll(Request r) {
        // Rebuilds the JSON from form fields: accident.X becomes field X of the accident,
        // litigants[i].X becomes field X of party i, and the literal text null becomes a real
        // null.
        JsonObject accident = new JsonObject();
        List<JsonObject> litigants = new ArrayList<JsonObject>();
        for (Map.Entry<String, String> p : r.params.entrySet()) {
            String value = "null".equals(p.getValue()) ? null : p.getValue();
            if (p.getKey().startsWith("accident.")) {
                // 9 is the length of "accident.".
                accident.addProperty(p.getKey().substring(9), value);
            } else if (p.getKey().matches("litigants\\[\\d+\\]\\..+")) {
                // Example: litigants[2].plateNo gives index 2 and key plateNo. The list is padded
                // with empty parties up to that index, so a gap in the numbering leaves an empty
                // party, which setLitigants then gives a fresh id.
                int i = Integer.parseInt(p.getKey().replaceAll("litigants\\[(\\d+)\\].*", "$1"));
                while (litigants.size() <= i) {
                    litigants.add(new JsonObject());
                }
                String key = p.getKey().substring(p.getKey().indexOf("].") + 2);
                if ("enableClaim".equals(key)) {
                    // enableClaim is stored as a boolean: a null value, or any text other than
                    // true in any letter case, gives false.
                    litigants.get(i).addProperty(key, Boolean.parseBoolean(value));
                } else {
                    litigants.get(i).addProperty(key, value);
                }
            }
        }
        // Ownership is checked only after parsing, using the accident.id field.
        AccidentRecord record = own(r, Backend.str(accident, "id"));
        edit(record, accident);
        // When no litigants[i] fields are sent, the stored parties stay as they are.
        if (!litigants.isEmpty()) {
            setLitigants(record, litigants);
        }
        storeProofs(record, r.parts);
        record.errors = new JsonArray();
        // Clearing the police message and setting Identifing sends the case back for
        // identification.
        record.identifyMessage = null;
        record.accident.addProperty("status", "Identifing");
        return Backend.reply(true);
    }

    /**
     * The id comes from the key parameter. The accident is only flagged as disabled, not deleted:
     * this hides it from client_page, but reads by id through own still work.
     */
    private Reply discard(Request r) {
        AccidentRecord record = own(r, r.param("key"));
        record.accident.addProperty("disable", true);
        return Backend.reply(true);
    }

    /**
     * Searches every accident for the party id, not only the caller's. The code returned by b.sms
     * is stored per party, and each new request replaces the earlier code; an invalid phone sends
     * nothing, and an unknown party gives an error.
     */
    private Reply litigantCode(Request r) {
        b.user(r);
        for (AccidentRecord record : b.accidents.values()) {
            for (JsonObject litigant : record.litigants) {
                if (Backend.str(litigant, "id").equals(r.param("id"))) {
                    String phone = r.param("phone");
                    if (!Backend.isMobile(phone)) {
                        return Backend.error("手机号格式不正确");
                    }
                    String code = b.sms(phone, "事故" + Backend.str(record.accident, "accidentNo") + "责任确认验证码(模板"
                            + r.param("templateid") + ")");
                    record.codes.put(Backend.str(litigant, "id"), code);
                    return Backend.reply(true);
                }
            }
        }
        return Backend.error("当事人不存在");
    }

    /** The parties' confirmation: every party's SMS code must match; then the case is closed. */
    private Reply confirm(Request r) {
        // Each posted party must match its stored SMS code, have a valid plate and carry both a
        // signature and a responsibility. A party that was never sent a code, or whose code
        // setLitigants cleared, fails the code check.
        Account a = b.user(r);
        JsonObject body = r.json().getAsJsonObject();
        AccidentRecord record = own(r, Backend.str(body.getAsJsonObject("accident"), "id"));
        JsonArray errors = new JsonArray();
        for (JsonElement e : body.getAsJsonArray("litigants")) {
            JsonObject given = e.getAsJsonObject();
            String type = Backend.str(given, "litigantType");
            String code = record.codes.get(Backend.str(given, "id"));
            if (code == null || !code.equals(Backend.str(given, "authenticode"))) {
                errors.add(error("Litigant." + type + ".Authenticode", "验证码错误"));
            }
            if (!Backend.isPlate(Backend.str(given, "plateNo"))) {
                errors.add(error("Litigant." + type + ".PlateNo", "车牌号格式不正确"));
            }
            if (Backend.blank(Backend.str(given, "signature")) || Backend.blank(Backend.str(given, "responsibleType"))) {
                errors.add(error("Litigant." + type + ".Signature", "请签名并确认责任"));
            }
        }
        // On any error only the errors are saved, and the reply is the usual result with hasError
        // set to true.
        if (errors.size() > 0) {
            record.errors = errors;
            Reply reply = result(record, "当事人信息有误");
            JsonObject replyBody = BackendServer.GSON.fromJson(new String(reply.body, StandardCharsets.UTF_8), JsonObject.class);
            replyBody.addProperty("hasError", true);
            return Reply.ok(replyBody);
        }
        // A remote accident keeps the responsibilities that the police set.
        boolean remote = "Remote".equals(Backend.str(record.accident, "identifyType"));
        // Copies the five confirmed fields onto the stored party with the same id; a posted party
        // whose id matches none is ignored.
        for (JsonElement e : body.getAsJsonArray("litigants")) {
            JsonObject given = e.getAsJsonObject();
            for (JsonObject litigant : record.litigants) {
                if (Backend.str(litigant, "id").equals(Backend.str(given, "id"))) {
                    for (String key : new String[]{"responsibleType", "signature", "illegalCode", "phone", "enableClaim"}) {
                        if (given.get(key) != null && !(remote && "responsibleType".equals(key))) {
                            litigant.add(key, given.get(key));
                        }
                    }
                }
            }
        }
        // For a non-remote case, the identifier is the accepter field of the caller's authority,
        // or null when authority is not a JSON object.
        if (!remote) {
            JsonElement authority = a.authority;
            String accepter = authority.isJsonObject() ? Backend.str(authority.getAsJsonObject(), "accepter") : null;
            record.accident.addProperty("identifier", accepter);
            record.accident.addProperty("identificationName", accepter);
            record.accident.addProperty("identificationTime", Backend.now());
        }
        record.errors = new JsonArray();
        record.accident.addProperty("status", "Confirmed");
        // Each successful confirm stores a new certificate PDF and keeps its URL on the accident.
        record.accident.addProperty("certificateUrl", b.store(Certificate.pdf(record),
                "application/pdf", Backend.str(record.accident, "accidentNo") + ".pdf"));
        return result(record, "");
    }

    /** The insurance report: one claim per party that has an insurer. */
    private Reply report(Request r) {
        // Claims are made only for a Confirmed accident, after which the status becomes Reported,
        // so a second report returns result false instead of adding the claims again.
        AccidentRecord record = own(r, r.groups[0]);
        JsonObject reply = new JsonObject();
        boolean confirmed = "Confirmed".equals(Backend.str(record.accident, "status"));
        if (confirmed) {
            // n counts only the claims actually made, so skipped parties leave no gap: with
            // insurers on the first and third parties, the numbers end in -1 and -2.
            int n = 1;
            for (JsonObject litigant : record.litigants) {
                String insurer = Backend.str(litigant, "insuranceId");
                if (insurer == null) {
                    continue;
                }
                JsonObject claim = new JsonObject();
                claim.addProperty("id", b.newId());
                claim.addProperty("accidentId", Backend.str(record.accident, "id"));
                claim.addProperty("timestamp", Backend.now());
                claim.addProperty("status", "Application");
                claim.add("accepter", JsonNull.INSTANCE);
                claim.add("acceptTime", JsonNull.INSTANCE);
                claim.addProperty("reportUser", Backend.str(record.accident, "reportUser"));
                claim.addProperty("remark", false);
                claim.addProperty("reportNo", Backend.str(record.accident, "accidentNo") + "-" + n++);
                claim.add("damageId", JsonNull.INSTANCE);
                claim.addProperty("insuranceId", insurer);
                claim.addProperty("insuranceName", b.data.insurerName(insurer));
                claim.addProperty("claimLitigantName", Backend.str(litigant, "name"));
                claim.addProperty("statusName", "已报案");
                b.claims.add(claim);
            }
            record.accident.addProperty("status", "Reported");
        }
        reply.addProperty("result", confirmed);
        reply.addProperty("message", confirmed ? "报案成功" : "事故尚未确认，不能报案");
        reply.add("errors", new JsonArray());
        reply.addProperty("totalCount", 0);
        reply.addProperty("hasError", false);
        reply.addProperty("status", Backend.str(record.accident, "status"));
        reply.addProperty("tag", Backend.str(record.accident, "id"));
        return Reply.ok(reply);
    }

    /**
     * Lists the caller's accidents that are not disabled; Backend.pageReply then cuts out the page
     * described by paging.
     */
    private Reply accidentPage(Request r) {
        Account a = b.user(r);
        JsonObject body = r.json().getAsJsonObject();
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (AccidentRecord record : b.accidents.values()) {
            if (b.str(a.info, "userName").equals(Backend.str(record.accident, "reportUser"))
                    && !record.accident.get("disable").getAsBoolean()) {
                list.add(full(record));
            }
        }
        return Backend.pageReply(list, body.getAsJsonObject("paging"));
    }

    /**
     * Each of the caller's claims comes with its full accident. When the AccidentType dictionary
     * has an entry whose name equals the accident type, that entry's text is added as
     * accidentTypeName.
     */
    private Reply claimPage(Request r) {
        Account a = b.user(r);
        JsonObject body = r.json().getAsJsonObject();
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject claim : b.claims) {
            if (b.str(a.info, "userName").equals(Backend.str(claim, "reportUser"))) {
                AccidentRecord record = b.accidents.get(Backend.str(claim, "accidentId"));
                JsonObject info = full(record);
                for (JsonElement type : b.data.dictionary("AccidentType")) {
                    if (Backend.str(type.getAsJsonObject(), "name").equals(Backend.str(record.accident, "accidentType"))) {
                        info.addProperty("accidentTypeName", Backend.str(type.getAsJsonObject(), "text"));
                    }
                }
                info.add("insuranceClaim", claim);
                list.add(info);
            }
        }
        return Backend.pageReply(list, body.getAsJsonObject("paging"));
    }
}
