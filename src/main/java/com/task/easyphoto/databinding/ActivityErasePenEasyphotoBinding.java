/*
 * Binds the erase pen layout's views with no variables to observe. The static table gives each
 * view id a slot from 1 to 16. mapBindings fills a 17-slot array from that table, and the private
 * constructor casts each slot to its field, grouping slots 1 to 3 into Head for the title bar. The
 * constructor then leaves the binding as the root's tag, and the remaining overrides do nothing
 * because there are no variables.
 */
package com.task.easyphoto.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.task.easyphoto.R;
import com.task.easyphoto.view.ErasePenImageDetailView;
import com.task.easyphoto.view.ErasePenView;
import com.task.easyphoto.view.EraseWhitePenView;

/** Binding for layout activity_erase_pen_easyphoto (what the data-binding compiler would generate); no variables. */
public class ActivityErasePenEasyphotoBinding extends ViewDataBinding {
  private static final SparseIntArray ids = new SparseIntArray();
  static {
    int[] v = {R.id.btn_back, R.id.btn_right, R.id.tv_title, R.id.erase_pen_view, R.id.erase_white_pen_view, R.id.iv_detail,
        R.id.iv_origin, R.id.iv_undo, R.id.iv_redo, R.id.ll_reset, R.id.ll_compared, R.id.rg_operating, R.id.rb_erase,
        R.id.rl_content, R.id.sb_brush, R.id.tv_size};
    // A view's slot is its position in this array plus one, and the constructor reads the slots by
    // fixed index. Reordering or inserting ids therefore shifts every later cast and can throw
    // ClassCastException.
    for (int i = 0; i < v.length; i++) ids.put(v[i], i + 1);
  }

  /** Views of the included title bar. */
  public static class Head {
    public final View btnBack;
    public final TextView btnRight, tvTitle;
    Head(View btnBack, TextView btnRight, TextView tvTitle) { this.btnBack = btnBack; this.btnRight = btnRight; this.tvTitle = tvTitle; }
  }

  public final Head include;
  public final ErasePenView erasePenView;
  public final EraseWhitePenView eraseWhitePenView;
  public final ErasePenImageDetailView ivDetail;
  public final ImageView ivOrigin, ivUndo, ivRedo;
  public final View llReset, llCompared;
  public final RadioGroup rgOperating;
  public final RadioButton rbErase;
  public final RelativeLayout rlContent;
  public final SeekBar sbBrush;
  public final TextView tvSize;

  public ActivityErasePenEasyphotoBinding(@Nullable DataBindingComponent c, View root) {
    // The array has 17 slots because slot 0 is not used by any field and slots 1 to 16 come from
    // the id table.
    this(c, root, mapBindings(c, root, 17, null, ids));
  }

  private ActivityErasePenEasyphotoBinding(DataBindingComponent c, View root, Object[] b) {
    super(c, root, 0);
    // Slots 1 to 3 are btn_back, btn_right and tv_title, in the same order as the id table.
    include = new Head((View) b[1], (TextView) b[2], (TextView) b[3]);
    erasePenView = (ErasePenView) b[4];
    eraseWhitePenView = (EraseWhitePenView) b[5];
    ivDetail = (ErasePenImageDetailView) b[6];
    ivOrigin = (ImageView) b[7];
    ivUndo = (ImageView) b[8];
    ivRedo = (ImageView) b[9];
    llReset = (View) b[10];
    llCompared = (View) b[11];
    rgOperating = (RadioGroup) b[12];
    rbErase = (RadioButton) b[13];
    rlContent = (RelativeLayout) b[14];
    sbBrush = (SeekBar) b[15];
    tvSize = (TextView) b[16];
    // Removes the layout tag string that the mapper matched. setRootTag then stores this binding
    // on the root so the view can be traced back to it.
    root.setTag(null);
    setRootTag(root);
  }

  @Override public void invalidateAll() { }
  @Override public boolean hasPendingBindings() { return false; }
  @Override public boolean setVariable(int variableId, @Nullable Object variable) { return false; }
  @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }
  /**
   * There are no variables, so setVariable rejects every id and there is nothing to execute.
   */
  @Override protected void executeBindings() { }
}
