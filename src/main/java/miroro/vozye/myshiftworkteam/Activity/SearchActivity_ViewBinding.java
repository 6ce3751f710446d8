/*
 * Binds SearchActivity's shift spinner, its layout and the shift RecyclerView from source by id
 * using Butter Knife, failing with the quoted field name if a view is absent or of another type;
 * unbind leaves the fields set.
 */
package miroro.vozye.myshiftworkteam.Activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pack.myshiftwork.R;

public class SearchActivity_ViewBinding implements Unbinder {
  public SearchActivity_ViewBinding(SearchActivity target, View source) {
    target.shiftSpinner = Utils.findRequiredViewAsType(source, R.id.shiftSpinner, "field 'shiftSpinner'", Spinner.class);
    target.spinnerLayout = Utils.findRequiredViewAsType(source, R.id.spinnerLayout, "field 'spinnerLayout'", LinearLayout.class);
    target.shiftRecyclerView = Utils.findRequiredViewAsType(source, R.id.shiftListRcv, "field 'shiftRcv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
  }
}
