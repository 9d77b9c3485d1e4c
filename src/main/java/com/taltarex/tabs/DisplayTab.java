/*
 * Settings tab with three seek bars: portrait keyboard height, landscape keyboard height and
 * suggestion text size. onCreateView computes default heights from the display size, sets the font
 * on the labels, and then FindById places each bar from the static state in KeypadGreenUtils. Each
 * listener acts only when the drag ends. It turns the bar's step into a pixel height or a text
 * size, stores it in KeypadGreenUtils and commits it through the shared editor of
 * KeyboardSettingActivityGreen. FindById has to run after the defaults are computed, because it
 * may copy them into the static heights.
 */
package com.taltarex.tabs;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import pswm.multimedia.custom.keyboard.KeyboardSettingActivityGreen;
import pswm.multimedia.custom.keyboard.KeypadGreenUtils;
import pswm.multimedia.custom.keyboard.R;

public class DisplayTab extends Fragment {

    /**
     * Assigned in FindById; the listeners read them back with getProgress.
     */
    SeekBar heightSeeker, landheightSeeker, suggestionTextSize;
    int screenHeight = 0, defaultKeyboardHeight = 0, defaultKeyboardHeightland = 0, landscapeKeyboardHeight = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.diplay_tab,container,false);
        WindowManager wm = (WindowManager) getActivity().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        // Default portrait height is one third of the screen height, e.g. 1920 px gives 640.
        defaultKeyboardHeight = (outMetrics.heightPixels) / 3;
        // Default landscape height is half the portrait-mode width, e.g. 1080 px gives 540.
        defaultKeyboardHeightland = (outMetrics.widthPixels) / 2;
        ApplyFonts(v);
        landscapeKeyboardHeight = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;
        // Has to follow the default computations above and come before the listeners are attached,
        // since the listeners call methods on the bars it finds.
        FindById(v);

        heightSeeker.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Acting only on release means intermediate drag positions are never stored.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progressChanged = heightSeeker.getProgress();

                // Steps 0 to 4 map to the default minus 20 dp, the default, and the default plus
                // 60, 110 or 160 dp, each converted by pxFromDp. With a 1920-pixel screen, step 1
                // gives 640. The default branch is reached only for progress outside 0–4.
                switch (progressChanged) {
                    case 0:
                        KeypadGreenUtils.DynamicKeyboardHeight = defaultKeyboardHeight - KeypadGreenUtils.pxFromDp(getActivity().getApplicationContext(), 20);
                        break;

                    case 1:
                        KeypadGreenUtils.DynamicKeyboardHeight = defaultKeyboardHeight;
                        break;
                    case 2:
                        KeypadGreenUtils.DynamicKeyboardHeight = defaultKeyboardHeight + KeypadGreenUtils.pxFromDp(getActivity().getApplicationContext(), 60);
                        break;
                    case 3:
                        KeypadGreenUtils.DynamicKeyboardHeight = defaultKeyboardHeight + KeypadGreenUtils.pxFromDp(getActivity().getApplicationContext(), 110);
                        break;
                    case 4:
                        KeypadGreenUtils.DynamicKeyboardHeight = defaultKeyboardHeight + KeypadGreenUtils.pxFromDp(getActivity().getApplicationContext(), 160);
                        break;
                    default:
                        KeypadGreenUtils.DynamicKeyboardHeight = defaultKeyboardHeight;
                        break;
                }
                // Both the step and the pixel value are saved: the step restores the bar position,
                // and the height is used by the keyboard.
                KeypadGreenUtils.progressDefault = progressChanged;
                KeyboardSettingActivityGreen.edit.putInt("keyboardHeight", KeypadGreenUtils.DynamicKeyboardHeight);
                KeyboardSettingActivityGreen.edit.putInt("progressDefault", progressChanged);
                KeyboardSettingActivityGreen.edit.commit();
            }
        });
        landheightSeeker.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progressChanged = landheightSeeker.getProgress();

                // The landscape scale is finer: minus 20 dp, minus 10 dp, the default, plus 20 dp,
                // plus 40 dp. The default sits at step 2, which matches the starting position
                // FindById uses.
                switch (progressChanged) {
                    case 0:
                        KeypadGreenUtils.DynamicKeyboardHeightLandScape = defaultKeyboardHeightland - KeypadGreenUtils.pxFromDp(getActivity().getApplicationContext(), 20);
                        break;

                    case 1:
                        KeypadGreenUtils.DynamicKeyboardHeightLandScape = defaultKeyboardHeightland - KeypadGreenUtils.pxFromDp(getActivity().getApplicationContext(), 10);
                        break;
                    case 2:
                        KeypadGreenUtils.DynamicKeyboardHeightLandScape = defaultKeyboardHeightland;
                        break;
                    case 3:
                        KeypadGreenUtils.DynamicKeyboardHeightLandScape = defaultKeyboardHeightland + KeypadGreenUtils.pxFromDp(getActivity().getApplicationContext(), 20);
                        break;
                    case 4:
                        KeypadGreenUtils.DynamicKeyboardHeightLandScape = defaultKeyboardHeightland + KeypadGreenUtils.pxFromDp(getActivity().getApplicationContext(), 40);
                        break;
                    default:
                        KeypadGreenUtils.DynamicKeyboardHeightLandScape = defaultKeyboardHeightland;
                        break;
                }
                KeypadGreenUtils.progressDefaultLand = progressChanged;
                KeyboardSettingActivityGreen.edit.putInt("keyboardHeightLand", KeypadGreenUtils.DynamicKeyboardHeightLandScape);
                KeyboardSettingActivityGreen.edit.putInt("progressDefaultLand", progressChanged);
                KeyboardSettingActivityGreen.edit.commit();
            }
        });
        suggestionTextSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progressChanged = suggestionTextSize.getProgress();

                // Maps bar positions 0–9 to text sizes 10–19, e.g. position 5 gives 15.
                KeypadGreenUtils.suggestiontextsize = progressChanged + 10;
                KeyboardSettingActivityGreen.edit.putInt("suggetiontextsize", KeypadGreenUtils.suggestiontextsize);
                KeyboardSettingActivityGreen.edit.commit();
            }
        });
        return v;
    }
    /**
     * Application of Fonts
     */
    private void ApplyFonts(View v) {
        // The font is loaded from assets each time the view is created.
        Typeface book = Typeface.createFromAsset(getActivity().getAssets(), "book.otf");

        TextView simpletext8 = (TextView) v.findViewById(R.id.simpletext8);
        simpletext8.setTypeface(book);
        TextView simpletext9 = (TextView) v.findViewById(R.id.simpletext9);
        simpletext9.setTypeface(book);
        TextView simpletext10 = (TextView) v.findViewById(R.id.simpletext10);
        simpletext10.setTypeface(book);

    }

    private void FindById(View v) {

        heightSeeker = (SeekBar) v.findViewById(R.id.seekBarHeight);
        heightSeeker.setMax(4);
        // -1 means no height has been chosen yet; the computed default is stored and the bar is
        // placed on the step that gives that default.
        if (KeypadGreenUtils.DynamicKeyboardHeight == -1) {
            KeypadGreenUtils.DynamicKeyboardHeight = defaultKeyboardHeight;
            heightSeeker.setProgress(1);
        } else {

            heightSeeker.setProgress(KeypadGreenUtils.progressDefault);
        }

        landheightSeeker = (SeekBar) v.findViewById(R.id.seekBarLandHeight);
        landheightSeeker.setMax(4);
        if (KeypadGreenUtils.DynamicKeyboardHeightLandScape == -1) {
            KeypadGreenUtils.DynamicKeyboardHeightLandScape = defaultKeyboardHeightland;
            landheightSeeker.setProgress(2);
        } else {
            landheightSeeker.setProgress(KeypadGreenUtils.progressDefaultLand);
        }

        suggestionTextSize = (SeekBar) v.findViewById(R.id.seekBarTextSize);
        suggestionTextSize.setMax(9);
        // Reverses the +10 mapping: a size of 15 puts the bar at 5. A value of 20 or more wraps,
        // e.g. 20 puts it at 0.
        suggestionTextSize.setProgress(KeypadGreenUtils.suggestiontextsize % 10);
    }
}
