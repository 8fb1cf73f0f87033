/*
 * Butter Knife view binding for AddBlackListDialog. The constructor finds the name field, number
 * field and search button in the given view and assigns them to the dialog's fields. unbind sets
 * those fields back to null.
 */
package beldetia.artfulbits.callblocker.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import beldetia.mobile.callerid.R;

public class AddBlackListDialog_ViewBinding implements Unbinder {
  private AddBlackListDialog target;

  @UiThread
  public AddBlackListDialog_ViewBinding(AddBlackListDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not of the requested type.
    target.editName = Utils.findRequiredViewAsType(source, R.id.edit_name, "field 'editName'", AppCompatEditText.class);
    target.editNumber = Utils.findRequiredViewAsType(source, R.id.edit_number, "field 'editNumber'", AppCompatEditText.class);
    target.butSearch = Utils.findRequiredViewAsType(source, R.id.but_search, "field 'butSearch'", AppCompatButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddBlackListDialog target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editName = null;
    target.editNumber = null;
    target.butSearch = null;
  }
}
