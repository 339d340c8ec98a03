/*
 * Base fragment for choosing and downloading offline map areas; subclasses supply the map-specific
 * tile drawing. The native controller, reached through MainActivity's JniMain, holds the
 * installed, to-add, to-remove and border area codes. requestTileUpdate reads these codes and, on
 * the UI thread, reconciles eight HashMaps of TileTask so that existing tiles are reused and
 * vanished ones cancelled. A Timer started by startShowing polls native sizes into the status
 * views each second, and taps on tiles are forwarded to native and debounced into one
 * collectDataSizes call. bindViews must run before startShowing, updateStatusUi's posted work or
 * onDestroy, because all three use the views it sets.
 */
package unnamed;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.ProgressBar;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.fennerex.base.jni.JniCommon;
import org.fennerex.base.jni.JniMain;
import org.fennerex.base.ui.PFButton;
import org.fennerex.base.ui.PFTextView;

abstract public class OfflineDataFragment extends BaseFragment {
    public enum DownloadPhase {
        none,
        install,
        remove
    }
    public DownloadPhase phase = DownloadPhase.none;

    /**
     * Each edge carries the index that requestTileUpdate passes to getOfflineTileBorderAreas:
     * north 0, west 1, south 2, east 3. indexOf only returns that field.
     */
    public enum TileEdge {
        north(0), west(1), south(2), east(3);

        public int index;

        TileEdge(int index) {
            this.index = index;
        }

        public static int indexOf(TileEdge edge) {
            return edge.index;
        }
    }

    public PFTextView hintView;
    public PFTextView statusView;
    public ProgressBar progressBar;
    public PFTextView removedSizeView;
    public PFTextView addedSizeView;
    public PFButton stopButton;
    /**
     * Cancelled in cancelDownload and onDestroy. A cancelled Timer throws IllegalStateException on any
     * later schedule call.
     */
    public Timer refreshTimer = new Timer();
    /**
     * Bound to the main looper, so runnables posted here, such as the delayed collectDataSizes,
     * run on the UI thread.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds the one pending delayed task from onOfflineDataClicked. It is removed before being
     * replaced, and again in cancelDownload and onDestroy, so at most one is ever queued.
     */
    public Runnable hideRunnable = null;
    /**
     * Tile maps are keyed by boxed Long area codes and hold TileTask values. requestTileUpdate
     * fills overviewTiles, regionTiles and districtTiles from the installed, to-add and to-remove
     * areas, the four edge maps from the border areas, and extraTiles from the Mercator tiles of
     * the visible bounds.
     */
    public HashMap overviewTiles = new HashMap();
    public HashMap regionTiles = new HashMap();
    public HashMap districtTiles = new HashMap();
    public HashMap northTiles = new HashMap();
    public HashMap westTiles = new HashMap();
    public HashMap southTiles = new HashMap();
    public HashMap eastTiles = new HashMap();
    public HashMap extraTiles = new HashMap();

    /**
     * Subclass hooks for the map view. requestTileUpdate calls prepareTileUpdate before
     * reconciling the maps and updateTileOverlays after it. The create methods build a TileTask
     * for a code that is not already present.
     */
    public abstract void prepareTileUpdate();
    public abstract TileTask createEdgeTile(Pair<GeoPoint, GeoPoint> segment, int zoomLevel);
    public abstract TileTask createZoomTile(GeoBounds bounds, int mercatorZoom, long code);
    public abstract TileTask createRegionTile(GeoBounds bounds, int mercatorZoom);
    public abstract GeoBounds getVisibleBounds();
    public abstract double getZoomLevel();
    public abstract void updateTileOverlays();
    /**
     * HashMap.values() is a live view of extraTiles, not a copy, so it follows later
     * reconciliations.
     */
    public Collection getExtraTileValues() {
        return extraTiles.values();
    }

