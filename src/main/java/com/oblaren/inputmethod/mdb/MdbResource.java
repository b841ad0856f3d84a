/*
 * Collects string constants shared by the mdb code: two root directory paths, an XML file name
 * with its start tag, a database file name, and the key strings listed under the field heading.
 */
package com.oblaren.inputmethod.mdb;

public class MdbResource {

	/**
	 * Both root paths start and end with a slash, so a file name such as XML_NAME can be appended
	 * without adding a separator.
	 */
	public static final String MDB_LOCAL_ROOTPATH = "/ext/mdb/";

	public static final String MDB_TEMPORARY_ROOTPATH = "/ext/temporary/";

	public static final String XML_NAME = "mdb.xml";
	
	public static final String XML_START_TAG = "mdb";
	
	public static final String DATABASE_NAME = "mdb.ebd";
	
	//字段
	
	public static final String TYPE = "type";
	
	public static final String NAME = "name";
	
	public static final String VERSION = "version";
	
	public static final String ID = "id";
	
	public static final String TITLE_KEY = "title_key";
	
	public static final String FILE_SIZE = "filesize";
	
	public static final String DOWNLOAD_URL = "url";

	public static final String DEFAULT = "isDefault";
	
	public static final String DISPLAY_NAME = "displayName";

	public static final String WORD_COUNTS = "wordCounts";

	public static final String VERSION_CODE = "versionCode";

	public static final String UPDATE_TIME = "updateTime";

	public static final String KEYWORDS = "keywords";

	public static final String ISUSING = "isUsing";

}
