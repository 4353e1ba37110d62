/*
 * Runs a lane-dodging juggling game: balls fall into one of four lanes, and the player, moved by
 * the two bottom buttons with wraparound, must stand in a ball's lane when its fall ends. onCreate
 * builds the whole screen in code as stacked layers (striped ground, game view, hidden result
 * view) and resets state. Play is driven by chained CountDownTimers and animation end listeners:
 * each drop schedules the next one at half its duration, a hit chains bounce animations and then
 * returns the ball to the ready pool, and a miss sets mStatus to OVER and plays three player hops.
 * The result view then counts the score up on a scheduled executor and reveals stars, buttons and
 * the ad in sequence. mStatus is the shared flag every timer and listener checks before
 * continuing.
 */
package quavovex.android.dotball;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.BaseGameActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps all game state in fields shared by the UI callbacks. Clicks, CountDownTimers and animation
 * listeners all start from main-thread callbacks, while the result count-up executor posts its
 * work back through a Handler. Sign-in checks and the leaderboard client come from the inherited
 * game helper.
 */
public class GameActivity extends BaseGameActivity {

	// Views
	private ImageView ivShutter;
	/**
	 * Root from the layout; the ground, game and result layers are added to it in that order, so
	 * each later layer draws over the earlier ones.
	 */
	private RelativeLayout rlGame;
	private RelativeLayout rlGroundView;
	private RelativeLayout rlGameView;
	private RelativeLayout rlResultView;
	private RelativeLayout rlScoreView;
	/**
	 * One player square per lane; only the lane in mCurrentPosition shows mPlayerImage, and the
	 * others carry a transparent background.
	 */
	private ImageView[] ivPlayer = null;
	/**
	 * LINE_MAX balls per lane, stored row by row: index = row * LINE_NUM + lane, so index %
	 * LINE_NUM is the lane. Index 6, for example, is row 1, lane 2.
	 */
	private ImageView[] ivBall = null;
	private ImageView[] ivScore = null;
	private ImageView[] ivResultScore = null;
	private ImageView[] ivResultBest = null;
	private ImageView[] ivResultStar = null;
	private ImageView ivResultTitle = null;
	private ArrayList<ImageView> ivGrounds = null;

	private Button btnLeft;
	private Button btnRight;

	private Button btnResultStart;
	private Button btnResultGamecenter;
	private Button btnResultShare;
	private Button btnResultRate;

	private AdView mAdview;
	private Button btnResultApp2App;
	private ImageView ivResultApp2App;
	/**
	 * Height kept free for the ad at the bottom of the result view when the big result buttons are
	 * placed.
	 */
	private int iAdsH;

	// Status
	private final int STATUS_PLAY = 0;
	/**
	 * mStatus goes from PLAY to OVER on a missed ball, and from OVER to RESULT after the last
	 * game-over hop or on pause; the start button sets it back to PLAY.
	 */
	private final int STATUS_OVER = 1;
	private final int STATUS_RESULT = 2;

	private int mStatus;
	/**
	 * Drives the result count-up; runResultTimer shuts down any previous executor before replacing
	 * it.
	 */
	private ScheduledExecutorService srv;

	// Width (px)
	private int mDisplayWidth;
	private int mDisplayHeight;

	private int mButtonWidth;
	private int mButtonHeight;

	private int mPlayerSize;
	private int mBallSize;
	private int mBallMargin;

	// Y position (px)
	private int mDropHeight01;
	private int mDropHeight12;
	private int mDropHeight23;
	private int mDropHeight1over;

	// View ID offset value
	private final int VIEW_ID_PLAYER = 1000;
	/**
	 * Ball ids are VIEW_ID_BALL + index. Because 2000 is a multiple of LINE_NUM, id % LINE_NUM
	 * still gives the lane (2006 % 4 = 2), and id - VIEW_ID_BALL gives the pool index back.
	 */
	private final int VIEW_ID_BALL = 2000;
	private final int VIEW_ID_SCORE = 3000;
	private final int VIEW_ID_RESULT_SCORE = 4000;
	private final int VIEW_ID_RESULT_BEST = 5000;
	private final int VIEW_ID_RESULT_STAR_BASE = 6000;
	private final int VIEW_ID_RESULT_STAR = 6500;
	/**
	 * Ground rows get consecutive ids from here, because each row is laid out BELOW the id one
	 * less than its own.
	 */
	private final int VIEW_ID_GROUND = 7000;

	// Gamelist data
	private final int LINE_NUM = 4;
	/**
	 * LINE_NUM lanes times LINE_MAX balls gives eight ball views. A ball stays out of the ready
	 * pool while it animates, so at most eight can be in flight.
	 */
	private final int LINE_MAX = 2;
	private int mCurrentPosition; // Player current position
	private int mPrevPosition;

	// Score Board
	private final int SCORE_DIG = 5; // Score digital
	/**
	 * The drop listener caps the score here, the largest value the SCORE_DIG digit slots can hold.
	 */
	private final int SCORE_MAX = 99999;
	private int mScore; // Current score value
	private int mScoreBest; // Best score value
	private int mScoreWidth;
	private int mScoreHeight;
	private int mScoreMargin;
	private int mScoreTop; // Score Total's top position

	/**
	 * The value shown during the result count-up, grown by mResultScoreStep per 50 ms tick until
	 * it reaches mScore.
	 */
	private int mResultScoreShow;
	private int mResultScoreStep;

	// Drop time
	private final int BEGIN_TIME = 1200;
	/**
	 * A round starts at BEGIN_TIME ms per fall. Each scheduled drop after the first subtracts
	 * STEP_TIME while the time is still above MAX_TIME, so after 50 drops (1200 - 50 * 4 = 1000)
	 * the speed stops rising.
	 */
	private final int MAX_TIME = 1000;
	private final int STEP_TIME = 4;
	private int mDropTime;

	// Ground Color
	private final int mMoveGroundTime = 200;
	/**
	 * Either 0 or 1. It is added to each row index to choose light or dark, so flipping it every
	 * mMoveGroundTime (200 ms) swaps every stripe's shade.
	 */
	private int mGroundDarkRow;

	/**
	 * Ball scale keyframes: 0 to 1 over the fall, 1 to 2 over the bounce at the player, 2 to 3 as
	 * the ball leaves; the over values are used for a missed ball. X narrows to 0.9 during the
	 * fall, then the ball ends the bounce wide (1.1) and short (0.9).
	 */
	final float mDropScaleX0 = 1.00f;
	final float mDropScaleX1 = 0.90f;
	final float mDropScaleX2 = 1.10f;
	final float mDropScaleX3 = 1.00f;
	final float mDropScaleXover = 1.20f;

	final float mDropScaleY0 = 1.00f;
	final float mDropScaleY1 = 1.00f;
	final float mDropScaleY2 = 0.90f;
	final float mDropScaleY3 = 1.00f;
	final float mDropScaleYover = 1.20f;

	/**
	 * Player keyframes change only Y: 1.0 to 0.9 to 1.1 and back to 1.0, a crouch and stretch for
	 * each kick.
	 */
	final float mPlayerScaleX0 = 1.00f;
	final float mPlayerScaleX1 = 1.00f;
	final float mPlayerScaleX2 = 1.00f;
	final float mPlayerScaleX3 = 1.00f;

	final float mPlayerScaleY0 = 1.00f;
	final float mPlayerScaleY1 = 0.90f;
	final float mPlayerScaleY2 = 1.10f;
	final float mPlayerScaleY3 = 1.00f;

	// Ball data
	private ArrayList<Integer> mDropReadyBall;

	/**
	 * Selected custom player read from preferences. With 0 the built-in images are used, and they
	 * change with the score and on a miss; 1 to 3 use a saved bitmap that stays the same.
	 */
	private int mEditPlayer;
	private Drawable mPlayerImage;

	/**
	 * Set only when the leaderboard button starts sign-in, so onSignInSucceeded opens the board
	 * for that request and not for other sign-ins.
	 */
	private boolean isClickAndGameSign = false; // reserve click and GameSign event

	/**
	 * Number of completed game-over hops; the result view starts when it reaches
	 * mOverAnimeStepMax.
	 */
	private final int mOverAnimeStepMax = 3;
	private int mOverAnimeStep; // GameOver Animation step

	// start the game on the first window focus
	private boolean isCreateGame = true;

