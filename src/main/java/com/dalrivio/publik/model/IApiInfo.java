package com.dalrivio.publik.model;

/** A catalogue item as stored locally: server update time and unpacked folder. */
public interface IApiInfo {
    long getUpdatetime();

    String getLocalPath();
}
