/*
 * Runs a screen for drawing a 20 by 20 dot picture in four shades plus empty, and storing it in
 * one of several numbered slots. onCreate builds every view in code: a grid of buttons framed by
 * number labels inside two nested scroll views, a small preview grid below it with one ImageView
 * per cell, Clear and Save buttons, and four shade pickers. mDotsStatus is the shared state,
 * indexed like btnDots and ivSamples, and each tap or clear writes it and both views together.
 * Save stores a snapshot of the preview and the status string in SharePrefs under keys built from
 * mEditPlayer, then asks for confirmation, and OK finishes with RESULT_OK. When the screen opens,
 * setDotStatus reloads the last saved status for the slot, so it must run after all the views
 * exist.
 */
package quavovex.android.dotball;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.AdView;

/**
 * Holds no model beyond its fields, and all of it lives only while the activity does, apart from
 * what is written to SharePrefs.
 */
public class EditActivity extends FragmentActivity {

    /**
     * Selects which saved slot is read and written. It comes from the
     * SharePrefs.SP_ID_SELECTED_DIY_PLAYER extra and is 0 when the intent carries no extras.
     */
    private int   mEditPlayer;

    /**
     * Screen size in pixels, and the side of one grid cell or label, scaled by Function.getFitSize
     * from 36.
     */
    private int   mDisplayWidth, mDisplayHeight, mDotSize ;
    private int   mDotViewWidth, mDotViewHeight ;
    /**
     * Height kept for the ad, scaled from 50; it is only used when iOffset is worked out.
     */
    private int   iAdsH ;

    /**
     * Base ids for views made in code: each view gets base plus its index. The two 400-cell grids
     * use 2000 to 2399 and 8000 to 8399, and each label row uses 20 ids, so no range runs into the
     * next base.
     */
    private final int VIEW_ID_DOTS_VIEW  = 1000 ;
    private final int VIEW_ID_ONE_DOT    = 2000 ;
    private final int VIEW_ID_INDEX_TOP  = 3000 ;    //上
    private final int VIEW_ID_INDEX_LEFT = 4000 ;    //左
    private final int VIEW_ID_INDEX_RIGHT= 5000 ;    //右
    private final int VIEW_ID_INDEX_BOTTOM=6000 ;    //下
    private final int VIEW_ID_SAMPLE_VIEW  = 7000 ;
    private final int VIEW_ID_ONE_SAMPLE   = 8000 ;
    private final int VIEW_ID_SCROLL_VIEW= 9000 ;

    /**
     * A 20 by 20 grid gives 400 cells, numbered row times 20 plus column; for example row 2,
     * column 3 is cell 43.
     */
    private final int mDotRow = 20 ;
    private final int mDotCol = 20 ;
    private final int mDotNum = mDotCol * mDotRow ;

    /**
     * Per-cell codes held in mDotsStatus and written as digits in the saved status string; 0 means
     * the cell is empty.
     */
    private final int DOT_STATUS_ALPHA  =0 ;
    private final int DOT_STATUS_WHITE  =1 ;
    private final int DOT_STATUS_LIGHT  =2 ;
    private final int DOT_STATUS_DARK   =3 ;
    private final int DOT_STATUS_BLACK  =4 ;

    private RelativeLayout  rlDotView ;
    /**
     * btnDots, mDotsStatus and ivSamples are parallel arrays that share the cell index.
     */
    private Button[]        btnDots ;
    private int[]           mDotsStatus ;

    private RelativeLayout  rlSampleView ;
    private ImageView[]     ivSamples ;

    private ImageButton     btnColorWhite, btnColorLight, btnColorDark, btnColorBlack ;
    private Button          btnClear, btnSave ;

    /**
     * The shade a tap paints with. Only the four pickers set it, so it is never DOT_STATUS_ALPHA,
     * and it starts as black.
     */
    private int             mSelectDot = DOT_STATUS_BLACK ;

