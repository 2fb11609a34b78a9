/*
 * Returns a per-device identifier and caches it in a static field after the first call. It prefers
 * the Android ID and falls back to Build.SERIAL. As a last resort it writes a random UUID to a
 * file in the app's files directory once and reads it back on later runs, so that ID lasts across
 * restarts but not across an app data clear.
 */
package app.billing;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * Provides a unique ID for a device:
 * <p>
 * Android ID
 * Serial number
 * Installation ID in app directory.
 */

public final class DeviceIdProvider {

	private static String installId;
	private static String deviceId;

	/**
	 * Get or initialize a unique device ID for the app, this method caches it for
	 * later call.
	 *
	 * @return device ID
	 */
	public static String getDeviceId(Context context) {

		if (deviceId == null) {
			String deviceId;
			final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			// A null or empty Android ID, or one specific fixed value, is rejected and the serial
			// is tried next.
			if (androidId != null && androidId.equals("") == false && !androidId.equalsIgnoreCase("9774d56d682e549c")) {
				DeviceIdProvider.deviceId = androidId;
			} else {
				String s = Build.SERIAL;
				if (s != null && s.equals("") == false) {
					DeviceIdProvider.deviceId = s;
				} else {
					// The class lock keeps two threads from each creating the file with a
					// different UUID; the file is written only when it does not yet exist.
					synchronized (DeviceIdProvider.class) {
						if (installId == null) {
							final File installation = new File(context.getFilesDir(), "INSTALL_ID");
							try {
								if (!installation.exists()) {
									FileOutputStream out = new FileOutputStream(installation);
									try {
										String id = UUID.randomUUID().toString();
										out.write(id.getBytes());
									} finally {
										out.close();
									}
								}
								installId = readInstallId(installation);
							} catch (Exception e) {
								// Any file error becomes an unchecked exception, so getDeviceId
								// throws rather than returning null.
								throw new RuntimeException(e);
							}
						}
						deviceId = installId;
					}
					// The local deviceId shadows the static field, so this line is what caches the
					// installation ID.
					DeviceIdProvider.deviceId = deviceId;
				}
			}
		}
		return deviceId;
	}

	private static String readInstallId(File installation) throws IOException {
		RandomAccessFile f = new RandomAccessFile(installation, "r");
		// Reads the whole file: a 36-character UUID string is 36 bytes, decoded with the same
		// platform charset that wrote it.
		byte[] bytes = new byte[(int) f.length()];
		f.readFully(bytes);
		f.close();
		return new String(bytes);
	}
}
