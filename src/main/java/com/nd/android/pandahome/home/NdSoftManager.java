/*
 * Builds and refreshes launcher folders that gather every app whose package name starts with a
 * configured prefix. loadFavorites reads folder definitions from the nd_soft_folder XML, inserts a
 * user-folder row for each folder element into the favorites table, then inserts one row per
 * matching launcher activity. Each folder row stores the prefix in its intent column, which is how
 * getNdSoftFolderId and syncNdSoftToFolderIntoDatabase find it later through the content resolver.
 * Sync then adds only activities whose intent URI is not already stored. loadFavorites writes to a
 * raw SQLiteDatabase handed in by the caller, while the other methods go through the content
 * provider.
 */
package com.nd.android.pandahome.home;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Xml;

import com.android.internal.util.XmlUtils;
import com.nd.android.pandahome.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * NdSoft manager to hold nd soft
 */
public class NdSoftManager {
    private static final String LOG_TAG = "NdSoftManager";
    public static final String ND_SOFT_PACKAGECONTAINER = "com.nd.android";
    private static final String TAG_NDSOFT = "ndsoft";
    private static final String TAG_FOLDER = "folder";
    private static final String TAG_FILTER = "filter";
    Context mContext;
    
    UserFolderInfo folderInfo = new UserFolderInfo();
    
    /**
     * Construct
     */
    public NdSoftManager(Context context) {
        mContext = context;
    }
    
    /**
     * add to database
     */
    private boolean addNdSoftFolderToDatabase(SQLiteDatabase db, ContentValues values, 
                                              TypedArray a, PackageManager packageManager) {
        boolean added = false;
        UserFolderInfo userFolderInfo = new UserFolderInfo();

        // Attribute index 2 of the Favorite styleable holds the package prefix whose apps the
        // folder collects.
        String packageName = a.getString(2);

        userFolderInfo.title = mContext.getText(R.string.nd_folder);

        // Storing the prefix in the intent column is what lets getNdSoftFolderId and the sync
        // method find this folder again by an exact match on that column.
        values.put(LauncherSettings.Favorites.INTENT, packageName);
        values.put(LauncherSettings.Favorites.TITLE, userFolderInfo.title.toString());
        
        values.put(LauncherSettings.Favorites.ITEM_TYPE, LauncherSettings.Favorites.ITEM_TYPE_USER_FOLDER);
        values.put(LauncherSettings.Favorites.SPANX, 1);
        values.put(LauncherSettings.Favorites.SPANY, 1);
        
        long id = db.insert(LauncherProvider.TABLE_FAVORITES, null, values);    
        Log.i(LOG_TAG, "insert to favorite's folder id is" + id);
        
        // SQLiteDatabase.insert returns -1 on failure; only a real row id makes this count as
        // added and lets the folder be filled.
        if (id != -1) {
            added = true;
            addNdSoftToFolderAndInsertToDatabase(db, packageName, id);
        }

        return added;
    }

