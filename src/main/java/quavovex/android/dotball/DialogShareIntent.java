/*
 * Shows a full-screen dialog fragment with a grid of icon buttons, used both to send a screen
 * capture to installed sharing apps and to prompt the user to rate the app in the store. Callers
 * build it with getInstance, then call one setAppInfo overload to fill the intent, display width
 * and entry list, then attach listeners and show it; onCreateDialog lays the grid out from that
 * state. A grid button reports its index, which doClickShareButton uses to aim the stored intent
 * at one activity. appLaunched and the rate click handlers share preference entries that decide
 * when the rate prompt comes back.
 */
package quavovex.android.dotball;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Only the three texts travel in the argument bundle; the intent, entry list, width, late text and
 * listeners are plain fields, so they exist only on the instance the caller configured.
 */
@SuppressLint("ValidFragment")
public class DialogShareIntent extends DialogFragment {

    /**
     * Bundle keys under which getInstance stores the texts and onCreateDialog reads them back.
     */
    private static final String TITLE_TEXT = "TITLE_TEXT";
    private static final String MESSAGE_TEXT = "MESSAGE_TEXT";
    private static final String CANCEL_TEXT = "CANCEL_TEXT";

    private String mTitleText;
    private String mMessageText;
    private String mCancelText;
    /**
     * Late-button text, set only by the six-argument setAppInfo; when it is null the late button
     * is hidden.
     */
    private String mLateText;
    private Context mContext;
    private Intent mIntent;
    /**
     * Screen width in pixels, divided by columns plus one to size each square grid cell.
     */
    private int mDisplayWidth;

