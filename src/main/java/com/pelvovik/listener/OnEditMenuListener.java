package com.pelvovik.listener;

import com.pelvovik.model.CollageInfo;

/**
 * Actions raised by the edit menus, one method per menu item. Adding a menu item means adding a
 * method that every implementer must then supply.
 */
public interface OnEditMenuListener {

    //三级菜单返回主界面
    void onCancelThree();

    //四级菜单返回主界面
    void onCancelFour();

    //编辑界面点击返回主界面
    void onCancel();

    //添加水印
    void onAddWatermark();

    //替换媒体
    void onReplace();

    //画中画页面切换
    void onSwitchPIP();

    //拆分
    void onSplit();

    //原文本编辑
    void onEdit();

    //转场
    void onTransition();

    //删除
    void onDelete();

    //复制
    void onCopy();

    //静音
    void onMute();

    //变速
    void onSpeedConventional();

    //图片时长
    void onPictureDuration();

    //裁剪
    void onCrop();

    //画布颜色
    void onCanvasColor();

    //画布模糊
    void onCanvasBlurry();

    //画布样式
    void onCanvasStyle();

    //比例
    void onProportion(float asp);

    //切换主轴
    void onSwitchSpindle();

    //动画 true:入场动画，false:出场动画
    void onTextAnim(boolean isChecked);

    //音频
    void onAudio();

    //提取音乐
    void onExtractMusic();

    //音效
    void onSoundEffects();

    //音乐混音
    void onMusicMany();

    //音频降噪
    void onNoise();

    //音量
    void onVolume();

    //音频淡化
    void onAudioDilute();

    //音乐变声
    void onVoiceChanger();

    //文本朗读
    void onTextToSpeech();

    //识别歌词
    void onIdentifyLyrics();

    //识别字幕
    void onIdentifySubtitles();

    //字幕模板
    void onSubtitleTemplate();

    //文本模板朗读
    void onTemplateTextToSpeech();

    //添加贴纸
    void onNewSticker();

    //添加花字
    void onNewText();

    //添加画中画
    void onNewPIP();

    //添加滤镜
    void onNewFilter();

    //添加涂鸦
    void onNewDoodle();

    //添加画面特效
    void onNewEffect();

    //添加调节
    void onNewAdjust();

    //反转
    void onUpsideDown();

    //镜像
    void onMirrorH();

    //镜像
    void onMirrorV();

    //旋转
    void onRotate();

    //透明度
    void onAlpha();

    //水印
    void onWatermark();

    //水印模板
    void onWatermarkReplace();

    //水印位置
    void onWatermarkPosition();

    //删除水印
    void onDeleteWatermark();

    //音画分离
    void onRole();

    //变速曲线
    void onSpeedCurve();

    //滤镜
    void onFilter();

    //调节
    void onAdjust();

    //美颜
    void onBeauty();

    //层级
    void onLevel();

    //文本样式
    void onText();

    void onTextStyle();

    //花字
    void onTextFlower();

    //文本对齐
    void onTextAlign();

    //文本颜色
    void onTextColor();

    //绿幕抠图
    void onKeying();

    //人像抠图
    void onCutout();

    //动画
    void onAnim();

    //组合动画
    void onGroupAnim();

    //入场动画
    void onInAnim();

    //出场动画
    void onOutAnim();

    //混合模式
    void onMixedMode();

    //卡点
    void onKadian();

    //蒙版
    void onMask();

    //马赛克
    void onMosaic();

    /**
     * Unlike the other methods, this is not a menu action: it returns the collage that the current
     * menu works on.
     */
    CollageInfo getCurrentCollage();

    //冻结
    void onFreeze();
}
