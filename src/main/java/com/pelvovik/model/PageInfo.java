package com.pelvovik.model;

import com.alvaza.models.Scene;

import java.util.ArrayList;

/** One page of a book video: its scene and the captions / text templates bound to it. */
public class PageInfo {
    private final Scene mScene;
    private final ArrayList<WordInfoExt> mWordList = new ArrayList<>();
    private final ArrayList<WordTemplateInfo> mWordTemplateList = new ArrayList<>();

    public PageInfo(Scene scene) { mScene = scene; }

    public Scene getScene() { return mScene; }

    public void addWordList(ArrayList<WordInfoExt> list) { mWordList.addAll(list); }

    public void addWordTemplateList(ArrayList<WordTemplateInfo> list) { mWordTemplateList.addAll(list); }

    public ArrayList<WordInfoExt> getWordList() { return mWordList; }

    public ArrayList<WordTemplateInfo> getWordTemplateList() { return mWordTemplateList; }
}
