package com.dalrivio.publik.listener;

/** Marks a host whose player the timeline may follow. */
public interface IPlayerCallBack {
}
