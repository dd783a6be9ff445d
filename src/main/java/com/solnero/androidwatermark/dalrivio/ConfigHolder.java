/*
 * Keeps one ConfigData per process in a lazily created singleton; getInstance is synchronized so
 * racing first calls create one holder, and getConfig returns that same mutable object to every
 * caller.
 */
package com.solnero.androidwatermark.dalrivio;

/**
 * 配置持有者的单例类
 * 用于管理应用程序的配置信息，采用单例模式确保配置的全局唯一性
 */
public class ConfigHolder {
    private static ConfigHolder instance;
    private ConfigData config;

    private ConfigHolder() {
        config = new ConfigData();
    }

    /** 获取配置数据 */
    public static ConfigData getConfig() {
        return getInstance().config;
    }

    /**
     * 获取ConfigHolder实例(单例模式)
     * @return ConfigHolder的唯一实例
     */
    public static synchronized ConfigHolder getInstance() {
        if (instance == null) {
            instance = new ConfigHolder();
        }
        return instance;
    }
}
