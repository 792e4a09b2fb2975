package com.cymetec.game.channel.sdk.lib;

import java.util.Locale;

public class ConvertSize {
	/**
	 * 位元組轉為易讀的大小; si 為 true 時以 1000 進位 (kB, MB), 否則以 1024 進位 (KiB, MiB).
	 */
	public static String humanReadableByteCount(long bytes, boolean si) {
		int unit = si ? 1000 : 1024;
		if (bytes < unit) {
			return bytes + " B";
		}
		int exp = (int) (Math.log(bytes) / Math.log(unit));
		String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
		return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(unit, exp), pre);
	}
}
