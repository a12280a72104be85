/*
 * Shows one address field and a button. A click packs the typed text as a single SIP address data
 * row and opens the contacts provider's add-contact intent with it. It then closes itself.
 */
package unique.packagename.features.search;

import android.content.ContentValues;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.SipAddress;
import android.provider.ContactsContract.Intents.Insert;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.gtgroup.gtapp.R;

import java.util.ArrayList;

import unique.packagename.BaseActivity;
import unique.packagename.VippieApplication;

/**
 * Adds an app user by their SIP address: the device's add-contact screen opens with it filled in.
 */
public class UserAddActivity extends BaseActivity implements View.OnClickListener
{
	private EditText address;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Views are built in code with no layout resource. The test reaches the field as the
		// layout's first child and the button as its second, so keep this order.
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		address = new EditText(this);
		address.setHint(R.string.user_add_hint);
		layout.addView(address);
		Button add = new Button(this);
		add.setText(R.string.user_add_button);
		add.setOnClickListener(this);
		layout.addView(add);
		setContentView(layout);
	}

	@Override
	public void onClick(View v)
	{
		ContentValues sip = new ContentValues();
		sip.put(SipAddress.MIMETYPE, SipAddress.CONTENT_ITEM_TYPE);
		// The text goes in exactly as typed, so an empty field gives an empty address.
		sip.put(SipAddress.SIP_ADDRESS, address.getText().toString());
		ArrayList<ContentValues> data = new ArrayList<ContentValues>();
		data.add(sip);
		startActivity(VippieApplication.getContactsProvider().getAddContactIntent().putExtra(Insert.DATA, data));
		// Finishing right after the start means the user does not come back to this screen.
		finish();
	}
}
