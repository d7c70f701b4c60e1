/*
 * Binds the payment confirmation layout to typed view references without data binding. inflate
 * builds the view tree and hands its root to bind, which looks up every required child by id in a
 * fixed order. It throws with the resource name of the first absent view; otherwise it constructs
 * the holder. Only the button, six text views, the scroll view and the method image are kept as
 * public fields; the remaining layout and text views are checked for presence only.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import io.selnolio.prisonVideo.R;

public final class PaymentConfirmationBinding {
  /**
   * Returned by getRoot. bind casts the root to ConstraintLayout, so a root of another type fails
   * with ClassCastException, and only after all lookups have succeeded.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton completePaymentButton;

  @NonNull
  public final TextView billingAddressText;

  @NonNull
  public final TextView billingDetailsText;

  @NonNull
  public final TextView contactText;

  @NonNull
  public final TextView paymentMethodText;

  @NonNull
  public final TextView paymentAmountText;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView timeSlotText;

  @NonNull
  public final ImageView paymentMethodImage;

  /**
   * Private, so instances come only from bind, which guarantees every argument is non-null.
   * constraintLayout20 and the seven numbered text views are required for the call but are not
   * stored.
   */
  private PaymentConfirmationBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton completePaymentButton, @NonNull ConstraintLayout constraintLayout20,
      @NonNull TextView billingAddressText, @NonNull TextView billingDetailsText,
      @NonNull TextView contactText, @NonNull TextView paymentMethodText,
      @NonNull TextView paymentAmountText, @NonNull ScrollView scrollView,
      @NonNull TextView timeSlotText, @NonNull ImageView paymentMethodImage,
      @NonNull TextView textView111, @NonNull TextView textView112, @NonNull TextView textView113,
      @NonNull TextView textView114, @NonNull TextView textView115, @NonNull TextView textView2,
      @NonNull TextView textView3) {
    this.rootView = rootView;
    this.completePaymentButton = completePaymentButton;
    this.billingAddressText = billingAddressText;
    this.billingDetailsText = billingDetailsText;
    this.contactText = contactText;
    this.paymentMethodText = paymentMethodText;
    this.paymentAmountText = paymentAmountText;
    this.scrollView = scrollView;
    this.timeSlotText = timeSlotText;
    this.paymentMethodImage = paymentMethodImage;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PaymentConfirmationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false, so the returned view is the layout's own root rather than
    // the parent, while the parent still supplies the layout params; attaching is done by hand
    // afterwards.
    View root = inflater.inflate(R.layout.fragment_payment_confirmation, parent, false);
    // When attachToParent is true the parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PaymentConfirmationBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing one is reported by its resource name.
    int id;
    // The labelled block is the single exit: each failed lookup breaks out and leaves id set to
    // the view that was missing. For example, if payment_confirmation_contact is absent,
    // payment_confirmation_method is never checked and id still names the contact view.
    missingId: {
      id = R.id.complete_payment_button;
      // findChildViewById searches the descendants of rootView. When several views are absent, the
      // order of these checks, not the order in the layout, decides which one is reported.
      MaterialButton completePaymentButton = ViewBindings.findChildViewById(rootView, id);
      if (completePaymentButton == null) {
        break missingId;
      }

      id = R.id.constraintLayout20;
      ConstraintLayout constraintLayout20 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout20 == null) {
        break missingId;
      }

      id = R.id.payment_confirmation_billing_address;
      TextView billingAddressText = ViewBindings.findChildViewById(rootView, id);
      if (billingAddressText == null) {
        break missingId;
      }

      id = R.id.payment_confirmation_billing_details;
      TextView billingDetailsText = ViewBindings.findChildViewById(rootView, id);
      if (billingDetailsText == null) {
        break missingId;
      }

      id = R.id.payment_confirmation_contact;
      TextView contactText = ViewBindings.findChildViewById(rootView, id);
      if (contactText == null) {
        break missingId;
      }

      id = R.id.payment_confirmation_method;
      TextView paymentMethodText = ViewBindings.findChildViewById(rootView, id);
      if (paymentMethodText == null) {
        break missingId;
      }

      id = R.id.payment_confirmation_payment_amount;
      TextView paymentAmountText = ViewBindings.findChildViewById(rootView, id);
      if (paymentAmountText == null) {
        break missingId;
      }

      id = R.id.payment_confirmation_scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.payment_confirmation_timeSlot;
      TextView timeSlotText = ViewBindings.findChildViewById(rootView, id);
      if (timeSlotText == null) {
        break missingId;
      }

      id = R.id.payment_method_imageView;
      ImageView paymentMethodImage = ViewBindings.findChildViewById(rootView, id);
      if (paymentMethodImage == null) {
        break missingId;
      }

      id = R.id.textView111;
      TextView textView111 = ViewBindings.findChildViewById(rootView, id);
      if (textView111 == null) {
        break missingId;
      }

      id = R.id.textView112;
      TextView textView112 = ViewBindings.findChildViewById(rootView, id);
      if (textView112 == null) {
        break missingId;
      }

      id = R.id.textView113;
      TextView textView113 = ViewBindings.findChildViewById(rootView, id);
      if (textView113 == null) {
        break missingId;
      }

      id = R.id.textView114;
      TextView textView114 = ViewBindings.findChildViewById(rootView, id);
      if (textView114 == null) {
        break missingId;
      }

      id = R.id.textView115;
      TextView textView115 = ViewBindings.findChildViewById(rootView, id);
      if (textView115 == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups have succeeded.
      return new PaymentConfirmationBinding((ConstraintLayout) rootView, completePaymentButton,
          constraintLayout20, billingAddressText, billingDetailsText, contactText, paymentMethodText,
          paymentAmountText, scrollView, timeSlotText, paymentMethodImage, textView111, textView112,
          textView113, textView114, textView115, textView2, textView3);
    }
    // getResourceName yields the full package:type/entry name, so the message identifies the exact
    // XML id, for example one ending in id/payment_confirmation_timeSlot. Throwing here instead of
    // returning null keeps the method's @NonNull return true.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