	/**
	 * Sizes are derived from the display before any view is built, because every builder reads
	 * them. resetStatus runs last because it touches views from all layers, including mAdview,
	 * which setResultView creates.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game);

		// With zero automatic attempts, sign-in happens only through beginUserInitiatedSignIn from
		// the leaderboard button.
		getGameHelper().setMaxAutoSignInAttempts(0);

		// Get current selected player
		mEditPlayer = SharePrefs.getInt(getBaseContext(), SharePrefs.SP_ID_SELECTED_DIY_PLAYER, 0);

		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		Log.d("test", "density=" + displayMetrics.density);
		Log.d("test", "densityDpi=" + displayMetrics.densityDpi);
		Log.d("test", "scaledDensity=" + displayMetrics.scaledDensity);
		Log.d("test", "widthPixels=" + displayMetrics.widthPixels);
		Log.d("test", "heightPixels=" + displayMetrics.heightPixels);
		Log.d("test", "xDpi=" + displayMetrics.xdpi);
		Log.d("test", "yDpi=" + displayMetrics.ydpi);
		mDisplayWidth = displayMetrics.widthPixels;
		mDisplayHeight = displayMetrics.heightPixels;

		iAdsH = Function.getFitSize(getBaseContext(), 50);

		// For a 1080 x 1920 display: buttons are 540 x 337 (540 * 5 / 8 truncated), the player is
		// 270, the ball is 202 (270 * 0.75 truncated) and the ball margin is 34, which centers the
		// ball in its lane.
		mButtonWidth = mDisplayWidth / 2;
		mButtonHeight = mButtonWidth * 5 / 8;
		mPlayerSize = mDisplayWidth / 4;
		mBallSize = (int) (mPlayerSize * 0.75f);
		mBallMargin = (mPlayerSize - mBallSize) / 2;

		mScoreWidth = Function.getFitSize(getBaseContext(), 15);
		mScoreHeight = Function.getFitSize(getBaseContext(), 25);
		mScoreMargin = Function.getFitSize(getBaseContext(), 5);
		mScoreTop = mScoreHeight;

		// mDropHeight01 is the fall from the top edge to the top of the player row: 1920 - 337 -
		// 270 = 1313 in the example. The bounce dip mDropHeight12 is 54, the rise mDropHeight23 is
		// 404 and the miss overshoot mDropHeight1over is 270.
		mDropHeight01 = mDisplayHeight - mButtonHeight - mPlayerSize;
		mDropHeight12 = mPlayerSize / 5;
		mDropHeight23 = mBallSize * 2;
		mDropHeight1over = mPlayerSize;

		// Lane 1 of 0 to 3 at launch; later rounds keep whatever lane the previous round ended in.
		mCurrentPosition = 1;

		rlGame = (RelativeLayout) findViewById(R.id.rl_game);
		// Build order sets drawing order: ground below game, with the result layer on top of both.
		setGroundView();
		setGameView();
		setResultView();
		// The promotion feed loads in the background. Its views exist only once the callback runs,
		// which is why their fields are null-checked elsewhere.
		addApp2AppView();

		resetStatus();
	}

	// Set Ground Line
	private void setGroundView() {
		// The ground covers only the area above the button strip.
		int Y_SIZE = mDisplayHeight - mButtonHeight;
		int LINE_X_ALL = 1;
		int LINE_Y_ALL = 120;
		int GROUND_ROWS = 16;

		rlGroundView = new RelativeLayout(getBaseContext());
		ivGrounds = new ArrayList<ImageView>();

		// Row i is heightGL * (i + 1) tall, and 1 + 2 + ... + 16 = 136 = 120 + 16, so the 16 rows
		// together fill Y_SIZE. With Y_SIZE 1583, heightGL is about 11.64: row 0 is 11 px and row
		// 15 is 186 px after truncation.
		float heightGL = (float) LINE_X_ALL * Y_SIZE / (LINE_Y_ALL + GROUND_ROWS * LINE_X_ALL);
		int height_rl = 0;

		LayoutParams params = new LayoutParams(mDisplayWidth, Y_SIZE);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rlGame.addView(rlGroundView, params);

		// each row is taller than the one above it
		for (int i = 0; i < GROUND_ROWS; i++) {
			ImageView imgView = new ImageView(getBaseContext());
			int id = VIEW_ID_GROUND + i;
			imgView.setId(id);

			height_rl = (int) (heightGL * i + heightGL);
			params = new LayoutParams(mDisplayWidth, height_rl);
			if (0 == i) {
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			} else {
				params.addRule(RelativeLayout.BELOW, (id - 1));
			}
			rlGroundView.addView(imgView, params);
			ivGrounds.add(imgView);
		}
	}

	// Set Game View
	private void setGameView() {
		// The game layer spans the full display over the ground; its two buttons take the bottom
		// strip.
		rlGameView = new RelativeLayout(getBaseContext());
		LayoutParams params = new LayoutParams(mDisplayWidth, mDisplayHeight);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rlGame.addView(rlGameView, params);

		btnLeft = new Button(getBaseContext());
		btnLeft.setId(View.generateViewId());
		btnLeft.setBackgroundResource(R.drawable.btn_left);
		btnLeft.setPadding(0, 0, 0, 0);
		params = new LayoutParams(mButtonWidth, mButtonHeight);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rlGameView.addView(btnLeft, params);
		btnLeft.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (mStatus == STATUS_PLAY) {
					// Left wraps from lane 0 to lane 3, and right wraps from 3 to 0. Presses are
					// ignored once the round has left PLAY.
					mCurrentPosition--;
					if (mCurrentPosition < 0) {
						mCurrentPosition = LINE_NUM - 1;
					}
					setPlayerPosition(mCurrentPosition);
				}
			}
		});

		btnRight = new Button(getBaseContext());
		btnRight.setId(View.generateViewId());
		btnRight.setBackgroundResource(R.drawable.btn_right);
		btnRight.setPadding(0, 0, 0, 0);
		params = new LayoutParams(mButtonWidth, mButtonHeight);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rlGameView.addView(btnRight, params);
		btnRight.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (mStatus == STATUS_PLAY) {
					mCurrentPosition++;
					if (mCurrentPosition > (LINE_NUM - 1)) {
						mCurrentPosition = 0;
					}
					setPlayerPosition(mCurrentPosition);
				}
			}
		});

		ivPlayer = new ImageView[LINE_NUM];
		for (int i = 0; i < LINE_NUM; i++) {
			ivPlayer[i] = new ImageView(getBaseContext());
			ivPlayer[i].setId(VIEW_ID_PLAYER + i);
			ivPlayer[i].setPadding(0, 0, 0, 0);
			params = new LayoutParams(mPlayerSize, mPlayerSize);
			// Every player sits just above the left button and each later one is placed right of
			// the one before, so the four width/4 squares fill one row across the screen.
			params.addRule(RelativeLayout.ABOVE, btnLeft.getId());
			if (0 != i) {
				params.addRule(RelativeLayout.RIGHT_OF, ivPlayer[i - 1].getId());
			}
			rlGameView.addView(ivPlayer[i], params);
		}

		ivBall = new ImageView[LINE_NUM * LINE_MAX];
		for (int i = 0; i < LINE_MAX; i++) {
			for (int k = 0; k < LINE_NUM; k++) {
				int index = (i * LINE_NUM) + k;

				ivBall[index] = new ImageView(getBaseContext());
				ivBall[index].setId(VIEW_ID_BALL + index);
				ivBall[index].setBackgroundResource(R.drawable.img_ball);
				ivBall[index].setPadding(0, 0, 0, 0);
				params = new LayoutParams(mBallSize, mBallSize);
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				params.addRule(RelativeLayout.ALIGN_LEFT,
						ivPlayer[index % LINE_NUM].getId());
				// The negative top margin parks each ball just above the screen. The drop
				// animations only translate from there, and mBallMargin centers the ball over its
				// lane's player.
				params.setMargins(mBallMargin, 0 - mBallSize, 0, 0);
				rlGameView.addView(ivBall[index], params);
			}
		}

		ivScore = new ImageView[SCORE_DIG];
		for (int i = 0; i < SCORE_DIG; i++) {
			ivScore[i] = new ImageView(getBaseContext());
			ivScore[i].setBackgroundResource(R.drawable.img_num_5);
			ivScore[i].setId(VIEW_ID_SCORE + i);
			ivScore[i].setPadding(0, 0, 0, 0);
			// Digit views are added without layout rules; setScoreViewPosition, called from
			// resetStatus, gives them their places.
			rlGameView.addView(ivScore[i]);
		}
	}

	// Set Result View
	private void setResultView() {
		// The result layer covers the whole display and stays GONE until a round ends or the
		// activity pauses.
		rlResultView = new RelativeLayout(getBaseContext());
		LayoutParams params = new LayoutParams(mDisplayWidth, mDisplayHeight);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rlGame.addView(rlResultView, params);
		rlResultView.setBackgroundColor(getResources()
				.getColor(R.color.bg_result));
		rlResultView.setVisibility(View.GONE);

		// !important! fit mobile size
		int iLWidth = Function.getFitSize(getBaseContext(), 54);
		int iLHeight = Function.getFitSize(getBaseContext(), 18);
		int iIWidth = Function.getFitSize(getBaseContext(), 40);
		int iIHeight = Function.getFitSize(getBaseContext(), 18);
		int iInumWidth = Function.getFitSize(getBaseContext(), 24);
		int iInumHeight = Function.getFitSize(getBaseContext(), 40);
		int iInumMargin = Function.getFitSize(getBaseContext(), 8);
		int iStarWidth = Function.getFitSize(getBaseContext(), 36);
		int iStarHeight = Function.getFitSize(getBaseContext(), 36);
		int iStarMargin = Function.getFitSize(getBaseContext(), 20);
		int iStarYMargin = Function.getFitSize(getBaseContext(), 8);

		// The board is as wide as five stars with four gaps plus padding on both sides. Its height
		// stacks two labels, two digit rows, the star row and the padding.
		int iScoreBoardWidth = iStarWidth * SCORE_DIG + iStarYMargin
				* (SCORE_DIG - 1);
		int i2nd_padding = Function.getFitSize(getBaseContext(), 20);
		iScoreBoardWidth += i2nd_padding * 2;
		int iScoreBoardHeight = iLHeight + iIHeight + (iInumHeight * 2)
				+ iInumMargin + iStarMargin + iStarHeight + (i2nd_padding * 2);
		// The board's top is placed 8/20 (40 percent) of the way down the vertical space the board
		// leaves free.
		int iScoreBoardYTop = (mDisplayHeight - iScoreBoardHeight) * 8 / 20;

		// Both margins center a row of five in the board: iScoreYMargin for the digits and
		// iStarLeftMargin for the stars.
		int iScoreYMargin = (iScoreBoardWidth - (iInumWidth * SCORE_DIG) - (iInumMargin
				* (SCORE_DIG - 1))) / 2;
		int iStarLeftMargin = (iScoreBoardWidth - (iStarYMargin * (SCORE_DIG - 1)) - (iStarWidth * SCORE_DIG)) / 2;

		int iTitleWidth = Function.getFitSize(getBaseContext(), 235);
		int iTitleHeight = Function.getFitSize(getBaseContext(), 45);

		int iButtonWidth = Function.getFitSize(getBaseContext(), 80);
		int iButtonHeight = Function.getFitSize(getBaseContext(), 80);
		// The two big buttons get three equal gaps: start's left margin is one gap, and the
		// leaderboard button's is two gaps plus one button. A 1080 px width with 240 px buttons
		// gives 200 and 640. The vertical margin centers them between the board and the ad height.
		int iStartMargin = (mDisplayWidth - (iButtonWidth * 2)) / 3;
		int iStartYMargin = (mDisplayHeight - iScoreBoardYTop
				- iScoreBoardHeight - iButtonHeight - iAdsH) / 2;
		int iGamecenterMargin = iStartMargin * 2 + iButtonWidth;
		int iGamecenterYMargin = iStartYMargin;

		int iShareSize = Function.getFitSize(getBaseContext(), 44);
		int iShareMargin = Function.getFitSize(getBaseContext(), 10);
		int iShareMargin2nd = Function.getFitSize(getBaseContext(), 10);

		ivResultTitle = new ImageView(getBaseContext());
		params = new LayoutParams(iTitleWidth, iTitleHeight);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Halfway between the top edge and the board.
		params.setMargins(0, iScoreBoardYTop / 2,
				0, 0);
		rlResultView.addView(ivResultTitle, params);
		ivResultTitle.setBackgroundResource(R.drawable.img_text_gameover);

		// The score board gets a generated id so the start and leaderboard buttons can be placed
		// below it.
		rlScoreView = new RelativeLayout(getBaseContext());
		rlScoreView.setId(View.generateViewId());
		params = new LayoutParams(iScoreBoardWidth, iScoreBoardHeight);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.setMargins(0, iScoreBoardYTop, 0, 0);
		rlResultView.addView(rlScoreView, params);
		rlScoreView.setBackgroundColor(getResources().getColor(
				R.color.bg_result_score));

		ImageView ivLabelScore = new ImageView(getBaseContext());
		ivLabelScore.setId(View.generateViewId());
		params = new LayoutParams(iLWidth, iLHeight);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.setMargins(0, i2nd_padding, iScoreYMargin, 0);
		rlScoreView.addView(ivLabelScore, params);
		ivLabelScore.setBackgroundResource(R.drawable.img_text_score);

		// Slot 0 is the rightmost (ones) digit, and each later slot is placed left of the one
		// before, so a slot index equals the power of ten it shows. setResultScoreView relies on
		// this order.
		ivResultScore = new ImageView[SCORE_DIG];
		for (int i = 0; i < SCORE_DIG; i++) {
			ivResultScore[i] = new ImageView(getBaseContext());
			ivResultScore[i].setId(VIEW_ID_RESULT_SCORE + i);
			params = new LayoutParams(iInumWidth, iInumHeight);
			params.addRule(RelativeLayout.BELOW, ivLabelScore.getId());
			if (0 == i) {
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				params.setMargins(0, 0, iScoreYMargin, 0);
			} else {
				params.addRule(RelativeLayout.LEFT_OF,
						ivResultScore[i - 1].getId());
				params.setMargins(0, 0, iInumMargin, 0);
			}
			rlScoreView.addView(ivResultScore[i], params);
			ivResultScore[i].setBackgroundResource(R.drawable.img_num_0);
		}

		ImageView ivLabelBest = new ImageView(getBaseContext());
		ivLabelBest.setId(View.generateViewId());
		params = new LayoutParams(iIWidth, iIHeight);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// Anchored below the ones digit of the score row, whose id is VIEW_ID_RESULT_SCORE.
		params.addRule(RelativeLayout.BELOW, VIEW_ID_RESULT_SCORE);
		params.setMargins(0, iInumMargin, iScoreYMargin, 0);
		rlScoreView.addView(ivLabelBest, params);
		ivLabelBest.setBackgroundResource(R.drawable.img_text_best);

		ivResultBest = new ImageView[SCORE_DIG];
		for (int i = 0; i < SCORE_DIG; i++) {
			ivResultBest[i] = new ImageView(getBaseContext());
			ivResultBest[i].setId(VIEW_ID_RESULT_BEST + i);
			params = new LayoutParams(iInumWidth, iInumHeight);
			params.addRule(RelativeLayout.BELOW, ivLabelBest.getId());
			if (0 == i) {
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				params.setMargins(0, 0, iScoreYMargin, 0);
			} else {
				params.addRule(RelativeLayout.LEFT_OF,
						ivResultBest[i - 1].getId());
				params.setMargins(0, 0, iInumMargin, 0);
			}
			rlScoreView.addView(ivResultBest[i], params);
			ivResultBest[i].setBackgroundResource(R.drawable.img_num_2);
		}

		// Each star has a grey base and a colored star laid out with the same rules, so the
		// colored one covers its base. Only the colored stars are hidden and revealed.
		ImageView[] imgStarBase = new ImageView[SCORE_DIG];
		ivResultStar = new ImageView[SCORE_DIG];
		for (int i = 0; i < SCORE_DIG; i++) {
			imgStarBase[i] = new ImageView(getBaseContext());
			ivResultStar[i] = new ImageView(getBaseContext());
			imgStarBase[i].setId(VIEW_ID_RESULT_STAR_BASE + i);
			ivResultStar[i].setId(VIEW_ID_RESULT_STAR + i);
			params = new LayoutParams(iStarWidth, iStarHeight);
			params.addRule(RelativeLayout.BELOW, VIEW_ID_RESULT_BEST);
			if (0 == i) {
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				params.setMargins(iStarLeftMargin, iStarMargin, 0, 0);
			} else {
				params.addRule(RelativeLayout.RIGHT_OF, imgStarBase[i - 1].getId());
				params.setMargins(iStarYMargin, iStarMargin, 0, 0);
			}
			rlScoreView.addView(imgStarBase[i], params);
			rlScoreView.addView(ivResultStar[i], params);
			imgStarBase[i].setBackgroundResource(R.drawable.img_player_star_none);
			ivResultStar[i].setBackgroundResource(getResultStarImage(i));
		}

		// Start button placed below the board at one gap from the left edge.
		btnResultStart = new Button(getBaseContext());
		btnResultStart.setId(View.generateViewId());
		btnResultStart.setBackgroundResource(R.drawable.btn_start);
		btnResultStart.setPadding(0, 0, 0, 0);
		params = new LayoutParams(iButtonWidth, iButtonHeight);
		params.addRule(RelativeLayout.BELOW, rlScoreView.getId());
		params.setMargins(iStartMargin, iStartYMargin, 0, 0);
		rlResultView.addView(btnResultStart, params);

		// resetStatus runs first so the status is PLAY again: the drop chain stopped at OVER and
		// the ground chain at RESULT, and both need restarting here.
		btnResultStart.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Sound.playEffect(Sound.SE_ID_KICK);
				resetStatus();
				startDropBall();
				startMoveGround();
			}
		});

		btnResultGamecenter = new Button(getBaseContext());
		btnResultGamecenter.setId(View.generateViewId());
		btnResultGamecenter.setBackgroundResource(R.drawable.btn_gamecenter);
		btnResultGamecenter.setPadding(0, 0, 0, 0);
		params = new LayoutParams(iButtonWidth, iButtonHeight);
		params.addRule(RelativeLayout.BELOW, rlScoreView.getId());
		params.setMargins(iGamecenterMargin, iGamecenterYMargin, 0, 0);
		rlResultView.addView(btnResultGamecenter, params);
		btnResultGamecenter.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// When signed in, this opens the leaderboard with request code 5001. Otherwise it
				// marks the request and starts sign-in, and onSignInSucceeded opens the board.
				if (isSignedIn()) {
					GameActivity.this.startActivityForResult(Games.Leaderboards
							.getLeaderboardIntent(getGameHelper()
									.getApiClient(), getString(R.string.leaderboard_soccer_ball_juggling)),
							5001);
				} else {
					isClickAndGameSign = true;
					beginUserInitiatedSignIn();
				}
			}
		});

		int iShareTopMargin = iShareMargin2nd;
		int iShareLeftMargin = 0;
		int iShareRightMargin = iShareMargin;

		btnResultShare = new Button(getBaseContext());
		btnResultShare.setId(View.generateViewId());
		btnResultShare.setBackgroundResource(R.drawable.btn_share);
		btnResultShare.setPadding(0, 0, 0, 0);
		params = new LayoutParams(iShareSize, iShareSize);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// Share sits in the top-right corner of the result layer.
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.setMargins(iShareLeftMargin, iShareTopMargin, iShareRightMargin,
				0);
		rlResultView.addView(btnResultShare, params);
		btnResultShare.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Sound.playEffect(Sound.SE_ID_SHUTTER);
				// Flashes the white shutter first; the share dialog opens when the flash ends.
				showResultShutterAnime01(ivShutter, 150);
			}
		});

		btnResultRate = new Button(getBaseContext());
		btnResultRate.setId(View.generateViewId());
		btnResultRate.setBackgroundResource(R.drawable.btn_rate);
		btnResultRate.setPadding(0, 0, 0, 0);
		params = new LayoutParams(iShareSize, iShareSize);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// Same top-right anchor as share, but the extra right margin of one button plus one gap
		// puts rate just left of the share button.
		params.setMargins(iShareLeftMargin, iShareTopMargin, iShareRightMargin
				+ iShareSize + iShareMargin, 0);
		rlResultView.addView(btnResultRate, params);
		btnResultRate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Sound.playEffect(Sound.SE_ID_KICK);
				DialogShareIntent.gotoRateApp(GameActivity.this);
			}
		});

		// A white full-screen overlay added last to the result layer so it draws over everything
		// there; only the share flash shows it.
		ivShutter = new ImageView(getBaseContext());
		ivShutter.setBackgroundColor(Color.WHITE);
		ivShutter.setVisibility(View.GONE);
		params = new LayoutParams(mDisplayWidth, mDisplayHeight);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rlResultView.addView(ivShutter, params);

		// The ad view is created with rlResultView; resetStatus hides it, and it fades in after
		// the result buttons.
		mAdview = Function.getAdview(GameActivity.this, rlResultView);

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (isCreateGame && hasFocus) {
			isCreateGame = false;
			startDropBall();
			startMoveGround();
		}
	}

	// Init member data
	private void resetStatus() {
		// Prepares a new round; it assumes every view from onCreate's builders already exists.
		mStatus = STATUS_PLAY;
		mScore = 0;
		// Re-read from storage each round, so a best saved at a miss or on pause shows up here.
		mScoreBest = Function.getScoreBest(getBaseContext());
		mDropTime = BEGIN_TIME;
		mOverAnimeStep = 0;

		// Making prev equal current means setPlayerPosition redraws only the current lane and
		// clears no other lane.
		mPrevPosition = mCurrentPosition;

		// Reloads mPlayerImage, which also undoes the built-in player's score-tier and game-over
		// images.
		setEditPlayerImage();

		setPlayerPosition(mCurrentPosition);
		setScoreViewPosition(mScore);

		// Blanks all five digits, then shows a single 0 in slot 0. setScoreView alone would leave
		// the previous round's higher digits on screen.
		resetScoresNull();
		setScoreView(mScore);

		mGroundDarkRow = 0;

		setGroundViewColor();

		// Pool of ball indices free to drop, 0 to 7. startDropBall takes one out, and the ball's
		// last animation puts it back.
		mDropReadyBall = new ArrayList<Integer>();
		for (int i = 0; i < ivBall.length; i++) {
			mDropReadyBall.add(i);
		}

		rlResultView.setVisibility(View.GONE);
		ivResultTitle.setVisibility(View.INVISIBLE);
		rlScoreView.setVisibility(View.INVISIBLE);
		btnResultStart.setVisibility(View.INVISIBLE);
		btnResultGamecenter.setVisibility(View.INVISIBLE);
		btnResultShare.setVisibility(View.INVISIBLE);
		btnResultRate.setVisibility(View.INVISIBLE);

		if (btnResultApp2App != null) {
			btnResultApp2App.setVisibility(View.INVISIBLE);
		}
		if (ivResultApp2App != null) {
			ivResultApp2App.setVisibility(View.INVISIBLE);
		}
		
		mAdview.setVisibility(View.INVISIBLE);
		
		// Score digits start at 00000, and the best row shows the stored value with leading zeros.
		setResultScoreView(ivResultScore, 0);
		setResultScoreView(ivResultBest, mScoreBest);

		resetStarNull();
	}

	// Init Ground's color
	private void setGroundViewColor() {
		for (int i = 0; i < ivGrounds.size(); i++) {
			// Row parity plus mGroundDarkRow picks the shade. With 0, row 0 is light; with 1, row
			// 0 is dark. Each toggle therefore swaps all stripes.
			if ((mGroundDarkRow + i) % 2 == 0) {
				ivGrounds.get(i).setBackgroundColor(getResources().getColor(R.color.ground_light));
			} else {
				ivGrounds.get(i).setBackgroundColor(getResources().getColor(R.color.ground_dark));
			}
		}
	}

	// Set player position index
	@SuppressLint("NewApi")
	private void setPlayerPosition(int position) {
		// Reads the lane from mCurrentPosition. setBackground exists from API 16, so older devices
		// use setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= 16) {
			ivPlayer[mCurrentPosition].setBackground(mPlayerImage);
		} else {
			ivPlayer[mCurrentPosition].setBackgroundDrawable(mPlayerImage);
		}
		// The lane left behind gets the transparent background. Calling again without a lane
		// change just redraws the current image, which is how image changes become visible.
		if (mPrevPosition != mCurrentPosition) {
			ivPlayer[mPrevPosition].setBackgroundResource(R.drawable.bg_alpha);
			mPrevPosition = mCurrentPosition;
		}
	}

	// Make a ball dropping down
	// Determine which ball drop randomly.
	private void startDropBall() {
		// Takes a random entry of the ready pool through Function.getRandom, drops that ball at
		// the current speed and removes it. A ball in flight is then not picked again until its
		// last animation returns it.
		int random = Function.getRandom(0, mDropReadyBall.size());
		ballDropAnime01(ivBall[mDropReadyBall.get(random)], mDropTime);
		mDropReadyBall.remove(random);

		// The next drop starts after half the current fall time (600 ms at the start), so about
		// two balls are falling at once.
		int nTime = mDropTime / 2;
		new NextDropCountDownTimer(nTime, nTime).start();
	}

	// timer of ball's start to drop
	public class NextDropCountDownTimer extends CountDownTimer {
		public NextDropCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		public void onTick(long millisUntilFinished) {
			// not used
		}

		public void onFinish() {
			if (mStatus == STATUS_PLAY) {
				if (mDropTime > MAX_TIME) {
					mDropTime -= STEP_TIME;
				}
				startDropBall();
			}
		}
	}

	// set scores
	private void setScoreView(int m_score) {

		// Incremental redraw for a score that just grew by one. Slot 0 always gets the ones digit;
		// a higher slot is redrawn only while the digit below it has rolled over to 0 and more
		// digits remain. From 129 to 130, slot 1 becomes 3 and the loop stops, so slot 2 keeps its
		// 1. From 199 to 200, slots 1 and 2 become 0 and 2.
		int iA = m_score % 10;
		int nA = m_score / 10;
		for (int i = 0; i < ivScore.length; i++) {
			if (0 == i) {
				ivScore[i].setBackgroundResource(getScoreImage(iA));
				scoreFadeinAnime01(ivScore[i]);
			} else {
				if ((iA == 0) && (nA > 0)) {
					iA = nA % 10;
					nA = nA / 10;
					ivScore[i].setBackgroundResource(getScoreImage(iA));
					scoreFadeinAnime01(ivScore[i]);
				} else {
					break;
				}
			}
		}
	}

	// set result score
	private void setResultScoreView(ImageView[] ivNumbs, int m_score) {
		// Fills every slot, leading zeros included: 42 puts 2 in slot 0, 4 in slot 1 and 0 in
		// slots 2 to 4, shown as 00042.
		int iA = m_score % 10;
		int nA = m_score / 10;

		for (int i = 0; i < ivNumbs.length; i++) {
			ivNumbs[i].setBackgroundResource(getScoreImage(iA));
			iA = nA % 10;
			nA = nA / 10;
		}
	}

	// start moving ground
	private void startMoveGround() {
		// Starts the stripe toggle, which re-arms itself every 200 ms.
		new NextGroundCountDownTimer(mMoveGroundTime, mMoveGroundTime).start();
	}

	// timer of moving the ground row
	public class NextGroundCountDownTimer extends CountDownTimer {
		public NextGroundCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		public void onTick(long millisUntilFinished) {
			// not used
		}

		public void onFinish() {
			// Keeps scrolling through the game-over hops and stops only once the status is RESULT.
			// A new round has to call startMoveGround again.
			if (mStatus != STATUS_RESULT) {
				if (mGroundDarkRow == 0) {
					mGroundDarkRow = 1;
				} else {
					mGroundDarkRow = 0;
				}
				setGroundViewColor();
				new NextGroundCountDownTimer(mMoveGroundTime, mMoveGroundTime).start();
			}
		}
	}

	// Player status change setting define
	private void setChangeScoreTama(int m_score) {
		// Picks the built-in player image for the tier just reached. The only caller passes 10,
		// 100, 1000 or 10000, after getScoreDigitalChange.
		switch (m_score) {
			case 10:
				mPlayerImage = getResources().getDrawable(R.drawable.img_player_10);
				break;
			case 100:
				mPlayerImage = getResources().getDrawable(R.drawable.img_player_100);
				break;
			case 1000:
				mPlayerImage = getResources().getDrawable(R.drawable.img_player_1000);
				break;
			case 10000:
				mPlayerImage = getResources().getDrawable(R.drawable.img_player_10000);
				break;
			default:
				mPlayerImage = getResources().getDrawable(R.drawable.img_player_0);
				break;
		}
	}

	// load the DIY player
	private void setEditPlayerImage() {
		// Selections outside 0 to 3 fall back to the built-in image.
		switch (mEditPlayer) {
			case 0:
				mPlayerImage = getResources().getDrawable(R.drawable.img_player_0);
				break;
			case 1:
				mPlayerImage = getSavedPlayerDrawable(SharePrefs.SP_ID_DIY_PLAYER_BMP_01);
				break;
			case 2:
				mPlayerImage = getSavedPlayerDrawable(SharePrefs.SP_ID_DIY_PLAYER_BMP_02);
				break;
			case 3:
				mPlayerImage = getSavedPlayerDrawable(SharePrefs.SP_ID_DIY_PLAYER_BMP_03);
				break;
			default:
				mPlayerImage = getResources().getDrawable(R.drawable.img_player_0);
				break;
		}
	}

	//decode the bitmap of saved DIY player
	protected BitmapDrawable getSavedPlayerDrawable(String key) {
		// Reads the Base64 string stored under key with null as the default, decodes it with
		// Function.decodeBase64 and wraps the bitmap with this activity's resources.
		String b64 = SharePrefs.getString(getBaseContext(), key, null);
		Bitmap bmp = Function.decodeBase64(b64);
		BitmapDrawable drawable = new BitmapDrawable(getResources(), bmp);
		return drawable;
	}

	// reset score number to null
	private void resetScoresNull() {
		for (int i = 0; i < SCORE_DIG; i++) {
			ivScore[i].setBackgroundResource(R.drawable.bg_alpha);
		}
	}

	// reset star to null
	private void resetStarNull() {
		// Hides only the colored stars; their grey bases stay visible.
		for (int i = 0; i < ivResultStar.length; i++) {
			ivResultStar[i].setVisibility(View.INVISIBLE);
		}
	}

	// scores position
	private void setScoreViewPosition(int m_score) {
		// Centers the score for its digit count. Slot 0 is right-aligned with a right margin of
		// half the unused width, and each higher slot sits left of the previous one with
		// mScoreMargin between. With a 1080 px width, 45 px digits, 15 px gaps and a score of 100,
		// that margin is (1080 - 135 - 30) / 2 = 457.
		int m_fig = String.valueOf(m_score).length();
		for (int i = 0; i < SCORE_DIG; i++) {
			LayoutParams params = new LayoutParams(mScoreWidth, mScoreHeight);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			if (0 == i) {
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				params.setMargins(0, mScoreTop,
						(mDisplayWidth - (mScoreWidth * m_fig) - (mScoreMargin * (m_fig - 1))) / 2, 0);
			} else {
				params.addRule(RelativeLayout.LEFT_OF, ivScore[i - 1].getId());
				params.setMargins(0, mScoreTop, mScoreMargin, 0);
			}
			ivScore[i].setLayoutParams(params);
		}
	}

	// Animation of ball's dropping down
	private void ballDropAnime01(final View imageView, int time) {
		// Fall phase: the ball moves down mDropHeight01 in time ms while narrowing. No fill-after
		// is set, so the view snaps back above the screen when a set ends, and each following
		// phase restarts from the right spot through its own translate.
		AnimationSet as = new AnimationSet(true);
		Animation am01 = new AlphaAnimation(1.0f, 1.0f);
		Animation am02 = new ScaleAnimation(mDropScaleX0, mDropScaleX1, mDropScaleY0, mDropScaleY1,
				imageView.getWidth() / 2, imageView.getHeight() / 2);
		Animation am03 = new TranslateAnimation(0, 0, 0, mDropHeight01);
		as.setInterpolator(new LinearInterpolator());
		as.addAnimation(am01);
		as.addAnimation(am02);
		as.addAnimation(am03);
		as.setDuration(time);
		as.setFillBefore(true);
		as.setAnimationListener(new AnimationListener() {
			public void onAnimationStart(Animation animation) {
				// not used
			}

			public void onAnimationRepeat(Animation animation) {
				// not used
			}

			public void onAnimationEnd(Animation animation) {
				// The outcome is decided when the fall ends, against the lane the player is in at
				// that moment. If play has already ended (another ball missed, or a pause), this
				// ball overshoots too.
				if (mStatus != STATUS_PLAY) {
					// Overshoot time is scaled to the current speed: with 1200 ms, a 1313 px fall
					// and a 270 px overshoot, 1200 * 270 / 1313 = 246 ms.
					int iSubTime = mDropTime * mDropHeight1over / mDropHeight01;
					ballOverAnime(imageView, iSubTime);
				} else {
					// The lane comes from the ball's id; see VIEW_ID_BALL.
					if ((imageView.getId() % LINE_NUM) == mCurrentPosition) {
						Sound.playEffect(Sound.SE_ID_KICK);
						// Bounce time is twice the time the fall takes to cover mDropHeight12 at
						// this speed: (1200 * 54 / 1313) * 2 = 49 * 2 = 98 ms in the example. The
						// player kick uses the same base time.
						int iSubTime = (mDropTime * mDropHeight12 / mDropHeight01) * 2;
						ballDropAnime02(imageView, iSubTime);
						playerKickAnime01(ivPlayer[mCurrentPosition], iSubTime);
						mScore += 1;
						if (mScore > SCORE_MAX) {
							mScore = SCORE_MAX;
						}
						// At 10, 100, 1000 or 10000 the score gains a digit, so it is re-centered.
						// For the built-in player, the image also changes tier and is redrawn at
						// once.
						if (getScoreDigitalChange(mScore)) {
							if (0 == mEditPlayer) {
								setChangeScoreTama(mScore);
								setPlayerPosition(mCurrentPosition);
							}
							setScoreViewPosition(mScore);
						}
						setScoreView(mScore);
					} else {
						// Miss: OVER ends the drop chain at its next timer check and sends balls
						// still falling into ballOverAnime.
						Sound.playEffect(Sound.SE_ID_OVER);
						mStatus = STATUS_OVER;
						// A new best is stored now, but mScoreBest itself is raised only at the
						// end of the result count-up, so the count-up still compares against the
						// old best.
						if (mScore > mScoreBest) {
							Function.setScoreBest(getBaseContext(), mScore);

							// The submit runs later on the main thread, and only if signed in;
							// otherwise the record stays local.
							rlGame.post(new Runnable() {
								@Override
								public void run() {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											// Upload the new record to GameCenter
											if (isSignedIn()) {
												Games.Leaderboards.submitScore(getGameHelper().getApiClient(),
														getString(R.string.leaderboard_soccer_ball_juggling), mScore);
											}
										}
									});
								}
							});
						}
						int iSubTime = mDropTime * mDropHeight1over / mDropHeight01;
						ballOverAnime(imageView, iSubTime);
						// The built-in player switches to its game-over image; a custom player
						// keeps its bitmap.
						if (0 == mEditPlayer) {
							mPlayerImage = getResources().getDrawable(R.drawable.img_player_over);
						}
						setPlayerPosition(mCurrentPosition);
						// Each half of a hop takes 250 ms; after three hops the result view
						// appears.
						playerOverAnime01(ivPlayer[mCurrentPosition], 250);
					}
				}
			}
		});
		imageView.startAnimation(as);
	}

	// Animation of ball's rising animation
	private void ballDropAnime02(final View imageView, final int time) {
		// Bounce phase: continues from the fall's end point another mDropHeight12 down while
		// turning wide and short, then hands off to the last phase at twice this time.
		AnimationSet as = new AnimationSet(true);
		Animation am01 = new AlphaAnimation(1.0f, 1.0f);
		Animation am02 = new ScaleAnimation(mDropScaleX1, mDropScaleX2, mDropScaleY1, mDropScaleY2,
				imageView.getWidth() / 2, imageView.getHeight() / 2);
		Animation am03 = new TranslateAnimation(0, 0, mDropHeight01, mDropHeight01 + mDropHeight12);
		as.setInterpolator(new LinearInterpolator());
		as.addAnimation(am01);
		as.addAnimation(am02);
		as.addAnimation(am03);
		as.setDuration(time);
		as.setFillBefore(true);
		as.setAnimationListener(new AnimationListener() {
			public void onAnimationStart(Animation animation) {
				// not used
			}

			public void onAnimationRepeat(Animation animation) {
				// not used
			}

			public void onAnimationEnd(Animation animation) {
				ballDropAnime03(imageView, time * 2);
			}
		});
		imageView.startAnimation(as);
	}

	// Animation of ball's dropping down to the buttom
	private void ballDropAnime03(final View imageView, int time) {
		AnimationSet as = new AnimationSet(true);
		Animation am01 = new AlphaAnimation(1.0f, 0.0f);
		Animation am02 = new ScaleAnimation(mDropScaleX2, mDropScaleX3, mDropScaleY2, mDropScaleY3,
				imageView.getWidth() / 2, imageView.getHeight() / 2);
		// The last phase moves from mDropHeight01 + mDropHeight12 to mDropHeight01 -
		// mDropHeight23, a net upward move of both distances, while fading out.
		Animation am03 = new TranslateAnimation(0, 0, mDropHeight01 + mDropHeight12, mDropHeight01
				- mDropHeight23);
		as.setInterpolator(new LinearInterpolator());
		as.addAnimation(am01);
		as.addAnimation(am02);
		as.addAnimation(am03);
		as.setDuration(time);
		as.setFillBefore(true);
		as.setAnimationListener(new AnimationListener() {
			public void onAnimationStart(Animation animation) {
				// not used
			}

			public void onAnimationRepeat(Animation animation) {
				// not used
			}

			public void onAnimationEnd(Animation animation) {
				// id - VIEW_ID_BALL turns the view id back into its pool index, so the ball can
				// drop again.
				mDropReadyBall.add(imageView.getId() - VIEW_ID_BALL);
			}
		});
		imageView.startAnimation(as);
	}

	// GameOver Animation of ball's went into the air
	private void ballOverAnime(final View imageView, int time) {
		// A missed ball continues past the player row by mDropHeight1over, growing to 1.2 and
		// fading, then returns to the pool like a kicked ball.
		AnimationSet as = new AnimationSet(true);
		Animation am01 = new AlphaAnimation(1.0f, 0.0f);
		Animation am02 = new ScaleAnimation(mDropScaleX1, mDropScaleXover, mDropScaleY0, mDropScaleYover,
				imageView.getWidth() / 2, imageView.getHeight() / 2);
		Animation am03 = new TranslateAnimation(0, 0, mDropHeight01, mDropHeight01 + mDropHeight1over);
		as.setInterpolator(new LinearInterpolator());
		as.addAnimation(am01);
		as.addAnimation(am02);
		as.addAnimation(am03);
		as.setDuration(time);
		as.setFillBefore(true);
		as.setAnimationListener(new AnimationListener() {
			public void onAnimationStart(Animation animation) {
				// not used
			}

			public void onAnimationRepeat(Animation animation) {
				// not used
			}

			public void onAnimationEnd(Animation animation) {
				mDropReadyBall.add(imageView.getId() - VIEW_ID_BALL);
			}
		});
		imageView.startAnimation(as);
	}

	// Player Animation for kickingup ball's rising
	private void playerKickAnime01(final View imageView, final int time) {
		AnimationSet as = new AnimationSet(true);
		Animation am01 = new AlphaAnimation(1.0f, 1.0f);
		// The pivot is the bottom center, so the player squashes toward the feet rather than the
		// middle.
		Animation am02 = new ScaleAnimation(mPlayerScaleX0, mPlayerScaleX1, mPlayerScaleY0, mPlayerScaleY1,
				imageView.getWidth() / 2, imageView.getHeight());
		Animation am03 = new TranslateAnimation(0, 0, 0, 0);
		as.setInterpolator(new LinearInterpolator());
		as.addAnimation(am01);
		as.addAnimation(am02);
		as.addAnimation(am03);
		as.setDuration(time);
		as.setFillBefore(true);
		as.setAnimationListener(new AnimationListener() {
			public void onAnimationStart(Animation animation) {
				// not used
			}

			public void onAnimationRepeat(Animation animation) {
				// not used
			}

			public void onAnimationEnd(Animation animation) {
				// The kick runs time, then time / 2 twice: 98 + 49 + 49 ms in the example, twice
				// the base time overall.
				playerKickAnime02(imageView, time / 2);
			}
		});
		imageView.startAnimation(as);
	}

	// Player Animation for kickingup ball's rising
	private void playerKickAnime02(final View imageView, final int time) {
		AnimationSet as = new AnimationSet(true);
		Animation am01 = new AlphaAnimation(1.0f, 1.0f);
		Animation am02 = new ScaleAnimation(mPlayerScaleX1, mPlayerScaleX2, mPlayerScaleY1, mPlayerScaleY2,
				imageView.getWidth() / 2, imageView.getHeight());
		Animation am03 = new TranslateAnimation(0, 0, 0, 0);
		as.setInterpolator(new LinearInterpolator());
		as.addAnimation(am01);
		as.addAnimation(am02);
		as.addAnimation(am03);
		as.setDuration(time);
		as.setFillBefore(true);
		as.setAnimationListener(new AnimationListener() {
			public void onAnimationStart(Animation animation) {
				// not used
			}

			public void onAnimationRepeat(Animation animation) {
				// not used
			}

			public void onAnimationEnd(Animation animation) {
				playerKickAnime03(imageView, time);
			}
		});
		imageView.startAnimation(as);
	}

	// Player Animation for kickingup ball's rising
	private void playerKickAnime03(final View imageView, final int time) {
		AnimationSet as = new AnimationSet(true);
		Animation am01 = new AlphaAnimation(1.0f, 1.0f);
		Animation am02 = new ScaleAnimation(mPlayerScaleX2, mPlayerScaleX3, mPlayerScaleY2, mPlayerScaleY3,
				imageView.getWidth() / 2, imageView.getHeight());
		Animation am03 = new TranslateAnimation(0, 0, 0, 0);
		as.setInterpolator(new LinearInterpolator());
		as.addAnimation(am01);
		as.addAnimation(am02);
		as.addAnimation(am03);
		as.setDuration(time);
		as.setFillBefore(true);
		as.setAnimationListener(new AnimationListener() {
			public void onAnimationStart(Animation animation) {
				// not used
			}

			public void onAnimationRepeat(Animation animation) {
				// not used
			}

			public void onAnimationEnd(Animation animation) {
				// not used
			}
		});
		imageView.startAnimation(as);
	}

	// Player Animation of going into the air
	private void playerOverAnime01(final View imageView, final int time) {
		AnimationSet as = new AnimationSet(true);
		Animation am01 = new AlphaAnimation(1.0f, 1.0f);
		Animation am02 = new ScaleAnimation(mPlayerScaleX0, mPlayerScaleX0, mPlayerScaleY0, mPlayerScaleY0,
				imageView.getWidth() / 2, imageView.getHeight() / 2);
		// Hop up by half the player's height; playerOverAnime02 comes back down over the same
		// time.
		Animation am03 = new TranslateAnimation(0, 0, 0, 0 - (imageView.getHeight() * 0.5f));
		as.setInterpolator(new LinearInterpolator());
		as.addAnimation(am01);
		as.addAnimation(am02);
		as.addAnimation(am03);
		as.setDuration(time);
		as.setFillBefore(true);
		as.setAnimationListener(new AnimationListener() {
			public void onAnimationStart(Animation animation) {
				// not used
			}

			public void onAnimationRepeat(Animation animation) {
				// not used
			}

			public void onAnimationEnd(Animation animation) {
				playerOverAnime02(imageView, time);
			}
		});
		imageView.startAnimation(as);
	}

	// Player Animation of Landing down
	private void playerOverAnime02(final View imageView, final int time) {
		AnimationSet as = new AnimationSet(true);
		Animation am01 = new AlphaAnimation(1.0f, 1.0f);
		Animation am02 = new ScaleAnimation(mPlayerScaleX0, mPlayerScaleX0, mPlayerScaleY0, mPlayerScaleY0,
				imageView.getWidth() / 2, imageView.getHeight() / 2);
		Animation am03 = new TranslateAnimation(0, 0, 0 - (imageView.getHeight() * 0.5f), 0);
		as.setInterpolator(new LinearInterpolator());
		as.addAnimation(am01);
		as.addAnimation(am02);
		as.addAnimation(am03);
		as.setDuration(time);
		as.setFillBefore(true);
		as.setAnimationListener(new AnimationListener() {
			public void onAnimationStart(Animation animation) {
				// not used
			}

			public void onAnimationRepeat(Animation animation) {
				// not used
			}

			public void onAnimationEnd(Animation animation) {
				// Each landing counts one hop. The third sets RESULT, which also ends the ground
				// timer, and fades in the result view.
				mOverAnimeStep++;
				if (mOverAnimeStep == mOverAnimeStepMax) {
					mStatus = STATUS_RESULT;
					showResultViewAnime(rlResultView, 250);
				} else {
					playerOverAnime01(imageView, time);
				}
			}
		});
		imageView.startAnimation(as);
	}

	// Animation of add score row
	private void scoreFadeinAnime01(final View imageView) {
		AnimationSet as = new AnimationSet(true);
		// A 200 ms pulse on a changed digit: it fades to half while growing from 0.8 to 1.2, then
		// scoreFadeinAnime02 settles it to full opacity and size.
		Animation am01 = new AlphaAnimation(0.0f, 0.5f);
		Animation am02 = new ScaleAnimation(0.8f, 1.2f, 0.8f, 1.2f,
				imageView.getWidth() / 2, imageView.getHeight() / 2);
		Animation am03 = new TranslateAnimation(0, 0, 0, 0);
		as.setInterpolator(new LinearInterpolator());
		as.addAnimation(am01);
		as.addAnimation(am02);
		as.addAnimation(am03);
		as.setDuration(100);
		as.setFillBefore(true);
		as.setAnimationListener(new AnimationListener() {
			public void onAnimationStart(Animation animation) {
				// not used
			}

			public void onAnimationRepeat(Animation animation) {
				// not used
			}

			public void onAnimationEnd(Animation animation) {
				scoreFadeinAnime02(imageView);
			}
		});
		imageView.startAnimation(as);
	}

	// Animation of score row
	private void scoreFadeinAnime02(View imageView) {
		AnimationSet as = new AnimationSet(true);
		Animation am01 = new AlphaAnimation(0.5f, 1.0f);
		Animation am02 = new ScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f,
				imageView.getWidth() / 2, imageView.getHeight() / 2);
		Animation am03 = new TranslateAnimation(0, 0, 0, 0);
		as.setInterpolator(new LinearInterpolator());
		as.addAnimation(am01);
		as.addAnimation(am02);
		as.addAnimation(am03);
		as.setDuration(100);
		as.setFillBefore(true);
		as.setAnimationListener(new AnimationListener() {
			public void onAnimationStart(Animation animation) {
				// not used
			}

			public void onAnimationRepeat(Animation animation) {
				// not used
			}

			public void onAnimationEnd(Animation animation) {
				// not used
			}
		});
		imageView.startAnimation(as);
	}

	// Result View stating to show
	private void showResultViewAnime(final View imageView, int time) {
		// First step of the reveal chain: layer fade, title rise and settle, optional rate dialog,
		// board fade, score count-up, stars, buttons, ad. Each step starts in the previous step's
		// onAnimationEnd.
		imageView.setVisibility(View.VISIBLE);
		AnimationSet as = new AnimationSet(true);
		Animation am01 = new AlphaAnimation(0.0f, 1.0f);
		as.setInterpolator(new LinearInterpolator());
		as.addAnimation(am01);
		as.setDuration(time);
		as.setFillBefore(true);
		as.setAnimationListener(new AnimationListener() {
			public void onAnimationStart(Animation animation) {
				// not used
			}

			public void onAnimationRepeat(Animation animation) {
				// not used
			}

			public void onAnimationEnd(Animation animation) {
				showResultTitleAnime01(ivResultTitle, 250);
			}
		});
		imageView.startAnimation(as);
	}

	// Title of Result View stating to show
	private void showResultTitleAnime01(final View imageView, final int time) {
		imageView.setVisibility(View.VISIBLE);
		AnimationSet as = new AnimationSet(true);
		Animation am01 = new AlphaAnimation(0.0f, 0.5f);
		// The title rises a fifth of its height at half opacity; showResultTitleAnime02 then
		// brings it back down at full opacity.
		Animation am03 = new TranslateAnimation(0, 0, 0, 0 - (imageView.getHeight() * 0.2f));
		as.setInterpolator(new LinearInterpolator());
		as.addAnimation(am01);
		as.addAnimation(am03);
		as.setDuration(time);
		as.setFillBefore(true);
		as.setAnimationListener(new AnimationListener() {
			public void onAnimationStart(Animation animation) {
				// not used
			}

			public void onAnimationRepeat(Animation animation) {
				// not used
			}

			public void onAnimationEnd(Animation animation) {
				showResultTitleAnime02(imageView, time);
			}
		});
		imageView.startAnimation(as);
	}

	// Title of Result View showing down
	private void showResultTitleAnime02(final View imageView, int time) {
		AnimationSet as = new AnimationSet(true);
		Animation am01 = new AlphaAnimation(0.5f, 1.0f);
		Animation am03 = new TranslateAnimation(0, 0, 0 - (imageView.getHeight() * 0.2f), 0);
		as.setInterpolator(new LinearInterpolator());
		as.addAnimation(am01);
		as.addAnimation(am03);
		as.setDuration(time);
		as.setFillBefore(true);
		as.setAnimationListener(new AnimationListener() {
			public void onAnimationStart(Animation animation) {
				// not used
			}

			public void onAnimationRepeat(Animation animation) {
				// not used
			}

			public void onAnimationEnd(Animation animation) {
				// For show the rate alert dialog
				if (DialogShareIntent.appLaunched(getBaseContext())) {
					DialogShareIntent.showRateDialog(GameActivity.this);
				}

				showResultScoreBoardAnime(rlScoreView, 250);
			}
		});
		imageView.startAnimation(as);
	}

	// Result Score Board to show up
	private void showResultScoreBoardAnime(final View imageView, int time) {
		imageView.setVisibility(View.VISIBLE);
		AnimationSet as = new AnimationSet(true);
		Animation am01 = new AlphaAnimation(0.0f, 1.0f);
		as.setInterpolator(new LinearInterpolator());
		as.addAnimation(am01);
		as.setDuration(time);
		as.setFillBefore(true);
		as.setAnimationListener(new AnimationListener() {
			public void onAnimationStart(Animation animation) {
				// not used
			}

			public void onAnimationRepeat(Animation animation) {
				// not used
			}

			public void onAnimationEnd(Animation animation) {
				mResultScoreShow = 0;

				// Count the shown score up in about 20 steps
				mResultScoreStep = mScore / 20;
				// Scores under 20 give a step of 0, so it is raised to 1. A score of 5 counts up
				// by one per tick; a score of 57 counts by two per tick over 29 ticks, about 1.45
				// s.
				if (mResultScoreStep < 1) {
					mResultScoreStep = 1;
				}
				runResultTimer();
			}
		});
		imageView.startAnimation(as);
	}

	// Result Star Animation
	private void showResultStarAnime(final View imageView, final int time,
									 final int nCount, final int nLen) {
		// Shows star nCount, then the next star in its end callback, until nLen stars are shown.
		// nLen is the score's digit count, so 57 earns two stars and 99999 all five.
		imageView.setVisibility(View.VISIBLE);
		AnimationSet as = new AnimationSet(true);
		Animation am01 = new AlphaAnimation(0.0f, 1.0f);
		Animation am02 = new ScaleAnimation(1.618f, 1.0f, 1.618f, 1.0f,
				imageView.getWidth() / 2, imageView.getHeight() / 2);
		as.setInterpolator(new LinearInterpolator());
		as.addAnimation(am01);
		as.addAnimation(am02);
		as.setDuration(time);
		as.setFillBefore(true);
		as.setAnimationListener(new AnimationListener() {
			// Sound Effect
			public void onAnimationStart(Animation animation) {
				Sound.playEffect(Sound.SE_ID_KICK);
			}

			public void onAnimationRepeat(Animation animation) {
				// not used
			}

			// Show the result buttons after the last star
			public void onAnimationEnd(Animation animation) {
				// After the last star the buttons appear staggered: start at once, the leaderboard
				// after 250 ms, and share, rate and the promotion views after 500 ms.
				if (nCount == (nLen - 1)) {
					showResultButtonAnime01(btnResultStart, 250, 0);
					showResultButtonAnime01(btnResultGamecenter, 250, 250);
					showResultShareAnime01(btnResultShare, 250, 500);
					showResultShareAnime01(btnResultRate, 250, 500);
					if (btnResultApp2App != null) {
						showResultShareAnime01(btnResultApp2App, 250, 500);
					}
					if (ivResultApp2App != null) {
						showResultShareAnime01(ivResultApp2App, 250, 500);
					}
				} else {
					showResultStarAnime(ivResultStar[(nCount + 1)], time,
							(nCount + 1), nLen);
				}

			}
		});
		imageView.startAnimation(as);
	}

	private void showResultButtonAnime01(final View imageView, final int time,
										 final int offset) {
		// The button lifts a tenth of its height at half opacity. setStartOffset delays the start
		// so buttons stagger, then showResultButtonAnime02 settles it.
		imageView.setVisibility(View.VISIBLE);
		AnimationSet as = new AnimationSet(true);
		Animation am01 = new AlphaAnimation(0.0f, 0.5f);
		Animation am03 = new TranslateAnimation(0, 0, 0, 0 - (imageView.getHeight() * 0.1f));
		as.setInterpolator(new LinearInterpolator());
		as.addAnimation(am01);
		as.addAnimation(am03);
		as.setDuration(time);
		as.setStartOffset(offset);
		as.setFillBefore(true);
		as.setAnimationListener(new AnimationListener() {
			public void onAnimationStart(Animation animation) {
				// not used
			}

			public void onAnimationRepeat(Animation animation) {
				// not used
			}

			public void onAnimationEnd(Animation animation) {
				showResultButtonAnime02(imageView, time);
			}
		});
		imageView.startAnimation(as);
	}

	private void showResultButtonAnime02(final View imageView, final int time) {
		AnimationSet as = new AnimationSet(true);
		Animation am01 = new AlphaAnimation(0.5f, 1.0f);
		Animation am03 = new TranslateAnimation(0, 0, 0 - (imageView.getHeight() * 0.1f), 0);
		as.setInterpolator(new LinearInterpolator());
		as.addAnimation(am01);
		as.addAnimation(am03);
		as.setDuration(time);
		as.setFillBefore(true);
		as.setAnimationListener(new AnimationListener() {
			public void onAnimationStart(Animation animation) {
				// not used
			}

			public void onAnimationRepeat(Animation animation) {
				// not used
			}

			public void onAnimationEnd(Animation animation) {
				// not used
			}
		});
		imageView.startAnimation(as);
	}

	private void showResultShareAnime01(final View imageView, final int time,
										final int offset) {
		// Pops a small button in from 0.8 to 1.2 scale at half opacity; showResultShareAnime02
		// then shrinks it to full size.
		imageView.setVisibility(View.VISIBLE);
		AnimationSet as = new AnimationSet(true);
		Animation am01 = new AlphaAnimation(0.0f, 0.5f);
		Animation am02 = new ScaleAnimation(0.8f, 1.2f, 0.8f, 1.2f,
				imageView.getWidth() / 2, imageView.getHeight() / 2);
		as.setInterpolator(new LinearInterpolator());
		as.addAnimation(am01);
		as.addAnimation(am02);
		as.setDuration(time);
		as.setStartOffset(offset);
		as.setFillBefore(true);
		as.setAnimationListener(new AnimationListener() {
			public void onAnimationStart(Animation animation) {
				// not used
			}

			public void onAnimationRepeat(Animation animation) {
				// not used
			}

			public void onAnimationEnd(Animation animation) {
				showResultShareAnime02(imageView, time);
			}
		});
		imageView.startAnimation(as);
	}

	private void showResultShareAnime02(final View imageView, final int time) {
		AnimationSet as = new AnimationSet(true);
		Animation am01 = new AlphaAnimation(0.5f, 1.0f);
		Animation am02 = new ScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f,
				imageView.getWidth() / 2, imageView.getHeight() / 2);
		as.setInterpolator(new LinearInterpolator());
		as.addAnimation(am01);
		as.addAnimation(am02);
		as.setDuration(time);
		as.setFillBefore(true);
		as.setAnimationListener(new AnimationListener() {
			public void onAnimationStart(Animation animation) {
				// not used
			}

			public void onAnimationRepeat(Animation animation) {
				// not used
			}

			public void onAnimationEnd(Animation animation) {
				// Each button that finishes this pop starts the ad fade-in, so it is started once
				// for every such button.
				showResultAdviewAnime(mAdview, 500);
			}
		});
		imageView.startAnimation(as);
	}

	private void showResultShutterAnime01(final View imageView, final int time) {
		// A 150 ms white flash in, then out, over the result screen before the share dialog.
		imageView.setVisibility(View.VISIBLE);
		AnimationSet as = new AnimationSet(true);
		Animation am01 = new AlphaAnimation(0.0f, 1.0f);
		as.setInterpolator(new LinearInterpolator());
		as.addAnimation(am01);
		as.setDuration(time);
		as.setFillBefore(true);
		as.setAnimationListener(new AnimationListener() {
			public void onAnimationStart(Animation animation) {
				// not used
			}

			public void onAnimationRepeat(Animation animation) {
				// not used
			}

			public void onAnimationEnd(Animation animation) {
				showResultShutterAnime02(imageView, time);
			}
		});
		imageView.startAnimation(as);
	}

	private void showResultShutterAnime02(final View imageView, int time) {
		AnimationSet as = new AnimationSet(true);
		Animation am01 = new AlphaAnimation(1.0f, 0.0f);
		as.setInterpolator(new LinearInterpolator());
		as.addAnimation(am01);
		as.setDuration(time);
		as.setFillBefore(true);
		as.setAnimationListener(new AnimationListener() {
			public void onAnimationStart(Animation animation) {
				// not used
			}

			public void onAnimationRepeat(Animation animation) {
				// not used
			}

			public void onAnimationEnd(Animation animation) {
				// The shutter is removed from layout once the flash ends, so it no longer covers
				// the buttons.
				imageView.setVisibility(View.GONE);

				// The dialog is queued on rlGame and opens after this animation callback returns.
				// The share text is formatted with mScoreBest, which runResultTimer has already
				// updated.
				rlGame.post(new Runnable() {
					@Override
					public void run() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								String text = getString(
										R.string.dialog_share_text, mScoreBest);
								DialogShareIntent.showShareDialog(GameActivity.this,
										mDisplayWidth, text);
							}
						});
					}
				});
			}
		});
		imageView.startAnimation(as);
	}

	private void showResultAdviewAnime(final View imageView, int time) {
		// The ad fades in over 500 ms; it stays hidden until the next round's resetStatus.
		imageView.setVisibility(View.VISIBLE);
		AnimationSet as = new AnimationSet(true);
		Animation am01 = new AlphaAnimation(0.0f, 1.0f);
		as.setInterpolator(new LinearInterpolator());
		as.addAnimation(am01);
		as.setDuration(time);
		as.setFillBefore(true);
		as.setAnimationListener(new AnimationListener() {
			public void onAnimationStart(Animation animation) {
				// not used
			}

			public void onAnimationRepeat(Animation animation) {
				// not used
			}

			public void onAnimationEnd(Animation animation) {
				// not used
			}
		});
		imageView.startAnimation(as);
	}

	// show final score result
	private void runResultTimer() {
		// Stop the timer
		if (srv != null) {
			// Any earlier count-up is stopped so that two executors never update the digits at
			// once.
			srv.shutdownNow();
		}

		// The Handler is created here on the main thread, so each tick from the executor thread is
		// posted back before it touches views.
		final Handler handler = new Handler();
		srv = Executors.newSingleThreadScheduledExecutor();
		srv.scheduleAtFixedRate(new Runnable() {
			public void run() {
				handler.post(new Runnable() {
					public void run() {
						mResultScoreShow += mResultScoreStep;
						// Below the target, the running value is shown, and the best row follows
						// it once it passes the old best.
						if (mResultScoreShow < mScore) {
							setResultScoreView(ivResultScore, mResultScoreShow);
							if (mResultScoreShow > mScoreBest) {
								setResultScoreView(ivResultBest,
										mResultScoreShow);
							}
						} else {
							// The final tick clamps to mScore (58 becomes 57 with a step of 2),
							// then stops the executor and raises mScoreBest in memory.
							mResultScoreShow = mScore;
							setResultScoreView(ivResultScore, mResultScoreShow);
							if (mResultScoreShow > mScoreBest) {
								setResultScoreView(ivResultBest,
										mResultScoreShow);
							}

							// Stop the timer
							srv.shutdownNow();

							// Update the best
							if (mScore > mScoreBest) {
								mScoreBest = mScore;
							}

							// Show the button
							if (mScore == 0) {
								// A score of 0 has no stars, so the buttons appear directly; on
								// the first tick 0 + 1 already reaches the target.
								showResultButtonAnime01(btnResultStart, 250, 0);
								showResultButtonAnime01(btnResultGamecenter, 250, 250);
								showResultShareAnime01(btnResultShare, 250, 500);
								showResultShareAnime01(btnResultRate, 250, 500);
								if (btnResultApp2App != null) {
									showResultShareAnime01(btnResultApp2App,
											250, 500);
								}
								if (ivResultApp2App != null) {
									showResultShareAnime01(ivResultApp2App,
											250, 500);
								}
							} else {
								// One star per digit of the score.
								int m_fig = String.valueOf(mScore).length();
								showResultStarAnime(ivResultStar[0], 250, 0,
										m_fig);
							}
						}
					}
				});
			}
		}, 0, 50, TimeUnit.MILLISECONDS);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity, and the volume keys change the music stream with the system
		// volume UI. Returning true consumes these keys; other keys return false as unhandled.
		AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				finish();
				return true;
			case KeyEvent.KEYCODE_VOLUME_UP:
				audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
						AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
				return true;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
						AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
				return true;
			default:
				return false;
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back is consumed without action on release, and the volume keys only show the volume UI
		// again through ADJUST_SAME.
		AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				return true;
			case KeyEvent.KEYCODE_VOLUME_UP:
				audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
						AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);
				return true;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
						AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);
				return true;
			default:
				return false;
		}
	}

	@Override
	public void onPause() {
		// send the status to STATUS_RESULT when leaving the app
		mAdview.pause();
		// Leaving the screen ends play, so the drop and ground timers stop at their next tick. A
		// round still in play keeps its score as a best, and its result view shows on return.
		if (mStatus == STATUS_PLAY) {
			if (mScore > mScoreBest) {
				Function.setScoreBest(getBaseContext(), mScore);
			}
			showResultViewAnime(rlResultView, 250);
		}
		// RESULT is set even when the round is not in play, so any pause also ends the ground
		// timer at its next check.
		mStatus = STATUS_RESULT;
		super.onPause();
	}

	@Override
	public void onResume() {

		super.onResume();
		// Resumes the ad view paused in onPause.
		mAdview.resume();
	}

	@Override
	public void onDestroy() {
		// Releases the ad view before the activity is torn down.
		mAdview.destroy();
		super.onDestroy();
	}

	@Override
	public void onSignInFailed() {
		Log.d("Game", "onSignInFailed");
	}

	@Override
	public void onSignInSucceeded() {
		// Show the leaderboard if the user asked for it before signing in
		Log.d("Game", "onSignInSucceeded");

		if (isClickAndGameSign) {
			isClickAndGameSign = false;
			// Submits the current mScore, the last round's score, before opening the board.
			Games.Leaderboards.submitScore(getGameHelper().getApiClient(), getString(R.string.leaderboard_soccer_ball_juggling), mScore);
			startActivityForResult(Games.Leaderboards.getLeaderboardIntent(getGameHelper().getApiClient(), getString(R.string.leaderboard_soccer_ball_juggling)),
					5001);
		}
	}

	@SuppressLint("NewApi")
	private void addApp2AppView() {
		// The feed address comes from the app2app.url system property, with a fixed default.
		// AsyncJsonLoader fetches it in the background, and the callback returns at once on a null
		// result.
		String sJsonUrl = System.getProperty("app2app.url", "https://apps.example/newapp.json");

		AsyncJsonLoader load = new AsyncJsonLoader(new AsyncJsonLoader.AsyncCallback() {
			public void postExecute(JSONObject result) {

				if (result == null) {
					return;
				}
				try {
					// Each getBoolean and getString throws JSONException when its key is missing,
					// so all six keys, badge_label included, must be present or no promotion is
					// shown.
					boolean iEnable = result.getBoolean("enable");
					String sDisplayStart = result.getString("update_start");
					String sDisplayEnd = result.getString("update_end");

					String sIconUrl = result.getString("app_icon");
					final String sGooglePlayId = result.getString("google_play_id");
					result.getString("badge_label");

					Calendar cNow = Calendar.getInstance();
					Calendar cStart = Function.getCalendar(sDisplayStart);
					Calendar cEnd = Function.getCalendar(sDisplayEnd);

					int iStart = cNow.compareTo(cStart);
					int iEnd = cNow.compareTo(cEnd);

					// Shown only while enabled, strictly after the start and strictly before the
					// end. compareTo returns 0 on an exact match, which also hides it.
					if (!iEnable || (iStart <= 0 || iEnd >= 0)) {
						// new app disabled or out of its display period
					} else {

						// Nothing is shown when the feed names this app's own package.
						if (getApplicationContext().getPackageName().equals(sGooglePlayId)) {
							// This game app
						} else {
							// If the App is published then show icon on screen.

							int btn_size = Function.getFitSize(getBaseContext(), 44);
							int btn_margin = Function.getFitSize(getBaseContext(), 10);
							int btn_margin_y = Function.getFitSize(getBaseContext(), 10);

							LayoutParams params = new LayoutParams(
									btn_size, btn_size);

							params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
							params.setMargins(btn_margin, btn_margin_y, 0, 0);

							btnResultApp2App = new Button(getBaseContext());
							// A Material button is raised above its siblings; keep the frame under its icon.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
								// setStateListAnimator exists from API 21, so older devices skip
								// this step.
								btnResultApp2App.setStateListAnimator(null);
							}
							btnResultApp2App.setId(View.generateViewId());
							btnResultApp2App
									.setBackgroundResource(R.drawable.btn_frame);

							// Hidden until the result buttons appear; resetStatus hides it again
							// each round.
							btnResultApp2App.setVisibility(View.INVISIBLE);

							btnResultApp2App
									.setOnClickListener(new OnClickListener() {
										public void onClick(View v) {

											Uri uri = Uri.parse("market://details?id="
													+ sGooglePlayId);
											Intent goMarket = new Intent(
													Intent.ACTION_VIEW, uri);
											startActivity(goMarket);
										}
									});

							rlResultView.addView(btnResultApp2App, params);

							int icon_size = Function.getFitSize(getBaseContext(), 32);
							// Centers the icon in the frame button: (44 - 32) / 2 fit units on
							// each side, applied as margins from the button's left and top edges.
							int margin_x = (btn_size - icon_size) / 2;
							int margin_y = (btn_size - icon_size) / 2;

							params = new LayoutParams(icon_size, icon_size);
							params.addRule(RelativeLayout.ALIGN_LEFT,
									btnResultApp2App.getId());
							params.addRule(RelativeLayout.ALIGN_TOP,
									btnResultApp2App.getId());
							params.setMargins(margin_x, margin_y, 0, 0);

							ivResultApp2App = new ImageView(getBaseContext());
							ivResultApp2App.setPadding(0, 0, 0, 0);
							ivResultApp2App.setBackgroundColor(Color.TRANSPARENT);
							ivResultApp2App.setVisibility(View.INVISIBLE);
							rlResultView.addView(ivResultApp2App, params);
							// DownloadImageTask gets the image view to fill and the icon address
							// from the feed.
							new DownloadImageTask(ivResultApp2App)
									.execute(sIconUrl);
						}
					}

				} catch (JSONException e) {
					// A JSONException from the reads above only prints the stack trace, and no
					// promotion views are created.
					e.printStackTrace();
				}
			}

			public void preExecute() {
				// not used
			}

			public void cancel() {
				// not used
			}

			public void progressUpdate(int percent) {
				// not used
			}
		});

		load.execute(sJsonUrl);
	}

	/**
	 * Star images by position 0 to 4; any other position shares case 0's image.
	 */
	private int getResultStarImage(int nCount) {
		int imageid;
		switch (nCount) {
			default:
			case 0:
				imageid = R.drawable.img_player_star_01;
				break;
			case 1:
				imageid = R.drawable.img_player_star_02;
				break;
			case 2:
				imageid = R.drawable.img_player_star_03;
				break;
			case 3:
				imageid = R.drawable.img_player_star_04;
				break;
			case 4:
				imageid = R.drawable.img_player_star_05;
				break;
		}
		return imageid;
	}

	private boolean getScoreDigitalChange(int num) {
		// True exactly when the score gains a digit, which triggers re-centering and the built-in
		// player's tier change.
		if ((num == 10) || (num == 100) || (num == 1000) || (num == 10000)) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Maps a digit 0 to 9 to its image; any other value falls back to the 0 image.
	 */
	private int getScoreImage(int num) {
		int imageid;

		switch (num) {
			default:
			case 0:
				imageid = R.drawable.img_num_0;
				break;
			case 1:
				imageid = R.drawable.img_num_1;
				break;
			case 2:
				imageid = R.drawable.img_num_2;
				break;
			case 3:
				imageid = R.drawable.img_num_3;
				break;
			case 4:
				imageid = R.drawable.img_num_4;
				break;
			case 5:
				imageid = R.drawable.img_num_5;
				break;
			case 6:
				imageid = R.drawable.img_num_6;
				break;
			case 7:
				imageid = R.drawable.img_num_7;
				break;
			case 8:
				imageid = R.drawable.img_num_8;
				break;
			case 9:
				imageid = R.drawable.img_num_9;
				break;
		}
		return imageid;
	}

}
