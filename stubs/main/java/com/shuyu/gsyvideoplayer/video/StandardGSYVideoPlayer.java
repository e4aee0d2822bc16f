// Stand-in for GSY's StandardGSYVideoPlayer: a view that keeps the video URL and the play state
// (idle/playing/paused) and shows the thumbnail; it decodes and plays nothing.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;

public class StandardGSYVideoPlayer extends FrameLayout implements View.OnTouchListener {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;

    /** Finger travel in pixels before a drag counts as a seek/volume/brightness gesture. */
    private static final float THRESHOLD = 80f;

    protected boolean mChangePosition;
    protected boolean mChangeVolume;
    protected boolean mBrightness;

    private FrameLayout thumbContainer;
    private TextView titleView;
    private ImageView backButton;
    private ImageView fullscreenButton;
    private String url;
    private String title;
    private boolean cacheWithPlay;
    private boolean looping;
    private boolean thumbPlay;
    private boolean rotateViewAuto = true;
    private boolean touchWidget = true;
    private boolean needShowWifiTip = true;
    private int dismissControlTime = 2500;
    private int state = CURRENT_STATE_NORMAL;
    private float downX;
    private float downY;

    /**
     * fullFlag is ignored in this stub, whereas GSYVideoPlayer's constructor with this flag builds
     * the player in full-screen mode.
     */
    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        init(context);
    }

    public StandardGSYVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        if (getLayoutId() != 0) {
            LayoutInflater.from(context).inflate(getLayoutId(), this);
        }
        thumbContainer = new FrameLayout(context);
        addView(thumbContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        titleView = new TextView(context);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        backButton = new ImageView(context);
        addView(backButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        fullscreenButton = new ImageView(context);
        addView(fullscreenButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        setOnTouchListener(this);
    }

    /** The layout of the player's own controls; 0 means none. */
    public int getLayoutId() {
        // A fixed 0 here, so no control layout is inflated; GSYVideoPlayer's standard player
        // returns its own standard control layout.
        return 0;
    }

    public void setThumbImageView(View view) {
        thumbContainer.removeAllViews();
        thumbContainer.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** When set, tapping the thumbnail starts playing. */
    public void setThumbPlay(boolean thumbPlay) {
        this.thumbPlay = thumbPlay;
        thumbContainer.setOnClickListener(thumbPlay ? new OnClickListener() {
            @Override
            public void onClick(View v) {
                startPlayLogic();
            }
        } : null);
        thumbContainer.setClickable(thumbPlay);
    }

    public void setRotateViewAuto(boolean rotateViewAuto) {
        this.rotateViewAuto = rotateViewAuto;
    }

    public TextView getTitleTextView() {
        return titleView;
    }

    public View getBackButton() {
        return backButton;
    }

    public View getFullscreenButton() {
        return fullscreenButton;
    }

    public void setIsTouchWiget(boolean touchWidget) {
        this.touchWidget = touchWidget;
    }

    public void setNeedShowWifiTip(boolean needShowWifiTip) {
        this.needShowWifiTip = needShowWifiTip;
    }

    public void setDismissControlTime(int dismissControlTime) {
        this.dismissControlTime = dismissControlTime;
    }

    /**
     * Only stored, since nothing in this stub reads it, whereas GSYVideoPlayer starts the video
     * again when it reaches the end while looping is set.
     */
    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    /** Keeps the video; the player goes back to idle. */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        this.url = url;
        this.cacheWithPlay = cacheWithPlay;
        this.title = title;
        titleView.setText(title);
        state = CURRENT_STATE_NORMAL;
        GSYVideoManager.register(this);
        return true;
    }

    /** Starts "playing" the video set up; the thumbnail is hidden while playing. */
    public void startPlayLogic() {
        if (url == null) {
            return;
        }
        setState(CURRENT_STATE_PLAYING);
    }

    public boolean isInPlayingState() {
        return state != CURRENT_STATE_NORMAL;
    }

    public void onVideoPause() {
        if (state == CURRENT_STATE_PLAYING) {
            setState(CURRENT_STATE_PAUSE);
        }
    }

    public void onVideoResume() {
        if (state == CURRENT_STATE_PAUSE) {
            setState(CURRENT_STATE_PLAYING);
        }
    }

    /** Back to idle, thumbnail shown (GSYVideoManager.releaseAllVideos). */
    public void release() {
        setState(CURRENT_STATE_NORMAL);
    }

    public String getUrl() {
        return url;
    }

    public int getCurrentState() {
        return state;
    }

    private void setState(int state) {
        this.state = state;
        thumbContainer.setVisibility(state == CURRENT_STATE_NORMAL ? VISIBLE : INVISIBLE);
    }

    /** Decides from the finger's travel what a drag on the surface does. */
    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        if (absDeltaX >= THRESHOLD || absDeltaY >= THRESHOLD) {
            if (absDeltaX >= THRESHOLD) {
                mChangePosition = true;
            } else if (downX < getWidth() * 0.5f) {
                mBrightness = true;
            } else {
                mChangeVolume = true;
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!touchWidget) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                mChangePosition = false;
                mChangeVolume = false;
                mBrightness = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mChangePosition && !mChangeVolume && !mBrightness) {
                    // Only the gesture flags are set here, whereas GSYVideoPlayer goes on to seek
                    // or change volume or brightness and shows its dialogs.
                    touchSurfaceMoveFullLogic(Math.abs(event.getX() - downX), Math.abs(event.getY() - downY));
                }
                break;
            default:
        }
        return true;
    }
}
