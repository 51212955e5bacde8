package net.obdario.negotiation.addupdate;

import android.app.ProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads the update file into the app's files folder. */
public class DownManager {

	/** Fetches url into files/talk.apk, moving pd's bar as the bytes come; returns the file. */
	public static File getFileFromServer(String url, ProgressDialog pd) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(5000);
		pd.setMax(conn.getContentLength());
		File file = new File(pd.getContext().getFilesDir(), "talk.apk");
		InputStream in = conn.getInputStream();
		FileOutputStream out = new FileOutputStream(file);
		byte[] buf = new byte[1024];
		int total = 0;
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
			total += n;
			pd.setProgress(total);
		}
		out.close();
		in.close();
		return file;
	}
}
