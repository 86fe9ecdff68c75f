/*
 * Assigns MyDevicesActivity's list, button and layout fields from views found by id, and sets them
 * back to null on unbind. The one-argument constructor searches the activity window's whole decor
 * view; unbind may run only once per binding.
 */
package com.oblemex.interactvtymobile.oblemex.ui.my_account.view;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblemex.interactvtymobile.oblemex.R;

public class MyDevicesActivity_ViewBinding implements Unbinder {
  private MyDevicesActivity target;

  @UiThread
  public MyDevicesActivity_ViewBinding(MyDevicesActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyDevicesActivity_ViewBinding(MyDevicesActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the source tree or its view has a different
    // type.
    target.listview = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listview'", ListView.class);
    target.disassociate = Utils.findRequiredViewAsType(source, R.id.disassociate, "field 'disassociate'", Button.class);
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.lineardevices, "field 'linearLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MyDevicesActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first makes any repeated unbind throw at the check above.
    this.target = null;

    target.listview = null;
    target.disassociate = null;
    target.linearLayout = null;
  }
}
