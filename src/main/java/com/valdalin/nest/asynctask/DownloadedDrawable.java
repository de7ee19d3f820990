/*
 * A placeholder drawable that shows the default avatar and holds, through a weak reference, the
 * ImageViewBitmapTask that owns its image view, so the drawable does not keep the task reachable.
 */
package com.valdalin.nest.asynctask;

import android.graphics.drawable.BitmapDrawable;

import com.valdalin.nest.core.JCustomFunction;

import java.lang.ref.WeakReference;

public class DownloadedDrawable extends BitmapDrawable {
    private final WeakReference<ImageViewBitmapTask> _taskReference;

    public DownloadedDrawable(ImageViewBitmapTask task) {
        super(JCustomFunction.GetDefaultAvatarImage());
        _taskReference = new WeakReference<ImageViewBitmapTask>(task);
    }

    public ImageViewBitmapTask getImageViewBitmapTask() {
        return _taskReference.get();
    }
}
