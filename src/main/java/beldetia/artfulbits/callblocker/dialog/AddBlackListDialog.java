package beldetia.artfulbits.callblocker.dialog;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;

import beldetia.mobile.callerid.R;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * Asks for a name and number to add to the black list; ButterKnife binds its views through
 * AddBlackListDialog_ViewBinding.
 */
public class AddBlackListDialog extends AppCompatDialog {

    @BindView(R.id.edit_name)
    AppCompatEditText editName;
    @BindView(R.id.edit_number)
    AppCompatEditText editNumber;
    @BindView(R.id.but_search)
    AppCompatButton butSearch;

    public AddBlackListDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_add_contact);
        ButterKnife.bind(this);
    }
}
