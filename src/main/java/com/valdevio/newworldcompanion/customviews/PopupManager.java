/*
 * Builds two dialogs from layouts. The map-filter dialog saves four layer-visibility switches and
 * a map-mode toggle to SkPreference. The new-event dialog turns the picked date, time, type and
 * names into an EventoCalendario and inserts it through the repository on a background thread
 * before passing the click on to the caller. Both methods show nothing when the activity is null,
 * finishing or destroyed. The map-mode button reports changes through the static loadOnlineMap
 * LiveData. Both Apply buttons carry their dialog in the view tag so the caller's listener can
 * reach it.
 */
package com.valdevio.newworldcompanion.customviews;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.lifecycle.MutableLiveData;

import com.valdevio.newworldcompanion.ApplicationManager;
import com.valdevio.newworldcompanion.R;
import com.valdevio.newworldcompanion.common.SkPreference;
import com.valdevio.newworldcompanion.data.model.EventoCalendario;
import com.valdevio.newworldcompanion.data.model.EventoCalendarioRepository;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Executors;

public class PopupManager {

    /**
     * Shared by all callers: it receives true when the user switches to the online map and false
     * when switching back. It holds no value until that button is pressed, and postValue lets it
     * be set from any thread.
     */
    public static MutableLiveData<Boolean> loadOnlineMap = new MutableLiveData<>();