    private AdView mAdview ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);

        // On a fresh start the slot comes from the intent; after the activity is rebuilt it comes
        // from the bundle written by onSaveInstanceState.
        if ( savedInstanceState == null ) {
            Bundle extras = getIntent().getExtras();
            if ( extras == null ) {
                mEditPlayer = 0 ;
            }
            else {
                // Bundle.getInt gives 0 when the key is absent, so a missing extra also selects
                // slot 0.
                mEditPlayer = extras.getInt(SharePrefs.SP_ID_SELECTED_DIY_PLAYER) ;
            }
        }
        else {
            mEditPlayer = savedInstanceState.getInt(SharePrefs.SP_ID_SELECTED_DIY_PLAYER) ;
        }

        mDisplayWidth = Function.getDisplayWidth( getBaseContext()) ;
        mDisplayHeight= Function.getDisplayHeight( getBaseContext() );
        iAdsH = Function.getFitSize( getBaseContext(), 50 ) ;
        mDotSize = Function.getFitSize( getBaseContext(), 36 );

        // The grid plus one label row or column on each side, so 22 cells each way; with a 36 px
        // cell that is 792 px.
        mDotViewWidth = mDotSize * (mDotCol + 2);
        mDotViewHeight= mDotSize * (mDotRow + 2);

        RelativeLayout rlEdit = (RelativeLayout) findViewById(R.id.rl_edit);

        // A vertical ScrollView holding a HorizontalScrollView lets the grid, which can be wider
        // and taller than the screen, pan both ways inside a square as wide as the display.
        ScrollView svMain = new ScrollView(getBaseContext()) ;
        {
            svMain.setId(VIEW_ID_SCROLL_VIEW) ;
            svMain.setBackgroundColor(Color.TRANSPARENT) ;
            svMain.setScrollbarFadingEnabled(false) ;

            LayoutParams laySV = new LayoutParams(mDisplayWidth, mDisplayWidth) ;
            laySV.setMargins(0,0,0,0) ;
            svMain.setPadding(0,0,0,0) ;
            rlEdit.addView(svMain, laySV) ;
        }

        HorizontalScrollView hsvMain = new HorizontalScrollView(getBaseContext()) ;
        {
            hsvMain.setBackgroundColor(Color.TRANSPARENT) ;
            hsvMain.setScrollbarFadingEnabled(false) ;

            LayoutParams laySV = new LayoutParams(mDisplayWidth, mDisplayWidth) ;
            laySV.setMargins(0,0,0,0) ;
            hsvMain.setPadding(0,0,0,0) ;
            svMain.addView(hsvMain, laySV) ;
        }

        rlDotView = new RelativeLayout(getBaseContext()) ;
        {
            rlDotView.setBackgroundColor(Color.TRANSPARENT) ;
            rlDotView.setId(VIEW_ID_DOTS_VIEW) ;

            rlDotView.setPadding( 0, 0, 0, 0 );
            // Sized to the whole grid with its labels, so the scroll views have the full area to
            // pan over.
            LayoutParams layDotView = new LayoutParams( mDotViewWidth, mDotViewHeight ) ;
            layDotView.addRule(RelativeLayout.ALIGN_PARENT_LEFT) ;
            layDotView.addRule(RelativeLayout.ALIGN_PARENT_TOP) ;

            layDotView.setMargins(0,0,0,0) ;
            rlEdit.setPadding(0,0,0,0);
            hsvMain.addView(rlDotView, layDotView);
        }

        //インデックス(上)
        for (int i = 0 ; i < mDotCol ; i++ ) {
            // Top labels: the first is pushed right by one cell to leave the corner empty, and
            // each later one is chained RIGHT_OF the one before.
            TextView tv = new TextView(getBaseContext());
            {
                tv.setId(VIEW_ID_INDEX_TOP + i );
                LayoutParams lay = new LayoutParams(mDotSize, mDotSize);
                if ( i == 0 )   lay.setMargins(    mDotSize, 0,         0, 0 );
                else            lay.setMargins(    0,        0,         0, 0 );
                if ( i != 0 )   lay.addRule(RelativeLayout.RIGHT_OF, VIEW_ID_INDEX_TOP + i - 1);
                tv.setPadding( 0, 0, 0, 0 );
                tv.setTextColor( Color.DKGRAY );
                tv.setGravity( Gravity.CENTER );
                tv.setBackgroundColor(Color.TRANSPARENT);
                tv.setText( String.valueOf(i+1) );
                rlDotView.addView(tv, lay);
            }
        }
        //インデックス(左)
        for (int i = 0 ; i < mDotRow ; i++ ) {
            TextView tv = new TextView(getBaseContext());
            {
                tv.setId(VIEW_ID_INDEX_LEFT + i );
                LayoutParams lay = new LayoutParams(mDotSize, mDotSize);
                // Left labels, the same way: the first is pushed down one cell and each later one
                // is chained BELOW the one before.
                if ( i == 0 )   lay.setMargins( 0,    mDotSize,  0, 0 );
                else            lay.setMargins( 0,        0,     0, 0 );
                if ( i != 0 )   lay.addRule(RelativeLayout.BELOW, VIEW_ID_INDEX_LEFT+i-1 ) ;
                tv.setPadding( 0, 0, 0, 0 );
                tv.setTextColor( Color.DKGRAY );
                tv.setGravity( Gravity.CENTER );
                tv.setBackgroundColor(Color.TRANSPARENT);
                tv.setText( String.valueOf(i+1) );
                rlDotView.addView(tv, lay);
            }
        }
        //ドット
        mDotsStatus = new int[mDotNum] ;
        // Builds the cells row by row, so each cell's layout rules refer to ids that were given
        // out earlier.
        btnDots = new Button[mDotNum] ;
        for ( int iRow = 0 ; iRow < mDotRow ; iRow++ ) {
            for (int iCol = 0 ; iCol < mDotCol ; iCol++ ) {
                // Kept final so the click listener can capture this cell's index.
                final int iID = iRow * mDotCol + iCol ;

                mDotsStatus[iID] = DOT_STATUS_ALPHA ;

                btnDots[iID] = new Button(getBaseContext());
                btnDots[iID].setId(VIEW_ID_ONE_DOT+iID);
                btnDots[iID].setTextColor( Color.DKGRAY );
                btnDots[iID].setShadowLayer( 1, 0, 1, Color.WHITE );
                // Labels the main diagonal and the anti-diagonal with the row number; row 0 shows
                // "1" in columns 0 and 19.
                if ( (iRow == iCol) || ( iRow == ( mDotRow-iCol-1 ) ) ) {
                    btnDots[iID].setText( String.valueOf(iRow+1) );
                }

                LayoutParams layDot = new LayoutParams(mDotSize, mDotSize);
                // Row 0 sits below the first top label and later rows sit below the first cell of
                // the row above. Column 0 sits right of the first left label and later columns sit
                // right of the previous cell. Because all cells are the same size, this lines up
                // the whole grid.
                if ( iRow == 0 )    layDot.addRule(RelativeLayout.BELOW,   VIEW_ID_INDEX_TOP );  //上の列idをセット
                else                layDot.addRule(RelativeLayout.BELOW,   VIEW_ID_ONE_DOT+mDotCol*(iRow-1)) ;
                if ( iCol == 0 )    layDot.addRule(RelativeLayout.RIGHT_OF,   VIEW_ID_INDEX_LEFT );
                else                layDot.addRule(RelativeLayout.RIGHT_OF,   VIEW_ID_ONE_DOT+iID-1) ;

                layDot.setMargins( 0, 0, 0, 0 );
                btnDots[iID].setPadding( 0, 0, 0, 0 );
                btnDots[iID].setBackgroundResource( getDotBackResId( mDotsStatus[iID])); //初回はuncheckedにする
                btnDots[iID].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap with the shade the cell already has empties it; any other tap
                        // paints it with the picked shade.
                        if ( mDotsStatus[iID] == mSelectDot ) {
                            mDotsStatus[iID] = DOT_STATUS_ALPHA ;
                        }
                        else {
                            mDotsStatus[iID] = mSelectDot ;
                        }
                        //background reset
                        btnDots[iID].setBackgroundResource(getDotBackResId( mDotsStatus[iID]));
                        // Keeps the preview in step with the grid and pulses the changed preview
                        // pixel.
                        ivSamples[iID].setBackgroundResource(getDotBackResId( mDotsStatus[iID]));
                        sampleFadeinAnime01(ivSamples[iID]);
                    }
                });
                rlDotView.addView(btnDots[iID], layDot) ;
            }
        }
        //インデックス(右)
        for (int i = 0 ; i < mDotRow ; i++ ) {
            TextView tv = new TextView(getBaseContext());
            {
                tv.setId(VIEW_ID_INDEX_RIGHT + i );
                LayoutParams lay = new LayoutParams(mDotSize, mDotSize);
                // Right labels: the first sits below the first top label, the rest are chained
                // downward, and all sit right of the last top label (id 3019), which is the column
                // after the grid.
                if ( i == 0 )    lay.addRule(RelativeLayout.BELOW,   VIEW_ID_INDEX_TOP+i);  //上の列idをセット
                else             lay.addRule(RelativeLayout.BELOW,   VIEW_ID_INDEX_RIGHT+i-1) ;
                lay.addRule(RelativeLayout.RIGHT_OF,   VIEW_ID_INDEX_TOP+mDotCol-1);
                lay.setMargins( 0, 0, 0, 0 );
                tv.setPadding( 0, 0, 0, 0 );
                tv.setTextColor( Color.DKGRAY );
                tv.setGravity( Gravity.CENTER );
                tv.setBackgroundColor(Color.TRANSPARENT);
                tv.setText( String.valueOf(i+1) );
                rlDotView.addView(tv, lay);
            }
        }
        //インデックス(下)
        for (int i = 0 ; i < mDotCol ; i++ ) {
            TextView tv = new TextView(getBaseContext());
            {
                tv.setId(VIEW_ID_INDEX_BOTTOM + i );
                LayoutParams lay = new LayoutParams(mDotSize, mDotSize);
                // Bottom labels: the first sits right of the first left label, the rest are
                // chained right, and all sit below the last left label (id 4019).
                if ( i == 0 )    lay.addRule(RelativeLayout.RIGHT_OF,   VIEW_ID_INDEX_LEFT+i);
                else             lay.addRule(RelativeLayout.RIGHT_OF,   VIEW_ID_INDEX_BOTTOM+i-1) ;
                lay.addRule(RelativeLayout.BELOW,   VIEW_ID_INDEX_LEFT+mDotRow-1);
                lay.setMargins( 0, 0, 0, 0 );
                tv.setPadding( 0, 0, 0, 0 );
                tv.setTextColor( Color.DKGRAY );
                tv.setGravity( Gravity.CENTER );
                tv.setBackgroundColor(Color.TRANSPARENT);
                tv.setText( String.valueOf(i+1) );
                rlDotView.addView(tv, lay);
            }
        }

        //サンプルView
        int iSampleSize = Function.getFitSize( getBaseContext(), 5 ) ;
        // The preview is a square of 20 pixels per side, each pixel iSampleSize wide.
        int iSampleAreaWidth = iSampleSize * mDotCol ;

        int iMargin = Function.getFitSize( getBaseContext(), 10 ) ;
        // Centres the preview vertically in the height left below the square scroll area after
        // taking off the ad height. For a 1080 by 1920 screen with a 100 px preview and a 50 px
        // ad, the offset is (1920 − 1080 − 100 − 50) / 2 = 345.
        int iOffset = ( mDisplayHeight - mDisplayWidth - iSampleAreaWidth -  iAdsH ) / 2 ;
        {
            rlSampleView = new RelativeLayout(getBaseContext());
            rlSampleView.setBackgroundResource(Color.TRANSPARENT) ;
            rlSampleView.setId( VIEW_ID_SAMPLE_VIEW );
            rlSampleView.setPadding( 0,0,0,0 ) ;
            LayoutParams lay = new LayoutParams( iSampleAreaWidth,  iSampleAreaWidth ) ;
            lay.addRule( RelativeLayout.ALIGN_PARENT_LEFT ) ;
            lay.addRule( RelativeLayout.BELOW, svMain.getId() ) ;
            lay.setMargins(iMargin,iOffset,0,0) ;
            rlSampleView.setPadding(0,0,0,0);
            rlEdit.addView( rlSampleView, lay );

            ivSamples = new ImageView[mDotNum] ;
            for (int iRow = 0 ; iRow < mDotRow ; iRow++) {
                for (int iCol = 0 ; iCol < mDotCol ; iCol++ ) {
                    int iSampleID = iRow * mDotCol + iCol ;
                    ivSamples[iSampleID] = new ImageView(getBaseContext()) ;
                    ivSamples[iSampleID].setId( VIEW_ID_ONE_SAMPLE+iSampleID ) ;
                    LayoutParams layDot = new LayoutParams( iSampleSize, iSampleSize ) ;
                    // Cells in the first row and first column get no rule, so they anchor at the
                    // top-left of the preview layout.
                    if ( iRow != 0 )  layDot.addRule( RelativeLayout.BELOW, VIEW_ID_ONE_SAMPLE+mDotCol*(iRow-1));
                    if ( iCol != 0 )  layDot.addRule( RelativeLayout.RIGHT_OF, VIEW_ID_ONE_SAMPLE+iSampleID-1);
                    layDot.setMargins( 0, 0, 0, 0 );
                    ivSamples[iSampleID].setPadding( 0, 0, 0, 0 );
                    // Every status is still DOT_STATUS_ALPHA here, so the preview starts empty
                    // until setDotStatus loads saved data.
                    ivSamples[iSampleID].setBackgroundResource( getDotBackResId( mDotsStatus[iSampleID] ));
                    rlSampleView.addView( ivSamples[iSampleID], layDot ) ;
                }
            }
        }

        //ボタン(クリア)
        int iBtnMargin = Function.getFitSize( getBaseContext(), 10 ) ;
        // Sizes for the buttons and the shade pickers, each scaled by getFitSize.
        int iBtnWidth  = Function.getFitSize( getBaseContext(), 100 ) ;
        int iBtnHeight = Function.getFitSize( getBaseContext(), 45 ) ;
        int iBtnMargin2= Function.getFitSize( getBaseContext(), 5 ) ;
        int iColorSize = Function.getFitSize( getBaseContext(), 45 ) ;
        {
            btnClear = new Button(getBaseContext());
            btnClear.setId(View.generateViewId());
            btnClear.setText(R.string.edit_clear_button);
            btnClear.setTextColor(Color.WHITE);
            btnClear.setBackgroundResource(R.drawable.btn_edit);
            btnClear.setPadding(0, 0, 0, 0);

            btnClear.setOnClickListener(new View.OnClickListener() {

                @SuppressLint("NewApi")
                @Override
                public void onClick(View v) {
                    // With no painted cell there is nothing to clear, so no dialog is shown.
                    if(isSampleClear()){
                        return;
                    }
                    final DialogIconMessageOkCancel dialog = DialogIconMessageOkCancel.getInstance(
                            null,
                            EditActivity.this.getString(R.string.edit_clear_dialog_title),
                            null,
                            EditActivity.this.getString(R.string.edit_clear_dialog_ok),
                            EditActivity.this.getString(R.string.edit_clear_dialog_cancel)
                    );
                    dialog.setCancelable(false);
                    dialog.setOkBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Empties only cells that are painted, with no animation. Only memory
                            // and views change; nothing stored in SharePrefs changes until the
                            // next save.
                            for (int i = 0; i < mDotNum; i++) {
                                if (mDotsStatus[i] != DOT_STATUS_ALPHA) {
                                    mDotsStatus[i] = DOT_STATUS_ALPHA;
                                    btnDots[i].setBackgroundResource(getDotBackResId(DOT_STATUS_ALPHA));
                                    ivSamples[i].setBackgroundResource(getDotBackResId(DOT_STATUS_ALPHA));
                                }
                            }
                        }
                    });
                    dialog.show(getSupportFragmentManager(), "dialog");
                }
            });
            LayoutParams lay = new LayoutParams(iBtnWidth, iBtnHeight);
            lay.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // Right-aligned below the scroll area, at the same top offset as the preview.
            lay.addRule(RelativeLayout.BELOW, svMain.getId());
            lay.setMargins(0, iOffset, iBtnMargin, 0);
            rlEdit.addView(btnClear, lay);
        }
        //ボタン(保存)
        {
            btnSave = new Button(getBaseContext());
            btnSave.setId(View.generateViewId());
            btnSave.setText(R.string.edit_save_button);
            btnSave.setTextColor(Color.WHITE);
            btnSave.setBackgroundResource(R.drawable.btn_edit);
            btnSave.setPadding(0, 0, 0, 0);

            btnSave.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // An empty picture is not saved; the tap simply does nothing.
                    if(isSampleClear()){
                        return;
                    }
                    // Swaps empty preview pixels to bg_alpha before the snapshot, so that drawable
                    // is what empty cells show in the saved bitmap. The cancel path swaps them
                    // back.
                    alphaImageToAlpha(true);
                    // Both the bitmap and the status are written before the dialog appears. A null
                    // bitmap, from a failed snapshot, is passed on to the dialog as is.
                    Bitmap bmp = saveDotBitmap();
                    saveDotStatus();

                    //保存を確認するダイアログを表示
                    final DialogIconMessageOkCancel dialog = DialogIconMessageOkCancel.getInstance(
                            bmp,
                            EditActivity.this.getString(R.string.edit_save_dialog_title),
                            null,
                            EditActivity.this.getString(R.string.edit_save_dialog_ok),
                            EditActivity.this.getString(R.string.edit_save_dialog_cancel)
                    );
                    // The dialog cannot be dismissed by tapping outside it, so one of its buttons
                    // has to be used.
                    dialog.setCancelable(false);
                    dialog.setOkBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Records this slot as the selected one, under the same key the intent
                            // extra uses, and then returns RESULT_OK to the caller.
                            SharePrefs.putInt(getBaseContext(), SharePrefs.SP_ID_SELECTED_DIY_PLAYER, mEditPlayer);
                            EditActivity.this.setResult(RESULT_OK);
                            finish();
                        }
                    });
                    dialog.setCancelBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancel only puts back the empty preview drawables (img_dot_alpha).
                            // The bitmap and status written earlier stay stored.
                            alphaImageToAlpha(false);
                            dialog.dismiss();
                        }
                    });
                    dialog.show(getSupportFragmentManager(),"dialog");
                }
            });
            LayoutParams lay = new LayoutParams(iBtnWidth, iBtnHeight);
            lay.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lay.addRule(RelativeLayout.BELOW, btnClear.getId() );
            // Placed right-aligned directly below the Clear button.
            lay.setMargins(0, iMargin, iMargin, 0);
            rlEdit.addView(btnSave, lay);
        }

        //BLACK
        {
            btnColorBlack = new ImageButton(getBaseContext()) ;
            btnColorBlack.setId( View.generateViewId() ) ;
            btnColorBlack.setBackgroundResource( R.drawable.img_dot_black ) ;
            btnColorBlack.setScaleType( ImageView.ScaleType.CENTER_CROP );
            btnColorBlack.setPadding( 0, 0,0,0 );
            btnColorBlack.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSelectDot = DOT_STATUS_BLACK ;
                    setSelectColor() ;
                }
            });
            LayoutParams lay = new LayoutParams( iColorSize, iColorSize );
            // The pickers form a 2 by 2 block to the right of the preview: black and dark on top,
            // light below black, and white to the right of light.
            lay.addRule( RelativeLayout.RIGHT_OF, rlSampleView.getId() );
            lay.addRule( RelativeLayout.ALIGN_TOP, rlSampleView.getId() );
            lay.setMargins( iBtnMargin2, iBtnMargin2, 0, 0 );
            rlEdit.addView( btnColorBlack, lay ) ;
        }
        //DARK
        {
            btnColorDark = new ImageButton(getBaseContext()) ;
            btnColorDark.setId( View.generateViewId() ) ;
            btnColorDark.setBackgroundResource( R.drawable.img_dot_dark ) ;
            btnColorDark.setScaleType( ImageView.ScaleType.CENTER_CROP );
            btnColorDark.setPadding( 0, 0,0,0 );
            btnColorDark.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSelectDot = DOT_STATUS_DARK ;
                    setSelectColor() ;
                }
            });
            LayoutParams lay = new LayoutParams( iColorSize, iColorSize );
            lay.addRule( RelativeLayout.RIGHT_OF, btnColorBlack.getId() );
            lay.addRule( RelativeLayout.ALIGN_TOP, btnColorBlack.getId() );
            lay.setMargins( 0, 0, 0, 0 );
            rlEdit.addView( btnColorDark, lay ) ;
        }
        //LIGHT
        {
            btnColorLight = new ImageButton(getBaseContext()) ;
            btnColorLight.setId( View.generateViewId() ) ;
            btnColorLight.setBackgroundResource( R.drawable.img_dot_light ) ;
            btnColorLight.setScaleType( ImageView.ScaleType.CENTER_CROP );
            btnColorLight.setPadding( 0, 0,0,0 );
            btnColorLight.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSelectDot = DOT_STATUS_LIGHT ;
                    setSelectColor() ;
                }
            });
            LayoutParams lay = new LayoutParams( iColorSize, iColorSize );
            lay.addRule( RelativeLayout.ALIGN_LEFT, btnColorBlack.getId() );
            lay.addRule( RelativeLayout.BELOW, btnColorBlack.getId() );
            lay.setMargins( 0, 0, 0, 0 );
            rlEdit.addView( btnColorLight, lay ) ;
        }
        //WHITE
        {
            btnColorWhite = new ImageButton(getBaseContext()) ;
            btnColorWhite.setId( View.generateViewId() ) ;
            btnColorWhite.setBackgroundResource( R.drawable.img_dot_white ) ;
            btnColorWhite.setScaleType( ImageView.ScaleType.CENTER_CROP );
            btnColorWhite.setPadding( 0, 0,0,0 );
            btnColorWhite.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSelectDot = DOT_STATUS_WHITE ;
                    setSelectColor() ;
                }
            });
            LayoutParams lay = new LayoutParams( iColorSize, iColorSize );
            lay.addRule( RelativeLayout.RIGHT_OF, btnColorLight.getId() );
            lay.addRule( RelativeLayout.ALIGN_TOP, btnColorLight.getId() );
            lay.setMargins( 0, 0, 0, 0 );
            rlEdit.addView( btnColorWhite, lay ) ;
        }

        // The ad view is attached to the outer layout rl_edit_activity, not to rl_edit.
        mAdview = Function.getAdview( this, (RelativeLayout) findViewById( R.id.rl_edit_activity ));

        //色をセット
        setSelectColor();
        // Has to run after btnDots and ivSamples are filled, because it sets backgrounds on both.
        // setSelectColor just before it marks the black picker first.
        setDotStatus();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the slot goes into the bundle. When the activity is rebuilt, the cell states come
        // again from the last saved string, not from the bundle.
        super.onSaveInstanceState(outState);
        outState.putInt(SharePrefs.SP_ID_SELECTED_DIY_PLAYER, mEditPlayer) ;
    }

    /**
     * For each empty cell only, sets the preview pixel to bg_alpha when the flag is true and to
     * img_dot_alpha when it is false. Painted cells are left alone.
     */
    protected void alphaImageToAlpha(boolean bDrawAlpha) {
        for(int i=0;i<ivSamples.length;i++){
            if(mDotsStatus[i]==DOT_STATUS_ALPHA){
                if(bDrawAlpha){
                    ivSamples[i].setBackgroundResource(R.drawable.bg_alpha);
                }else{
                    ivSamples[i].setBackgroundResource(R.drawable.img_dot_alpha);
                }
            }

        }
    }

    /**
     * Returns false at the first painted cell and true only if all 400 cells are DOT_STATUS_ALPHA.
     */
    protected boolean isSampleClear() {
        for(int i=0;i<mDotNum;i++){
            if(mDotsStatus[i]!=DOT_STATUS_ALPHA){
                return false;
            }
        }
        return true;
    }

    /**
     * Draws rlSampleView into a bitmap, copies it onto a new ARGB_8888 bitmap the same size, and
     * stores its Base64 form under the slot's bitmap key. Any exception returns null, and nothing
     * is stored if the exception comes before putString.
     */
    private Bitmap saveDotBitmap() {
        Bitmap bmp = null ;
        try {
            Bitmap bmpSrc = DialogShareIntent.getBitmapByView(rlSampleView);
            bmp = Bitmap.createBitmap(bmpSrc.getWidth(), bmpSrc.getHeight(), Bitmap.Config.ARGB_8888) ;
            Canvas can = new Canvas(bmp);
            can.drawBitmap(bmpSrc, 0.0f, 0.0f, null);

            String strEncode = Function.encodeToBase64(bmp);
            // Logs the length and content of the encoded string.
            Log.e("", "encoded(" + strEncode.length() + "):" + strEncode);
            SharePrefs.putString( getBaseContext(), SharePrefs.getEditBitmapKey(mEditPlayer), strEncode ) ;
        }
        catch ( Exception e ) {
            return null ;
        }

         return bmp ;
    }

    private void saveDotStatus() {
        // Builds one digit per cell in index order, each followed by a comma, trailing comma
        // included; if the first two cells are empty and black, it starts "0,4,".
        String strDotsStatus = "" ;
        for ( int i = 0 ; i < mDotNum ; i++ ) {
            strDotsStatus = strDotsStatus + String.valueOf( mDotsStatus[i]) + "," ;
        }
        Log.d("","(" + mEditPlayer + ")" + strDotsStatus ) ;
        SharePrefs.putString( getBaseContext(), SharePrefs.getEditStatusKey(mEditPlayer), strDotsStatus ) ;
    }

    private void setDotStatus() {

        // A null result means the slot has never been saved, and the grid keeps the empty state
        // built in onCreate.
        String strDotsStatus = SharePrefs.getString(getBaseContext(), SharePrefs.getEditStatusKey(mEditPlayer), null) ;
        if ( strDotsStatus != null ) {
            // String.split drops trailing empty strings, so the final comma does not add a 401st
            // entry. A stored string with fewer than 400 entries, or with a non-number, throws
            // here.
            String[] status_array = strDotsStatus.split(",");

            for ( int i = 0 ; i < mDotsStatus.length ; i++ ) {
                mDotsStatus[i] = Integer.parseInt(status_array[i]) ;
                btnDots[i].setBackgroundResource(getDotBackResId(mDotsStatus[i]));
                ivSamples[i].setBackgroundResource( getDotBackResId(mDotsStatus[i] ));
            }
        }
    }

    //=============================================
    //  Button Image Setting
    //=============================================
    private void setSelectColor() {
        // Clears the check mark on all four pickers, then marks only the one matching mSelectDot;
        // a value matching no case leaves none marked.
        btnColorBlack.setImageResource( R.drawable.bg_alpha ) ;
        btnColorDark.setImageResource( R.drawable.bg_alpha ) ;
        btnColorLight.setImageResource( R.drawable.bg_alpha ) ;
        btnColorWhite.setImageResource( R.drawable.bg_alpha ) ;

        switch ( mSelectDot ) {
            case DOT_STATUS_BLACK:
                btnColorBlack.setImageResource( R.drawable.btn_checked ) ;
                break ;
            case DOT_STATUS_DARK:
                btnColorDark.setImageResource( R.drawable.btn_checked ) ;
                break ;
            case DOT_STATUS_LIGHT:
                btnColorLight.setImageResource( R.drawable.btn_checked ) ;
                break ;
            case DOT_STATUS_WHITE:
                btnColorWhite.setImageResource( R.drawable.btn_checked ) ;
                break ;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * First half of a 200 ms pulse: over 100 ms, fades from 0 to half opacity and shrinks to 75%
     * around the view's centre. The zero TranslateAnimation moves nothing, and fill-before shows
     * the start frame at once.
     */
    private void sampleFadeinAnime01( View v ) {

        AnimationSet as = new AnimationSet( true ) ;

        // アルファアニメーション
        AlphaAnimation aa = new AlphaAnimation( 0.0f, 0.5f );
        // スケールアニメーション
        ScaleAnimation sa = new ScaleAnimation(
                1.0f,           // X軸の開始倍率
                0.75f,           // X軸の終了倍率
                1.0f,           // Y軸の開始倍率
                0.75f,           // Y軸の終了倍率
                v.getWidth()/2,       // X軸の基準点のX座標
                v.getHeight()/2       // Y軸の基準点のY座標
        );
        // 移動アニメーション
        TranslateAnimation ta = new TranslateAnimation(
                Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, 0.0f
        );

        as.setInterpolator( new LinearInterpolator() ) ;
        as.addAnimation(aa);  // AlphaAnimationの追加
        as.addAnimation(sa);  // ScaleAnimationの追加
        as.addAnimation(ta);  // TranslateAnimationの追加
        as.setDuration( 100 ) ; //msec
        as.setFillBefore( true ) ;

        as.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Chains into the second half when this one ends.
                sampleFadeinAnime02(v) ;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        v.startAnimation( as );
    }

    /**
     * Second half: fades from half to full opacity and grows from 75% back to full size over 100
     * ms, ending where the view started.
     */
    private void sampleFadeinAnime02( View v ) {

        AnimationSet as = new AnimationSet( true ) ;

        // アルファアニメーション
        AlphaAnimation aa = new AlphaAnimation( 0.5f, 1.0f ) ;
        // スケールアニメーション
        ScaleAnimation sa = new ScaleAnimation(
                0.75f,           // X軸の開始倍率
                1.0f,           // X軸の終了倍率
                0.75f,           // Y軸の開始倍率
                1.0f,           // Y軸の終了倍率
                v.getWidth()/2,       // X軸の基準点のX座標
                v.getHeight()/2       // Y軸の基準点のY座標
        ) ;

        // 移動アニメーション
        TranslateAnimation ta = new TranslateAnimation(
                Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, 0.0f
        );

        as.setInterpolator( new LinearInterpolator() ) ;
        as.addAnimation(aa);  // AlphaAnimationの追加
        as.addAnimation(sa);  // ScaleAnimationの追加
        as.addAnimation(ta);  // TranslateAnimationの追加
        as.setDuration( 100 ) ; //msec
        as.setFillBefore( true ) ;

        as.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        v.startAnimation( as );
    }
    /**
     * ステータス→リソース
     * @param iStatus
     */
    private int getDotBackResId( int iStatus ) {
        // Maps a status code to its grid drawable; any code outside the five known ones falls back
        // to btn_dot_light.
        int iResId = R.drawable.btn_dot_light ;
        switch ( iStatus ) {
            case DOT_STATUS_ALPHA:
                iResId = R.drawable.btn_dot_alpha ;
                break ;
            case DOT_STATUS_BLACK:
                iResId = R.drawable.btn_dot_black ;
                break ;
            case DOT_STATUS_DARK:
                iResId = R.drawable.btn_dot_dark ;
                break ;
            case DOT_STATUS_LIGHT:
                iResId = R.drawable.btn_dot_light ;
                break ;
            case DOT_STATUS_WHITE:
                iResId = R.drawable.btn_dot_white ;
                break ;
        }
        return iResId ;
    }
}
