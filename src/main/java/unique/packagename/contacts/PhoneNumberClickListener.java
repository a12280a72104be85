/*
 * Handles a tap in the number picker dialog by building a SIP uri from the chosen number's user
 * part. A hosting ContactPickerHost receives that uri directly and stays open. Otherwise the
 * activity finishes with a result intent that holds the uri and fetch values built from the block
 * checker's status for the number. The dialog is dismissed in both cases.
 */
package unique.packagename.contacts;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.voipswitch.sip.SipUri;
import com.voipswitch.util.Log;

import unique.packagename.VippieApplication;
import unique.packagename.features.policies.Policy.FetchValues;
import unique.packagename.sip.BlockChecker;

final class PhoneNumberClickListener implements DialogInterface.OnClickListener
{
    final ContactsFragment owner;
	final NumberTypeFilter results;
	PhoneNumberClickListener(ContactsFragment owner, NumberTypeFilter results)
	{
		super();
		this.owner = owner;
		this.results = results;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// which is the position of the tapped label, and showNumberPicker fills labels and uris at
		// the same positions.
		SipUri item = results.uris[which];

		String buddy = item.user;
		// The block checker's label for the user part becomes the uri's first component; the other
		// two parts are empty.
		SipUri returnUri = SipUri.create(BlockChecker.getLabel(buddy), "", buddy, "");

		String.format("Returning uri: %s", returnUri);
		Log.info();
		if (owner.getActivity() instanceof ContactPickerHost)
			((ContactPickerHost)owner.getActivity()).onContactPicked(returnUri, false);
		else
		{
			Intent data = new Intent();
			data.putExtra("uri", returnUri);
			String label = BlockChecker.getLabel(buddy);
			String status = VippieApplication.getManager().getBlockChecker().getStatus(label);
			// The status looked up for that label replaces the label in the uri that is returned
			// for fetching.
			SipUri target = new SipUri(status, "", buddy, "");
			String uri = target.toUriString();
			FetchValues fetchUri = new FetchValues(uri, 2);
			data.putExtra("fetch_values_content", fetchUri);
			owner.getActivity().setResult(Activity.RESULT_OK, data);
			owner.getActivity().finish();

		}
		dialog.dismiss();
	}
}
