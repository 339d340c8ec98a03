/*
 * Extends the osmdroid map view so that touches pass through a gesture detector before the map
 * handles them. Double taps go to a listener bound to this view, and a gesture listener can also
 * be stored on the view.
 */
package org.fennerex.base.view.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import org.osmdroid.tileprovider.MapTileProviderBase;
import org.osmdroid.views.MapView;

public class MapViewEx extends MapView
{
    private GestureDetector gestureDetector;
    MapGestureListener mapGestures;
    
    public MapViewEx(Context context, int tileSizePixels, MapTileProviderBase tileProvider)
    {
        super(context, tileProvider);

        
        // SimpleOnGestureListener's default callbacks consume nothing, so the detector claims
        // events only through the double-tap listener.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener());
        gestureDetector.setOnDoubleTapListener(new MapDoubleTapListener(this));
    }
    
    public MapViewEx(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener());
        gestureDetector.setOnDoubleTapListener(new MapDoubleTapListener(this));
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        // The detector sees every event first; when it reports one as handled, the map's own
        // dispatch is skipped for that event.
        if (gestureDetector.onTouchEvent(event))
            return true;
        else
            return super.dispatchTouchEvent(event);
    }
    
    public void setMapGestures(MapGestureListener mapGestureListener)
    {
        mapGestures = mapGestureListener;
    }
}
