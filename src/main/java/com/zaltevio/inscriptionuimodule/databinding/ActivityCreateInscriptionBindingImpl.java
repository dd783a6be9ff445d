/*
 * Concrete binding for the create screen. It maps the inflated view tree into three slots: the
 * root at 0, the head include at 1 and the container at 2. The head is attached as a contained
 * child binding. All state is one dirty-flag word guarded by synchronized(this): invalidateAll
 * sets bit 0x2, a whole-head change ORs in 0x1, and executeBindings clears the word before
 * rebinding the head. The screen declares no variables of its own.
 */
package com.zaltevio.inscriptionuimodule.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.zaltevio.inscriptionuimodule.BrConstants;
import com.zaltevio.inscriptionuimodule.R;

public class ActivityCreateInscriptionBindingImpl extends ActivityCreateInscriptionBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // There are three slots in all; the include_head layout sits directly under view 0, the root,
    // and is bound into slot 1.
    sIncludes = new ViewDataBinding.IncludedLayouts(3);
    sIncludes.setIncludes(0, 
        new String[] {"include_head"},
        new int[] {1},
        new int[] {R.layout.include_head});
    // The container is found by its id rather than by a binding tag, and it lands in slot 2.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.container, 2);
  }
  // views
  @NonNull
  private final LinearLayout rootLayout;

  public ActivityCreateInscriptionBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // mapBindings fills a 3-element array from the static include and id tables, and the private
    // constructor then casts each slot.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private ActivityCreateInscriptionBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // One local field slot is reserved; onFieldChange handles it as case 0, the head binding.
    super(bindingComponent, root, 1
        , (androidx.fragment.app.FragmentContainerView) bindings[2]
        , (com.zaltevio.inscriptionuimodule.databinding.IncludeHeadBinding) bindings[1]
        );
    // This makes the head defer its rebinds to this binding, so they run inside executeBindings
    // here.
    setContainedBinding(this.includeHead);
    this.rootLayout = (android.widget.LinearLayout) bindings[0];
    // Clears the tag that was used to find the root, before setRootTag stores this binding on
    // root.
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Replaces any pending bits with 0x2 and invalidates the head as well, so both do a full
        // rebind on the next pass.
        mDirtyFlags = 0x2L;
    }
    includeHead.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Returns true while this binding has dirty bits or the nested head still has work; it
        // returns false only when both are clean.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    if (includeHead.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    includeHead.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onIncludeHeadChanged((com.zaltevio.inscriptionuimodule.databinding.IncludeHeadBinding) object, fieldId);
    }
    return false;
  }
  private boolean onIncludeHeadChanged(IncludeHeadBinding IncludeHead, int fieldId) {
    // Only the all-fields id, BrConstants.all, sets bit 0x1 and reports the change; any other
    // field id returns false and leaves the flags alone.
    if (fieldId == BrConstants.all) {
        synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
        return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        // Clears the flags under the lock, then runs the head's pending bindings, which is the
        // only binding work this screen has.
        mDirtyFlags = 0;
    }
    executeBindingsOn(includeHead);
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): includeHead
      flag 1 (0x2L): null
    flag mapping end*/
}
