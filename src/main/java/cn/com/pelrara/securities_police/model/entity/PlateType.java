/*
 * Holds a fixed table of vehicle plate types: 26 Chinese labels in plateTypies, paired by position
 * with 26 English keys in plateTypiesEn. At class load, the two arrays are turned into an
 * index-to-label map and an English-to-Chinese map. parsePlateType2Index reverses the first map,
 * turning a label back into its position. Because both maps are built once, changing an entry in
 * the public arrays afterwards leaves the maps out of step. getPlateTypeList hands out one lazily
 * created, shared list of PlateTypeInfo entries.
 */
package cn.com.pelrara.securities_police.model.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PlateType {

	public static final String                   NONE                         = "未定义";
	public static final String                   LAGER_CAR                    = "大型汽车";
	public static final String                   CAR                          = "小型汽车";
	public static final String                   EMBASSY_CAR                  = "使馆汽车";
	public static final String                   CONSULATE_CAR                = "领馆汽车";

	public static final String                   SPECIAL_CAR                  = "港澳出入境车";
	public static final String                   FOREIGN_CAR                  = "外籍汽车";
	public static final String                   MOTORCYCLE                   = "摩托车";
	public static final String                   LIGHT_MOTORCYCLE             = "轻便摩托车";

	public static final String                   EMBASSY_MOTORCYCLE           = "使馆摩托车";
	public static final String                   CONSULATE_MOTORCYCLE         = "领馆摩托车";
	public static final String                   OVERSEA_MOTORCYCLE           = "境外摩托车";
	public static final String                   FOREIGN_MOTORCYCLE           = "外籍摩托车";

	public static final String                   AGRICULTURE_TRUCK            = "农用运输车";
	public static final String                   TRACTOR                      = "拖拉机";
	public static final String                   TRAILER                      = "拖挂车";
	public static final String                   TRAINNING_CAR                = "教练汽车";

	public static final String                   TRAINNING_MOTORCYCLE         = "教练摩托车";
	public static final String                   TEST_CAR                     = "试验汽车";
	public static final String                   TEST_MOTORCYCLE              = "试验摩托车";
	public static final String                   TEMPORARY_ADMISSION_CAR      = "临时入境汽车";

	public static final String                   TEMPORARY_ADMISSION_MOTORCYCLE = "临时入境摩托车";
	public static final String                   TEMPORARY_CAR                = "临时行驶车";
	public static final String                   POLICE_CAR                   = "警用汽车";
	public static final String                   POLICE_MOTORCYCLE            = "警用摩托车";
	public static final String                   FARM_PLATE                   = "原农机号牌";
	/**
	 * Position defines a type's index across the class, e.g. CAR sits at 2, so init maps 2 to it
	 * and parsePlateType2Index returns 2 for it; insert new labels only at the end, and add the
	 * matching entry to plateTypiesEn in the same slot.
	 */
	public static String[]                       plateTypies                  = {NONE, LAGER_CAR, CAR, EMBASSY_CAR, CONSULATE_CAR,
			SPECIAL_CAR, FOREIGN_CAR, MOTORCYCLE, LIGHT_MOTORCYCLE,
			EMBASSY_MOTORCYCLE, CONSULATE_MOTORCYCLE, OVERSEA_MOTORCYCLE, FOREIGN_MOTORCYCLE,
			AGRICULTURE_TRUCK, TRACTOR, TRAILER, TRAINNING_CAR,
			TRAINNING_MOTORCYCLE, TEST_CAR, TEST_MOTORCYCLE, TEMPORARY_ADMISSION_CAR,
			TEMPORARY_ADMISSION_MOTORCYCLE, TEMPORARY_CAR, POLICE_CAR, POLICE_MOTORCYCLE,
			FARM_PLATE                    };
	/**
	 * Must have the same length and order as plateTypies, since initEn2CN reads this array with
	 * plateTypies' indices; e.g. "Car" at 2 pairs with CAR at 2.
	 */
	public static String[]                       plateTypiesEn                = {"None", "LargeCar", "Car", "EmbassyCar", "ConsulateCar",
			"SpecialZoneCar", "ForeignCar", "Motorcycle", "LightMotorcycle",
			"EmbassyMotorcycle", "ConsulateMotorcycle", "OverseasMotorcycle", "ForeignMotorcycle",
			"AgricultureTruck", "Tractor", "Trailer", "TrainingCar",
			"TrainingMotorcycle", "TestCar", "TestMotorcycle", "TemporaryAdmissionCar",
			"TemporaryAdmissionMotorcycle", "TemporaryCar", "PoliceCar", "PoliceMotorcycle",
			"FarmPlate"                   };

	/**
	 * Static fields initialize in textual order, so both arrays above must be declared before
	 * these two maps; otherwise init and initEn2CN would read null arrays and class loading would
	 * fail.
	 */
	public static HashMap<Integer, String>       plateTypeMap                 = init();
	public static HashMap<String, String>        plateTypeEn2CNMap            = initEn2CN();

	/**
	 * Created on the first call to getPlateTypeList and then shared by every caller.
	 */
	private static volatile ArrayList<PlateTypeInfo> mPlateTypeList           = null;

	/**
	 * Maps each English key to the Chinese label at the same index; a duplicate English key would
	 * keep only the later label.
	 */
	private static HashMap<String, String> initEn2CN() {
		HashMap<String, String> plateTypeMap = new HashMap<String, String>();
		for (int i = 0, l = plateTypies.length; i < l; i++) {

			plateTypeMap.put(plateTypiesEn[i], plateTypies[i]);
		}
		return plateTypeMap;
	}

	/**
	 * Keys are 0 to length minus 1, so plateTypeMap.get(i) equals plateTypies[i] for each valid i.
	 */
	private static HashMap<Integer, String> init() {
		HashMap<Integer, String> plateTypeMap = new HashMap<Integer, String>();
		for (int i = 0, l = plateTypies.length; i < l; i++) {
			plateTypeMap.put(i, plateTypies[i]);
		}
		return plateTypeMap;
	}

	public class PlateTypeInfo {
		public String icon;
		public String name;
		public String text;
		public String value;
	}

	/**
	 * Scans the index map linearly and returns the first key whose label equals plateType, e.g.
	 * the TRACTOR label gives 14. Returns -1 for an unknown label, and also for null, because
	 * equals(null) is false.
	 */
	public static int parsePlateType2Index(String plateType) {
		int index = -1;
		for (Map.Entry<Integer, String> entry : plateTypeMap.entrySet()) {
			if (entry.getValue().equals(plateType)) {
				index = entry.getKey();
				return index;
			}
		}
		return index;
	}

	/**
	 * Synchronized so that concurrent first calls cannot create two lists; every call returns the
	 * same mutable list, which starts empty.
	 */
	public static synchronized ArrayList<PlateTypeInfo> getPlateTypeList() {
		if (mPlateTypeList == null) {
			mPlateTypeList = new ArrayList<PlateTypeInfo>();
		}
		return mPlateTypeList;
	}
}
