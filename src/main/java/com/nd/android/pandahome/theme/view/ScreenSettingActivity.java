/*
 * Lets the user change how many home screens exist, which one is the default and the screen prompt
 * state, then writes the result to ScreenConfig and to the launcher favorites. The count spinner
 * drives everything. Growing the count moves the default by half the added screens. Shrinking
 * opens a dialog where the user must mark exactly as many original screens to keep as the new
 * count. Confirmed choices are held in saveScreens, screenBefore and defaultScreen, and
 * toOriginalScreen reads them to turn the default back into an original screen. Nothing is stored
 * until the main OK button, which also renumbers or deletes favorites rows and, on success, has
 * the process killed.
 */
package com.nd.android.pandahome.theme.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.pandahome.R;
import com.nd.android.pandahome.common.FrameActivity;
import com.nd.android.pandahome.home.LauncherProvider;
import com.nd.android.pandahome.theme.model.ScreenConfig;

public class ScreenSettingActivity extends FrameActivity {
    /**
     * Count spinner: position p means p + 1 screens.
     */
    private Spinner spinner1;

    /**
     * Screen count read when the activity opened. It never changes and sizes both boolean arrays,
     * so their indexes are 0-based original screen numbers.
     */
    private int screenNumber;

    /**
     * Target count while the shrink dialog is open. The dialog's OK succeeds only when exactly
     * this many screens are marked.
     */
    private int selectedScreenNumber;

    /**
     * Shared by all three spinners; it ends up holding whichever adapter was built last.
     */
    private ArrayAdapter<CharSequence> adapter;

    /**
     * Working marks inside the shrink dialog, reset each time onCreateDialog runs.
     */
    private boolean[] chooseScreens = null;

    /**
     * Original screens kept by the last confirmed shrink. The main OK renumbers rows of true
     * entries and deletes rows of false ones.
     */
    private boolean[] saveScreens = null;

    /**
     * 0-based default screen, counted within the layout of the currently selected count.
     */
    private int defaultScreen;

    /**
     * 1-based state: spinner position plus one.
     */
    private int screenPromptState;

    private ScreenConfig screenConfig = null;

    /**
     * One-shot flag set by the dialog's cancel, so the listener ignores the selection change
     * caused by resetting spinner1.
     */
    private boolean cancel = false;

