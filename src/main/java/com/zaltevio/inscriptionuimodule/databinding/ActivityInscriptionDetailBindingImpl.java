/*
 * Concrete detail-screen binding. It maps the layout into 29 slots: slots 0 to 11 are the root and
 * views found by binding tags, and slots 12 to 28 are fixed by the id table. Its only bound value
 * is the click listener. setClickListener, or setVariable with BrConstants.clickListener, stores
 * the listener and sets dirty bit 0x1, while invalidateAll sets 0x2. executeBindings snapshots and
 * clears the flags under the lock; if either bit was set, it attaches the listener through
 * ClickBindingAdapter.setOnNotQuickClick to eleven views.
 */
package com.zaltevio.inscriptionuimodule.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zaltevio.inscriptionuimodule.BrConstants;
import com.zaltevio.inscriptionuimodule.R;
import com.zaltevio.inscriptionuimodule.bindingadapter.ClickBindingAdapter;

public class ActivityInscriptionDetailBindingImpl extends ActivityInscriptionDetailBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // There are no included layouts, so mapBindings has no nested bindings to create.
    sIncludes = null;
    // Views that only need an id go into slots 12 to 28; slots 0 to 11 hold the root and the
    // eleven click-bound views, located through their layout tags.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.ll_content, 12);
    sViewsWithIds.put(R.id.scrollView, 13);
    sViewsWithIds.put(R.id.ll_setting, 14);
    sViewsWithIds.put(R.id.sb_size, 15);
    sViewsWithIds.put(R.id.tv_text_size, 16);
    sViewsWithIds.put(R.id.sb_speed, 17);
    sViewsWithIds.put(R.id.tv_speed, 18);
    sViewsWithIds.put(R.id.rv_text_color, 19);
    sViewsWithIds.put(R.id.rv_bg_color, 20);
    sViewsWithIds.put(R.id.ll_setting_land, 21);
    sViewsWithIds.put(R.id.sb_size_land, 22);
    sViewsWithIds.put(R.id.tv_text_size_land, 23);
    sViewsWithIds.put(R.id.rv_text_color_land, 24);
    sViewsWithIds.put(R.id.sb_speed_land, 25);
    sViewsWithIds.put(R.id.tv_speed_land, 26);
    sViewsWithIds.put(R.id.rv_bg_color_land, 27);
    sViewsWithIds.put(R.id.tv_count_down, 28);
  }

  public ActivityInscriptionDetailBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // The count 29 must cover the highest slot in the id table, 28.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 29, sIncludes, sViewsWithIds));
  }
  private ActivityInscriptionDetailBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Zero local fields means nothing observable is watched, which is why onFieldChange always
    // returns false.
    super(bindingComponent, root, 0
        , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[8]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[10]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[7]
        , (android.widget.LinearLayout) bindings[12]
        , (android.widget.LinearLayout) bindings[0]
        , (android.widget.LinearLayout) bindings[14]
        , (android.widget.LinearLayout) bindings[21]
        , (androidx.recyclerview.widget.RecyclerView) bindings[20]
        , (androidx.recyclerview.widget.RecyclerView) bindings[27]
        , (androidx.recyclerview.widget.RecyclerView) bindings[19]
        , (androidx.recyclerview.widget.RecyclerView) bindings[24]
        , (android.widget.SeekBar) bindings[15]
        , (android.widget.SeekBar) bindings[22]
        , (android.widget.SeekBar) bindings[17]
        , (android.widget.SeekBar) bindings[25]
        , (com.zaltevio.inscriptionuimodule.suspension.SmartScrollView) bindings[13]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[28]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[11]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[18]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[26]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[16]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[23]
        );
    // Tags are cleared only on the views that mapBindings found by tag (slots 0 to 11); the
    // id-only views are not touched.
    this.ivBack.setTag(null);
    this.ivShare.setTag(null);
    this.ivEdit.setTag(null);
    this.ivDelete.setTag(null);
    this.ivCopy.setTag(null);
    this.ivTop.setTag(null);
    this.ivBottom.setTag(null);
    this.ivSetting.setTag(null);
    this.rootLayout.setTag(null);
    this.tvFirst.setTag(null);
    this.tvSecond.setTag(null);
    this.tvThird.setTag(null);
    setRootTag(root);
    // Starts with bit 0x2 set, so the first executeBindings attaches the current listener, still
    // null unless already set, to every click view.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Overwrites any pending bits with 0x2, which executeBindings treats as a full rebind.
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Only the clickListener id is accepted; any other id returns false with no side effect. A
    // value that is not a View.OnClickListener makes the cast throw.
    if (BrConstants.clickListener == variableId) {
      setClickListener((android.view.View.OnClickListener) variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  @Override
  public void setClickListener(@Nullable View.OnClickListener clickListener) {
    // The field is written first, so a rebind triggered by the call below reads the new listener.
    this.mClickListener = clickListener;
    synchronized(this) {
        // Bit 0x1 marks the listener as changed; it is ORed in so a pending 0x2 is kept.
        mDirtyFlags |= 0x1L;
    }
    // Notifies observers of this binding's clickListener property, then requestRebind schedules
    // executeBindings.
    notifyPropertyChanged(BrConstants.clickListener);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        // Copies and resets the flags in one locked step, so a setter that runs during this bind
        // leaves its bit for the next pass.
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    // Read once into a local so that all eleven views get the same listener even if the field
    // changes midway.
    android.view.View.OnClickListener clickListener = mClickListener;
    // 0x3 covers both the listener bit and the full-invalidate bit. For example, after
    // invalidateAll the flags are 0x2, 0x2 & 0x3 is nonzero, and the listener is applied; with
    // flags at 0 the views are left as they are.
    if ((dirtyFlags & 0x3L) != 0) {
        // Each click view goes through the adapter rather than a plain setOnClickListener; a null
        // listener is passed on as-is.
        ClickBindingAdapter.setOnNotQuickClick(this.ivBack, clickListener);
        ClickBindingAdapter.setOnNotQuickClick(this.ivShare, clickListener);
        ClickBindingAdapter.setOnNotQuickClick(this.ivEdit, clickListener);
        ClickBindingAdapter.setOnNotQuickClick(this.ivDelete, clickListener);
        ClickBindingAdapter.setOnNotQuickClick(this.ivCopy, clickListener);
        ClickBindingAdapter.setOnNotQuickClick(this.ivTop, clickListener);
        ClickBindingAdapter.setOnNotQuickClick(this.ivBottom, clickListener);
        ClickBindingAdapter.setOnNotQuickClick(this.ivSetting, clickListener);
        ClickBindingAdapter.setOnNotQuickClick(this.tvFirst, clickListener);
        ClickBindingAdapter.setOnNotQuickClick(this.tvSecond, clickListener);
        ClickBindingAdapter.setOnNotQuickClick(this.tvThird, clickListener);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): clickListener
      flag 1 (0x2L): null
    flag mapping end*/
}
