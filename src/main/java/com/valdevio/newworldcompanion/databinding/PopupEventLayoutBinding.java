/*
 * Binds popup_event_layout, a ConstraintLayout form with three EditTexts, a DatePicker, the custom
 * TimePicker24, a RadioGroup, two RadioButtons, a ScrollView, a header TextView, and apply and
 * cancel buttons. Callers either inflate it or pass an existing root to bind, then read and wire
 * the views through the public final fields. bind checks all twelve ids in turn and builds the
 * binding only when every one resolves, so no field is ever null.
 */
package com.valdevio.newworldcompanion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.valdevio.newworldcompanion.R;
import com.valdevio.newworldcompanion.customviews.TimePicker24;

public final class PopupEventLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText atackername;

  @NonNull
  public final Button btnApply;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final DatePicker date;

  @NonNull
  public final EditText defendername;

  @NonNull
  public final TextView headerDialog2Opciones;

  @NonNull
  public final EditText locationname;

  @NonNull
  public final ScrollView scroll;

  /**
   * This is the app's own picker class, so the layout must declare exactly this type under this
   * id.
   */
  @NonNull
  public final TimePicker24 time;

  /**
   * type, typeinvasion and typewar are each looked up on their own, so bind fails if any one of
   * the three ids is missing.
   */
  @NonNull
  public final RadioGroup type;

  @NonNull
  public final RadioButton typeinvasion;

  @NonNull
  public final RadioButton typewar;

  private PopupEventLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText atackername, @NonNull Button btnApply, @NonNull Button btnCancel,
      @NonNull DatePicker date, @NonNull EditText defendername,
      @NonNull TextView headerDialog2Opciones, @NonNull EditText locationname,
      @NonNull ScrollView scroll, @NonNull TimePicker24 time, @NonNull RadioGroup type,
      @NonNull RadioButton typeinvasion, @NonNull RadioButton typewar) {
    this.rootView = rootView;
    this.atackername = atackername;
    this.btnApply = btnApply;
    this.btnCancel = btnCancel;
    this.date = date;
    this.defendername = defendername;
    this.headerDialog2Opciones = headerDialog2Opciones;
    this.locationname = locationname;
    this.scroll = scroll;
    this.time = time;
    this.type = type;
    this.typeinvasion = typeinvasion;
    this.typewar = typewar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupEventLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupEventLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets it generate LayoutParams, while false keeps the return value as the
    // inflated root that bind expects. Passing true here would hand bind the parent instead.
    View root = inflater.inflate(R.layout.popup_event_layout, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupEventLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    // Lookups follow the same order as the fields, and the first null triggers the break. For
    // example, if date and time are both missing, id is R.id.date when the block exits.
    missingId: {
      id = R.id.atackername;
      EditText atackername = rootView.findViewById(id);
      if (atackername == null) {
        break missingId;
      }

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

      id = R.id.date;
      DatePicker date = rootView.findViewById(id);
      if (date == null) {
        break missingId;
      }

      id = R.id.defendername;
      EditText defendername = rootView.findViewById(id);
      if (defendername == null) {
        break missingId;
      }

      id = R.id.headerDialog2Opciones;
      TextView headerDialog2Opciones = rootView.findViewById(id);
      if (headerDialog2Opciones == null) {
        break missingId;
      }

      id = R.id.locationname;
      EditText locationname = rootView.findViewById(id);
      if (locationname == null) {
        break missingId;
      }

      id = R.id.scroll;
      ScrollView scroll = rootView.findViewById(id);
      if (scroll == null) {
        break missingId;
      }

      id = R.id.time;
      // findViewById infers TimePicker24 from the target type. A view of another type under this
      // id gives a ClassCastException rather than the missing-view path.
      TimePicker24 time = rootView.findViewById(id);
      if (time == null) {
        break missingId;
      }

      id = R.id.type;
      RadioGroup type = rootView.findViewById(id);
      if (type == null) {
        break missingId;
      }

      id = R.id.typeinvasion;
      RadioButton typeinvasion = rootView.findViewById(id);
      if (typeinvasion == null) {
        break missingId;
      }

      id = R.id.typewar;
      RadioButton typewar = rootView.findViewById(id);
      if (typewar == null) {
        break missingId;
      }

      return new PopupEventLayoutBinding((ConstraintLayout) rootView, atackername, btnApply,
          btnCancel, date, defendername, headerDialog2Opciones, locationname, scroll, time, type,
          typeinvasion, typewar);
    }
    // getResourceName returns the package:type/entry form, so a missing date view is reported with
    // a name ending in id/date.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
