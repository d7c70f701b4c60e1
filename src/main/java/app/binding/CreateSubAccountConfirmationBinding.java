/*
 * Declares the abstract data-binding holder for the sub-account creation confirmation layout. It
 * exposes a button, four text views and a nested navbar binding, plus a slot for the view model.
 * Callers get an instance through inflate, which hands the layout id to the data-binding runtime's
 * inflateInternal and casts the result. Because setViewModel is abstract, the concrete instance
 * that inflateInternal returns supplies it.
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
import io.selnolio.prisonVideo.viewModels.SubaccountCreationViewModel;

public abstract class CreateSubAccountConfirmationBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton button;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView contentText;

  @NonNull
  public final NavbarBinding navbar;

  /**
   * Protected so the concrete binding can keep the view model it is given; nothing in this class
   * reads or writes it.
   */
  protected SubaccountCreationViewModel mViewModel;

  @NonNull
  public final TextView footerText;

  /**
   * The header, body content, warning text and navbar placeholder views are accepted but not kept
   * as fields, so only six child views are stored. This happens after the base constructor has
   * registered the root and the local field count.
   */
  protected CreateSubAccountConfirmationBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout header, ConstraintLayout bodyContent,
      MaterialButton button, TextView titleText, TextView subtitleText, TextView contentText,
      NavbarBinding navbar, TextView footerText, TextView titleWarningText, View navbarPlaceholder) {
    super(_bindingComponent, _root, _localFieldCount);
    this.button = button;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.contentText = contentText;
    this.navbar = navbar;
    this.footerText = footerText;
  }

  public abstract void setViewModel(@Nullable SubaccountCreationViewModel viewModel);

  public static CreateSubAccountConfirmationBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    // Uses the process-wide default binding component, so callers need not supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CreateSubAccountConfirmationBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id fixes which XML is inflated, and the cast assumes the runtime builds a binding
    // of this type for that layout.
    return (CreateSubAccountConfirmationBinding) inflateInternal(inflater, R.layout.fragment_create_sub_account_confirmation, root, attachToRoot, component);
  }
}
