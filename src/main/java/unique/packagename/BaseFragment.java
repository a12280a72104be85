package unique.packagename;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.inputmethod.InputMethodManager;

import com.gtgroup.gtapp.R;

/**
 * Base of the app's fragments.
 */
public class BaseFragment extends Fragment
{
	public void hideKeyboard()
	{
		if (getActivity() == null)
			return;
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
	}

	/**
	 * The title a host shows for this fragment.
	 */
	public String getTitle(Context context)
	{
		return context.getString(R.string.app_name);
	}
}
