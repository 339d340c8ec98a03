/*
 * Declares a native peak search index. needsRebuild reports whether a rebuild is due, and rebuild
 * regenerates the index while reporting progress through Progress. search returns up to maxResults
 * matches as Row objects.
 */
package org.fennerex.base.jni;

public abstract class JniPeakDirectory {
	/**
	 * Holds one search hit. All fields are final and set only by the constructor.
	 */
	public static final class Row {
		public final int dbid;
		public final String name;
		public final String nameElevation;
		public final String details;
		public final double latitude;
		public final double longitude;
		public final int elevation;
		public final String url;

		public Row(int dbid, String name, String nameElevation, String details,
				double latitude, double longitude, int elevation, String url) {
			this.dbid = dbid;
			this.name = name;
			this.nameElevation = nameElevation;
			this.details = details;
			this.latitude = latitude;
			this.longitude = longitude;
			this.elevation = elevation;
			this.url = url;
		}
	}

	public interface Progress {
		void onProgress(int rowsDone, int rowsTotal);
	}

	public static native boolean needsRebuild();

	public static native void rebuild(Progress progress);

	public static native Row[] search(String query, int maxResults);
}
