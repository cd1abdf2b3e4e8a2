/*
 * Lookup tables for sex, with three English names paired by position with three Chinese labels.
 * sexTypeMap maps an index to the English name, and sexTypeEn2CnMap maps an English name to its
 * Chinese label.
 */
package cn.com.pelrara.securities_police.model.entity;

import java.util.HashMap;

public class Sex {

	public static final String[]           sexTypiesEn  = {"Unknown", "Man", "Woman"};
	public static final String[]           sexTypies    = {"未知", "男", "女"};
	/**
	 * Filled from sexTypiesEn, so it yields English names, not the Chinese labels.
	 */
	private static HashMap<Integer, String> sexTypeMap   = init();
	public static HashMap<String, String>  sexTypeEn2CnMap = initEn2Cn();

	private static HashMap<Integer, String> init() {
		HashMap<Integer, String> plateTypeMap = new HashMap<Integer, String>();
		for (int i = 0, l = sexTypiesEn.length; i < l; i++) {
			plateTypeMap.put(i, sexTypiesEn[i]);
		}
		return plateTypeMap;
	}

	private static HashMap<String, String> initEn2Cn() {
		HashMap<String, String> plateTypeMap = new HashMap<String, String>();
		for (int i = 0, l = sexTypiesEn.length; i < l; i++) {

			plateTypeMap.put(sexTypiesEn[i], sexTypies[i]);
		}
		return plateTypeMap;
	}

	/**
	 * For example, 1 gives "Man"; any index outside 0 to 2 finds no key, so the HashMap returns
	 * null.
	 */
	public static String parseIndex2Sex(int sexIndex) {
		return sexTypeMap.get(sexIndex);
	}
}
