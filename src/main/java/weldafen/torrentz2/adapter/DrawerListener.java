package weldafen.torrentz2.adapter;

/**
 * Called when an enabled drawer title or sub item is clicked.
 */
public interface DrawerListener
{
	/**
	 * @param group	the group of the selected item, starts with 0
	 * @param item	the list item in the selected group, starts with 0 or -1 for the group's title
	 */
	public void onItemSelected(int group, int item);
}