    public static void showPopupMapFilter(final Activity activity, View.OnClickListener botonSuperiorListener){
        // Only builds a dialog when the activity can still host a window.
        if(activity!= null && !(activity.isFinishing()) && !(activity.isDestroyed())) {
            View view = activity.getLayoutInflater().inflate(R.layout.popup_options_layout, null);
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
            alertDialog.setCancelable(true);
            alertDialog.setView(view);
            final AlertDialog dialogo = alertDialog.create();

            // The back button still cancels the dialog (setCancelable above), but a touch outside
            // does not.
            dialogo.setCanceledOnTouchOutside(false);
            // A transparent window background leaves only the inflated layout's own shapes
            // visible.
            dialogo.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            SwitchCompat textSwitch = view.findViewById(R.id.swText);
            SwitchCompat fortSwitch = view.findViewById(R.id.swFort);
            SwitchCompat townSwitch = view.findViewById(R.id.swTown);
            SwitchCompat expeditionSwitch = view.findViewById(R.id.swExpeditions);
            Button loadonlineMapBtn = view.findViewById(R.id.toggleMap);


            // All four layers default to shown until the user turns one off.
            boolean showText = SkPreference.with(activity.getApplicationContext()).getBoolean("showText", true);
            boolean showFort = SkPreference.with(activity.getApplicationContext()).getBoolean("showFort", true);
            boolean showTown = SkPreference.with(activity.getApplicationContext()).getBoolean("showTown", true);
            boolean showExpedition = SkPreference.with(activity.getApplicationContext()).getBoolean("showExpedition", true);

            // The switches are set before their listeners are attached below, so loading the saved
            // values does not trigger a save.
            textSwitch.setChecked(showText);
            fortSwitch.setChecked(showFort);
            townSwitch.setChecked(showTown);
            expeditionSwitch.setChecked(showExpedition);

            // This is read once when the dialog opens, and the click handler branches on that
            // snapshot. True means the online map is active, so the button offers the offline one.
            final boolean mapAdvancedMode = SkPreference.with(activity).getBoolean("advancedmap", false);

            if(mapAdvancedMode) loadonlineMapBtn.setText("Load Offline Map");
            else loadonlineMapBtn.setText("Load Online Map");

            loadonlineMapBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the mode: from online it posts and stores false, from offline it posts
                    // and stores true. The dialog then closes, so the stale snapshot is never read
                    // twice.
                    if(mapAdvancedMode) {
                        loadonlineMapBtn.setText("Load Online Map");
                        loadOnlineMap.postValue(false);
                        SkPreference.with(activity).addBoolean("advancedmap", false).save();
                    }else {
                        loadonlineMapBtn.setText("Load Offline Map");
                        loadOnlineMap.postValue(true);
                        SkPreference.with(activity).addBoolean("advancedmap", true).save();
                    }

                    dialogo.dismiss();
                }
            });


            // Each switch saves its value as soon as it changes, independent of Apply, so Cancel
            // does not undo a toggle.
            textSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    SkPreference.with(activity.getApplicationContext()).addBoolean("showText", b).save();
                }
            });

            fortSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    SkPreference.with(activity.getApplicationContext()).addBoolean("showFort", b).save();
                }
            });

            townSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    SkPreference.with(activity.getApplicationContext()).addBoolean("showTown", b).save();
                }
            });

            expeditionSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    SkPreference.with(activity.getApplicationContext()).addBoolean("showExpedition", b).save();
                }
            });

            final Button botonAceptar = view.findViewById(R.id.btnApply);
            // Apply does not dismiss the dialog itself; the caller's listener can take the dialog
            // from v.getTag() and close it.
            botonAceptar.setTag(dialogo);
            botonAceptar.setOnClickListener(botonSuperiorListener);
            TextView cancelar = view.findViewById(R.id.btnCancel);
            cancelar.setOnClickListener(view1 -> dialogo.dismiss());
            dialogo.show();
        }
    }



    /**
     * Without a date, the date picker keeps its default value.
     */
    public static void showPopupNewEvent(final Activity activity, View.OnClickListener botonAceptar){
        showPopupNewEvent(activity,  botonAceptar,null);
    }
    public static void showPopupNewEvent(final Activity activity, View.OnClickListener botonAceptar, Date eventDate){
        if(activity!= null && !(activity.isFinishing()) && !(activity.isDestroyed())) {
            View view = activity.getLayoutInflater().inflate(R.layout.popup_event_layout, null);
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
            alertDialog.setCancelable(true);
            alertDialog.setView(view);
            AlertDialog dialog = alertDialog.create();

            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            final EditText attacker = view.findViewById(R.id.atackername);
            final EditText defender = view.findViewById(R.id.defendername);
            final EditText location = view.findViewById(R.id.locationname);
            final DatePicker datePicker = view.findViewById(R.id.date);
            final TimePicker24 timePicker24 = view.findViewById(R.id.time);
            final RadioGroup radioGroup = view.findViewById(R.id.type);

            // Only the date is preset; the time picker keeps its own default.
            if(eventDate!=null){
                final Calendar c = Calendar.getInstance();
                c.setTime(eventDate);
                // Calendar.MONTH and DatePicker both count months from 0, so for example March
                // passes 2 with no conversion.
                datePicker.updateDate(c.get(Calendar.YEAR),c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            }

            final Button botonAplicar = view.findViewById(R.id.btnApply);
            botonAplicar.setTag(dialog);
            botonAplicar.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int day = datePicker.getDayOfMonth();
                    final int month = datePicker.getMonth();
                    final int year = datePicker.getYear();

                    Calendar calendar = Calendar.getInstance();
                    calendar.set(year, month, day);
                    // Combines the picked date with the 24-hour picker's hour and minute. Seconds
                    // and milliseconds are not set, so they keep the values from the moment of the
                    // click.
                    calendar.set(year, month, day, timePicker24.getHour(), timePicker24.getMinute());


                    EventoCalendario evento = new EventoCalendario();
                    evento.setEventDate(calendar.getTime());

                    // -1 means no type was chosen, so type and attacker stay unset on the event.
                    // Any checked button other than typewar is stored as an invasion with a fixed
                    // attacker name.
                    final int selectId = radioGroup.getCheckedRadioButtonId();
                    if(selectId != -1){
                        if(selectId == R.id.typewar){
                            evento.setType("war");
                            String attackingGuild = attacker.getText().toString();
                            // An empty field is replaced by placeholder text that is stored as-is.
                            if(attackingGuild.isEmpty()) attackingGuild = "Unkonwn Company";
                            evento.setAttacking(attackingGuild);
                        }else{
                            evento.setType("invasion");
                            evento.setAttacking("Corruption Invasion");
                        }
                    }
                    // The defender and location are filled in for every event type, with the same
                    // placeholder rule.
                    String def = defender.getText().toString();
                    if(def.isEmpty()) def = "Unkonwn Company";
                    evento.setDefending(def);


                    String locationString = location.getText().toString();
                    if(locationString.isEmpty()) locationString = "Unkonwn Location";
                    evento.setLocation(locationString);


                    EventoCalendarioRepository repository = ApplicationManager.Companion.getRepository();

                    //Hilo con el que almacenar el nuevo evento en DB
                    Executors.newSingleThreadExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            // The insert only runs on the worker thread, so the UI thread never
                            // blocks on the database.
                            repository.insert(evento);
                        }
                    });

                    // The caller's listener runs right away without waiting for the insert, so the
                    // row may not exist yet when it runs. It receives the Apply button, whose tag
                    // holds the dialog.
                    botonAceptar.onClick(v);
                }
            });

            // Cancel closes the dialog without building or saving an event.
            TextView boton = view.findViewById(R.id.btnCancel);
            boton.setOnClickListener(view1 -> dialog.dismiss());
            dialog.show();
        }
    }

}
