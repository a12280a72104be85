/*
 * Dismisses the fragment's progress dialog if one was created; hideProgressDialog posts this to
 * the UI thread.
 */
package unique.packagename.contacts;

final class DismissProgressRunnable implements Runnable
{
    final ContactsFragment owner;
	DismissProgressRunnable(ContactsFragment owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	public final void run()
	{
		if (owner.progressDialog != null)
			owner.progressDialog.dismiss();
	}
}
