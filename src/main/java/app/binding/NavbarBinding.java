/*
 * Binds the views of a navigation bar that other screen bindings include, giving them the back
 * arrow, two icons, the title and the notification badge views. It has no inflate method or root
 * accessor: callers pass in the bar's view. bind checks seven child ids in order and either
 * returns the binding or throws for the first one absent.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import io.selnolio.prisonVideo.R;

import androidx.viewbinding.ViewBindings;

public final class NavbarBinding {

  public final ImageView backArrow;

  public final ImageView icon1;

  public final ImageView icon2;

  public final TextView navbarTitle;

  public final ImageView notification;

  public final TextView notificationNumber;

  private NavbarBinding(ConstraintLayout rootView, ImageView backArrow,
                       ImageView icon1, ImageView icon2,
                       ConstraintLayout navbar, TextView navbarTitle,
                       ImageView notification, TextView notificationNumber) {
    this.backArrow = backArrow;
    this.icon1 = icon1;
    this.icon2 = icon2;
    this.navbarTitle = navbarTitle;
    this.notification = notification;
    this.notificationNumber = notificationNumber;
  }

  public static NavbarBinding bind(View rootView) {
    // id is declared without a value and assigned at the top of each step, so it is always set
    // before any break can reach the error path below.
    int id;
    missingId: {
      id = R.id.back_arrow;
      ImageView backArrow = (ImageView) ViewBindings.findChildViewById(rootView, R.id.back_arrow);
      if (backArrow == null) {
        break missingId;
      }

      id = R.id.icon_1;
      ImageView icon1 = (ImageView) ViewBindings.findChildViewById(rootView, R.id.icon_1);
      if (icon1 == null) {
        break missingId;
      }

      id = R.id.icon_2;
      ImageView icon2 = (ImageView) ViewBindings.findChildViewById(rootView, R.id.icon_2);
      if (icon2 == null) {
        break missingId;
      }

      id = R.id.navbar;
      // This searches the given view's descendants for a view with id navbar. The view passed in
      // must contain it as a child, since findChildViewById does not test the root itself.
      ConstraintLayout navbar = (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.navbar);
      if (navbar == null) {
        break missingId;
      }

      id = R.id.navbar_title;
      TextView navbarTitle = (TextView) ViewBindings.findChildViewById(rootView, R.id.navbar_title);
      if (navbarTitle == null) {
        break missingId;
      }

      id = R.id.notification;
      ImageView notification = (ImageView) ViewBindings.findChildViewById(rootView, R.id.notification);
      if (notification == null) {
        break missingId;
      }

      id = R.id.notification_number;
      TextView notificationNumber = (TextView) ViewBindings.findChildViewById(rootView, R.id.notification_number);
      if (notificationNumber == null) {
        break missingId;
      }

      return new NavbarBinding((ConstraintLayout) rootView, backArrow, icon1, icon2, navbar,
          navbarTitle, notification, notificationNumber);
    }
    // Reached only after a break; the message names the first missing id. Callers that bind a bar
    // inside their own bind let this exception pass through.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