    /**
     * Creates the native offline controller, only when getActivity() is a MainActivity. onDestroy releases it.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        if (getActivity() instanceof MainActivity) {
            MainActivity main = (MainActivity)getActivity();
            main.getNativeMain().initializeOfflineController();
        }
    }

    /**
     * The hint starts visible at alpha 0 so startShowing can fade it in. The stop button stays
     * hidden until updateStatusUi finds selections.
     */
    public void bindViews(View view) {
        this.hintView = (PFTextView)view.findViewById(ResourceIds3.hintText);
        this.statusView = (PFTextView)view.findViewById(ResourceIds3.statusText);
        this.removedSizeView = (PFTextView)view.findViewById(ResourceIds3.removedSizeText);
        this.addedSizeView = (PFTextView)view.findViewById(ResourceIds3.addedSizeText);
        this.stopButton = (PFButton)view.findViewById(ResourceIds3.stopButton);
        this.progressBar = (ProgressBar)view.findViewById(ResourceIds3.progressBar);
        this.progressBar.setVisibility(View.VISIBLE);
        this.statusView.setText(Strings.offlineStatusInitial);
        this.stopButton.setVisibility(View.INVISIBLE);
        this.hintView.setVisibility(View.VISIBLE);
        this.hintView.setAlpha(0.0F);
        // The click goes to cancelDownload with the button as its view. onDestroy clears this
        // listener.
        this.stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               OfflineDataFragment.this.cancelDownload(v);
            }
        });
    }

    /**
     * Chooses the subclass by Play services availability: PrimaryOfflineDataFragment when it is
     * available, MapFragment2 otherwise.
     */
    public static OfflineDataFragment createFor(Context context) {
        if (LocationHelper.isPlayServicesAvailable(context)) {
            return new PrimaryOfflineDataFragment();
        }
        return new MapFragment2();
    }

    /**
     * Reconciles one tile map against a new key list. Existing tasks are kept, missing codes get a
     * task from createZoomTile (which also receives the code), and the rest are cancelled.
     * Example: map {1,2} with keys [2,3] keeps 2, creates 3 and cancels 1, leaving {2,3}. Null
     * keys cancel every entry and leave the map empty.
     */
    public final void replaceOverviewTiles(HashMap oldValues, long[] keys, int visibleZoom) {
        final HashMap newValues = new HashMap();
        if (keys != null) {
            for (long code : keys) {
                // The long code autoboxes to Long, so it matches the boxed keys stored by put.
                TileTask tile = (TileTask)oldValues.get(code);
                if (tile != null) {
                    newValues.put(code, tile);
                    // Removing matched entries leaves only keys that are absent from the new list,
                    // and the loop below cancels those.
                    oldValues.remove(code);
                } else {
                    tile = this.createZoomTile(tileBounds(code), visibleZoom, code);
                    newValues.put(code, tile);
                }
            }
        }

        Iterator iter = oldValues.keySet().iterator();
        while (iter.hasNext()) {
            long code = (Long)iter.next();
            TileTask tile = (TileTask)oldValues.get(code);
            tile.cancel();
        }

        // The caller's map object is refilled in place, so the field that refers to it sees the
        // current tiles.
        oldValues.clear();
        oldValues.putAll(newValues);
    }

    /**
     * Same reconciliation as replaceOverviewTiles, except that new tasks come from
     * createRegionTile, which is not given the code.
     */
    public final void replaceRegionTiles(HashMap oldValues, long[] keys, int visibleZoom) {
        HashMap newValues = new HashMap();
        if (keys != null) {
            for (long code : keys) {
                TileTask tile = (TileTask)oldValues.get(code);
                if (tile != null) {
                    newValues.put(code, tile);
                    oldValues.remove(code);
                } else {
                    tile = this.createRegionTile(tileBounds(code), visibleZoom);
                    newValues.put(code, tile);
                }
            }
        }

        Iterator iter = oldValues.keySet().iterator();
        while (iter.hasNext()) {
            long oldKey = (Long)iter.next();
            TileTask tile = (TileTask)oldValues.get(oldKey);
            tile.cancel();
        }

        oldValues.clear();
        oldValues.putAll(newValues);
    }

    /**
     * Same reconciliation for one border map. A new task is built from the chosen side of the
     * code's bounds, through edgeSegment and then createEdgeTile.
     */
    public final void replaceEdgeTiles(TileEdge edge, HashMap map, long[] keys, int zoom) {
        final HashMap newValues = new HashMap();
        if (keys != null) {
            Pair segment;
            for (long code: keys) {
                TileTask tile = (TileTask)map.get(code);
                if (tile != null) {
                    newValues.put(code, tile);
                    map.remove(code);
                } else {
                    segment = edgeSegment(tileBounds(code), edge);
                    tile = this.createEdgeTile(segment, zoom);
                    newValues.put(code, tile);
                }
            }
        }

        Iterator iter = map.keySet().iterator();
        while (iter.hasNext()) {
            long oldKey = (Long)iter.next();
            TileTask task = (TileTask)map.get(oldKey);
            task.cancel();
        }

        map.clear();
        map.putAll(newValues);
    }

    /**
     * Returns two corner points of bounds forming the side chosen by edge, built from minLat or
     * maxLat and minLng or maxLng. An edge that matches no case is logged and yields null.
     */
    public final Pair<GeoPoint, GeoPoint> edgeSegment(GeoBounds bounds, TileEdge edge) {
        double minLat = bounds.minLat();
        double maxLat = bounds.maxLat();
        double minLng = bounds.minLng();
        double maxLng = bounds.maxLng();
        GeoPoint pos1;
        GeoPoint pos2;
        switch (edge) {
            case north:
                pos1 = new GeoPoint(minLat, minLng);
                pos2 = new GeoPoint(minLat, maxLng);
                return new Pair(pos1, pos2);
            case west:
                pos1 = new GeoPoint(minLat, maxLng);
                pos2 = new GeoPoint(maxLat, maxLng);
                return new Pair(pos1, pos2);
            case south:
                pos1 = new GeoPoint(maxLat, minLng);
                pos2 = new GeoPoint(maxLat, maxLng);
                return new Pair(pos1, pos2);
            case east:
                pos1 = new GeoPoint(minLat, minLng);
                pos2 = new GeoPoint(maxLat, minLng);
                return new Pair(pos1, pos2);
            default:
                Log.e("fennerex", "out of range");
                return null;
        }
    }

    /**
     * Works only when getActivity() is a MainActivity. It stops the periodic status refresh and any pending
     * size collection, then switches to the live panorama.
     */
    public final void cancelDownload(View view) {
        if (this.getActivity() instanceof MainActivity) {
            this.refreshTimer.cancel();
            if (this.hideRunnable != null) {
                this.mainHandler.removeCallbacks(this.hideRunnable);
            }

            MainActivity main = (MainActivity)this.getActivity();
            main.showLivePano();
            // After the switch, the controller is refreshed only when a live pano fragment exists.
            if (main.getLivePanoFragment() != null) {
                main.getLivePanoFragment().getController().refresh();
            }
        }
    }

    /**
     * Reads all five native values on the calling thread, which is the Timer thread when called
     * from startShowing's task. It then posts one UI update built from that snapshot, so every
     * view reflects the same poll. Nothing happens when the activity is not a MainActivity or its
     * JniMain is null.
     */
    public void updateStatusUi() {
        if (this.getActivity() instanceof MainActivity) {
            final MainActivity main = (MainActivity)this.getActivity();
            JniMain nativeMain = main.getNativeMain();
            if (nativeMain != null) {
                final long filesize = nativeMain.getOfflineInstalledFileSize();
                final long addedSize = nativeMain.getOfflineToAddFileSize();
                final long removedSize = nativeMain.getOfflineToRemoveFileSize();
                final boolean downloading = nativeMain.isOfflineDownloading();
                final boolean hasSelections = nativeMain.hasOfflineSelections();
                main.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The timer can still fire after teardown starts, so views are updated
                        // only while getContext() is non-null.
                        if (OfflineDataFragment.this.getContext() != null) {
                            if (downloading) {
                                OfflineDataFragment.this.progressBar.setVisibility(View.VISIBLE);
                            } else {
                                OfflineDataFragment.this.progressBar.setVisibility(View.INVISIBLE);
                            }

                            String status;
                            // With selections, the added size decides the status text before the
                            // removed size does. Example: addedSize 0 and removedSize 5 show the
                            // remove status, " -" plus the formatted 5 in removedSizeView, and an
                            // empty addedSizeView.
                            if (hasSelections) {
                                if (addedSize != 0) {
                                    status = OfflineDataFragment.this.getString(Strings.offlineStatusDownload);
                                    OfflineDataFragment.this.statusView.setText(status);
                                } else if (removedSize != 0) {
                                    status = OfflineDataFragment.this.getString(Strings.offlineStatusRemove);
                                    OfflineDataFragment.this.statusView.setText(status);
                                } else {
                                    OfflineDataFragment.this.statusView.setText("");
                                }

                                String text;
                                if (removedSize != 0) {
                                    text = " -" + SizeFormatter.format(removedSize);
                                    OfflineDataFragment.this.removedSizeView.setText(text);
                                } else {
                                    OfflineDataFragment.this.removedSizeView.setText("");
                                }

                                if (addedSize != 0) {
                                    text = " +" + SizeFormatter.format(addedSize);
                                    OfflineDataFragment.this.addedSizeView.setText(text);
                                } else {
                                    OfflineDataFragment.this.addedSizeView.setText("");
                                }

                                // The stop button is shown only while there are selections.
                                OfflineDataFragment.this.stopButton.setVisibility(View.VISIBLE);
                            } else {
                                OfflineDataFragment.this.stopButton.setVisibility(View.INVISIBLE);
                                // Without selections, the status is the installed label followed
                                // by the formatted installed size, formatted with Locale.US, and
                                // both change views are blanked.
                                status = String.format(Locale.US, "%s %s", OfflineDataFragment.this.getString(Strings.offlineStatusInstalled), SizeFormatter.format(filesize));
                                OfflineDataFragment.this.statusView.setText(status);
                                OfflineDataFragment.this.removedSizeView.setText("");
                                OfflineDataFragment.this.addedSizeView.setText("");
                            }

                        }
                    }
                });
            }
        }
    }

    @Override
    public void onDestroy() {
        // The timer is cancelled and nulled and any pending delayed collect removed first, so
        // neither fires into a destroyed fragment. startShowing must not run after this, since
        // refreshTimer is then null.
        this.refreshTimer.cancel();
        this.refreshTimer = null;
        if (this.hideRunnable != null) {
            this.mainHandler.removeCallbacks(this.hideRunnable);
        }

        if (this.getActivity() instanceof MainActivity) {
            MainActivity main = (MainActivity)this.getActivity();
            // The controller created in onCreate is released only when the activity is a
            // MainActivity that has a live pano fragment.
            if (main != null && main.getLivePanoFragment() != null) {
                main.getNativeMain().releaseOfflineController();
            }
        }

        this.stopButton.setOnClickListener((View.OnClickListener)null);
        // Every tile map is emptied before super.onDestroy runs.
        this.overviewTiles.clear();
        this.regionTiles.clear();
        this.districtTiles.clear();
        this.northTiles.clear();
        this.westTiles.clear();
        this.southTiles.clear();
        this.eastTiles.clear();
        this.extraTiles.clear();
        super.onDestroy();
    }

    /**
     * Asks native to recompute the offline sizes. If a live pano fragment exists and native
     * reports download tasks, it then starts the CDN main download, whose errors are only logged.
     * It runs on the main thread through the debounced runnable from onOfflineDataClicked.
     */
    public final void collectDataSizes() {
        if (this.getActivity() instanceof MainActivity) {
            Log.d("fennerex", "offlinecontroller: collect data sizes");
            MainActivity main = (MainActivity)this.getActivity();
            JniMain nativeMain = ((MainActivity)this.getActivity()).getNativeMain();
            nativeMain.collectOfflineSizes();
            if (((MainActivity)this.getActivity()).getLivePanoFragment() != null && nativeMain.hasOfflineDownloadTasks()) {
                main.getCdnDownloader().downloadMain(main, nativeMain, new CdnDownloader.FailureListener() {
                    @Override
                    public void onError(IOException e, String message) {
                        Log.e("fennerex", message);
                    }
                });
            }

        }
    }

    public void requestTileUpdate() {
        double mapZoom = this.getZoomLevel();
        // The map zoom plus 2, clamped to the range 4 to 8 and rounded. Example: 3.4 gives 5.4,
        // rounded to 5; 10 gives 12, clamped to 8; 1 gives 3, raised to 4.
        int zoomLevel = (int)Math.round(Math.min(Math.max(mapZoom + 2.0D, 4.0D), 8.0D));
        final GeoBounds bounds = this.getVisibleBounds();
        Object[] args = new Object[]{mapZoom, bounds.toString()};
        Log.d("fennerex", String.format("mapview %f, %s", args));
        if (this.getActivity() instanceof MainActivity) {
            final Activity activity = (Activity)this.getActivity();
            if (this.getActivity() instanceof MainActivity) {
                final JniMain nm = ((MainActivity)this.getActivity()).getNativeMain();
                // The native arrays, including the Mercator tiles covering the visible bounds at
                // zoomLevel, are read on the calling thread. Only the map reconciliation runs on
                // the UI thread.
                final long[] installed = nm.getOfflineInstalledDataAreas();
                final long[] toAdd = nm.getOfflineToAddDataAreas();
                final long[] toRemove = nm.getOfflineToRemoveDataAreas();
                final long[] northBorder = nm.getOfflineTileBorderAreas(TileEdge.indexOf(TileEdge.north));
                final long[] westBorder = nm.getOfflineTileBorderAreas(TileEdge.indexOf(TileEdge.west));
                final long[] southBorder = nm.getOfflineTileBorderAreas(TileEdge.indexOf(TileEdge.south));
                final long[] eastBorder = nm.getOfflineTileBorderAreas(TileEdge.indexOf(TileEdge.east));
                final long[] mapTiles = JniCommon.mercatorTilesForBounds(zoomLevel, bounds);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Skipped once the fragment has no context, so a late post does not touch
                        // a fragment that is being torn down.
                        if (OfflineDataFragment.this.getContext() != null) {
                            OfflineDataFragment.this.prepareTileUpdate();
                            OfflineDataFragment.this.replaceRegionTiles(OfflineDataFragment.this.overviewTiles, installed, TileStyles.installed);
                            OfflineDataFragment.this.replaceRegionTiles(OfflineDataFragment.this.regionTiles, toAdd, TileStyles.toAdd);
                            OfflineDataFragment.this.replaceRegionTiles(OfflineDataFragment.this.districtTiles, toRemove, TileStyles.toRemove);
                            OfflineDataFragment.this.replaceEdgeTiles(TileEdge.north, OfflineDataFragment.this.northTiles, northBorder, TileStyles.border);
                            OfflineDataFragment.this.replaceEdgeTiles(TileEdge.west, OfflineDataFragment.this.westTiles, westBorder, TileStyles.border);
                            OfflineDataFragment.this.replaceEdgeTiles(TileEdge.south, OfflineDataFragment.this.southTiles, southBorder, TileStyles.border);
                            OfflineDataFragment.this.replaceEdgeTiles(TileEdge.east, OfflineDataFragment.this.eastTiles, eastBorder, TileStyles.border);
                            OfflineDataFragment.this.replaceOverviewTiles(OfflineDataFragment.this.extraTiles, mapTiles, TileStyles.mapTile);
                            OfflineDataFragment.this.updateTileOverlays();
                        }
                    }
                });
            }
        }
    }

    /**
     * Native returns {minLat, minLng, maxLat, maxLng} for a tile code. A null array or any other
     * length yields null bounds.
     */
    public static GeoBounds tileBounds(long code) {
        double[] bounds = JniCommon.mercatorTileBoundsByValues(code);
        if (bounds != null && bounds.length == 4) {
            double minLat = bounds[0];
            double minLng = bounds[1];
            double maxLat = bounds[2];
            double maxLng = bounds[3];
            return clampedBounds(minLat, minLng, maxLat, maxLng);
        } else {
            return null;
        }
    }

    /**
     * Only latitudes are clamped; longitudes pass through unchanged. Example: minLat -89 becomes
     * -84.95112877980658, while maxLat 40 is unchanged.
     */
    public static GeoBounds clampedBounds(double minLat, double minLng, double maxLat, double maxLng) {
        // Latitudes are kept inside the range the Mercator projection can show
        double shyMapLat = 84.95112877980658D;
        minLat = Math.max(-shyMapLat, Math.min(shyMapLat, minLat));
        maxLat = Math.max(-shyMapLat, Math.min(shyMapLat, maxLat));
        return new GeoBounds(minLat, minLng, maxLat, maxLng);
    }

    /**
     * Fades the hint out, forwards the tap to native, redraws the tiles, and debounces size
     * collection. Each tap removes the pending runnable and posts a new one 1000 ms ahead.
     * Example: taps at 0 and 600 ms give one collectDataSizes at about 1600 ms.
     */
    public void onOfflineDataClicked(long code) {
        this.hintView.animate().alpha(0.0F).setDuration(300L).setListener((Animator.AnimatorListener)null);
        Log.d("fennerex", "offlinedata clicked " + code);
        if (this.getActivity() instanceof MainActivity) {
            MainActivity main = (MainActivity)this.getActivity();
            main.getNativeMain().onOfflineTileTapped(code);
            if (this.getContext() != null) {
                this.requestTileUpdate();
                if (this.hideRunnable != null) {
                    this.mainHandler.removeCallbacks(this.hideRunnable);
                }

                this.hideRunnable = new Runnable() {
                    @Override
                    public void run() {
                        OfflineDataFragment.this.collectDataSizes();
                    }
                };
                this.mainHandler.postDelayed(this.hideRunnable, 1000L);
            }
        }
    }

    /**
     * The hint fades in over 300 ms after a 2000 ms delay. Tiles and status update at once, then
     * the timer repeats updateStatusUi on its own thread every 1000 ms, starting 1000 ms later.
     * This must follow bindViews and must not follow onDestroy, which nulls the timer.
     */
    public void startShowing() {
        this.hintView.animate().alpha(1.0F).setStartDelay(2000L).setDuration(300L).setListener((Animator.AnimatorListener)null);
        this.requestTileUpdate();
        this.updateStatusUi();
        this.refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                OfflineDataFragment.this.updateStatusUi();
            }
        }, 1000L, 1000L);
    }

    /**
     * Handle for one drawn tile. A replace method calls cancel when the tile's code leaves the key
     * list.
     */
    public interface TileTask {
        void cancel();
    }
}
