/*
 * Runs a photo grid that lists saved snapshots grouped by folder, imports new pictures, deletes
 * them, and drives backup sign-in and its prompts. J0 builds the view and fills the adapter from
 * loadPhotoItems, which reads folders and photos from JniMain. Every later change (import, delete,
 * download or backup event) ends in refreshPhotoList or an adapter update. Imported images pass
 * through onBitmapReady, which checks the size, gets a location from the metadata or from the map
 * fragment, and hands off to saveSnapshotBitmap. The selectionMode flag is shared by the bottom
 * navigation, the touch listener and updateToolbar, so updateToolbar is called after every change
 * to the flag or to the selection.
 */
package unnamed;

import androidx.appcompat.app.AppCompatActivity;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.ColorSpace;
import android.graphics.ImageDecoder;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.LruCache;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.fennerex.base.activity.menu.photos.GridAutofitLayoutManager;
import org.fennerex.base.data.photobackup.BackupStatus;
import org.fennerex.base.data.photobackup.PhotoBackupManager;
import org.fennerex.base.jni.JniDevice;
import org.fennerex.base.jni.JniMain;
import org.fennerex.base.jni.JniSnapshotPanoWindow;

public class PhotoBrowserFragment extends BaseFragment implements
		PhotoListAdapter.OnItemClickListener,
		PhotoBackupManager.BackupListener,
		PhotoBackupSheet2.Listener,
		BackupController.Listener {

	// column width for the autofit grid
	public static int columnWidth = 350;

	/**
	 * Static, so it is shared by every instance and by the static showCaptureBackupPrompt. It is
	 * set while the capture prompt is open and cleared when that dialog is dismissed, so at most
	 * one such prompt is shown at a time.
	 */
	public static boolean connectDialogShown = false;
	/**
	 * Created in initBitmapCache during J0, so addBitmapToCache and getBitmapFromCache must not be
	 * called before the view exists.
	 */
	public LruCache<String, Bitmap> bitmapCache;
	public GridAutofitLayoutManager layoutManager;
	public PhotoListAdapter adapter;
	public SwipeRefreshLayout swipeRefresh;
	public BackupButton toolbarButton;
	/**
	 * True while the user is picking photos to delete; the bottom navigation, onItemClick and the
	 * touch listener all branch on it.
	 */
	public boolean selectionMode = false;
	public BottomNavigationView bottomNavigation;
	/**
	 * Per-instance guard shared by showBackupPrompt and showMediaAccessPrompt, so only one of the
	 * two dialogs can be open at once; each dialog's dismiss listener clears it.
	 */
	public boolean backupDialogShown = false;

	/**
	 * Handles the result of the consent flow started by PhotoBackup.connect, checking the cases in
	 * order: consent accepted, a result code of RESULT_OK that still failed, no network, and
	 * otherwise a plain decline. Only the last case shows no dialog.
	 */
	public final ActivityResultLauncher<IntentSenderRequest> backupSignInLauncher =
			registerForActivityResult(new ActivityResultContracts.StartIntentSenderForResult(), result -> {
				Context context = getContext();
				// The result can arrive after the fragment has been detached; without a context no
				// dialog or network check is possible.
				if (context == null) return;

				if (PhotoBackupManager.handleSignInResult(context, result.getData())) {
					BackupEvents.log("connected");
					return;
				}
				// Reaching this line with RESULT_OK means consent was not accepted although the
				// flow itself finished. The log reason and the dialog text both come from the
				// network state, so they always agree.
				if (result.getResultCode() == Activity.RESULT_OK) {
					BackupEvents.log(getBackupFailureReason(context));
					showMessageDialog(getBackupFailureResId(context));
					return;
				}
				if (!SessionManager.isOnline(context)) {
					BackupEvents.log("offline");
					showMessageDialog(MarkLabels.noInternet);
					return;
				}
				BackupEvents.log("consent_declined");
			});

	public static PhotoBrowserFragment newInstance() {
		return new PhotoBrowserFragment();
	}

	/**
	 * The permission result is ignored on purpose: without the media location permission the
	 * picker still works, and a missing location is handled later by the map fallback in
	 * onBitmapReady.
	 */
	public ActivityResultLauncher<String> permissionLauncher =
			registerForActivityResult(
					new ActivityResultContracts.RequestPermission(),
					isGranted -> pickImage()); // independent of the user decision we try to pick an image

	/**
	 * Photo picker path used on Android Q and newer; the launcher is given a MIME type array by
	 * pickImage.
	 */
	public ActivityResultLauncher<String[]> imagePickerLauncher =
			registerForActivityResult(
					new ActivityResultContracts.OpenDocument(),
					uri -> {
						if (uri != null) {
							Log.d("mountainapp", "Photopicker: Selected URI: " + uri);

							// special case: an already processed snapshot is selected:
							// don't analyse, just refresh the list
							if (PhotoImport.importPhoto(getContext(), uri) != null) {
								refreshPhotoList();
								return;
							}

							// A null bitmap, from a failed decode in loadBitmapFromUri, ends the
							// import with only a log line.
							Bitmap bitmap = loadBitmapFromUri(uri);
							if (bitmap != null) {
								float radius = 0f;
								float radiusPeaks = 0f;
								final float FOV_DEGREES = 60f;

								// The field of view is passed as the third argument (the parameter
								// named mAspectRatio): 60 degrees becomes about 1.047 radians.
								// Both known elevation values start at zero.
								onBitmapReady(bitmap, PhotoImport.readGeoFromUri(getContext(), uri),
										(float) Math.toRadians(FOV_DEGREES),
										radius,
										radiusPeaks,
										PhotoImport.readCaptureTime(getContext(), uri),
										ImageMetadata2.read(getContext(), uri));
							}
						} else {
							Log.d("mountainapp", "Photopicker: No media selected");
						}
					});

	/**
	 * Intent-based picker used below Android Q. The URI, bitmap and location are all taken from
	 * the same result through ImagePickerIntent.
	 */
	public ActivityResultLauncher<Intent> systemPickerLauncher =
			registerForActivityResult(
					new ActivityResultContracts.StartActivityForResult(),
					result -> {
						Intent data = result.getData();
						Uri dataUri = ImageHelper.getImageUriFromResult(getContext(), result.getResultCode(), data);

						// special case: an already processed snapshot is selected:
						// don't analyse, just refresh the list
						if (PhotoImport.importPhoto(getContext(), dataUri) != null) {
							refreshPhotoList();
							return;
						}

						Bitmap bitmap = ImageHelper.loadBitmapFromResult(getContext(), result.getResultCode(), data);
						GeoPoint location = ImageHelper.getLocationFromResult(getContext(), result.getResultCode(), data);

						// Both the bitmap and the URI are needed, because the capture time and
						// metadata are read from the URI.
						if (bitmap != null && dataUri != null) {
							Log.d("mountainapp", "bitmap selected");
							float radius = 0f;
							float radiusPeaks = 0f;
							float FOV_DEGREES = 60f;
							onBitmapReady(bitmap, location,
									(float) Math.toRadians(FOV_DEGREES),
									radius,
									radiusPeaks,
									PhotoImport.readCaptureTime(getContext(), dataUri),
									ImageMetadata2.read(getContext(), dataUri));
						}
					});

	/**
	 * Builds the whole screen in a fixed order: toolbar and backup button first, then the bitmap
	 * cache (it must exist before the adapter can draw thumbnails), then the adapter, the grid,
	 * selection handling, pull-to-refresh, bottom navigation and demo trigger. updateToolbar runs
	 * near the end because it reads bottomNavigation, adapter and swipeRefresh, which are only
	 * assigned above. The saved scroll position is restored last.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(Layouts.fragmentPhotoBrowser, container, false);

		// Set the toolbar title
		setupToolbar(rootView, getActivity().getString(MarkLabels.browserTitle), true);

		// add button
		addToolbarButton(rootView);

		// initialize LruCache to keep already loaded images in memory
		initBitmapCache();

		List<PhotoListAdapter.PhotoItem> photoList = loadPhotoItems();

		// Create an instance of the adapter with the item list
		adapter = new PhotoListAdapter(PhotoBrowserFragment.this, photoList);
		adapter.setListener(this);

		// Set up RecyclerView
		RecyclerView recyclerView = rootView.findViewById(Ids.photoList);

		// Grid whose column count is derived from columnWidth; getSpanSize below lets folder
		// header rows fill a whole row.
		layoutManager = new GridAutofitLayoutManager(getContext(), columnWidth);
		layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			// An item whose view type is 0 gets getSpanCount() spans from the layout manager, so it covers
			// every column. All other items take one cell.
			@Override
			public int getSpanSize(int position) {
				// view type 0 spans the whole row
				if (adapter.getItemViewType(position) != 0) {
					return 1;
				}
				return layoutManager.getSpanCount();
			}
		});
		recyclerView.setLayoutManager(layoutManager);

		addItemDecorations(recyclerView);
		recyclerView.setAdapter(adapter);
		recyclerView.addOnItemTouchListener(new DragSelectListener(
				recyclerView,
				adapter,
				new DragSelectListener.Callbacks() {
					// Called while the user drags or taps across items in selection mode, so the
					// title count and the delete button state follow the selection.
					@Override
					public void onSelectionChanged() {
						updateToolbar(getView());
					}

					@Override
					public boolean isDragEnabled() {
						return selectionMode;
					}
				}));

		swipeRefresh = rootView.findViewById(Ids.swipeRefresh);
		swipeRefresh.setColorSchemeResources(Colors.refreshIndicator);
		// Starts a backup sync; the callback reads the field into a local because M0 sets
		// swipeRefresh to null, and a sync that ends after the view is destroyed must not touch
		// the old view.
		swipeRefresh.setOnRefreshListener(() -> PhotoBackupManager.runWhenReady(requireActivity(),
				new CallbackRunnable(this)));

		// Setup BottomNavigationView
		bottomNavigation = rootView.findViewById(Ids.bottomNavigation);
		bottomNavigation.setOnItemSelectedListener(
				new NavigationBarView.OnItemSelectedListener() {
					// Each item has two roles: in selection mode the add item acts as cancel and
					// the select item acts as delete, matching the titles and icons set in
					// updateToolbar. Always returns true so the tapped item is accepted.
					@Override
					public boolean onNavigationItemSelected(MenuItem item) {

						int itemId = item.getItemId();
						if (itemId == Ids.menuAdd) {
							if (selectionMode) {
								exitSelectionMode();
							} else {
								pickImageWithPermission();
							}
						} else if (itemId == Ids.menuSelect) {
							if (selectionMode) {
								deleteSelectedPhotos();
							} else {
								enterSelectionMode();
							}
						}
						return true;
					}
				});

		// the demo mode is triggered on the toolbar
		View toolbar = rootView.findViewById(Ids.toolbar);
		// The build flag decides whether a plain click or a long click on the toolbar opens the
		// demo; the long click handler returns false, so the event is not consumed.
		if (BuildFlags.clickOpensDemo) {
			toolbar.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							loadDemoMode();
						}
					});
		} else {
			toolbar.setOnLongClickListener(
					new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							loadDemoMode();
							return false;
						}
					});
		}

		updateToolbar(rootView);

		// restore scroll position
		try {
			// Reads the position written by M0; 0 means no position was stored or the list was at
			// the top, so no scroll is done.
			SharedPreferences pref = getActivity().getSharedPreferences(ChannelSettings.getSettingsFileName(), 0);
			int position = pref.getInt("pref_photobrowser_lastposition", 0);
			if (position > 0) recyclerView.scrollToPosition(position);
		} catch (ClassCastException e) {
			// stored position has another type: keep the default position
		}

		return rootView;
	}

	/**
	 * Clears swipeRefresh so late sync callbacks skip it, then stores a.2() of the layout manager
	 * under the same key that J0 reads, so the next J0 can scroll back there.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		swipeRefresh = null;
		Context context = getContext();
		if (context != null) {
			// save scroll position
			SharedPreferences pref = context.getSharedPreferences(
					ChannelSettings.getSettingsFileName(), Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			int position = layoutManager.findFirstVisibleItemPosition();
			editor.putInt("pref_photobrowser_lastposition", position);
			editor.apply();
		}
	}

	/**
	 * Selection always starts empty; updateToolbar then switches the bottom items to cancel and
	 * delete, disabling delete until something is selected.
	 */
	public final void enterSelectionMode() {
		selectionMode = true;
		adapter.clearSelected();
		updateToolbar(getView());
	}

	/**
	 * Clears the selection too, so no stale choice shows if selection mode is entered again.
	 */
	public final void exitSelectionMode() {
		selectionMode = false;
		adapter.clearSelected();
		updateToolbar(getView());
	}

	/**
	 * Returns a flat list in which each folder header is followed by its photos. For example,
	 * folders with 3 and 1 photos give 6 items: header, 3 photos, header, 1 photo. A header has an
	 * empty filename and true as its third argument; a photo has an empty folder name and carries
	 * the synced flag from x0.
	 */
	public final List<PhotoListAdapter.PhotoItem> loadPhotoItems() {
		List<PhotoListAdapter.PhotoItem> photoList = new ArrayList<>();
		File folderDir = FileUtils.getPhotoDir(getContext());
		// The list stays empty when there is no photo folder or the host is not MainActivity,
		// because JniMain is only reachable through MainActivity.
		if (folderDir == null || !(getActivity() instanceof MainActivity)) return photoList;

		JniMain jniMain = ((MainActivity) getActivity()).getNativeMain();
		try {
			// y0 is called with the folder path before the counts and names are read, since A0,
			// D0, z0, w0 and x0 are all read in relation to it.
			jniMain.loadPhotobrowserFiles(folderDir.getPath());
			int folderCount = jniMain.getPhotobrowserSectionCount();
			for (int i = 0; i < folderCount; ++i) {
				String folderName = jniMain.getPhotobrowserSectionName(i);
				photoList.add(new PhotoListAdapter.PhotoItem("", folderName, true));

				int photoCount = jniMain.getPhotobrowserItemCount(i);
				for (int j = 0; j < photoCount; ++j) {
					String photoName = jniMain.getPhotobrowserItemImageFilename(i, j);
					boolean synced = jniMain.isPhotobrowserItemCloudOnly(i, j);
					photoList.add(new PhotoListAdapter.PhotoItem(photoName, "", false, synced));
				}
			}
		} catch (NullPointerException npe) {
			Log.e("mountainapp", "photobrowser: jnimain not ready yet");
			ErrorReporter.report(npe);
		}

		return photoList;
	}

	/**
	 * Recomputes the bottom items, title and refresh state from selectionMode and the adapter's
	 * selection count, so it must run after any change to either. For example, in selection mode
	 * with 3 selected the title is the selectedCount string formatted with 3 and delete is
	 * enabled; with 0 selected the title is selectPhotos and delete is disabled.
	 */
	public final void updateToolbar(View root) {

		adapter.setSelectionMode(selectionMode);
		MenuItem menuAdd = bottomNavigation.getMenu().findItem(Ids.menuAdd);
		MenuItem menuSelectOrClear = bottomNavigation.getMenu().findItem(Ids.menuSelect);

		int selectedCount = adapter.getSelected().size();

		// update menu items
		if (selectionMode) {
			menuAdd.setTitle(getResources().getString(
					MarkLabels.cancel));
			menuAdd.setIcon(MarkIcons.iconCancel);
			menuSelectOrClear.setTitle(getResources().getString(
					MarkLabels.delete));
			menuSelectOrClear.setIcon(MarkIcons.iconDelete);
			menuSelectOrClear.setEnabled(selectedCount > 0);
		} else {
			menuAdd.setTitle(getResources().getString(
					MarkLabels.addPhoto));
			menuAdd.setIcon(MarkIcons.iconAdd);
			menuSelectOrClear.setTitle(getResources().getString(
					MarkLabels.select));
			menuSelectOrClear.setIcon(MarkIcons.iconSelect);
			menuSelectOrClear.setEnabled(true);
		}

		// toolbar titles
		Toolbar toolbar = root.findViewById(Ids.toolbar);
		if (selectionMode) {
			if (selectedCount > 0) {
				toolbar.setTitle(String.format(getContext().getResources().getString(
						MarkLabels.selectedCount), selectedCount));
			} else {
				toolbar.setTitle(MarkLabels.selectPhotos);
			}
		} else {
			toolbar.setTitle(
					MarkLabels.photos);
		}

		// refresh button - disable during select
		Context context = getContext();
		// Pull-to-refresh only makes sense when a sync can run: not in selection mode, and backup
		// enabled with an account and its scope.
		if (swipeRefresh != null)
			swipeRefresh.setEnabled(!selectionMode && context != null
					&& PhotoBackupManager.isEnabled(context)
					&& PhotoBackupManager.getDriveAccount(context) != null
					&& PhotoBackupManager.isDriveConnected(context));

		((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(!selectionMode);
	}

	/**
	 * Deletes nothing if any selected photo has no .json file yet. Instead it leaves selection
	 * mode and reloads the list, so the grid matches the files on disk. An empty selection returns
	 * without a dialog.
	 */
	public final void deleteSelectedPhotos() {
		List<String> selectedFiles = new ArrayList<>();
		for (PhotoListAdapter.PhotoItem item : (List<PhotoListAdapter.PhotoItem>) adapter.getSelected()) {
			if (isPhotoUnprocessed(item)) {
				adapter.clearSelected();
				selectionMode = false;
				refreshPhotoList();
				updateToolbar(getView());
				return;
			}
			selectedFiles.add(item.getPath());
		}

		if (selectedFiles.isEmpty()) return;
		if (getActivity() instanceof MainActivity) {
			MainActivity host = (MainActivity) getActivity();
			// Deletion is confirmed in a dialog and finished later; the callback checks getView()
			// because the view may be gone by the time the user confirms.
			deleteSelected(host, selectedFiles, new StaticCallRunnable(this));
		}
	}

	public static void reloadAfterUpdate(PhotoBrowserFragment fragment) {
		fragment.adapter.clearSelected();
		fragment.selectionMode = false;
		if (fragment.getView() != null) {
			fragment.refreshPhotoList();
			fragment.updateToolbar(fragment.getView());
		}
	}

	/** Ends the pull-to-refresh animation once a sync has run. */
	public static void stopRefreshing(PhotoBrowserFragment fragment) {
		SwipeRefreshLayout refresh = fragment.swipeRefresh;
		if (refresh != null) {
			refresh.setRefreshing(false);
		}
	}

	public static void onBackupClick(PhotoBrowserFragment fragment, View view) {
		fragment.showBackupDialog();
	}

	/**
	 * Adds the backup status button at the end of the toolbar; its icon is set later by
	 * onBackupStatusChanged. The button is 48 dp square, so with a density of 2.0 it is 96 px wide
	 * and high.
	 */
	public final void addToolbarButton(View rootView) {
		Toolbar toolbarPhotoBrowser = rootView.findViewById(Ids.toolbar);
		toolbarButton = new BackupButton(getContext());
		toolbarButton.setOnClickListener(new ClickForwarder(this));
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int buttonSize = Math.round(48 * metrics.density);
		Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(
				buttonSize,
				buttonSize,
				Gravity.END);
		toolbarPhotoBrowser.addView(toolbarButton, layoutParams);
	}

	/**
	 * Asks for the media location permission first when needsMediaLocationPermission says it is
	 * missing; the permission launcher then calls pickImage whatever the answer.
	 */
	public final void pickImageWithPermission() {
		if (needsMediaLocationPermission(getContext())) {
			permissionLauncher.launch(Manifest.permission.ACCESS_MEDIA_LOCATION);
			return;
		}
		pickImage();
	}

	/**
	 * Before Android Q the permission does not exist, so the result is false. From Q on it is true
	 * unless bp.a returns PERMISSION_GRANTED for ACCESS_MEDIA_LOCATION.
	 */
	public static boolean needsMediaLocationPermission(Context context) {
		boolean androidNoNeed = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
		return !(androidNoNeed || (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_MEDIA_LOCATION) == PackageManager.PERMISSION_GRANTED));
	}

	public final void pickImage() {
		// Q and newer use the photo picker with an image MIME filter; older versions start an
		// intent that grants read and persistable access to the chosen URI.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			imagePickerLauncher.launch(new String[]{"image/*"});
		} else {
			Intent libraryIntent = ImageHelper.createPickImageIntent(getContext());
			libraryIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			libraryIntent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
			try {
				systemPickerLauncher.launch(libraryIntent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(getContext(), e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Central import step shared by both pickers. It rejects unsupported sizes first. With a
	 * location it saves at once; without one it opens the map fragment and saves at the position
	 * picked there. The remaining arguments are passed through unchanged to saveSnapshot.
	 */
	public final void onBitmapReady(Bitmap bitmap, GeoPoint latLng, float mAspectRatio,
							   float knownElevationTilt, float knownElevationPeaks,
							   String noshare, JSONObject knownPeaks) {

		// check for invalid aspect ratio and size
		if (!isBitmapSizeValid(getActivity(), bitmap)) return;

		if (getActivity() instanceof MainActivity) {
			MainActivity host = (MainActivity) getActivity();

			if (latLng == null) {
				Log.d("mountainapp", "Image does not contain location data. Display the map");
				Runnable resumeRunnable =
						() -> {
							// let the user pick the location on the map
							PhotoItem mapsFragment =
									(PhotoItem) host.showFragment("importimagemapsfragment");
							if (mapsFragment != null) {
								mapsFragment.setSelectionListener(new ShareClickListener(this, bitmap,
										mapsFragment, mAspectRatio,
										knownElevationTilt, knownElevationPeaks, noshare, knownPeaks));
							}
						};

				// When the permission is missing, a location may exist in the file but be hidden,
				// so the user is told and can open the settings before the map appears. OK
				// continues to the map either way.
				if (needsMediaLocationPermission(host)) {
					showMediaLocationDialog(host, resumeRunnable);
				} else {
					resumeRunnable.run();
				}
			} else {
				saveSnapshot(bitmap,
						new LocationInfo(latLng.getLatitude(), latLng.getLongitude()), mAspectRatio,
						knownElevationTilt, knownElevationPeaks, noshare, knownPeaks);
			}
		}
	}

	/** Saves the imported image at the position picked on the map. */
	public static void handleShareClick(PhotoBrowserFragment fragment, Bitmap bitmap, PhotoItem mapsFragment,
										float mAspectRatio, float knownElevationTilt, float knownElevationPeaks,
										String noshare, JSONObject knownPeaks, View view) {
		fragment.saveSnapshot(bitmap, mapsFragment.getSelectedLocation(), mAspectRatio,
				knownElevationTilt, knownElevationPeaks, noshare, knownPeaks);
	}

	/**
	 * Rejects an image whose long side is more than 2.5 times its short side, for example
	 * 4000x1500 (2.67), but accepts 4000x2000 (2.0). It then rejects images wider or taller than
	 * JniDevice.maxTexureSize(). Each rejection shows a dialog. A non-MainActivity host always
	 * gets false. A zero side with a non-zero other side gives an infinite ratio and is rejected.
	 */
	public static boolean isBitmapSizeValid(Activity host, Bitmap bitmap) {
		float aspectRatioBitmap = (float) Math.max(bitmap.getWidth(), bitmap.getHeight()) /
				Math.min(bitmap.getWidth(), bitmap.getHeight());
		if (aspectRatioBitmap > 2.5f) {
			// aspect ratio not supported
			AlertDialog dialog = new AlertDialog.Builder(host, Styles.alertDialog).create();
			dialog.setTitle(MarkLabels.imageNotSupported);
			dialog.setMessage(host.getString(
					MarkLabels.aspectRatioNotSupported));
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, host.getString(
					MarkLabels.ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
						}
					});
			// Showing a dialog for an activity that is already finishing throws BadTokenException;
			// the rejection result is returned anyway.
			try {
				dialog.show();
			} catch (WindowManager.BadTokenException e) {
				// activity gone
			}
			return false;
		} else if (host instanceof MainActivity) {
			// bitmaps larger than the maximum texture size can't be displayed
			int maxTexSize = JniDevice.maxTexureSize();
			if (bitmap.getWidth() > maxTexSize || bitmap.getHeight() > maxTexSize) {
				AlertDialog dialog = new AlertDialog.Builder(host, Styles.alertDialog).create();
				dialog.setTitle(MarkLabels.imageNotSupported);
				dialog.setMessage(host.getString(
						MarkLabels.imageTooLarge));
				dialog.setButton(DialogInterface.BUTTON_POSITIVE, host.getString(
						MarkLabels.ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
							}
						});
				try {
					dialog.show();
				} catch (WindowManager.BadTokenException e) {
					// activity gone
				}
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * Offers two ways out: the neutral button opens this app's system details settings, and the
	 * positive button runs onContinue. Only the positive button resumes the import.
	 */
	public static void showMediaLocationDialog(Activity activity, Runnable onContinue) {
		AlertDialog dialog = new AlertDialog.Builder(activity, Styles.alertDialog).create();
		dialog.setMessage(activity.getString(MarkLabels.mediaLocationInfo));
		// open the app settings to grant the permission
		dialog.setButton(DialogInterface.BUTTON_NEUTRAL, activity.getString(MarkLabels.settings),
				(dialogInterface, which) -> activity.startActivity(
						new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
								Uri.fromParts("package", activity.getPackageName(), null))));
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(MarkLabels.ok),
				(dialogInterface, which) -> onContinue.run());
		try {
			dialog.show();
		} catch (WindowManager.BadTokenException e) {
			// activity gone
		}
	}

	/**
	 * Saves the bitmap as snapshot and refreshes the photo list afterwards.
	 *
	 * @param bitmapImage - Bitmap image to be saved.
	 */
	public final void saveSnapshot(Bitmap bitmapImage,
							  LocationInfo latLng, float mAspectRatio,
							  float knownElevationTilt, float knownElevationPeaks, String noshare,
							  JSONObject knownPeaks) {
		// The list is refreshed even if saving failed, since saveSnapshotBitmap reports errors
		// itself and returns normally.
		saveSnapshotBitmap(
				getActivity(),
				bitmapImage,
				latLng,
				mAspectRatio,
				knownElevationTilt,
				knownElevationPeaks,
				noshare,
				knownPeaks);
		refreshPhotoList();
	}

	/**
	 * Writes the bitmap as a JPEG at quality 90, stamps the capture time, then has
	 * JniSnapshotPanoWindow.g0 write a .json file next to the image. That .json file is what
	 * isPhotoUnprocessed looks for. Returns null only when createSnapshotFile gives null. On an
	 * IOException it still returns the file, which may then lack its .json.
	 */
	public static File saveSnapshotBitmap(Activity activity, Bitmap bitmapImage,
							  LocationInfo latLng, float mAspectRatio,
							  float knownElevationTilt, float knownElevationPeaks, String noshare,
							  JSONObject knownPeaks) {
		File file = FileUtils.createSnapshotFile(activity);
		if (activity instanceof MainActivity && file != null) {
			try {
				FileOutputStream stream = new FileOutputStream(file);
				try {
					bitmapImage.compress(Bitmap.CompressFormat.JPEG, 90, stream);
					// The stream is flushed and closed before the capture time is written, so those
					// date tags are added to a complete JPEG on disk.
					stream.flush();
				} finally {
					stream.close();
				}
				writeCaptureTime(file, noshare);
				JniSnapshotPanoWindow.importImageMetadata(file.getPath(), file.getPath() + ".json", latLng,
						mAspectRatio, knownElevationTilt, knownElevationPeaks, knownPeaks);
				return file;
			} catch (IOException e) {
				ErrorReporter.report(e);
				Log.e("mountainapp", "Saving bitmap failed. " + e.getMessage());
				return file;
			}
		}
		return file;
	}

	/**
	 * A null or empty string skips the write. Otherwise the same value is stored under all three
	 * date tag names and Y() is called after them. A failure is only logged, and the snapshot
	 * stays valid without the time.
	 */
	public static void writeCaptureTime(File file, String dateTime) {
		if (dateTime != null && !dateTime.isEmpty()) {
			try {
				ExifInterface exif = new ExifInterface(file.getPath());
				exif.setAttribute("DateTimeOriginal", dateTime);
				exif.setAttribute("DateTimeDigitized", dateTime);
				exif.setAttribute("DateTime", dateTime);
				exif.saveAttributes();
				Log.d("mountainapp", "restored capture time " + dateTime + " on " + file);
			} catch (IOException e) {
				Log.e("mountainapp", "Writing exif datetime failed. " + e.getMessage());
			}
		}
	}

	/**
	 * From Android P on, ImageDecoder decodes into sRGB; older versions use MediaStore. Any
	 * IOException or RuntimeException is logged and gives null, which the caller treats as nothing
	 * selected.
	 */
	public final Bitmap loadBitmapFromUri(Uri selectedImageUri) {
		Bitmap bitmap = null;
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				ImageDecoder.Source source = ImageDecoder.createSource(
						getContext().getContentResolver(), selectedImageUri);

				bitmap = ImageDecoder.decodeBitmap(source,
						(decoder, info, imageSource) ->
								// decode into the sRGB color space
								decoder.setTargetColorSpace(ColorSpace.get(ColorSpace.Named.SRGB)));
			} else {
				bitmap = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(),
						selectedImageUri);
			}
		} catch (IOException | RuntimeException e) {
			Log.e("mountainapp",
					"Photopicker: Getting image failed: " + selectedImageUri, e);
		}
		return bitmap;
	}

	/**
	 * Adds a vertical and a horizontal divider with the same drawable, so grid cells are separated
	 * on both axes. Without a context no dividers are added.
	 */
	public final void addItemDecorations(RecyclerView recyclerView) {
		Context context = getContext();
		if (context != null) {
			DividerItemDecoration itemDecoratorV = new DividerItemDecoration(context,
					DividerItemDecoration.VERTICAL);
			itemDecoratorV.setDrawable(ContextCompat.getDrawable(context,
					MarkIcons.divider));

			DividerItemDecoration itemDecoratorH = new DividerItemDecoration(context,
					DividerItemDecoration.HORIZONTAL);
			itemDecoratorH.setDrawable(ContextCompat.getDrawable(context,
					MarkIcons.divider));

			recyclerView.addItemDecoration(itemDecoratorV);
			recyclerView.addItemDecoration(itemDecoratorH);
		}
	}

	/**
	 * Keeps the first bitmap stored under a key; a later bitmap with the same key is dropped, not
	 * swapped in.
	 */
	public void addBitmapToCache(String key, Bitmap bitmap) {
		if (getBitmapFromCache(key) == null) {
			bitmapCache.put(key, bitmap);
		}
	}

	public Bitmap getBitmapFromCache(String key) {
		return bitmapCache.get(key);
	}

	/**
	 * Both the limit and sizeOf are in kilobytes, so they are comparable. With a 256 MB maxMemory
	 * the limit is 262144 / 8 = 32768 KB, and a 1000x1000 ARGB_8888 bitmap (4,000,000 bytes)
	 * counts as 3906 KB, so about eight of them fit.
	 */
	public final void initBitmapCache() {
		// use an eighth of the available memory, measured in kilobytes
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024L) / 8;
		bitmapCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount() / 1024;
			}
		};
	}

	@Override
	public void onNavigationClicked() {
		if (getActivity() instanceof MainActivity) {
			((MainActivity) getActivity()).openDrawer();
		}
	}

	/**
	 * Reloads from the native side each time the fragment becomes visible, so photos added
	 * elsewhere show up.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// refresh the list when the fragment becomes visible
		if (isVisibleToUser) {
			refreshPhotoList();
		}
	}

	/**
	 * Always reads the full list again through loadPhotoItems, sets it on the adapter and then
	 * calls j() on it.
	 */
	public final void refreshPhotoList() {
		List<PhotoListAdapter.PhotoItem> photoList = loadPhotoItems();
		adapter.setItems(photoList);
		adapter.notifyDataSetChanged();
	}

	/**
	 * On resume: refresh the toolbar, mark remote items whose file now exists on disk as local,
	 * register the backup and download listeners, and show the current backup state. A
	 * connectdrive argument is removed before startBackupSync, so the next resume does not start
	 * the sign-in again; in that case the prompts are skipped. showBackupPrompt runs before
	 * showMediaAccessPrompt, so the first one to show wins through backupDialogShown.
	 */
	@Override
	public void onResume() {
		super.onResume();
		updateToolbar(getView());
		for (PhotoListAdapter.PhotoItem photo : (List<PhotoListAdapter.PhotoItem>) adapter.getItems()) {
			if (photo.isFlagged() && hasPhotoFile(photo.getPath())) {
				photo.clearFlag();
			}
		}
		adapter.notifyStateChanged();
		BackupController.addListener(this);
		PhotoBackupManager.addListener(this);
		// show current connection state
		onStatusChanged();

		// an image shared to the app (MainActivity.storeLaunchIntent) is imported like a picked one
		PhotoImport launch = getActivity() instanceof MainActivity
				? ((MainActivity) getActivity()).takePendingLaunch() : null;
		if (launch != null) {
			onBitmapReady(launch.getBitmap(), launch.getGeo(), (float) Math.toRadians(60f), 0f, 0f,
					launch.getCaptureTime(), launch.getExif());
		}

		Bundle args = getArguments();
		if (args != null && args.getBoolean("connectdrive")) {
			args.remove("connectdrive");
			startBackupSync();
			return;
		}
		showBackupPrompt();
		showMediaAccessPrompt();
	}

	/**
	 * Listeners are removed before super.onPause(), so no backup or download callback reaches the
	 * fragment after this point.
	 */
	@Override
	public void onPause() {
		PhotoBackupManager.removeListener(this);
		BackupController.removeListener(this);
		super.onPause();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// column count may change
		layoutManager.invalidateSpanCount();
	}

	// called when a photo in the list is clicked
	@Override
	public void onItemClick(View view, int position) {
		PhotoListAdapter.PhotoItem p = adapter.getItem(position);
		String filename = p.getPath();
		Log.i("mountainapp", "Clicked on " + filename);
		if (!selectionMode) {
			adapter.clearSelected();

			// photo has no json file yet: only refresh the list
			if (isPhotoUnprocessed(p)) {
				refreshPhotoList();

			} else if (p.isFlagged() && BackupController.isDownloading(filename)) {
				// A download is already in progress
			} else if (p.isFlagged() && !hasPhotoFile(filename)) {
				BackupController.download(getContext(), filename, null);
			} else {
				if (p.isFlagged()) {
					p.clearFlag();
					adapter.refreshPath(filename);
				}
				openPhoto(filename);
			}
		}
		updateToolbar(getView());
	}

	public final void deletePhotosInBackground() {
	}

	/**
	 * Loads the delete info in the background, then shows the dialog only if the host is not
	 * finishing. An error is only logged, so the user sees no dialog and nothing is deleted.
	 */
	public static void deleteSelected(MainActivity host, List<String> files, Runnable onDeleted) {
		new AsyncTaskRunner().submit(new SessionCallable(host, files),
				new AsyncTaskRunner.Callback() {
					@Override
					public void onError(Exception e) {
						Log.w("mountainapp", "delete options failed: " + e);
					}

					@Override
					public void onSuccess(Object info) {
						if (!host.isFinishing()) {
							showDeleteDialog(host, files, (PhotoBackupManager.QueueSummary) info, onDeleted);
						}
					}
				});
	}

	public static PhotoBackupManager.QueueSummary getBackupStatus(MainActivity host, List<String> files) {
		return PhotoBackupManager.getQueueSummary(host, files);
	}

	/**
	 * Single-photo delete; after the deletion the snapshot pano fragment is closed.
	 */
	public static void deletePhoto(MainActivity host, String filename) {
		deleteSelected(host, Collections.singletonList(filename),
				() -> host.closeFragmentWithTag("snapshotpanofragment"));
	}

	/**
	 * Without backup: a plain confirm that deletes the local files, then runs onDeleted. With
	 * backup: deleteAll goes through PhotoBackup.deletePhotos, and deleteLocal is offered only if
	 * at least one photo is backed up. The count line is added only when some, but not all, of
	 * several photos are backed up: with 5 photos and 2 backed up it appears; with 0 or 5 backed
	 * up it does not.
	 */
	public static void showDeleteDialog(MainActivity host, List<String> files,
										PhotoBackupManager.QueueSummary info, Runnable onDeleted) {
		AlertDialog.Builder builder = new AlertDialog.Builder(host, Styles.alertDialog);
		if (!info.started) {
			builder.setMessage(MarkLabels.deletePhotosQuestion)
					.setPositiveButton(MarkLabels.ok, (dialog, which) -> {
						for (String file : files) {
							deletePhotoFiles(host, file);
						}
						onDeleted.run();
					})
					.setNegativeButton(MarkLabels.cancel, null)
					.show();
			return;
		}
		String message = host.getString(MarkLabels.deleteBackedUpQuestion);
		int photoCount = info.total;
		if (photoCount > 1) {
			int backedUpCount = info.done;
			if (backedUpCount > 0 && backedUpCount < photoCount) {
				message = host.getString(MarkLabels.backedUpCount, info.done, info.total)
						+ "\n\n" + message;
			}
		}
		builder.setMessage(message)
				.setPositiveButton(MarkLabels.deleteAll, (dialog, which) -> PhotoBackupManager.syncPhotos(host, files, onDeleted))
				.setNegativeButton(MarkLabels.cancel, null);
		if (info.done > 0) {
			builder.setNeutralButton(MarkLabels.deleteLocal,
					(dialog, which) -> PhotoBackupManager.queueUploads(host, files, onDeleted));
		}
		builder.show().getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(host, Colors.deleteText));
	}

	/**
	 * Removes the image, its .json and .txt files beside it, and its thumbnail.
	 */
	public static void deletePhotoFiles(Context context, String filename) {
		Log.d("mountainapp", "delete " + filename);
		FileUtils.delete(new File(FileUtils.getPhotoDir(context), filename));
		FileUtils.delete(new File(FileUtils.getPhotoDir(context), filename + ".json"));
		FileUtils.delete(new File(FileUtils.getPhotoDir(context), filename + ".txt"));
		FileUtils.delete(new File(FileUtils.getThumbnailDir(context), filename));
	}

	/**
	 * The callback runs only when OK is pressed and the text differs from the old name; an empty
	 * text that differs is still passed on.
	 */
	public static void showRenameDialog(MainActivity host, RenameCallback callback, String name) {
		EditText input = new EditText(host);
		input.setText(name);
		input.setSingleLine(true);
		new AlertDialog.Builder(host, Styles.alertDialog)
				.setMessage(host.getString(MarkLabels.renamePhoto))
				.setView(input)
				.setPositiveButton(host.getString(MarkLabels.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						String newName = input.getText().toString();
						if (!newName.equals(name)) {
							callback.onRename(newName);
						}
					}
				})
				.setNegativeButton(host.getString(MarkLabels.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
					}
				})
				.show();
	}

	/**
	 * False when there is no photo folder.
	 */
	public final boolean hasPhotoFile(String filename) {
		File folderDir = FileUtils.getPhotoDir(getContext());
		return folderDir != null
				&& new File(folderDir, filename).exists();
	}

	/**
	 * True when the photo has no .json file beside it. With no photo folder it returns false, so
	 * every photo then counts as processed.
	 */
	public final boolean isPhotoUnprocessed(PhotoListAdapter.PhotoItem photo) {
		File folderDir = FileUtils.getPhotoDir(getContext());
		return folderDir != null
				&& !new File(folderDir, photo.getPath() + ".json").exists();
	}

	/**
	 * The viewer gets the image path and the .json path beside it, the same pair written by
	 * saveSnapshotBitmap.
	 */
	public final void openPhoto(String filename) {
		if (getActivity() instanceof MainActivity) {
			MainActivity host = ((MainActivity) getActivity());
			String path = new File(FileUtils.getPhotoDir(getContext()),
					filename).getPath();
			host.showSnapshotPano().showPhoto(
					path, path + ".json");
		}
	}

	// ------------------------------------- demo mode ---------------------------------------

	public final void loadDemoMode() {
		// Downloads the two demo files in the background; the photo setup runs only after both
		// have completed, and a failure is ignored without a message.
		JniMain jniMain = ((MainActivity) getActivity()).getNativeMain();
		File[] files = new File[2];
		File indexFile = files[0] = new File(FileUtils.getDemoDir(getContext()), "index.json");
		File photosFile = files[1] = new File(FileUtils.getDemoDir(getContext()), "default_fotos.json");
		String[] urls = {"https://content.mountainapp.example/app/earth/demomode/programs/index.json",
				"https://content.mountainapp.example/app/earth/demomode/programs/default_fotos.json"};
		new AsyncTaskRunner().submit(new DownloadTask(urls, files), new AsyncTaskRunner.Callback() {
			@Override
			public void onError(Exception e) {
			}

			@Override
			public void onSuccess(Object result) {
				setupDemoPhotos(jniMain, indexFile, photosFile);
			}
		});
	}

	/**
	 * Feeds both demo files to JniMain, then downloads only those names from f() that are missing
	 * in the photo folder; if none are missing no download runs. The list is refreshed only after
	 * the photos have been downloaded.
	 */
	public final void setupDemoPhotos(JniMain jniMain, File indexFile, File photosFile) {
		jniMain.loadDemoIndex(indexFile.getAbsolutePath());
		File photoDir = FileUtils.getPhotoDir(getContext());
		if (photoDir != null) {
			jniMain.loadDemoProgram(photosFile.getAbsolutePath(), 0, photoDir.getAbsolutePath(), "DE");
			ArrayList<String> urls = new ArrayList<>();
			ArrayList<File> files = new ArrayList<>();
			String[] photoNames = jniMain.getDemoProgramPrerequisiteImages();
			// download only the photos that are missing
			for (String photoName : photoNames) {
				File photoFile = new File(photoDir, photoName);
				if (!photoFile.exists()) {
					urls.add("https://content.mountainapp.example/app/earth/demomode/photos/" + photoName);
					files.add(photoFile);
				}
			}
			if (!urls.isEmpty()) {
				new AsyncTaskRunner().submit(
						new DownloadTask(urls.toArray(new String[urls.size()]), files.toArray(new File[files.size()])),
						new AsyncTaskRunner.Callback() {
							@Override
							public void onError(Exception e) {
							}

							@Override
							public void onSuccess(Object result) {
								refreshPhotoList();
							}
						});
			}
		}
	}

	// --------------------------------- BACKUP events -------------------------------------

	@Override
	public void startBackupSync() {
		// Checks the network before sign-in, so going offline gives a clear message and not a
		// failed sign-in.
		if (getActivity() == null) return;
		if (!SessionManager.isOnline(getActivity())) {
			BackupEvents.log("offline");
			showMessageDialog(MarkLabels.noInternet);
			return;
		}

		PhotoBackupManager.chooseAccount(getActivity(), this::onBackupSignInResult);
	}

	@Override
	public void onQueueEmpty() {
		// Listener calls can arrive while the view is gone; refreshing would then touch views that
		// no longer exist.
		if (getView() == null) return;

		refreshPhotoList();
		showMediaAccessPrompt();
	}

	// called whenever the backup status changes
	@Override
	public void onStatusChanged() {
		// Without a context the button and adapter keep their old state, but the toolbar is still
		// updated when the view exists.
		Context context = getContext();
		if (context != null) {
			BackupStatus appStatus = PhotoBackupManager.getBackupStatus(context);
			if (toolbarButton != null) {
				toolbarButton.setState(appStatus.getDisplayState());
			}
			if (adapter != null) {
				// The adapter is told backup can sync only when it is both enabled and connected.
				boolean canSync = appStatus.enabled && appStatus.isActive();
				adapter.setBackupEnabled(canSync);
			}
		}

		if (getView() != null)
			updateToolbar(getView());
	}

	/**
	 * A non-null account name moves on to the consent step through PhotoBackup.connect and
	 * backupSignInLauncher. Otherwise the outcome is logged as account_cancelled, offline or
	 * failed; a cancel shows no dialog, while no internet and other failures each show their own
	 * message.
	 */
	private void onBackupSignInResult(String accountName, PhotoBackupManager.AccountError outcome) {
		FragmentActivity activity = getActivity();
		if (activity == null) return;

		if (accountName != null) {
			PhotoBackupManager.connectDrive(activity, accountName, backupSignInLauncher,
					success -> onBackupConnectResult(activity, success));
			return;
		}
		PhotoBackupManager.AccountError cancelled = PhotoBackupManager.AccountError.CANCELLED;
		BackupEvents.log(outcome == cancelled ? "account_cancelled"
				: outcome == PhotoBackupManager.AccountError.NO_INTERNET ? "offline" : "failed");
		if (outcome == PhotoBackupManager.AccountError.NO_INTERNET) {
			showMessageDialog(MarkLabels.noInternet);
			return;
		}
		if (outcome != cancelled) {
			showMessageDialog(MarkLabels.backupFailed);
		}
	}

	/**
	 * Paired with getBackupFailureResId so the logged reason and the message shown always come
	 * from the same online check.
	 */
	public static String getBackupFailureReason(Context context) {
		if (SessionManager.isOnline(context)) {
			return "failed";
		}
		return "offline";
	}

	public static int getBackupFailureResId(Context context) {
		if (SessionManager.isOnline(context)) {
			return MarkLabels.backupFailed;
		}
		return MarkLabels.noInternet;
	}

	/**
	 * Does nothing when the fragment has no context, since callbacks may arrive after it is
	 * detached.
	 */
	private void showMessageDialog(int messageResId) {
		Context context = getContext();
		if (context == null) return;
		new AlertDialog.Builder(context,
				Styles.alertDialog)
				.setMessage(messageResId)
				.setPositiveButton(MarkLabels.ok, null)
				.show();
	}

	@Override
	public void onPhotoUpdated(String filename) {
		if (adapter != null) {
			adapter.refreshPath(filename);
		}
	}

	/**
	 * A failure is logged and shown with the network-based reason; a success is only logged.
	 */
	private void onBackupConnectResult(Activity activity, boolean success) {
		BackupEvents.log(success ? "connected" : getBackupFailureReason(activity));
		if (!success) {
			showMessageDialog(getBackupFailureResId(activity));
		}
	}

	/**
	 * Shown from outside the photo browser, so it is static and guarded by the static
	 * connectDialogShown. Either button records that the prompt was shown. Enable opens the photo
	 * browser with connectdrive set, which onResume consumes to start the sign-in.
	 */
	public static void showCaptureBackupPrompt(MainActivity host) {
		if (!connectDialogShown && !host.isFinishing() && PhotoBackupManager.shouldShowCaptureNotice(host)) {
			connectDialogShown = true;
			new AlertDialog.Builder(host,
					Styles.alertDialog)
					.setTitle(MarkLabels.backupPromptTitle)
					.setMessage(MarkLabels.backupPromptMessage)
					.setNegativeButton(MarkLabels.notNow,
							(dialog, which) -> {
								PhotoBackupManager.markAllNoticesShown(host);
								BackupEvents.logPrompt("capture", false);
							})
					.setPositiveButton(MarkLabels.enableBackup, new DialogClickListener(host))
					.setOnDismissListener(
							dialog -> connectDialogShown = false)
					.setCancelable(false).show();
		}
	}

	public static void connectDriveAndOpen(MainActivity host, DialogInterface dialog, int which) {
		PhotoBackupManager.markAllNoticesShown(host);
		BackupEvents.logPrompt("capture", true);
		// open the photo browser and connect there
		Bundle args = new Bundle();
		args.putBoolean("connectdrive", true);
		host.showFragmentWithArgs("photobrowserfragment", args);
	}

	/**
	 * Guarded by backupDialogShown and PhotoBackup.shouldShowBrowserPrompt; either button records
	 * that the prompt was shown, and enable starts the sign-in at once.
	 */
	public final void showBackupPrompt() {
		if (!backupDialogShown && getActivity() instanceof MainActivity) {
			MainActivity host = (MainActivity) getActivity();
			if (PhotoBackupManager.shouldShowNotice(host)) {
				backupDialogShown = true;
				new AlertDialog.Builder(host,
						Styles.alertDialog)
						.setTitle(MarkLabels.backupPromptTitle)
						.setMessage(MarkLabels.backupPromptMessage)
						.setNegativeButton(MarkLabels.notNow,
								(dialog, which) -> {
									PhotoBackupManager.markNoticeShown(host);
									BackupEvents.logPrompt("browser", false);
								})
						.setPositiveButton(MarkLabels.enableBackup,
								(dialog, which) -> {
									PhotoBackupManager.markNoticeShown(host);
									BackupEvents.logPrompt("browser", true);
									startBackupSync();
								})
						.setOnDismissListener(
								dialog -> backupDialogShown = false)
						.setCancelable(false).show();
			}
		}
	}

	/**
	 * Shares the backupDialogShown guard with showBackupPrompt, so it never stacks on top of it.
	 * Both buttons record that the prompt was shown; one of them also opens the backup dialog.
	 */
	public final void showMediaAccessPrompt() {
		Context context = getContext();
		if (!backupDialogShown && context != null
				&& PhotoBackupManager.shouldShowCloudNotice(context)) {
			backupDialogShown = true;
			new AlertDialog.Builder(context,
					Styles.alertDialog)
					.setTitle(MarkLabels.statusPromptTitle)
					.setMessage(MarkLabels.statusPromptMessage)
					.setNegativeButton(MarkLabels.openBackupSettings,
							(dialog, which) -> {
								PhotoBackupManager.markCloudNoticeShown(context);
								showBackupDialog();
							})
					.setPositiveButton(MarkLabels.ok,
							(dialog, which) -> PhotoBackupManager.markCloudNoticeShown(context))
					.setOnDismissListener(
							dialog -> backupDialogShown = false)
					.setCancelable(false)
					.show();
		}
	}

	/**
	 * The fragment tag check keeps repeated taps from stacking several backup dialogs.
	 */
	public void showBackupDialog() {

		// Check if dialog is already showing
		if (getParentFragmentManager().findFragmentByTag("photobackupdialog") != null) return;

		PhotoBackupSheet2 dialog = new PhotoBackupSheet2();
		dialog.show(
				getParentFragmentManager(), "photobackupdialog");
	}

	// called when a download has finished
	@Override
	public void onDownloadFinished(String filenames, boolean isSyncable) {
		PhotoListAdapter a = adapter;
		if (a != null) {
			int index = a.indexOfPath(filenames);
			if (isSyncable && index >= 0) {
				adapter.getItem(index).clearFlag();
			}
			adapter.refreshPath(filenames);

			if (!isSyncable && getContext() != null) {
				boolean successful = PhotoBackupManager.isBackedUp(getContext(), filenames);
				Toast.makeText(getContext(),
						successful ? MarkLabels.downloadFailed
								: MarkLabels.downloadUnavailable, Toast.LENGTH_LONG).show();
			}
		}
	}
}