    /**
     * Any of the three texts may be null; a null title or message hides that view in
     * onCreateDialog.
     */
    public static DialogShareIntent getInstance(String titleText, String messageText, String cancelText) {
        DialogShareIntent dialogShareIntent = new DialogShareIntent();
        Bundle args = new Bundle();
        args.putString(TITLE_TEXT, titleText);
        args.putString(MESSAGE_TEXT, messageText);
        args.putString(CANCEL_TEXT, cancelText);
        dialogShareIntent.setArguments(args);
        return dialogShareIntent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog that the fragment manager restores has lost its app data and listeners, so it
        // closes instead of being shown.
        if (mAppData == null) {
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        mTitleText = args.getString(TITLE_TEXT);
        mMessageText = args.getString(MESSAGE_TEXT);
        mCancelText = args.getString(CANCEL_TEXT);

        Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        dialog.setContentView(R.layout.dialog_share_intent);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // title
        TextView titleTextView = (TextView) dialog.findViewById(R.id.tv_dialog_share_intent_title);
        // A null title uses GONE so the view takes no layout space.
        if (mTitleText != null) {
            titleTextView.setText(mTitleText);
        } else {
            titleTextView.setText("");
            titleTextView.setVisibility(View.GONE);
        }

        // message
        TextView messageTextView = (TextView) dialog.findViewById(R.id.tv_dialog_share_intent_message);
        if (mMessageText != null) {
            messageTextView.setText(mMessageText);
        } else {
            messageTextView.setText("");
            messageTextView.setVisibility(View.GONE);
        }

        // cancel button
        Button cancelBtn = ((Button) dialog.findViewById(R.id.btn_dialog_share_intent_negative));
        cancelBtn.setText(mCancelText);
        // Without a caller listener the cancel button only closes the dialog; both the rate and
        // the share dialog replace it.
        if(cancelBtnListener == null){
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissAllowingStateLoss();
                }
            });
        } else {
            cancelBtn.setOnClickListener(cancelBtnListener);
        }

        // late button
        Button lateBtn = ((Button) dialog.findViewById(R.id.btn_dialog_share_intent_late));
        lateBtn.setText(mLateText);
        // Only the rate dialog supplies late text, so the share dialog never shows this button.
        if(mLateText == null) lateBtn.setVisibility(View.GONE);
        if(lateBtnListener == null){
            lateBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } else {
            lateBtn.setOnClickListener(lateBtnListener);
        }

        // calculate app list
        int list_max = mAppData.size();
        int x_max = 2; // Number of columns
        if(list_max <= 6){
        } else if(6 < list_max && list_max <= 12){
            x_max++;
        } else {
            x_max+= 2;
        }
        int y_max = list_max / x_max; // Number of rows
        if(list_max % x_max != 0) y_max++;
        // The divisor is one more than the column count, so one column's width is left over and
        // cells are square; with 3 columns on a 1080 px width each cell is 270 px.
        int widthPX = mDisplayWidth / (x_max+1); // Column width
        int heightPX = mDisplayWidth / (x_max+1); // Row height

        // create app list
        RelativeLayout parent = (RelativeLayout) dialog.findViewById(R.id.rl_dialog_share_intent_content);
        for(int y=0; y<y_max; y++){
            for(int x=0; x<x_max; x++){
                // Row-major index into mAppData; slots past the last entry in the final row stay
                // empty.
                int id = (x_max * y) + x;
                if(id < list_max){
                    RelativeLayout cell = (RelativeLayout) dialog.getLayoutInflater().inflate(R.layout.dialog_share_intent_cell, null);
                    ImageView icon = (ImageView) cell.findViewById(R.id.iv_dialog_share_intent_cell);
                    TextView label = (TextView) cell.findViewById(R.id.tv_dialog_share_intent_cell);
                    ImageButton btn = (ImageButton) cell.findViewById(R.id.btn_dialog_share_intent_cell);

                    // Button layout setup
                    RelativeLayout.LayoutParams paramsButton = new RelativeLayout.LayoutParams(widthPX, heightPX);
                    RelativeLayout.LayoutParams paramsCell = new RelativeLayout.LayoutParams(widthPX, heightPX);
                    btn.setLayoutParams(paramsButton);
                    // Cells get ids offset by 1000 so they cannot clash with the button ids 0 to
                    // n-1 set below, and the RelativeLayout rules can point at the cell above (id
                    // minus columns) and the cell to the left (id minus one). With 3 columns,
                    // index 4 sits below cell 1001 and right of cell 1003.
                    cell.setId(id + 1000);
                    if(y != 0){ // Not topmost
                        paramsCell.addRule(RelativeLayout.BELOW, id - x_max + 1000);
                    }
                    if(x != 0){ // Not leftmost
                        paramsCell.addRule(RelativeLayout.RIGHT_OF, id - 1 + 1000);
                    }
                    paramsCell.setMargins(0, 0, 0, 0);
                    icon.setScaleType(ImageView.ScaleType.CENTER);

                    // button content
                    icon.setImageDrawable(mAppData.get(id).icon);
                    label.setText(mAppData.get(id).label);
                    btn.setOnClickListener(okBtnListener);
                    // The button id is the list index, which the share listener hands to
                    // doClickShareButton through v.getId().
                    btn.setId(id);

                    // button add
                    parent.addView(cell, paramsCell);
                }
            }
        }

        return dialog;
    }

    /**
     * Shared by every grid button; if never set, the grid buttons react to no click.
     */
    private View.OnClickListener okBtnListener;
    private View.OnClickListener cancelBtnListener;
    private View.OnClickListener lateBtnListener;

    public void setOkBtnListener(View.OnClickListener listener){
        okBtnListener = listener;
    }

    public void setCancelBtnListener(View.OnClickListener listener){
        cancelBtnListener = listener;
    }

    public void setLateBtnListener(View.OnClickListener listener){
        lateBtnListener = listener;
    }

    /**
     * Closes the dialog, then points the share intent at the exact activity stored for that index,
     * so no chooser appears. It needs an entry from the share setAppInfo overloads, which fill pkg
     * and name; the direct-link entries leave both null.
     */
    public void doClickShareButton(int id){
        dismissAllowingStateLoss();
        mIntent.setClassName(mAppData.get(id).pkg, mAppData.get(id).name);
        mContext.startActivity(mIntent);
    }

    /**
     * Recording the current version makes appLaunched return false until the app version changes;
     * then the store-page intent built by setAppInfo is started.
     */
    public void doClickRateDoneButton(){
        String ver = Function.getAppVersion(mContext);
        SharePrefs.putString(mContext, SharePrefs.SP_APP_RATE_NO_RATE_VERSION, ver);
        dismissAllowingStateLoss();
        mContext.startActivity(mIntent);
    }

    /**
     * Writes the same version record as the done button, so declining also silences the prompt for
     * this version, but nothing is launched.
     */
    public void doClickRateCancelButton(){
        String ver = Function.getAppVersion(mContext);
        SharePrefs.putString(mContext, SharePrefs.SP_APP_RATE_NO_RATE_VERSION, ver);
        dismissAllowingStateLoss();
    }

    /**
     * Resets the first date and the count so appLaunched needs another 10 launches spread over 3
     * days, and writes null as the version so the prompt is not suppressed.
     */
    public void doClickRateLateButton(){
        // Reset launch date to current time
        long launchDate = Calendar.getInstance().getTimeInMillis();
        SharePrefs.putLong(mContext, SharePrefs.SP_APP_RATE_LAUNCH_DATE, launchDate);
        SharePrefs.putInt(mContext, SharePrefs.SP_APP_RATE_LAUNCH_COUNT, 0);
        SharePrefs.putString(mContext, SharePrefs.SP_APP_RATE_NO_RATE_VERSION, null);
        dismissAllowingStateLoss();
    }

    /**
     * Package-name fragments matched with contains against each resolved share target; grid order
     * follows the resolver's list, not this array.
     */
    private final String[] packages = new String[] {
        "com.twitter.android",
        "com.facebook",
        "com.google.android.apps.plus",
        "com.instagram.android",
        "com.tencent.mm",
        "jp.naver.line.android",
        "com.sina.weibo",
        "com.tencent.WBlog",
        "com.netease.wb",
        "com.google.android.gm",
        "com.tumblr",
        "com.yahoo.mobile.client.android.flickr",
        "com.gtomato.talkbox",
        "com.whatsapp",
        "com.viber.voip",
        "com.skype.raider",
        "com.kakao.talk",
        "kik.android",
        "com.renren.mobile.android",
    };

    /**
     * Entries shown in the grid, index-aligned with the button ids; null on a restored instance,
     * which onCreate checks.
     */
    private ArrayList<AppInfo> mAppData;

    /**
     * One grid entry: label and icon for display, pkg and name for an explicit component target.
     */
    private class AppInfo {
        public String label;
        public String pkg;
        public String name;
        public Drawable icon;
    }

    /**
     * Fixed path in a dot-prefixed folder on external storage; each share overwrites the same
     * file.
     */
    public static final String SHARE_IMAGE_FOLDER = Environment.getExternalStorageDirectory().getPath() + "/.12KK";
    public static final String SHARE_IMAGE_NAME = "dotball_share.png";

    /**
     * Builds an ACTION_SEND image intent carrying the bitmap as a file Uri and messageText as
     * text, then keeps only resolved activities whose package contains a listed fragment. If the
     * bitmap cannot be written, the stream falls back to an android.resource Uri of a bundled
     * drawable.
     */
    public void setAppInfo(Context context, int displayWidth, String titleText, String messageText, Bitmap bmp){
        mContext = context;

        Uri shareIconUri;
        File shareIconFile = bitmapToFile(context, bmp);
        if (shareIconFile != null) {
            shareIconUri = Uri.fromFile(shareIconFile);
        } else {
            shareIconUri = Uri.parse("android.resource://"
                    + context.getApplicationContext().getPackageName()
                    + "/" + R.drawable.notification_status_large);
        }

        mIntent = new Intent(Intent.ACTION_SEND);
        mIntent.setType("image/*");
        mIntent.putExtra(Intent.EXTRA_STREAM, shareIconUri);
        mIntent.putExtra(Intent.EXTRA_TEXT, messageText);
        mIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        mDisplayWidth = displayWidth;

        PackageManager pm = mContext.getPackageManager();
        // Each resolved activity is tested against every fragment, and each fragment that matches
        // adds its own entry, so one activity matching two fragments appears twice.
        List<ResolveInfo> ri = pm.queryIntentActivities(mIntent, 0);
        int listmax = packages.length; // Maximum
        mAppData = new ArrayList<>();
        for(ResolveInfo r : ri){
            for(int i=0; i<listmax; i++){
                if(r.activityInfo.packageName.contains(packages[i])){ // Compare to list
                    AppInfo ai = new AppInfo();
                    ai.label = r.loadLabel(pm).toString();
                    ai.pkg = r.activityInfo.packageName;
                    ai.name = r.activityInfo.name;
                    ai.icon = r.loadIcon(pm);
                    mAppData.add(ai);
                }
            }
        }
    }

    /**
     * Same steps as the Bitmap overload, but the image is decoded from a resource id, and the
     * fallback Uri points at that same resource.
     */
    public void setAppInfo(Context context, int displayWidth, String titleText, String messageText, int resid){
        mContext = context;

        Uri shareIconUri;
        File shareIconFile = bitmapToFile(context, BitmapFactory.decodeResource(context.getResources(), resid));
        if (shareIconFile != null) {
            shareIconUri = Uri.fromFile(shareIconFile);
        } else {
            shareIconUri = Uri.parse("android.resource://"
                    + context.getApplicationContext().getPackageName()
                    + "/" + resid);
        }

        mIntent = new Intent(Intent.ACTION_SEND);
        mIntent.setType("image/*");
        mIntent.putExtra(Intent.EXTRA_STREAM, shareIconUri);
        mIntent.putExtra(Intent.EXTRA_TEXT, messageText);
        mIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        mDisplayWidth = displayWidth;

        PackageManager pm = mContext.getPackageManager();
        List<ResolveInfo> ri = pm.queryIntentActivities(mIntent, 0);
        int listmax = packages.length; // Maximum
        mAppData = new ArrayList<>();
        for(ResolveInfo r : ri){
            for(int i=0; i<listmax; i++){
                if(r.activityInfo.packageName.contains(packages[i])){ // Compare to list
                    AppInfo ai = new AppInfo();
                    ai.label = r.loadLabel(pm).toString();
                    ai.pkg = r.activityInfo.packageName;
                    ai.name = r.activityInfo.name;
                    ai.icon = r.loadIcon(pm);
                    mAppData.add(ai);
                }
            }
        }
    }

    /**
     * Turns the dialog into a single-button link: ACTION_VIEW on the parsed Uri string, with one
     * entry showing label and drawable.
     */
    public void setAppInfo(Context context, int displayWidth, String intentUri, String label, Drawable drawable){
        mContext = context;
        Uri uri = Uri.parse(intentUri);
        mIntent = new Intent(Intent.ACTION_VIEW, uri);
        mDisplayWidth = displayWidth;

        // Single direct-link entry
        mAppData = new ArrayList<>();
        AppInfo ai = new AppInfo();
        ai.label = label;
        ai.pkg = null;
        ai.name = null;
        ai.icon = drawable;
        mAppData.add(ai);
    }

    /**
     * Also stores the late text, which makes onCreateDialog show the late button; showRateDialog
     * uses this overload.
     */
    public void setAppInfo(Context context, int displayWidth, String intentUri, String label, Drawable drawable, String lateText){
        mContext = context;
        Uri uri = Uri.parse(intentUri);
        mIntent = new Intent(Intent.ACTION_VIEW, uri);
        mDisplayWidth = displayWidth;

        // Single direct-link entry
        mAppData = new ArrayList<>();
        AppInfo ai = new AppInfo();
        ai.label = label;
        ai.pkg = null;
        ai.name = null;
        ai.icon = drawable;
        mAppData.add(ai);

        mLateText = lateText;
    }

    /**
     * Counts a launch and decides whether the rate prompt is due. It returns true only when the
     * stored answered version differs from the current one, the count has reached 10, and at least
     * 3 whole days have passed since the stored first date. The first counted launch only stores
     * the date and returns false.
     */
    public static boolean appLaunched(Context context){
        int launchCount = SharePrefs.getInt(context, SharePrefs.SP_APP_RATE_LAUNCH_COUNT, 0);
        String launchVersion = SharePrefs.getString(context, SharePrefs.SP_APP_RATE_NO_RATE_VERSION, null);

        // Skip if the prompt was already answered for this version
        String ver = Function.getAppVersion(context);
        if(ver.equals(launchVersion)) return false;

        // Write launch count
        SharePrefs.putInt(context, SharePrefs.SP_APP_RATE_LAUNCH_COUNT, ++launchCount);

        // Check launch count
        long launchDate = Calendar.getInstance().getTimeInMillis();
        long firstDate = SharePrefs.getLong(context, SharePrefs.SP_APP_RATE_LAUNCH_DATE, 0);
        if(firstDate != 0){
            // Check launch date(day)
            if(launchCount >= 10) {
                // Milliseconds become whole days rounded down: 71 hours gives 2, so a launch must
                // come at least 72 hours after the first date.
                int countDay = (int)((launchDate - firstDate) / 1000 / 60 / 60 / 24);
                if(countDay >= 3){
                    return true;
                }
            }
        } else {
            // Write launch date
            SharePrefs.putLong(context, SharePrefs.SP_APP_RATE_LAUNCH_DATE, launchDate);
        }
        return false;
    }

    /**
     * Builds a one-button rate dialog linking to this package's store page, with done, cancel and
     * late buttons wired to the click handlers above. It is not cancelable, so back and outside
     * taps do not close it, and the context must be a FragmentActivity for the cast at show.
     */
    public static void showRateDialog(final Context context){

        String titleText = context.getString(R.string.dialog_share_rate_title);
        String messageText = context.getString(R.string.dialog_share_rate_message);
        String okBtnText = context.getString(R.string.dialog_share_rate_done);
        String cancelBtnText = context.getString(R.string.dialog_share_rate_cancel);
        final DialogShareIntent dialog = DialogShareIntent.getInstance(titleText,messageText,cancelBtnText);

        String intentUri = "market://details?id=" + context.getPackageName();
        dialog.setAppInfo(context, Function.getDisplayWidth(context),
                intentUri, okBtnText, context.getResources().getDrawable(R.drawable.btn_rate), context.getString(R.string.dialog_share_rate_late));
        dialog.setCancelable(false);

        dialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.doClickRateDoneButton();
            }
        });
        dialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.doClickRateCancelButton();
            }
        });
        dialog.setLateBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.doClickRateLateButton();
            }
        });
        dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "dialog");
    }

    /**
     * Captures the current screen, draws a scaled banner across its bottom, and offers the result
     * through the share grid with url as the text.
     */
    public static void showShareDialog(final Context context, int displayWidth, String url){
        String titleText = context.getString(R.string.dialog_share_title);
        String messageText = context.getString(R.string.dialog_share_message);
        String cancelBtnText = context.getString(R.string.dialog_share_cancel);
        final DialogShareIntent dialog = DialogShareIntent.getInstance(titleText,messageText,cancelBtnText);

        // Share Image
        Bitmap shareBmp = null;
        try {
            View contentView = ((Activity)context).findViewById(android.R.id.content);
            Bitmap screenBmp = getBitmapByView(contentView);

            Bitmap adBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_adbar);
            // The banner is scaled to 320 by 50 dp; at density 3 that is 960 by 150 px.
            Bitmap adBitmapScaled = getResizeBmp(adBitmap, adBitmap.getWidth(), adBitmap.getHeight(), (int)(320*getDensity(context)), (int)(50*getDensity(context)));

            shareBmp = Bitmap.createBitmap(screenBmp.getWidth(), screenBmp.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(shareBmp);
            canvas.drawBitmap(screenBmp, 0, 0, null);
            // The banner is centered horizontally and sits at the bottom; a 1080 px wide capture
            // with a 960 px banner gives left 60. The strip under it is first filled with the
            // background color across the full width.
            int left = (screenBmp.getWidth() - adBitmapScaled.getWidth()) / 2;
            int top = screenBmp.getHeight() - adBitmapScaled.getHeight();
            int bottom = screenBmp.getHeight();

            Paint paint = new Paint();

            paint.setColor(context.getResources().getColor(R.color.background));
            canvas.drawRect(0, top, screenBmp.getWidth(), bottom, paint);

            canvas.drawBitmap(adBitmapScaled, left, top, null);

        } catch (Exception e) {
            // keep whatever image was built so far; without one the default share image is used
        }

        // The app name goes into the unused title slot. The url becomes the shared text
        // (EXTRA_TEXT), and shareBmp may still be null here.
        dialog.setAppInfo(context, displayWidth, context.getString(R.string.app_name), url, shareBmp);
        dialog.setCancelable(false);

        dialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // v.getId() is the list index set on the button in onCreateDialog.
                dialog.doClickShareButton(v.getId());
            }
        });
        dialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissAllowingStateLoss();
            }
        });
        dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "dialog");
    }

    /**
     * Writes bmp as PNG to the fixed share path, creating the folder first. Returns null on any
     * exception, including a null bmp, which makes the callers fall back to a resource Uri.
     */
    public static File bitmapToFile(Context context, Bitmap bmp){
        File f_dir = null;
        String strFullPath;
        strFullPath = SHARE_IMAGE_FOLDER + "/" + SHARE_IMAGE_NAME;

        f_dir = new File(SHARE_IMAGE_FOLDER);
        if(!f_dir.exists()) f_dir.mkdirs();
        try(FileOutputStream fos = new FileOutputStream(strFullPath)){
            // PNG is lossless, so the quality value 100 has no effect.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }catch(Exception e){
            e.printStackTrace();
            return null;
        }
        return new File(strFullPath);
    }

    /**
     * Opens the store page directly, without the dialog.
     */
    public static void gotoRateApp(Context context){
        Uri marketUri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
        context.startActivity(marketIntent);
    }

    /**
     * Draws the view into a bitmap of its current size; the view must be laid out, since a zero
     * width or height makes createBitmap throw, which showShareDialog catches.
     */
    public static Bitmap getBitmapByView(View view) {
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        view.draw(c);
        return b;
    }

    /**
     * Scales the whole width by height source by newWidth/width and newHeight/height; going from
     * 640 by 100 to 960 by 150 gives 1.5 for both. Filtering is on for smoother scaling.
     */
    public static Bitmap getResizeBmp(Bitmap bmp, int width, int height, int newWidth, int newHeight){
        Matrix matrix = new Matrix();
        float scale_width = (float) newWidth / width;
        float scale_height = (float) newHeight / height;
        matrix.postScale(scale_width, scale_height);
        return Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, true);
    }

    /**
     * Pixels per dp, used to turn the banner's dp size into pixels.
     */
    public static float getDensity(Context context){
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.density;
    }

}
