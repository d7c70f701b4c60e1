/*
 * Implements FragmentConfirmPrisonerBinding for a data-binding layout with no variables and no
 * observed fields, so it only locates views and tracks whether a rebind is pending. The public
 * constructor lets mapBindings collect thirteen views into an array, using sViewsWithIds to place
 * each id-bearing view in its slot. The private constructor hands those slots to the superclass.
 * mDirtyFlags is guarded by this binding's lock: invalidateAll sets it, executeBindings clears it,
 * and hasPendingBindings reports it.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

import io.selnolio.prisonVideo.R;

public class PrisonerDetailsBindingImpl extends FragmentConfirmPrisonerBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags;
    private final ConstraintLayout rootLayout;

    public PrisonerDetailsBindingImpl(final DataBindingComponent component, final View view) {
        // 13 is the slot count: slot 0 holds the root, and slots 1 to 12 come from the ids in
        // sViewsWithIds.
        this(component, view, ViewDataBinding.mapBindings(component, view, 13, sIncludes, sViewsWithIds));
    }

    @Override
    public boolean setVariable(final int variableId, final Object variable) {
        // The layout declares no variables.
        return false;
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // Nothing is observed, so no field change ever requests a rebind.
        return false;
    }

    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x2 alone stands for a full rebind; requestRebind then schedules
            // executeBindings.
            this.mDirtyFlags = 2L;
        }
        this.requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // With nothing to push into views, executing the bindings only clears the pending
            // flags. hasPendingBindings then returns false until the next invalidateAll.
            this.mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    private PrisonerDetailsBindingImpl(final DataBindingComponent component, final View view, final Object[] array) {
        // 0 is the number of observed fields. Slot 1 holds the navbar, which becomes a
        // NavbarBinding when present and null otherwise; the other slots are cast straight to the
        // types the superclass expects.
        super(component, view, 0, (ConstraintLayout) array[11], (ConstraintLayout) array[2], (MaterialButton) array[12], (array[1] != null) ? NavbarBinding.bind((View) array[1]) : null, (TextView) array[9], (TextView) array[6], (TextView) array[5], (TextView) array[8], (TextView) array[7], (TextView) array[3], (TextView) array[10], (View) array[4]);
        // -1 marks every bit dirty until invalidateAll replaces it.
        this.mDirtyFlags = -1L;
        this.rootLayout = (ConstraintLayout) array[0];
        // mapBindings has already read the root's tag, so it is cleared. setRootTag then attaches
        // this binding to the root view.
        this.rootLayout.setTag((Object) null);
        this.setRootTag(view);
        this.invalidateAll();
    }

    static {
        (sViewsWithIds = new SparseIntArray()).put(R.id.navbar, 1);
        // Each entry maps a view id to its array slot. For example, create_prisoner_button goes to
        // slot 12, which the constructor passes on as the MaterialButton.
        PrisonerDetailsBindingImpl.sViewsWithIds.put(R.id.constraintLayout16, 2);
        PrisonerDetailsBindingImpl.sViewsWithIds.put(R.id.textView11, 3);
        PrisonerDetailsBindingImpl.sViewsWithIds.put(R.id.view6, 4);
        PrisonerDetailsBindingImpl.sViewsWithIds.put(R.id.prisoner_given_name_textView, 5);
        PrisonerDetailsBindingImpl.sViewsWithIds.put(R.id.prisoner_family_name_textView, 6);
        PrisonerDetailsBindingImpl.sViewsWithIds.put(R.id.prisoner_relationship_textView, 7);
        PrisonerDetailsBindingImpl.sViewsWithIds.put(R.id.prisoner_number_textView, 8);
        PrisonerDetailsBindingImpl.sViewsWithIds.put(R.id.prison_id_textView, 9);
        PrisonerDetailsBindingImpl.sViewsWithIds.put(R.id.time_estimate_textView, 10);
        PrisonerDetailsBindingImpl.sViewsWithIds.put(R.id.bottom_bar, 11);
        PrisonerDetailsBindingImpl.sViewsWithIds.put(R.id.create_prisoner_button, 12);
    }
}
