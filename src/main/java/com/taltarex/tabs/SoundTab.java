/*
 * Shows the key-sound switch and a volume slider, setting both from static state in
 * KeypadGreenUtils and writing changes back to it and to KeyboardSettingActivityGreen.edit.
 * onCreateView inflates the layout, findViews binds and wires both controls, and ApplyFonts sets
 * the asset font on the single label.
 */
package com.taltarex.tabs;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import pswm.multimedia.custom.keyboard.KeyboardSettingActivityGreen;
import pswm.multimedia.custom.keyboard.KeypadGreenUtils;
import pswm.multimedia.custom.keyboard.R;

public class SoundTab extends Fragment {

    CheckBox soundOnOffchk;
    SeekBar soundVolume;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sound_tab_green, container, false);
        findViews(view);
        ApplyFonts(view);
        return view;
    }

    private void ApplyFonts(View v){
        Typeface font1 = Typeface.createFromAsset(getActivity().getAssets(), "book.otf");
        ((TextView) v.findViewById(R.id.simpletext13)).setTypeface(font1);
    }

    private void findViews(View view) {
        soundOnOffchk = (CheckBox) view.findViewById(R.id.checkBox4);

        // The box is set before its listener is attached, so showing the current state does not
        // trigger a write to "soundEnable".
        if(KeypadGreenUtils.isSoundOn){
            soundOnOffchk.setChecked(true);
        }else{
            soundOnOffchk.setChecked(false);
        }

        soundOnOffchk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                KeyboardSettingActivityGreen.edit.putBoolean("soundEnable", isChecked);
                KeyboardSettingActivityGreen.edit.commit();
                KeypadGreenUtils.isSoundOn = isChecked;
            }
        });

        // The slider runs from 0 to 100 and starts at the integer progress held in
        // KeypadGreenUtils.
        soundVolume = (SeekBar) view.findViewById(R.id.seekBar1);
        soundVolume.setMax(100);
        soundVolume.setProgress(KeypadGreenUtils.progress);
        soundVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {}

            // Saving only when the user releases the thumb stores one value per drag, not one per
            // step. The float divisor avoids integer division: progress 75 gives 75 / 100f = 0.75,
            // whereas 75 / 100 would give 0. The raw 0 to 100 value and the 0.0 to 1.0 level are
            // committed together, and mFxVolume gets the same level.
            public void onStopTrackingTouch(SeekBar seekBar) {
                KeypadGreenUtils.progress = soundVolume.getProgress();
                float divideval = 100;
                float pro = KeypadGreenUtils.progress / divideval;
                KeypadGreenUtils.mFxVolume = pro;
                KeyboardSettingActivityGreen.edit.putInt("progress", KeypadGreenUtils.progress);
                KeyboardSettingActivityGreen.edit.putFloat("soundLevel", pro);
                KeyboardSettingActivityGreen.edit.commit();
            }
        });
    }
}
