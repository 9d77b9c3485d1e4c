/*
 * Settings tab where the user picks the keyboard text colour and the preview (hint) colour.
 * FindViews tints two rounded swatches with the current static colours and wires up two buttons.
 * Each button stores its starting colour in the colors field and opens a ColorPickerDialog. When
 * the user confirms, displayColor writes the chosen colour to KeypadGreenUtils, saves it through
 * the shared editor of KeyboardSettingActivityGreen and retints the matching swatch.
 */
package com.taltarex.tabs;

import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.kbd.color.ColorPickerDialog;

import pswm.multimedia.custom.keyboard.KeyboardSettingActivityGreen;
import pswm.multimedia.custom.keyboard.KeypadGreenUtils;
import pswm.multimedia.custom.keyboard.R;

public class FontTab extends Fragment {

    View textColorview,previewTextColorview;
    /**
     * Shared by the button handlers and the dialog callback: it holds the starting colour and then
     * the confirmed one.
     */
    int colors;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.font_tab,container,false);
        FindViews(v);
        ApplyFonts(v);
        return v;
    }
    private void FindViews(View v) {
        textColorview = v.findViewById(R.id.textColorview);
        previewTextColorview  = v.findViewById(R.id.previewColorview);

        // The background is set from roundrect before the cast, so the cast to GradientDrawable
        // relies on that drawable being a shape.
        textColorview.setBackgroundResource(R.drawable.roundrect);
        GradientDrawable bgShape1 = (GradientDrawable) textColorview.getBackground();
        bgShape1.setColor(KeypadGreenUtils.textColorCode);
        previewTextColorview.setBackgroundResource(R.drawable.roundrect);
        GradientDrawable bgShape2 = (GradientDrawable) previewTextColorview.getBackground();
        bgShape2.setColor(KeypadGreenUtils.hintColorCode);

        final ImageButton textColorBtn = (ImageButton) v.findViewById(R.id.textColorBtn);
        textColorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the starting colour so the dialog opens on the colour currently in use.
                colors = KeypadGreenUtils.textColorCode;
                openDialog(false, true);

            }
        });
        final ImageButton previewColorBtn = (ImageButton) v.findViewById(R.id.ChngePreviewColorBtn);
        previewColorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colors = KeypadGreenUtils.hintColorCode;
                openDialog(false, false);

            }
        });
    }

    /**
     * Application of Fonts
     */
    private void ApplyFonts(View v) {
        Typeface book = Typeface.createFromAsset(getActivity().getAssets(), "book.otf");
        TextView simpletext11 = (TextView) v.findViewById(R.id.simpletext11);
        simpletext11.setTypeface(book);
        TextView simpletext12 = (TextView) v.findViewById(R.id.simpletext12);
        simpletext12.setTypeface(book);


    }

    /**
     * Both callers pass supportsAlpha as false; isTextColor is final so the callback can tell
     * which swatch to update.
     */
    void openDialog(boolean supportsAlpha, final boolean isTextColor) {
        // The dialog is built on the static activity reference kept by
        // KeyboardSettingActivityGreen, not on this fragment's activity.
        ColorPickerDialog dialog = new ColorPickerDialog(KeyboardSettingActivityGreen.act, colors,
                supportsAlpha, new ColorPickerDialog.OnAmbilWarnaListener() {
            @Override
            public void onOk(ColorPickerDialog dialog, int color) {
                // color is the color selected by the user.
                Toast.makeText(getActivity().getApplicationContext(), "Color Successfully Set", Toast.LENGTH_SHORT).show();
                // colors changes only on OK; cancelling leaves the static colours and the saved
                // preferences as they were.
                colors = color;
                displayColor(isTextColor);

            }

            @Override
            public void onCancel(ColorPickerDialog dialog) {
                // cancel was selected by the user

            }
        });


        dialog.show();
    }

    void displayColor(boolean isTextColor) {
        if (isTextColor) {

            KeypadGreenUtils.textColorCode = colors;
            // Only a text colour change raises this flag; MyThemeSelectReceiver clears it again on
            // every theme change.
            KeyboardSettingActivityGreen.edit.putBoolean("isColorCodeChange", true);
            KeyboardSettingActivityGreen.edit.putInt("textColorCode", KeypadGreenUtils.textColorCode);


            GradientDrawable bgShape = (GradientDrawable) textColorview.getBackground();
            bgShape.setColor(KeypadGreenUtils.textColorCode);


        } else {

            KeypadGreenUtils.hintColorCode = colors;

            GradientDrawable bgShape = (GradientDrawable) previewTextColorview.getBackground();
            bgShape.setColor(KeypadGreenUtils.hintColorCode);

            KeyboardSettingActivityGreen.edit.putInt("hintColorCode", KeypadGreenUtils.hintColorCode);
        }

        // One commit covers the edits from whichever branch ran.
        KeyboardSettingActivityGreen.edit.commit();

    }
}
