/*
 * Wraps the marker_callout layout so callers get its root RelativeLayout and its two TextViews as
 * typed fields instead of repeated findViewById calls. Both inflate overloads funnel into bind,
 * which looks up every required child once and then either builds the binding or throws. The
 * fields never change after construction.
 */
package com.valdevio.newworldcompanion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valdevio.newworldcompanion.R;

public final class MarkerCalloutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView calloutSubtitle;

  @NonNull
  public final TextView calloutTitle;

  private MarkerCalloutBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView calloutSubtitle, @NonNull TextView calloutTitle) {
    this.rootView = rootView;
    this.calloutSubtitle = calloutSubtitle;
    this.calloutTitle = calloutTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MarkerCalloutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MarkerCalloutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the inflated root rather than the
    // parent, while a given parent still supplies layout params. Attaching happens by hand below,
    // so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.marker_callout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MarkerCalloutBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.callout_subtitle;
      TextView calloutSubtitle = rootView.findViewById(id);
      if (calloutSubtitle == null) {
        break missingId;
      }

      id = R.id.callout_title;
      TextView calloutTitle = rootView.findViewById(id);
      if (calloutTitle == null) {
        break missingId;
      }

      return new MarkerCalloutBinding((RelativeLayout) rootView, calloutSubtitle, calloutTitle);
    }
    // Reached only through a break, never after the return.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
