package weldafen.torrentz2.model;

public enum SearchFilter
{

	/**
	 * Searches via the "search" path; this name is stored in preferences.
	 */
	Good,

	/**
	 * Show only verified results
	 */
	Verified

}
