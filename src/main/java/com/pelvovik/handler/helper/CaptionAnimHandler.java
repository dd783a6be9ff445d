/*
 * Drives a two-tab picker for caption animations. The entry and exit buttons switch a ViewPager2
 * between two SubtitleAnimFragment pages. Each fragment reports the chosen index through its own
 * callback into nInPosition or nOutPosition, and the host is told through IPreviewCaptionAnim
 * whether to preview the entry or the exit side. getAnimation then turns the stored pair of
 * indices and the caption rectangle into a CaptionAnimation.
 */
package com.pelvovik.handler.helper;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.pelvovik.R;
import com.pelvovik.fragment.edit.SubtitleAnimFragment;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alvaza.base.lib.ui.ExtTextView;
import com.alvaza.models.caption.CaptionAnimation;

import java.util.ArrayList;

public class CaptionAnimHandler {

    public static final int CAPTION_ANIM_MAX_DURATION = 2; //最大时长，单位秒

    private static final int ANIM_IN = 1;// 入场特效ID
    private static final int ANIM_OUT = 2;//出场动画Id
    /**
     * Records which tab was picked last; only the two click handlers write it.
     */
    private int mAnimType = ANIM_IN;

    private ViewPager2 mViewPager;
    private AnimPagerAdapter mAnimPagerAdapter;
    /**
     * Indices into the effect table of getAnimation, where 0 means no effect; written by the
     * fragment callbacks and by resetCheckAnim.
     */
    private int nInPosition;
    private int nOutPosition;
    private ExtTextView mBtnAnimIn, mBtnAnimOut;
    private Context mContext;
    private View parent;
    private IPreviewCaptionAnim mIPreviewCaptionAnim;

    public CaptionAnimHandler(FragmentActivity fragmentActivity, Context context, View parent, IPreviewCaptionAnim iPreviewCaptionAnim) {
        this.mContext = context;
        this.parent = parent;
        this.mIPreviewCaptionAnim = iPreviewCaptionAnim;

        mBtnAnimIn = parent.findViewById(R.id.btn_anim_in);
        mBtnAnimOut = parent.findViewById(R.id.btn_anim_out);

        // The entry tab starts selected to match the pager's first page, so setImageAdapterChecked
        // targets page 0 until the exit button is pressed.
        mBtnAnimIn.setSelected(true);
        mBtnAnimIn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                mBtnAnimIn.setSelected(true);
                mBtnAnimOut.setSelected(false);
                mAnimType = ANIM_IN;
                // Page 0 always holds the entry list; the jump is skipped when the pager is
                // already there, which avoids a redundant smooth scroll.
                if (mViewPager.getCurrentItem() != 0) {
                    mViewPager.setCurrentItem(0, true);
                }

                // createFragment hands back the instance kept in the adapter's list rather than a
                // new one, so setIn reaches the same fragment whose callback updates nInPosition.
                SubtitleAnimFragment fragment = (SubtitleAnimFragment) mAnimPagerAdapter.createFragment(0);
                fragment.setIn(true);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mBtnAnimOut.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                mBtnAnimIn.setSelected(false);
                mBtnAnimOut.setSelected(true);
                mAnimType = ANIM_OUT;
                // Mirrors the entry handler: page 1 holds the exit list and is told it is not the
                // entry side.
                if (mViewPager.getCurrentItem() != 1) {
                    mViewPager.setCurrentItem(1, true);
                }

                SubtitleAnimFragment fragment = (SubtitleAnimFragment) mAnimPagerAdapter.createFragment(1);
                fragment.setIn(false);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // The pager is looked up after the listeners are attached; they read it only when clicked,
        // and by then it is assigned.
        mViewPager = parent.findViewById(R.id.viewpager);
        if (null == mAnimPagerAdapter || mAnimPagerAdapter.getItemCount() == 0) {
            mAnimPagerAdapter = new AnimPagerAdapter(fragmentActivity);
        }
        mViewPager.setAdapter(mAnimPagerAdapter);
    }

    /**
     * 获取当前选中的入场动画位置
     */
    public int getAnimInPosition() {
        return nInPosition;
    }

    public int getAnimOutPosition() {
        return nOutPosition;
    }

