/*
 * Keeps one shared static table of five map menu entries keyed by type code, filled by the first
 * getMap call that finds it empty; getClickNoBusMenu returns an entry flagged isClick.
 */
package com.zenvino.mobile.common.data.map;

import java.util.HashMap;
import java.util.Map;

/**
 * 地图的一些静态数据类、定位校准次数
 */
public class MapBoxUtils {
    /**
     * 默认是每次校准
     */
    public static int moveType = 1;

    /**
     * Keys are each entry's type, so calling init again replaces the five entries rather than
     * adding more.
     */
    private static Map<String, MapArgsData> map = new HashMap<>();


    public static Map<String, MapArgsData> getMap() {
        // Fills the table only when it is empty, so the five entries are built once, on first use.
        if (map.size() < 1) {
            init();
        }
        return map;
    }

    public static void init() {
        MapArgsData activi = new MapArgsData();
        activi.menuId = "activites_loisirs";
        activi.type = "act";
        map.put(activi.type, activi);

        MapArgsData heber = new MapArgsData();
        heber.menuId = "hebergements";
        heber.type = "heb";
        map.put(heber.type, heber);

        MapArgsData infor = new MapArgsData();
        infor.menuId = "informations_utiles";
        infor.type = "inf";
        map.put(infor.type, infor);

        MapArgsData resta = new MapArgsData();
        resta.menuId = "restaurants_bars";
        resta.type = "res";
        map.put(resta.type, resta);

        MapArgsData shopp = new MapArgsData();
        shopp.menuId = "shopping";
        shopp.type = "sho";
        map.put(shopp.type, shopp);


    }

    public static MapArgsData getClickNoBusMenu() {
        // Skips init, so before any getMap or init call this returns null; HashMap order is
        // unspecified, so with several flagged entries which one is returned is not fixed.
        for (String key : map.keySet()) {
            MapArgsData mData = map.get(key);
            if (mData.isClick) {
                return mData;
            }
        }
        return null;
    }


}
