package weldafen.torrentz2.model;

public enum SortOrder
{

	/**
	 * Order by rating
	 */
	Rating,

	/**
	 * Order by age
	 */
	Date,

	/**
	 * Order by size
	 */
	Size,

	/**
	 * Order by peers
	 */
	Peers

}
