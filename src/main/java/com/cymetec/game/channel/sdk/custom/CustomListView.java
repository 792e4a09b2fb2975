/*
 * Extends ListView with a pull-to-refresh header above the rows and a load-more footer below them.
 * init inflates both, hides the header with a negative top padding equal to its measured height,
 * and makes the list its own scroll listener. onScroll arms refresh only at the top and load-more
 * only at the bottom. onTouchEvent then moves the header through its states as the finger drags
 * and calls the refresh listener on release, while onScrollStateChanged calls the load-more
 * listener once scrolling stops. Each cycle ends when the caller calls onRefreshComplete or
 * onLoadMoreComplete, which return the states to DONE.
 */
package com.cymetec.game.channel.sdk.custom;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymetec.game.channel.sdk.R;
import com.cymetec.game.channel.sdk.lib.MyResource;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class CustomListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * Header states: release-to-refresh, pull-to-refresh, refreshing, done and loading.
     */
    private static final int DONE = 3;
    private static final int LOADING = 4;
    private static final String LOADMOREHASDATA = "Loading More....";
    private static final String LOADMORENODATA = "已無更多資料。";
    private static final int PULL_To_REFRESH = 1;
    /**
     * The header follows the finger at a third of the pulled distance.
     */
    private static final int RATIO = 3;
    private static final int REFRESHING = 2;
    private static final int RELEASE_To_REFRESH = 0;
    private RotateAnimation animation;
    /**
     * Set by endFooterView and cleared by showFooterView; while true, no load-more is started.
     */
    private boolean endLoadMore;
    private RelativeLayout footerView;
    /**
     * Measured header height in pixels, used to hide the header, as the pull threshold and for the
     * footer's hiding padding.
     */
    private int headerContentHeight;
    private LinearLayout headerView;
    private LayoutInflater inflater;
    /**
     * True after a pull has passed the threshold, so the next drop back to PULL_To_REFRESH plays
     * the reverse arrow animation.
     */
    private boolean isBack;
    private boolean isLoadMoreable;
    /**
     * Whether startY has been captured for the current gesture.
     */
    private boolean isRecored;
    private boolean isRefreshable;
    private OnLoadMoreListener loadMoreListener;
    private ProgressBar lvFooterProgressBar;
    private TextView lvFooterTextView;
    private ImageView lvHeaderArrowIv;
    private TextView lvHeaderLastUpdatedTv;
    private ProgressBar lvHeaderProgressBar;
    private TextView lvHeaderTipsTv;
    private OnRefreshListener refreshListener;
    private RotateAnimation reverseAnimation;
    private int startY;
    /**
     * Header state, one of the first four constants; stateLoad tracks the footer and only switches
     * between DONE and LOADING.
     */
    private int state;
    private int stateLoad;

    public interface OnLoadMoreListener {
        void onLoad();
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public CustomListView(Context context) {
        super(context);
        init(context);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setCacheColorHint(Color.WHITE);
        this.inflater = LayoutInflater.from(context);
        // Both views are inflated without a parent, so they have no layout params until
        // measureView supplies defaults.
        this.headerView = (LinearLayout) this.inflater.inflate(MyResource.getIdByName(context, "layout", "custom_listview_header"), null);
        this.footerView = (RelativeLayout) this.inflater.inflate(MyResource.getIdByName(context, "layout", "custom_listview_footer"), null);
        this.lvHeaderTipsTv = (TextView) this.headerView.findViewById(MyResource.getIdByName(context, "id", "lvHeaderTipsTv"));
        this.lvHeaderLastUpdatedTv = (TextView) this.headerView.findViewById(MyResource.getIdByName(context, "id", "lvHeaderLastUpdatedTv"));
        this.lvHeaderArrowIv = (ImageView) this.headerView.findViewById(MyResource.getIdByName(context, "id", "lvHeaderArrowIv"));
        this.lvHeaderArrowIv.setMinimumWidth(70);
        this.lvHeaderArrowIv.setMinimumHeight(50);
        this.lvHeaderProgressBar = (ProgressBar) this.headerView.findViewById(MyResource.getIdByName(context, "id", "lvHeaderProgressBar"));
        this.lvFooterTextView = (TextView) this.footerView.findViewById(MyResource.getIdByName(context, "id", "FooterLoadingMoreTextView"));
        this.lvFooterProgressBar = (ProgressBar) this.footerView.findViewById(MyResource.getIdByName(context, "id", "FooterProgressBar"));
        // The header is not attached yet and has no size, so it is measured by hand before its
        // height is read.
        measureView(this.headerView);
        this.headerContentHeight = this.headerView.getMeasuredHeight();
        // For example, a 60 px header gets a top padding of -60, which pushes its content fully
        // above the first row.
        this.headerView.setPadding(0, -1 * this.headerContentHeight, 0, 0);
        this.headerView.invalidate();
        // The header and footer are added as non-selectable rows, so the header is always row 0.
        addHeaderView(this.headerView, null, false);
        // The footer stays hidden until onRefreshComplete or showFooterView reveals it; this runs
        // after headerContentHeight is set because hideFooterView uses it.
        hideFooterView();
        addFooterView(this.footerView, null, false);
        setOnScrollListener(this);
        // A pivot at half of the arrow's own size turns it about its centre. fillAfter keeps the
        // arrow flipped after the animation ends.
        this.animation = new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        this.animation.setInterpolator(new LinearInterpolator());
        this.animation.setDuration(250L);
        this.animation.setFillAfter(true);
        this.reverseAnimation = new RotateAnimation(-180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        this.reverseAnimation.setInterpolator(new LinearInterpolator());
        this.reverseAnimation.setDuration(200L);
        this.reverseAnimation.setFillAfter(true);
        // Refresh stays off until setonRefreshListener is called.
        this.state = DONE;
        this.stateLoad = DONE;
        this.isRefreshable = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When refresh is not armed, the event goes straight to ListView's own scrolling.
        if (this.isRefreshable) {
            switch (ev.getAction()) {
                // startY is taken once per gesture: on down, or on the first move if no down was
                // recorded.
                case MotionEvent.ACTION_DOWN:
                    if (!this.isRecored) {
                        this.isRecored = true;
                        this.startY = (int) ev.getY();
                        break;
                    }
                    break;
                // On release, a pull short of the threshold collapses the header and a pull past
                // it starts refreshing. The PULL check runs first and sets DONE, so one release
                // makes at most one transition.
                case MotionEvent.ACTION_UP:
                    if (this.state != REFRESHING && this.state != LOADING) {
                        if (this.state == PULL_To_REFRESH) {
                            this.state = DONE;
                            changeHeaderViewByState();
                        }
                        if (this.state == RELEASE_To_REFRESH) {
                            this.state = REFRESHING;
                            changeHeaderViewByState();
                            onLvRefresh();
                        }
                    }
                    this.isRecored = false;
                    this.isBack = false;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled pull snaps back without refreshing, and the next gesture records
                    // a new start point.
                    if (this.state == RELEASE_To_REFRESH || this.state == PULL_To_REFRESH) {
                        this.state = DONE;
                        changeHeaderViewByState();
                    }
                    this.isRecored = false;
                    this.isBack = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Pulled distance is tempY - startY; integer division by RATIO means moves
                    // under 3 px count as zero.
                    int tempY = (int) ev.getY();
                    if (!this.isRecored) {
                        this.isRecored = true;
                        this.startY = tempY;
                    }
                    // the header follows the finger at a third of the pulled distance
                    if (this.state != REFRESHING && this.isRecored && this.state != LOADING) {
                        // setSelection(0) keeps the list pinned to the top while the header is
                        // being dragged.
                        if (this.state == RELEASE_To_REFRESH) {
                            setSelection(0);
                            if ((tempY - this.startY) / RATIO < this.headerContentHeight && tempY - this.startY > 0) {
                                this.state = PULL_To_REFRESH;
                                changeHeaderViewByState();
                            } else if (tempY - this.startY <= 0) {
                                this.state = DONE;
                                changeHeaderViewByState();
                            }
                        }
                        if (this.state == PULL_To_REFRESH) {
                            setSelection(0);
                            // With a 60 px header, the threshold is reached when the finger is 180
                            // px below startY, since 180 / 3 = 60.
                            if ((tempY - this.startY) / RATIO >= this.headerContentHeight) {
                                this.state = RELEASE_To_REFRESH;
                                this.isBack = true;
                                changeHeaderViewByState();
                            } else if (tempY - this.startY <= 0) {
                                this.state = DONE;
                                changeHeaderViewByState();
                            }
                        }
                        // This runs after the two checks above, so a gesture that was just reset
                        // to DONE for moving up cannot restart here, because its distance is not
                        // positive.
                        if (this.state == DONE && tempY - this.startY > 0) {
                            this.state = PULL_To_REFRESH;
                            changeHeaderViewByState();
                        }
                        if (this.state == PULL_To_REFRESH) {
                            // The header top tracks the pull: for a 60 px header and a 90 px pull,
                            // the padding is -60 + 30 = -30, so half the header shows.
                            this.headerView.setPadding(0, ((-1) * this.headerContentHeight) + ((tempY - this.startY) / RATIO), 0, 0);
                        }
                        if (this.state == RELEASE_To_REFRESH) {
                            // Past the threshold the padding goes positive, e.g. a 240 px pull
                            // gives 80 - 60 = 20 px of space above the header.
                            this.headerView.setPadding(0, ((tempY - this.startY) / RATIO) - this.headerContentHeight, 0, 0);
                            break;
                        }
                    }
                    break;
            }
        }
        // The event is always passed on, so the list still scrolls normally during a pull.
        return super.onTouchEvent(ev);
    }

    private void changeHeaderViewByState() {
        switch (this.state) {
            case RELEASE_To_REFRESH:
                this.lvHeaderArrowIv.setVisibility(View.VISIBLE);
                this.lvHeaderProgressBar.setVisibility(View.GONE);
                this.lvHeaderTipsTv.setVisibility(View.VISIBLE);
                this.lvHeaderLastUpdatedTv.setVisibility(View.VISIBLE);
                this.lvHeaderArrowIv.clearAnimation();
                // The forward animation flips the arrow to -180 degrees and holds it there.
                this.lvHeaderArrowIv.startAnimation(this.animation);
                this.lvHeaderTipsTv.setText("鬆開更新");
                return;
            case PULL_To_REFRESH:
                this.lvHeaderProgressBar.setVisibility(View.GONE);
                this.lvHeaderTipsTv.setVisibility(View.VISIBLE);
                this.lvHeaderLastUpdatedTv.setVisibility(View.VISIBLE);
                this.lvHeaderArrowIv.clearAnimation();
                this.lvHeaderArrowIv.setVisibility(View.VISIBLE);
                // The arrow rotates back only when returning from RELEASE_To_REFRESH; a fresh pull
                // from DONE leaves it unrotated.
                if (this.isBack) {
                    this.isBack = false;
                    this.lvHeaderArrowIv.clearAnimation();
                    this.lvHeaderArrowIv.startAnimation(this.reverseAnimation);
                    this.lvHeaderTipsTv.setText("下拉更新");
                    return;
                }
                this.lvHeaderTipsTv.setText("下拉更新");
                return;
            case REFRESHING:
                // Zero padding pins the full header in view while the spinner replaces the arrow.
                this.headerView.setPadding(0, 0, 0, 0);
                this.lvHeaderProgressBar.setVisibility(View.VISIBLE);
                this.lvHeaderArrowIv.clearAnimation();
                this.lvHeaderArrowIv.setVisibility(View.GONE);
                this.lvHeaderTipsTv.setText("正在更新...");
                this.lvHeaderLastUpdatedTv.setVisibility(View.VISIBLE);
                return;
            case DONE:
                // Hides the header again and resets the arrow image for the next pull.
                this.headerView.setPadding(0, -1 * this.headerContentHeight, 0, 0);
                this.lvHeaderProgressBar.setVisibility(View.GONE);
                this.lvHeaderArrowIv.clearAnimation();
                this.lvHeaderArrowIv.setImageResource(R.drawable.gobottom);
                this.lvHeaderTipsTv.setText("下拉更新");
                this.lvHeaderLastUpdatedTv.setVisibility(View.VISIBLE);
                return;
            default:
                return;
        }
    }

    /**
     * Measures a view before it has a parent so that its measured height can be read in init.
     */
    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            // Views inflated without a parent have null params, so a full-width, content-height
            // default is assumed.
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        // Without an explicit height, the height is left unspecified so the header reports its
        // natural size.
        int childHeightSpec = lpHeight > 0 ? View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY) : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        child.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * This arms refresh at once; after that, onScroll turns it on only while row 0 is visible.
     */
    public void setonRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
        this.isRefreshable = true;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.loadMoreListener = onLoadMoreListener;
        this.isLoadMoreable = true;
    }

    /**
     * Resets both states, so a load still running is also released. The footer appears only when a
     * load-more listener exists, and the timestamp uses the device's default locale and time zone.
     */
    public void onRefreshComplete() {
        this.state = DONE;
        this.stateLoad = DONE;
        if (this.loadMoreListener != null) {
            showFooterView();
        }
        SimpleDateFormat nowdate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        nowdate.setTimeZone(TimeZone.getDefault());
        String sdate = nowdate.format(new Date());
        this.lvHeaderLastUpdatedTv.setText("最近更新:" + sdate);
        changeHeaderViewByState();
    }

    /**
     * This must be called after each load; otherwise stateLoad stays LOADING and no later
     * load-more is started.
     */
    public void onLoadMoreComplete() {
        this.stateLoad = DONE;
    }

    private void onLvRefresh() {
        if (this.refreshListener != null) {
            this.refreshListener.onRefresh();
        }
    }

    private void onLvLoad() {
        if (this.loadMoreListener != null) {
            this.loadMoreListener.onLoad();
        }
    }

    /**
     * Shows the refreshing header without calling the refresh listener, unlike exeRefresh.
     */
    public void openRefrsh() {
        this.state = REFRESHING;
        changeHeaderViewByState();
    }

    /**
     * Clears endLoadMore, so load-more can fire again after endFooterView.
     */
    public void showFooterView() {
        this.endLoadMore = false;
        this.footerView.setPadding(0, 0, 0, 0);
        this.footerView.setVisibility(View.VISIBLE);
        this.lvFooterTextView.setText(LOADMOREHASDATA);
        this.lvFooterProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the no-more-data text and blocks further loads until showFooterView.
     */
    public void endFooterView() {
        this.lvFooterTextView.setText(LOADMORENODATA);
        this.lvFooterProgressBar.setVisibility(View.GONE);
        this.endLoadMore = true;
    }

    public void hideFooterView() {
        // The footer collapses by the header's height and is also set to GONE.
        this.footerView.setPadding(0, -1 * this.headerContentHeight, 0, 0);
        this.footerView.setVisibility(View.GONE);
    }

    /**
     * Shows the refreshing header and calls the listener, as a completed pull would; the caller
     * must still call onRefreshComplete.
     */
    public void exeRefresh() {
        this.state = REFRESHING;
        changeHeaderViewByState();
        if (this.refreshListener != null) {
            this.refreshListener.onRefresh();
        }
    }

    /**
     * Overloads rather than overrides ListView.setAdapter, so only arguments typed as BaseAdapter
     * also stamp the last-updated text.
     */
    public void setAdapter(BaseAdapter adapter) {
        SimpleDateFormat nowdate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        nowdate.setTimeZone(TimeZone.getDefault());
        String sdate = nowdate.format(new Date());
        this.lvHeaderLastUpdatedTv.setText("最近更新:" + sdate);
        super.setAdapter(adapter);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Moving stateLoad to LOADING lets this fire only once until onLoadMoreComplete or
        // onRefreshComplete sets it back to DONE.
        if (scrollState == SCROLL_STATE_IDLE && this.isLoadMoreable && this.stateLoad == DONE && !this.endLoadMore) {
            this.stateLoad = LOADING;
            onLvLoad();
        }
    }

    /**
     * Collapses the header like onRefreshComplete but without a timestamp, and leaves stateLoad
     * and the footer unchanged.
     */
    public void backToDoneState() {
        this.state = DONE;
        changeHeaderViewByState();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // These flags follow the scroll position, and pull-to-refresh stays off while no refresh
        // listener is set. Row 0 is the header. When every row fits on screen, this first branch
        // wins, so load-more stays off.
        if (firstVisibleItem == 0) {
            this.isRefreshable = this.refreshListener != null;
            this.isLoadMoreable = false;
        } else if (firstVisibleItem + visibleItemCount >= totalItemCount) {
            this.isRefreshable = false;
            this.isLoadMoreable = true;
        } else {
            this.isRefreshable = false;
            this.isLoadMoreable = false;
        }
    }
}
