/*
 * Loads a bitmap into an ImageView off the UI thread and hides a progress bar when it finishes.
 * The view's DownloadedDrawable points back to the task that owns the view.
 * cancelPotentialDownload uses that link to cancel a download that has been replaced, and
 * onPostExecute uses it to drop results from tasks no longer bound to the view.
 */
package com.valdalin.nest.asynctask;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.valdalin.nest.core.JCustomFunction;

import java.lang.ref.WeakReference;

public class ImageViewBitmapTask extends AsyncTask<String, Void, Bitmap> {
	/**
	 * Weak references let the view and the bar be collected if they are discarded while the
	 * download runs.
	 */
	private final WeakReference<ImageView> _imageViewReference;
	private final WeakReference<ProgressBar> _progressBarReference;
    private String _url;
    
	public ImageViewBitmapTask(ImageView imageView, ProgressBar progressBar) {
		_imageViewReference = new WeakReference<ImageView>(imageView);
		_progressBarReference = new WeakReference<ProgressBar>(progressBar);
	}

    private static ImageViewBitmapTask getImageViewBitmapTask(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof DownloadedDrawable) {
                DownloadedDrawable downloadedDrawable = (DownloadedDrawable)drawable;
                return downloadedDrawable.getImageViewBitmapTask();
            }
        }
        return null;
    }

    /**
     * Returns true when a new download should start: either no task is bound, or the bound task
     * had another URL, or it had not yet reached doInBackground and its _url is still null, in
     * which case it is cancelled. Returns false when the same URL is already loading.
     */
    public static boolean cancelPotentialDownload(String url, ImageView imageView) {
    	ImageViewBitmapTask currentTask = getImageViewBitmapTask(imageView);

        if (currentTask != null) {
            String bitmapUrl = currentTask._url;
            if ((bitmapUrl == null) || (bitmapUrl.equals(url) == false)) {
                currentTask.cancel(true);
            } else {
                return false;
            }
        }
        return true;
    }
    
    @Override
    protected Bitmap doInBackground(String... params) {
        _url = params[0];
        return JCustomFunction.GetImage(params[0]);
    }
    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (isCancelled()) {
            return;
        }

        if (_imageViewReference != null) {
            ImageView imageView = _imageViewReference.get();
            ImageViewBitmapTask currentTask = getImageViewBitmapTask(imageView);
            // Change bitmap only if this process is still associated with it
            if (this == currentTask) {
                if(imageView != null){
	    			imageView.setImageBitmap(bitmap);
	    			ProgressBar progressBar = _progressBarReference.get();
	    			if(progressBar != null){
	    				progressBar.setVisibility(View.GONE);
	    			}
	    			imageView.refreshDrawableState();
                }
            }
        }
    }
}
