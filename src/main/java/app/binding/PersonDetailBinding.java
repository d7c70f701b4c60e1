/*
 * Binds the person detail screen, whose root is a SwipeRefreshLayout holding four person cards, a
 * navigation bar and a pair of thumbnail image views. bind finds the root view of each included
 * card by id and hands it to that card's own binding. Callers therefore reach card views through
 * bannedBinding, docInfoBinding, infoBinding and photoBinding. A barrier is required but not
 * stored, and a missing view ends in a NullPointerException naming its resource. The
 * swipeRefreshLayout field and getRoot return the same object.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import io.selnolio.prisonVideo.R;

public final class PersonDetailBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final PersonBannedBinding bannedBinding;

  @NonNull
  public final PersonDocBinding docInfoBinding;

  @NonNull
  public final PersonInfoBinding infoBinding;

  @NonNull
  public final PersonPhotoInfoBinding photoBinding;

  @NonNull
  public final NavbarBinding navbarBinding;

  /**
   * Same object as rootView. bind takes it from the root itself instead of looking it up by id.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final ImageView thumbnailBitmap;

  @NonNull
  public final ImageView thumbnailPlaceholder;

  /**
   * Stores the root, the five nested bindings and both thumbnail views. The barrier is accepted
   * only so its presence is enforced by bind, and nothing keeps it.
   */
  private PersonDetailBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull PersonBannedBinding bannedBinding, @NonNull PersonDocBinding docInfoBinding,
      @NonNull PersonInfoBinding infoBinding, @NonNull PersonPhotoInfoBinding photoBinding,
      @NonNull NavbarBinding navbarBinding, @NonNull SwipeRefreshLayout swipeRefreshLayout,
      @NonNull Barrier personDetailThumbnailBarrier, @NonNull ImageView thumbnailBitmap,
      @NonNull ImageView thumbnailPlaceholder) {
    this.rootView = rootView;
    this.bannedBinding = bannedBinding;
    this.docInfoBinding = docInfoBinding;
    this.infoBinding = infoBinding;
    this.photoBinding = photoBinding;
    this.navbarBinding = navbarBinding;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.thumbnailBitmap = thumbnailBitmap;
    this.thumbnailPlaceholder = thumbnailPlaceholder;
  }

  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PersonDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent without attaching so layout params come from parent; the manual
    // addView requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_person_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PersonDetailBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Each card is bound only after its root passes the null check, so a nested bind always
    // receives a real view. A failure inside a nested bind surfaces from that binding, not from
    // this block.
    missingId: {
      id = R.id.card_person_banned_layout;
      View cardPersonBannedLayout = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (cardPersonBannedLayout == null) {
        break missingId;
      }
      PersonBannedBinding bannedBinding = PersonBannedBinding.bind(cardPersonBannedLayout);

      id = R.id.card_person_doc_info_layout;
      View cardPersonDocInfoLayout = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (cardPersonDocInfoLayout == null) {
        break missingId;
      }
      PersonDocBinding docInfoBinding = PersonDocBinding.bind(cardPersonDocInfoLayout);

      id = R.id.card_person_info_layout;
      View cardPersonInfoLayout = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (cardPersonInfoLayout == null) {
        break missingId;
      }
      PersonInfoBinding infoBinding = PersonInfoBinding.bind(cardPersonInfoLayout);

      id = R.id.card_person_photo_layout;
      View cardPersonPhotoLayout = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (cardPersonPhotoLayout == null) {
        break missingId;
      }
      PersonPhotoInfoBinding photoBinding = PersonPhotoInfoBinding.bind(cardPersonPhotoLayout);

      id = R.id.navbar;
      View navbar = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (navbar == null) {
        break missingId;
      }
      NavbarBinding navbarBinding = NavbarBinding.bind(navbar);

      // No lookup and no null check here, because the root itself is the swipe layout. If the root
      // type differs, this cast throws ClassCastException instead of the missing-view error, and
      // id is left unchanged.
      SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) rootView;

      id = R.id.person_detail_thumbnail_barrier;
      Barrier personDetailThumbnailBarrier = (Barrier) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (personDetailThumbnailBarrier == null) {
        break missingId;
      }

      id = R.id.person_detail_thumbnail_bitmap;
      ImageView thumbnailBitmap = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (thumbnailBitmap == null) {
        break missingId;
      }

      id = R.id.person_detail_thumbnail_placeholder;
      ImageView thumbnailPlaceholder = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (thumbnailPlaceholder == null) {
        break missingId;
      }

      // The root is cast a second time here, to the same SwipeRefreshLayout already held in
      // swipeRefreshLayout.
      return new PersonDetailBinding((SwipeRefreshLayout) rootView, bannedBinding, docInfoBinding,
          infoBinding, photoBinding, navbarBinding, swipeRefreshLayout, personDetailThumbnailBarrier,
          thumbnailBitmap, thumbnailPlaceholder);
    }
    // Only reached through a break. id names the first view in lookup order that was null, for
    // example card_person_banned_layout when every card is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
