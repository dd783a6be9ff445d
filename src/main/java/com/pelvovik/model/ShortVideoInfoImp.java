package com.pelvovik.model;

import com.alvaza.models.EffectInfo;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.pelvovik.api.DraftData;
import com.pelvovik.api.IShortVideoInfo;
import com.pelvovik.handler.edit.EditDataHandler;

import java.util.ArrayList;
import java.util.List;

/** A draft: its media in order, name and bookkeeping, and what the editor held; kept by DraftData. */
public class ShortVideoInfoImp implements IShortVideoInfo {
    public static final int VER = 1;
    int id = -1, ver = VER;
    String name, ubid;
    boolean upload;
    long createTime = System.currentTimeMillis();
    final ArrayList<String> media = new ArrayList<>();
    // Captions, stickers, picture-in-picture and effects of a template/draft (restored into the engine by RestoreShortVideoHelper).
    private final ArrayList<WordInfo> wordInfoList = new ArrayList<>();
    private final ArrayList<WordInfoExt> wordNewList = new ArrayList<>();
    private final ArrayList<WordTemplateInfo> wordTemplateList = new ArrayList<>();
    private final ArrayList<StickerInfo> stickerList = new ArrayList<>();
    private final ArrayList<CollageInfo> collageInfos = new ArrayList<>();
    private final ArrayList<EffectInfo> effectInfos = new ArrayList<>();
    private WordInfo endingText;
    private MediaCoverInfo coverInfo;
    // The rest of what the editor held when the draft was saved: its clips as edited, sounds, doodles, regions, watermark and sound mix.
    private final ArrayList<Scene> sceneList = new ArrayList<>();
    private final ArrayList<SoundInfo> musicList = new ArrayList<>(), soundList = new ArrayList<>(), cvList = new ArrayList<>();
    private final ArrayList<AudioInfo> audioList = new ArrayList<>();
    private final ArrayList<GraffitiInfo> graffitiList = new ArrayList<>();
    private final ArrayList<MOInfo> maskList = new ArrayList<>();
    private CollageInfo watermark;
    private boolean mute;
    private int factor = 100;

    /** A draft keeps no configuration of its own: null, the SDK's apply. */
    public com.pelvovik.manager.UIConfigurationVEMulti getUIConfiguration() { return null; }
    public com.pelvovik.manager.ExportConfigurationVEMulti getExportConfiguration() { return null; }
    /** Music tracks of the draft (a draft holds none here). */
    public int getMusicNum() { return 0; }
    /** Preview size in the editor; 0: not kept, sizes follow the proportion. */
    public int getPreviewWidth() { return 0; }
    public int getPreviewHeight() { return 0; }
    public MediaCoverInfo getCoverInfo() { return coverInfo; }
    public void setCoverInfo(MediaCoverInfo info) { coverInfo = info; }
    /** Registers the draft's captions, animations, effects and transitions in the engine again. */
    public void restoreData(android.content.Context context, boolean template) { new com.pelvovik.utils.RestoreShortVideoHelper().restoreData(context, this); }

    public ShortVideoInfoImp(String name, List<String> media) {
        this.name = name;
        this.media.addAll(media);
    }

    public ShortVideoInfoImp(int id, String name, String ubid, boolean upload, int ver, long time, List<String> media) {
        this(name, media);
        this.id = id; this.ubid = ubid; this.upload = upload; this.ver = ver; createTime = time;
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getUBid() { return ubid; }
    public boolean isUpload() { return upload; }
    /** Backed up: the backup server's id of the draft. */
    public void setUpload(String ubid) { this.ubid = ubid; upload = true; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public long getCreateTime() { return createTime; }
    public int getVer() { return ver; }
    public List<String> getMedia() { return media; }
    public String getCover() { return media.isEmpty() ? null : media.get(0); }
    public boolean isUpgrade() { return ver < VER; }

    public void onUpgrade() {
        ver = VER;
        DraftData.update(this);
    }

    /** The clips as the editor left them; a draft saved without them has one scene a media. */
    public List<Scene> getSceneList() {
        if (!sceneList.isEmpty()) return sceneList;
        List<Scene> list = new ArrayList<>();
        for (String p : media) list.add(new Scene().addMedia(new MediaObject(p)));
        return list;
    }

    public float getDuration() {
        float d = 0;
        for (Scene s : getSceneList()) d += s.getDuration();
        return d;
    }

    float proportionAsp;
    boolean ending;

    /** Width/height of the draft's frame (0: as its first media). */
    public float getProportionAsp() { return proportionAsp; }
    public void setProportionAsp(float asp) { proportionAsp = asp; }
    /** Whether the ending clip is appended. */
    public boolean isEnding() { return ending; }
    public void setEnding(boolean ending) { this.ending = ending; }
    public ArrayList<WordInfo> getWordInfoList() { return wordInfoList; }
    public ArrayList<WordInfoExt> getWordNewList() { return wordNewList; }
    public ArrayList<WordTemplateInfo> getWordTemplateList() { return wordTemplateList; }
    public ArrayList<StickerInfo> getStickerList() { return stickerList; }
    public ArrayList<CollageInfo> getCollageInfos() { return collageInfos; }
    public ArrayList<EffectInfo> getEffectInfos() { return effectInfos; }
    public WordInfo getEndingText() { return endingText; }
    public void setEndingText(WordInfo text) { endingText = text; }

    boolean template, afreshApply;

    /** Saved from a template editor; applied afresh when opened again. */
    public void setTemplate(boolean template) { this.template = template; }
    public void setAfreshApply(boolean afresh) { afreshApply = afresh; }

    /** Keeps the editor's clips and edit data (DraftManager, when the draft is saved). */
    public void setEditData(List<Scene> scenes, EditDataHandler data) {
        set(sceneList, scenes);
        media.clear();
        for (Scene s : scenes) media.add(s.getAllMedia().get(0).getMediaPath());
        set(wordNewList, data.getWordNewList());
        set(wordTemplateList, data.getWordTemplateList());
        set(stickerList, data.getStickerInfo());
        set(collageInfos, data.getCollageList());
        set(effectInfos, data.getEffectList());
        set(musicList, data.getMusicInfoList());
        set(soundList, data.getSoundList());
        set(cvList, data.getCvList());
        set(audioList, data.getAudioList());
        set(graffitiList, data.getGraffitiList());
        set(maskList, data.getMaskList());
        watermark = data.getWatermark();
        mute = data.isMute();
        factor = data.getFactor();
    }

    private static <T> void set(List<T> to, List<T> from) {
        to.clear();
        to.addAll(from);
    }

    /** Hands the sounds, doodles, regions, watermark and sound mix kept by setEditData to an editor's data. */
    public void getEditData(EditDataHandler data) {
        data.getMusicInfoList().addAll(musicList);
        data.getSoundList().addAll(soundList);
        data.getCvList().addAll(cvList);
        data.getAudioList().addAll(audioList);
        data.getGraffitiList().addAll(graffitiList);
        data.getMaskList().addAll(maskList);
        if (watermark != null) data.setWatermark(watermark);
        data.setMute(mute);
        data.setFactor(factor);
    }
}
