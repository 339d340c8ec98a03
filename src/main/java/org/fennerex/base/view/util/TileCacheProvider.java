package org.fennerex.base.view.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import org.fennerex.base.jni.PanoramaCalcNativeLib;
import org.osmdroid.tileprovider.MapTileProviderBase;
import org.osmdroid.tileprovider.modules.IFilesystemCache;
import org.osmdroid.tileprovider.tilesource.XYTileSource;
import org.osmdroid.util.MapTileIndex;

/**
 * Tiles of the panorama for the main screen's map view, drawn from the panorama calculation: the
 * map's x axis is the azimuth (the full circle across the map width), its y axis the elevation
 * angle (horizon at the middle). Each tile shows sky, and the terrain below the highest angle the
 * calculation reports for each degree of azimuth.
 */
public class TileCacheProvider extends MapTileProviderBase {
    private static final int TILE = 256;
    private final PanoramaCalcNativeLib calc;
    private final Paint sky = new Paint();
    private final Paint ground = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TileCacheProvider(PanoramaCalcNativeLib calc) {
        super(new XYTileSource("panorama", 0, 10, TILE, ".png", new String[] { "" }));
        this.calc = calc;
        sky.setColor(Color.rgb(205, 228, 250));
        ground.setColor(Color.rgb(120, 140, 120));
    }

    @Override
    public Drawable getMapTile(long index) {
        int zoom = MapTileIndex.getZoom(index);
        int tx = MapTileIndex.getX(index);
        int ty = MapTileIndex.getY(index);
        int tiles = 1 << zoom;
        float degPerPixel = 360.0f / (TILE * tiles);
        Bitmap bitmap = Bitmap.createBitmap(TILE, TILE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawRect(0, 0, TILE, TILE, sky);
        Path path = new Path();
        path.moveTo(0, TILE);
        int step = Math.max(1, (int) (1.0f / degPerPixel));
        for (int px = 0; px <= TILE; px += step) {
            int azimuth = (int) ((tx * TILE + px) * degPerPixel);
            // getHighestAngleOfRange gives eighths of a pixel at zoom 6
            float angle = calc.getHighestAngleOfRange(azimuth, azimuth + 1) / 8.0f * 360.0f / 16384.0f;
            float worldY = TILE * tiles / 2.0f - angle / degPerPixel;
            path.lineTo(px, worldY - ty * TILE);
        }
        path.lineTo(TILE, TILE);
        path.close();
        canvas.drawPath(path, ground);
        return new BitmapDrawable(bitmap);
    }

    @Override
    public int getMinimumZoomLevel() {
        return 0;
    }

    @Override
    public int getMaximumZoomLevel() {
        return 10;
    }

    @Override
    public IFilesystemCache getTileWriter() {
        return null;
    }

    @Override
    public long getQueueSize() {
        return 0;
    }
}
