package net.alrerex.negotiation.bean;

import java.io.Serializable;

/**
 * A voice note: the clip's path (a local file or the server's URL) and its length in seconds.
 */
public class RecordBean implements Serializable {
	private String mRecordPath;
	private int length;

	public RecordBean(String mRecordPath, int length) {
		this.mRecordPath = mRecordPath;
		this.length = length;
	}

	public String getmRecordPath() { return mRecordPath; }
	public int getLength() { return length; }
}
