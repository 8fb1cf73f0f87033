package beldetia.mobile.callerid.screens.call;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * A page of SwipMain; its content is not part of this source.
 */
public class FirstFragment extends Fragment {

    public static FirstFragment newInstance(String text) {

        FirstFragment f = new FirstFragment();
        Bundle b = new Bundle();
        b.putString("msg", text);

        f.setArguments(b);

        return f;
    }
}
