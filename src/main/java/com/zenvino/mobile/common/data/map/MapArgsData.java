package com.zenvino.mobile.common.data.map;

/**
 * map 的参数对象
 */
public class MapArgsData {
    /**
     * 菜单id
     */
    public String menuId;
    /**
     * 菜单类型（简写）
     */
    public String type;
    /**
     * 是否被选中（勾了几个功能选项，满足该条件就是选中）
     */
    public boolean isSelected = false;
    /**
     * 是否被选中（点了菜单只有一个菜单项被选中的值bool）
     */
    public boolean isClick = false;
}
