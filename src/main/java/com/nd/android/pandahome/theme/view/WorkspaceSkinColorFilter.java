/*
 * Provides a screen for choosing an ARGB tint for the workspace skin, using four linked pairs of a
 * text field and a slider, one pair each for red, green, blue and alpha. onCreate loads the saved
 * channels from the SkinColorConfig singleton into the sliders, then each EditBarWatcher keeps its
 * pair in step and broadcasts the combined colour as a live preview. Preset swatches move all four
 * sliders at once. Confirm, Cancel and Clear each write the four channels back to the config, send
 * a broadcast without a colour extra and finish the activity.
 */
package com.nd.android.pandahome.theme.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.nd.android.pandahome.R;
import com.nd.android.pandahome.theme.model.SkinColorConfig;

public class WorkspaceSkinColorFilter extends Activity {

    private EditText mTextR;
    private EditText mTextG;
    private EditText mTextB;
    private EditText mTextA;

    private SeekBar mSeekR;
    private SeekBar mSeekG;
    private SeekBar mSeekB;
    private SeekBar mSeekA;

    private ImageView imgPink;
    private ImageView imgBlue;
    private ImageView imgRed;
    private ImageView imgGreen;
    private ImageView imgPeaGreen;
    private ImageView imgOrage;
    private ImageView imgPurple;

    /**
     * Shared configuration singleton, read once in init and written only through saveARGBKeyValue.
     */
    private SkinColorConfig scc;

