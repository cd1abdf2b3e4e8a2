// Stand-in for the app's backend: the reference data it serves (dictionaries, insurers, proof
// templates), as the real backend's administrators would have entered them.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class Data {
    /** The app's type codes (AccidentType.AccidentTypeEn) with their labels and kind. */
    static final String[][] ACCIDENT_TYPES = {
            {"Personal", "个人事故", "Single"},
            {"Shunt", "追尾", "Multiple"},
            {"Sliding", "溜倒车", "Multiple"},
            {"Retrograde", "逆行", "Multiple"},
            {"SwitchDoor", "开关门", "Multiple"},
            {"ViolationLights", "违反信号灯", "Multiple"},
            {"ViolationAvoid", "未让规定让行", "Multiple"},
            {"ViolationSign", "违反标志标线", "Multiple"},
            {"CollisionFixtures", "撞固定物", "Single"},
            {"RoadsideRollover", "路边翻坠", "Single"},
            {"RoadRollover", "路面侧翻", "Single"},
            {"ParkingImpaired", "停放受损", "Multiple"},
            {"Other", "其他", "Multiple"}};
    static final String[][] TRAFFIC_LAWS = {
            {"《道路交通安全法》第四十三条：未保持安全距离", "1045"},
            {"《道路交通安全法》第三十八条：不按交通信号通行", "1625"},
            {"《道路交通安全法实施条例》第四十四条：变更车道影响正常行驶", "1301"},
            {"《道路交通安全法实施条例》第五十条：倒车未察明车后情况", "1043"}};
    static final String[] PLATE_CODES = {"None", "LargeCar", "Car", "EmbassyCar", "ConsulateCar",
            "SpecialZoneCar", "ForeignCar", "Motorcycle", "LightMotorcycle", "EmbassyMotorcycle",
            "ConsulateMotorcycle", "OverseasMotorcycle", "ForeignMotorcycle", "AgricultureTruck", "Tractor",
            "Trailer", "TrainingCar", "TrainingMotorcycle", "TestCar", "TestMotorcycle", "TemporaryAdmissionCar",
            "TemporaryAdmissionMotorcycle", "TemporaryCar", "PoliceCar", "PoliceMotorcycle", "FarmPlate"};
    static final String[] PLATE_LABELS = {"未定义", "大型汽车", "小型汽车", "使馆汽车", "领馆汽车", "港澳出入境车",
            "外籍汽车", "摩托车", "轻便摩托车", "使馆摩托车", "领馆摩托车", "境外摩托车", "外籍摩托车", "农用运输车", "拖拉机",
            "拖挂车", "教练汽车", "教练摩托车", "试验汽车", "试验摩托车", "临时入境汽车", "临时入境摩托车", "临时行驶车",
            "警用汽车", "警用摩托车", "原农机号牌"};
    static final String[][] INSURERS = {{"PICC", "中国人民财产保险"}, {"PINGAN", "中国平安财产保险"},
            {"CPIC", "中国太平洋财产保险"}};
    /** proofType, description, required, dynamics (one per party) */
    static final Object[][] TEMPLATES = {
            {"AnteroLateral", "车辆侧前方", true, false},
            {"PosteriorLateral", "车辆侧后方", false, false},
            {"CollidingParts", "碰撞部位", true, false},
            {"VehiclePanorama", "车辆全景", false, false},
            {"Certificate", "行驶证与驾驶证", true, true},
            {"Identification", "身份证正反面", false, true}};

    final JsonArray insurances = new JsonArray();
    final JsonArray templates = new JsonArray();
    private final JsonObject dictionaries = new JsonObject();

    Data() {
        JsonArray types = new JsonArray();
        for (String[] t : ACCIDENT_TYPES) {
            types.add(item(t[0], t[1], t[2], t[0]));
        }
        dictionaries.add("AccidentType", types);
        JsonArray laws = new JsonArray();
        for (String[] law : TRAFFIC_LAWS) {
            laws.add(item("TrafficLaw" + law[1], law[0], "TrafficLaw", law[1]));
        }
        dictionaries.add("TrafficLaw", laws);
        JsonArray plates = new JsonArray();
        for (int i = 0; i < PLATE_CODES.length; i++) {
            JsonObject plate = item(PLATE_CODES[i], PLATE_LABELS[i], null, String.valueOf(i));
            plate.remove("tag");
            plate.addProperty("icon", (String) null);
            plates.add(plate);
        }
        dictionaries.add("PlateType", plates);
        for (String[] insurer : INSURERS) {
            JsonObject company = new JsonObject();
            company.addProperty("id", insurer[0]);
            company.addProperty("name", insurer[1]);
            insurances.add(company);
        }
        int id = 1;
        for (String[] type : ACCIDENT_TYPES) {
            int sort = 1;
            for (Object[] t : TEMPLATES) {
                JsonObject template = new JsonObject();
                template.addProperty("id", String.valueOf(id++));
                template.addProperty("accidentType", type[0]);
                template.addProperty("proofType", (String) t[0]);
                template.addProperty("name", (String) t[0]);
                template.addProperty("decription", (String) t[1]);
                template.addProperty("required", (Boolean) t[2]);
                template.addProperty("templateUrl", (String) null);
                template.addProperty("dynamics", (Boolean) t[3]);
                template.addProperty("sort", sort++);
                template.addProperty("vehicleCount", 0);
                template.addProperty("vehicleIndex", 0);
                templates.add(template);
            }
        }
    }

    private static JsonObject item(String name, String text, String tag, String value) {
        JsonObject item = new JsonObject();
        item.addProperty("name", name);
        item.addProperty("text", text);
        item.addProperty("tag", tag);
        item.addProperty("value", value);
        return item;
    }

    JsonArray dictionary(String kind) {
        JsonArray items = dictionaries.getAsJsonArray(kind);
        return items == null ? new JsonArray() : items;
    }

    boolean knownInsurer(String id) {
        for (int i = 0; i < insurances.size(); i++) {
            if (insurances.get(i).getAsJsonObject().get("id").getAsString().equals(id)) {
                return true;
            }
        }
        return false;
    }

    String insurerName(String id) {
        for (int i = 0; i < insurances.size(); i++) {
            JsonObject company = insurances.get(i).getAsJsonObject();
            if (company.get("id").getAsString().equals(id)) {
                return company.get("name").getAsString();
            }
        }
        return null;
    }
}
