/*
 * Stand-in for the pull-to-refresh widget of the library ir.am3n.pullrefreshlayout, which no
 * registry serves. Written from this app's callers, with only the members they use; the pull
 * gesture and the spinner are androidx SwipeRefreshLayout's.
 */
package ir.am3n.pullrefreshlayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class PullRefreshLayout extends SwipeRefreshLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public PullRefreshLayout(Context context) {
        super(context);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The listener is called when the user pulls the content down.
     */
    public void setOnRefreshListener(final OnRefreshListener listener) {
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh();
            }
        });
    }

    /**
     * Ends the refreshing state. The spinner shown stays SwipeRefreshLayout's own.
     */
    public void setRefreshDrawable(Drawable drawable) {
        setRefreshing(false);
    }
}
