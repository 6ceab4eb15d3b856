/*
 * Toggles a torrent's bookmark when its star is tapped. Removing the bookmark of a saved torrent,
 * one shown from the bookmark list, drops its row from the adapter. In every other case only the
 * star icon in the bound holder changes.
 */
package weldafen.torrentz2.adapter;

import android.view.View;

import weldafen.torrentz2.R;
import weldafen.torrentz2.model.TorrentInfo;

class FavoriteClickListener implements View.OnClickListener
{
	final TorrentAdapter adapter;
	final TorrentViewHolder holder;
	final TorrentInfo torrent;
	
	FavoriteClickListener(TorrentAdapter adapter, TorrentInfo torrent, TorrentViewHolder holder)
	{
		this.adapter = adapter;
		this.torrent = torrent;
		this.holder = holder;
	}
	
	@Override
	public void onClick(View view)
	{
		if (adapter.favorites.hasBookmark(torrent.hash)) {
			adapter.favorites.removeBookmark(torrent.hash);
			if (torrent.saved) {
				adapter.items.remove(torrent);
				adapter.notifyDataSetChanged();
			} else {
				holder.favoriteView.setImageResource(R.drawable.ic_action_important);
			}
		} else {
			adapter.favorites.addBookmark(torrent);
			holder.favoriteView.setImageResource(R.drawable.ic_action_important_on);
		}
	}
}
