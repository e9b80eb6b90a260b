/*
 * Keeps a bundled SQLite file of image-selection, crop and Instagram-image rows. On first use it
 * copies the file from the app's assets into the databases directory, and afterwards it opens the
 * existing file directly. The constructor picks between these two paths by checking whether a file
 * exists at DB_PATH + DB_NAME. Each insert, update and delete method opens the helper's writable
 * database, runs one statement and then closes it, so these calls need no particular order.
 * getAllImageDetail loads the image rows into the shared Utils.selectImageList, ordered by imgpos.
 */
package com.dravevia;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.model.ImageSelect;
import com.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;

public class AssetsDataBaseHelper extends SQLiteOpenHelper
	{

		private static String DB_NAME = "imgdata.sqlite";
		/**
		 * Set only by opendatabase, so it stays null when the constructor takes the copy path;
		 * close() checks for that.
		 */
		public SQLiteDatabase myDataBase;
		private Context mycontext;
		private String DB_PATH = "";
		private static String TABLE_NAME="imagedetail";
		private static String TABLE_NAME_IMAGE="instaimage";
		private static String TABLE_NAME_CROP = "cropdetail";

		public AssetsDataBaseHelper(Context context) throws IOException
		{
			super(context, DB_NAME, null, 1);
			this.mycontext = context;
			// getDatabasePath resolves the app's private databases directory, and the trailing
			// slash lets later code append DB_NAME directly.
			DB_PATH = mycontext.getDatabasePath(DB_NAME).getParent() + "/";
			boolean dbexist = checkdatabase();
			if (dbexist)
			{
				opendatabase();
			}
			else
			{
				createdatabase();
			}
		}

		public void createdatabase() throws IOException
		{
			boolean dbexist = checkdatabase();
			if (dbexist)
			{
			}
			else
			{
				// Opening through the helper first makes the platform create the databases
				// directory and a database file (running onCreate). The FileOutputStream below
				// then has a directory to write into, and the copy overwrites that file.
				this.getReadableDatabase();
				try
				{
					copydatabase();

				}
				catch (IOException e)
				{
					e.printStackTrace();
					throw new Error("Error copying database");

				}
			}
		}

		private boolean checkdatabase()
		{

			boolean checkdb = false;
			try
			{
				String myPath = DB_PATH + DB_NAME;
				File dbfile = new File(myPath);
				checkdb = dbfile.exists();
			}
			catch (SQLiteException e)
			{

				System.out.println("Database doesn't exist");
			}
			return checkdb;
		}

		private void copydatabase() throws IOException
		{

			InputStream myinput = mycontext.getAssets().open(DB_NAME);
			String outfilename = DB_PATH + DB_NAME;
			OutputStream myoutput = new FileOutputStream(outfilename);
			byte[] buffer = new byte[1024];
			int length;
			// read returns -1 at end of stream, which ends the loop. Each pass writes exactly the
			// bytes read, so a final partial chunk, say 300 of 1024 bytes, is copied without
			// padding.
			while ((length = myinput.read(buffer)) > 0)
			{
				myoutput.write(buffer, 0, length);
			}
			myoutput.flush();
			myoutput.close();
			myinput.close();

		}

		public void opendatabase() throws SQLException
		{
			String mypath = DB_PATH + DB_NAME;
			myDataBase = SQLiteDatabase.openDatabase(mypath, null,
					SQLiteDatabase.OPEN_READWRITE);
			// Running onCreate on the opened file adds any of the three tables the bundled asset
			// lacks; CREATE TABLE IF NOT EXISTS leaves existing tables and their rows untouched.
			onCreate(myDataBase);

		}

		@Override
		public synchronized void close()
		{
			if (myDataBase != null)
			{
				myDataBase.close();
			}

			super.close();

		}

		@Override
		public void onCreate(SQLiteDatabase db)
		{
			String CREATE_INSTAIMAGE_TABLE = "CREATE TABLE IF NOT EXISTS "
					+ TABLE_NAME_IMAGE + "(imguri VARCHAR)";

			db.execSQL(CREATE_INSTAIMAGE_TABLE);
			
			String CREATE_IMAGE_TABLE = "CREATE TABLE IF NOT EXISTS "
					+ TABLE_NAME + "(indexid INTEGER,imgid INTEGER,imguri VARCHAR,cropindex INTEGER,isfb BOOL,imgpos INTEGER,isdrop BOOL)";

			db.execSQL(CREATE_IMAGE_TABLE);
			
			String CREATE_CROP_TABLE = "CREATE TABLE IF NOT EXISTS "
					+ TABLE_NAME_CROP + "(cropindex INTEGER,imguri VARCHAR)";

			db.execSQL(CREATE_CROP_TABLE);
			
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{

		}

		public void addImageDetail(ImageSelect obj)
		{
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			
			values.put("indexid", obj.getindexId());
			values.put("imgid", obj.getImgId());
			values.put("imguri", obj.getImgUri());
			values.put("cropindex", obj.getCropIndex());
			// Booleans are stored as the text "true" or "false" by appending an empty string.
			// getAllImageDetail reads them back with Boolean.parseBoolean, which gives false for
			// any text other than "true", ignoring case.
			values.put("isfb", obj.getIsFb() + "");
			values.put("imgpos", obj.getImgPos());
			values.put("isdrop", obj.getIsDropBox() + "");
			
			db.insert(TABLE_NAME, null, values);

			db.close(); 
		}

		public void addCropDetail(int pos,String imguri)
		{
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			
			values.put("cropindex", pos);
			values.put("imguri", imguri);

			db.insert(TABLE_NAME_CROP, null, values);

			db.close(); 
			
			
		}
		
		public void getAllImageDetail()
		{
			
			// Rows come back sorted by imgpos, so rows saved with imgpos 2, 0, 1 are added to the
			// list in the order 0, 1, 2.
			String selectQuery = "SELECT  * FROM " + TABLE_NAME+" Order By imgpos";

			SQLiteDatabase db = this.getWritableDatabase();

			Cursor cursor = db.rawQuery(selectQuery, null);

			if (cursor.moveToFirst())
			{
				do
				{
					ImageSelect appObj = new ImageSelect();
					// Column indexes 0 to 6 follow the column order declared for imagedetail in
					// onCreate. Numbers are read as strings and parsed, so a NULL numeric column
					// throws NumberFormatException.
					appObj.indexId = Integer.parseInt(cursor.getString(0));
					appObj.imgId = Integer.parseInt(cursor.getString(1));
					appObj.imgUri = cursor.getString(2);
					appObj.cropIndex = Integer.parseInt(cursor.getString(3));
					appObj.isFb = Boolean.parseBoolean(cursor.getString(4));
					appObj.imgPos= Integer.parseInt(cursor.getString(5));
					appObj.isDropBox = Boolean.parseBoolean(cursor.getString(6));

					// Rows are appended and the list is not cleared here, so calling this twice
					// adds each row twice.
					Utils.selectImageList.add(appObj);

				}
				while (cursor.moveToNext());
			}
			cursor.close();
			
			String selectCropQuery = "SELECT  * FROM " + TABLE_NAME_CROP;
			
			Cursor cropcursor = db.rawQuery(selectCropQuery, null);
			
			if (cropcursor.moveToFirst())
			{
				do
				{
					
					int index = Integer.parseInt(cropcursor.getString(0));
					
					Set<String> imgSet=new HashSet<String>();					
					imgSet.add(cropcursor.getString(1));
					
				}
				while (cropcursor.moveToNext());
			}
			cropcursor.close();
			
			db.close();
		}
		
		public void updateCropDetail(int pos,String imguri)
		{
			SQLiteDatabase db = this.getWritableDatabase();
			String where = " cropindex = ?";
			String[ ] value = {String.valueOf(pos)};

			ContentValues values = new ContentValues();
			values.put("imguri", imguri);
	       
	        // Every crop row with this cropindex gets the new imguri; if none matches, nothing
	        // changes and no row is inserted.
	        db.update(TABLE_NAME_CROP, values, where, value);
	        db.close();
		}

		public void updateRecord(int pos,int cropindex)
		{
			SQLiteDatabase db = this.getWritableDatabase();
			String where = " indexid = ?";
			String[ ] value = {String.valueOf(pos)};

			ContentValues values = new ContentValues();
			values.put("cropindex", cropindex);
	       
	        db.update(TABLE_NAME, values, where, value);
	        db.close();
		}
		
		public void updateImgPos(int indexid,int imgpos)
		{
			SQLiteDatabase db = this.getWritableDatabase();
			String where = " indexid = ?";
			String[ ] value = {String.valueOf(indexid)};

			ContentValues values = new ContentValues();
			values.put("imgpos", imgpos);
	       
	        db.update(TABLE_NAME, values, where, value);
	        db.close();
		}
		
		public void deleteAll()
		{ 
			SQLiteDatabase db = this.getWritableDatabase();
		
			db.delete(TABLE_NAME, null, null);
			db.delete(TABLE_NAME_CROP, null, null);
			db.close();
			
		}
		
		public void deleteSingleImage(int pos)
		{ 
			SQLiteDatabase db = this.getWritableDatabase();

			String where = " cropindex = ? ";
			String[ ] value = {String.valueOf(pos)};
			
			// The same where clause works on both tables because each has a cropindex column, so
			// an image row and its crop row are removed together.
			db.delete(TABLE_NAME, where, value);
			db.delete(TABLE_NAME_CROP, where, value);
			db.close();
			
		}
		 
		public void deleteSingleImagePos(int pos)
		{ 
			SQLiteDatabase db = this.getWritableDatabase();

			String where = " imgpos = ? ";
			String[ ] value = {String.valueOf(pos)};
			
			// The other rows keep their imgpos, so deleting position 1 out of 0, 1, 2 leaves a gap
			// rather than renumbering.
			db.delete(TABLE_NAME, where, value);
			db.close();
			
		}
		
		public void addInstaImageDetail(String imguri)
		{
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			
			values.put("imguri", imguri);

			db.insert(TABLE_NAME_IMAGE, null, values);

			db.close(); 
		}
		
		public Boolean getInstaImage(String url)
		{
			String selectQuery = "SELECT  * FROM " + TABLE_NAME_IMAGE +" where imguri=?";
			
			SQLiteDatabase db = this.getWritableDatabase();
			
			// String.valueOf turns a null url into the text "null", which is then matched
			// literally.
			Cursor cursor = db.rawQuery(selectQuery, new String[] {String.valueOf(url)});
			Boolean exists;
			 // Any matching row counts as present, including several duplicates left by repeated
			 // addInstaImageDetail calls.
			 if (cursor.getCount() > 0) {
				 exists=true;
		     }

			else
				exists = false;
			cursor.close();
			
			return exists;
		}
		
		public void deleteInstaImage(String url)
		{ 
			SQLiteDatabase db = this.getWritableDatabase();

			String where = " imguri = ? ";
			String[ ] value = {url};
			
			db.delete(TABLE_NAME_IMAGE, where, value);
			db.close();
			
		}
	}
