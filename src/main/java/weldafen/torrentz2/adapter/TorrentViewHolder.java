/*
 * Caches one torrent row's text views and bookmark star across view recycling.
 */
package weldafen.torrentz2.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class TorrentViewHolder
{
	public TextView titleView, seedersView, peersView, sizeView, dateView;
	public ImageView favoriteView;
}
