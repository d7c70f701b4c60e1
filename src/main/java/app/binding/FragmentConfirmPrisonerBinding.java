/*
 * Declares the abstract data-binding class for the fragment_confirm_prisoner layout. The inflate
 * methods pass that layout resource to ViewDataBinding.inflateInternal, which builds the view tree
 * and returns its binding, cast here to this type. The protected constructor receives the views
 * found in that tree in a fixed order and keeps seven of them as public final fields: the next
 * button, the included navbar binding and five text views.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

import io.selnolio.prisonVideo.R;

public abstract class FragmentConfirmPrisonerBinding extends ViewDataBinding {

    @NonNull
    public final MaterialButton nextButton;
    @NonNull
    public final NavbarBinding toolbar;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView givenNameInput;
    @NonNull
    public final TextView surnameInput;
    @NonNull
    public final TextView phoneInput;
    @NonNull
    public final TextView emailInput;

    /**
     * Hands the binding component, root view and count of observed fields to ViewDataBinding
     * first, then assigns the seven views that have fields here.
     */
    protected FragmentConfirmPrisonerBinding(Object bindingComponent, View root, int localFieldCount
                                             , ConstraintLayout layoutContainer
                                             , ConstraintLayout layoutContent
                                             , MaterialButton nextButton
                                             , NavbarBinding toolbar
                                             , TextView titleText
                                             , TextView givenNameInput
                                             , TextView surnameInput
                                             , TextView phoneInput
                                             , TextView emailInput
                                             , TextView extraText
                                             , TextView extraText2
                                             , View dummySpacer) {
        super(bindingComponent, root, localFieldCount);
        this.nextButton = nextButton;
        this.toolbar = toolbar;
        this.titleText = titleText;
        this.givenNameInput = givenNameInput;
        this.surnameInput = surnameInput;
        this.phoneInput = phoneInput;
        this.emailInput = emailInput;
    }

    public static FragmentConfirmPrisonerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses whatever component DataBindingUtil holds as its default, which may be null; the
        // four-argument overload accepts null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentConfirmPrisonerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // A null root inflates the layout without a parent, and attachToRoot decides whether the
        // new view is added to root.
        return (FragmentConfirmPrisonerBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_confirm_prisoner, root, attachToRoot, component);
    }
}
