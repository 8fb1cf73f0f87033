package beldetia.mobile.callerid.screens.call;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * A page of SwipMain; its content is not part of this source.
 */
public class FourFragment extends Fragment {

    public static FourFragment newInstance(String text) {

        FourFragment f = new FourFragment();
        Bundle b = new Bundle();
        b.putString("msg", text);

        f.setArguments(b);

        return f;
    }
}
