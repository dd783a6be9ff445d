/*
 * Serializable data for one permission row: an icon resource id, null by default, plus a name and
 * an explanation, both empty by default. The constructors are package-private, so only code in
 * this package can create instances. The adapter reads the icon field directly and the text
 * through the getters.
 */
package com.dalrivio.addwork;

/**
 * 权限说明数据：图标、名称、说明
 */
public class PermissionExplainBean implements java.io.Serializable {

    //图标
    Integer iconRes = null;

    //权限名称
    String name = "";

    //权限说明
    String explain = "";

    /**
     * 数据
     */
    PermissionExplainBean() {

    }

    /**
     * Stores the three values as given, without any checks.
     */
    PermissionExplainBean(Integer iconRes, String name, String explain) {
        this.iconRes = iconRes;
        this.name = name;
        this.explain = explain;
    }

    /**
     * 获取、说明
     */
    public String getExplain() {
        return explain;
    }

    /**
     * 获取、图标
     */
    public Integer getIconRes() {
        return iconRes;
    }

    /**
     * 获取、名称
     */
    public String getName() {
        return name;
    }

    /**
     * 设置、说明
     */
    public void setExplain(String explain) {
        this.explain = explain;
    }

    /**
     * 设置、图标
     */
    public void setIconRes(Integer iconRes) {
        this.iconRes = iconRes;
    }

    /**
     * 设置、名称
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 对象转字符串
     */
    @Override
    public String toString() {
        return "PermissionExplainBean{" +
                "iconRes=" + iconRes +
                ", name='" + name + '\'' +
                ", explain='" + explain + '\'' +
                '}';
    }
}
