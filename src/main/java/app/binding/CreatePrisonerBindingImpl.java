/*
 * Gives screen code typed access to the add-prisoner layout's views, with no data expressions to
 * evaluate. The public constructor maps the root's views into a 16-slot array using sViewsWithIds,
 * and the private constructor casts each slot into the superclass fields and marks the binding
 * dirty. The layout has no variables or observed fields, so setVariable and onFieldChange always
 * return false and executeBindings only clears the dirty flags. As a result hasPendingBindings is
 * true only between invalidateAll and the next binding pass.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import io.selnolio.prisonVideo.R;

public class CreatePrisonerBindingImpl extends RequestAddPrisonerBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the array that mapBindings fills. Slot 0 is the root, so
     * these ids take slots 1 to 15 and the array needs 16 entries.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Any non-zero value means a rebind is pending. It starts as all ones, invalidateAll resets it
     * to 2, and only executeBindings sets it back to zero.
     */
    private long dirtyFlags = 0xffffffffffffffffL;
    private final ConstraintLayout rootLayout;

    static {
        sViewsWithIds.put(R.id.navbar, 1);
        sViewsWithIds.put(R.id.constraintLayout16, 2);
        sViewsWithIds.put(R.id.view6, 3);
        sViewsWithIds.put(R.id.prisoner_given_name_textInputLayout, 4);
        sViewsWithIds.put(R.id.prisoner_given_name_editText, 5);
        sViewsWithIds.put(R.id.prisoner_family_name_textInputLayout, 6);
        sViewsWithIds.put(R.id.prisoner_family_name_editText, 7);
        sViewsWithIds.put(R.id.prisoner_relationship_textInputLayout, 8);
        sViewsWithIds.put(R.id.prisoner_relationship_editText, 9);
        sViewsWithIds.put(R.id.prisoner_number_textInputLayout, 10);
        sViewsWithIds.put(R.id.prisoner_number_editText, 11);
        sViewsWithIds.put(R.id.noAccount_prison_spinnerContainer, 12);
        sViewsWithIds.put(R.id.noAccount_prison_spinner, 13);
        sViewsWithIds.put(R.id.bottom_bar, 14);
        sViewsWithIds.put(R.id.create_prisoner_next_button, 15);
    }

    public CreatePrisonerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }

    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }

    private CreatePrisonerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 observed local fields, then casts the slots in the superclass's parameter order
        // rather than in slot order. A view whose actual type differs from its cast fails here
        // with a ClassCastException. The navbar slot is wrapped through NavbarBinding.bind, or
        // passed as null when that slot is empty.
        super(bindingComponent, root, 0
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[14]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
                , (com.google.android.material.button.MaterialButton) bindings[15]
                , (bindings[1] != null) ? NavbarBinding.bind((android.view.View) bindings[1]) : null
                , (android.widget.Spinner) bindings[13]
                , (android.widget.LinearLayout) bindings[12]
                , (com.google.android.material.textfield.TextInputEditText) bindings[7]
                , (com.google.android.material.textfield.TextInputLayout) bindings[6]
                , (com.google.android.material.textfield.TextInputEditText) bindings[5]
                , (com.google.android.material.textfield.TextInputLayout) bindings[4]
                , (com.google.android.material.textfield.TextInputEditText) bindings[11]
                , (com.google.android.material.textfield.TextInputLayout) bindings[10]
                , (com.google.android.material.textfield.TextInputEditText) bindings[9]
                , (com.google.android.material.textfield.TextInputLayout) bindings[8]
                , (android.view.View) bindings[3]
        );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root layout's tag once mapping has placed the root in slot 0.
        this.rootLayout.setTag(null);

        // Ties this binding to the root view, then invalidateAll schedules the first pass, which
        // has nothing to bind.
        setRootTag(root);
        invalidateAll();
    }

}
