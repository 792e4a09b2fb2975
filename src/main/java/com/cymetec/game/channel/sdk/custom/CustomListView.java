package com.cymetec.game.channel.sdk.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
     * Header states: 0 release-to-refresh, 1 pull-to-refresh, 2 refreshing, 3 done, 4 loading. The
     * methods below use these numbers as literals, so changing a constant here changes nothing.
     */
    private static final int DONE = 3;
    private static final int LOADING = 4;
    private static final String LOADMOREHASDATA = "Loading More....";
    private static final String LOADMORENODATA = "已無更多資料。";
    private static final int PULL_To_REFRESH = 1;
    /**
     * The pull divisor also appears as a literal 3 in onTouchEvent.
     */
    private static final int RATIO = 3;
    private static final int REFRESHING = 2;
    private static final int RELEASE_To_REFRESH = 0;
    private RotateAnimation animation;
    private boolean endLoadMore;
    private RelativeLayout footerView;
    private int headerContentHeight;
    private LinearLayout headerView;
    private LayoutInflater inflater;
    private boolean isBack;
    private boolean isLoadMoreable;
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
        // -1 is opaque white as a colour int.
        setCacheColorHint(-1);
        this.inflater = LayoutInflater.from(context);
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
        // The header is measured before it is attached so its height is known. Its top padding is
        // then set to minus that height, which hides it above the list. A 90 px header gets top
        // padding -90.
        measureView(this.headerView);
        this.headerContentHeight = this.headerView.getMeasuredHeight();
        this.headerView.setPadding(0, -1 * this.headerContentHeight, 0, 0);
        this.headerView.invalidate();
        addHeaderView(this.headerView, null, false);
        // The footer is hidden using the header's height, so this must come after the header
        // measurement.
        hideFooterView();
        addFooterView(this.footerView, null, false);
        setOnScrollListener(this);
        // Pivot type 1 with 0.5 turns the arrow about its own centre. fillAfter keeps the arrow
        // flipped after the animation ends.
        this.animation = new RotateAnimation(0.0f, -180.0f, 1, 0.5f, 1, 0.5f);
        this.animation.setInterpolator(new LinearInterpolator());
        this.animation.setDuration(250L);
        this.animation.setFillAfter(true);
        this.reverseAnimation = new RotateAnimation(-180.0f, 0.0f, 1, 0.5f, 1, 0.5f);
        this.reverseAnimation.setInterpolator(new LinearInterpolator());
        this.reverseAnimation.setDuration(200L);
        this.reverseAnimation.setFillAfter(true);
        this.state = 3;
        this.stateLoad = 3;
        this.isRefreshable = false;
    }

    @Override // android.widget.ListView, android.view.View
    public boolean onTouchEvent(MotionEvent ev) {
        if (this.isRefreshable) {
            switch (ev.getAction()) {
                // Actions 0, 1, 2 and 3 are down, up, move and cancel. startY is taken once per
                // gesture: on down, or on the first move if no down was recorded.
                case 0:
                    if (!this.isRecored) {
                        this.isRecored = true;
                        this.startY = (int) ev.getY();
                        break;
                    }
                    break;
                case 1:
                    // Releasing short of the threshold snaps back to done. Releasing past it
                    // starts the refresh. Nothing happens while refreshing or loading.
                    if (this.state != 2 && this.state != 4) {
                        if (this.state == 1) {
                            this.state = 3;
                            changeHeaderViewByState();
                        }
                        if (this.state == 0) {
                            this.state = 2;
                            changeHeaderViewByState();
                            onLvRefresh();
                        }
                    }
                    // Reset so that the next gesture records a new start point.
                    this.isRecored = false;
                    this.isBack = false;
                    break;
                case 3:
                    // A cancelled pull snaps back without refreshing, and the next gesture records
                    // a new start point.
                    if (this.state == 0 || this.state == 1) {
                        this.state = 3;
                        changeHeaderViewByState();
                    }
                    this.isRecored = false;
                    this.isBack = false;
                    break;
                case 2:
                    int tempY = (int) ev.getY();
                    if (!this.isRecored) {
                        this.isRecored = true;
                        this.startY = tempY;
                    }
                    // the header follows the finger at a third of the pulled distance
                    if (this.state != 2 && this.isRecored && this.state != 4) {
                        if (this.state == 0) {
                            // Holds the list at its top while the header is being pulled.
                            setSelection(0);
                            // This is integer division. With a 90 px header, a 270 px drag gives
                            // 90 and reaches release, while 269 px gives 89 and stays in pull.
                            if ((tempY - this.startY) / 3 < this.headerContentHeight && tempY - this.startY > 0) {
                                this.state = 1;
                                changeHeaderViewByState();
                            } else if (tempY - this.startY <= 0) {
                                this.state = 3;
                                changeHeaderViewByState();
                            }
                        }
                        if (this.state == 1) {
                            setSelection(0);
                            if ((tempY - this.startY) / 3 >= this.headerContentHeight) {
                                this.state = 0;
                                // Marks that the arrow has flipped, so falling back to pull plays
                                // the reverse rotation.
                                this.isBack = true;
                                changeHeaderViewByState();
                            } else if (tempY - this.startY <= 0) {
                                this.state = 3;
                                changeHeaderViewByState();
                            }
                        }
                        if (this.state == 3 && tempY - this.startY > 0) {
                            this.state = 1;
                            changeHeaderViewByState();
                        }
                        if (this.state == 1) {
                            // With a 90 px header and a 150 px drag, the padding is -90 + 50 =
                            // -40, so 50 px of the header shows.
                            this.headerView.setPadding(0, ((-1) * this.headerContentHeight) + ((tempY - this.startY) / 3), 0, 0);
                        }
                        if (this.state == 0) {
                            this.headerView.setPadding(0, ((tempY - this.startY) / 3) - this.headerContentHeight, 0, 0);
                            break;
                        }
                    }
                    break;
            }
        }
        // The event is always passed on, so the list still scrolls normally.
        return super.onTouchEvent(ev);
    }

    private void changeHeaderViewByState() {
        switch (this.state) {
            case 0:
                this.lvHeaderArrowIv.setVisibility(0);
                this.lvHeaderProgressBar.setVisibility(8);
                this.lvHeaderTipsTv.setVisibility(0);
                this.lvHeaderLastUpdatedTv.setVisibility(0);
                this.lvHeaderArrowIv.clearAnimation();
                this.lvHeaderArrowIv.startAnimation(this.animation);
                this.lvHeaderTipsTv.setText("鬆開更新");
                return;
            case 1:
                this.lvHeaderProgressBar.setVisibility(8);
                this.lvHeaderTipsTv.setVisibility(0);
                this.lvHeaderLastUpdatedTv.setVisibility(0);
                this.lvHeaderArrowIv.clearAnimation();
                this.lvHeaderArrowIv.setVisibility(0);
                if (this.isBack) {
                    this.isBack = false;
                    this.lvHeaderArrowIv.clearAnimation();
                    this.lvHeaderArrowIv.startAnimation(this.reverseAnimation);
                    this.lvHeaderTipsTv.setText("下拉更新");
                    return;
                }
                this.lvHeaderTipsTv.setText("下拉更新");
                return;
            case 2:
                // Zero padding shows the whole header while refreshing.
                this.headerView.setPadding(0, 0, 0, 0);
                this.lvHeaderProgressBar.setVisibility(0);
                this.lvHeaderArrowIv.clearAnimation();
                this.lvHeaderArrowIv.setVisibility(8);
                this.lvHeaderTipsTv.setText("正在更新...");
                this.lvHeaderLastUpdatedTv.setVisibility(0);
                return;
            case 3:
                this.headerView.setPadding(0, -1 * this.headerContentHeight, 0, 0);
                this.lvHeaderProgressBar.setVisibility(8);
                this.lvHeaderArrowIv.clearAnimation();
                // Restores the arrow image from the compiled R class rather than through
                // MyResource.
                this.lvHeaderArrowIv.setImageResource(R.drawable.gobottom);
                this.lvHeaderTipsTv.setText("下拉更新");
                this.lvHeaderLastUpdatedTv.setVisibility(0);
                return;
            default:
                return;
        }
    }

    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            // A view inflated with a null parent may have no layout params. The default is
            // match-parent width and wrap-content height.
            p = new ViewGroup.LayoutParams(-1, -2);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        // 1073741824 is MeasureSpec.EXACTLY. Without an explicit height, the height is left
        // unspecified so the header reports its natural size.
        int childHeightSpec = lpHeight > 0 ? View.MeasureSpec.makeMeasureSpec(lpHeight, 1073741824) : View.MeasureSpec.makeMeasureSpec(0, 0);
        child.measure(childWidthSpec, childHeightSpec);
    }

    public void setonRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
        this.isRefreshable = true;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.loadMoreListener = onLoadMoreListener;
        this.isLoadMoreable = true;
    }

    /**
     * Resets both refresh and load-more to done and stamps the update time. The footer reappears
     * only when a load-more listener is set.
     */
    public void onRefreshComplete() {
        this.state = 3;
        this.stateLoad = 3;
        if (this.loadMoreListener != null) {
            showFooterView();
        }
        SimpleDateFormat nowdate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        nowdate.setTimeZone(TimeZone.getDefault());
        String sdate = nowdate.format(new Date());
        this.lvHeaderLastUpdatedTv.setText("最近更新:" + sdate);
        changeHeaderViewByState();
    }

    public void onLoadMoreComplete() {
        // Only re-arms load-more. The header state is left unchanged.
        this.stateLoad = 3;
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
     * Shows the refreshing header without calling the listener, unlike exeRefresh.
     */
    public void openRefrsh() {
        this.state = 2;
        changeHeaderViewByState();
    }

    public void showFooterView() {
        this.endLoadMore = false;
        this.footerView.setPadding(0, 0, 0, 0);
        this.footerView.setVisibility(0);
        this.lvFooterTextView.setText(LOADMOREHASDATA);
        this.lvFooterProgressBar.setVisibility(0);
    }

    /**
     * Setting endLoadMore blocks further loads until showFooterView clears it.
     */
    public void endFooterView() {
        this.lvFooterTextView.setText(LOADMORENODATA);
        this.lvFooterProgressBar.setVisibility(8);
        this.endLoadMore = true;
    }

    public void hideFooterView() {
        // Uses the header's measured height, not the footer's, for the negative padding.
        this.footerView.setPadding(0, -1 * this.headerContentHeight, 0, 0);
        this.footerView.setVisibility(8);
    }

    public void exeRefresh() {
        this.state = 2;
        changeHeaderViewByState();
        if (this.refreshListener != null) {
            this.refreshListener.onRefresh();
        }
    }

    /**
     * This overloads setAdapter(ListAdapter) rather than overriding it. A call made through a
     * ListAdapter-typed reference skips the timestamp.
     */
    public void setAdapter(BaseAdapter adapter) {
        SimpleDateFormat nowdate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        nowdate.setTimeZone(TimeZone.getDefault());
        String sdate = nowdate.format(new Date());
        this.lvHeaderLastUpdatedTv.setText("最近更新:" + sdate);
        super.setAdapter(adapter);
    }

    @Override // android.widget.AbsListView.OnScrollListener
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 0 is SCROLL_STATE_IDLE. Moving stateLoad to 4 lets this fire only once until
        // onLoadMoreComplete or onRefreshComplete sets it back to 3.
        if (scrollState == 0 && this.isLoadMoreable && this.stateLoad == 3 && !this.endLoadMore) {
            this.stateLoad = 4;
            onLvLoad();
        }
    }

    public void backToDoneState() {
        this.state = 3;
        changeHeaderViewByState();
    }

    @Override // android.widget.AbsListView.OnScrollListener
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
