/*
 * Stores app state in one SQLite database with four tables: saved favorites, the last watched
 * season and episode per series link, a checked flag per search page name and a show flag per list
 * name. The constructor opens a readable and a writable handle and keeps them in static fields.
 * Every query method then uses those handles instead of opening its own, so an instance must be
 * constructed (or initDbHandler called) before any read or write. Flags are kept as integers 1 and
 * 0, and a name seen for the first time by isChecked or isListChecked is inserted as true.
 */
package com.dalsator.kuiu;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalsator.kuiu.streamseiten.StreamPageIF;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper {

	 // All Static variables
    private static final int DATABASE_VERSION = 19;
  
    // Database Name
    private static final String DATABASE_NAME = "KUIU_DB";
  
    // Table names
    private static final String TABLE_SEARCH_CHECKBOXES = "searchbox";
    private static final String TABLE_SERIES_LAST_EPISODE = "lastepisode";
    private static final String TABLE_FAVORITES = "favorites";
    private static final String TABLE_LISTS = "lists";

   
    // Column names
    private static final String KEY_ID = "_id";
    /**
     * Column order in each CREATE statement matters, because the readers fetch values by position;
     * for example, a favorite's title is at index 1 and its link at index 3.
     */
    private static final String KEY_NAME = "name";
    private static final String KEY_SHOW = "show";
    private static final String KEY_EPISODE = "episode";
    private static final String KEY_CHECKED = "checked";  
    private static final String KEY_SEASON= "season";
    private static final String KEY_LINK= "link";
    private static final String KEY_TITLE= "title";
    private static final String KEY_TYPE= "type";
    private static final String KEY_LANGUAGE= "language";
    private static final String KEY_YEAR= "year";
    private static final String KEY_PIC= "pic";
    /**
     * Used only by getCheckedBoxes to turn a stored page name back into a StreamPageIF.
     */
    private KuiuPages kuiupages = new KuiuPages();

    
    /**
     * These handles are static, so all instances share them, and each constructor call replaces
     * them with the handles of the newest helper.
     */
    private static SQLiteDatabase readdb = null;
    private static SQLiteDatabase writedb = null;

    
    /**
     * Opening both handles right away also runs onCreate on first use, or onUpgrade after a
     * version change.
     */
    protected DatabaseHandler(Context context){
    	super(context, DATABASE_NAME, null, DATABASE_VERSION);
    	readdb = getReadableDatabase();
        writedb = getWritableDatabase();
    }
    
    /**
     * Reopens only handles that are still null and leaves handles that are already set as they
     * are.
     */
    public void initDbHandler()
    {
    	 if(readdb == null)
    		 readdb = getReadableDatabase();
         if(writedb == null)
        	 writedb = getWritableDatabase();
    }

    
    /**
     * Every statement uses CREATE TABLE IF NOT EXISTS, so running this again from onUpgrade adds
     * only missing tables and leaves existing tables, their columns and their rows unchanged.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    	
    	 // SELECT * returns the columns in this order (_id, title, type, link, language, year,
    	 // pic), and getAllFavorites relies on that order when it reads by index.
    	 String CREATE_FAVORITES_TABLE = "CREATE TABLE IF NOT EXISTS "+ TABLE_FAVORITES+ 
         		"(" + KEY_ID + " INTEGER PRIMARY KEY," +
                         KEY_TITLE + " TEXT," +
         				KEY_TYPE + " TEXT," +
         				KEY_LINK + " TEXT," +
         				KEY_LANGUAGE + " TEXT," +
         				KEY_YEAR + " TEXT," +
         				KEY_PIC + " TEXT);";
    	db.execSQL(CREATE_FAVORITES_TABLE);

    	 String CREATE_SEARCH_TABLE = "CREATE TABLE IF NOT EXISTS "+ TABLE_SEARCH_CHECKBOXES+ 
         		"(" + KEY_ID + " INTEGER PRIMARY KEY," +
                         KEY_NAME + " TEXT," +
         				KEY_CHECKED + " INTEGER NOT NULL);";
    	db.execSQL(CREATE_SEARCH_TABLE);
    	
    	 // The link column is not unique in the schema, so setLastSeason first looks up an
    	 // existing row's _id in order to overwrite that row instead of adding another.
    	 String CREATE_EPISODE_TABLE = "CREATE TABLE IF NOT EXISTS "+ TABLE_SERIES_LAST_EPISODE+ 
         		"(" + KEY_ID + " INTEGER PRIMARY KEY," +
                         KEY_LINK + " TEXT," +
         				KEY_SEASON + " INTEGER NOT NULL," +
         				KEY_EPISODE + " INTEGER NOT NULL);";
    	db.execSQL(CREATE_EPISODE_TABLE);
    	
    	 String CREATE_LISTS_TABLE = "CREATE TABLE IF NOT EXISTS "+ TABLE_LISTS+ 
         		"(" + KEY_ID + " INTEGER PRIMARY KEY," +
                         KEY_NAME + " TEXT," +
         				KEY_SHOW + " INTEGER NOT NULL);";
    	db.execSQL(CREATE_LISTS_TABLE);
    	
    }

    
    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Create missing tables
        onCreate(db);
    }

    /**
     * All CRUD(Create, Read, Update, Delete) Operations
     */
    
    // Adding new favorite
    void addFavorite(BasicListElement result) {
        // Inserts without looking for an existing row with the same link; isFavorite and
        // deleteFavorite both match on link, and the delete removes every matching row.
        ContentValues values = new ContentValues();
        
        values.put(KEY_TITLE, result.getTitle());
        values.put(KEY_TYPE, result.getType());
        values.put(KEY_LINK, result.getLink());
        values.put(KEY_LANGUAGE, result.getLanguage());
        values.put(KEY_YEAR, result.getYear());
        values.put(KEY_PIC, result.getPic());

   
        // Inserting Row
        writedb.insert(TABLE_FAVORITES, null, values);
        //2nd argument is String containing nullColumnHack
    }
    // Getting all favorites
    public List<ResultListElement> getAllFavorites() {
    	// Favorites are sorted by lowercased title, so "apple" comes before "Banana", where a
    	// plain case-sensitive sort would put it after.
    	List<ResultListElement> resultList = new ArrayList<ResultListElement>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_FAVORITES + " ORDER BY LOWER("+KEY_TITLE+")";
  
        Cursor cursor = readdb.rawQuery(selectQuery, null);
  
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
            	ResultListElement res = new ResultListElement();
            	// The indexes follow the CREATE order, and _id at index 0 is not copied.
            	res.mTitle = cursor.getString(1);
            	res.mType = cursor.getString(2);
            	res.mLink = cursor.getString(3);
            	res.mLanguage = cursor.getString(4);
            	res.mYear = cursor.getString(5);
            	res.mPic = cursor.getString(6);
                // Adding favorite to list
            	resultList.add(res);
            } while (cursor.moveToNext());
        }

        cursor.close();
  
        // return favorite list
        return resultList;
    }
    
    /**
     * Removes every favorite whose link equals url; an unknown url removes nothing.
     */
    public void deleteFavorite(String url) {
        writedb.delete(TABLE_FAVORITES, KEY_LINK + " = ?",
                new String[] { url });
    }
    
    public boolean isFavorite(String url)
    {
    	boolean result = false;
    	// Only the row count matters, so the query selects the constant 1 instead of any column.
    	Cursor cursor = readdb.rawQuery("select 1 from " + TABLE_FAVORITES +
    	          " where "+KEY_LINK+"=?", new String[] { url });

    	if(cursor.getCount() > 0)
    	    result = true;
    	cursor.close();

    	return result;
    }
    
    public int getLastSeason(BasicListElement res)
    {
        // When no row exists for the link, the result stays 1, so a series never opened starts at
        // season 1; otherwise column 2, the season, is returned.
        Cursor cursor = readdb.query(TABLE_SERIES_LAST_EPISODE, null, KEY_LINK+"=?",
                new String[] {res.getLink()}, null, null, null);
        int lastseason = 1;
        
        
        if(cursor.moveToFirst()){
        	lastseason = cursor.getInt(2);
        }
        
        cursor.close();
        
    	return lastseason;
    }
    
    public int getLastEpisode(BasicListElement res)
    {
        // Same lookup as getLastSeason, but it reads column 3, the episode, with the same default
        // of 1.
        Cursor cursor = readdb.query(TABLE_SERIES_LAST_EPISODE, null, KEY_LINK+"=?",
                new String[] {res.getLink()}, null, null, null);
        int lastepisode = 1;

        if(cursor.moveToFirst()){
        	lastepisode = cursor.getInt(3);
        }
        
        cursor.close();
        
    	return lastepisode;
    	
    }
    
    public void setLastSeason(BasicListElement res, int lastseason, int lastepisode)
    {
    	// -1 means no row has been found yet; _id values that SQLite assigns start at 1, so a
    	// found id passes the >= 0 test.
    	int id = -1;
    	Cursor cursor = writedb.query(TABLE_SERIES_LAST_EPISODE, null, KEY_LINK+"=?",
                new String[] {res.getLink()}, null, null, null);
    	
    	if(cursor.moveToFirst()){
        	id = cursor.getInt(0);
        }
    	
    	cursor.close();
    	
    	ContentValues values = new ContentValues();
    	
    	// With the found _id present, replace collides on the primary key and overwrites that row;
    	// without it, replace inserts a new row. Example: if link X is stored as _id 4 with season
    	// 2 and episode 5, a call with 3 and 1 leaves one row, _id 4, holding 3 and 1.
    	if(id>=0)
    		values.put(KEY_ID, id);
    	values.put(KEY_LINK, res.getLink());
    	values.put(KEY_SEASON, lastseason);
    	values.put(KEY_EPISODE, lastepisode);
    	
    	// Inserting or Updating Row
    	writedb.replace(TABLE_SERIES_LAST_EPISODE, null, values);
    }
    
    public boolean existsSeries(BasicListElement res){

    	boolean result = false;
    	// True when at least one progress row exists for the element's link, that is, once
    	// setLastSeason has stored one.
    	Cursor cursor = readdb.query(TABLE_SERIES_LAST_EPISODE, null, KEY_LINK+"=?",
    			new String[] {res.getLink()}, null, null, null);

    	if(cursor.getCount() > 0)
    		result = true;
    	cursor.close();

    	return result;
    }

    public boolean isChecked(String name) {
    	 boolean result = false;
    	 boolean exists = false;
         // Reads the checked flag for a search page name; any nonzero value counts as true.
         Cursor cursor = readdb.rawQuery("SELECT checked FROM " + TABLE_SEARCH_CHECKBOXES + " WHERE name=?", new String[] {name});
         
         // The row count decides between reading the stored flag and creating a default row.
         if(cursor.getCount() > 0){
     	    exists = true;
         }
         

         if(exists){
        	 //read db
        	 if(cursor.moveToFirst()){
        		 int temp = cursor.getInt(0);
        		 if(temp == 0)
        			 result = false;
        		 else
        			 result = true;
        		 cursor.close();
        	 }
         }
         else{
        	    // A name seen for the first time is inserted as checked and reported as true, so
        	    // new pages start enabled.
        	    cursor.close();
        	 //write db
        	 insertCheckedBox(name, true);
        	 result = true;
         }
         
         return result;
    }
    
    /**
     * A plain insert with no lookup; isChecked calls it only after finding no row for the name,
     * which keeps names unique along that path.
     */
    public void insertCheckedBox(String name, boolean check) {
        ContentValues values = new ContentValues();

        values.put(KEY_NAME, name);
        if(check)
        	values.put(KEY_CHECKED, 1);
        else
        	values.put(KEY_CHECKED, 0);
    
        // Inserting Row
        writedb.insert(TABLE_SEARCH_CHECKBOXES, null, values);
        // 2nd argument is String containing nullColumnHack
    }
    
    public void setCheckedBox(String name, boolean check){
    	
    	int id = -1;

        Cursor cursor = writedb.query(TABLE_SEARCH_CHECKBOXES, null, KEY_NAME+"=?",
                new String[] { name }, null, null, null);

        if(cursor.moveToFirst()){
        	id = cursor.getInt(0);
        }
        
        cursor.close();

        ContentValues values = new ContentValues();

        // Only an existing row is rewritten, with its own _id; for an unknown name nothing is
        // written, so the name must first be stored through isChecked or insertCheckedBox.
        if(id>=0){
        	values.put(KEY_ID, id);
        	values.put(KEY_NAME, name);
	        if(check)
	        	values.put(KEY_CHECKED, 1);                           /* check is stored as an integer, 1 means true */
	        else
	        	values.put(KEY_CHECKED, 0);
	
	        // Inserting or Updating Row
        	writedb.replace(TABLE_SEARCH_CHECKBOXES, null, values);
        }
        
    }
    
    public List<StreamPageIF> getCheckedBoxes() {
        List<StreamPageIF> pages = new ArrayList<StreamPageIF>();
        // Select All Query
        String selectQuery = "SELECT * FROM " + TABLE_SEARCH_CHECKBOXES + " WHERE checked = 1";
  
        // Only rows with checked = 1 are read; the page name is column 1.
        Cursor cursor = readdb.rawQuery(selectQuery, null);
  
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
            	String name = cursor.getString(1);
            	// A null page is skipped, so the result can be shorter than the number of checked
            	// rows.
            	final StreamPageIF page = kuiupages.getStreamPageByName(name);
            	
                // Adding page to list
            	if(page!= null)
                pages.add(page);
            } while (cursor.moveToNext());
        }
        
        cursor.close();
  
        // return page list
        return pages;
    }
    
    public boolean isListChecked(String name) {
   	 boolean result = false;
   	 boolean exists = false;
        // Same pattern as isChecked, on the lists table and its show column: an unknown name is
        // inserted as shown, and true is returned.
        Cursor cursor = readdb.rawQuery("SELECT "+KEY_SHOW+" FROM " + TABLE_LISTS + " WHERE "+KEY_NAME+"=?", new String[] {name});
        
        if(cursor.getCount() > 0){
    	    exists = true;
        }
        

        if(exists){
       	 //read db
       	 if(cursor.moveToFirst()){
       		 int temp = cursor.getInt(0);
       		 if(temp == 0)
       			 result = false;
       		 else
       			 result = true;
       		 cursor.close();
       	 }
        }
        else{
       	    cursor.close();
       	 //write db
       	 insertList(name, true);
       	 result = true;
        }
        
        return result;
   }
   
   /**
    * A plain insert; isListChecked calls it only after finding no row for the name.
    */
   public void insertList(String name, boolean show) {
       ContentValues values = new ContentValues();

       values.put(KEY_NAME, name);
       if(show)
       	values.put(KEY_SHOW, 1);
       else
       	values.put(KEY_SHOW, 0);
   
       // Inserting Row
       writedb.insert(TABLE_LISTS, null, values);
       // 2nd argument is String containing nullColumnHack
   }
   
   public void setList(String name, boolean show){
   	
   	int id = -1;

       Cursor cursor = writedb.query(TABLE_LISTS, null, KEY_NAME+"=?",
               new String[] { name }, null, null, null);

       if(cursor.moveToFirst()){
       	id = cursor.getInt(0);
       }
       
       cursor.close();

       ContentValues values = new ContentValues();

       // Like setCheckedBox, this only rewrites an existing row under its own _id, and an unknown
       // list name is ignored.
       if(id>=0){
       	values.put(KEY_ID, id);
       	values.put(KEY_NAME, name);
	        if(show)
	        	values.put(KEY_SHOW, 1);                           /* show is stored as an integer, 1 means true */
	        else
	        	values.put(KEY_SHOW, 0);
	
	        // Inserting or Updating Row
        	writedb.replace(TABLE_LISTS, null, values);
       }
       
   }
}
