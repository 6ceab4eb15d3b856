package weldafen.torrentz2.model;

/**
 * Container with information about a torrent
 */
public class TorrentInfo
{


	/**
	 * The title
	 */
	public String title;


	/**
	 * Timestamp of age
	 */
	public String age;


	/**
	 * Formatted string of size with unit
	 */
	public String size;


	/**
	 * Number of seeders/uploaders
	 */
	public int seeders;


	/**
	 * Number of peers/downloaders
	 */
	public int peers;


	/**
	 * The SHA-1 info-hash of the torrent (also slug)
	 */
	public String hash;


	/**
	 * The magnet URI if available
	 */
	public MagnetLink magnet;


	/**
	 * If set, indicates it is a bookmark
	 */
	public boolean saved;

}