    /**
     * 根据不同位置，返回字幕动画效果
     *
     * @param textRectF   字幕区域
     * @param position    入场动画位置
     * @param outPosition 出场动画位置
     */
    public CaptionAnimation getAnimation(RectF textRectF, int position, int outPosition) {
        // The entry and exit sides are set independently. An index outside 0 to 7 matches no
        // branch and leaves that side as the constructor left it. Every effect uses a duration of
        // 2.0.
        CaptionAnimation captionAnimation = new CaptionAnimation(CaptionAnimation.CaptionAnimationType.MO_ANIMATION_TYPE_MOVE);
        if (position == 0) {
            captionAnimation.setAnimationTypeIn(null);// 无特效
        } else if (position == 1) {
            captionAnimation.setAnimationTypeIn(CaptionAnimation.CaptionAnimationType.MO_ANIMATION_TYPE_MOVE);// 水平移动
            // For a rectangle 200 wide this passes (101, centerY); index 2 passes -100 instead, so
            // the two horizontal entries come from opposite sides.
            captionAnimation.setMoveIn(new PointF((textRectF.width() / 2 + 1), textRectF.centerY()), 2.0f);
        } else if (position == 2) {
            //向左移动字幕窗
            captionAnimation.setAnimationTypeIn(CaptionAnimation.CaptionAnimationType.MO_ANIMATION_TYPE_MOVE);// 水平移动
            captionAnimation.setMoveIn(new PointF(-textRectF.width() / 2, textRectF.centerY()), 2.0f);
        } else if (position == 3) {
            //垂直从下向上移动
            captionAnimation.setAnimationTypeIn(CaptionAnimation.CaptionAnimationType.MO_ANIMATION_TYPE_MOVE);
            // The vertical variants keep centerX and use height/2 + 1 or -height/2, for example 51
            // or -50 for a height of 100.
            captionAnimation.setMoveIn(new PointF(textRectF.centerX(), (textRectF.height() / 2) + 1), 2.0f);
        } else if (position == 4) {
            //垂直从上向下移动
            captionAnimation.setAnimationTypeIn(CaptionAnimation.CaptionAnimationType.MO_ANIMATION_TYPE_MOVE);
            captionAnimation.setMoveIn(new PointF(textRectF.centerX(), -textRectF.height() / 2), 2.0f);
        } else if (position == 5) {
            captionAnimation.setAnimationTypeIn(CaptionAnimation.CaptionAnimationType.MO_ANIMATION_TYPE_ZOOM);// 放大
            captionAnimation.setZoomIn(0, 2.0f);
        } else if (position == 6) {
            captionAnimation.setAnimationTypeIn(CaptionAnimation.CaptionAnimationType.MO_ANIMATION_TYPE_EXPAND);// 展开
            // Expand passes false on entry and true on exit.
            captionAnimation.setExpandIn(2.0f, false);
        } else if (position == 7) {
            // Fade is the only type whose type setter also takes the duration.
            captionAnimation.setAnimationTypeIn(CaptionAnimation.CaptionAnimationType.MO_ANIMATION_TYPE_FADE, 2.0f);
            captionAnimation.setFadeIn(2.0f);// 渐显渐隐
        }

        // The exit table mirrors the entry one: exit 1 uses the point of entry 2, exit 2 uses that
        // of entry 1, and 3 and 4 are swapped the same way.
        if (outPosition == 0) {
            captionAnimation.setAnimationTypeOut(null);
        } else if (outPosition == 1) {
            captionAnimation.setAnimationTypeOut(CaptionAnimation.CaptionAnimationType.MO_ANIMATION_TYPE_MOVE);// 水平移动
            captionAnimation.setMoveOut(new PointF(-textRectF.width() / 2, textRectF.centerY()), 2.0f);
        } else if (outPosition == 2) {
            //向右移动字幕窗
            captionAnimation.setAnimationTypeOut(CaptionAnimation.CaptionAnimationType.MO_ANIMATION_TYPE_MOVE);// 水平移动
            captionAnimation.setMoveOut(new PointF((textRectF.width() / 2 + 1), textRectF.centerY()), 2.0f);
        } else if (outPosition == 3) {
            //垂直从下向上移动
            captionAnimation.setAnimationTypeOut(CaptionAnimation.CaptionAnimationType.MO_ANIMATION_TYPE_MOVE);
            captionAnimation.setMoveOut(new PointF(textRectF.centerX(), -textRectF.height() / 2), 2.0f);
        } else if (outPosition == 4) {
            //垂直从上向下移动
            captionAnimation.setAnimationTypeOut(CaptionAnimation.CaptionAnimationType.MO_ANIMATION_TYPE_MOVE);
            captionAnimation.setMoveOut(new PointF(textRectF.centerX(), (textRectF.height() / 2) + 1), 2.0f);
        } else if (outPosition == 5) {
            captionAnimation.setAnimationTypeOut(CaptionAnimation.CaptionAnimationType.MO_ANIMATION_TYPE_ZOOM);// 放大
            captionAnimation.setZoomOut(0, 2.0f);
        } else if (outPosition == 6) {
            captionAnimation.setAnimationTypeOut(CaptionAnimation.CaptionAnimationType.MO_ANIMATION_TYPE_EXPAND);// 展开
            captionAnimation.setExpandOut(2.0f, true);
        } else if (outPosition == 7) {
            captionAnimation.setAnimationTypeOut(CaptionAnimation.CaptionAnimationType.MO_ANIMATION_TYPE_FADE, 2.0f);
            captionAnimation.setFadeOut(2.0f);// 渐显渐隐
        }
        return captionAnimation;
    }


