/*
 * Stand-in for the refresh drawable of the library ir.am3n.pullrefreshlayout, which no registry
 * serves. Written from this app's callers: only the constructor they use, drawing as androidx's
 * CircularProgressDrawable.
 */
package ir.am3n.pullrefreshlayout;

import android.content.Context;

import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

public class SmartisanDrawable extends CircularProgressDrawable {

    public SmartisanDrawable(Context context, PullRefreshLayout layout) {
        super(context);
    }
}
