/*
 * Builds the rows of a help list: items are appended to HelpAdapter as ListItem records or
 * headers, and getView turns each into a freshly inflated row chosen first by header status and
 * then by ItemType. Non-header rows wire click handlers that cast the hosting Activity to
 * MainActivity and call into the fragment from getLivePanoFragment, HelpActions, native helpers or
 * the file system. ListItem and HelpAdapter are inner classes, so both need an enclosing
 * HelpMenuItems instance to be created.
 */
package unnamed;

import androidx.core.content.ContextCompat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.TreeSet;

import org.fennerex.base.activity.menu.help.DeviceInfoUpload;
import org.fennerex.base.jni.JniCommon;
import org.fennerex.base.jni.JniDevice;
import org.fennerex.base.jni.JniMain;

public class HelpMenuItems {

	/**
	 * One row's data; the constructors differ only in which of subtitle, iconRes and type they
	 * set, leaving the rest at their defaults.
	 */
	public class ListItem {

		public String subtitle;
		public String text;
		/**
		 * Negative means no icon: getView only calls setImageResource when this is zero or more,
		 * so otherwise the layout's own image stays.
		 */
		public int iconRes = -1;
		/**
		 * Header rows keep this default; getView ignores type for them.
		 */
		public ItemType type = ItemType.plain;

		public ListItem(String subtitle, String text) {
			this.subtitle = subtitle;
			this.text = text;
		}

		/**
		 * Used by addHeader; a plain item made this way has a null subtitle, so its subtitle view
		 * is hidden.
		 */
		public ListItem(String text) {
			this.text = text;
		}

		public ListItem(String subtitle, String text, int iconRes, ItemType type) {
			this.subtitle = subtitle;
			this.text = text;
			this.iconRes = iconRes;
			this.type = type;
		}

		public ListItem(String subtitle, String text, ItemType type) {
			this.subtitle = subtitle;
			this.text = text;
			this.type = type;
		}
		public ListItem(String subtitle, String text, int iconRes) {
			this.subtitle = subtitle;
			this.text = text;
			this.iconRes = iconRes;
		}
	}

	/**
	 * Feeds a list view from items; a position counts as a header only if its index is in
	 * headerIndices, whatever the ListItem itself holds.
	 */
	public class HelpAdapter extends BaseAdapter {

		public Activity activity;
		public ArrayList<ListItem> items = new ArrayList<>();
		/**
		 * Stays valid because addItem and addHeader only append; editing the public items list
		 * directly would leave these indices pointing at the wrong rows.
		 */
		public TreeSet<Integer> headerIndices = new TreeSet<>();
		public LayoutInflater inflater;

