/*
 * Shows a dialog with an optional icon, an optional title, a message and OK and Cancel buttons.
 * The two getInstance factories pack the display values into the fragment's arguments, and
 * onCreateDialog reads them back into fields and builds a full-screen, untitled Dialog with a
 * transparent background from the layout. Click listeners are held in plain fields, not in the
 * arguments. They must therefore be set before the dialog is created, and they are not restored if
 * the system recreates the fragment from its arguments.
 */
package quavovex.android.dotball;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

@SuppressLint("ValidFragment")
public class DialogIconMessageOkCancel extends DialogFragment {

    /**
     * If this is left null, the OK button still shows but does nothing when clicked.
     */
    private View.OnClickListener okBtnListener;
    /**
     * When this is null, onCreateDialog installs a listener that just dismisses the dialog.
     */
    private View.OnClickListener cancelBtnListener;

    /**
     * Zero means no resource icon. The Bitmap factory never stores a resource id, so it stays 0
     * there.
     */
    private int iconId;
    private Bitmap bitmap;
    private String title;
    private String msg;
    private String btnOkText;
    private String btnCancelText;

    /**
     * Argument keys shared by the factories and onCreateDialog. Presence of E_RES_ID or
     * E_ICON_BITMAP decides which icon path is taken.
     */
    public static final String E_RES_ID = "E_RES_ID";
    public static final String E_ICON_BITMAP = "E_ICON_BITMAP";
    public static final String E_TITLE_TEXT = "E_TITLE_TEXT";
    public static final String E_MSG_TEXT = "E_MSG_TEXT";
    public static final String E_BTN_OK_TEXT = "E_BTN_OK_TEXT";
    public static final String E_BTN_CANCEL_TEXT = "E_BTN_CANCEL_TEXT";

    /**
     * リソースIDを渡すためのFragment作成
     *
     * @param iconResId アイコンのリソースID
     * @param title タイトル(無しの場合はnull)
     * @param message メッセージ
     * @param btnOkText OkBtnに表示するテキスト
     * @param btnCancelText CancelBtnに表示するテキスト
     * @return Fragment
     */
    public static DialogIconMessageOkCancel getInstance(int iconResId, String title, String message, String btnOkText, String btnCancelText) {
        DialogIconMessageOkCancel fragment = new DialogIconMessageOkCancel();

        Bundle args = new Bundle();
        args.putInt(E_RES_ID, iconResId);
        args.putString(E_TITLE_TEXT, title);
        args.putString(E_MSG_TEXT, message);
        args.putString(E_BTN_OK_TEXT, btnOkText);
        args.putString(E_BTN_CANCEL_TEXT, btnCancelText);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Bitmapを渡すためのFragment作成
     *
     * @param iconBitmap アイコンのBitmap
     * @param title タイトル(無しの場合はnull)
     * @param message メッセージ
     * @param btnOkText OkBtnに表示するテキスト
     * @param btnCancelText CancelBtnに表示するテキスト
     * @return Fragment
     */
    public static DialogIconMessageOkCancel getInstance(Bitmap iconBitmap, String title, String message, String btnOkText, String btnCancelText) {
        DialogIconMessageOkCancel fragment = new DialogIconMessageOkCancel();

        Bundle args = new Bundle();
        // The bitmap travels in the arguments as a Parcelable, so it is written into the
        // fragment's saved state along with the text.
        args.putParcelable(E_ICON_BITMAP, iconBitmap);
        args.putString(E_TITLE_TEXT, title);
        args.putString(E_MSG_TEXT, message);
        args.putString(E_BTN_OK_TEXT, btnOkText);
        args.putString(E_BTN_CANCEL_TEXT, btnCancelText);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();

        // Each factory stores only one of the two icon keys. The resource id is checked first, so
        // it would win if both were present.
        if (args.containsKey(E_RES_ID)) {
            iconId = args.getInt(E_RES_ID);
        } else if (args.containsKey(E_ICON_BITMAP)){
            bitmap = args.getParcelable(E_ICON_BITMAP);
        }
        title = args.getString(E_TITLE_TEXT);
        msg = args.getString(E_MSG_TEXT);
        btnOkText = args.getString(E_BTN_OK_TEXT);
        btnCancelText = args.getString(E_BTN_CANCEL_TEXT);

        final Dialog dialog = new Dialog(getActivity());
        // requestFeature has to come before setContentView, because Android rejects window
        // features requested after content is added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.dialog_icon_title_message_ok_cancel);
        // The transparent window background lets only the layout's own drawing show around its
        // content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView iconImageView = (ImageView) dialog.findViewById(R.id.dialog_icon_title_message_ok_cancel_icon_imageview);

       // A resource icon is applied as the view's background, while a bitmap is set as its image.
       // With neither, the view is removed with GONE so it takes no space.
       if (iconId != 0) {
            iconImageView.setBackgroundResource(iconId);
        } else if (bitmap != null){
            iconImageView.setImageBitmap(bitmap);
        } else {
            iconImageView.setVisibility(View.GONE);
        }

        TextView titleTextView = (TextView) dialog.findViewById(R.id.dialog_icon_title_message_ok_cancel_title_textview);
        // A null title blanks the text and hides the view, so the layout closes up around the
        // missing title.
        if (title != null) {
            titleTextView.setText(title);
        } else {
            titleTextView.setText("");
            titleTextView.setVisibility(View.GONE);
        }

        TextView messageTextView = (TextView) dialog.findViewById(R.id.dialog_icon_title_message_ok_cancel_message_textview);
        messageTextView.setText(msg);

        Button okBtn = (Button) dialog.findViewById(R.id.dialog_icon_title_message_ok_cancel_positive_button);
        okBtn.setText(btnOkText);
        okBtn.setOnClickListener(okBtnListener);

        Button cancelBtn = (Button) dialog.findViewById(R.id.dialog_icon_title_message_ok_cancel_negative_button);
        cancelBtn.setText(btnCancelText);
        // A custom cancel listener replaces the default dismiss, so it must close the dialog
        // itself if that is wanted.
        if (cancelBtnListener == null) {
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        } else {
            cancelBtn.setOnClickListener(cancelBtnListener);
        }

        return dialog;
    }

    /**
     * The listener is read only inside onCreateDialog, so setting it after the dialog is built
     * does not change the button already shown.
     */
    public void setOkBtnListener(View.OnClickListener listener) {
        okBtnListener = listener;
    }

    public void setCancelBtnListener(View.OnClickListener listener) {
        cancelBtnListener = listener;
    }
}
