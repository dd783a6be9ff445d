package com.dalrivio.publik.gson;

/** Shared Gson instance of the SDK screens. */
public class Gson {
    private static final Gson sInstance = new Gson();
    private final com.google.gson.Gson mGson = new com.google.gson.Gson();

    public static Gson getInstance() { return sInstance; }

    public com.google.gson.Gson getGson() { return mGson; }
}
