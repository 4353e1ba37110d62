package quavovex.android.dotball;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Downloads the image at the URL given to execute and shows it in the ImageView. On failure the
 * view is left as it is.
 */
public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

	private ImageView mImageView;

	public DownloadImageTask(ImageView iImageView) {
		mImageView = iImageView;
	}

	@Override
	protected Bitmap doInBackground(String... iUrls) {
		try {
			InputStream in = new URL(iUrls[0]).openStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap iBitmap) {
		if (iBitmap != null) {
			mImageView.setImageBitmap(iBitmap);
		}
	}
}
