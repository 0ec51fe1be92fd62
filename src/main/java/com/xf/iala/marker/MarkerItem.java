/*
 * Abstract marker for one or more seamarks that renders them to a bitmap with LightBitmapRenderer
 * and shares it through BitmapCache under a key built from detail level, buoyage, light color,
 * sector and name or remarks. getBitmap looks up the key first and renders only on a miss, and
 * drawn becomes true only when the bitmap came from the cache. MarkerLoader counts drawn items as
 * cache hits. Subclasses supply update and release. Equality compares cache keys, so two items
 * with the same key are equal.
 */
package com.xf.iala.marker;

import android.app.Activity;
import android.graphics.Bitmap;

import com.xf.iala.R;
import com.xf.iala.activity.BaseActivity;
import com.xf.iala.seamark.render.LightBitmapRenderer;
import com.xf.iala.characteristic.SeamarkRecord;
import com.xf.iala.seamark.BalisageEnum;
import com.xf.iala.seamark.ColorEnum;
import com.xf.iala.seamark.SeamarkMark;
import com.xf.iala.util.BitmapCache;

import java.util.List;

/**
 * A render/lazy loaded marker for seamarks.
 *
 */
public abstract class MarkerItem {

    public Activity context;
    public boolean drawn = false;
    public SeamarkRecord info;
    public List<SeamarkMark> seamarks;
    public DetailLevel detail;
    public String cacheKey;

    private MarkerItem() {
    }

    /**
     * The list must hold at least one seamark; info comes from the first one's extras and may be
     * null, a case that getBitmap and getCacheKey both handle.
     */
    public MarkerItem(final BaseActivity context, final List<SeamarkMark> seamarks, final DetailLevel level) {
        this();
        this.context = context;
        this.info = seamarks.get(0).extras;
        this.seamarks = seamarks;
        this.detail = level;
    }

    /**
     * Updates the loaded data(marker...)
     */
    public abstract void update();


    /**
     * Get rendered bitmap
     */
    public Bitmap getBitmap() {
        // On a miss the bitmap is rendered and stored under the key; on a hit drawn is set, so
        // drawn reports a cache hit rather than a finished render.
        Bitmap bm = BitmapCache.getCachedBitmap(getCacheKey());
        if (bm == null) {
            final LightBitmapRenderer mr = new LightBitmapRenderer(detail, R.color.black, R.color.white);
            if (info != null) {
                bm = mr.render(context, info.remarks, info.name, seamarks);
            } else {
                // Without a record, the label and name come from the first seamark's light and
                // name.
                bm = mr.render(context, seamarks.get(0).light.getLabel(false), seamarks.get(0).name, seamarks);
            }
            BitmapCache.putBitmap(getCacheKey(), bm);
        } else {
            drawn = true;
        }
        return bm;

    }

    /**
     * Releases the loaded data (markerOptions...)
     */
    public abstract void release();

    @Override
    public boolean equals(Object other) {
        if (other == null) {
            return false;
        }
        // Equality rests only on the key, so items that share one bitmap compare equal even if
        // their seamark lists differ.
        return getCacheKey().equals(((MarkerItem) other).getCacheKey());
    }

    /**
     * The key is built on the first call and memoized, so later changes to detail, info or
     * seamarks leave it unchanged.
     */
    public String getCacheKey() {
        if (cacheKey != null) {
            return cacheKey;
        }
        if (seamarks.size() > 1) {
            // A group of several seamarks is keyed only by detail, topmark and remarks, or by the
            // first seamark's name and light description when info is null.
            if (info != null) {
                cacheKey = "seamarker." + detail.name() + "." + info.topmark + "." + info.remarks;
            } else {
                cacheKey = "seamarker." + detail.name() + "." + seamarks.get(0).name + "." + seamarks.get(0).light.getDescription();
            }
        } else {
            // Single seamarks are keyed by buoyage type derived from the list and by the light
            // color, plus the detail level.
            final ColorEnum lightcol = seamarks.get(0).light.color;
            final BalisageEnum bal = BalisageEnum.fromSeamarks(seamarks);
            switch (detail) {
                // LOW keys carry no name, so all low-detail single seamarks with the same buoyage,
                // color and sector share one bitmap.
                case LOW:
                    cacheKey = "seamarker." + detail.name() + "." + bal.name() + "." + lightcol.name();
                    break;
                default:
                    if (info == null) {
                        cacheKey = "seamarker." + detail.name() + "." + seamarks.get(0).light.getDescription();
                    } else {
                        cacheKey = "seamarker." + detail.name() + "." + info.name;
                    }
                    // Non-LOW keys start with the record name or the light description and then
                    // add buoyage and color, e.g. "seamarker.HIGH.<name>.<buoyage>.<color>".
                    cacheKey += "." + bal.name() + "." + lightcol.name();
                    break;
            }
            // The rounded sector bounds end the key: 12.6 and 3.4 append ".13.3".
            cacheKey = cacheKey + "." + Math.round(seamarks.get(0).light.sectorStart) + "." + Math.round(seamarks.get(0).light.sectorEnd);
        }
        return cacheKey;
    }

    public boolean isDrawn() {
        return drawn;
    }

}
