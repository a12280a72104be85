package unique.packagename.contacts;

/**
 * A source of list items; the load task runs it off the UI thread.
 */
interface ContactsLoader
{
	ContactItem[] load(int numberTypesFilter);
}