    /**
     * Last confirmed count; it starts equal to screenNumber.
     */
    private int screenBefore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_setting);
        screenConfig = ScreenConfig.getInstance();
        screenNumber = screenConfig.getScreenCount();
        screenBefore = screenNumber;
        defaultScreen = screenConfig.getDefaultScreen();
        screenPromptState = screenConfig.getScreenPromptState();
        chooseScreens = new boolean[screenNumber];
        saveScreens = new boolean[screenNumber];
        TextView tv = (TextView) findViewById(R.id.setScreens);
        tv.setText(new StringBuilder(String
                .valueOf(getString(R.string.set_number_of_screens))).append(
                "(").append(getString(R.string.number_of_screen_before))
                .append(screenNumber).append(")").toString());
        spinner1 = (Spinner) findViewById(R.id.spinner1);
        adapter = ArrayAdapter.createFromResource(this, R.array.screens,
                android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner1.setAdapter(adapter);
        // Position is count minus one, e.g. 4 screens selects item 3.
        spinner1.setSelection(screenNumber - 1);
        spinner1.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                    int arg2, long arg3) {
                // Consumes the flag from the dialog's cancel and leaves all state unchanged for
                // that reset selection.
                if (cancel) {
                    cancel = false;
                } else if (screenNumber > (arg2 + 1)) {
                    selectedScreenNumber = arg2 + 1;
                    showDialog(0);
                } else {
                    // Growing or keeping the count is confirmed at once, with no dialog.
                    screenBefore = arg2 + 1;
                    // The stored default moves right by half the added screens, e.g. default 1
                    // with 3 screens and 5 chosen gives 1 + (5 - 3) / 2 = 2. Integer division
                    // drops an odd leftover, and an equal count adds 0.
                    defaultScreen = screenConfig.getDefaultScreen()
                            + ((arg2 + 1 - screenNumber) / 2);
                    // Rebuilds spinner2 so its choices match the new count.
                    initializeDefaultScreenSpinner();
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        initializeDefaultScreenSpinner();
        Spinner spinner3 = (Spinner) findViewById(R.id.spinner3);
        adapter = ArrayAdapter.createFromResource(this, R.array.screen_prompt_state, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner3.setAdapter(adapter);
        // Stored state is 1-based while spinner positions are 0-based.
        spinner3.setSelection(screenPromptState - 1);
        spinner3.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                    int arg2, long arg3) {
                screenPromptState = arg2 + 1;
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        Button button = (Button) findViewById(R.id.ok);
        // Both buttons share onSaveClickListener, which tells them apart by view id.
        button.setOnClickListener(onSaveClickListener);
        button = (Button) findViewById(R.id.cancel);
        button.setOnClickListener(onSaveClickListener);
    }

    /**
     * Rebuilds spinner2 with entries "1" to n, where n is the count selected in spinner1, and
     * selects defaultScreen. Its listener writes the 0-based position back into defaultScreen.
     * Callers must set defaultScreen before calling, because it is read here.
     */
    private void initializeDefaultScreenSpinner() {
        Spinner spinner2 = (Spinner) findViewById(R.id.spinner2);
        int n = spinner1.getSelectedItemPosition() + 1;
        String[] screens = new String[n];
        for (int i = 0; i < n; i++) {
            screens[i] = new StringBuilder(String.valueOf(i + 1)).toString();
        }
        adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item,
                screens);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner2.setAdapter(adapter);
        spinner2.setSelection(defaultScreen);
        spinner2.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                    int arg2, long arg3) {
                defaultScreen = arg2;
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * Builds dialog 0, the shrink dialog: one flag per original screen taken from screen_flag2,
     * with a centered run of selectedScreenNumber screens marked in advance. The layout must hold
     * at least screenNumber children. removeDialog(0) after OK or cancel makes the next shrink
     * rebuild it with fresh marks.
     */
    protected Dialog onCreateDialog(int id) {
        LinearLayout ll = (LinearLayout) View.inflate(this,
                R.layout.choose_screen, null);
        LinearLayout screenFlag = (LinearLayout) ll
                .findViewById(R.id.screen_flag2);
        // E.g. 5 screens shrunk to 3 gives left = 1 and right = 3, so screens 2 to 4 start marked.
        int left = (screenNumber - selectedScreenNumber) / 2;
        int right = left + selectedScreenNumber - 1;
        // Each entry is cleared first so marks from an earlier opening do not carry over.
        for (int i = 0; i < screenNumber; i++) {
            chooseScreens[i] = false;
            TextView tv = (TextView) screenFlag.getChildAt(i);
            tv.setVisibility(View.VISIBLE);
            tv.setText(Integer.toString(i + 1));
            tv.setOnClickListener(onScreenFlagClickListener);
            if (i >= left && i <= right) {
                tv.setBackgroundResource(R.drawable.rdot);
                chooseScreens[i] = true;
            }
        }
        Button button = (Button) ll.findViewById(R.id.ok);
        button.setOnClickListener(onButtonClickListener);
        button = (Button) ll.findViewById(R.id.cancel);
        button.setOnClickListener(onButtonClickListener);
        Dialog dialog = new AlertDialog.Builder(this).setTitle(
                R.string.screen_choose).setView(ll).create();
        // Not cancelable, so the dialog can only be left through the OK or cancel handlers below.
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Handles the shrink dialog's OK and cancel buttons.
     */
    private OnClickListener onButtonClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.ok:
                int n = 0;
                for (int i = 0; i < chooseScreens.length; i++) {
                    if (chooseScreens[i]) {
                        n++;
                    }
                }
                // The marked count must match the target exactly; otherwise a toast names the
                // required number and the dialog stays open.
                if (n == selectedScreenNumber) {
                    // This must run before screenBefore and saveScreens are overwritten, because
                    // toOriginalScreen reads both to interpret the old default.
                    defaultScreen = toOriginalScreen(defaultScreen);
                    screenBefore = spinner1.getSelectedItemPosition() + 1;
                    for (int j = 0; j < screenNumber; j++) {
                        saveScreens[j] = chooseScreens[j];
                    }
                    // If the default's original screen is kept, its new index is its original
                    // index minus the dropped screens before it. E.g. keeping T F T T F with
                    // default 3 gives 3 - 1 = 2.
                    if (defaultScreen >= 0 && defaultScreen < saveScreens.length
                            && saveScreens[defaultScreen]) {
                        int x = defaultScreen;
                        for (int i = 0; i < x; i++) {
                            defaultScreen = defaultScreen
                                    - ((saveScreens[i]) ? 0 : 1);
                        }
                    } else {
                        // Otherwise the default falls back to the middle of the new count, e.g. 3
                        // screens gives 1.
                        defaultScreen = selectedScreenNumber / 2;
                    }

                    initializeDefaultScreenSpinner();
                    removeDialog(0);
                } else {
                    Toast.makeText(ScreenSettingActivity.this,
                            new StringBuilder(String
                                    .valueOf(getString(R.string.remain_screen_alert)))
                                    .append(selectedScreenNumber).toString(),
                            Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.cancel:
                removeDialog(0);
                cancel = true;
                // Returns spinner1 to the last confirmed count. The cancel flag set just above
                // swallows the selection event this causes.
                spinner1.setSelection(screenBefore - 1);
                break;
            }
        }
    };

    /**
     * Maps a screen index in the last confirmed count (screenBefore) to the original 0-based
     * screen, or to an index outside 0..screenNumber-1 when it is not an original screen.
     */
    private int toOriginalScreen(int screen) {
        // A smaller confirmed count means screen is the n-th kept screen. The loop returns the
        // index of the kept entry with that rank; with &&, screen is only decremented at kept
        // entries. E.g. keeping T F T T F with screen 1 returns 2.
        if (screenBefore < screenNumber) {
            for (int i = 0; i < saveScreens.length; i++) {
                if (saveScreens[i] && screen-- == 0) {
                    return i;
                }
            }
            return -1;
        }
        // For an equal or larger count this undoes the centering offset. E.g. 3 original screens
        // shown as 5 with screen 2 gives 2 - 1 = 1, while an added screen such as 0 gives -1.
        return screen - (screenBefore - screenNumber) / 2;
    }

    /**
     * Handles the main OK and cancel buttons. Cancel only finishes, while OK stores the settings
     * and rewrites favorites rows to match.
     */
    private OnClickListener onSaveClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.ok:
                // ScreenConfig is written before the favorites rows, whatever the outcome of their
                // update.
                screenConfig.setScreenCount(spinner1
                        .getSelectedItemPosition() + 1);
                screenConfig.setDefaultScreen(defaultScreen);
                screenConfig.setScreenPromptState(screenPromptState);
                boolean update = true;
                ContentResolver contentResolver = getContentResolver();
                if (screenNumber > spinner1.getSelectedItemPosition() + 1) {
                    contentResolver = getContentResolver();
                    int n = 0;
                    ContentValues values = new ContentValues();
                    // Original screens are walked in ascending order. A kept screen i gets n <= i,
                    // so no later "screen=j" with j > i matches a row already renumbered. Dropped
                    // screens have their rows deleted.
                    for (int i = 0; i < screenNumber; i++) {
                        if (saveScreens[i]) {
                            values.put("screen", n++);
                            contentResolver.update(
                                    LauncherProvider.CONTEXT_FAVORITES_URI,
                                    values, "screen=" + i, null);
                        } else {
                            contentResolver.delete(
                                    LauncherProvider.CONTEXT_FAVORITES_URI,
                                    "screen=" + i, null);
                        }
                    }
                } else if (screenNumber < spinner1.getSelectedItemPosition() + 1) {
                    contentResolver = getContentResolver();
                    // Grow path: half the added screens, e.g. 3 to 5 gives 1, is sent to the
                    // provider as the "screen" value with the selection "screenSetting".
                    int n = (spinner1.getSelectedItemPosition() + 1 - screenNumber) / 2;
                    ContentValues values = new ContentValues();
                    values.put("screen", n);
                    int count = contentResolver.update(
                            LauncherProvider.CONTEXT_FAVORITES_URI, values,
                            "screenSetting", null);
                    // Only this path can mark the save as failed, which happens when no row was
                    // updated.
                    update = update && count > 0;
                }
                if (update) {
                    Toast
                            .makeText(
                                    ScreenSettingActivity.this,
                                    getString(R.string.screen_setting_successful),
                                    Toast.LENGTH_SHORT).show();
                    // On success, killProcessHander kills the process about 2000 ms later.
                    killProcessHander.sendEmptyMessageDelayed(0, 2000);
                } else {
                    Toast.makeText(ScreenSettingActivity.this,
                            getString(R.string.screen_setting_fail),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            }
            // Runs for both buttons and also after a failed save.
            finish();
        }
    };

    /**
     * Any message kills this app's process. The handler is bound to the thread that creates the
     * activity.
     */
    private Handler killProcessHander = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    };

    /**
     * Toggles a flag in the shrink dialog: rdot marks an original screen as kept and gdot as
     * dropped. Flags screen1 to screen11 map by id to chooseScreens indexes 0 to 10. Each guard
     * skips an index at or beyond screenNumber, which would fall outside chooseScreens.
     */
    private OnClickListener onScreenFlagClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.screen1:
                if (screenNumber > 0) {
                    if (!chooseScreens[0]) {
                        v.setBackgroundResource(R.drawable.rdot);
                        chooseScreens[0] = true;
                    } else {
                        v.setBackgroundResource(R.drawable.gdot);
                        chooseScreens[0] = false;
                    }
                }
                break;

            case R.id.screen2:
                if (screenNumber > 1) {
                    if (!chooseScreens[1]) {
                        v.setBackgroundResource(R.drawable.rdot);
                        chooseScreens[1] = true;
                    } else {
                        v.setBackgroundResource(R.drawable.gdot);
                        chooseScreens[1] = false;
                    }
                }
                break;
            case R.id.screen3:
                if (screenNumber > 2) {
                    if (!chooseScreens[2]) {
                        v.setBackgroundResource(R.drawable.rdot);
                        chooseScreens[2] = true;
                    } else {
                        v.setBackgroundResource(R.drawable.gdot);
                        chooseScreens[2] = false;
                    }
                }
                break;

            case R.id.screen4:
                if (screenNumber > 3) {
                    if (!chooseScreens[3]) {
                        v.setBackgroundResource(R.drawable.rdot);
                        chooseScreens[3] = true;
                    } else {
                        v.setBackgroundResource(R.drawable.gdot);
                        chooseScreens[3] = false;
                    }
                }
                break;

            case R.id.screen5:
                if (screenNumber > 4) {
                    if (!chooseScreens[4]) {
                        v.setBackgroundResource(R.drawable.rdot);
                        chooseScreens[4] = true;
                    } else {
                        v.setBackgroundResource(R.drawable.gdot);
                        chooseScreens[4] = false;
                    }
                }
                break;
            case R.id.screen6:
                if (screenNumber > 5) {
                    if (!chooseScreens[5]) {
                        v.setBackgroundResource(R.drawable.rdot);
                        chooseScreens[5] = true;
                    } else {
                        v.setBackgroundResource(R.drawable.gdot);
                        chooseScreens[5] = false;
                    }
                }
                break;

            case R.id.screen7:
                if (screenNumber > 6) {
                    if (!chooseScreens[6]) {
                        v.setBackgroundResource(R.drawable.rdot);
                        chooseScreens[6] = true;
                    } else {
                        v.setBackgroundResource(R.drawable.gdot);
                        chooseScreens[6] = false;
                    }
                }
                break;

            case R.id.screen8:
                if (screenNumber > 7) {
                    if (!chooseScreens[7]) {
                        v.setBackgroundResource(R.drawable.rdot);
                        chooseScreens[7] = true;
                    } else {
                        v.setBackgroundResource(R.drawable.gdot);
                        chooseScreens[7] = false;
                    }
                }
                break;

            case R.id.screen9:
                if (screenNumber > 8) {
                    if (!chooseScreens[8]) {
                        v.setBackgroundResource(R.drawable.rdot);
                        chooseScreens[8] = true;
                    } else {
                        v.setBackgroundResource(R.drawable.gdot);
                        chooseScreens[8] = false;
                    }
                }
                break;
            case R.id.screen10:
                if (screenNumber > 9) {
                    if (!chooseScreens[9]) {
                        v.setBackgroundResource(R.drawable.rdot);
                        chooseScreens[9] = true;
                    } else {
                        v.setBackgroundResource(R.drawable.gdot);
                        chooseScreens[9] = false;
                    }
                }
                break;

            case R.id.screen11:
                if (screenNumber > 10) {
                    if (!chooseScreens[10]) {
                        v.setBackgroundResource(R.drawable.rdot);
                        chooseScreens[10] = true;
                    } else {
                        v.setBackgroundResource(R.drawable.gdot);
                        chooseScreens[10] = false;
                    }
                }
                break;
            }
        }
    };
}
