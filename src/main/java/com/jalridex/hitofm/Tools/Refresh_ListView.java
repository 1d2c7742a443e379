/*
 * A ListView with a pull-down header and an auto-loading footer. onInterceptTouchEvent records
 * where the finger went down. While the first item is visible, each move in dispatchTouchEvent
 * turns the damped pull distance into a top margin for the header content, and resetState switches
 * between PULLDOWN and RELEASE as that height crosses mHeaderHight. Lifting the finger in RELEASE
 * holds the header open, enters UPDATING and calls OnRefreshListener, whose owner must later call
 * finishRefreshing. Separately, the scroll listener calls OnLoadListener when the footer is shown
 * and no load, refresh or end-of-data flag is set, and finishLoad clears the loading flag.
 */
package com.jalridex.hitofm.Tools;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalridex.hitofm.MainActivity;
import com.jalridex.hitofm.R;

public class Refresh_ListView extends ListView {

    private final int DURATION = 400;
    private final float RESISTANCE = 1.75f;
    /**
     * Pull height at which the state becomes RELEASE and the height the header is held at while
     * updating; it also sets the arrow size.
     */
    private final int mHeaderHight=MainActivity.getPX(130);
    private float ActionDown_Y;
    /**
     * Last positive pull distance in the current gesture, zeroed on ACTION_UP.
     */
    private float ActionMove_Y=0;
    private View mHeaderView;
    private RelativeLayout mHeaderView_layout;
    private ImageView mImgArrow;
    private TextView mTxtTitle;

    private boolean isUpdating = false;
    private boolean isLoading = false;
    /**
     * When false, moves never resize the header; set through setRefresh.
     */
    private boolean isRefresh=true;
    /**
     * Set by setOldest to stop further onLoad calls; cleared by resetOldest and therefore by
     * finishRefreshing.
     */
    private boolean isOldest = false;
    private View mFooterView;
    private OnRefreshListener refreshListener;
    private OnLoadListener loadListener;
    private State CurrentState;

    private enum State {
        PULLDOWN, RELEASE, UPDATING;
    }

    public Refresh_ListView(Context context) {
        super(context);
        init(context);
    }


    public Refresh_ListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public Refresh_ListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        CurrentState = State.PULLDOWN;

