/*
 * Two process-wide static lists that start as null until assigned.
 */
package cn.com.pelrara.securities_police.model.entity;

import java.util.ArrayList;
import java.util.List;

public class TrafficLaw {
    public static List<String> trafficLawList;
    public static ArrayList<Dictionaries> mTrafficLawList;
}
