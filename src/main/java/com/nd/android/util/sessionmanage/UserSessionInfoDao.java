/*
 * Keeps saved login accounts in a private SQLite database with one table of user id, password hash
 * and two int flags. Each public method opens the database through prepare, which also creates the
 * table if absent, and closes it before returning, so no connection is held between calls.
 * Passwords pass through hashPassword before every write.
 */
package com.nd.android.util.sessionmanage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class UserSessionInfoDao {
	public final static String TAG="UserSessionInfoDao";
	private final String USER_SESSION_INFO_DATABASE="userSessionInfoDB";
	private final String USER_SESSION_INFO_TABLE="userSessionInfo";
	/**
	 * Opens or creates the database and makes sure the table exists; on any failure the error is
	 * logged and null is returned.
	 */
	private SQLiteDatabase prepare(Context ctx){
		SQLiteDatabase db=null;
		try{
			db = ctx.openOrCreateDatabase(USER_SESSION_INFO_DATABASE, Context.MODE_PRIVATE, null);
			db.execSQL("CREATE TABLE IF NOT EXISTS "+USER_SESSION_INFO_TABLE+" (userId VARCHAR, password VARCHAR,autoLogin int,remember int);");
			db.setVersion(1);
		}catch(Exception e){
			Log.e(TAG, e.getMessage(), e);
		}
		return db;
	}
	public void insertUserSessionInfo(UserSessionInfo info,Context ctx){
		SQLiteDatabase db=prepare(ctx);
		// The two flags are concatenated into the SQL as ints, while the user id and hash are
		// bound parameters; String.valueOf turns a null id into the text "null".
		db.execSQL("INSERT INTO "+USER_SESSION_INFO_TABLE+"(userId,password,autoLogin,remember) values (?,?," +info.getAutoLogin()+","+info.getRemember()+ ");",
				new Object[]{String.valueOf(info.getUserId()), hashPassword(info.getPassword())});
		db.close();
	}
	public void updateOrInsertUserSessionInfo(UserSessionInfo info,Context ctx){
		SQLiteDatabase db = prepare(ctx);
		// Clearing autoLogin on every row first means that afterwards only this user's rows can
		// have autoLogin set.
		db.execSQL("UPDATE "+USER_SESSION_INFO_TABLE+" SET autoLogin=0");
		Cursor c = db.rawQuery("SELECT userId FROM "+USER_SESSION_INFO_TABLE+" WHERE userId=?;", new String[]{String.valueOf(info.getUserId())});
		// With no matching row, a new one is inserted; otherwise every row with this id gets the
		// flags and a freshly salted hash.
		if (c.getCount() == 0) {
			db.execSQL("INSERT INTO "+USER_SESSION_INFO_TABLE+" (userId,password,autoLogin,remember) VALUES (?,?,"
					+ info.getAutoLogin() + "," + info.getRemember() +");",
					new Object[]{String.valueOf(info.getUserId()), hashPassword(info.getPassword())});
		}else{
			db.execSQL("UPDATE "+USER_SESSION_INFO_TABLE+" SET autoLogin="+ info.getAutoLogin() +",remember=" + info.getRemember() + ",password=? WHERE userId=?;",
					new Object[]{hashPassword(info.getPassword()), String.valueOf(info.getUserId())});
		}
		c.close();
		db.close();
	}
	/** The password is stored only as a salted PBKDF2 hash, "salt:hash" in hex, never as plain text. */
	private static String hashPassword(String password) {
		try {
			// A new random 16-byte salt on each call makes the same password hash differently
			// every time, so a stored value can only be matched by rehashing with its own salt.
			byte[] salt = new byte[16];
			new SecureRandom().nextBytes(salt);
			byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(
					new PBEKeySpec(String.valueOf(password).toCharArray(), salt, 10000, 160)).getEncoded();
			// Zero padding keeps the widths fixed: 16 salt bytes give 32 hex digits and the
			// 160-bit key gives 40, even when leading bytes are zero, which BigInteger drops.
			return String.format("%032x:%040x", new BigInteger(1, salt), new BigInteger(1, hash));
		} catch (GeneralSecurityException e) {
			// A missing PBKDF2 algorithm becomes an unchecked exception, so the write fails
			// instead of storing anything.
			throw new IllegalStateException(e);
		}
	}
	public List<UserSessionInfo> getAllUserSessionInfo(Context ctx){
		SQLiteDatabase db=prepare(ctx);
		// Columns are read by position, relying on the CREATE TABLE order userId, password,
		// autoLogin, remember. The password read back is the stored salt:hash text, not the
		// entered password.
		Cursor c=db.rawQuery("SELECT * FROM "+USER_SESSION_INFO_TABLE,null);
		List<UserSessionInfo> userSessionInfos=new ArrayList<UserSessionInfo>();
		while(c.moveToNext()){
			UserSessionInfo info=new UserSessionInfo();
			info.setUserId(c.getString(0));
			info.setPassword(c.getString(1));
			info.setAutoLogin(c.getInt(2));
			info.setRemember(c.getInt(3));
			userSessionInfos.add(info);
		}
		c.close();
		db.close();
		return userSessionInfos;
	}
}
