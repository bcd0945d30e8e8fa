/*
 * Shows the saved wallpapers through WallpaperViewController and lets the user add, view or delete
 * them. Add swaps to WallpaperSetupActivity and finishes this screen; Back there reopens it.
 * Delete-all asks for confirmation first. A long press on a list item opens a context menu whose
 * position indexes controller.imagesId, used either to open that image's thumbnail in CropImage or
 * to delete the entry.
 */
package com.nd.android.pandahome.theme.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;

import com.nd.android.pandahome.R;
import com.nd.android.pandahome.common.BaseActivity;
import com.nd.android.pandahome.theme.controller.WallpaperViewController;

public class WallpaperViewActivity extends BaseActivity {
    public WallpaperViewController controller;
    private static final int MENU_ADD = 0;
    private static final int MENU_DEL_ALL = 1;

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        controller = new WallpaperViewController(this);
        controller.initView();
    }

    @Override
    protected void onBeforCreate(Bundle savedInstanceState) {
        // The no-title request has to come before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.setup_wallpaper_view);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        menu.add(0, MENU_ADD, 0, R.string.menu_wallpaper_add).setIcon(R.drawable.menu_add_theme).setAlphabeticShortcut('A');
        // Delete-all has no keyboard shortcut, unlike Add.
        menu.add(0, MENU_DEL_ALL, 0, R.string.menu_del_all).setIcon(R.drawable.menu_delete_all);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_ADD:
                Intent intent = new Intent(this, WallpaperSetupActivity.class);
                startActivity(intent);
                // This screen finishes, so WallpaperSetupActivity's Back handler has to start it
                // again.
                this.finish();
                return true;
            case MENU_DEL_ALL:
                // Clearing happens only when OK is pressed. This case has no return, so control
                // falls through to super.onOptionsItemSelected, which also receives every unknown
                // id.
                new AlertDialog.Builder(this).setMessage(R.string.alert_message_del_all)
                        .setPositiveButton(R.string.alert_dialog_ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        controller.delAll();
                                        dialog.dismiss();
                                    }
                                }).setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).create().show();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Item ids 1, 2 and 3 are matched in onContextItemSelected. Id 3 has no case there, so
     * choosing it just closes the menu.
     */
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        menu.add(0, 1, 0, R.string.menu_context_view);
        menu.add(0, 2, 0, R.string.menu_context_del);
        menu.add(0, 3, 0, R.string.menu_context_cancel);
    }

    public boolean onContextItemSelected(MenuItem item) {
        // The cast assumes the menu was opened from an AdapterView item; mi.position is the index
        // into controller.imagesId.
        AdapterView.AdapterContextMenuInfo mi = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        switch (item.getItemId()) {
            case 1:
                Log.d("picture view", "view picture191");
                // Looks up the thumbnail path of the media-store image whose id sits at the clicked
                // position, as a tap does: TimingReceiver finds the edited copy by that name. An id
                // of 42 is passed as the string "42".
                Cursor c = getContentResolver().query(Uri.parse("content://media/external/images/thumbnails"), new String[] { "_data" }, "image_id=?",
                        new String[] { String.valueOf(controller.imagesId.get(mi.position)) }, null);
                // If there is no thumbnail row for that id, nothing opens. Otherwise the first
                // row's _data column is the file path handed to CropImage.
                if (c != null && c.getCount() > 0) {
                    Log.d("picture view", "view picture");
                    c.moveToFirst();
                    Intent intent = new Intent(this, CropImage.class);
                    intent.putExtra("imagePath", c.getString(0));
                    startActivity(intent);
                }
                // The cursor is closed in the empty-result case too.
                if (c != null) {
                    c.close();
                }
                break;
            case 2:
                Log.d("del", "103del wallpaper");
                // Deletes the entry at the pressed position through the controller, with no
                // confirmation.
                controller.del(mi.position);
                break;

        }
        // Every item, known or not, is reported as handled.
        return true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        controller.stop();
    }
}
