/*
 * An ImageView that loads its bitmap on an AsyncTask from a file path, and falls back to
 * downloading it from a URL into that file, or into memory, when the file cannot be decoded.
 * setImageFile shows a placeholder, cancels any running load and starts a new task. The task first
 * decodes only the image bounds, picks a power-of-two sample size from the target width set by
 * scaleToWidth, and then decodes the bitmap into the shared image field. onPostExecute, on the UI
 * thread, rescales the bitmap to the exact width, displays it and reports the result to the
 * optional OnImageLoadListener.
 */
package com.obdenex.hobosimulator.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

public class LazyImageView extends ImageView {

	private LoadImageTask loadImageTask;
	/**
	 * Written by the background task and read in onPostExecute. The bounds-only decodes leave no
	 * bitmap in it; only the final decode fills it.
	 */
	private Bitmap image;
	private OnImageLoadListener onImageLoadListener;
    private AtomicInteger activeThreads = new AtomicInteger(0);
    /**
     * Target display width in pixels; 0 means the decoded size is kept. The task reads it both for
     * the sample size and for the final rescale, so it should be set before setImageFile.
     */
    private int scaleImageToWidth = 0;
    private static final int MAX_NUMBER_ATTEMPS = 10;
    /**
     * Counts download attempts across every load on this view, capped by MAX_NUMBER_ATTEMPS in the
     * retry loop.
     */
    private int numberAttemps = 0;
    private Context context;

	/**
	 * @return the onImageLoadListener
	 */
	public OnImageLoadListener getOnImageLoadListener() {
		return onImageLoadListener;
	}

	/**
	 * @param onImageLoadListener the onImageLoadListener to set
	 */
	public void setOnImageLoadListener(OnImageLoadListener onImageLoadListener) {
		this.onImageLoadListener = onImageLoadListener;
	}

    public LazyImageView(Context context) {
        super(context);
        this.context = context;
    }