    /**
     * Channel values read from the config when the screen opened, including -1 for an unset
     * channel; Cancel writes these back unchanged.
     */
    private int initRed = 0;
    private int initGreen = 0;
    private int initBlue = 0;
    private int initAlpha = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView, so this call must stay above
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.colorfilter);

        // Must be assigned before init(), which reads the stored channels from it.
        scc = SkinColorConfig.getInstance();

        init();
    }

    private void init() {
        mTextR = (EditText) findViewById(R.id.EditTextR);
        mTextG = (EditText) findViewById(R.id.EditTextG);
        mTextB = (EditText) findViewById(R.id.EditTextB);
        mTextA = (EditText) findViewById(R.id.EditTextA);

        mSeekR = (SeekBar) findViewById(R.id.SeekBarR);
        mSeekG = (SeekBar) findViewById(R.id.SeekBarG);
        mSeekB = (SeekBar) findViewById(R.id.SeekBarB);
        mSeekA = (SeekBar) findViewById(R.id.SeekBarA);

        imgPink = (ImageView) findViewById(R.id.imgPink);
        imgBlue = (ImageView) findViewById(R.id.imgBlue);
        imgRed = (ImageView) findViewById(R.id.imgRed);
        imgGreen = (ImageView) findViewById(R.id.imgGreen);
        imgPeaGreen = (ImageView) findViewById(R.id.imgPeaGreen);
        imgOrage = (ImageView) findViewById(R.id.imgOrage);
        imgPurple = (ImageView) findViewById(R.id.imgPurple);

        // Each channel gets one watcher that listens to both its text field and its slider, so
        // edits on either side update the other.
        EditBarWatcher watcherR = new EditBarWatcher(mTextR, mSeekR);
        EditBarWatcher watcherG = new EditBarWatcher(mTextG, mSeekG);
        EditBarWatcher watcherB = new EditBarWatcher(mTextB, mSeekB);
        EditBarWatcher watcherA = new EditBarWatcher(mTextA, mSeekA);

        // 给EditText注册TextWatcher事件监听
        mTextR.addTextChangedListener(watcherR);
        mTextG.addTextChangedListener(watcherG);
        mTextB.addTextChangedListener(watcherB);
        mTextA.addTextChangedListener(watcherA);

        // 给SeekBar注册
        mSeekR.setOnSeekBarChangeListener(watcherR);
        mSeekG.setOnSeekBarChangeListener(watcherG);
        mSeekB.setOnSeekBarChangeListener(watcherB);
        mSeekA.setOnSeekBarChangeListener(watcherA);

        // The listeners are registered before these calls, so each setProgress fires
        // onProgressChanged, which fills the matching text field and broadcasts a preview. A
        // stored value of -1 means unset, and that slider is left as it is.
        int initR = Integer.valueOf(scc.getSkinColorRed());
        if (initR != -1) {
            mSeekR.setProgress(initR);
        }

        int initG = Integer.valueOf(scc.getSkinColorGreen());
        if (initG != -1) {
            mSeekG.setProgress(initG);
        }

        int initB = Integer.valueOf(scc.getSkinColorBlue());
        if (initB != -1) {
            mSeekB.setProgress(initB);
        }

        int initA = Integer.valueOf(scc.getSkinColorAlpha());
        if (initA != -1) {
            mSeekA.setProgress(initA);
        }

        initRed = initR;
        initGreen = initG;
        initBlue = initB;
        initAlpha = initA;

        // The secondary progress marks the starting value on each slider, so it stays visible
        // while the user drags away from it.
        mSeekR.setSecondaryProgress(initRed);
        mSeekG.setSecondaryProgress(initGreen);
        mSeekB.setSecondaryProgress(initBlue);
        mSeekA.setSecondaryProgress(initAlpha);

        // The numbers passed here select the cases in SkinChangeListener's switch, and each number
        // picks one fixed preset.
        imgPink.setOnClickListener(new SkinChangeListener(1));
        imgBlue.setOnClickListener(new SkinChangeListener(2));
        imgRed.setOnClickListener(new SkinChangeListener(3));
        imgGreen.setOnClickListener(new SkinChangeListener(4));
        imgPeaGreen.setOnClickListener(new SkinChangeListener(5));
        imgOrage.setOnClickListener(new SkinChangeListener(6));
        imgPurple.setOnClickListener(new SkinChangeListener(7));

        findViewById(R.id.btn_confirm).setOnClickListener(new ConfirmClickListener());
        findViewById(R.id.btn_cancel).setOnClickListener(new CancelClickListener());
        findViewById(R.id.btn_clear).setOnClickListener(new ClearClickListener());

    }

    /**
     * Builds "#rrggbb" from three channels. For example, (255, 30, 0) gives "ff", then "1e", then
     * "0" padded to "00", which makes "#ff1e00". A channel outside 0..255 is written as "00", and
     * alpha is not included.
     */
    public static String toHexColor(int red, int green, int blue) {
        StringBuffer buffer = new StringBuffer("#");
        String tmp;
        if (red >= 0 && red <= 255) {
            tmp = Integer.toHexString(red);
            // Integer.toHexString gives a single digit for 0..15, so a leading zero keeps every
            // channel two characters wide.
            if (tmp.length() == 1)
                buffer.append('0');
            buffer.append(tmp);
        } else
            buffer.append("00");

        if (green >= 0 && green <= 255) {
            tmp = Integer.toHexString(green);
            if (tmp.length() == 1)
                buffer.append('0');
            buffer.append(tmp);
        } else
            buffer.append("00");

        if (blue >= 0 && blue <= 255) {
            tmp = Integer.toHexString(blue);
            if (tmp.length() == 1)
                buffer.append('0');
            buffer.append(tmp);
        } else
            buffer.append("00");

        return buffer.toString();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends the plain broadcast but saves nothing, and super.onKeyDown still handles the
        // key afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            sendSkinColorIntent();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Ties one EditText to one SeekBar in both directions, and on any slider change broadcasts the
     * colour built from all four text fields.
     */
    private class EditBarWatcher implements TextWatcher,
            SeekBar.OnSeekBarChangeListener {
        private SeekBar seekBar;
        private EditText editText;
        /**
         * True means a slider change should be copied into the text field. It is false only while
         * onTextChanged is pushing typed text into the slider.
         */
        private boolean flag = true;

        public EditBarWatcher(EditText editText, SeekBar seekBar) {
            this.editText = editText;
            this.seekBar = seekBar;
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        // 当EditText值改变时，调用SeekBar.setProgress()改变进度
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            try {
                // Empty, partial or non-numeric text such as "" or "-" throws here. The exception
                // is swallowed, so the slider keeps its previous value.
                int progress = Integer.parseInt(s.toString());
                // Clearing the flag first stops onProgressChanged from writing the number back
                // into this EditText, which would fire onTextChanged again and reset the cursor.
                // The flag returns to true once setProgress returns.
                flag = false;
                seekBar.setProgress(progress);
                flag = true;
            } catch (Exception e) {
            }

        }

        @Override
        // seekBar.setProgress()改变进度后，调用该方法
        public void onProgressChanged(SeekBar seekBar, int progress,
                boolean fromUser) {
            // When flag is false the change came from typing, and the field already holds the
            // user's text. That text may differ from the slider, for example "300" when the slider
            // is clamped at its maximum.
            if (flag) {
                editText.setText(progress + "");
            }
            flag = true;
            // All four fields are read, not only this watcher's own, so the preview always
            // combines the current red, green, blue and alpha.
            String red = mTextR.getText().toString();
            String green = mTextG.getText().toString();
            String blue = mTextB.getText().toString();
            String alpha = mTextA.getText().toString();

            // An empty field counts as 0 so that it parses as a number.
            if (red.equals("")) {
                red = "0";
            }
            if (green.equals("")) {
                green = "0";
            }
            if (blue.equals("")) {
                blue = "0";
            }
            if ("".equals(alpha)) {
                alpha = "0";
            }

            Log.d("Worksapceskin", "a=" + alpha + ",r=" + red + ",g=" + green
                    + ",b=" + blue);

            sendSkinColorIntent(Color.argb(toChannel(alpha), toChannel(red),
                    toChannel(green), toChannel(blue)));
        }

        /**
         * Turns field text into a channel in the range 0..255. "300" gives 255 and "-5" gives 0.
         * Text that still fails to parse, such as "-" or an overflowing "99999999999", gives 0 if
         * it starts with a minus sign and 255 otherwise.
         */
        private int toChannel(String value) {
            try {
                return Math.max(0, Math.min(255, Integer.parseInt(value)));
            } catch (NumberFormatException e) {
                return value.startsWith("-") ? 0 : 255;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

    }

    /**
     * Saves the current slider positions and closes the screen.
     */
    private class ConfirmClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            String red = mTextR.getText().toString();
            String green = mTextG.getText().toString();
            String blue = mTextB.getText().toString();
            String alpha = mTextA.getText().toString();

            if (red.equals("")) {
                red = "0";
            } else {
                red = String.valueOf(mSeekR.getProgress());
            }
            if (green.equals("")) {
                green = "0";
            } else {
                green = String.valueOf(mSeekG.getProgress());
            }
            if (blue.equals("")) {
                blue = "0";
            } else {
                blue = String.valueOf(mSeekB.getProgress());
            }
            if ("".equals(alpha)) {
                alpha = "0";
            } else {
                alpha = String.valueOf(mSeekA.getProgress());
            }

            // Each typed field is stored as its bar's clamped value, with empty fields stored as "0".
            saveARGBKeyValue(alpha, red, green, blue);

            Log.d("Worksapceskin,confirm", "a=" + alpha + ",r=" + red + ",g=" + green
                    + ",b=" + blue);

            finish();
        }

    }

    /**
     * Restores the channel values captured in init, which discards any preview changes, and then
     * closes the screen.
     */
    private class CancelClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            saveARGBKeyValue(String.valueOf(initAlpha), String.valueOf(initRed),
                    String.valueOf(initGreen), String.valueOf(initBlue));
            finish();
        }

    }

    /**
     * Stores zero for every channel, including alpha, and then closes the screen.
     */
    private class ClearClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            saveARGBKeyValue("0", "0", "0", "0");
            finish();
        }

    }

    /**
     * Stores the four channels as strings, which init later parses back with Integer.valueOf, and
     * then sends the broadcast without a colour extra. Every one of its callers calls finish()
     * right after it.
     */
    void saveARGBKeyValue(String a, String r, String g, String b) {
        scc.setSkinColorAlpha(a);
        scc.setSkinColorRed(r);
        scc.setSkinColorGreen(g);
        scc.setSkinColorBlue(b);

        sendSkinColorIntent();
    }

    /**
     * Applies one of seven fixed presets, chosen by the number given at construction, to all four
     * sliders and broadcasts it.
     */
    private class SkinChangeListener implements View.OnClickListener {

        private int skin;

        public SkinChangeListener(int skin) {
            this.skin = skin;
        }

        @Override
        public void onClick(View v) {
            int red = 0;
            int green = 0;
            int blue = 0;
            int alpha = 0;
            int skincolor = 0;
            // A number outside 1..7 matches no case, so every channel stays 0.
            switch (skin) {
                case 1: {// pink
                    red = 255;
                    green = 0;
                    blue = 0;
                    alpha = 70;
                    skincolor = Color.argb(255, 255, 255, 0);
                    break;
                }
                case 2: {
                    red = 0;
                    green = 0;
                    blue = 255;
                    alpha = 70;
                    skincolor = Color.argb(255, 255, 255, 0);
                    break;
                }
                case 3: {
                    red = 255;
                    green = 30;
                    blue = 0;
                    alpha = 110;
                    skincolor = Color.argb(255, 255, 200, 168);
                    break;
                }
                case 4: {
                    red = 0;
                    green = 255;
                    blue = 0;
                    alpha = 80;
                    skincolor = Color.argb(255, 255, 255, 255);
                    break;
                }
                case 5: {
                    red = 0;
                    green = 121;
                    blue = 73;
                    alpha = 95;
                    skincolor = Color.argb(255, 227, 226, 215);
                    break;
                }
                case 6: {
                    red = 248;
                    green = 255;
                    blue = 198;
                    alpha = 150;
                    skincolor = Color.argb(255, 255, 255, 255);
                    break;
                }
                case 7: {
                    red = 180;
                    green = 0;
                    blue = 50;
                    alpha = 120;
                    skincolor = Color.argb(255, 255, 255, 255);
                    break;
                }
            }
            // Each slider whose value changes fires onProgressChanged, which rewrites its text
            // field and broadcasts a colour mixed from the fields at that moment. The mix can
            // include old values until all four sliders are set.
            mSeekR.setProgress(red);
            mSeekG.setProgress(green);
            mSeekB.setProgress(blue);
            mSeekA.setProgress(alpha);

            // This final broadcast sends the exact preset colour. For case 3 that is
            // Color.argb(110, 255, 30, 0).
            sendSkinColorIntent(Color.argb(alpha, red, green, blue));
        }
    }

    /**
     * Live preview broadcast, where the "color" extra holds the packed ARGB int.
     */
    private void sendSkinColorIntent(int skincolor) {
        Intent intent = new Intent("intent_workspace_skin");
        intent.putExtra("color", skincolor);
        sendBroadcast(intent);
    }

    /**
     * The same action, but with no "color" extra. It is sent on back and after every save, unlike
     * the preview overload.
     */
    private void sendSkinColorIntent() {
        Intent intent = new Intent("intent_workspace_skin");
        sendBroadcast(intent);
    }
}
