/*
 * Builds and drives the multi-level bottom menu of a video editor. onCreateView inflates a phone
 * or pad layout, positions panel buttons through LinearLayout margins, then shows the panel chosen
 * by mCurrentMenu. mCurrentMenu picks the visible panel, mCurrentLevel (1 to 4) picks the visible
 * cancel button, and mSpecialMark remembers the level-2 menu left when jumping into the edit menu,
 * so resetOriginal can return to it. Button ids go through onMenu, which tries the onClick*
 * handlers in a fixed order and forwards the first match to the OnEditMenuListener. The host
 * activity supplies scene and edit-mode data through VideoHandlerListener.
 */
package com.pelvovik.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.pelvovik.R;
import com.pelvovik.api.SdkEntryVEMulti;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.handler.edit.EditDataHandler;
import com.pelvovik.listener.OnEditMenuListener;
import com.pelvovik.listener.PreviewPositionListener;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.VideoOb;
import com.pelvovik.mvp.model.SubtitleFragmentModel;
import com.pelvovik.ui.EditMenuView;
import com.pelvovik.ui.HorizontalEditMenuView;
import com.pelvovik.utils.Utils;
import com.alvaza.base.lib.ui.ExtTextView;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;

import java.util.List;

/**
 * 编辑菜单
 */
public class EditMenuFragment extends BaseFragment implements View.OnClickListener, PreviewPositionListener {

    /**
     * Level-2 menu ids held in mCurrentMenu; onClickModeLevel2 and onClickMenu(int) select them,
     * and resetOriginal maps the one remembered in mSpecialMark back to an edit-mode number.
     */
    public static final int MENU_EDIT = 1; //编辑
    public static final int MENU_AUDIO = 2;
    public static final int MENU_TEXT = 3;
    public static final int MENU_PIP = 4;
    public static final int MENU_EFFECT = 5;
    public static final int MENU_FILTER = 6;
    public static final int MENU_BACKGROUND = 7;
    public static final int MENU_PROPORTION = 8;
    public static final int MENU_WATERMARK = 9;
    public static final int MENU_DOODLE = 10;
    public static final int MENU_STICKER = 11;


    /**
     * Level-3 menu ids, all above 50 so they cannot collide with the level-2 ids; showMenu has a
     * panel branch for each, and onCancelThree maps each back to its level-2 parent.
     */
    public static final int MENU_SPEED_3 = 51; // 速度
    public static final int MENU_ANIM_3 = 52;
    public static final int MENU_EDIT_3 = 53;
    public static final int MENU_TEXT_3 = 54;
    public static final int MENU_STICKER_3 = 55;
    public static final int MENU_AUDIO_3 = 56;
    public static final int MENU_EFFECT_3 = 57;
    public static final int MENU_MASK_3 = 58;
    public static final int MENU_DOODLE_3 = 59;
    public static final int MENU_PIP_3 = 60;
    public static final int MENU_FILTER_3 = 61;
    public static final int MENU_VOLUME_3 = 62;
    public static final int MENU_WATERMARK_3 = 64;
    public static final int MENU_TEXT_TEMPLATE_3 = 65;
    public static final int MENU_BACKGROUND_3 = 66;

    /**
     * Label that setVolume fills with the numeric volume of the selected clip; the mute icon lives
     * in a separate view.
     */
    private ExtTextView mTvVolume;
    /**
     * Receiver of every menu action; it stays null until setListener, and onClick and onMenu
     * ignore input while it is null.
     */
    private OnEditMenuListener mListener;
    /**
     * Lower bound for the left margin of a row's first button, set in onCreateView from 40 dp; the
     * phone layout methods raise the computed gap to at least this value for that first button
     * only.
     */
    private int mValue = 0;

    /**
     * Floor for the evenly spaced gap between buttons; the 20 here is replaced in onCreateView by
     * the pixel size of 4 dp before any layout method runs, so the initial value is never used for
     * layout.
     */
    private int mPadding = 20;
    /**
     * Button cell sizes in pixels, all set in onCreateView: mRbWidth drives horizontal spacing on
     * phones, while mRbHeight, mRbTopPadding and mTalHeight drive the vertical centring on pads.
     */
    int mRbWidth = 0;
    int mRbHeight = 0;
    int mRbTopPadding = 0;
    int mTalHeight = 0;
    /**
     * Level-2 menu the user was in when onClickMenu(int) switched to MENU_EDIT; 0 means none. It
     * is written only while it is 0, read by onCancelFour and resetOriginal, and cleared by the
     * level-2 cancel and by resetOriginal.
     */
    private int mSpecialMark = 0;
    /**
     * Id of the panel showMenu makes visible: one of the MENU_ constants, or 0, for which no panel
     * is shown.
     */
    private int mCurrentMenu = 0;
    /**
     * Menu depth from 1 to 4; onClickMenu shows the cancel button for level 3 or 4 and the level-2
     * cancel for any other value, and onBackPressed presses the cancel button that matches it.
     */
    private int mCurrentLevel = 1;

    /**
     * Read from the SDK UI config in onCreateView; when false, initVisibility hides the split,
     * copy and delete buttons, and menuEdit, menu3PIP, menu3Audio and menu3Sticker change their
     * column count or leading margin.
     */
    private boolean isDeluxe = true;
    /**
     * Chooses the pad layout, vertical instead of horizontal spacing, which of the binding and
     * mute fields get bound, and whether the onClick* handlers manage HorizontalEditMenuView
     * highlights.
     */
    private boolean isPad = false;

    /**
     * Cancel buttons for levels 2, 3 and 4; after onClickMenu exactly one of them is visible.
     */
    private ImageView mBtnCancel2, mBtnCancel3, mBtnCancel4;
    /**
     * Level-2 panels; showMenu hides all of them before making the one for mCurrentMenu visible.
     */
    private LinearLayout mLlMenuEdit, mLlMenuAudio, mLlMenuText, mLlMenuPIP, mLlMenuEffect, mLlMenuFilter,
            mLlMenuBackground, mLlMenuProportion, mLlMenuWatermark, mLlMenuDoodle;
    /**
     * Level-3 panels, toggled by showMenu in the same way; mLlMenu3DELAMDCOPY serves both
     * MENU_MASK_3 and MENU_DOODLE_3.
     */
    private LinearLayout mLlMenu3Speed, mLlMenu3Anim, mLlMenu3Edit, mLlMenu3Text, mLlMenu3Sticker, mLlMenu3Audio,
            mLlMenu3DELAMDCOPY, mLlMenu3PIP, mLlMenu3Filter, mLlMenu3Volume, mLlMenu3Watermark, mLlMenu3Effect,
            mLlMenu3TextTemplate;

    /**
     * Phone-layout binding labels, bound only when isPad is false, so setTextBind and
     * setTextTemplateBind must pick this pair or the pad pair to match.
     */
    private EditMenuView mTvTextBind, mTvTextTemplateBind;
    /**
     * Pad-layout counterparts looked up under the same ids, bound only when isPad is true.
     */
    private HorizontalEditMenuView mHTvTextBind, mHTvTextTemplateBind, mHBtnVolumeMute;
    /**
     * Phone mute button; setVolume updates whichever of this and mHBtnVolumeMute is non-null.
     */
    private EditMenuView mBtnVolumeMute;

    /**
     * Mute and normal volume drawables loaded in initView, each given bounds equal to its minimum
     * size.
     */
    private Drawable mDrawableMute, mDrawable;

    /**
     * Sets which level-2 clip buttons are usable for the first media object of the current scene,
     * so the scene must hold at least one media object or get(0) throws. Image media disables the
     * speed, volume, voice, reverse, freeze and noise tools and enables picture duration; any
     * other media does the reverse and also enables split. Called from showMenu for MENU_EDIT,
     * from switchScene and from the pad highlight reset.
     */
    private void editEnabled() {
        List<MediaObject> allMedia = mHandleListener.getCurrentScene().getAllMedia();
        MediaObject mediaobject = allMedia.get(0);

        MediaType mediaType = mediaobject.getMediaType();

        if (mediaType == MediaType.MEDIA_IMAGE_TYPE) {
            $(R.id.btn_speed).setEnabled(false);
            $(R.id.btn_volume).setEnabled(false);
            $(R.id.btn_voice_change).setEnabled(false);
            $(R.id.btn_upside_down).setEnabled(false);
            $(R.id.btn_freeze).setEnabled(false);
            $(R.id.btn_noise).setEnabled(false);
            // The extension is the text after the last dot; with no dot lastIndexOf gives -1, so
            // the whole path becomes the extension, e.g. "clip" yields "clip", while "a/b.GIF"
            // yields "GIF", which matches after lower-casing and disables split.
            String content = mediaobject.getMediaPath();
            String ext = content.substring(content.lastIndexOf(".") + 1);
            if (!TextUtils.isEmpty(ext)) {
                if ("gif".equals(ext.toLowerCase())) {
                    $(R.id.btn_split).setEnabled(false);
                }
            }
            $(R.id.btn_picture_duration).setEnabled(true);
        } else {
            $(R.id.btn_split).setEnabled(true);
            $(R.id.btn_speed).setEnabled(true);
            $(R.id.btn_volume).setEnabled(true);
            $(R.id.btn_voice_change).setEnabled(true);
            $(R.id.btn_upside_down).setEnabled(true);
            $(R.id.btn_freeze).setEnabled(true);
            $(R.id.btn_noise).setEnabled(true);
            $(R.id.btn_picture_duration).setEnabled(false);
        }


        // The tag is cast to VideoOb, so any other tag type throws ClassCastException. btn_text is
        // enabled only when isExtPic equals 1, and replace, filter, adjust and beauty take the
        // opposite state; a null tag disables btn_text and leaves those four buttons as they were.
        VideoOb tag = (VideoOb) mediaobject.getTag();
        $(R.id.btn_text).setEnabled(tag != null && tag.isExtPic == 1);
        if (null != tag) {
            $(R.id.btn_replace).setEnabled(tag.isExtPic != 1);
            $(R.id.btn_filter).setEnabled(tag.isExtPic != 1);
            $(R.id.btn_adjust).setEnabled(tag.isExtPic != 1);
            $(R.id.btn_beauty).setEnabled(tag.isExtPic != 1);
        }
    }

    /**
     * Host activity cast in onAttach; supplies the current scene, the edit-parameter handler and
     * the position-listener registration used by this fragment.
     */
    private VideoHandlerListener mHandleListener;
    /**
     * Screen size in pixels, read once in onCreateView; width drives phone spacing, height drives
     * pad spacing, and later re-layouts such as menu3DelAndCopy reuse the stored values.
     */
    private int mWidthPixels;
    private int mHeightPixels;

    /**
     * Thin wrapper around Utils.increaseDistance; the phone layout methods give its result to the
     * buttons after the first in a row, passing the column count, button width, the mValue-raised
     * gap and the unraised gap.
     */
    private int increaseDistance(int col, int width, int maxSpace, int minSpace) {
        return Utils.increaseDistance(col, width, maxSpace, minSpace);
    }

    /**
     * Phone-only layout pass run once from onCreateView after the sizes are known; each call sets
     * left margins for one panel. The delete/copy row starts in its three-button form, and
     * showMenu lays it out again when it shows that row.
     */
    private void initMenu() {
        menuEdit();
        menuAudio();
        menuText();
        menuPIP();
        menuWatermark();
        menuEffect();
        menuDoodle();
        menuFilter();
        menuBackground();
        menuProportion();

        menu3Speed();
        menu3Anim();
        menu3Edit();
        menu3Text();
        menu3Sticker();
        menu3Audio();
        menu3DelAndCopy(true);
        menu3PIP();
        menu3Filter();
        menu3Volume();
        menu3Watermark();
        menu3Effect();
        menu3TextTemplate();
    }

    /**
     * Pad counterpart of initMenu, placing the first button of each listed panel with a centring
     * top margin and the rest with mRbTopPadding; panels not listed here are not repositioned by
     * this fragment.
     */
    private void initPadMenu() {
        padMenuAudio();
        padMenuText();
        padMenuPIP();
        padMenuDoodle();
        padMenuWatermark();
        padMenuEffect();
        padMenuFilter();
        padMenuBackground();
        padMenu3Anim();
        padMenu3Edit();
        padMenu3Speed();
        padMenu3Volume();
    }

    /**
     * Looks up the cancel buttons and panels that showMenu and onClickMenu toggle, binds the mute
     * and binding views to the field type that matches isPad, prepares the two volume drawables,
     * and wires the cancel buttons to onClick.
     */
    private void initView() {
        mBtnCancel2 = $(R.id.rb_cancel_2);
        mBtnCancel3 = $(R.id.rb_cancel_3);
        mBtnCancel4 = $(R.id.rb_cancel_4);

        mLlMenuEdit = $(R.id.ll_menu_edit);
        mLlMenuAudio = $(R.id.ll_menu_audio);
        mLlMenuText = $(R.id.ll_menu_text);
        mLlMenuPIP = $(R.id.ll_menu_pip);
        mLlMenuEffect = $(R.id.ll_menu_effect);
        mLlMenuFilter = $(R.id.ll_menu_filter);
        mLlMenuBackground = $(R.id.ll_menu_background);
        mLlMenuProportion = $(R.id.ll_menu_proportion);
        mLlMenuWatermark = $(R.id.ll_menu_watermark);
        mLlMenuDoodle = $(R.id.ll_menu_doodle);

        mLlMenu3Speed = $(R.id.ll_menu3_speed);
        mLlMenu3Anim = $(R.id.ll_menu3_anim);
        mLlMenu3Edit = $(R.id.ll_menu3_edit);
        mLlMenu3Text = $(R.id.ll_menu3_text);
        mLlMenu3Sticker = $(R.id.ll_menu3_sticker);
        mLlMenu3Audio = $(R.id.ll_menu3_audio);
        mLlMenu3DELAMDCOPY = $(R.id.ll_menu3_del_copy);
        mLlMenu3PIP = $(R.id.ll_menu3_pip);
        mLlMenu3Filter = $(R.id.ll_menu3_filter);
        mLlMenu3Volume = $(R.id.ll_menu3_volume);
        mLlMenu3Watermark = $(R.id.ll_menu3_watermark);
        mLlMenu3Effect = $(R.id.ll_menu3_effect);
        mLlMenu3TextTemplate = $(R.id.ll_menu3_text_template);

        // Both branches look up the same ids and differ only in the declared field type, so after
        // this block one set of three fields holds the views and the other set stays null.
        if (isPad) {
            mHBtnVolumeMute = $(R.id.btn_volume_mute);
            mHTvTextBind = $(R.id.btn_text_binding);
            mHTvTextTemplateBind = $(R.id.btn_text_template_binding);

        } else {
            mBtnVolumeMute = $(R.id.btn_volume_mute);
            mTvTextBind = $(R.id.btn_text_binding);
            mTvTextTemplateBind = $(R.id.btn_text_template_binding);
        }
        mTvVolume = $(R.id.tv_volume);

        // getDrawable can return null, hence the checks; a Drawable has empty bounds until given
        // some, so its minimum size is applied here.
        mDrawableMute = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_volume_mute, null);
        if (mDrawableMute != null) {
            mDrawableMute.setBounds(0, 0, mDrawableMute.getMinimumWidth(), mDrawableMute.getMinimumHeight());
        }

