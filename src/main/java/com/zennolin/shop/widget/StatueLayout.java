/*
 * Lets a LinearLayout swap its own content for a loading, empty or error panel and later bring the
 * content back. Each show call records the current non-panel children with their visibility and
 * hides them. It then lazily builds a single RelativeLayout holding the three panels and shows
 * only the one matching the requested type. hide() hides the panels and writes the recorded
 * visibility back to each child. The container and panels are created on first use and kept for
 * the life of the view, and drawables and messages passed to the overloads stay in effect for
 * later calls.
 */
package com.zennolin.shop.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennolin.shop.R;

import java.util.ArrayList;
import java.util.List;

public class StatueLayout extends LinearLayout {
    public static final int TYPE_LOADING = 1;
    public static final int TYPE_EMPTY = 2;
    public static final int TYPE_ERROR = 3;

    /**
     * Starts as TYPE_LOADING; changeStatueView reads it to pick which panel to show.
     */
    private int mStatueType = 1;
    private int mErrorDrawable = R.mipmap.icon_error;
    private int mEmptyDrawable = R.mipmap.icon_empty;
    private int mLoadingDrawable = R.mipmap.icon_loading;

    private String mErrorMessage = "页面加载出错，请检查网络设置。";
    private String mEmptyMessage = "啥也没有";
    private String mLoadingMessage = "请等一等啦";


    /**
     * Consumed by the next error display: changeStatueView attaches it to the button and then
     * clears the field.
     */
    private View.OnClickListener mErrorButtonClickListener;

    private ViewGroup mErrorView;
    private ViewGroup mEmptyView;
    private ViewGroup mLoadingView;

    private LayoutInflater mInflater;

    private TextView mLoadingMessageView;
    private TextView mEmptyMessageView;
    private TextView mErrorMessageView;
    private TextView mErrorViewButton;

    /**
     * Container for the three panels, added as one child of this layout; it counts as a status
     * view, so it is never recorded or hidden along with the content.
     */
    private RelativeLayout mStatueRelativeLayout;

    /**
     * Used to check that the statue views have been added to the view
     */
    private boolean mViewsAdded;

    /**
     * The original visibility values of the child-views of this view
     */
    private List<View> childViews;
    /**
     * Parallel to childViews: the entry at index i is the visibility childViews.get(i) had when it
     * was recorded.
     */
    private List<Integer> childVisibility;

    public StatueLayout(Context context) {
        super(context);
        init();
    }

    public StatueLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StatueLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        childViews = new ArrayList<View>();
        childVisibility = new ArrayList<Integer>();
        mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void showLoading(int id, String message) {
        mLoadingDrawable = id;
        mLoadingMessage = message;
        showLoading();
    }

    /**
     * Restoring the recorded children first means the scan records their real visibility rather
     * than the GONE set by an earlier show call; for example, a child that was INVISIBLE before
     * showLoading and then showEmpty is still restored to INVISIBLE by hide().
     */
    public void showLoading() {
        mStatueType = TYPE_LOADING;
        showChildView();
        getChildViews();
        hideChildView();
        changeStatueView();
    }

    /**
     * The listener is stored before delegating so that the later steps see it; it applies only to
     * this one error display.
     */
    public void showError(int id, String message, OnClickListener listener) {
        mErrorButtonClickListener = listener;
        showError(id, message);
    }

    public void showError(int id, String message) {
        mErrorDrawable = id;
        mErrorMessage = message;
        showError();
    }

    public void showError(OnClickListener listener) {
        mErrorButtonClickListener = listener;
        showError();
    }

    public void showError() {
        mStatueType = TYPE_ERROR;
        showChildView();
        getChildViews();
        hideChildView();
        changeStatueView();
    }

    public void showEmpty(int id, String message) {
        mEmptyDrawable = id;
        mEmptyMessage = message;
        showEmpty();
    }

    public void showEmpty(String message) {
        mEmptyMessage = message;
        showEmpty();
    }

    public void showEmpty() {
        mStatueType = TYPE_EMPTY;
        showChildView();
        getChildViews();
        hideChildView();
        changeStatueView();
    }

    /**
     * The lists are cleared after restoring, so the next show call starts recording from the
     * children as they are then.
     */
    public void hide() {
        hideStatueView();
        showChildView();
        childViews.clear();
        childVisibility.clear();
    }

