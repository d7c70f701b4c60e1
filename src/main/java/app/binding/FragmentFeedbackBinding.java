/*
 * Abstract binding for the feedback layout. It holds the submit button, the two feedback text
 * fields, the testimonial's input layout, and the view model that a concrete subclass binds.
 * Callers obtain an instance through inflate, which inflates R.layout.fragment_feedback with the
 * default component. They then pass in a view model through setViewModel.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import io.selnolio.prisonVideo.R;
import io.selnolio.prisonVideo.viewModels.EndCallViewModel;

public abstract class FragmentFeedbackBinding extends ViewDataBinding {
  public final MaterialButton feedbackSubmitButton;

  public final TextInputEditText feedbackTestimonialEdittext;

  public final TextInputLayout feedbackTestimonialTextInputlayout;

  public final TextInputEditText feedbackVideoCallEdittext;

  /**
   * Holds null until the subclass's setViewModel stores a model. The subclass skips its LiveData
   * reads and text write-backs while this is null.
   */
  protected EndCallViewModel mViewModel;

  protected FragmentFeedbackBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton feedbackSubmitButton, TextInputEditText feedbackTestimonialEdittext,
      TextInputLayout feedbackTestimonialTextInputlayout,
      TextInputEditText feedbackVideoCallEdittext, TextInputLayout feedbackVideoCallTextInputlayout,
      TextView textView32, TextView textView37, TextView textView40) {
    super(_bindingComponent, _root, _localFieldCount);
    this.feedbackSubmitButton = feedbackSubmitButton;
    this.feedbackTestimonialEdittext = feedbackTestimonialEdittext;
    this.feedbackTestimonialTextInputlayout = feedbackTestimonialTextInputlayout;
    this.feedbackVideoCallEdittext = feedbackVideoCallEdittext;
  }

  public abstract void setViewModel(EndCallViewModel viewModel);

  /**
   * Supplies DataBindingUtil's default component. attachToRoot has the same meaning as in
   * LayoutInflater.
   */
  public static FragmentFeedbackBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Variant that takes an explicit component. inflateInternal inflates R.layout.fragment_feedback
   * and returns the binding typed as this class.
   */
  @Deprecated
  public static FragmentFeedbackBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return ViewDataBinding.<FragmentFeedbackBinding>inflateInternal(inflater, R.layout.fragment_feedback, root, attachToRoot, component);
  }
}
