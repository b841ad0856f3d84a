/*
 * A plain mutable record for one word library, with a getter and setter for each field and no
 * checks. Fields start as null, 0 or false. update copies the descriptive fields from another
 * entity, while installState, progress, using and requestting keep this instance's values. A
 * listed entry can thus take new metadata without losing its state on the device.
 */
package com.oblaren.inputmethod.mdb;

/**
 * A word library: the catalogue's fields, those of its mdb.xml, and its state on this device.
 */
public final class MdbEntity {
	private String name;
	private String displayName;
	private String downloadURL;
	private String keyWords;
	private String updateTime;
	private String version;
	private String versionCode;
	private String type;
	private String managerTileKey;
	private String dataPath;
	/**
	 * fileSize and wordCounts are ints and are copied as they are by update.
	 */
	private int fileSize;
	private int wordCounts;
	private int id;
	/**
	 * installState and progress are left out of update and change only through their setters.
	 */
	private int installState;
	private int progress;
	private boolean using;
	private boolean isDefault;
	/**
	 * requestting, like using, stays with this instance when update runs.
	 */
	private boolean requestting;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getDownloadURL() {
		return downloadURL;
	}

	public void setDownloadURL(String downloadURL) {
		this.downloadURL = downloadURL;
	}

	public String getKeyWords() {
		return keyWords;
	}

	public void setKeyWords(String keyWords) {
		this.keyWords = keyWords;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getManagerTileKey() {
		return managerTileKey;
	}

	public void setManagerTileKey(String managerTileKey) {
		this.managerTileKey = managerTileKey;
	}

	public String getDataPath() {
		return dataPath;
	}

	public void setDataPath(String dataPath) {
		this.dataPath = dataPath;
	}

	public int getFileSize() {
		return fileSize;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public int getWordCounts() {
		return wordCounts;
	}

	public void setWordCounts(int wordCounts) {
		this.wordCounts = wordCounts;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getInstallState() {
		return installState;
	}

	public void setInstallState(int installState) {
		this.installState = installState;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public boolean isUsing() {
		return using;
	}

	public void setUsing(boolean using) {
		this.using = using;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public boolean isRequestting() {
		return requestting;
	}

	public void setRequestting(boolean requestting) {
		this.requestting = requestting;
	}

	/** Takes the metadata of a freshly read mdb.xml; the state on this device stays. */
	public void update(MdbEntity other) {
		// The other entity must not be null, since its fields are read one by one. Its String
		// values are shared, not copied.
		name = other.name;
		displayName = other.displayName;
		downloadURL = other.downloadURL;
		keyWords = other.keyWords;
		updateTime = other.updateTime;
		version = other.version;
		versionCode = other.versionCode;
		type = other.type;
		managerTileKey = other.managerTileKey;
		dataPath = other.dataPath;
		fileSize = other.fileSize;
		wordCounts = other.wordCounts;
		// id is overwritten too, so after update this entity reports the other's id. isDefault is
		// replaced the same way, as metadata rather than device state.
		id = other.id;
		isDefault = other.isDefault;
	}
}