		public HelpAdapter(Activity activity) {
			this.activity = activity;
			// Looked up once here and reused for every row inflated in getView.
			inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public void addItem(ListItem item) {
			items.add(item);
			// Tells attached views to re-query the count and rows so the new entry shows.
			notifyDataSetChanged();
		}

		public void addHeader(String header) {
			items.add(new ListItem(header));
			// The header's index is the last slot after appending; with two items already present
			// it is stored as 2.
			headerIndices.add(items.size() - 1);
			notifyDataSetChanged();
		}

		public ListItem getItem(int position) {
			return items.get(position);
		}

		/**
		 * Decides the share button's action from its label text.
		 */
		public final boolean isGeoLink(String url) {
			return url.startsWith("geo:");
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public long getItemId(int position) {
			// IDs equal positions, so an item gets a different ID if anything is inserted before
			// it.
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Must stay 2 to match the two values getItemViewType can return, 0 for ordinary items
			// and 1 for headers.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return headerIndices.contains(position) ? 1 : 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is only returned as is if no branch below inflates; every ItemType has a
			// branch, so each call builds a new row.
			View rowView = convertView;
			int type = getItemViewType(position);
			ListItem currentListItem = items.get(position);

			switch (type) {
				case 0:
					// Plain or link item
					if (currentListItem.type == ItemType.plain || currentListItem.type ==
						ItemType.link) {
						// Plain and link rows share one layout; the link-only styling further down
						// is what tells them apart.
						rowView = inflater.inflate(LayoutIds.helpItem, null);
						TextView subtitleField = (TextView) rowView.findViewById(ViewIds.subtitle);
						if (currentListItem.subtitle != null) {
							subtitleField.setText(currentListItem.subtitle);
						} else {
							// Make it gone completely...
							subtitleField.setVisibility(View.GONE);
						}
						ImageView iconField = (ImageView) rowView.findViewById(ViewIds.icon);
						if (currentListItem.iconRes >= 0) {
							iconField.setImageResource(currentListItem.iconRes);
						}
						TextView textField = (TextView) rowView.findViewById(ViewIds.text);
						textField.setText(currentListItem.text);
						if (currentListItem.type == ItemType.link) {
							textField.setClickable(true);
							textField.setLinkTextColor(ContextCompat.getColor(activity, ColorIds.clickableText));
							textField.setTypeface(null, Typeface.BOLD);
							textField.setMaxLines(1);
							textField.setEllipsize(TextUtils.TruncateAt.MARQUEE);
							// Linkify turns matching web addresses, email addresses, phone numbers
							// and map addresses in the text into clickable spans; plain rows skip
							// this, so their text stays inert.
							Linkify.addLinks(textField, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES |
							Linkify.PHONE_NUMBERS | Linkify.MAP_ADDRESSES);
						}
					} else if (currentListItem.type == ItemType.share) {

						// Share item
						rowView = inflater.inflate(LayoutIds.helpShareItem, null);
						TextView subtitleField = (TextView) rowView.findViewById(ViewIds.subtitle);
						if (currentListItem.subtitle != null) {
							subtitleField.setText(currentListItem.subtitle);
						} else {
							// Make it gone completely...
							subtitleField.setVisibility(View.GONE);
						}
						ImageView iconField = (ImageView) rowView.findViewById(ViewIds.icon);
						if (currentListItem.iconRes >= 0) {
							iconField.setImageResource(currentListItem.iconRes);
						}
						// Declared final so the click listener below can read the button's current
						// text at click time.
						final Button shareButton = (Button) rowView.findViewById(ViewIds.button);

						shareButton.setMaxLines(1);
						shareButton.setEllipsize(TextUtils.TruncateAt.END);
						shareButton.setText(currentListItem.text);
						shareButton.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View view) {
								// The adapter assumes its Activity is a MainActivity; any other
								// host fails with ClassCastException on click.
								MainActivity activity = (MainActivity) HelpAdapter.this.activity;
								// A label starting with geo: opens a view intent, anything else
								// shares the session summary; either way nothing happens while
								// getLivePanoFragment returns null.
								if (!isGeoLink(shareButton.getText().toString())) {
									if (activity.getLivePanoFragment() != null) {
										HelpActions.shareSessionSummary(activity, activity
											.getLivePanoFragment().getViewpoint());
									}
								} else {
									if (activity.getLivePanoFragment() != null) {
										// The URI comes from the viewpoint's
										// getTargetGeoSchemeUrl, not from the button label, which
										// only picks this branch.
										Intent i = new Intent(Intent.ACTION_VIEW, Uri
											.parse(activity.getLivePanoFragment().getViewpoint()
												.getTargetGeoSchemeUrl()));
										HelpAdapter.this.activity.startActivity(i);
									}
								}
							}
						});
					} else if (currentListItem.type == ItemType.feedback) {
						// Feedback item
						rowView = inflater.inflate(LayoutIds.helpButtonItem, null);
						ImageView iconField = (ImageView) rowView.findViewById(ViewIds.icon);
						if (currentListItem.iconRes >= 0) {
							iconField.setImageResource(currentListItem.iconRes);
						}
						Button button = (Button) rowView.findViewById(ViewIds.button);
						button.setMaxLines(1);
						button.setEllipsize(TextUtils.TruncateAt.END);
						button.setText(currentListItem.text);
						button.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View view) {
								MainActivity activity = (MainActivity) HelpAdapter.this.activity;
								// Without a fragment there is no viewpoint to pass, so the click
								// does nothing.
								if (activity.getLivePanoFragment() != null) {
									HelpActions.sendSupportEmail(activity, activity.getLivePanoFragment()
										.getViewpoint());
								}
							}
						});
					} else if (currentListItem.type == ItemType.review) {
						// Review item
						rowView = inflater.inflate(LayoutIds.helpButtonItem, null);
						ImageView iconField = (ImageView) rowView.findViewById(ViewIds.icon);
						if (currentListItem.iconRes >= 0) {
							iconField.setImageResource(currentListItem.iconRes);
						}
						Button button = (Button) rowView.findViewById(ViewIds.button);
						button.setMaxLines(1);
						button.setEllipsize(TextUtils.TruncateAt.END);
						button.setText(currentListItem.text);
						button.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View view) {
								MainActivity activity = (MainActivity) HelpAdapter.this.activity;
								// Unlike the share and feedback buttons, this needs no fragment
								// and acts on every click.
								HelpActions.openPlayStoreListing(activity);
							}
						});
					} else if (currentListItem.type == ItemType.debug) {
						// Debug item
						rowView = inflater.inflate(LayoutIds.helpDebugItem, null);
						final TextView debugInfoField = (TextView) rowView.findViewById(ViewIds.debugInfo);
						// Cast here, when the row is built rather than at click time, so a
						// non-MainActivity host fails while rendering.
						final MainActivity activity = (MainActivity) this.activity;
						// The text has the form MODEL, RENDERER followed by a line such as
						// Hardware: blit:y, gy:n, cp:y, each flag shown as y for true and n for
						// false.
						String s = Build.MODEL + ", " + JniDevice.getGpuRendererName() +
						"\n";
						s += "Hardware: blit:" + (JniDevice.hasTextureBlitSupport() ? "y" :
							"n") + ", gy:" + (CameraFlags.getLandscape() ? "y" : "n") + ", " +
							"cp:" + (CameraFlags.getPortrait() ? "y" : "n") + "\n";
						debugInfoField.setText(s);
						TextView uploadField = (TextView) rowView.findViewById(ViewIds.uploadDeviceInfo);
						uploadField.setClickable(true);
						uploadField.setTextColor(ContextCompat.getColor(activity, ColorIds.clickableText));
						uploadField.setTypeface(null, Typeface.BOLD);
						uploadField.setMaxLines(1);
						uploadField.setEllipsize(TextUtils.TruncateAt.END);
						uploadField.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Uses the activity captured when the row was built, not one read
								// at click time.
								DeviceInfoUpload.start(activity);
							}
						});
					} else if (currentListItem.type == ItemType.deletemarkdb) {
						// Mark database item
						rowView = inflater.inflate(LayoutIds.helpDeleteMarkDbItem, null);
						TextView deletemarkdb = (TextView) rowView.findViewById(ViewIds.deleteMarkDb);
						deletemarkdb.setText(currentListItem.text);
						deletemarkdb.setClickable(true);
						deletemarkdb.setTextColor(ContextCompat.getColor(activity, ColorIds.clickableText));
						deletemarkdb.setTypeface(null, Typeface.BOLD);
						deletemarkdb.setMaxLines(1);
						deletemarkdb.setEllipsize(TextUtils.TruncateAt.END);
						deletemarkdb.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View view) {
								MainActivity activity = (MainActivity) HelpAdapter.this.activity;
								// Nothing happens when the file is missing; otherwise its path is
								// logged under a debug tag before deletion.
								File markerDbFile = new File(JniMain.markDBFilename());
								if(markerDbFile.exists()) {
									Log.d("summitapp", "Delete "+markerDbFile.getPath());
									markerDbFile.delete();
								}
							}
						});
					} else if (currentListItem.type == ItemType.provokecrash) {
						// Provoke crash item
						rowView = inflater.inflate(LayoutIds.helpProvokeCrashItem, null);
						TextView provokeCrashField = (TextView) rowView.findViewById(ViewIds.provokeCrash);
						provokeCrashField.setClickable(true);
						provokeCrashField.setTextColor(ContextCompat.getColor(activity, ColorIds.clickableText));
						provokeCrashField.setTypeface(null, Typeface.BOLD);
						provokeCrashField.setMaxLines(1);
						provokeCrashField.setEllipsize(TextUtils.TruncateAt.END);
						provokeCrashField.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View view) {
								// The exception propagates out of the click callback on the UI
								// thread rather than being caught here.
								throw new IllegalArgumentException("Provoked Java Crash");
							}
						});
						TextView provokeNdkCrashField = (TextView) rowView.findViewById(ViewIds.provokeNdkCrash);
						provokeNdkCrashField.setClickable(true);
						provokeNdkCrashField.setTextColor(ContextCompat.getColor(activity, ColorIds.clickableText));
						provokeNdkCrashField.setTypeface(null, Typeface.BOLD);
						provokeNdkCrashField.setMaxLines(1);
						provokeNdkCrashField.setEllipsize(TextUtils.TruncateAt.END);
						provokeNdkCrashField.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View view) {
								MainActivity activity = (MainActivity) HelpAdapter.this.activity;
								// Crashes in native code through JniCommon, exercising the native
								// side instead of the Java one.
								JniCommon.provokeNdkCrash();
							}
						});
					} else if (currentListItem.type == ItemType.provokelowmemory) {
						// Provoke low memory item
						rowView = inflater.inflate(LayoutIds.helpProvokeLowMemoryItem, null);
						TextView provokeLowMemoryField = (TextView) rowView.findViewById(ViewIds.provokeLowMemory);
						provokeLowMemoryField.setClickable(true);
						provokeLowMemoryField.setTextColor(ContextCompat.getColor(activity, ColorIds.clickableText));
						provokeLowMemoryField.setTypeface(null, Typeface.BOLD);
						provokeLowMemoryField.setMaxLines(1);
						provokeLowMemoryField.setEllipsize(TextUtils.TruncateAt.END);
						provokeLowMemoryField.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View view) {
								MainActivity activity = (MainActivity) HelpAdapter.this.activity;

								// Calls the activity's own onLowMemory directly, running its
								// low-memory handling without any real memory pressure from the
								// system.
								activity.onLowMemory();
							}
						});
					}
					break;
				case 1:
					// Headline
					rowView = inflater.inflate(LayoutIds.helpHeader, null);
					TextView headlineField = (TextView) rowView.findViewById(ViewIds.text);
					headlineField.setText(currentListItem.text);
					break;
			}

			return rowView;
		}

	}

	/**
	 * Each value has its own branch in getView; a new value without one would leave that row as
	 * convertView, which may be null.
	 */
	public enum ItemType {
		plain,
		link,
		feedback,
		review,
		share,
		deletemarkdb,
		provokecrash,
		provokelowmemory,
		debug
	}
}