    public interface IPreviewCaptionAnim {
        public void previewAnim(boolean isIn);
    }

    /**
     * Holds exactly two fragments, built once in the constructor; page 0 feeds nInPosition and
     * page 1 feeds nOutPosition.
     */
    private class AnimPagerAdapter extends FragmentStateAdapter {

        private ArrayList<SubtitleAnimFragment> fragments = new ArrayList<>();

        public AnimPagerAdapter(@NonNull FragmentActivity fragmentActivity) {
            super(fragmentActivity);
            for (int i = 0; i < 2; i++) {
                SubtitleAnimFragment fragment = SubtitleAnimFragment.newInstance();
                // Copied into a final local so each anonymous callback keeps its own page number.
                final int index = i;
                fragment.setIPreviewCaptionAnim(new SubtitleAnimFragment.IPreviewCaptionAnim() {
                    @Override
                    public void previewAnim(int position) {
                        // Each fragment gets its own callback, so the index is stored according to
                        // which fragment fired: page 0 is entry and page 1 is exit.
                        if (index == 0) {
                            nInPosition = position;
                            mIPreviewCaptionAnim.previewAnim(true);
                        } else {
                            nOutPosition = position;
                            mIPreviewCaptionAnim.previewAnim(false);
                        }
                    }
                });
                fragments.add(fragment);
            }
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Returns the stored instance, so any index other than 0 or 1 throws
            // IndexOutOfBoundsException from the list.
            return fragments.get(position);
        }

        @Override
        public int getItemCount() {
            return fragments.size();
        }

        /**
         * Calls the lifecycle methods directly, pausing the fragment at old and resuming the one
         * at pos.
         */
        public void setChecked(int old, int pos) {
            Fragment fragment = fragments.get(old);
            if (null != fragment)
                fragment.onPause();
            fragment = fragments.get(pos);
            if (null != fragment)
                fragment.onResume();
        }

        public void setImageAdapterChecked() {
            // Picks page 0 when the entry button is selected and page 1 otherwise, then passes
            // that side flag with both stored indices so the fragment can mark its current choice.
            fragments.get(mBtnAnimIn.isSelected() ? 0 : 1).setChecked(mBtnAnimIn.isSelected(), nInPosition, nOutPosition);
        }
    }

    /**
     * Overwrites both indices without firing the preview callback, then refreshes only the page of
     * the currently selected tab.
     */
    public void resetCheckAnim(int inPos, int outPos) {
        this.nInPosition = inPos;
        this.nOutPosition = outPos;
        mAnimPagerAdapter.setImageAdapterChecked();
    }

    /**
     * Uses the last indices reported by the fragments or set by resetCheckAnim; both start at 0,
     * which gives no effect on either side.
     */
    public CaptionAnimation getAnimation(RectF textRectF) {
        return getAnimation(textRectF, this.nInPosition, this.nOutPosition);
    }
}