    /**
     * add to folder
     */
    private boolean addNdSoftToFolderAndInsertToDatabase(SQLiteDatabase db, String packageName, long folderId) {
        // Lists every activity that answers MAIN with the LAUNCHER category and inserts one
        // favorites row, with container set to folderId, for each one whose package name matches
        // the prefix.
        boolean added = false;
        final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        final PackageManager  pm = mContext.getPackageManager();
        
        if (folderId != -1) {
            //add soft to folder
            final List<ResolveInfo> apps = pm.queryIntentActivities(mainIntent, 0);
            for (ResolveInfo appInfo : apps) {
                String appInfoPackageName = appInfo.activityInfo.applicationInfo.packageName;
                
                // A plain prefix test with no dot boundary: the prefix "com.nd.android" matches
                // both "com.nd.android.pandahome" and "com.nd.androidx".
                if (appInfoPackageName.startsWith(packageName)) {
                    ComponentName componentName = new ComponentName(appInfo.activityInfo.applicationInfo.packageName,
                            appInfo.activityInfo.name);
                    ApplicationInfo info = new ApplicationInfo(appInfo);
                    info.title = appInfo.loadLabel(pm);
                    info.container = folderId;
                    info.setActivity(componentName, Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    
                    ContentValues cv = new ContentValues();
                    // The row's columns come entirely from ApplicationInfo.onAddToDatabase, so
                    // container and launch intent must be set on info before this call.
                    info.onAddToDatabase(cv);
                    db.insert(LauncherProvider.TABLE_FAVORITES, null, cv);
                }
            }           
            
        }
        
        return added;
    }
    
    /**
     * get folder id in database
     */
    public long getNdSoftFolderId(String packageName) {
        // Returns the _ID of the first favorites row whose intent column equals the prefix, or -1
        // when no row matches or the provider returns no cursor.
        ContentResolver resolver = mContext.getContentResolver();
        String whereClause = LauncherSettings.Favorites.INTENT + "=?";
        
        Cursor c =  resolver.query(
                LauncherSettings.Favorites.CONTENT_URI,
                null, whereClause, new String[] {packageName}, null);
         
        long folderId = -1;
        if (c != null) {
            // getColumnIndexOrThrow throws IllegalArgumentException if the favorites projection
            // has no _ID column.
            int id = c.getColumnIndexOrThrow(LauncherSettings.Favorites._ID);
            if (c.moveToNext()) {
                folderId = c.getLong(id);
            }
            c.close();
        } 
        
        return folderId;
    }
    
    /**
     * sync nd soft into folder in database
     * 
     * 轮询folder中的apk
     * 对于新添加进来的apk则添加
     */
    public boolean syncNdSoftToFolderIntoDatabase(String packageName) {
        // Two provider queries run first: one finds the folder row for the prefix, and one
        // collects every stored intent string. Then each matching launcher activity not yet in
        // that collection is added under the folder. Nothing is added when no folder row exists or
        // the second query returns no cursor.
        boolean result = false;
        final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        final PackageManager  pm = mContext.getPackageManager();
        
        // 找到已经存在文件夹
        long folderId = -1;
        
        // Sorting by _ID means that if several rows carry the same prefix, the one with the
        // smallest id is chosen as the folder.
        String sortOrder = LauncherSettings.Favorites._ID;
        String where = LauncherSettings.Favorites.INTENT + "=?";
        String[] selectArgs = new String[] {packageName};
        
        Cursor c = mContext.getContentResolver().query(
                LauncherSettings.Favorites.CONTENT_URI, null, where, selectArgs, sortOrder);
         
        if (c != null) {
            int id = c.getColumnIndexOrThrow(LauncherSettings.Favorites._ID);
            if (c.moveToNext()) {
                folderId = c.getLong(id);
            }
            c.close();
        }
         
        // 遍历存在的在应用
        List<String> packageNames = new ArrayList<String>();
        c = mContext.getContentResolver().query(
                LauncherSettings.Favorites.CONTENT_URI, null, null, null, sortOrder);
         
        if (c != null) {
            int index = c.getColumnIndexOrThrow(LauncherSettings.Favorites.INTENT);
            while (c.moveToNext()) {
                String name = c.getString(index);   
                // Rows with a null intent are skipped, so the list holds only real strings for the
                // contains test below.
                if (name != null) {
                    packageNames.add(name);
                }
            }
            
            c.close();
        
            // Nested inside the null check of the second cursor, so a missing cursor leaves the
            // folder unchanged even when the folder id is known.
            if (folderId != -1) {
                //add soft to folder
                final List<ResolveInfo> apps = pm.queryIntentActivities(mainIntent, 0);
                for (ResolveInfo appInfo : apps) {
                    String appInfoPackageName = appInfo.activityInfo.applicationInfo.packageName;
                    
                    if (appInfoPackageName.startsWith(packageName)) {
                        ComponentName componentName = new ComponentName(appInfo.activityInfo.applicationInfo.packageName,
                                appInfo.activityInfo.name);
                        ApplicationInfo info = new ApplicationInfo(appInfo);
                        info.title = appInfo.loadLabel(pm);
                        info.container = folderId;
                        info.setActivity(componentName, Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        
                        // Duplicates are detected by comparing the URI form of the intent with the
                        // stored strings, so an app counts as present only if its row was saved in
                        // this exact toURI form.
                        String intentUri = info.intent.toURI();
                        if (!packageNames.contains(intentUri)) {
                            LauncherModel.addItemToDatabase(mContext, info, folderId, 0, 0, 0, true);            
                        } 
                    }
                }           
                
            }
        }
        
        return result;
    }
    
    /**
     * load all nd favorites into db
     */
    public int loadFavorites(SQLiteDatabase db) {
        // Parses the nd_soft_folder XML under its ndsoft root and returns how many folder rows
        // were inserted. A parse or IO error is logged and ends the walk, keeping the count
        // reached so far. The parser is closed in the finally block whatever happens.
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        
        ContentValues values = new ContentValues();
        
        PackageManager pm = mContext.getPackageManager();
        int i = 0;
        System.out.println("loadFavorites..........");
        XmlResourceParser parser = mContext.getResources().getXml(R.xml.nd_soft_folder);
        try {
            AttributeSet attrs = Xml.asAttributeSet(parser);
            XmlUtils.beginDocument(parser, TAG_NDSOFT);
            
            final int depth = parser.getDepth();

            int type;
            // Stops at the end tag that closes the root or at end of document. With the root at
            // depth 1, a closing folder tag at depth 2 keeps the loop going, while the closing
            // ndsoft tag at depth 1 ends it, so nested elements are visited as well.
            while (((type = parser.next()) != XmlPullParser.END_TAG ||
                    parser.getDepth() > depth) && type != XmlPullParser.END_DOCUMENT) {

                if (type != XmlPullParser.START_TAG) {
                    continue;
                }
                
                boolean added = false;
                final String name = parser.getName();
                
                TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.Favorite);
               
                // 定位位置
                values.clear();
                values.put(LauncherSettings.Favorites.CONTAINER, LauncherSettings.Favorites.CONTAINER_DESKTOP);
                // Screen and cell positions are read as strings from attribute indexes 3, 4 and 5
                // and stored as given.
                values.put(LauncherSettings.Favorites.SCREEN, a.getString(3));
                values.put(LauncherSettings.Favorites.CELLX, a.getString(4));
                values.put(LauncherSettings.Favorites.CELLY, a.getString(5));
                
                if (TAG_FOLDER.equals(name)) {
                    added = addNdSoftFolderToDatabase(db, values, a, pm);
                } 
                
                if (added) {
                    i++;
                }
                
                // Each element gets its own TypedArray, which is recycled before the next one is
                // obtained.
                a.recycle();
            }
            
        } catch (XmlPullParserException e) {
            Log.w(LOG_TAG, "Got exception parsing favorites.", e);
        } catch (IOException e) {
            Log.w(LOG_TAG, "Got exception parsing favorites.", e);
        } finally {
            parser.close();
        }
        
        return i;
    }

    /**
     * walk the nd soft folder definitions without changing the database
     */
    public void loadNewAppToSoftFolder() {
        
        int i = 0;
        
        try {
            XmlResourceParser parser = mContext.getResources().getXml(R.xml.nd_soft_folder);
            AttributeSet attrs = Xml.asAttributeSet(parser);
            XmlUtils.beginDocument(parser, TAG_NDSOFT);
            
            final int depth = parser.getDepth();

            int type;
            // Uses the same loop bounds as loadFavorites, visiting every start tag below the
            // ndsoft root until that root closes.
            while (((type = parser.next()) != XmlPullParser.END_TAG ||
                    parser.getDepth() > depth) && type != XmlPullParser.END_DOCUMENT) {

                if (type != XmlPullParser.START_TAG) {
                    continue;
                }
                
                boolean added = false;
                final String name = parser.getName();
                
                TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.Favorite);

                TAG_NDSOFT.equals(name);
                
                if (added) {
                    i++;
                }
                
                a.recycle();
            }
            
        } catch (XmlPullParserException e) {
            Log.w(LOG_TAG, "Got exception parsing favorites.", e);
        } catch (IOException e) {
            Log.w(LOG_TAG, "Got exception parsing favorites.", e);
        }
    }
    
}
