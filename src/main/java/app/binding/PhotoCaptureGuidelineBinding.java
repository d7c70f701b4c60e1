/*
 * Binds the photo capture guideline screen. The binding holds only its root layout, after checking
 * that the next button and textView87 exist. inflate creates the layout detached, optionally adds
 * it to the parent and calls bind, which throws naming the first of the two ids it cannot find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;

import io.selnolio.prisonVideo.R;

import androidx.viewbinding.ViewBindings;

public final class PhotoCaptureGuidelineBinding {
    private final ConstraintLayout rootView;

    private PhotoCaptureGuidelineBinding(ConstraintLayout rootView,
            MaterialButton photoCaptureGuidelineNextButton, TextView textView87) {
        this.rootView = rootView;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static PhotoCaptureGuidelineBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Passing false and then adding by hand keeps root as the layout's top view for bind.
        // parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_photo_capture_guideline, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static PhotoCaptureGuidelineBinding bind(View rootView) {
        // id starts on the first id looked up and moves to textView87 only once the button is
        // found, so the error message names whichever view is absent first.
        int id = R.id.photo_capture_guideline_next_button;
        missingId: {
            MaterialButton photoCaptureGuidelineNextButton = (MaterialButton) ViewBindings.findChildViewById(rootView, R.id.photo_capture_guideline_next_button);
            if (photoCaptureGuidelineNextButton == null) {
                break missingId;
            }
            id = R.id.textView87;
            TextView textView87 = (TextView) ViewBindings.findChildViewById(rootView, R.id.textView87);
            if (textView87 == null) {
                break missingId;
            }
            // The cast requires the layout root to be a ConstraintLayout; any other root type
            // fails with ClassCastException after both lookups pass.
            return new PhotoCaptureGuidelineBinding((ConstraintLayout) rootView, photoCaptureGuidelineNextButton, textView87);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
