/*
 * Lets the user turn swipe on or off and pick a swipe color from a fixed palette, with the chosen
 * color shown as the fill of a rounded swatch. findViews paints the swatch from
 * KeypadGreenUtils.swipeColorCode, wires the picker button and binds the check box to the stored
 * "swipeEnable" value. The button opens openColorGridDialog, whose grid click stores the color,
 * repaints the swatch and closes the dialog. State is shared through static fields of
 * KeypadGreenUtils and KeyboardSettingActivityGreen.
 */
package com.taltarex.tabs;

import android.app.Dialog;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.adapter.ColorGridAdapterGreen;

import pswm.multimedia.custom.keyboard.KeyboardSettingActivityGreen;
import pswm.multimedia.custom.keyboard.KeypadGreenUtils;
import pswm.multimedia.custom.keyboard.R;

public class SwipeTab extends Fragment {

    CheckBox chkSwipe;
    /**
     * Kept as a field so the dialog's click handler can repaint it after a new color is picked.
     */
    View swipeColorView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.swipe_tab_green, container, false);
        findViews(view);
        ApplyFonts(view);
        return view;
    }

    private void ApplyFonts(View v){
        Typeface font1 = Typeface.createFromAsset(getActivity().getAssets(), "book.otf");
        ((TextView) v.findViewById(R.id.simpletext14)).setTypeface(font1);
        ((TextView) v.findViewById(R.id.simpletext15)).setTypeface(font1);
    }

    private void findViews(View view) {
        swipeColorView = view.findViewById(R.id.swipeColorview);
        GradientDrawable d = (GradientDrawable) getResources().getDrawable(R.drawable.roundrect);
        // A code of -1 is replaced by the fallback -14521120, which is also the first palette
        // entry; any other value is used as is.
        d.setColor((KeypadGreenUtils.swipeColorCode != -1)? KeypadGreenUtils.swipeColorCode: -14521120);
        // setBackground exists only from API 16 (JELLY_BEAN), so older versions take the
        // setBackgroundDrawable branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            swipeColorView.setBackground(d);
        }else{
            swipeColorView.setBackgroundDrawable(d);
        }

        ImageButton openSwipeColorPicker = (ImageButton) view.findViewById(R.id.swipeColorBtn);
        openSwipeColorPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openColorGridDialog();
            }
        });

        chkSwipe = (CheckBox) view.findViewById(R.id.chkSwipe);
        // Unlike the color, this box reads the stored preference directly and defaults to true
        // when the key was never written. It is set before its listener is attached, so showing it
        // does not trigger a write.
        chkSwipe.setChecked(KeyboardSettingActivityGreen.prefs.getBoolean("swipeEnable", true));
        chkSwipe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                KeyboardSettingActivityGreen.edit.putBoolean("swipeEnable", isChecked);
                KeyboardSettingActivityGreen.edit.commit();
                KeypadGreenUtils.swipeEnable = isChecked;
            }
        });
    }

    private void openColorGridDialog() {

        // Color ints passed to the adapter. A clicked cell's position indexes this same array, so
        // cell order must match array order for the right color to be stored.
        final int[] dialogColors = new int[]{
                -14521120, -1092784, -1294214, -5552196, -12627531, -14575885, -10011977, -14273992,
                -8825528, -16611119, -16742021, -16757440, -13154481, -10453621, -16728876, -12434878, -10354454,
                -11922292, -6381922, -8825528, -2937041, -12756226, -12232092, -14983648, -37120, -10011977, -8708190,
                -16725933, -16540699, -720809, -769226, -16742021, -2818048, -16752540, -14606047, -16728155
        };

        GridView gv = new GridView(getActivity().getApplicationContext());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            gv.setPadding(20, 20, 20, 20);
            gv.setVerticalSpacing(20);
            gv.setHorizontalSpacing(20);
        }

        // The dialog is built on the activity held in KeyboardSettingActivityGreen.act, which must
        // be set before the picker opens. The grid and its adapter use the application context
        // instead.
        final Dialog dialog = new Dialog(KeyboardSettingActivityGreen.act);
        gv.setNumColumns(4);
        gv.setGravity(Gravity.CENTER);
        gv.setColumnWidth(2);
        gv.setAdapter(new ColorGridAdapterGreen(getActivity().getApplicationContext(), dialogColors));

        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores and commits the picked color, then repaints the swatch with the same -1
                // fallback rule as findViews. The dialog is dismissed only after the swatch is
                // updated.
                KeypadGreenUtils.swipeColorCode = dialogColors[position];
                KeyboardSettingActivityGreen.edit.putInt("swipeColorCode", KeypadGreenUtils.swipeColorCode);
                KeyboardSettingActivityGreen.edit.commit();
                GradientDrawable d = (GradientDrawable) getResources().getDrawable(R.drawable.roundrect);
                d.setColor((KeypadGreenUtils.swipeColorCode != -1)? KeypadGreenUtils.swipeColorCode: -14521120);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    swipeColorView.setBackground(d);
                }else{
                    swipeColorView.setBackgroundDrawable(d);
                }
                dialog.dismiss();
            }

        });

        dialog.setTitle("Choose swipe color");
        dialog.setContentView(gv);
        dialog.show();
    }
}