        initHeader(context);
        initFooter(context);
        initScrollListener();
    }

    private void initHeader(Context context) {
        mHeaderView = LayoutInflater.from(context).inflate(R.layout.refresh_listview_header, null);
        mHeaderView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mHeaderView_layout = (RelativeLayout) mHeaderView.findViewById(R.id.content);
        getCustomHeaderView();
        addHeaderView(mHeaderView);
        changeHeaderHeight(0);
    }

    private void initFooter(Context context) {
        mFooterView = LayoutInflater.from(context).inflate(R.layout.refresh_listview_footer, null);
        mFooterView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addFooterView(mFooterView);
    }

    private void initScrollListener() {
        this.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // onScroll fires repeatedly while the footer is on screen; isLoading, set in
                // starteLoading, prevents another onLoad until finishLoad.
                if (mFooterView.isShown()
                        && isOldest == false
                        && isLoading == false
                        && isUpdating == false) {
                    starteLoading();
                }
            }
        });
    }

    private void changeHeaderHeight(int height) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Height 0 gives a top margin of -mHeaderHight, hiding the header content; a height of
        // mHeaderHight shows it fully.
        lp.setMargins(0, height - mHeaderHight, 0, 0);
        mHeaderView_layout.setLayoutParams(lp);

        resetState(height);
    }

    private void resetState(int height) {
        // The comparisons are strict, so a height exactly equal to mHeaderHight leaves the state
        // as it is; UPDATING is never changed here.
        if ((CurrentState == State.PULLDOWN) && (height > mHeaderHight)) {
            changeCustomHeaderView_StateToRelease();
            CurrentState = State.RELEASE;
        } else if ((CurrentState == State.RELEASE) && (height < mHeaderHight)) {
            changeCustomHeaderView_StateToPullDown();
            CurrentState = State.PULLDOWN;
        }
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isReadytoRefresh(ev)) {
            float Moved_Y = ev.getY();
            checkTouchEvent(Moved_Y);

            // The arrow angle follows the finger's Y at half a degree per pixel, so Y 200 gives
            // 100 degrees; zero duration with fill-after holds that angle.
            float fromDegrees = Moved_Y / 2;
            float toDegrees = Moved_Y / 2;
            RotateAnimation rotate = new RotateAnimation(fromDegrees, toDegrees,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(0);
            rotate.setFillAfter(true);
            mImgArrow.startAnimation(rotate);

            changeHeaderHeight(getHeightWithScrollResistance(Moved_Y));
        }

        return super.dispatchTouchEvent(ev);
    }

    private boolean isReadytoRefresh(MotionEvent ev) {
        return isRefresh
                && ev.getAction() == MotionEvent.ACTION_MOVE
                && getFirstVisiblePosition() == 0;
    }

    private void checkTouchEvent(float Moved_Y) {
        if (isEnabled() == false)
            return;

        // After the pull has grown, moving back up disables the view; the early return above then
        // freezes ActionMove_Y until ACTION_UP re-enables it.
        if ( (ActionMove_Y > 0) && ((Moved_Y-ActionDown_Y) < ActionMove_Y) )
            setEnabled(false);

        if ( (Moved_Y-ActionDown_Y) > 0 )
            ActionMove_Y = (Moved_Y-ActionDown_Y);
    }

    private int getHeightWithScrollResistance(float Moved_Y) {
        // The divisor grows with the pull, so the header lags more the further it is dragged:
        // ActionDown_Y 100, Moved_Y 450 and ActionMove_Y 350 give 350 / 2.1 = 166. A finger above
        // the down point clamps to 0.
        return (int) Math.max((Moved_Y-ActionDown_Y)/(RESISTANCE+(ActionMove_Y/1000)), 0);
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The down Y is captured here because this method sees ACTION_DOWN before any
                // child can consume it.
                ActionDown_Y = ev.getY();
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                setEnabled(true);
                ActionMove_Y=0;
                // ResetHeaderAnimation reads CurrentState when it is built, so the RELEASE branch
                // gets 400 ms before startRefreshing changes the state, while the PULLDOWN branch
                // gets 100 ms.
                if (CurrentState == State.UPDATING) {
                    mHeaderView.startAnimation(new ResetHeaderAnimation(mHeaderHight));
                } else if (CurrentState == State.RELEASE) {
                    mHeaderView.startAnimation(new ResetHeaderAnimation(mHeaderHight));
                    startRefreshing();
                } else {
                    mHeaderView.startAnimation(new ResetHeaderAnimation(0));
                }
                break;
        }

        super.onTouchEvent(ev);

        // Always true, so the list keeps receiving the rest of the gesture.
        return true;
    }

    public boolean performItemClick(View view, int position, long id) {
        // Position 0 is the header and its clicks are consumed; other positions are shifted down
        // by the header count, e.g. 3 reaches super as 2 with one header.
        if (position == 0)
            return true;
        else
            return super.performItemClick(view, position - getHeaderViewsCount(), id);
    }

    private void startRefreshing() {
        CurrentState = State.UPDATING;
        // isUpdating blocks footer loading in onScroll until finishRefreshing.
        isUpdating = true;
        changeCustomHeaderView_refreshing();

        if (refreshListener != null)
            refreshListener.onRefresh(this);
    }

    public void finishRefreshing() {
        // The state is set to PULLDOWN before the animation is built, so the collapse takes 100
        // ms; resetOldest shows the footer again so loading can resume.
        CurrentState = State.PULLDOWN;
        isUpdating = false;
        resetOldest();
        changeCustomHeaderView_refreshed();
        mHeaderView.startAnimation(new ResetHeaderAnimation(0));
        invalidate();
    }

    public void starteLoading() {
        if (loadListener != null) {
            isLoading = true;
            loadListener.onLoad(this);
        }
    }

    public void setOldest() {
        isOldest = true;
        // A GONE footer is never shown, so onScroll stops calling starteLoading.
        mFooterView.setVisibility(View.GONE);
    }

    public void resetOldest() {
        isOldest = false;
        mFooterView.setVisibility(View.VISIBLE);
    }

    public void finishLoad() {
        isLoading = false;
        invalidate();
    }

    private void getCustomHeaderView() {
        mImgArrow = (ImageView) mHeaderView.findViewById(R.id.refresh_listview_header_arrow);
        mTxtTitle = (TextView) mHeaderView.findViewById(R.id.refresh_listview_header_title);

        /* Get Arrow Size */
        int ArrowSize=mHeaderHight-10;

        /* Set Custom View Parameter */
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Square arrow 10 px smaller than mHeaderHight; the margin below places its centre at
        // MainActivity.getPX(125).
        params.height=ArrowSize;
        params.width=ArrowSize;

        /* Set Arrow Position */
        params.setMargins(MainActivity.getPX(125)-ArrowSize/2,0,0,0);

        /* Set Vertical Padding */
        mImgArrow.setPadding(0, MainActivity.getPX(12),0, MainActivity.getPX(12));

        mImgArrow.setLayoutParams(params);

        /* Set Layout Text Size */
        mTxtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainActivity.getPX(35));

        initCustomHeaderView();
    }

    private void initCustomHeaderView() {
        mTxtTitle.setText("下拉更新");
    }

    private void changeCustomHeaderView_StateToRelease() {
        mTxtTitle.setText("放開更新");
    }

    private void changeCustomHeaderView_StateToPullDown() {
        mTxtTitle.setText("下拉更新");
    }

    private void changeCustomHeaderView_refreshing() {
        mImgArrow.clearAnimation();
        mTxtTitle.setText("更新中...");
    }

    private void changeCustomHeaderView_refreshed() {
        mTxtTitle.setText("下拉更新");
    }

    public void setLoadListener(OnLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public void setRefresh(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }

    public void setRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public interface OnRefreshListener{
        public void onRefresh(Refresh_ListView listView);
    }

    public interface OnLoadListener{
        public void onLoad(Refresh_ListView listView);
    }

    public class ResetHeaderAnimation extends Animation {
        private int toHeight;

        public ResetHeaderAnimation(int toHeight) {
            this.toHeight=toHeight;

            if (CurrentState == State.PULLDOWN)
                this.setDuration(100);
            else
                this.setDuration(DURATION);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Interpolates linearly from mHeaderView's current height to toHeight and applies the
            // same margin offset as changeHeaderHeight, without calling resetState; going from 200
            // to 0 at time 0.5 gives a height of 100.
            float height = ((toHeight - mHeaderView.getHeight()) * interpolatedTime)+ mHeaderView.getHeight();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(0, (int) ((height) - mHeaderHight), 0, 0);
            mHeaderView_layout.setLayoutParams(params);
        }

        @Override
        public boolean getTransformation(long currentTime, Transformation outTransformation, float scale) {
            // Delegates to the two-argument overload, so the scale argument is not used.
            return super.getTransformation(currentTime, outTransformation);
        }
    }
}