    private void changeStatueView() {
        // Must run before the switch, because it creates the panels and the message and button
        // views that the switch writes into.
        setDefaultValues(); // 儿子

        // 爸爸
        if ((mStatueRelativeLayout != null) && (mStatueRelativeLayout.getVisibility() == View.GONE)) {
            mStatueRelativeLayout.setVisibility(View.VISIBLE);
        }

        // 图片旋转
        View rotateView = findViewById(R.id.imageViewLoading);
        switch (mStatueType) {
            case TYPE_EMPTY:
                mEmptyMessageView.setText(mEmptyMessage);
                setTopDrawables(mEmptyMessageView, mEmptyDrawable);
                if (mEmptyView != null) { // 儿子2
                    mEmptyView.setVisibility(View.VISIBLE);
                }
                if (mErrorView != null) { // 儿子3
                    mErrorView.setVisibility(View.GONE);
                }
                if (mLoadingView != null) { // 儿子1
                    mLoadingView.setVisibility(View.GONE);
                    // The spinner's endless rotation is stopped when its panel is hidden.
                    if (rotateView != null && rotateView.getAnimation() != null) {
                        rotateView.getAnimation().cancel();
                    }
                }
                break;
            case TYPE_ERROR:
                mErrorMessageView.setText(mErrorMessage);
                setTopDrawables(mErrorMessageView, mErrorDrawable);
                // With a listener the retry button is shown and wired up; the field is then
                // cleared, so a later showError() without a listener hides the button again.
                if (mErrorButtonClickListener != null) {
                    mErrorViewButton.setVisibility(View.VISIBLE);
                    mErrorViewButton.setOnClickListener(mErrorButtonClickListener);
                    mErrorButtonClickListener = null;
                } else {
                    mErrorViewButton.setVisibility(View.GONE);
                }
                if (mEmptyView != null) {
                    mEmptyView.setVisibility(View.GONE);
                }
                if (mErrorView != null) {
                    mErrorView.setVisibility(View.VISIBLE);
                }
                if (mLoadingView != null) {
                    mLoadingView.setVisibility(View.GONE);
                    if (rotateView != null && rotateView.getAnimation() != null) {
                        rotateView.getAnimation().cancel();
                    }
                }

                break;
            case TYPE_LOADING:
                // Loading puts its drawable on an image view rather than as a top compound
                // drawable, and starts a fresh rotation each time it is shown.
                mLoadingMessageView.setText(mLoadingMessage);
                if (mEmptyView != null) {
                    mEmptyView.setVisibility(View.GONE);
                }
                if (mErrorView != null) {
                    mErrorView.setVisibility(View.GONE);
                }
                if (mLoadingView != null) {
                    mLoadingView.setVisibility(View.VISIBLE);
                    if (rotateView != null) {
                        ((ImageView) rotateView).setImageResource(mLoadingDrawable);
                        rotateView.startAnimation(getRotateAnimation());
                    }
                }
                break;
        }
    }

    /**
     * Set default layouts
     */
    private void setDefaultValues() {
        // Runs once per instance: after the container is added, later calls do nothing, so the
        // panels are inflated and attached only once.
        if (!mViewsAdded) {
            if (mLoadingView == null) {
                // Inflated with a null root, so the layout_ attributes on each layout's root are
                // not applied; the panels get default params when added to the container.
                mLoadingView = (ViewGroup) mInflater.inflate(R.layout.view_loading, null);
                mLoadingMessageView = mLoadingView.findViewById(R.id.textViewMessage);
            }

            if (mEmptyView == null) {
                mEmptyView = (ViewGroup) mInflater.inflate(R.layout.view_empty, null);
                mEmptyMessageView = mEmptyView.findViewById(R.id.textViewMessage);
            }

            if (mErrorView == null) {
                mErrorView = (ViewGroup) mInflater.inflate(R.layout.view_error, null);
                mErrorViewButton = mErrorView.findViewById(R.id.buttonError);
                mErrorMessageView = mErrorView.findViewById(R.id.textViewMessage);
            }

            // 爸爸
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);

            mStatueRelativeLayout = new RelativeLayout(getContext());
            mStatueRelativeLayout.setGravity(Gravity.CENTER);
            mStatueRelativeLayout.setLayoutParams(params);

            // The order of these calls sets the drawing order inside the RelativeLayout; after
            // changeStatueView only one panel is visible, so the overlap never shows.
            mStatueRelativeLayout.addView(mEmptyView);
            mStatueRelativeLayout.addView(mLoadingView);
            mStatueRelativeLayout.addView(mErrorView);

            // Appended as the last child, after the content views it stands in for while they are
            // GONE.
            addView(mStatueRelativeLayout);

            mViewsAdded = true;
        }
    }

    private void getChildViews() {
        int size = getChildCount();

        for (int i = 0; i < size; i++) {
            View child = getChildAt(i);

            // The status container is itself a child, so it is skipped here so that it is neither
            // hidden nor restored later.
            if (!isStatueView(child)) {
                childViews.add(child);
                childVisibility.add(child.getVisibility());
            }
        }
    }

    private void hideChildView() {
        for (View view : childViews) {
            if (!isStatueView(view)) {
                view.setVisibility(View.GONE);
            }
        }
    }

    private void showChildView() {
        for (int i = 0; i < childViews.size(); i++) {
            if (!isStatueView(childViews.get(i))) {
                // Indexes both lists together, relying on getChildViews filling them in pairs.
                childViews.get(i).setVisibility(childVisibility.get(i));
            }
        }
    }

    //=== 隐藏全部
    private void hideStatueView() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.GONE);
        }
        if (mErrorView != null) {
            mErrorView.setVisibility(View.GONE);
        }
        if (mStatueRelativeLayout != null) { // 爸爸
            mStatueRelativeLayout.setVisibility(View.GONE);
        }
    }

    private boolean isStatueView(View view) {
        // A null view is treated as a status view, so the loops skip it.
        if (view == null) {
            return true;
        }
        if (mStatueRelativeLayout == view) { // 爸爸
            return true;
        }
        if (view == mLoadingView) { // 儿子1
            return true;
        }
        if (view == mEmptyView) { // 儿子2
            return true;
        }
        if (view == mErrorView) { // 儿子3
            return true;
        }
        return false;
    }

    private void setTopDrawables(TextView textView, int drawableId) {
        Drawable top = getResources().getDrawable(drawableId);
        // setCompoundDrawables draws with the bounds already set on the drawable, so they are set
        // to its minimum size first.
        top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
        textView.setCompoundDrawables(null, top, null, null);
    }

    private static Animation getRotateAnimation() {
        // Rotates a full turn about the view's own centre every 1500 ms at constant speed,
        // repeating until cancelled.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1500);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);

        return rotateAnimation;
    }
}
