/*
 * Caches a suggestion row's title text and start icon views between bindings.
 */
package weldafen.torrentz2.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class SuggestionViewHolder
{
	public TextView titleView;
	public ImageView startView;
}