        mDrawable = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_volume_n, null);
        if (mDrawable != null) {
            mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
        }

        // Only the cancel buttons are routed to this fragment's onClick here; other menu buttons
        // reach their handlers through onMenu.
        mBtnCancel2.setOnClickListener(this);
        mBtnCancel3.setOnClickListener(this);
        mBtnCancel4.setOnClickListener(this);
    }

    /**
     * Runs before initView and the layout pass; when isDeluxe is false it hides the split, copy
     * and delete buttons of the clip, audio, text, text template, sticker and PIP rows, and the
     * pip and clip row layouts then give pip_speed and btn_speed the outer padding.
     */
    private void initVisibility() {
        if (!isDeluxe) {
            setViewVisibility(R.id.btn_split, false);
            setViewVisibility(R.id.btn_delete, false);
            setViewVisibility(R.id.btn_copy, false);
            setViewVisibility(R.id.btn_audio_split, false);
            setViewVisibility(R.id.btn_audio_delete, false);
            setViewVisibility(R.id.btn_audio_copy, false);
            setViewVisibility(R.id.btn_text_delete, false);
            setViewVisibility(R.id.btn_text_copy, false);
            setViewVisibility(R.id.btn_text_split, false);
            setViewVisibility(R.id.btn_text_template_split, false);
            setViewVisibility(R.id.btn_text_template_copy, false);
            setViewVisibility(R.id.btn_text_template_delete, false);
            setViewVisibility(R.id.btn_sticker_split, false);
            setViewVisibility(R.id.btn_sticker_copy, false);
            setViewVisibility(R.id.btn_sticker_delete, false);
            setViewVisibility(R.id.btn_pip_split, false);
            setViewVisibility(R.id.btn_pip_delete, false);
            setViewVisibility(R.id.btn_pip_copy, false);
        }
    }

    /**
     * Spaces the three animation buttons across the width: the gap is (width - 3 buttons) / 4,
     * raised to mPadding and kept as minPadding, then raised to mValue for the first button only.
     * E.g. width 1080, button 156, mPadding 12, mValue 120: (1080 - 468) / 4 = 153, so the first
     * button gets 153 and the other two get increaseDistance(3, 156, 153, 153).
     */
    private void menu3Anim() {
        int padding = (mWidthPixels - mRbWidth * 3) / 4;
        padding = Math.max(mPadding, padding);
        int minPadding = padding;
        padding = Math.max(padding, mValue);
        int left = increaseDistance(3, mRbWidth, padding, minPadding);
        // setMargins changes the existing params object, and setLayoutParams hands it back so the
        // view is laid out again; the cast throws ClassCastException unless the button's parent is
        // a LinearLayout.
        LinearLayout.LayoutParams inParams = (LinearLayout.LayoutParams) $(R.id.btn_anim_in).getLayoutParams();
        inParams.setMargins(padding, 0, 0, 0);
        $(R.id.btn_anim_in).setLayoutParams(inParams);

        LinearLayout.LayoutParams outParams = (LinearLayout.LayoutParams) $(R.id.btn_anim_out).getLayoutParams();
        outParams.setMargins(left, 0, 0, 0);
        $(R.id.btn_anim_out).setLayoutParams(outParams);

        LinearLayout.LayoutParams groupParams = (LinearLayout.LayoutParams) $(R.id.btn_anim_group).getLayoutParams();
        groupParams.setMargins(left, 0, 0, 0);
        $(R.id.btn_anim_group).setLayoutParams(groupParams);
    }

    /**
     * Same spacing as menu3Anim with 8 columns when deluxe and 3 otherwise. With 8 columns, a 1080
     * px screen and 156 px buttons the even gap is (1080 - 1248) / 9 = -18 (integer division
     * truncates toward zero), so mPadding becomes minPadding and the first button gets mValue.
     */
    private void menu3Audio() {
        int col = 3;
        if (isDeluxe) {
            col = 8;
        }
        int padding = (mWidthPixels - mRbWidth * col) / (col + 1);
        padding = Math.max(mPadding, padding);
        int minPadding = padding;
        padding = Math.max(padding, mValue);
        int left = increaseDistance(col, mRbWidth, padding, minPadding);
        LinearLayout.LayoutParams audioParams = (LinearLayout.LayoutParams) $(R.id.btn_audio_volume).getLayoutParams();
        audioParams.setMargins(padding, 0, 0, 0);
        $(R.id.btn_audio_volume).setLayoutParams(audioParams);

        LinearLayout.LayoutParams audioDiluteParams = (LinearLayout.LayoutParams) $(R.id.btn_audio_dilute).getLayoutParams();
        audioDiluteParams.setMargins(left, 0, 0, 0);
        $(R.id.btn_audio_dilute).setLayoutParams(audioDiluteParams);

        LinearLayout.LayoutParams audioSplitParams = (LinearLayout.LayoutParams) $(R.id.btn_audio_split).getLayoutParams();
        audioSplitParams.setMargins(left, 0, 0, 0);
        $(R.id.btn_audio_split).setLayoutParams(audioSplitParams);

        LinearLayout.LayoutParams audioDeleteParams = (LinearLayout.LayoutParams) $(R.id.btn_audio_delete).getLayoutParams();
        audioDeleteParams.setMargins(left, 0, 0, 0);
        $(R.id.btn_audio_delete).setLayoutParams(audioDeleteParams);

        LinearLayout.LayoutParams audioNoiseParams = (LinearLayout.LayoutParams) $(R.id.btn_audio_noise).getLayoutParams();
        audioNoiseParams.setMargins(left, 0, 0, 0);
        $(R.id.btn_audio_noise).setLayoutParams(audioNoiseParams);

        LinearLayout.LayoutParams audioChangeParams = (LinearLayout.LayoutParams) $(R.id.btn_audio_change).getLayoutParams();
        audioChangeParams.setMargins(left, 0, 0, 0);
        $(R.id.btn_audio_change).setLayoutParams(audioChangeParams);

        LinearLayout.LayoutParams audioSpeedParams = (LinearLayout.LayoutParams) $(R.id.btn_audio_speed).getLayoutParams();
        audioSpeedParams.setMargins(left, 0, 0, 0);
        $(R.id.btn_audio_speed).setLayoutParams(audioSpeedParams);

        LinearLayout.LayoutParams audioCopyParams = (LinearLayout.LayoutParams) $(R.id.btn_audio_copy).getLayoutParams();
        audioCopyParams.setMargins(left, 0, 0, 0);
        $(R.id.btn_audio_copy).setLayoutParams(audioCopyParams);
    }

    /**
     * Lays out the shared delete/copy row in two shapes: with isEdit the edit button leads and
     * copy and delete follow at the inner margin; without it copy leads with the outer padding and
     * only delete follows. The column count shrinks from 3 to 2 accordingly, changing the even
     * gap.
     */
    private void menu3DelAndCopy(boolean isEdit) {
        int col = isEdit ? 3 : 2;
        int padding = (mWidthPixels - mRbWidth * col) / (col + 1);
        padding = Math.max(mPadding, padding);
        int minPadding = padding;
        padding = Math.max(padding, mValue);
        int left = increaseDistance(col, mRbWidth, padding, minPadding);

        if (isEdit) {
            LinearLayout.LayoutParams editParams = (LinearLayout.LayoutParams) $(R.id.btn_edit3).getLayoutParams();
            editParams.setMargins(padding, 0, 0, 0);
            $(R.id.btn_edit3).setLayoutParams(editParams);

            LinearLayout.LayoutParams copyParams = (LinearLayout.LayoutParams) $(R.id.btn_copy3).getLayoutParams();
            copyParams.setMargins(left, 0, 0, 0);
            $(R.id.btn_copy3).setLayoutParams(copyParams);
        } else {
            LinearLayout.LayoutParams copyParams = (LinearLayout.LayoutParams) $(R.id.btn_copy3).getLayoutParams();
            copyParams.setMargins(padding, 0, 0, 0);
            $(R.id.btn_copy3).setLayoutParams(copyParams);
        }

        // Delete follows the leading button in both shapes, so it takes the inner margin either
        // way.
        LinearLayout.LayoutParams deleteParams = (LinearLayout.LayoutParams) $(R.id.btn_delete3).getLayoutParams();
        deleteParams.setMargins(left, 0, 0, 0);
        $(R.id.btn_delete3).setLayoutParams(deleteParams);
    }

    /**
     * Four-column row for rotate, horizontal mirror, vertical mirror and crop, using the same
     * floors as menu3Anim; e.g. 1080 px and 156 px buttons give (1080 - 624) / 5 = 91 for the
     * first button before the mValue floor.
     */
    private void menu3Edit() {
        int padding = (mWidthPixels - mRbWidth * 4) / 5;
        padding = Math.max(mPadding, padding);
        int minPadding = padding;
        padding = Math.max(padding, mValue);
        int left = increaseDistance(4, mRbWidth, padding, minPadding);
        LinearLayout.LayoutParams rotateParams = (LinearLayout.LayoutParams) $(R.id.btn_edit_rotate).getLayoutParams();
        rotateParams.setMargins(padding, 0, 0, 0);
        $(R.id.btn_edit_rotate).setLayoutParams(rotateParams);

        LinearLayout.LayoutParams mirrorHParams = (LinearLayout.LayoutParams) $(R.id.btn_edit_mirror_h).getLayoutParams();
        mirrorHParams.setMargins(left, 0, 0, 0);
        $(R.id.btn_edit_mirror_h).setLayoutParams(mirrorHParams);

        LinearLayout.LayoutParams mirrorVParams = (LinearLayout.LayoutParams) $(R.id.btn_edit_mirror_v).getLayoutParams();
        mirrorVParams.setMargins(left, 0, 0, 0);
        $(R.id.btn_edit_mirror_v).setLayoutParams(mirrorVParams);

        LinearLayout.LayoutParams cropParams = (LinearLayout.LayoutParams) $(R.id.btn_edit_crop).getLayoutParams();
        cropParams.setMargins(left, 0, 0, 0);
        $(R.id.btn_edit_crop).setLayoutParams(cropParams);
    }

    /**
     * Four-column row for the effect edit, copy, role and delete buttons, spaced the same way as
     * menu3Edit.
     */
    private void menu3Effect() {
        int padding = (mWidthPixels - mRbWidth * 4) / 5;
        padding = Math.max(mPadding, padding);
        int minPadding = padding;
        padding = Math.max(padding, mValue);
        int left = increaseDistance(4, mRbWidth, padding, minPadding);
        LinearLayout.LayoutParams editParams = (LinearLayout.LayoutParams) $(R.id.btn_effect_edit).getLayoutParams();
        editParams.setMargins(padding, 0, 0, 0);
        $(R.id.btn_effect_edit).setLayoutParams(editParams);

        LinearLayout.LayoutParams copyParams = (LinearLayout.LayoutParams) $(R.id.btn_effect_copy).getLayoutParams();
        copyParams.setMargins(left, 0, 0, 0);
        $(R.id.btn_effect_copy).setLayoutParams(copyParams);

        LinearLayout.LayoutParams roleParams = (LinearLayout.LayoutParams) $(R.id.btn_effect_role).getLayoutParams();
        roleParams.setMargins(left, 0, 0, 0);
        $(R.id.btn_effect_role).setLayoutParams(roleParams);

        LinearLayout.LayoutParams deleteParams = (LinearLayout.LayoutParams) $(R.id.btn_effect_delete).getLayoutParams();
        deleteParams.setMargins(left, 0, 0, 0);
        $(R.id.btn_effect_delete).setLayoutParams(deleteParams);
    }

    /**
     * Centres a group three buttons wide: filter and adjust get the same left margin because
     * editFilterThree shows only one of them, and delete sits one button width further right.
     * mRbWidth / 2 is integer division done before the multiply, e.g. 1080 / 2 - 156 / 2 * 3 = 540
     * - 234 = 306.
     */
    private void menu3Filter() {
        LinearLayout.LayoutParams filterParams = (LinearLayout.LayoutParams) $(R.id.btn_filter3).getLayoutParams();
        filterParams.setMargins(mWidthPixels / 2 - mRbWidth / 2 * 3, 0, 0, 0);
        $(R.id.btn_filter3).setLayoutParams(filterParams);

        LinearLayout.LayoutParams adjustParams = (LinearLayout.LayoutParams) $(R.id.btn_adjust3).getLayoutParams();

        adjustParams.setMargins(mWidthPixels / 2 - mRbWidth / 2 * 3, 0, 0, 0);

        $(R.id.btn_adjust3).setLayoutParams(adjustParams);

        // The mRbWidth margin leaves a button-wide empty gap between the visible filter or adjust
        // button and delete, completing the three-width group the centring assumes.
        LinearLayout.LayoutParams deleteParams = (LinearLayout.LayoutParams) $(R.id.btn_filter3_delete).getLayoutParams();
        deleteParams.setMargins(mRbWidth, 0, 0, 0);

        $(R.id.btn_filter3_delete).setLayoutParams(deleteParams);
    }

    /**
     * Lays out the PIP level-3 row with 20 columns, or 21 when deluxe. For the example sizes the
     * row is wider than the screen, so the even-gap formula goes negative and the floors decide
     * the spacing: 1080 px, 156 px buttons, 21 columns give (1080 - 3276) / 22 = -99, so
     * minPadding is mPadding and the first gap is mValue.
     */
    private void menu3PIP() {
        int col = 20;
        if (isDeluxe) {
            col = col + 1;
        }
        int padding = (mWidthPixels - mRbWidth * col) / (col + 1);
        padding = Math.max(mPadding, padding);
        int minPadding = padding;
        padding = Math.max(padding, mValue);
        int left = increaseDistance(col, mRbWidth, padding, minPadding);
        LinearLayout.LayoutParams splitParams = (LinearLayout.LayoutParams) $(R.id.btn_pip_split).getLayoutParams();
        splitParams.setMargins(padding, 0, 0, 0);
        $(R.id.btn_pip_split).setLayoutParams(splitParams);


        // btn_pip_split is hidden by initVisibility when not deluxe; in that case pip_speed takes
        // the outer padding instead of the inner margin.
        if (isDeluxe) {
            LinearLayout.LayoutParams speedParams = (LinearLayout.LayoutParams) $(R.id.btn_pip_speed).getLayoutParams();
            speedParams.setMargins(left, 0, 0, 0);
            $(R.id.btn_pip_speed).setLayoutParams(speedParams);
        } else {
            LinearLayout.LayoutParams speedParams = (LinearLayout.LayoutParams) $(R.id.btn_pip_speed).getLayoutParams();
            speedParams.setMargins(padding, 0, 0, 0);
            $(R.id.btn_pip_speed).setLayoutParams(speedParams);
        }

        LinearLayout.LayoutParams keyingParams = (LinearLayout.LayoutParams) $(R.id.btn_pip_keying).getLayoutParams();
        keyingParams.setMargins(left, 0, 0, 0);
        $(R.id.btn_pip_keying).setLayoutParams(keyingParams);

        LinearLayout.LayoutParams mixParams = (LinearLayout.LayoutParams) $(R.id.btn_pip_mixed).getLayoutParams();
        mixParams.setMargins(left, 0, 0, 0);
        $(R.id.btn_pip_mixed).setLayoutParams(mixParams);

        LinearLayout.LayoutParams volumeParams = (LinearLayout.LayoutParams) $(R.id.btn_pip_volume).getLayoutParams();
        volumeParams.setMargins(left, 0, 0, 0);
        $(R.id.btn_pip_volume).setLayoutParams(volumeParams);

        LinearLayout.LayoutParams pictureDurationParams = (LinearLayout.LayoutParams) $(R.id.btn_pip_picture_duration).getLayoutParams();
        pictureDurationParams.setMargins(left, 0, 0, 0);
        $(R.id.btn_pip_picture_duration).setLayoutParams(pictureDurationParams);

        LinearLayout.LayoutParams cutOutParams = (LinearLayout.LayoutParams) $(R.id.btn_pip_cutout).getLayoutParams();
        cutOutParams.setMargins(left, 0, 0, 0);
        $(R.id.btn_pip_cutout).setLayoutParams(cutOutParams);

        LinearLayout.LayoutParams maskParams = (LinearLayout.LayoutParams) $(R.id.btn_pip_mask).getLayoutParams();
        maskParams.setMargins(left, 0, 0, 0);
        $(R.id.btn_pip_mask).setLayoutParams(maskParams);

        LinearLayout.LayoutParams deleteParams = (LinearLayout.LayoutParams) $(R.id.btn_pip_delete).getLayoutParams();
        deleteParams.setMargins(left, 0, 0, 0);
        $(R.id.btn_pip_delete).setLayoutParams(deleteParams);

        LinearLayout.LayoutParams animParams = (LinearLayout.LayoutParams) $(R.id.btn_pip_anim).getLayoutParams();
        animParams.setMargins(left, 0, 0, 0);
        $(R.id.btn_pip_anim).setLayoutParams(animParams);

        LinearLayout.LayoutParams levelParams = (LinearLayout.LayoutParams) $(R.id.btn_pip_level).getLayoutParams();
        levelParams.setMargins(left, 0, 0, 0);
        $(R.id.btn_pip_level).setLayoutParams(levelParams);

        LinearLayout.LayoutParams editParams = (LinearLayout.LayoutParams) $(R.id.btn_pip_edit).getLayoutParams();
        editParams.setMargins(left, 0, 0, 0);
        $(R.id.btn_pip_edit).setLayoutParams(editParams);

        LinearLayout.LayoutParams switchParams = (LinearLayout.LayoutParams) $(R.id.btn_pip_switch).getLayoutParams();
        switchParams.setMargins(left, 0, 0, 0);
        $(R.id.btn_pip_switch).setLayoutParams(switchParams);

        LinearLayout.LayoutParams replaceParams = (LinearLayout.LayoutParams) $(R.id.btn_pip_replace).getLayoutParams();
        replaceParams.setMargins(left, 0, 0, 0);
        $(R.id.btn_pip_replace).setLayoutParams(replaceParams);

        LinearLayout.LayoutParams filterParams = (LinearLayout.LayoutParams) $(R.id.btn_pip_filter).getLayoutParams();
        filterParams.setMargins(left, 0, 0, 0);
        $(R.id.btn_pip_filter).setLayoutParams(filterParams);

        LinearLayout.LayoutParams adjustParams = (LinearLayout.LayoutParams) $(R.id.btn_pip_adjust).getLayoutParams();
        adjustParams.setMargins(left, 0, 0, 0);
        $(R.id.btn_pip_adjust).setLayoutParams(adjustParams);

        LinearLayout.LayoutParams alphaParams = (LinearLayout.LayoutParams) $(R.id.btn_pip_alpha).getLayoutParams();
        alphaParams.setMargins(left, 0, 0, 0);
        $(R.id.btn_pip_alpha).setLayoutParams(alphaParams);

        LinearLayout.LayoutParams beautyParams = (LinearLayout.LayoutParams) $(R.id.btn_pip_beauty).getLayoutParams();
        beautyParams.setMargins(left, 0, 0, 0);
        $(R.id.btn_pip_beauty).setLayoutParams(beautyParams);

        LinearLayout.LayoutParams copyParams = (LinearLayout.LayoutParams) $(R.id.btn_pip_copy).getLayoutParams();
        copyParams.setMargins(left, 0, 0, 0);
        $(R.id.btn_pip_copy).setLayoutParams(copyParams);

        LinearLayout.LayoutParams upsideDownParams = (LinearLayout.LayoutParams) $(R.id.btn_pip_upside_down).getLayoutParams();
        upsideDownParams.setMargins(left, 0, 0, 0);
        $(R.id.btn_pip_upside_down).setLayoutParams(upsideDownParams);

        LinearLayout.LayoutParams noiseParams = (LinearLayout.LayoutParams) $(R.id.btn_pip_noise).getLayoutParams();
        noiseParams.setMargins(left, 0, 0, 0);
        $(R.id.btn_pip_noise).setLayoutParams(noiseParams);

        LinearLayout.LayoutParams freezeParams = (LinearLayout.LayoutParams) $(R.id.btn_pip_freeze).getLayoutParams();
        freezeParams.setMargins(left, 0, 0, 0);
        $(R.id.btn_pip_freeze).setLayoutParams(freezeParams);

    }

    /**
     * Two-column speed row for the conventional and curve buttons; e.g. 1080 px and 156 px buttons
     * give (1080 - 312) / 3 = 256 as the first gap, already above a 120 px mValue.
     */
    private void menu3Speed() {
        int padding = (mWidthPixels - mRbWidth * 2) / 3;
        padding = Math.max(mPadding, padding);
        int minPadding = padding;
        padding = Math.max(padding, mValue);
        int left = increaseDistance(2, mRbWidth, padding, minPadding);
        LinearLayout.LayoutParams commonParams = (LinearLayout.LayoutParams) $(R.id.btn_speed_conventional).getLayoutParams();
        commonParams.setMargins(padding, 0, 0, 0);
        $(R.id.btn_speed_conventional).setLayoutParams(commonParams);
        LinearLayout.LayoutParams curveParams = (LinearLayout.LayoutParams) $(R.id.btn_speed_curve).getLayoutParams();
        curveParams.setMargins(left, 0, 0, 0);
        $(R.id.btn_speed_curve).setLayoutParams(curveParams);
    }

    /**
     * Sticker level-3 row with 6 columns when deluxe and 3 otherwise; the edit button leads in
     * both cases, the rest take the inner margin.
     */
    private void menu3Sticker() {
        int col = 3;
        if (isDeluxe) {
            col = col + 3;
        }
        int padding = (mWidthPixels - mRbWidth * col) / (col + 1);
        padding = Math.max(mPadding, padding);
        int minPadding = padding;
        padding = Math.max(padding, mValue);
        int left = increaseDistance(col, mRbWidth, padding, minPadding);
        LinearLayout.LayoutParams editParams = (LinearLayout.LayoutParams) $(R.id.btn_sticker_edit).getLayoutParams();
        editParams.setMargins(padding, 0, 0, 0);
        $(R.id.btn_sticker_edit).setLayoutParams(editParams);

        LinearLayout.LayoutParams copyParams = (LinearLayout.LayoutParams) $(R.id.btn_sticker_copy).getLayoutParams();
        copyParams.setMargins(left, 0, 0, 0);
        $(R.id.btn_sticker_copy).setLayoutParams(copyParams);

        LinearLayout.LayoutParams deleteParams = (LinearLayout.LayoutParams) $(R.id.btn_sticker_delete).getLayoutParams();
        deleteParams.setMargins(left, 0, 0, 0);
        $(R.id.btn_sticker_delete).setLayoutParams(deleteParams);

        LinearLayout.LayoutParams splitParams = (LinearLayout.LayoutParams) $(R.id.btn_sticker_split).getLayoutParams();
        splitParams.setMargins(left, 0, 0, 0);
        $(R.id.btn_sticker_split).setLayoutParams(splitParams);

        LinearLayout.LayoutParams animParams = (LinearLayout.LayoutParams) $(R.id.btn_sticker_anim).getLayoutParams();
        animParams.setMargins(left, 0, 0, 0);
        $(R.id.btn_sticker_anim).setLayoutParams(animParams);

        LinearLayout.LayoutParams mirrorParams = (LinearLayout.LayoutParams) $(R.id.btn_sticker_mirror).getLayoutParams();
        mirrorParams.setMargins(left, 0, 0, 0);
        $(R.id.btn_sticker_mirror).setLayoutParams(mirrorParams);
    }

    /**
     * Ten-column text level-3 row; style leads, and copy, split, color, speech, flower, binding,
     * align, delete and animation follow at the inner margin.
     */
    private void menu3Text() {
        int padding = (mWidthPixels - mRbWidth * 10) / 11;
        padding = Math.max(mPadding, padding);
        int minPadding = padding;
        padding = Math.max(padding, mValue);
        int left = increaseDistance(10, mRbWidth, padding, minPadding);
        LinearLayout.LayoutParams fontParams = (LinearLayout.LayoutParams) $(R.id.btn_text_style).getLayoutParams();
        fontParams.setMargins(padding, 0, 0, 0);
        $(R.id.btn_text_style).setLayoutParams(fontParams);

        LinearLayout.LayoutParams copyParams = (LinearLayout.LayoutParams) $(R.id.btn_text_copy).getLayoutParams();
        copyParams.setMargins(left, 0, 0, 0);
        $(R.id.btn_text_copy).setLayoutParams(copyParams);

        LinearLayout.LayoutParams splitParams = (LinearLayout.LayoutParams) $(R.id.btn_text_split).getLayoutParams();
        splitParams.setMargins(left, 0, 0, 0);
        $(R.id.btn_text_split).setLayoutParams(splitParams);

        LinearLayout.LayoutParams colorParams = (LinearLayout.LayoutParams) $(R.id.btn_text_color).getLayoutParams();
        colorParams.setMargins(left, 0, 0, 0);
        $(R.id.btn_text_color).setLayoutParams(colorParams);

        LinearLayout.LayoutParams ttsParams = (LinearLayout.LayoutParams) $(R.id.btn_text_to_speech).getLayoutParams();
        ttsParams.setMargins(left, 0, 0, 0);
        $(R.id.btn_text_to_speech).setLayoutParams(ttsParams);

        LinearLayout.LayoutParams flowerParams = (LinearLayout.LayoutParams) $(R.id.btn_text_flower).getLayoutParams();
        flowerParams.setMargins(left, 0, 0, 0);
        $(R.id.btn_text_flower).setLayoutParams(flowerParams);

        LinearLayout.LayoutParams bindingParams = (LinearLayout.LayoutParams) $(R.id.btn_text_binding).getLayoutParams();
        bindingParams.setMargins(left, 0, 0, 0);
        $(R.id.btn_text_binding).setLayoutParams(bindingParams);

        LinearLayout.LayoutParams alignParams = (LinearLayout.LayoutParams) $(R.id.btn_text_align).getLayoutParams();
        alignParams.setMargins(left, 0, 0, 0);
        $(R.id.btn_text_align).setLayoutParams(alignParams);

        LinearLayout.LayoutParams deleteParams = (LinearLayout.LayoutParams) $(R.id.btn_text_delete).getLayoutParams();
        deleteParams.setMargins(left, 0, 0, 0);
        $(R.id.btn_text_delete).setLayoutParams(deleteParams);

        LinearLayout.LayoutParams animParams = (LinearLayout.LayoutParams) $(R.id.btn_text_anim).getLayoutParams();
        animParams.setMargins(left, 0, 0, 0);
        $(R.id.btn_text_anim).setLayoutParams(animParams);
    }

    /**
     * Six-column text-template level-3 row with replace leading; binding here is the button
     * setTextTemplateBind relabels.
     */
    private void menu3TextTemplate() {
        int padding = (mWidthPixels - mRbWidth * 6) / 7;
        padding = Math.max(mPadding, padding);
        int minPadding = padding;
        padding = Math.max(padding, mValue);
        int left = increaseDistance(6, mRbWidth, padding, minPadding);
        LinearLayout.LayoutParams fontParams = (LinearLayout.LayoutParams) $(R.id.btn_text_template_replace).getLayoutParams();
        fontParams.setMargins(padding, 0, 0, 0);
        $(R.id.btn_text_template_replace).setLayoutParams(fontParams);

        LinearLayout.LayoutParams ttsParams = (LinearLayout.LayoutParams) $(R.id.btn_text_template_text_to_speech).getLayoutParams();
        ttsParams.setMargins(left, 0, 0, 0);
        $(R.id.btn_text_template_text_to_speech).setLayoutParams(ttsParams);

        LinearLayout.LayoutParams splitParams = (LinearLayout.LayoutParams) $(R.id.btn_text_template_split).getLayoutParams();
        splitParams.setMargins(left, 0, 0, 0);
        $(R.id.btn_text_template_split).setLayoutParams(splitParams);

        LinearLayout.LayoutParams bindingParams = (LinearLayout.LayoutParams) $(R.id.btn_text_template_binding).getLayoutParams();
        bindingParams.setMargins(left, 0, 0, 0);
        $(R.id.btn_text_template_binding).setLayoutParams(bindingParams);

        LinearLayout.LayoutParams copyParams = (LinearLayout.LayoutParams) $(R.id.btn_text_template_copy).getLayoutParams();
        copyParams.setMargins(left, 0, 0, 0);
        $(R.id.btn_text_template_copy).setLayoutParams(copyParams);

        LinearLayout.LayoutParams deleteParams = (LinearLayout.LayoutParams) $(R.id.btn_text_template_delete).getLayoutParams();
        deleteParams.setMargins(left, 0, 0, 0);
        $(R.id.btn_text_template_delete).setLayoutParams(deleteParams);
    }

    /**
     * Three-column volume row: the rl_volume container holding the numeric label leads, followed
     * by mute and voice.
     */
    private void menu3Volume() {
        int col = 3;
        int padding = (mWidthPixels - mRbWidth * col) / (col + 1);
        padding = Math.max(mPadding, padding);
        int minPadding = padding;
        padding = Math.max(padding, mValue);
        int left = increaseDistance(col, mRbWidth, padding, minPadding);

        LinearLayout.LayoutParams muteParams = (LinearLayout.LayoutParams) $(R.id.rl_volume).getLayoutParams();
        muteParams.setMargins(padding, 0, 0, 0);
        $(R.id.rl_volume).setLayoutParams(muteParams);

        LinearLayout.LayoutParams volumeMuteParams = (LinearLayout.LayoutParams) $(R.id.btn_volume_mute).getLayoutParams();
        volumeMuteParams.setMargins(left, 0, 0, 0);
        $(R.id.btn_volume_mute).setLayoutParams(volumeMuteParams);

        LinearLayout.LayoutParams voiceParams = (LinearLayout.LayoutParams) $(R.id.btn_volume_voice).getLayoutParams();
        voiceParams.setMargins(left, 0, 0, 0);
        $(R.id.btn_volume_voice).setLayoutParams(voiceParams);
    }

    /**
     * Four-column watermark level-3 row; the btn_water button leads, and replace, position and
     * delete follow, the three that watermark(boolean) enables or disables.
     */
    private void menu3Watermark() {
        int col = 4;
        int padding = (mWidthPixels - mRbWidth * col) / (col + 1);
        padding = Math.max(mPadding, padding);
        int minPadding = padding;
        padding = Math.max(padding, mValue);
        int left = increaseDistance(col, mRbWidth, padding, minPadding);

        LinearLayout.LayoutParams watermarkParams = (LinearLayout.LayoutParams) $(R.id.btn_water).getLayoutParams();
        watermarkParams.setMargins(padding, 0, 0, 0);
        $(R.id.btn_water).setLayoutParams(watermarkParams);

        LinearLayout.LayoutParams replaceParams = (LinearLayout.LayoutParams) $(R.id.btn_watermark_replace).getLayoutParams();
        replaceParams.setMargins(left, 0, 0, 0);
        $(R.id.btn_watermark_replace).setLayoutParams(replaceParams);

        LinearLayout.LayoutParams positionParams = (LinearLayout.LayoutParams) $(R.id.btn_watermark_position).getLayoutParams();
        positionParams.setMargins(left, 0, 0, 0);
        $(R.id.btn_watermark_position).setLayoutParams(positionParams);

        LinearLayout.LayoutParams deleteParams = (LinearLayout.LayoutParams) $(R.id.btn_watermark_delete).getLayoutParams();
        deleteParams.setMargins(left, 0, 0, 0);
        $(R.id.btn_watermark_delete).setLayoutParams(deleteParams);
    }

    /**
     * Level-2 audio row spaced as five columns, but only the first button gets the mValue-raised
     * padding; the other six use minPadding directly rather than an increaseDistance margin. E.g.
     * 1080 px and 156 px buttons: (1080 - 780) / 6 = 50, so with mPadding 12 and mValue 120 the
     * first gets 120 and the rest get 50.
     */
    private void menuAudio() {
        int padding = (mWidthPixels - mRbWidth * 5) / 6;
        padding = Math.max(mPadding, padding);
        int minPadding = padding;
        padding = Math.max(padding, mValue);
        LinearLayout.LayoutParams musicParams = (LinearLayout.LayoutParams) $(R.id.btn_music_many).getLayoutParams();
        musicParams.setMargins(padding, 0, 0, 0);
        $(R.id.btn_music_many).setLayoutParams(musicParams);

        LinearLayout.LayoutParams effectParams = (LinearLayout.LayoutParams) $(R.id.btn_sound_effects).getLayoutParams();
        effectParams.setMargins(minPadding, 0, 0, 0);
        $(R.id.btn_sound_effects).setLayoutParams(effectParams);

        LinearLayout.LayoutParams kadianParams = (LinearLayout.LayoutParams) $(R.id.btn_kadian).getLayoutParams();
        kadianParams.setMargins(minPadding, 0, 0, 0);
        $(R.id.btn_kadian).setLayoutParams(kadianParams);

        LinearLayout.LayoutParams surroundParams = (LinearLayout.LayoutParams) $(R.id.btn_audio).getLayoutParams();
        surroundParams.setMargins(minPadding, 0, 0, 0);
        $(R.id.btn_audio).setLayoutParams(surroundParams);

        LinearLayout.LayoutParams volumeParams = (LinearLayout.LayoutParams) $(R.id.btn_voice_volume).getLayoutParams();
        volumeParams.setMargins(minPadding, 0, 0, 0);
        $(R.id.btn_voice_volume).setLayoutParams(volumeParams);

        LinearLayout.LayoutParams extractParams = (LinearLayout.LayoutParams) $(R.id.btn_extract_music).getLayoutParams();
        extractParams.setMargins(minPadding, 0, 0, 0);
        $(R.id.btn_extract_music).setLayoutParams(extractParams);

        LinearLayout.LayoutParams changeParams = (LinearLayout.LayoutParams) $(R.id.btn_sound_changer).getLayoutParams();
        changeParams.setMargins(minPadding, 0, 0, 0);
        $(R.id.btn_sound_changer).setLayoutParams(changeParams);
    }

    /**
     * Three-column background row for color, style and blur, spaced like menu3Anim.
     */
    private void menuBackground() {
        int padding = (mWidthPixels - mRbWidth * 3) / 4;
        padding = Math.max(mPadding, padding);
        int minPadding = padding;
        padding = Math.max(padding, mValue);
        int left = increaseDistance(3, mRbWidth, padding, minPadding);

        LinearLayout.LayoutParams colorParams = (LinearLayout.LayoutParams) $(R.id.btn_canvas_color).getLayoutParams();
        colorParams.setMargins(padding, 0, 0, 0);
        $(R.id.btn_canvas_color).setLayoutParams(colorParams);

        LinearLayout.LayoutParams styleParams = (LinearLayout.LayoutParams) $(R.id.btn_canvas_style).getLayoutParams();
        styleParams.setMargins(left, 0, 0, 0);
        $(R.id.btn_canvas_style).setLayoutParams(styleParams);

        LinearLayout.LayoutParams blurryParams = (LinearLayout.LayoutParams) $(R.id.btn_canvas_blurry).getLayoutParams();
        blurryParams.setMargins(left, 0, 0, 0);
        $(R.id.btn_canvas_blurry).setLayoutParams(blurryParams);
    }

    /**
     * Centres a single button: (width - button) / 2, e.g. (1080 - 156) / 2 = 462; no mPadding or
     * mValue floor applies.
     */
    private void menuDoodle() {
        int padding = (mWidthPixels - mRbWidth * 1) / 2;
        LinearLayout.LayoutParams musicParams = (LinearLayout.LayoutParams) $(R.id.btn_doodle).getLayoutParams();
        musicParams.setMargins(padding, 0, 0, 0);
        $(R.id.btn_doodle).setLayoutParams(musicParams);
    }

    /**
     * Level-2 clip row with 20 columns, or 21 when deluxe, using the same negative-gap floors as
     * menu3PIP; split leads and the remaining buttons take the inner margin except speed, handled
     * below.
     */
    private void menuEdit() {
        int col = 20;
        if (isDeluxe) {
            col = col + 1;
        }
        int padding = (mWidthPixels - mRbWidth * col) / (col + 1);
        padding = Math.max(mPadding, padding);
        int minPadding = padding;
        padding = Math.max(padding, mValue);
        int left = increaseDistance(col, mRbWidth, padding, minPadding);
        LinearLayout.LayoutParams splitParams = (LinearLayout.LayoutParams) $(R.id.btn_split).getLayoutParams();
        splitParams.setMargins(padding, 0, 0, 0);
        $(R.id.btn_split).setLayoutParams(splitParams);

        LinearLayout.LayoutParams transitionParams = (LinearLayout.LayoutParams) $(R.id.btn_transition).getLayoutParams();
        transitionParams.setMargins(left, 0, 0, 0);
        $(R.id.btn_transition).setLayoutParams(transitionParams);

        LinearLayout.LayoutParams speedParams = (LinearLayout.LayoutParams) $(R.id.btn_speed).getLayoutParams();
        // Speed takes the inner margin when deluxe and the outer padding otherwise, the same
        // switch menu3PIP makes for pip_speed, since btn_split is hidden when not deluxe.
        if (isDeluxe) {
            speedParams.setMargins(left, 0, 0, 0);
        } else {
            speedParams.setMargins(padding, 0, 0, 0);
        }
        $(R.id.btn_speed).setLayoutParams(speedParams);

        LinearLayout.LayoutParams keyingParams = (LinearLayout.LayoutParams) $(R.id.btn_keying).getLayoutParams();
        keyingParams.setMargins(left, 0, 0, 0);
        $(R.id.btn_keying).setLayoutParams(keyingParams);

        LinearLayout.LayoutParams volumeParams = (LinearLayout.LayoutParams) $(R.id.btn_volume).getLayoutParams();
        volumeParams.setMargins(left, 0, 0, 0);
        $(R.id.btn_volume).setLayoutParams(volumeParams);

        LinearLayout.LayoutParams bgmParams = (LinearLayout.LayoutParams) $(R.id.btn_picture_duration).getLayoutParams();
        bgmParams.setMargins(left, 0, 0, 0);
        $(R.id.btn_picture_duration).setLayoutParams(bgmParams);

        LinearLayout.LayoutParams animParams = (LinearLayout.LayoutParams) $(R.id.btn_anim).getLayoutParams();
        animParams.setMargins(left, 0, 0, 0);
        $(R.id.btn_anim).setLayoutParams(animParams);

        LinearLayout.LayoutParams deleteParams = (LinearLayout.LayoutParams) $(R.id.btn_delete).getLayoutParams();
        deleteParams.setMargins(left, 0, 0, 0);
        $(R.id.btn_delete).setLayoutParams(deleteParams);

        LinearLayout.LayoutParams editParams = (LinearLayout.LayoutParams) $(R.id.btn_edit).getLayoutParams();
        editParams.setMargins(left, 0, 0, 0);
        $(R.id.btn_edit).setLayoutParams(editParams);

        LinearLayout.LayoutParams pictureDurationParams = (LinearLayout.LayoutParams) $(R.id.btn_switch_pip).getLayoutParams();
        pictureDurationParams.setMargins(left, 0, 0, 0);
        $(R.id.btn_switch_pip).setLayoutParams(pictureDurationParams);

        LinearLayout.LayoutParams replaceParams = (LinearLayout.LayoutParams) $(R.id.btn_replace).getLayoutParams();
        replaceParams.setMargins(left, 0, 0, 0);
        $(R.id.btn_replace).setLayoutParams(replaceParams);

        LinearLayout.LayoutParams filterParams = (LinearLayout.LayoutParams) $(R.id.btn_filter).getLayoutParams();
        filterParams.setMargins(left, 0, 0, 0);
        $(R.id.btn_filter).setLayoutParams(filterParams);

        LinearLayout.LayoutParams adjustParams = (LinearLayout.LayoutParams) $(R.id.btn_adjust).getLayoutParams();
        adjustParams.setMargins(left, 0, 0, 0);
        $(R.id.btn_adjust).setLayoutParams(adjustParams);

        LinearLayout.LayoutParams backgroundParams = (LinearLayout.LayoutParams) $(R.id.btn_background).getLayoutParams();
        backgroundParams.setMargins(left, 0, 0, 0);
        $(R.id.btn_background).setLayoutParams(backgroundParams);

        LinearLayout.LayoutParams alphaParams = (LinearLayout.LayoutParams) $(R.id.btn_alpha).getLayoutParams();
        alphaParams.setMargins(left, 0, 0, 0);
        $(R.id.btn_alpha).setLayoutParams(alphaParams);

        LinearLayout.LayoutParams noiseParams = (LinearLayout.LayoutParams) $(R.id.btn_noise).getLayoutParams();
        noiseParams.setMargins(left, 0, 0, 0);
        $(R.id.btn_noise).setLayoutParams(noiseParams);

        LinearLayout.LayoutParams maskParams = (LinearLayout.LayoutParams) $(R.id.btn_mask).getLayoutParams();
        maskParams.setMargins(left, 0, 0, 0);
        $(R.id.btn_mask).setLayoutParams(maskParams);

        LinearLayout.LayoutParams cutoutParams = (LinearLayout.LayoutParams) $(R.id.btn_cutout).getLayoutParams();
        cutoutParams.setMargins(left, 0, 0, 0);
        $(R.id.btn_cutout).setLayoutParams(cutoutParams);

        LinearLayout.LayoutParams beautyParams = (LinearLayout.LayoutParams) $(R.id.btn_beauty).getLayoutParams();
        beautyParams.setMargins(left, 0, 0, 0);
        $(R.id.btn_beauty).setLayoutParams(beautyParams);

        LinearLayout.LayoutParams changeParams = (LinearLayout.LayoutParams) $(R.id.btn_voice_change).getLayoutParams();
        changeParams.setMargins(left, 0, 0, 0);
        $(R.id.btn_voice_change).setLayoutParams(changeParams);

        LinearLayout.LayoutParams copyParams = (LinearLayout.LayoutParams) $(R.id.btn_copy).getLayoutParams();
        copyParams.setMargins(left, 0, 0, 0);
        $(R.id.btn_copy).setLayoutParams(copyParams);

        LinearLayout.LayoutParams upsideDownParams = (LinearLayout.LayoutParams) $(R.id.btn_upside_down).getLayoutParams();
        upsideDownParams.setMargins(left, 0, 0, 0);
        $(R.id.btn_upside_down).setLayoutParams(upsideDownParams);

        LinearLayout.LayoutParams freezeParams = (LinearLayout.LayoutParams) $(R.id.btn_freeze).getLayoutParams();
        freezeParams.setMargins(left, 0, 0, 0);
        $(R.id.btn_freeze).setLayoutParams(freezeParams);

        LinearLayout.LayoutParams textParams = (LinearLayout.LayoutParams) $(R.id.btn_text).getLayoutParams();
        textParams.setMargins(left, 0, 0, 0);
        $(R.id.btn_text).setLayoutParams(textParams);
    }

    /**
     * Centres the single effect button the same way menuDoodle centres its button.
     */
    private void menuEffect() {
        int padding = (mWidthPixels - mRbWidth * 1) / 2;
        LinearLayout.LayoutParams musicParams = (LinearLayout.LayoutParams) $(R.id.btn_effects).getLayoutParams();
        musicParams.setMargins(padding, 0, 0, 0);
        $(R.id.btn_effects).setLayoutParams(musicParams);
    }

    /**
     * Centres the filter/adjust pair with a separately converted 52 dp cell: filter starts one and
     * a half cells left of the centre and adjust sits one cell after it, leaving a cell-wide gap;
     * e.g. a 156 px cell on 1080 px gives 540 - 78 * 3 = 306.
     */
    private void menuFilter() {
        int rbw = CoreUtils.dip2px(getContext(), 52);
        LinearLayout.LayoutParams filterParams = (LinearLayout.LayoutParams) $(R.id.btn_new_filter).getLayoutParams();
        filterParams.setMargins(mWidthPixels / 2 - rbw / 2 * 3, 0, 0, 0);
        $(R.id.btn_new_filter).setLayoutParams(filterParams);

        LinearLayout.LayoutParams adjustParams = (LinearLayout.LayoutParams) $(R.id.btn_new_adjust).getLayoutParams();
        adjustParams.setMargins(rbw, 0, 0, 0);
        $(R.id.btn_new_adjust).setLayoutParams(adjustParams);
    }

    /**
     * Centres the single new-PIP button the same way menuDoodle centres its button.
     */
    private void menuPIP() {
        int padding = (mWidthPixels - mRbWidth * 1) / 2;
        LinearLayout.LayoutParams pipParams = (LinearLayout.LayoutParams) $(R.id.btn_new_pip).getLayoutParams();
        pipParams.setMargins(padding, 0, 0, 0);
        $(R.id.btn_new_pip).setLayoutParams(pipParams);
    }

    /**
     * Spaces the original button and five ratio buttons as six columns of a 56 dp cell. E.g. a 168
     * px cell on 1080 px gives (1080 - 1008) / 7 = 10, which the mPadding floor may raise before
     * minPadding is taken.
     */
    private void menuProportion() {

        int rbw = CoreUtils.dip2px(getContext(), 56);
        int padding = (mWidthPixels - rbw * 6) / 7;
        padding = Math.max(mPadding, padding);
        int minPadding = padding;
        padding = Math.max(padding, mValue);
        int left = increaseDistance(6, rbw, padding, minPadding);
        LinearLayout.LayoutParams originalParams = (LinearLayout.LayoutParams) $(R.id.rl_original).getLayoutParams();
        originalParams.setMargins(padding, 0, 0, 0);
        $(R.id.rl_original).setLayoutParams(originalParams);

        LinearLayout.LayoutParams ratio916Params = (LinearLayout.LayoutParams) $(R.id.btn_9_16).getLayoutParams();
        ratio916Params.setMargins(left, 0, 0, 0);
        $(R.id.btn_9_16).setLayoutParams(ratio916Params);

        LinearLayout.LayoutParams ratio34Params = (LinearLayout.LayoutParams) $(R.id.btn_3_4).getLayoutParams();
        ratio34Params.setMargins(left, 0, 0, 0);
        $(R.id.btn_3_4).setLayoutParams(ratio34Params);

        LinearLayout.LayoutParams ratio11Params = (LinearLayout.LayoutParams) $(R.id.btn_1_1).getLayoutParams();
        ratio11Params.setMargins(left, 0, 0, 0);
        $(R.id.btn_1_1).setLayoutParams(ratio11Params);

        LinearLayout.LayoutParams ratio43Params = (LinearLayout.LayoutParams) $(R.id.btn_4_3).getLayoutParams();
        ratio43Params.setMargins(left, 0, 0, 0);
        $(R.id.btn_4_3).setLayoutParams(ratio43Params);

        LinearLayout.LayoutParams ratio169Params = (LinearLayout.LayoutParams) $(R.id.btn_16_9).getLayoutParams();
        ratio169Params.setMargins(left, 0, 0, 0);
        $(R.id.btn_16_9).setLayoutParams(ratio169Params);
    }

    /**
     * Makes the subtitle-template button visible before spacing, since it is one of the buttons
     * placed in this row, then lays out new text, template, subtitle and lyrics recognition, and
     * sticker with six columns.
     */
    private void menuText() {
        int col = 6;
        $(R.id.btn_subtitle_template).setVisibility(View.VISIBLE);
        int padding = (mWidthPixels - mRbWidth * col) / (col + 1);
        padding = Math.max(mPadding, padding);
        int minPadding = padding;
        padding = Math.max(padding, mValue);
        int left = increaseDistance(col, mRbWidth, padding, minPadding);
        LinearLayout.LayoutParams styleParams = (LinearLayout.LayoutParams) $(R.id.btn_new_text).getLayoutParams();
        styleParams.setMargins(padding, 0, 0, 0);
        $(R.id.btn_new_text).setLayoutParams(styleParams);

        LinearLayout.LayoutParams sticker2Params = (LinearLayout.LayoutParams) $(R.id.btn_subtitle_template).getLayoutParams();
        sticker2Params.setMargins(left, 0, 0, 0);
        $(R.id.btn_subtitle_template).setLayoutParams(sticker2Params);

        LinearLayout.LayoutParams subtitlesParams = (LinearLayout.LayoutParams) $(R.id.btn_identify_subtitles).getLayoutParams();
        subtitlesParams.setMargins(left, 0, 0, 0);
        $(R.id.btn_identify_subtitles).setLayoutParams(subtitlesParams);

        LinearLayout.LayoutParams lyricsParams = (LinearLayout.LayoutParams) $(R.id.btn_identify_lyrics).getLayoutParams();
        lyricsParams.setMargins(left, 0, 0, 0);
        $(R.id.btn_identify_lyrics).setLayoutParams(lyricsParams);

        LinearLayout.LayoutParams stickerParams = (LinearLayout.LayoutParams) $(R.id.btn_sticker).getLayoutParams();
        stickerParams.setMargins(left, 0, 0, 0);
        $(R.id.btn_sticker).setLayoutParams(stickerParams);
    }

    /**
     * Three-column row for add watermark, mosaic and the watermark button, spaced like menu3Anim.
     */
    private void menuWatermark() {
        int padding = (mWidthPixels - mRbWidth * 3) / 4;
        padding = Math.max(mPadding, padding);
        int minPadding = padding;
        padding = Math.max(padding, mValue);
        int left = increaseDistance(3, mRbWidth, padding, minPadding);

        LinearLayout.LayoutParams watermarkParams = (LinearLayout.LayoutParams) $(R.id.btn_add_watermark).getLayoutParams();
        watermarkParams.setMargins(padding, 0, 0, 0);
        $(R.id.btn_add_watermark).setLayoutParams(watermarkParams);

        LinearLayout.LayoutParams mosaicParams = (LinearLayout.LayoutParams) $(R.id.btn_mosaic).getLayoutParams();
        mosaicParams.setMargins(left, 0, 0, 0);
        $(R.id.btn_mosaic).setLayoutParams(mosaicParams);

        LinearLayout.LayoutParams waterParams = (LinearLayout.LayoutParams) $(R.id.btn_watermark).getLayoutParams();
        waterParams.setMargins(left, 0, 0, 0);
        $(R.id.btn_watermark).setLayoutParams(waterParams);
    }


    /**
     * Steps back from level 4 to level 3. A speed, animation, edit or volume panel returns to
     * MENU_EDIT when mSpecialMark is set, meaning the clip edit menu was entered from another
     * menu, and to MENU_PIP_3 otherwise; any other menu keeps its id. showMenu then refreshes the
     * panels, and onClick hides nothing else.
     */
    private void onCancelFour() {
        mCurrentLevel = 3;
        mBtnCancel3.setVisibility(View.VISIBLE);
        mBtnCancel4.setVisibility(View.GONE);
        if (mCurrentMenu == MENU_SPEED_3
                || mCurrentMenu == MENU_ANIM_3
                || mCurrentMenu == MENU_EDIT_3
                || mCurrentMenu == MENU_VOLUME_3) {
            if (mSpecialMark > 0) {
                mCurrentMenu = MENU_EDIT;
            } else {
                mCurrentMenu = MENU_PIP_3;
            }
        }
        showMenu();
    }

    /**
     * Returns true only for the three animation buttons. On pads it first clears all three
     * highlights and then highlights the pressed one, so at most one stays marked; the clearing
     * runs even for ids this method does not handle.
     */
    private boolean onClickAnim(int id) {
        if (isPad) {
            onClickAnim();
        }
        if (id == R.id.btn_anim_in) {
            mListener.onInAnim();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_anim_in)).setBackground(true);
            }
        } else if (id == R.id.btn_anim_out) {
            mListener.onOutAnim();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_anim_out)).setBackground(true);
            }
        } else if (id == R.id.btn_anim_group) {
            mListener.onGroupAnim();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_anim_group)).setBackground(true);
            }
        } else
            return false;
        return true;
    }

    /**
     * Handles level-2 and level-3 audio buttons. btn_voice_volume and btn_audio_volume both call
     * onVolume, and btn_sound_changer and btn_audio_change both call onVoiceChanger. On pads the
     * whole audio group is cleared first, but split, delete, copy, voice volume and extract music
     * get no highlight afterwards.
     */
    private boolean onClickAudio(int id) {
        if (isPad) {
            onClickAudio();
        }
        if (id == R.id.btn_sound_effects) {
            mListener.onSoundEffects();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_sound_effects)).setBackground(true);
            }
        } else if (id == R.id.btn_voice_volume) {
            mListener.onVolume();
        } else if (id == R.id.btn_music_many) {
            mListener.onMusicMany();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_music_many)).setBackground(true);
            }
        } else if (id == R.id.btn_kadian) {
            mListener.onKadian();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_kadian)).setBackground(true);
            }
        } else if (id == R.id.btn_extract_music) {
            mListener.onExtractMusic();
        } else if (id == R.id.btn_sound_changer) {
            mListener.onVoiceChanger();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_sound_changer)).setBackground(true);
            }
        } else if (id == R.id.btn_audio) {
            mListener.onAudio();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_audio)).setBackground(true);
            }
        } else if (id == R.id.btn_audio_volume) {
            mListener.onVolume();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_audio_volume)).setBackground(true);
            }
        } else if (id == R.id.btn_audio_dilute) {
            mListener.onAudioDilute();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_audio_dilute)).setBackground(true);
            }
        } else if (id == R.id.btn_audio_split) {
            mListener.onSplit();
        } else if (id == R.id.btn_audio_delete) {
            mListener.onDelete();
        } else if (id == R.id.btn_audio_change) {
            mListener.onVoiceChanger();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_audio_change)).setBackground(true);
            }
        } else if (id == R.id.btn_audio_noise) {
            mListener.onNoise();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_audio_noise)).setBackground(true);
            }
        } else if (id == R.id.btn_audio_speed) {
            mListener.onSpeedConventional();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_audio_speed)).setBackground(true);
            }
        } else if (id == R.id.btn_audio_copy) {
            mListener.onCopy();
        } else
            return false;
        return true;
    }

    /**
     * Background panel buttons: color, style and blur, each forwarded to its own listener call and
     * highlighted on pads after the group is cleared.
     */
    private boolean onClickBackground(int id) {
        if (isPad) {
            onClickBackground();
        }
        if (id == R.id.btn_canvas_color) {
            mListener.onCanvasColor();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_canvas_color)).setBackground(true);
            }
        } else if (id == R.id.btn_canvas_style) {
            mListener.onCanvasStyle();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_canvas_style)).setBackground(true);
            }
        } else if (id == R.id.btn_canvas_blurry) {
            mListener.onCanvasBlurry();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_canvas_blurry)).setBackground(true);
            }
        } else
            return false;
        return true;
    }

    /**
     * Shared delete/copy row used by the mask and doodle level-3 menus; edit, copy and delete map
     * to the generic listener calls, with no pad highlighting.
     */
    private boolean onClickDelAndCopy(int id) {
        if (id == R.id.btn_copy3) {
            mListener.onCopy();
        } else if (id == R.id.btn_delete3) {
            mListener.onDelete();
        } else if (id == R.id.btn_edit3) {
            mListener.onEdit();
        } else
            return false;
        return true;
    }

    /**
     * The single doodle button starts a new doodle.
     */
    private boolean onClickDoodle(int id) {
        if (id == R.id.btn_doodle) {
            mListener.onNewDoodle();
        } else
            return false;
        return true;
    }

    /**
     * Handles the level-2 clip row. Speed, volume, animation, edit and background open a level-3
     * panel by setting mCurrentMenu and calling onClickMenu with the level raised by one, e.g.
     * from level 2 the speed panel opens at level 3 and shows the level-3 cancel; the other
     * buttons call the listener directly.
     */
    private boolean onClickEdit(int id) {
        if (isPad) {
            // The pad reset clears the clip row highlights and, through onClickEdit(), re-runs
            // editEnabled, so it needs a current scene holding media even for ids handled later in
            // onMenu.
            onClickEdit();
        }
        if (id == R.id.btn_split) {
            mListener.onSplit();
        } else if (id == R.id.btn_transition) {
            mListener.onTransition();
        } else if (id == R.id.btn_speed) {
            mCurrentMenu = MENU_SPEED_3;
            // The pre-increment stores the new level in the field, and onClickMenu writes the same
            // value again, so both stay equal.
            onClickMenu(MENU_SPEED_3, ++mCurrentLevel);
        } else if (id == R.id.btn_volume) {
            mCurrentMenu = MENU_VOLUME_3;
            onClickMenu(MENU_VOLUME_3, ++mCurrentLevel);
            // setVolume runs after the panel is shown so the mute icon and number reflect the
            // selected clip as the panel appears.
            setVolume();
        } else if (id == R.id.btn_anim) {
            mCurrentMenu = MENU_ANIM_3;
            onClickMenu(MENU_ANIM_3, ++mCurrentLevel);
        } else if (id == R.id.btn_delete) {
            mListener.onDelete();
        } else if (id == R.id.btn_keying) {
            mListener.onKeying();
        } else if (id == R.id.btn_picture_duration) {
            mListener.onPictureDuration();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_picture_duration)).setBackground(true);
            }
        } else if (id == R.id.btn_edit) {
            mCurrentMenu = MENU_EDIT_3;
            onClickMenu(MENU_EDIT_3, ++mCurrentLevel);
        } else if (id == R.id.btn_switch_pip) {
            mListener.onSwitchPIP();
        } else if (id == R.id.btn_replace) {
            mListener.onReplace();
        } else if (id == R.id.btn_filter) {
            mListener.onFilter();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_filter)).setBackground(true);
            }
        } else if (id == R.id.btn_adjust) {
            mListener.onAdjust();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_adjust)).setBackground(true);
            }
        } else if (id == R.id.btn_background) {
            // MENU_BACKGROUND_3 has no panel of its own: showMenu shows the level-2 background
            // panel for it, and onCancelThree returns it to MENU_EDIT.
            mCurrentMenu = MENU_BACKGROUND_3;
            onClickMenu(MENU_BACKGROUND_3, ++mCurrentLevel);
        } else if (id == R.id.btn_mask) {
            mListener.onMask();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_mask)).setBackground(true);
            }
        } else if (id == R.id.btn_cutout) {
            mListener.onCutout();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_cutout)).setBackground(true);
            }
        } else if (id == R.id.btn_alpha) {
            mListener.onAlpha();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_alpha)).setBackground(true);
            }
        } else if (id == R.id.btn_noise) {
            mListener.onNoise();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_noise)).setBackground(true);
            }
        } else if (id == R.id.btn_beauty) {
            mListener.onBeauty();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_beauty)).setBackground(true);
            }
        } else if (id == R.id.btn_voice_change) {
            mListener.onVoiceChanger();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_voice_change)).setBackground(true);
            }
        } else if (id == R.id.btn_copy) {
            mListener.onCopy();
        } else if (id == R.id.btn_text) {
            mListener.onText();
        } else if (id == R.id.btn_upside_down) {
            mListener.onUpsideDown();
        } else if (id == R.id.btn_freeze) {
            mListener.onFreeze();
        } else
            return false;
        return true;
    }

    /**
     * Level-3 edit panel: rotate, the two mirror directions and crop, each a direct listener call.
     */
    private boolean onClickEditThree(int id) {
        if (id == R.id.btn_edit_rotate) {
            mListener.onRotate();
        } else if (id == R.id.btn_edit_mirror_h) {
            mListener.onMirrorH();
        } else if (id == R.id.btn_edit_mirror_v) {
            mListener.onMirrorV();
        } else if (id == R.id.btn_edit_crop) {
            mListener.onCrop();
        } else
            return false;
        return true;
    }

    /**
     * The level-2 effect button and the level-3 effect row; only the level-2 button is highlighted
     * on pads, and no group reset runs here.
     */
    private boolean onClickEffect(int id) {
        if (id == R.id.btn_effects) {
            mListener.onNewEffect();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_effects)).setBackground(true);
            }
        } else if (id == R.id.btn_effect_edit) {
            mListener.onEdit();
        } else if (id == R.id.btn_effect_copy) {
            mListener.onCopy();
        } else if (id == R.id.btn_effect_role) {
            mListener.onRole();
        } else if (id == R.id.btn_effect_delete) {
            mListener.onDelete();
        } else
            return false;
        return true;
    }

    /**
     * Level-2 filter and adjust buttons; on pads both highlights are cleared first, then the
     * pressed one is marked.
     */
    private boolean onClickFilter(int id) {
        if (isPad) {
            onClickFilter();
        }
        if (id == R.id.btn_new_filter) {
            mListener.onNewFilter();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_new_filter)).setBackground(true);
            }
        } else if (id == R.id.btn_new_adjust) {
            mListener.onNewAdjust();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_new_adjust)).setBackground(true);
            }
        } else
            return false;
        return true;
    }

    /**
     * The single new-PIP button.
     */
    private boolean onClickPIP(int id) {
        if (id == R.id.btn_new_pip) {
            mListener.onNewPIP();
        } else
            return false;
        return true;
    }

    /**
     * Handles the PIP level-3 row. Speed, volume, animation and edit open a deeper panel with the
     * level raised by one, so from level 3 they reach level 4, and onCancelFour later maps them
     * back to MENU_PIP_3; volume also refreshes the mute icon and number.
     */
    private boolean onClickPIPThree(int id) {
        if (id == R.id.btn_pip_keying) {
            mListener.onKeying();
        } else if (id == R.id.btn_pip_split) {
            mListener.onSplit();
        } else if (id == R.id.btn_pip_speed) {
            mCurrentMenu = MENU_SPEED_3;
            onClickMenu(MENU_SPEED_3, ++mCurrentLevel);
        } else if (id == R.id.btn_pip_volume) {
            mCurrentMenu = MENU_VOLUME_3;
            onClickMenu(MENU_VOLUME_3, ++mCurrentLevel);
            setVolume();
        } else if (id == R.id.btn_pip_picture_duration) {
            mListener.onPictureDuration();
        } else if (id == R.id.btn_pip_mixed) {
            mListener.onMixedMode();
        } else if (id == R.id.btn_pip_cutout) {
            mListener.onCutout();
        } else if (id == R.id.btn_pip_mask) {
            mListener.onMask();
        } else if (id == R.id.btn_pip_delete) {
            mListener.onDelete();
        } else if (id == R.id.btn_pip_anim) {
            mCurrentMenu = MENU_ANIM_3;
            onClickMenu(MENU_ANIM_3, ++mCurrentLevel);
        } else if (id == R.id.btn_pip_level) {
            mListener.onLevel();
        } else if (id == R.id.btn_pip_edit) {
            mCurrentMenu = MENU_EDIT_3;
            onClickMenu(MENU_EDIT_3, ++mCurrentLevel);
        } else if (id == R.id.btn_pip_switch) {
            mListener.onSwitchSpindle();
        } else if (id == R.id.btn_pip_replace) {
            mListener.onReplace();
        } else if (id == R.id.btn_pip_filter) {
            mListener.onFilter();
        } else if (id == R.id.btn_pip_adjust) {
            mListener.onAdjust();
        } else if (id == R.id.btn_pip_alpha) {
            mListener.onAlpha();
        } else if (id == R.id.btn_pip_beauty) {
            mListener.onBeauty();
        } else if (id == R.id.btn_pip_copy) {
            mListener.onCopy();
        } else if (id == R.id.btn_pip_upside_down) {
            mListener.onUpsideDown();
        } else if (id == R.id.btn_pip_noise) {
            mListener.onNoise();
        } else if (id == R.id.btn_pip_freeze) {
            mListener.onFreeze();
        } else
            return false;
        return true;
    }

    /**
     * Clears every ratio selection first, even when the id is not a ratio button, then marks the
     * pressed one and sends its width-to-height value, e.g. btn_9_16 sends 9 / 16 = 0.5625.
     * Because onMenu reaches this for every id the earlier handlers decline, background, speed and
     * later ids also clear the ratio selection.
     */
    private boolean onClickProportion(int id) {
        setSelectProportion();
        float proportion;
        // The original option answers to its container, icon and label ids, sends 0 and selects
        // both icon and label so setAsp and this method agree on what is marked.
        if (id == R.id.rl_original || id == R.id.btn_original || id == R.id.tv_original) {
            proportion = 0.0f;
            $(R.id.btn_original).setSelected(true);
            $(R.id.tv_original).setSelected(true);
        } else if (id == R.id.btn_9_16) {
            proportion = 0.5625f;
            $(R.id.btn_9_16).setSelected(true);
        } else if (id == R.id.btn_3_4) {
            proportion = 0.75f;
            $(R.id.btn_3_4).setSelected(true);
        } else if (id == R.id.btn_1_1) {
            proportion = 1.0f;
            $(R.id.btn_1_1).setSelected(true);
        } else if (id == R.id.btn_4_3) {
            proportion = 1.3333334f;
            $(R.id.btn_4_3).setSelected(true);
        } else if (id == R.id.btn_16_9) {
            proportion = 1.7777778f;
            $(R.id.btn_16_9).setSelected(true);
        } else
            return false;
        // Reached only after a ratio matched, so the listener never receives a proportion for an
        // unrelated id.
        mListener.onProportion(proportion);
        return true;
    }

    /**
     * Conventional and curve speed buttons; on pads both highlights are cleared before marking the
     * pressed one.
     */
    private boolean onClickSpeed(int id) {
        if (isPad) {
            onClickSpeed();
        }
        if (id == R.id.btn_speed_conventional) {
            mListener.onSpeedConventional();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_speed_conventional)).setBackground(true);
            }
        } else if (id == R.id.btn_speed_curve) {
            mListener.onSpeedCurve();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_speed_curve)).setBackground(true);
            }
        } else
            return false;
        return true;
    }

    /**
     * Sticker level-3 row; the mirror button reuses onMirrorH and edit reuses onEdit.
     */
    private boolean onClickStickerThree(int id) {
        if (id == R.id.btn_sticker_split) {
            mListener.onSplit();
        } else if (id == R.id.btn_sticker_copy) {
            mListener.onCopy();
        } else if (id == R.id.btn_sticker_delete) {
            mListener.onDelete();
        } else if (id == R.id.btn_sticker_edit) {
            mListener.onEdit();
        } else if (id == R.id.btn_sticker_anim) {
            mListener.onAnim();
        } else if (id == R.id.btn_sticker_mirror) {
            mListener.onMirrorH();
        } else
            return false;
        return true;
    }

    /**
     * Level-2 text row. New text, sticker and subtitle template are highlighted on pads after the
     * group is cleared; the subtitle and lyrics recognition buttons are not.
     */
    private boolean onClickText(int id) {
        if (isPad) {
            onClickText();
        }
        if (id == R.id.btn_new_text) {
            mListener.onNewText();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_new_text)).setBackground(true);
            }
        } else if (id == R.id.btn_identify_subtitles) {
            mListener.onIdentifySubtitles();
        } else if (id == R.id.btn_identify_lyrics) {
            mListener.onIdentifyLyrics();
        } else if (id == R.id.btn_sticker) {
            mListener.onNewSticker();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_sticker)).setBackground(true);
            }
        } else if (id == R.id.btn_subtitle_template) {
            mListener.onSubtitleTemplate();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_subtitle_template)).setBackground(true);
            }
        } else
            return false;
        return true;
    }

    /**
     * Text-template level-3 row; replace reuses onEdit and binding reuses onRole, the same call
     * the text binding button makes.
     */
    private boolean onClickTextTemplateThree(int id) {
        if (id == R.id.btn_text_template_replace) {
            mListener.onEdit();
        } else if (id == R.id.btn_text_template_text_to_speech) {
            mListener.onTemplateTextToSpeech();
        } else if (id == R.id.btn_text_template_split) {
            mListener.onSplit();
        } else if (id == R.id.btn_text_template_binding) {
            mListener.onRole();
        } else if (id == R.id.btn_text_template_copy) {
            mListener.onCopy();
        } else if (id == R.id.btn_text_template_delete) {
            mListener.onDelete();
        } else
            return false;
        return true;
    }

    /**
     * Text level-3 row; binding calls onRole, and the animation button passes true to onTextAnim.
     */
    private boolean onClickTextThree(int id) {
        if (id == R.id.btn_text_split) {
            mListener.onSplit();
        } else if (id == R.id.btn_text_copy) {
            mListener.onCopy();
        } else if (id == R.id.btn_text_style) {
            mListener.onTextStyle();
        } else if (id == R.id.btn_text_to_speech) {
            mListener.onTextToSpeech();
        } else if (id == R.id.btn_text_color) {
            mListener.onTextColor();
        } else if (id == R.id.btn_text_flower) {
            mListener.onTextFlower();
        } else if (id == R.id.btn_text_binding) {
            mListener.onRole();
        } else if (id == R.id.btn_text_align) {
            mListener.onTextAlign();
        } else if (id == R.id.btn_text_delete) {
            mListener.onDelete();
        } else if (id == R.id.btn_text_anim) {
            mListener.onTextAnim(true);
        } else
            return false;
        return true;
    }

    /**
     * First handler tried by onMenu. Mute notifies the listener and then re-reads the volume
     * through setVolume, so the icon and number follow the new mix factor.
     */
    private boolean onClickVolume(int id) {
        if (isPad) {
            onClickVolume();
        }
        if (id == R.id.btn_volume_volume) {
            mListener.onVolume();
        } else if (id == R.id.btn_volume_mute) {
            mListener.onMute();
            setVolume();
        } else if (id == R.id.btn_volume_voice) {
            mListener.onVoiceChanger();
        } else
            return false;
        return true;

    }

    /**
     * Add watermark opens MENU_WATERMARK_3 one level deeper before notifying the listener;
     * btn_watermark calls onDeleteWatermark while btn_watermark_delete calls the generic onDelete,
     * and only the three level-2 buttons get pad highlighting.
     */
    private boolean onClickWatermark(int id) {
        if (isPad) {
            onClickWatermark();
        }
        if (id == R.id.btn_add_watermark) {
            mCurrentMenu = MENU_WATERMARK_3;
            onClickMenu(MENU_WATERMARK_3, ++mCurrentLevel);
            mListener.onAddWatermark();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_add_watermark)).setBackground(true);
            }
        } else if (id == R.id.btn_mosaic) {
            mListener.onMosaic();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_mosaic)).setBackground(true);
            }
        } else if (id == R.id.btn_watermark) {
            mListener.onDeleteWatermark();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_watermark)).setBackground(true);
            }
        } else if (id == R.id.btn_watermark_replace) {
            mListener.onWatermarkReplace();
        } else if (id == R.id.btn_water) {
            mListener.onWatermark();
        } else if (id == R.id.btn_watermark_position) {
            mListener.onWatermarkPosition();
        } else if (id == R.id.btn_watermark_delete) {
            mListener.onDelete();
        } else
            return false;
        return true;
    }

    /**
     * Centres the three animation buttons vertically in the height left after mTalHeight: the
     * first gets (height - mTalHeight - 3 buttons) / 2 as top margin and the rest are spaced by
     * mRbTopPadding. E.g. 2000 px tall, 150 px bar, 108 px buttons: (2000 - 150 - 324) / 2 = 763.
     */
    private void padMenu3Anim() {
        int topMargin = (mHeightPixels - mTalHeight - mRbHeight * 3) / 2;
        LinearLayout.LayoutParams inParams = (LinearLayout.LayoutParams) $(R.id.btn_anim_in).getLayoutParams();
        inParams.setMargins(0, topMargin, 0, 0);
        $(R.id.btn_anim_in).setLayoutParams(inParams);

        LinearLayout.LayoutParams outParams = (LinearLayout.LayoutParams) $(R.id.btn_anim_out).getLayoutParams();
        outParams.setMargins(0, mRbTopPadding, 0, 0);
        $(R.id.btn_anim_out).setLayoutParams(outParams);

        LinearLayout.LayoutParams groupParams = (LinearLayout.LayoutParams) $(R.id.btn_anim_group).getLayoutParams();
        groupParams.setMargins(0, mRbTopPadding, 0, 0);
        $(R.id.btn_anim_group).setLayoutParams(groupParams);
    }

    /**
     * Pad edit panel: four button heights in the centring formula, then mRbTopPadding between
     * buttons.
     */
    private void padMenu3Edit() {
        int topMargin = (mHeightPixels - mTalHeight - mRbHeight * 4) / 2;
        LinearLayout.LayoutParams rotateParams = (LinearLayout.LayoutParams) $(R.id.btn_edit_rotate).getLayoutParams();
        rotateParams.setMargins(0, topMargin, 0, 0);
        $(R.id.btn_edit_rotate).setLayoutParams(rotateParams);

        LinearLayout.LayoutParams mirrorHParams = (LinearLayout.LayoutParams) $(R.id.btn_edit_mirror_h).getLayoutParams();
        mirrorHParams.setMargins(0, mRbTopPadding, 0, 0);
        $(R.id.btn_edit_mirror_h).setLayoutParams(mirrorHParams);

        LinearLayout.LayoutParams mirrorVParams = (LinearLayout.LayoutParams) $(R.id.btn_edit_mirror_v).getLayoutParams();
        mirrorVParams.setMargins(0, mRbTopPadding, 0, 0);
        $(R.id.btn_edit_mirror_v).setLayoutParams(mirrorVParams);

        LinearLayout.LayoutParams cropParams = (LinearLayout.LayoutParams) $(R.id.btn_edit_crop).getLayoutParams();
        cropParams.setMargins(0, mRbTopPadding, 0, 0);
        $(R.id.btn_edit_crop).setLayoutParams(cropParams);
    }

    /**
     * Pad speed panel: two button heights, e.g. (2000 - 150 - 216) / 2 = 817 with the sizes used
     * for padMenu3Anim.
     */
    private void padMenu3Speed() {
        int topMargin = (mHeightPixels - mTalHeight - mRbHeight * 2) / 2;
        LinearLayout.LayoutParams commonParams = (LinearLayout.LayoutParams) $(R.id.btn_speed_conventional).getLayoutParams();
        commonParams.setMargins(0, topMargin, 0, 0);
        $(R.id.btn_speed_conventional).setLayoutParams(commonParams);

        LinearLayout.LayoutParams curveParams = (LinearLayout.LayoutParams) $(R.id.btn_speed_curve).getLayoutParams();
        curveParams.setMargins(0, mRbTopPadding, 0, 0);
        $(R.id.btn_speed_curve).setLayoutParams(curveParams);
    }

    /**
     * Pad volume panel: the label container takes the centring margin and the mute and voice
     * buttons follow.
     */
    private void padMenu3Volume() {
        int topMargin = (mHeightPixels - mTalHeight - mRbHeight * 3) / 2;

        LinearLayout.LayoutParams muteParams = (LinearLayout.LayoutParams) $(R.id.rl_volume).getLayoutParams();
        muteParams.setMargins(0, topMargin, 0, 0);
        $(R.id.rl_volume).setLayoutParams(muteParams);

        LinearLayout.LayoutParams volumeMuteParams = (LinearLayout.LayoutParams) $(R.id.btn_volume_mute).getLayoutParams();
        volumeMuteParams.setMargins(0, mRbTopPadding, 0, 0);
        $(R.id.btn_volume_mute).setLayoutParams(volumeMuteParams);

        LinearLayout.LayoutParams voiceParams = (LinearLayout.LayoutParams) $(R.id.btn_volume_voice).getLayoutParams();
        voiceParams.setMargins(0, mRbTopPadding, 0, 0);
        $(R.id.btn_volume_voice).setLayoutParams(voiceParams);
    }

    /**
     * Pad audio panel: five button heights go into the centring margin of the first button, and
     * each following button gets mRbTopPadding.
     */
    private void padMenuAudio() {
        int padding = (mHeightPixels - mTalHeight - mRbHeight * 5) / 2;
        LinearLayout.LayoutParams musicParams = (LinearLayout.LayoutParams) $(R.id.btn_music_many).getLayoutParams();
        musicParams.setMargins(0, padding, 0, 0);
        $(R.id.btn_music_many).setLayoutParams(musicParams);

        LinearLayout.LayoutParams effectParams = (LinearLayout.LayoutParams) $(R.id.btn_sound_effects).getLayoutParams();
        effectParams.setMargins(0, mRbTopPadding, 0, 0);
        $(R.id.btn_sound_effects).setLayoutParams(effectParams);

        LinearLayout.LayoutParams kadianParams = (LinearLayout.LayoutParams) $(R.id.btn_kadian).getLayoutParams();
        kadianParams.setMargins(0, mRbTopPadding, 0, 0);
        $(R.id.btn_kadian).setLayoutParams(kadianParams);

        LinearLayout.LayoutParams surroundParams = (LinearLayout.LayoutParams) $(R.id.btn_audio).getLayoutParams();
        surroundParams.setMargins(0, mRbTopPadding, 0, 0);
        $(R.id.btn_audio).setLayoutParams(surroundParams);

        LinearLayout.LayoutParams volumeParams = (LinearLayout.LayoutParams) $(R.id.btn_voice_volume).getLayoutParams();
        volumeParams.setMargins(0, mRbTopPadding, 0, 0);
        $(R.id.btn_voice_volume).setLayoutParams(volumeParams);

        LinearLayout.LayoutParams extractParams = (LinearLayout.LayoutParams) $(R.id.btn_extract_music).getLayoutParams();
        extractParams.setMargins(0, mRbTopPadding, 0, 0);
        $(R.id.btn_extract_music).setLayoutParams(extractParams);

        LinearLayout.LayoutParams changeParams = (LinearLayout.LayoutParams) $(R.id.btn_sound_changer).getLayoutParams();
        changeParams.setMargins(0, mRbTopPadding, 0, 0);
        $(R.id.btn_sound_changer).setLayoutParams(changeParams);
    }

    /**
     * Pad background panel with three button heights in the centring margin.
     */
    private void padMenuBackground() {
        int topMargin = (mHeightPixels - mTalHeight - mRbHeight * 3) / 2;

        LinearLayout.LayoutParams colorParams = (LinearLayout.LayoutParams) $(R.id.btn_canvas_color).getLayoutParams();
        colorParams.setMargins(0, topMargin, 0, 0);
        $(R.id.btn_canvas_color).setLayoutParams(colorParams);

        LinearLayout.LayoutParams styleParams = (LinearLayout.LayoutParams) $(R.id.btn_canvas_style).getLayoutParams();
        styleParams.setMargins(0, mRbTopPadding, 0, 0);
        $(R.id.btn_canvas_style).setLayoutParams(styleParams);

        LinearLayout.LayoutParams blurryParams = (LinearLayout.LayoutParams) $(R.id.btn_canvas_blurry).getLayoutParams();
        blurryParams.setMargins(0, mRbTopPadding, 0, 0);
        $(R.id.btn_canvas_blurry).setLayoutParams(blurryParams);
    }

    /**
     * Pad doodle panel: one button centred in the space below mTalHeight, e.g. (2000 - 150 - 108)
     * / 2 = 871.
     */
    private void padMenuDoodle() {
        int padding = (mHeightPixels - mTalHeight - mRbHeight * 1) / 2;
        LinearLayout.LayoutParams musicParams = (LinearLayout.LayoutParams) $(R.id.btn_doodle).getLayoutParams();
        musicParams.setMargins(0, padding, 0, 0);
        $(R.id.btn_doodle).setLayoutParams(musicParams);
    }

    /**
     * Pad effect panel, centred like padMenuDoodle.
     */
    private void padMenuEffect() {
        int padding = (mHeightPixels - mTalHeight - mRbHeight * 1) / 2;
        LinearLayout.LayoutParams musicParams = (LinearLayout.LayoutParams) $(R.id.btn_effects).getLayoutParams();
        musicParams.setMargins(0, padding, 0, 0);
        $(R.id.btn_effects).setLayoutParams(musicParams);
    }

    /**
     * Pad filter panel with two button heights; adjust follows filter after mRbTopPadding.
     */
    private void padMenuFilter() {
        int topMargin = (mHeightPixels - mTalHeight - mRbHeight * 2) / 2;
        LinearLayout.LayoutParams filterParams = (LinearLayout.LayoutParams) $(R.id.btn_new_filter).getLayoutParams();
        filterParams.setMargins(0, topMargin, 0, 0);
        $(R.id.btn_new_filter).setLayoutParams(filterParams);

        LinearLayout.LayoutParams adjustParams = (LinearLayout.LayoutParams) $(R.id.btn_new_adjust).getLayoutParams();
        adjustParams.setMargins(0, mRbTopPadding, 0, 0);
        $(R.id.btn_new_adjust).setLayoutParams(adjustParams);
    }

    /**
     * Pad PIP panel, centred like padMenuDoodle.
     */
    private void padMenuPIP() {
        int padding = (mHeightPixels - mTalHeight - mRbHeight * 1) / 2;
        LinearLayout.LayoutParams pipParams = (LinearLayout.LayoutParams) $(R.id.btn_new_pip).getLayoutParams();
        pipParams.setMargins(0, padding, 0, 0);
        $(R.id.btn_new_pip).setLayoutParams(pipParams);
    }

    /**
     * Pad text panel: the template button is made visible first, then five button heights go into
     * the centring margin.
     */
    private void padMenuText() {
        $(R.id.btn_subtitle_template).setVisibility(View.VISIBLE);
        int topMargin = (mHeightPixels - mTalHeight - mRbHeight * 5) / 2;
        LinearLayout.LayoutParams styleParams = (LinearLayout.LayoutParams) $(R.id.btn_new_text).getLayoutParams();
        styleParams.setMargins(0, topMargin, 0, 0);
        $(R.id.btn_new_text).setLayoutParams(styleParams);

        LinearLayout.LayoutParams sticker2Params = (LinearLayout.LayoutParams) $(R.id.btn_subtitle_template).getLayoutParams();
        sticker2Params.setMargins(0, mRbTopPadding, 0, 0);
        $(R.id.btn_subtitle_template).setLayoutParams(sticker2Params);

        LinearLayout.LayoutParams subtitlesParams = (LinearLayout.LayoutParams) $(R.id.btn_identify_subtitles).getLayoutParams();
        subtitlesParams.setMargins(0, mRbTopPadding, 0, 0);
        $(R.id.btn_identify_subtitles).setLayoutParams(subtitlesParams);

        LinearLayout.LayoutParams lyricsParams = (LinearLayout.LayoutParams) $(R.id.btn_identify_lyrics).getLayoutParams();
        lyricsParams.setMargins(0, mRbTopPadding, 0, 0);
        $(R.id.btn_identify_lyrics).setLayoutParams(lyricsParams);

        LinearLayout.LayoutParams stickerParams = (LinearLayout.LayoutParams) $(R.id.btn_sticker).getLayoutParams();
        stickerParams.setMargins(0, mRbTopPadding, 0, 0);
        $(R.id.btn_sticker).setLayoutParams(stickerParams);
    }

    /**
     * Pad watermark panel with three button heights in the centring margin.
     */
    private void padMenuWatermark() {
        int topMargin = (mHeightPixels - mTalHeight - mRbHeight * 3) / 2;
        LinearLayout.LayoutParams watermarkParams = (LinearLayout.LayoutParams) $(R.id.btn_add_watermark).getLayoutParams();
        watermarkParams.setMargins(0, topMargin, 0, 0);
        $(R.id.btn_add_watermark).setLayoutParams(watermarkParams);

        LinearLayout.LayoutParams mosaicParams = (LinearLayout.LayoutParams) $(R.id.btn_mosaic).getLayoutParams();
        mosaicParams.setMargins(0, mRbTopPadding, 0, 0);
        $(R.id.btn_mosaic).setLayoutParams(mosaicParams);

        LinearLayout.LayoutParams waterParams = (LinearLayout.LayoutParams) $(R.id.btn_watermark).getLayoutParams();
        waterParams.setMargins(0, mRbTopPadding, 0, 0);
        $(R.id.btn_watermark).setLayoutParams(waterParams);
    }

    /**
     * Unselects every ratio view, including both the icon and label of the original option, so the
     * caller can then mark exactly one.
     */
    private void setSelectProportion() {
        $(R.id.btn_original).setSelected(false);
        $(R.id.tv_original).setSelected(false);
        $(R.id.btn_9_16).setSelected(false);
        $(R.id.btn_3_4).setSelected(false);
        $(R.id.btn_1_1).setSelected(false);
        $(R.id.btn_4_3).setSelected(false);
        $(R.id.btn_16_9).setSelected(false);
    }

    /**
     * Hides every level-2 and level-3 panel, then shows the one for mCurrentMenu, so at most one
     * is visible; 0 and MENU_STICKER have no branch and leave all hidden. MENU_EDIT first
     * refreshes button enabling via editEnabled; any other menu except MENU_AUDIO fetches the
     * edit-parameter handler, which needs mHandleListener set.
     */
    private void showMenu() {
        mLlMenuEdit.setVisibility(View.GONE);
        mLlMenuAudio.setVisibility(View.GONE);
        mLlMenuText.setVisibility(View.GONE);
        mLlMenuPIP.setVisibility(View.GONE);
        mLlMenuEffect.setVisibility(View.GONE);
        mLlMenuFilter.setVisibility(View.GONE);
        mLlMenuBackground.setVisibility(View.GONE);
        mLlMenuProportion.setVisibility(View.GONE);
        mLlMenuWatermark.setVisibility(View.GONE);
        mLlMenuDoodle.setVisibility(View.GONE);

        mLlMenu3Speed.setVisibility(View.GONE);
        mLlMenu3Anim.setVisibility(View.GONE);
        mLlMenu3Edit.setVisibility(View.GONE);
        mLlMenu3Text.setVisibility(View.GONE);
        mLlMenu3Sticker.setVisibility(View.GONE);
        mLlMenu3Audio.setVisibility(View.GONE);
        mLlMenu3DELAMDCOPY.setVisibility(View.GONE);
        mLlMenu3PIP.setVisibility(View.GONE);
        mLlMenu3Filter.setVisibility(View.GONE);
        mLlMenu3Volume.setVisibility(View.GONE);
        mLlMenu3Watermark.setVisibility(View.GONE);
        mLlMenu3Effect.setVisibility(View.GONE);
        mLlMenu3TextTemplate.setVisibility(View.GONE);

        if (mCurrentMenu == MENU_EDIT) {
            editEnabled();
            mLlMenuEdit.setVisibility(View.VISIBLE);
        } else if (mCurrentMenu == MENU_AUDIO) {
            mLlMenuAudio.setVisibility(View.VISIBLE);
        } else {
            EditDataHandler paramHandler = mHandleListener.getParamHandler();
            if (mCurrentMenu == MENU_TEXT) {
                // The recognition buttons are disabled when voice is not enabled in
                // SubtitleFragmentModel or the handler hides AI identify; otherwise subtitles and
                // lyrics each follow their own handler flag.
                if (!SubtitleFragmentModel.isVoiceEnable() || paramHandler.isHideAIIdentify()) {
                    $(R.id.btn_identify_subtitles).setEnabled(false);
                    $(R.id.btn_identify_lyrics).setEnabled(false);
                } else {
                    $(R.id.btn_identify_subtitles).setEnabled(paramHandler.isShowAISubtitle());
                    $(R.id.btn_identify_lyrics).setEnabled(paramHandler.isShowAILyrics());
                }
                mLlMenuText.setVisibility(View.VISIBLE);
            } else if (mCurrentMenu == MENU_PIP) {
                mLlMenuPIP.setVisibility(View.VISIBLE);
            } else if (mCurrentMenu == MENU_EFFECT) {
                mLlMenuEffect.setVisibility(View.VISIBLE);
            } else if (mCurrentMenu == MENU_FILTER) {
                mLlMenuFilter.setVisibility(View.VISIBLE);
            } else if (mCurrentMenu == MENU_BACKGROUND) {
                mLlMenuBackground.setVisibility(View.VISIBLE);
            } else if (mCurrentMenu == MENU_PROPORTION) {
                mLlMenuProportion.setVisibility(View.VISIBLE);
            } else if (mCurrentMenu == MENU_WATERMARK) {
                mLlMenuWatermark.setVisibility(View.VISIBLE);
            } else if (mCurrentMenu == MENU_DOODLE) {
                mLlMenuDoodle.setVisibility(View.VISIBLE);
            } else if (mCurrentMenu == MENU_SPEED_3) {
                mLlMenu3Speed.setVisibility(View.VISIBLE);
            } else if (mCurrentMenu == MENU_ANIM_3) {
                mLlMenu3Anim.setVisibility(View.VISIBLE);
            } else if (mCurrentMenu == MENU_EDIT_3) {
                mLlMenu3Edit.setVisibility(View.VISIBLE);
            } else if (mCurrentMenu == MENU_TEXT_3) {
                mLlMenu3Text.setVisibility(View.VISIBLE);
            } else if (mCurrentMenu == MENU_TEXT_TEMPLATE_3) {
                mLlMenu3TextTemplate.setVisibility(View.VISIBLE);
            } else if (mCurrentMenu == MENU_STICKER_3) {
                mLlMenu3Sticker.setVisibility(View.VISIBLE);
            } else if (mCurrentMenu == MENU_AUDIO_3) {
                mLlMenu3Audio.setVisibility(View.VISIBLE);
            } else if (mCurrentMenu == MENU_EFFECT_3) {
                mLlMenu3Effect.setVisibility(View.VISIBLE);
            } else if (mCurrentMenu == MENU_MASK_3 || mCurrentMenu == MENU_DOODLE_3) {
                // Mask and doodle level-3 menus share one row, which is laid out again on each
                // show so its margins follow whether the edit button is present.
                mLlMenu3DELAMDCOPY.setVisibility(View.VISIBLE);
                // 涂鸦模式不显示编辑按钮
                if (paramHandler.getEditMode() == 12) {
                    // Mode 12 is the value onClickModeLevel2 and onClickModeLevel3 map to the
                    // doodle menus; the two-column layout gives copy the leading padding before
                    // btn_edit3 is hidden.
                    menu3DelAndCopy(false);
                    $(R.id.btn_edit3).setVisibility(View.GONE);
                } else {
                    menu3DelAndCopy(true);
                    $(R.id.btn_edit3).setVisibility(View.VISIBLE);
                }
            } else if (mCurrentMenu == MENU_PIP_3) {
                mLlMenu3PIP.setVisibility(View.VISIBLE);
            } else if (mCurrentMenu == MENU_FILTER_3) {
                mLlMenu3Filter.setVisibility(View.VISIBLE);
            } else if (mCurrentMenu == MENU_VOLUME_3) {
                mLlMenu3Volume.setVisibility(View.VISIBLE);
            } else if (mCurrentMenu == MENU_WATERMARK_3) {
                mLlMenu3Watermark.setVisibility(View.VISIBLE);
            } else if (mCurrentMenu == MENU_BACKGROUND_3) {
                // MENU_BACKGROUND_3 reuses the level-2 background panel instead of a level-3 one.
                mLlMenuBackground.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Disables every clip-row button when isSimple is true and enables them all when false; a
     * later editEnabled call, such as from showMenu for MENU_EDIT, re-applies its media-based
     * rules on top.
     */
    public void editEnding(boolean isSimple) {
        $(R.id.btn_split).setEnabled(!isSimple);
        $(R.id.btn_transition).setEnabled(!isSimple);
        $(R.id.btn_speed).setEnabled(!isSimple);
        $(R.id.btn_keying).setEnabled(!isSimple);
        $(R.id.btn_volume).setEnabled(!isSimple);
        $(R.id.btn_anim).setEnabled(!isSimple);
        $(R.id.btn_edit).setEnabled(!isSimple);
        $(R.id.btn_switch_pip).setEnabled(!isSimple);
        $(R.id.btn_replace).setEnabled(!isSimple);
        $(R.id.btn_filter).setEnabled(!isSimple);
        $(R.id.btn_adjust).setEnabled(!isSimple);
        $(R.id.btn_background).setEnabled(!isSimple);
        $(R.id.btn_mask).setEnabled(!isSimple);
        $(R.id.btn_cutout).setEnabled(!isSimple);
        $(R.id.btn_alpha).setEnabled(!isSimple);
        $(R.id.btn_noise).setEnabled(!isSimple);
        $(R.id.btn_beauty).setEnabled(!isSimple);
        $(R.id.btn_voice_change).setEnabled(!isSimple);
        $(R.id.btn_copy).setEnabled(!isSimple);
        $(R.id.btn_upside_down).setEnabled(!isSimple);
        $(R.id.btn_freeze).setEnabled(!isSimple);
        $(R.id.btn_text).setEnabled(!isSimple);
        $(R.id.btn_picture_duration).setEnabled(!isSimple);
    }

    /**
     * Shows exactly one of the level-3 filter and adjust buttons; both carry the same left margin
     * from menu3Filter, so whichever is visible lands in the same slot.
     */
    public void editFilterThree(boolean isFilter) {
        $(R.id.btn_filter3).setVisibility(isFilter ? View.VISIBLE : View.GONE);
        $(R.id.btn_adjust3).setVisibility(isFilter ? View.GONE : View.VISIBLE);
    }

    /**
     * Applies the editEnabled image/video rule to the PIP level-3 row, judged by the collage's
     * media object; a null collage leaves every button unchanged.
     */
    public void editPIPEnabled(CollageInfo collageInfo) {
        if (collageInfo == null) {
            return;
        }

        if (collageInfo.getMediaObject().getMediaType() == MediaType.MEDIA_IMAGE_TYPE) {
            $(R.id.btn_pip_speed).setEnabled(false);
            $(R.id.btn_pip_volume).setEnabled(false);
            $(R.id.btn_pip_freeze).setEnabled(false);
            $(R.id.btn_pip_upside_down).setEnabled(false);
            $(R.id.btn_pip_noise).setEnabled(false);
            $(R.id.btn_pip_picture_duration).setEnabled(true);
        } else {
            $(R.id.btn_pip_speed).setEnabled(true);
            $(R.id.btn_pip_volume).setEnabled(true);
            $(R.id.btn_pip_freeze).setEnabled(true);
            $(R.id.btn_pip_upside_down).setEnabled(true);
            $(R.id.btn_pip_noise).setEnabled(true);
            $(R.id.btn_pip_picture_duration).setEnabled(false);
        }
    }

    /**
     * Re-runs showMenu so the current panel and its enable states are recomputed from the scene
     * and handler.
     */
    public void fresh() {
        showMenu();
    }

    /**
     * True while an edit-menu jump has a remembered parent menu for resetOriginal to restore.
     */
    public boolean isSpecialMark() {
        return mSpecialMark > 0;
    }

    /**
     * The host must implement VideoHandlerListener or the cast throws ClassCastException; it is
     * stored here so onCreateView can register for playback positions.
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        mHandleListener = (VideoHandlerListener) activity;
    }

    /**
     * Acts like a press of the cancel button for the current level, routed through onClick so the
     * listener is notified; level 1 does nothing. It returns -1 in every case.
     */
    @Override
    public int onBackPressed() {
        if (mCurrentLevel == 2) {
            onClick(mBtnCancel2);
        } else if (mCurrentLevel == 3) {
            onClick(mBtnCancel3);
        } else if (mCurrentLevel == 4) {
            onClick(mBtnCancel4);
        }
        return -1;
    }

    /**
     * Goes back from a level-3 menu to its level-2 parent, e.g. MENU_STICKER_3 to MENU_TEXT and
     * MENU_MASK_3 to MENU_WATERMARK. A menu outside the list, such as MENU_EDIT opened at level 3
     * by onClickMenu(int), keeps its id while the level drops to 2.
     */
    public void onCancelThree() {
        mCurrentLevel = 2;
        mBtnCancel2.setVisibility(View.VISIBLE);
        mBtnCancel3.setVisibility(View.GONE);
        if (mCurrentMenu == MENU_SPEED_3
                || mCurrentMenu == MENU_ANIM_3
                || mCurrentMenu == MENU_EDIT_3
                || mCurrentMenu == MENU_VOLUME_3
                || mCurrentMenu == MENU_BACKGROUND_3) {
            mCurrentMenu = MENU_EDIT;
        } else if (mCurrentMenu == MENU_AUDIO_3) {
            mCurrentMenu = MENU_AUDIO;
        } else if (mCurrentMenu == MENU_TEXT_3
                || mCurrentMenu == MENU_STICKER_3
                || mCurrentMenu == MENU_TEXT_TEMPLATE_3) {
            mCurrentMenu = MENU_TEXT;
        } else if (mCurrentMenu == MENU_EFFECT_3) {
            mCurrentMenu = MENU_EFFECT;
        } else if (mCurrentMenu == MENU_MASK_3) {
            mCurrentMenu = MENU_WATERMARK;
        } else if (mCurrentMenu == MENU_DOODLE_3) {
            mCurrentMenu = MENU_DOODLE;
        } else if (mCurrentMenu == MENU_PIP_3) {
            mCurrentMenu = MENU_PIP;
        } else if (mCurrentMenu == MENU_FILTER_3) {
            mCurrentMenu = MENU_FILTER;
        } else if (mCurrentMenu == MENU_WATERMARK_3) {
            mCurrentMenu = MENU_WATERMARK;
        }
        showMenu();
    }

    /**
     * Handles only the three cancel buttons and does nothing before setListener; each branch
     * updates this fragment's state first and then tells the listener.
     */
    @Override
    public void onClick(View v) {
        if (null == mListener) {
            return;
        }
        int id = v.getId();
        // The level-2 cancel returns to the top level with no menu and forgets mSpecialMark, so a
        // later resetOriginal has nothing to restore.
        if (id == R.id.rb_cancel_2) {
            mCurrentMenu = 0;
            mSpecialMark = 0;
            mCurrentLevel = 1;
            mBtnCancel2.setVisibility(View.GONE);
            mListener.onCancel();
        } else if (id == R.id.rb_cancel_3) {
            onCancelThree();
            mListener.onCancelThree();
        } else if (id == R.id.rb_cancel_4) {
            onCancelFour();
            mListener.onCancelFour();
        }
    }

    /**
     * Records the menu and level before the view check, so a call made before onCreateView is kept
     * and replayed by onCreateView. After showMenu it shows the cancel button for the level; any
     * level other than 3 or 4 uses the level-2 cancel.
     */
    public void onClickMenu(int menuID, int level) {
        mCurrentMenu = menuID;
        mCurrentLevel = level;
        if (mLlMenuEdit == null) {
            return;
        }
        showMenu();
        if (level == 3) {
            mBtnCancel2.setVisibility(View.GONE);
            mBtnCancel3.setVisibility(View.VISIBLE);
            mBtnCancel4.setVisibility(View.GONE);
        } else if (level == 4) {
            mBtnCancel2.setVisibility(View.GONE);
            mBtnCancel3.setVisibility(View.GONE);
            mBtnCancel4.setVisibility(View.VISIBLE);
        } else {
            mBtnCancel2.setVisibility(View.VISIBLE);
            mBtnCancel3.setVisibility(View.GONE);
            mBtnCancel4.setVisibility(View.GONE);
        }
    }

    /**
     * Maps an edit-mode number to a level-2 menu through onClickMenu(int), which may divert into
     * the edit-menu jump; four modes lead to MENU_TEXT, and unlisted modes change nothing.
     */
    public void onClickModeLevel2(int editMode) {
        if (editMode == 6) {
            onClickMenu(MENU_EFFECT);
        } else if (editMode == 12) {
            onClickMenu(MENU_DOODLE);
        } else if (editMode == 9) {
            onClickMenu(MENU_WATERMARK);
        } else if (editMode == 3 || editMode == 30
                || editMode == 3001 || editMode == 3002) {
            onClickMenu(MENU_TEXT);
        } else if (editMode == 31) {
            onClickMenu(MENU_STICKER);
        } else if (editMode == 5) {
            onClickMenu(MENU_PIP);
        } else if (editMode == 4) {
            onClickMenu(MENU_AUDIO);
        } else if (editMode == 7) {
            onClickMenu(MENU_FILTER);
        }
    }

    /**
     * Opens a level-3 menu at level 3. editMode 6, 12 and 9 are tested first, then wordMode before
     * editMode 5, 4 and 7, so editMode 5 with wordMode 31 opens MENU_STICKER_3, not MENU_PIP_3.
     * The audio branch shows the voice-change and noise buttons only for wordMode 34, and the
     * filter branch shows filter for wordMode 7 and adjust otherwise.
     */
    public void onClickModeLevel3(int editMode, int wordMode) {
        if (editMode == 6) {
            onClickMenu(MENU_EFFECT_3, 3);
        } else if (editMode == 12) {
            onClickMenu(MENU_DOODLE_3, 3);
        } else if (editMode == 9) {
            onClickMenu(MENU_MASK_3, 3);
        } else if (wordMode == 30 || wordMode == 3002) {
            onClickMenu(MENU_TEXT_3, 3);
        } else if (wordMode == 3001) {
            onClickMenu(MENU_TEXT_TEMPLATE_3, 3);
        } else if (wordMode == 31) {
            onClickMenu(MENU_STICKER_3, 3);
        } else if (editMode == 5) {
            onClickMenu(MENU_PIP_3, 3);
        } else if (editMode == 4) {
            onClickMenu(MENU_AUDIO_3, 3);
            soundChanger(wordMode == 34);
        } else if (editMode == 7) {
            onClickMenu(MENU_FILTER_3, 3);
            editFilterThree(wordMode == 7);
        }
    }

    /**
     * Text-row variant that only highlights new text, sticker and subtitle template instead of
     * calling the listener, while the recognition buttons still notify it. The highlight casts run
     * regardless of isPad, so these views must be HorizontalEditMenuView instances when their
     * branch is hit.
     */
    public void onClickTextBt(int id) {
        if (isPad) {
            onClickText();
        }
        if (id == R.id.btn_new_text) {
            ((HorizontalEditMenuView) $(R.id.btn_new_text)).setBackground(true);
        } else if (id == R.id.btn_identify_subtitles) {
            mListener.onIdentifySubtitles();
        } else if (id == R.id.btn_identify_lyrics) {
            mListener.onIdentifyLyrics();
        } else if (id == R.id.btn_sticker) {
            ((HorizontalEditMenuView) $(R.id.btn_sticker)).setBackground(true);
        } else if (id == R.id.btn_subtitle_template) {
            ((HorizontalEditMenuView) $(R.id.btn_subtitle_template)).setBackground(true);
        }
    }

    /**
     * Order matters: config flags and pixel sizes are set before initVisibility, initView and the
     * layout pass read them, and the final onClickMenu replays menu state recorded before the view
     * existed.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        isDeluxe = SdkEntryVEMulti.getSdkService().getUIConfig().isDeluxe();
        isPad = SdkEntryVEMulti.getSdkService().getUIConfig().isPad();
        if (isPad) {
            mRoot = inflater.inflate(R.layout.fragment_pad_menu_edit, container, false);
        } else {
            mRoot = inflater.inflate(R.layout.fragment_menu_edit, container, false);
        }
        // dp sizes converted to pixels once; most layout methods read these fields, while
        // menuFilter and menuProportion convert their own cell widths.
        mValue = CoreUtils.dip2px(getContext(), 40);
        mRbWidth = CoreUtils.dip2px(getContext(), 52);
        mRbHeight = CoreUtils.dip2px(getContext(), 36);
        mRbTopPadding = CoreUtils.dip2px(getContext(), 6);
        mTalHeight = CoreUtils.dip2px(getContext(), 50);
        mPadding = CoreUtils.dip2px(getContext(), 4);
        mWidthPixels = CoreUtils.getMetrics().widthPixels;
        mHeightPixels = CoreUtils.getMetrics().heightPixels;
        initVisibility();
        initView();
        if (!isPad) {
            initMenu();
        } else {
            initPadMenu();
        }
        onClickMenu(mCurrentMenu, mCurrentLevel);
        if (null != mHandleListener) {
            // Registration happens only when the host was attached; onDestroy removes it under the
            // same check.
            mHandleListener.registerPositionListener(this);
        }
        return mRoot;
    }

    /**
     * Unregisters the position listener added in onCreateView so the host stops calling into this
     * fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mHandleListener) {
            mHandleListener.unregisterPositionListener(this);
        }
    }

    /**
     * When the edit mode is 5, the value onClickModeLevel2 maps to MENU_PIP, the level button is
     * enabled only while the position lies strictly inside the current collage, e.g. start 1000
     * and end 5000: 1000 disables, 1001 enables. With no current collage the button keeps its
     * state.
     */
    @Override
    public void onGetPosition(int position) {
        if (null == mHandleListener) {
            return;
        }
        if (mHandleListener.getParamHandler().getEditMode() == 5) {
            CollageInfo collageInfo = mListener.getCurrentCollage();
            if (collageInfo != null) {
                if (collageInfo.getStart() < position && collageInfo.getEnd() > position) {
                    $(R.id.btn_pip_level).setEnabled(true);
                } else {
                    $(R.id.btn_pip_level).setEnabled(false);
                }
            }
        }
    }

    /**
     * Public entry for menu button ids: tries each handler in turn and stops at the first that
     * returns true, so this order decides which handler owns an id, and whatever is left goes to
     * onFilterThree. On pads, handlers with a highlight reset that run before the match clear
     * their groups too.
     */
    public void onMenu(int id) {
        if (null == mListener) {
            return;
        }
        if (onClickVolume(id)) {
            return;
        }
        if (onClickEdit(id)) {
            return;
        }
        if (onClickAudio(id)) {
            return;
        }

        if (onClickText(id)) {
            return;
        }
        if (onClickPIP(id)) {
            return;
        }
        if (onClickWatermark(id)) {
            return;
        }
        if (onClickEffect(id)) {
            return;
        }
        if (onClickDelAndCopy(id)) {
            return;
        }

        if (onClickDoodle(id)) {
            return;
        }
        if (onClickFilter(id)) {
            return;
        }
        if (onClickProportion(id)) {
            return;
        }
        if (onClickBackground(id)) {
            return;
        }
        if (onClickSpeed(id)) {
            return;
        }
        if (onClickAnim(id)) {
            return;
        }
        if (onClickEditThree(id)) {
            return;
        }
        if (onClickTextThree(id)) {
            return;
        }
        if (onClickStickerThree(id)) {
            return;
        }
        if (onClickPIPThree(id)) {
            return;
        }
        if (onClickTextTemplateThree(id)) {
            return;
        }
        onFilterThree(id);
    }

    /**
     * Last fallback for the level-3 filter row; ids it does not know are ignored.
     */
    private void onFilterThree(int id) {
        if (id == R.id.btn_filter3) {
            mListener.onFilter();
        } else if (id == R.id.btn_adjust3) {
            mListener.onAdjust();
        } else if (id == R.id.btn_filter3_delete) {
            mListener.onDelete();
        }

    }

    /**
     * Leaves an edit menu entered from another menu: restores the remembered menu, drops one level
     * when above 2, clears the mark, shows the menu and returns an edit-mode number for it. With
     * no mark it resets to menu 0 and level 1 and returns 0. E.g. mark 3 at level 3 shows
     * MENU_TEXT at level 2 and returns 3.
     */
    public int resetOriginal() {
        int fatherMenu = 0;
        int specialMark = mSpecialMark;
        if (specialMark > 0) {
            mCurrentMenu = specialMark;
            mSpecialMark = 0;
            if (mCurrentLevel > 2) {
                mCurrentLevel -= 1;
            }
            // 返回原菜单对应的编辑模式
            if (specialMark == 2) {
                // For most marks the returned number is the edit mode that onClickModeLevel2 maps
                // back to the same menu, e.g. MENU_AUDIO (2) gives 4 and MENU_DOODLE (10) gives
                // 12; a mark outside 2 to 11 returns 0.
                fatherMenu = 4;
            } else if (specialMark == 3) {
                fatherMenu = 3;
            } else if (specialMark == 4) {
                fatherMenu = 5;
            } else if (specialMark == 5) {
                fatherMenu = 6;
            } else if (specialMark == 6) {
                fatherMenu = 7;
            } else if (specialMark == 7) {
                fatherMenu = 8;
            } else if (specialMark == 8) {
                fatherMenu = 2;
            } else if (specialMark == 9) {
                fatherMenu = 9;
            } else if (specialMark == 10) {
                fatherMenu = 12;
            } else if (specialMark == 11) {
                fatherMenu = 3;
            }
            // Called with the already lowered level, so the cancel button shown matches the
            // restored depth.
            onClickMenu(specialMark, mCurrentLevel);
        } else {
            // Without a mark only the state is reset; panels and cancel buttons are not refreshed
            // here.
            mCurrentMenu = 0;
            mCurrentLevel = 1;
        }
        return fatherMenu;
    }

    /**
     * Reflects an aspect from outside in the ratio buttons using exact float equality, so only
     * values equal to the constants match, e.g. 4f / 3f equals 1.3333334f; any other value,
     * including 0, selects the original option.
     */
    public void setAsp(float aspect) {
        setSelectProportion();
        if (aspect == 0.5625f) {
            $(R.id.btn_9_16).setSelected(true);
        } else if (aspect == 0.75f) {
            $(R.id.btn_3_4).setSelected(true);
        } else if (aspect == 1.0f) {
            $(R.id.btn_1_1).setSelected(true);
        } else if (aspect == 1.3333334f) {
            $(R.id.btn_4_3).setSelected(true);
        } else if (aspect == 1.7777778f) {
            $(R.id.btn_16_9).setSelected(true);
        } else {
            $(R.id.btn_original).setSelected(true);
            $(R.id.tv_original).setSelected(true);
        }
    }

    /**
     * Sets the level only; cancel buttons and panels keep their state until the next onClickMenu.
     */
    public void setCurrentLevel(int level) {
        mCurrentLevel = level;
    }

    /**
     * Must be called before clicks are processed, since onClick and onMenu return early while the
     * listener is null.
     */
    public void setListener(OnEditMenuListener listener) {
        mListener = listener;
    }

    /**
     * Uses the views bound in initView, so it works only after onCreateView; true shows the unbind
     * label, false the bind label.
     */
    public void setTextBind(boolean bind) {
        if (isPad) {
            if (bind) {
                mHTvTextBind.setText(getString(R.string.edit_menu_binding_un));
            } else {
                mHTvTextBind.setText(getString(R.string.edit_menu_binding));
            }
        } else {
            if (bind) {
                mTvTextBind.setText(getString(R.string.edit_menu_binding_un));
            } else {
                mTvTextBind.setText(getString(R.string.edit_menu_binding));
            }
        }
    }

    /**
     * Template counterpart of setTextBind with the same view-binding precondition and label rule.
     */
    public void setTextTemplateBind(boolean bind) {
        if (isPad) {
            if (bind) {
                mHTvTextTemplateBind.setText(getString(R.string.edit_menu_binding_un));
            } else {
                mHTvTextTemplateBind.setText(getString(R.string.edit_menu_binding));
            }
        } else {
            if (bind) {
                mTvTextTemplateBind.setText(getString(R.string.edit_menu_binding_un));
            } else {
                mTvTextTemplateBind.setText(getString(R.string.edit_menu_binding));
            }
        }
    }

    /**
     * Returns early when neither mute view is bound, the label is missing or there is no host; &&
     * binds tighter than ||, so the two mute-view checks form one condition.
     */
    public void setVolume() {
        if (mBtnVolumeMute == null
                && mHBtnVolumeMute == null
                || mTvVolume == null
                || null == mHandleListener) {
            return;
        }
        // 100 is shown when the edit mode is neither 1 nor 5, or when mode 5 has no current
        // collage.
        int volume = 100;
        int mode = mHandleListener.getParamHandler().getEditMode();
        if (mode == 1) {
            // Mode 1 reads the mix factor of the scene's first media object, so the scene must not
            // be empty.
            volume = mHandleListener.getCurrentScene().getAllMedia().get(0).getMixFactor();
        } else if (mode == 5) {
            CollageInfo collageInfo = mListener.getCurrentCollage();
            if (collageInfo != null) {
                volume = collageInfo.getMediaObject().getMixFactor();
            }
        }
        if (mBtnVolumeMute != null) {
            // Zero or a negative mix factor shows the mute icon, e.g. 0 shows mute and 1 shows the
            // normal icon; the number label is written either way.
            if (volume <= 0) {
                mBtnVolumeMute.setDrawables(R.drawable.ic_volume_mute);
            } else {
                mBtnVolumeMute.setDrawables(R.drawable.ic_volume_n);
            }
        }
        if (mHBtnVolumeMute != null) {
            if (volume <= 0) {
                mHBtnVolumeMute.setDrawables(R.drawable.ic_volume_mute);
            } else {
                mHBtnVolumeMute.setDrawables(R.drawable.ic_volume_n);
            }
        }


        mTvVolume.setText(String.valueOf(volume));
    }

    /**
     * Shows or hides the voice-change and noise buttons together; menu3Audio spacing is not
     * recomputed afterwards.
     */
    public void soundChanger(boolean isChange) {
        $(R.id.btn_audio_change).setVisibility(isChange ? View.VISIBLE : View.GONE);
        $(R.id.btn_audio_noise).setVisibility(isChange ? View.VISIBLE : View.GONE);
    }

    /**
     * In edit mode 1 a scene switch refreshes the clip button enabling and the volume display for
     * the new scene's first media; other modes only run the base behaviour.
     */
    @Override
    public void switchScene() {
        super.switchScene();
        if (mHandleListener.getParamHandler().getEditMode() == 1) {
            editEnabled();
            setVolume();
        }
    }

    /**
     * Switches btn_water's label between the existing-watermark and add text, and enables
     * position, delete and replace only when a watermark exists; the pad and phone branches differ
     * only in the view class used for the cast.
     */
    public void watermark(boolean has) {
        if (isPad) {
            if (has) {
                ((HorizontalEditMenuView) $(R.id.btn_water)).setText(getString(R.string.edit_menu_watermark));
                $(R.id.btn_watermark_position).setEnabled(true);
                $(R.id.btn_watermark_delete).setEnabled(true);
                $(R.id.btn_watermark_replace).setEnabled(true);
            } else {
                ((HorizontalEditMenuView) $(R.id.btn_water)).setText(getString(R.string.edit_menu_watermark_add));
                $(R.id.btn_watermark_position).setEnabled(false);
                $(R.id.btn_watermark_delete).setEnabled(false);
                $(R.id.btn_watermark_replace).setEnabled(false);
            }
        } else {
            if (has) {
                ((EditMenuView) $(R.id.btn_water)).setText(getString(R.string.edit_menu_watermark));
                $(R.id.btn_watermark_position).setEnabled(true);
                $(R.id.btn_watermark_delete).setEnabled(true);
                $(R.id.btn_watermark_replace).setEnabled(true);
            } else {
                ((EditMenuView) $(R.id.btn_water)).setText(getString(R.string.edit_menu_watermark_add));
                $(R.id.btn_watermark_position).setEnabled(false);
                $(R.id.btn_watermark_delete).setEnabled(false);
                $(R.id.btn_watermark_replace).setEnabled(false);
            }
        }

    }

    /**
     * 处理音量的选中效果
     */
    private void onClickVolume() {
        ((HorizontalEditMenuView) $(R.id.btn_volume_mute)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_volume_voice)).setBackground(false);
    }

    /**
     * 处理滤镜的选中效果
     */
    public void onClickFilter() {
        ((HorizontalEditMenuView) $(R.id.btn_new_filter)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_new_adjust)).setBackground(false);
    }

    /**
     * 处理速度的选中效果
     */
    public void onClickSpeed() {
        ((HorizontalEditMenuView) $(R.id.btn_speed_conventional)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_speed_curve)).setBackground(false);
    }

    /**
     * 处理特效的选中效果
     */
    public void onClickEffect() {
        ((HorizontalEditMenuView) $(R.id.btn_effects)).setBackground(false);
    }


    /**
     * 切换菜单；从其他菜单进入剪辑时记住原菜单，并按三级菜单显示
     */
    public void onClickMenu(int id) {
        // Jumping into MENU_EDIT from a different non-zero menu: at level 4 the parent becomes
        // MENU_PIP, at level 3 onCancelThree first maps the level-3 menu to its parent. The first
        // jump stores that parent in mSpecialMark, later jumps keep it, and the edit menu opens at
        // level 3; e.g. from MENU_TEXT_3 the mark becomes MENU_TEXT (3).
        if ((id == MENU_EDIT) && (mCurrentMenu != 0 && mCurrentMenu != MENU_EDIT)) {
            if (mCurrentLevel == 4) {
                mCurrentMenu = MENU_PIP;
            } else if (mCurrentLevel == 3) {
                onCancelThree();
            }
            if (0 == mSpecialMark) {
                mSpecialMark = mCurrentMenu;
            }
            onClickMenu(id, 3);
        } else {
            // Any other request, including MENU_EDIT from no menu or from MENU_EDIT itself, opens
            // at level 2.
            onClickMenu(id, 2);
        }
    }

    /**
     * 处理动画的选中效果
     */
    public void onClickAnim() {
        ((HorizontalEditMenuView) $(R.id.btn_anim_in)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_anim_out)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_anim_group)).setBackground(false);
    }

    /**
     * 处理背景的选中效果
     */
    public void onClickBackground() {
        ((HorizontalEditMenuView) $(R.id.btn_canvas_color)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_canvas_style)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_canvas_blurry)).setBackground(false);
    }

    /**
     * 处理文字的选中效果
     */
    public void onClickText() {
        ((HorizontalEditMenuView) $(R.id.btn_subtitle_template)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_sticker)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_new_text)).setBackground(false);
    }

    /**
     * 处理水印和马赛克的选中效果
     */
    public void onClickWatermark() {
        ((HorizontalEditMenuView) $(R.id.btn_watermark)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_mosaic)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_add_watermark)).setBackground(false);
    }

    /**
     * 处理音频的选中效果
     */
    public void onClickAudio() {
        ((HorizontalEditMenuView) $(R.id.btn_audio_copy)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_audio_speed)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_audio_noise)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_audio_change)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_audio_delete)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_audio_split)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_audio_dilute)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_audio_volume)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_audio)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_sound_changer)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_extract_music)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_kadian)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_music_many)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_voice_volume)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_sound_effects)).setBackground(false);
    }

    /**
     * 处理剪辑的选中效果
     */
    public void onClickEdit() {
        ((HorizontalEditMenuView) $(R.id.btn_freeze)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_upside_down)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_text)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_copy)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_voice_change)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_beauty)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_noise)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_alpha)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_cutout)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_mask)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_background)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_adjust)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_filter)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_replace)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_switch_pip)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_edit)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_picture_duration)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_keying)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_delete)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_anim)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_volume)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_speed)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_transition)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_split)).setBackground(false);
        // Clearing the pad clip highlights also re-applies the media-based enable rules, because
        // editEnabled runs at the end; it needs a scene that holds media.
        editEnabled();
    }
}
