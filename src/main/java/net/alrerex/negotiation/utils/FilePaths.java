package net.alrerex.negotiation.utils;

import java.io.File;

import net.obdario.negotiation.app.App;

/**
 * The app's folders for the record screen's camera shots and voice notes, and the file of the
 * drawn name picture that a share sends when there is no avatar.
 */
public class FilePaths {

	private static File folder(String name) {
		File dir = new File(App.getInstance().getFilesDir(), name);
		dir.mkdirs();
		return dir;
	}

	public static File getNeCameraFolder() {
		return folder("camera");
	}

	public static File getNeRecordFolder() {
		return folder("record");
	}

	public static void deleteNeCameraFiles() {
		delete(getNeCameraFolder());
	}

	public static void deleteNeRecordFiles() {
		delete(getNeRecordFolder());
	}

	private static void delete(File dir) {
		for (File file : dir.listFiles()) {
			file.delete();
		}
	}

	public static String getUserNameSaveFilePath() {
		return new File(App.getInstance().getFilesDir(), "username.png").getPath();
	}
}
