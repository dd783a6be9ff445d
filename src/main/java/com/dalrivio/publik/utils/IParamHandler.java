package com.dalrivio.publik.utils;

/** The editor screen hosting a panel: its edit data. */
public interface IParamHandler {
    IParamData getParamData();
}
