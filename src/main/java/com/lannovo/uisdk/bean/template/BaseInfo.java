package com.lannovo.uisdk.bean.template;

import org.json.JSONObject;

/** A part of a template: moves its files into the template folder, reads/writes its JSON, and converts to/from the editor object. */
public interface BaseInfo<T> {
    boolean moveFile(String root, String copyToDir, String recordedDir);

    boolean readJson(JSONObject json);

    JSONObject toJson();

    T getData(String root);

    boolean setData(T data);
}
