/*
 * Static helpers for a game's Android screens: they scale sizes and bitmaps to the display, build
 * backgrounds and pressed-state drawables, format times and dates, convert camera YUV frames to
 * pixel arrays, keep the best score through SharePrefs and attach a banner ad. Display width and
 * height are read once and cached in static fields, and getFitSize and getFontSize scale a value
 * sized for a 320-pixel-wide screen by that cached width. getDrawableFromId and getButtonDrawable
 * build on getResizeBmp, setMaskBitMapFromCanvas and bmpToDrawable, while setScoreBest and
 * getScoreBest pass the score through CipherUtil.encrypt and decrypt around one stored key.
 */
package quavovex.android.dotball;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class Function {

	public static final String TAG = "Function";
	/**
	 * Gates LogTest together with its per-call flag; no line in this class assigns it, so it keeps
	 * the default false unless set elsewhere.
	 */
	private static boolean DEBUG_MODE;
	/**
	 * Cached display size in pixels; 0 means not read yet, and once set the value is kept for the
	 * life of the process, even if the display later changes size or rotates.
	 */
	private static int mHeight = 0;
	private static int mWidth = 0;
	public static void LogTest(Boolean iDebug, String iTag, String iStr){
		// Logs at error level only when both the global flag and the caller's flag are true; a
		// null iDebug would throw when unboxed, but only once DEBUG_MODE is true, because && stops
		// at the first false.
		if(DEBUG_MODE && iDebug){
			Log.e(iTag, iStr);
		}
	}
	/**
	 * 取得Display
	 */
	private static Display getDisplay(Context iContext) {
		return ((WindowManager)iContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	}
	/**
	 * 取得density
	 */
	public static float getDensity(Context iContext){
		return (iContext.getResources().getDisplayMetrics().density);
	}
	/**
	 * 取得寬度
	 */
	@SuppressWarnings("deprecation")
	public static int getDisplayWidth(Context iContext){
		if(mWidth==0){
			mWidth = getDisplay(iContext).getWidth();
		}
		return mWidth;
	}
	/**
	 * 取得高度
	 */
	@SuppressWarnings("deprecation")
	public static int getDisplayHeight(Context iContext){
		if(mHeight==0){
			mHeight = getDisplay(iContext).getHeight();
		}
		return mHeight;
	}
	/**
	 * 取得適應寬度
	 */
	public static int getFitSize(Context iContext , int iDefault) {
		// Integer math on a 320-pixel base: with iDefault 10 on a 720-pixel-wide display, 7200/320
		// gives 22, and the remainder is dropped.
		return iDefault*getDisplayWidth(iContext)/320;
	}
	/**
	 * 取得適應字型大小
	 */
	public static int getFontSize(Context iContext , int iDefault) {
		// The width scaling is done in integer math first, then divided by density: 10 on a
		// 720-pixel display at density 2.0 gives 22/2.0 = 11.
		return (int)( (iDefault*getDisplayWidth(iContext)/320)/getDensity(iContext) );
	}
	/**
	 * 取得scale與resize的Bitmap
	 */
	public static Bitmap getResizeBmp(Bitmap iBitmap , int iW , int iH , float iScaleWidth , float iScaleHeight) {
		Matrix matrix = new Matrix();
		// iW and iH are the source region size, and iScaleWidth and iScaleHeight are the target
		// size in pixels, so a 100x50 source with targets 200 and 100 is scaled by 2 on each axis.
		matrix.postScale(iScaleWidth/iW, iScaleHeight/iH);
		return Bitmap.createBitmap(iBitmap, 0, 0, iW, iH, matrix, true);
	}
	
	public static Bitmap resize(Bitmap bmp , float width , float height) {
		// Returns null for a null bitmap, when memory runs out (after asking for a garbage
		// collection) or on any other exception, so callers must check for null.
		if (bmp == null) return null;
		Matrix matrix = new Matrix();
		matrix.postScale(width / bmp.getWidth(), height / bmp.getHeight());
		try {
			return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
		}
		catch(OutOfMemoryError e) {
			System.gc();
			return null;
		}
		catch(Exception e) {
			return null;
		}
	}
	
	/**
	 * 取得矩陣點倒影的Bitmap
	 */
	public static Bitmap getReflectionBmp(Bitmap iBitmap , int iX , int iY) {
		Matrix matrix = new Matrix();
		// The factors multiply the axes, so (1, -1) mirrors the bitmap top to bottom and (-1, 1)
		// mirrors it left to right; other values also resize it.
		matrix.preScale(iX, iY);
		return Bitmap.createBitmap(iBitmap, 0, 0, iBitmap.getWidth(), iBitmap.getHeight(), matrix, true);
	}
	/**
	 * 取得放大或縮小的drawable，iW與iH的單位都是pixel
	 */
	@SuppressWarnings("deprecation")
	public static Drawable getDrawableFromId(Resources iRes,int iId, int iW, int iH) {
        Bitmap bitmap = BitmapFactory.decodeResource(iRes, iId);
        // Passes the decoded size as the source region and iW and iH as the target, so the whole
        // resource is stretched to exactly iW x iH pixels.
        Bitmap result = getResizeBmp(bitmap, bitmap.getWidth() ,bitmap.getHeight() , iW , iH);
        return new BitmapDrawable(result);
	}
	/**
	 * 設置背景Drawable
	 */
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	public static void setViewBackgroundDrawable(View iView, Drawable iDrawable) {
		// View.setBackground exists only from API 16 (Jelly Bean); older devices fall back to the
		// deprecated setter.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			iView.setBackground(iDrawable);
		}else{
			iView.setBackgroundDrawable(iDrawable);
		}
	}
	/**
	 * 秒轉成 ms 要傳入秒數
	 */
	public static String getMS(long iSecond) {
		// Minutes are not padded and seconds are padded to two digits, so 125 seconds gives "2:05"
		// and 600 gives "10:00".
		String m = String.valueOf((int)(iSecond/60));
		int s =  (int)(iSecond%60);
		String ss;
		if(s < 10) ss = "0"+String.valueOf(s);
		else ss = String.valueOf(s);
		return m+":"+ss;
	}
	/**
	 * 取得範圍內的亂數min ~ (max-1)
	 */
	public static int getRandom(int iMin  , int iMax) {
		// The result is between iMin and iMax-1; iMax must be greater than iMin, or nextInt throws
		// IllegalArgumentException. A new Random is created on each call.
		int random = iMin + new Random().nextInt(iMax - iMin);  
		return random;
	}
	/**
	 * 轉換camera格式
	 */
	static public int[] decodeYUV(byte[] yuvData, int width, int height)
            throws NullPointerException, IllegalArgumentException {
        // Expects a full-size luma plane of width*height bytes, followed by one interleaved chroma
        // plane in which each pair of bytes serves a 2x2 block of pixels.
        final int frameSize = width * height;

        if (yuvData == null) {
        	throw new NullPointerException("buffer yuvDataArray is null");
        }

        if (yuvData.length < frameSize) {
        	throw new IllegalArgumentException("buffer yuvDataArray size "
                    + yuvData.length + " < minimum " + (frameSize * 3 / 2));
        }

        int[] rgbData = new int[frameSize];

        int ii = 0;
        int ij;
        int di = +1;

        int a = 0;
        int U = 0;
        int V = 0;

        for (int i = 0; i < height; i++) {
            // chroma row shared by two luma rows
            int ui = (i >> 1) * width + frameSize;

            for (int j = 0; j < width; j++, ii += di) {
                ij = (j >> 1);

                // Java bytes are signed, so negative luma values are shifted up by 0x100 before
                // use.
                a = yuvData[ii];
                if (a < 0)
                    a += 0x100;

                // chroma pair read once per two pixels
                if ((j & 1) != 1)

                {
                    // Both branches turn the signed byte into its unsigned value minus 128: the
                    // byte -1 (unsigned 255) becomes 127, and 0 becomes -128.
                    U = yuvData[ui + ij * 2];
                    if (U < 0)
                        U += 0x80;
                    else
                        U -= 0x80;
                    V = yuvData[ui + ij * 2 + 1];
                    if (V < 0)
                        V += 0x80;
                    else
                        V -= 0x80;
                }

                // Compute RGB
                int r = a + V + (V >> 2) + (V >> 3) + (V >> 5);
                r = r > 255 ? 255 : r;
                r = r < 0 ? 0 : r;

                int g = a - (U >> 2) + (U >> 4) + (U >> 5) - (V >> 1) + (V >> 3)
                        + (V >> 4) + (V >> 5);
                g = g > 255 ? 255 : g;
                g = g < 0 ? 0 : g;

                int b = a + U + (U >> 1) + (U >> 2) + (U >> 6);
                b = b > 255 ? 255 : b;
                b = b < 0 ? 0 : b;

                // -0x1000000 is 0xFF000000, a fully opaque alpha; red goes in the lowest byte,
                // green in bits 8-15 and blue in bits 16-23.
                rgbData[ii] = -0x1000000 + (b << 16) + (g << 8) + r;
            }
        }
        return rgbData;
    }
	
	/**
	 * 取得 a b 直角時，c 的長度
	 */
	public static float getR(float iA , float iB) { return (float) Math.sqrt(iA*iA+iB*iB); }
	/**
	 * 取得(x1,y1)與(x2,y2)的距離 
	 */
	public static float getR( float x1 , float y1 , float x2 , float y2 ){return getR( (x1-x2) , (y1-y2) );}
	/**
	 * get整個日期yyyy-MM-dd HH:mm:ss的字串，轉換成calendar來處理
	 */
	@SuppressLint("SimpleDateFormat")
	public static Calendar getCalendar(String iDataString){
		//yyyy-MM-dd HH:mm:ss
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			// If the text does not match the pattern, the ParseException is swallowed and the
			// returned Calendar keeps the current time.
			date = new Date(format.parse(iDataString).getTime());
		} catch (ParseException e){}
		Calendar c = Calendar.getInstance();
		if(date!=null) c.setTime(date);
		return c;
	}
	public static String getSystemCalendarData(){
		Calendar c = Calendar.getInstance();
		int sYear 		= c.get(Calendar.YEAR);
		int sMonth 		= c.get(Calendar.MONTH);
		int sDay		= c.get(Calendar.DATE);
		// Calendar.MONTH counts from 0, so 1 is added; the result looks like "2024/03/07".
		String str = pushZero(sYear)+"/"+pushZero(sMonth+1)+"/"+pushZero(sDay);
		return str;
	}
	public static String getSystemCalendarTime(){
		Calendar c = Calendar.getInstance();
		int hour	  	= c.get(Calendar.HOUR_OF_DAY);
		int minute		= c.get(Calendar.MINUTE);
		int second	  	= c.get(Calendar.SECOND);
		String str = pushZero(hour)+":"+pushZero(minute)+":"+pushZero(second);
		return str;
	}
	public static String pushZero(int iInt){
		String str = null;
		// Pads a single digit with a leading zero: 7 becomes "07" and 12 stays "12".
		if(iInt<10) str = "0"+iInt;
		else str = String.valueOf(iInt);
		return str;
	}
	@SuppressWarnings("deprecation")
	public static Drawable getButtonDrawable(Context iContext, int iId){
		StateListDrawable bg = new StateListDrawable();
		Drawable Drdefault = iContext.getResources().getDrawable(iId);

		// A half-transparent black (alpha 127) laid over a copy of the image darkens it for the
		// pressed look; the copy has to be mutable, as ARGB_8888, for a Canvas to draw on it.
		int color = Color.argb(127, 0, 0, 0);
		Bitmap bmp  = BitmapFactory.decodeResource(iContext.getResources(), iId); 
		Bitmap bmpMask = bmp.copy(Bitmap.Config.ARGB_8888, true);
		setMaskBitMapFromCanvas(bmpMask , color);
		Drawable Drpress = bmpToDrawable(iContext,bmpMask);
		// A StateListDrawable uses the first entry whose states match, so views that are not
		// pressed get the original image and pressed ones get the darkened copy.
		int[] disable = { -android.R.attr.state_pressed };
		int[] press = { android.R.attr.state_pressed };
		bg.addState(disable, Drdefault);
		bg.addState(press, Drpress);
		return bg;
	}
	public static Drawable bmpToDrawable(Context iContext, Bitmap iBitmap) {
		return new BitmapDrawable(iContext.getResources(), iBitmap);
	}
	public static void setMaskBitMapFromCanvas(Bitmap iBitmap,int iColor) {
		Canvas c = new Canvas(iBitmap);
		// drawColor blends the color over every pixel; pixels that were fully transparent end up
		// exactly equal to the color, and the loop below clears those back to fully transparent so
		// only the visible image is darkened.
		c.drawColor(iColor);
		int w = iBitmap.getWidth();
		int h = iBitmap.getHeight();
		int[] pixels = new int[w * h];
		iBitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		for (int i = 0; i < h; i++) {
			for (int j = 0; j < w; j++) {
				if(pixels[i * w + j] == iColor) pixels[i * w + j] = 0x000000;
			}
		}
		iBitmap.setPixels(pixels, 0, w, 0, 0, w, h);
	}
	public static String getAppVersion(Context iContext) {
		String version = "";
		try {
			PackageInfo pi = iContext.getPackageManager().getPackageInfo(iContext.getPackageName(),0);
			version = pi.versionName;

		} catch (PackageManager.NameNotFoundException e) {
			// Falls back to an empty string when the package cannot be found.
			version = "";
		}
		return version;
	}
	static public void setScoreBest(Context iContext,int iScore){
		String encrypt = CipherUtil.encrypt(String.valueOf(iScore));
		SharePrefs.putString(iContext, SharePrefs.SP_BEST, encrypt);
	}
	static public int getScoreBest(Context iContext){
		String str = SharePrefs.getString(iContext, SharePrefs.SP_BEST, "0");
		// The default "0" is stored as plain text and skips decryption; any other value is
		// decrypted before parsing.
		if(!"0".equals(str)) str = CipherUtil.decrypt(str);
		int score = 0;
		try{
			score = Integer.valueOf(str);
		}catch(Exception e){
			// If the stored text cannot be parsed as a number, the stored best score is
			// overwritten with 0 and 0 is returned.
			setScoreBest(iContext,0);
		}		
		return score;
	}
	
	public static AdView getAdview(final Context iContext , final RelativeLayout iLayout){
		final AdView adview = new AdView(iContext);
		String MyAdUnitID = "ca-app-pub-0000000000000000/0000000000";
	    adview.setAdUnitId(MyAdUnitID);
	    adview.setAdSize(AdSize.BANNER);

	    final RelativeLayout.LayoutParams adParams = new 
	    RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	    // The banner is centered horizontally and pinned to the bottom of the given
	    // RelativeLayout, and it starts loading as soon as it is added.
	    adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
	    adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	    iLayout.addView(adview, adParams);
	    
	    final AdRequest adreq = new AdRequest.Builder().build();
	    adview.loadAd(adreq);
		return adview;
	}
	
	public static String encodeToBase64(Bitmap image){  
	    ByteArrayOutputStream baos=new  ByteArrayOutputStream();  
	    // PNG is lossless, so the quality argument 100 has no effect; the whole Base64 string is
	    // also written to the debug log.
	    image.compress(Bitmap.CompressFormat.PNG, 100, baos);  

	      
	    byte[] b=baos.toByteArray();  
	    String imageEncoded=Base64.encodeToString(b, Base64.DEFAULT);  

	    Log.d("Image Log:", imageEncoded);  
	    return imageEncoded;  
	}
	public static Bitmap decodeBase64(String input){  
	    // Flag 0 is Base64.DEFAULT, which matches encodeToBase64; BitmapFactory returns null if
	    // the bytes are not a decodable image.
	    byte[] decodedByte = Base64.decode(input, 0);  
	    return  BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);  
	}
}
