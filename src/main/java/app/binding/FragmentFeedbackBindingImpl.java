/*
 * Two-way binds the feedback layout's two text fields to the view model's automaticEvents and
 * comments LiveData. From model to view, setting the view model or a change in either LiveData
 * sets a dirty bit and requests a rebind, and executeBindings then reads the current values and
 * writes them into the edit texts. From view to model, text watchers installed on a
 * full-invalidate pass call the inverse listeners, which copy the typed text back into the
 * matching MutableLiveData. The dirty bits are 0x1 for an automaticEvents change, 0x2 for a
 * comments change, 0x4 for a new view model and 0x8 for a full invalidate.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import io.selnolio.prisonVideo.R;
import io.selnolio.prisonVideo.viewModels.EndCallViewModel;

public class FragmentFeedbackBindingImpl extends FragmentFeedbackBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only ids for slots 3 to 8 are listed here. The two edit texts in slots 1 and 2 and the root
     * in slot 0 are found through their view tags, which the constructor clears afterwards.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.textView32, 3);
        sViewsWithIds.put(R.id.textView37, 4);
        sViewsWithIds.put(R.id.feedback_video_call_textInputLayout, 5);
        sViewsWithIds.put(R.id.textView40, 6);
        sViewsWithIds.put(R.id.feedback_testimonial_textInputLayout, 7);
        sViewsWithIds.put(R.id.feedback_submit_button, 8);
    }
    private final ConstraintLayout mboundView0;
    /**
     * Copies the testimonial field's text into viewModel.comments each time the watcher fires. If
     * the view model or its comments LiveData is null, the text is dropped. A successful setValue
     * reaches the observer registered at local field 1, which sets 0x2 and schedules a rebind of
     * that field.
     */
    private InverseBindingListener feedbackTestimonialEdittextandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.comments
            String callbackArg_0 = TextViewBindingAdapter.getTextString(feedbackTestimonialEdittext);
            // localize variables for thread safety
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.comments != null
            boolean viewModelCommentsJavaLangObjectNull = false;
            // viewModel.comments
            androidx.lifecycle.MutableLiveData<java.lang.String> viewModelComments = null;
            // viewModel
            EndCallViewModel viewModel = mViewModel;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {

                viewModelComments = viewModel.getComments();

                viewModelCommentsJavaLangObjectNull = (viewModelComments) != (null);
                if (viewModelCommentsJavaLangObjectNull) {

                    viewModelComments.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Works like the testimonial listener, but for the video-call field and
     * viewModel.automaticEvents. That LiveData's observer at local field 0 sets bit 0x1.
     */
    private InverseBindingListener feedbackVideoCallEdittextandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.automaticEvents
            String callbackArg_0 = TextViewBindingAdapter.getTextString(feedbackVideoCallEdittext);
            // localize variables for thread safety
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.automaticEvents
            androidx.lifecycle.MutableLiveData<java.lang.String> viewModelAutomaticEvents = null;
            // viewModel.automaticEvents != null
            boolean viewModelAutomaticEventsJavaLangObjectNull = false;
            // viewModel
            EndCallViewModel viewModel = mViewModel;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {

                viewModelAutomaticEvents = viewModel.getAutomaticEvents();

                viewModelAutomaticEventsJavaLangObjectNull = (viewModelAutomaticEvents) != (null);
                if (viewModelAutomaticEventsJavaLangObjectNull) {

                    viewModelAutomaticEvents.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };

    public FragmentFeedbackBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Uses 9 slots: the root at 0, the two edit texts at 1 and 2, and the listed ids at 3 to
        // 8.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentFeedbackBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Declares 2 observed local fields, ids 0 and 1, which updateLiveDataRegistration and
        // onFieldChange both rely on.
        super(bindingComponent, root, 2
            , (com.google.android.material.button.MaterialButton) bindings[8]
            , (com.google.android.material.textfield.TextInputEditText) bindings[2]
            , (com.google.android.material.textfield.TextInputLayout) bindings[7]
            , (com.google.android.material.textfield.TextInputEditText) bindings[1]
            , (com.google.android.material.textfield.TextInputLayout) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[6]
            );
        // Clears the tags used to find the edit texts and the root during mapping.
        this.feedbackTestimonialEdittext.setTag(null);
        this.feedbackVideoCallEdittext.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);

        setRootTag(root);
        // Replaces the all-ones field initializer with 0x8. The first pass therefore installs both
        // watchers and, since 0x8 lies in masks 0xd and 0xe, also sets both texts.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because bit 0x8 alone already matches every mask in
                // executeBindings.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    /**
     * The layout's one variable is the view model (id 1); 0x4 is its dirty bit, in both text masks.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId == 1) {
            // The cast throws a ClassCastException if an object that is not an EndCallViewModel is
            // passed under id 1.
            setViewModel((EndCallViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(EndCallViewModel viewModel) {
        // Stores the model before marking 0x4 under the lock, so the next pass sees the new model,
        // re-reads both LiveData fields and moves their observers to them.
        // notifyPropertyChanged(1) then tells callbacks registered on this binding that variable 1
        // changed.
        this.mViewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true while any bit is set, until executeBindings clears them all.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Routes LiveData change callbacks by local field id: 0 is automaticEvents and 1 is
        // comments, the same ids given to updateLiveDataRegistration. Any other id returns false.
        switch (localFieldId) {
            case 0 :
                return onVideoCallChanged((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onTestimonialChanged((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * Sets 0x2 only when fieldId is 0. Returning true asks for a rebind, while returning false
     * leaves the flags unchanged.
     */
    private boolean onTestimonialChanged(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelComments, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Works like onTestimonialChanged but sets 0x1, the automaticEvents bit.
     */
    private boolean onVideoCallChanged(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelAutomaticEvents, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copies and clears the flags in one locked step. A change that arrives during this pass
        // therefore sets a fresh bit for the next pass instead of being erased.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // field currentViewModelAutomaticEventsGetValue
        String currentViewModelAutomaticEventsGetValue = null;
        // field currentViewModelCommentsGetValue
        String currentViewModelCommentsGetValue = null;
        // field currentViewModelAutomaticEvents
        androidx.lifecycle.LiveData<java.lang.String> currentViewModelAutomaticEvents = null;
        // field currentViewModelComments
        androidx.lifecycle.LiveData<java.lang.String> currentViewModelComments = null;
        // viewModel
        EndCallViewModel viewModel = mViewModel;

        // 0xf matches any bit. 0xd (0x1, 0x4 and 0x8) selects the automaticEvents branch, and 0xe
        // (0x2, 0x4 and 0x8) selects the comments branch. For example, a comments change leaves
        // flags at 0x2; since 0x2 & 0xd is 0, only comments is read and its field set.
        if ((dirtyFlags & 0xfL) != 0) {
            if ((dirtyFlags & 0xdL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.automaticEvents
                        currentViewModelAutomaticEvents = viewModel.getAutomaticEvents();
                    }
                    // Registers or moves the observer at local field 0. With a null view model it
                    // passes null, which leaves no observer there, and the video-call field then
                    // receives null text.
                    updateLiveDataRegistration(0, currentViewModelAutomaticEvents);

                    if (currentViewModelAutomaticEvents != null) {
                        // read viewModel.automaticEvents.getValue()
                        currentViewModelAutomaticEventsGetValue = currentViewModelAutomaticEvents.getValue();
                    }
            }
            if ((dirtyFlags & 0xeL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.comments
                        currentViewModelComments = viewModel.getComments();
                    }
                    // Does the same for comments at local field 1.
                    updateLiveDataRegistration(1, currentViewModelComments);

                    if (currentViewModelComments != null) {
                        // read viewModel.comments.getValue()
                        currentViewModelCommentsGetValue = currentViewModelComments.getValue();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0xeL) != 0) {
            TextViewBindingAdapter.setText(this.feedbackTestimonialEdittext, currentViewModelCommentsGetValue);
        }
        // Watchers are installed only on a full invalidate (0x8). A new view model or a LiveData
        // change therefore keeps the watchers already in place.
        if ((dirtyFlags & 0x8L) != 0) {
            TextViewBindingAdapter.setTextWatcher(this.feedbackTestimonialEdittext, null, null, null, feedbackTestimonialEdittextandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.feedbackVideoCallEdittext, null, null, null, feedbackVideoCallEdittextandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            TextViewBindingAdapter.setText(this.feedbackVideoCallEdittext, currentViewModelAutomaticEventsGetValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
