/*
 * Shows four keyboard on/off settings as check boxes and keeps two copies of each in step: the
 * static flags in KeypadGreenUtils and the stored values written through
 * KeyboardSettingActivityGreen.edit. The settings are the keys "capsEnable", "prevEnable",
 * "vibrateEnable" and "suggestionEnable". onCreateView inflates the layout, FindViews binds the
 * boxes and sets them from the static flags, and then one listener per box saves each toggle and
 * updates the matching flag. ApplyFonts then sets the asset font on the labels.
 * KeyboardSettingActivityGreen.edit must already be set before any box is toggled.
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
import android.widget.TextView;

import pswm.multimedia.custom.keyboard.KeyboardSettingActivityGreen;
import pswm.multimedia.custom.keyboard.KeypadGreenUtils;
import pswm.multimedia.custom.keyboard.R;

public class GeneralTab extends Fragment {

    /**
     * Bound in FindViews, so each field stays null until onCreateView has run; they are not reset
     * when the view is destroyed.
     */
    CheckBox capsOnOffchk;
    CheckBox previewOnOffchk;
    CheckBox vibrateOnOffchk;
    CheckBox suggestionOnOffchk;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.general_tab, container, false);
        // FindViews must run before the listeners are attached. Its setChecked calls show the
        // current state, and with no listener set yet those calls do not write anything back to
        // storage.
        FindViews(view);
        // Each listener writes its key (here "capsEnable"), commits, and only then sets the static
        // flag that other code reads. The four listeners differ only in their key and flag, so
        // adding a setting means adding a box, a key and a flag in the same pattern.
        capsOnOffchk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                KeyboardSettingActivityGreen.edit.putBoolean("capsEnable", isChecked);
                KeyboardSettingActivityGreen.edit.commit();
                KeypadGreenUtils.isCapsOn = isChecked;
            }
        });
        previewOnOffchk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                KeyboardSettingActivityGreen.edit.putBoolean("prevEnable", isChecked);
                KeyboardSettingActivityGreen.edit.commit();
                KeypadGreenUtils.isPreviewEnabled = isChecked;
            }
        });
        vibrateOnOffchk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                KeyboardSettingActivityGreen.edit.putBoolean("vibrateEnable", isChecked);
                KeyboardSettingActivityGreen.edit.commit();
                KeypadGreenUtils.isVibrateOn = isChecked;
            }
        });
        suggestionOnOffchk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                KeyboardSettingActivityGreen.edit.putBoolean("suggestionEnable", isChecked);
                KeyboardSettingActivityGreen.edit.commit();
                KeypadGreenUtils.SuggestionView = isChecked;
            }
        });

        // Needs the fragment attached, because ApplyFonts loads the font through getActivity().
        ApplyFonts(view);
        return view;
    }

    /**
     * Creates a new Typeface from the book.otf asset on every call and applies it to five labels.
     * Each id must exist in general_tab and be a TextView, or the lookup or cast fails.
     */
    private void ApplyFonts(View v){
        Typeface font1 = Typeface.createFromAsset(getActivity().getAssets(), "book.otf");
        ((TextView) v.findViewById(R.id.simpletext3)).setTypeface(font1);
        ((TextView) v.findViewById(R.id.simpletext4)).setTypeface(font1);
        ((TextView) v.findViewById(R.id.simpletext5)).setTypeface(font1);
        ((TextView) v.findViewById(R.id.simpletext6)).setTypeface(font1);
        ((TextView) v.findViewById(R.id.simpletext7)).setTypeface(font1);
    }

    /**
     * Looks up the four boxes by id; note that the suggestion box is checkBox5. Each box is set
     * from the in-memory flag in KeypadGreenUtils rather than by rereading storage, so the screen
     * shows whatever those flags currently hold.
     */
    private void FindViews(View v){
        capsOnOffchk = (CheckBox) v.findViewById(R.id.checkBox1);
        previewOnOffchk = (CheckBox) v.findViewById(R.id.checkBox2);
        vibrateOnOffchk = (CheckBox) v.findViewById(R.id.checkBox3);
        suggestionOnOffchk = (CheckBox) v.findViewById(R.id.checkBox5);

        if(KeypadGreenUtils.isVibrateOn){
            vibrateOnOffchk.setChecked(true);
        }else{
            vibrateOnOffchk.setChecked(false);
        }
        if(KeypadGreenUtils.isPreviewEnabled){
            previewOnOffchk.setChecked(true);
        }else{
            previewOnOffchk.setChecked(false);
        }
        if(KeypadGreenUtils.isCapsOn){
            capsOnOffchk.setChecked(true);
        }else{
            capsOnOffchk.setChecked(false);
        }
        if(KeypadGreenUtils.SuggestionView){
            suggestionOnOffchk.setChecked(true);
        }else{
            suggestionOnOffchk.setChecked(false);
        }
    }
}
