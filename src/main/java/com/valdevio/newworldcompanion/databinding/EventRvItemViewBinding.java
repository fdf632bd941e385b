/*
 * Holds the views of one event list item under a LinearLayout root: a delete icon, the event date,
 * an event-type icon, from and to titles with their subtitles, and a location name. inflate builds
 * the item layout and hands its root to bind. bind checks the eight views in a fixed order and
 * throws on the first missing one, so every public field is non-null once a binding exists.
 */
package com.valdevio.newworldcompanion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valdevio.newworldcompanion.R;

public final class EventRvItemViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView deleteImage;

  @NonNull
  public final TextView fechaEvento;

  @NonNull
  public final ImageView itemIconoTipoEvento;

  @NonNull
  public final TextView itemFromEventoSubTitle;

  @NonNull
  public final TextView itemFromEventoTitle;

  @NonNull
  public final TextView itemToEventoSubTitle;

  @NonNull
  public final TextView itemToEventoTitle;

  @NonNull
  public final TextView locationname;

  /**
   * Private, so bindings come only from bind or inflate, after every view has been found.
   */
  private EventRvItemViewBinding(@NonNull LinearLayout rootView, @NonNull ImageView deleteImage,
      @NonNull TextView fechaEvento, @NonNull ImageView itemIconoTipoEvento,
      @NonNull TextView itemFromEventoSubTitle, @NonNull TextView itemFromEventoTitle,
      @NonNull TextView itemToEventoSubTitle, @NonNull TextView itemToEventoTitle,
      @NonNull TextView locationname) {
    this.rootView = rootView;
    this.deleteImage = deleteImage;
    this.fechaEvento = fechaEvento;
    this.itemIconoTipoEvento = itemIconoTipoEvento;
    this.itemFromEventoSubTitle = itemFromEventoSubTitle;
    this.itemFromEventoTitle = itemFromEventoTitle;
    this.itemToEventoSubTitle = itemToEventoSubTitle;
    this.itemToEventoTitle = itemToEventoTitle;
    this.locationname = locationname;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EventRvItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a parent and is never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EventRvItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the parent only supplies layout params; the root is added
    // below only when asked, and attachToParent true with a null parent throws.
    View root = inflater.inflate(R.layout.event_rv_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EventRvItemViewBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets each failed lookup jump straight to the error, and id always holds
    // the id of the view that failed.
    missingId: {
      // Lookups run in this order, so when several views are missing only the first is named,
      // deleteImage before fechaEvento and so on.
      id = R.id.deleteImage;
      ImageView deleteImage = rootView.findViewById(id);
      if (deleteImage == null) {
        break missingId;
      }

      id = R.id.fechaEvento;
      TextView fechaEvento = rootView.findViewById(id);
      if (fechaEvento == null) {
        break missingId;
      }

      id = R.id.itemIconoTipoEvento;
      ImageView itemIconoTipoEvento = rootView.findViewById(id);
      if (itemIconoTipoEvento == null) {
        break missingId;
      }

      id = R.id.itemFromEventoSubTitle;
      TextView itemFromEventoSubTitle = rootView.findViewById(id);
      if (itemFromEventoSubTitle == null) {
        break missingId;
      }

      id = R.id.itemFromEventoTitle;
      TextView itemFromEventoTitle = rootView.findViewById(id);
      if (itemFromEventoTitle == null) {
        break missingId;
      }

      id = R.id.itemToEventoSubTitle;
      TextView itemToEventoSubTitle = rootView.findViewById(id);
      if (itemToEventoSubTitle == null) {
        break missingId;
      }

      id = R.id.itemToEventoTitle;
      TextView itemToEventoTitle = rootView.findViewById(id);
      if (itemToEventoTitle == null) {
        break missingId;
      }

      // This is the last check; reaching the return means all eight views were found.
      id = R.id.locationname;
      TextView locationname = rootView.findViewById(id);
      if (locationname == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a root of another type throws ClassCastException.
      return new EventRvItemViewBinding((LinearLayout) rootView, deleteImage, fechaEvento,
          itemIconoTipoEvento, itemFromEventoSubTitle, itemFromEventoTitle, itemToEventoSubTitle,
          itemToEventoTitle, locationname);
    }
    // getResourceName turns the int id into a readable name such as "<package>:id/locationname"
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
