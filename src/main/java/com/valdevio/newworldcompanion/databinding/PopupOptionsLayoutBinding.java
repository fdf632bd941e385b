/*
 * Binds popup_options_layout, a ConstraintLayout holding four SwitchCompat toggles, a toggleMap
 * button, apply and cancel buttons, a header TextView and a ScrollView. inflate builds the
 * hierarchy and delegates to bind, which resolves all nine children before constructing the
 * binding, so callers can use every field without null checks. A missing child aborts with a
 * NullPointerException naming its id. Each bind call walks the tree again and returns a new
 * object.
 */
package com.valdevio.newworldcompanion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdevio.newworldcompanion.R;

public final class PopupOptionsLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnApply;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final TextView headerDialog2Opciones;

  @NonNull
  public final ScrollView scroll;

  /**
   * The four sw fields are the AppCompat SwitchCompat class, so the layout must use that class for
   * the assignments in bind to succeed.
   */
  @NonNull
  public final SwitchCompat swExpeditions;

  @NonNull
  public final SwitchCompat swFort;

  @NonNull
  public final SwitchCompat swText;

  @NonNull
  public final SwitchCompat swTown;

  @NonNull
  public final Button toggleMap;

  /**
   * Private, so the only way to get an instance is through bind, which guarantees every argument
   * is non-null.
   */
  private PopupOptionsLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnApply,
      @NonNull Button btnCancel, @NonNull TextView headerDialog2Opciones,
      @NonNull ScrollView scroll, @NonNull SwitchCompat swExpeditions, @NonNull SwitchCompat swFort,
      @NonNull SwitchCompat swText, @NonNull SwitchCompat swTown, @NonNull Button toggleMap) {
    this.rootView = rootView;
    this.btnApply = btnApply;
    this.btnCancel = btnCancel;
    this.headerDialog2Opciones = headerDialog2Opciones;
    this.scroll = scroll;
    this.swExpeditions = swExpeditions;
    this.swFort = swFort;
    this.swText = swText;
    this.swTown = swTown;
    this.toggleMap = toggleMap;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupOptionsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no container: no layout params come from a parent and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupOptionsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.popup_options_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupOptionsLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    // The block has one exit per lookup, each through a break, plus the normal return. Falling out
    // of the block therefore means id names a view that was not found.
    missingId: {
      id = R.id.btnApply;
      Button btnApply = rootView.findViewById(id);
      if (btnApply == null) {
        break missingId;
      }

      id = R.id.btnCancel;
      Button btnCancel = rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.headerDialog2Opciones;
      TextView headerDialog2Opciones = rootView.findViewById(id);
      if (headerDialog2Opciones == null) {
        break missingId;
      }

      id = R.id.scroll;
      ScrollView scroll = rootView.findViewById(id);
      if (scroll == null) {
        break missingId;
      }

      id = R.id.swExpeditions;
      SwitchCompat swExpeditions = rootView.findViewById(id);
      if (swExpeditions == null) {
        break missingId;
      }

      id = R.id.swFort;
      SwitchCompat swFort = rootView.findViewById(id);
      if (swFort == null) {
        break missingId;
      }

      id = R.id.swText;
      SwitchCompat swText = rootView.findViewById(id);
      if (swText == null) {
        break missingId;
      }

      id = R.id.swTown;
      SwitchCompat swTown = rootView.findViewById(id);
      if (swTown == null) {
        break missingId;
      }

      id = R.id.toggleMap;
      Button toggleMap = rootView.findViewById(id);
      if (toggleMap == null) {
        break missingId;
      }

      // The root is cast rather than searched, so rootView must itself be a ConstraintLayout or
      // the cast throws ClassCastException.
      return new PopupOptionsLayoutBinding((ConstraintLayout) rootView, btnApply, btnCancel,
          headerDialog2Opciones, scroll, swExpeditions, swFort, swText, swTown, toggleMap);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // For example, with swFort absent the message is the fixed prefix followed by the
    // package-qualified name ending in id/swFort.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