    public LazyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public LazyImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
    }

    /**
     * Loads from a local file only. The one-element argument array means the download branch is
     * never taken.
     */
    public synchronized void setImageFile(Context context, String path, int loadingImage) {
        this.context = context;
        this.setImageResource(loadingImage);
        activeThreads.incrementAndGet();

        if (loadImageTask != null) {
            loadImageTask.cancel(true);
        }
        loadImageTask = new LoadImageTask();
        loadImageTask.execute(path);
    }

    /**
     * path may be null, in which case the download is kept in memory instead of being written to
     * disk. A loadingImage of 0 or less leaves the current drawable in place.
     */
    public synchronized void setImageFile(Context context, String path, String downloadPath, int loadingImage) {
		this.context = context;
        if(loadingImage > 0)
            this.setImageResource(loadingImage);
        activeThreads.incrementAndGet();

        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so the older load can
        // no longer set its bitmap or call the listener.
        if (loadImageTask != null) {
            loadImageTask.cancel(true);
        }
        loadImageTask = new LoadImageTask();
        loadImageTask.execute(path, downloadPath);
	}

    @Override
    protected void finalize() throws Throwable {
        context = null;
    }

    /**
     * Status 1 is delivered with a height of 0.
     */
    public interface OnImageLoadListener {
        public static final int IMAGE_LOADED = 0;
        public static final int IMAGE_NOT_FOUND_ON_SERVER = 1;

        /**
         * called when image is loaded
         * @param status can be the following: 0 = image was successfully loaded / 1 = could not load image from the server
         * @param height the height of the loaded image
         */
        public void onImageLoaded(int status, int height);
    }
	
	public void scaleToWidth(int width) {
		scaleImageToWidth = width;
	}
	
    /**
     * doInBackground returns 0 on success, -1 when the task is cancelled or the final decode
     * throws, and -2 when no image is found or the URL or target file is invalid. onPostExecute
     * acts on 0 and -2 only.
     */
    private class LoadImageTask extends AsyncTask<String, Integer, Integer> {	 	
        /*
         * onPreExecute is called on UI thread before doInBackground
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /*
         * doInBackground is called on background thread (but only the code is
         * here... it runs on 1 thread spawned by AsyncTask)
         */
		@Override
		protected Integer doInBackground(String... paths) {
			// Try to load the bitmap
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Bounds-only decode: BitmapFactory fills outWidth and outHeight without allocating
			// pixels, which is how the code tests whether the local file is a usable image.
			options.inJustDecodeBounds = true;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			if(paths[0] != null) {
				try {
					Log.d("LazyImageView", "loading image from disk: " + paths[0]);
		            final FileInputStream is = new FileInputStream(paths[0]);
		            image = BitmapFactory.decodeStream(is, null, options);
		            is.close();		            
		        } catch (final FileNotFoundException e) {
		        	Log.d("LazyImageView", "image not found " + paths[0]);
		        } catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(isCancelled())
				return -1;

			OutputStream imageOutput = null;
			// Non-positive bounds mean the file was missing or could not be decoded, which
			// triggers the download when a URL was given.
			if(options.outHeight <= 0 || options.outWidth <= 0) {
				if(paths.length > 1) {
					boolean isFullyDownloaded = false;
					while(!isFullyDownloaded && numberAttemps++ < MAX_NUMBER_ATTEMPS) {
						int actuallyDownloaded = 0;
						try {				
							Log.d("LazyImageView", "image not found; trying to save it from: " + paths[1]);
							HttpURLConnection urlConnection = (HttpURLConnection) new URL(paths[1]).openConnection();
							urlConnection.setReadTimeout(2000);
							// Requesting identity encoding keeps the content length equal to the
							// bytes read, which the completeness check below depends on.
							urlConnection.setRequestProperty("Accept-Encoding", "identity");
							int length = urlConnection.getContentLength();
				            if(paths[0] != null)
				            	imageOutput = new FileOutputStream(paths[0]);
				            else 
				            	imageOutput = new ByteArrayOutputStream();
				            byte[] buf = new byte[2048];
				            try {
				                BufferedInputStream bufInputStream = new BufferedInputStream(urlConnection.getInputStream());
				                int len;
				                while((len=bufInputStream.read(buf))>0){
				                    imageOutput.write(buf,0,len);
				                    actuallyDownloaded += len;
				                }
				            } catch (SocketTimeoutException e){
				                Log.e("LazyImageView", "Socket timed out!");
				            } catch (IOException e) {
				                Log.e("LazyImageView", "IOException: " + e.getMessage());
				            }
				            imageOutput.close();						
							urlConnection.getInputStream().close();
							urlConnection.disconnect();

							// Only a transfer that matches the content length counts as complete;
							// without one (-1) the whole stream is taken. On a mismatch, the partial
							// file is deleted so a later load does not decode a truncated image.
							if(length < 0 || actuallyDownloaded == length) {
								isFullyDownloaded = true;
					            if(paths[0] != null) {
					            	InputStream is = new FileInputStream(paths[0]);
						            // options still has inJustDecodeBounds set at this point, so
						            // this call only refreshes outWidth and outHeight for the
						            // downloaded data.
						            image = BitmapFactory.decodeStream(is, null, options);
						            is.close();
					            } else {
					            	byte[] byteArray = ((ByteArrayOutputStream) imageOutput).toByteArray();
					            	image = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, options);
					            }
					        } else {
					        	if(paths[0] != null)
					        		new File(paths[0]).delete();
					        	Log.e("LazyImageView", "parts of the image are missing, try to download it again");
					        }
							if(isCancelled())
								return -1;
						} catch (MalformedURLException e) {
							Log.e("LazyImageView", e.getMessage());
							return -2;
						} catch (final FileNotFoundException e) {
							Log.e("LazyImageView", e.getMessage());
							return -2;
				        } catch (IOException e) {
				        	// Other I/O failures are logged, and the loop tries again until the
				        	// attempt cap is reached.
				        	Log.e("LazyImageView", "error while saving image: " + e.getMessage(), e);
						}
					}	
				}
			}
			if(isCancelled())
				return -1;
			
			// No image found, locally or downloaded within the attempts, is also reported as -2.
			if(options.outHeight <= 0 || options.outWidth <= 0) {
				return -2;
			}
			
			final int outHeight = options.outHeight;
			final int outWidth = options.outWidth;
			int desiredWidth = options.outWidth;
			if(scaleImageToWidth > 0 && scaleImageToWidth < outWidth) {
				desiredWidth = scaleImageToWidth;
			}
			int inSampleSize = 1;
			int tempOutHeight = outHeight;
			int tempWidth = outWidth;

			// Halves the size while the halved width still exceeds the target. Example: for an
			// image 2000 px wide and a target of 480, the halves 1000 and 500 both stay above 480,
			// so inSampleSize ends at 4 and the decode is about 500 px wide. onPostExecute then
			// scales 500 down to 480.
			while (tempWidth / 2 > desiredWidth) {
				tempOutHeight /= 2;
				tempWidth /= 2;
				inSampleSize *= 2;
			}
			
			// Switches to a real pixel decode with the chosen sample size. Setting inScaled to
			// false keeps density scaling from changing the size computed above.
			options.inJustDecodeBounds=false;
			options.inDither = false;
			options.inSampleSize = inSampleSize;
			options.inPurgeable = true;
			options.inInputShareable = true;
			options.inScaled = false;
			try {
				// Load the image
				if(paths[0] != null) {					
					final FileInputStream is = new FileInputStream(paths[0]);
					image = BitmapFactory.decodeFile(paths[0], options);
					is.close();
				} else {
					// Reached only after a successful in-memory download, since a null path with
					// no download has already returned -2.
					byte[] byteArray = ((ByteArrayOutputStream) imageOutput).toByteArray();
	            	image = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, options);
				}
	        } catch (FileNotFoundException e) {
	        	e.printStackTrace();
	        	return -1;
	        } catch (IOException e) {
	        	e.printStackTrace();
	        	return -1;
	        }
			return 0;
		}

        /*
         * onProgressUpdate is called on UI thread after a call to
         * publishProgress from doInBackground
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
        
        }

        /*
         * onPostExecute is called on UI thread after doInBackground finishes
         */
        @Override
        protected void onPostExecute(Integer result) {
            if(result == 0) {
		    	if (image != null) {
		            if(scaleImageToWidth > 0) {
		            	// Scales to exactly scaleImageToWidth, up or down, keeping the aspect
		            	// ratio. The height reported to the listener is that of the scaled bitmap.
		            	float desiredScale = (float) scaleImageToWidth / image.getWidth();
		            	Matrix matrix = new Matrix();
		            	matrix.postScale(desiredScale, desiredScale);
		            	image = Bitmap.createBitmap(image, 0, 0, 
						        image.getWidth(), image.getHeight(), matrix,
						        true);             	
		            }
		            setImageBitmap(image);
		            if(onImageLoadListener != null)
		            	onImageLoadListener.onImageLoaded(OnImageLoadListener.IMAGE_LOADED, image.getHeight());
		        }
            } else if(result == -2) {
            	// A -1 result leaves the placeholder in place and reports nothing to the listener.
            	if(onImageLoadListener != null)
	            	onImageLoadListener.onImageLoaded(OnImageLoadListener.IMAGE_NOT_FOUND_ON_SERVER, 0);
            }
        }
        
        
    }

    static class FlushedInputStream extends FilterInputStream {
        public FlushedInputStream(InputStream inputStream) {
            super(inputStream);
        }

        @Override
        public int read(byte[] buffer, int offset, int count) throws IOException {

            int ret = super.read(buffer, offset, count);

            for(int i=6; i<buffer.length-4; i++) {
                if (buffer[i] == ',') {
                    if ((buffer[i+2] == 0 && buffer[i+1] > 0 && buffer[i+1] <= 48)) {
                        buffer[i+1] = 0;
                    }
                    if ((buffer[i+4] == 0 && buffer[i+3] > 0 && buffer[i+3] <= 48)) {
                        buffer[i+3] = 0;
                    }
                }
            }

            return ret;
        }
    }
}
