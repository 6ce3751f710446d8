/*
 * Binds ShiftListActivity's shift RecyclerView from source by id with Butter Knife; unbind does
 * nothing, so the reference stays set.
 */
package miroro.vozye.myshiftworkteam.Activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pack.myshiftwork.R;

public class ShiftListActivity_ViewBinding implements Unbinder {
  public ShiftListActivity_ViewBinding(ShiftListActivity target, View source) {
    target.shiftRecyclerView = Utils.findRequiredViewAsType(source, R.id.shiftListRcv, "field 'shiftListRcw'", RecyclerView.class);
  }

  @Override
  public void unbind() {
  }
}
