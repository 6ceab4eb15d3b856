/*
 * Builds a navigation drawer list in which each row is a group made of a title view followed by
 * zero or more sub-item views, all parsed from one entry string. getView parses the entry, takes
 * TextViews from a private recycle pool, styles them and records the row in groupViews under its
 * position. setSelected restyles only the rows held in groupViews, so the highlight changes
 * without rebinding. Clicks on enabled views pass the group and item indices stored in their int[]
 * tag to the DrawerListener.
 */
package weldafen.torrentz2.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import weldafen.torrentz2.R;

public class DrawerAdapter extends BaseAdapter implements View.OnClickListener
{
	List<String> entries;
	Context context;
	private DrawerListener listener;
	private List<TextView> recycledViews = new ArrayList<TextView>();
	/**
	 * Splits "title[items]" entries: group 1 is the flagged title and group 2 the comma-separated
	 * flagged items. Because find() is used, text after the closing bracket is ignored.
	 */
	static final Pattern entryPattern = Pattern.compile("(.+?)\\[(.+?)\\]");
	/**
	 * Only selectedItem starts at -1; selectedGroup starts at 0, so group 0's title is drawn
	 * highlighted until setSelected is called.
	 */
	int selectedGroup, selectedItem = -1;
	
	/**
	 * Maps a position to the row view currently showing it; a row's entry is removed when the row
	 * is reused for another position.
	 */
	SparseArray<ViewGroup> groupViews;
	
	public DrawerAdapter(Context ctx, List<String> entries_)
	{
		this.context = ctx;
		this.entries = entries_;
		this.groupViews = new SparseArray<ViewGroup>(entries.size());
	}
	
	/**
	 * Disabled views lose clickability, which setSelected relies on to leave them unstyled.
	 * Enabling calls setOnClickListener, which makes a reused view clickable again. Item -1 marks
	 * the group title.
	 */
	private void styleEntry(TextView view, boolean enabled, String text, int group, int item)
	{
		view.setText(text);
		if (enabled) {
			view.setTextAppearance(context, R.style.TextAppearance_DrawerItem);
			view.setBackgroundResource(group == selectedGroup && selectedItem == item ? 
					R.drawable.drawer_item_bg_highlighted : R.drawable.drawer_item_bg);
			view.setOnClickListener(this);
		} else {
			view.setClickable(false);
			view.setTextAppearance(context, R.style.TextAppearance_DisabledDrawerItem);
			view.setBackgroundResource(R.color.disabled_drawer_item);
		}
		view.setTag(new int[] {group, item});
	}
	
	@SuppressLint("InflateParams")
	private TextView obtainEntryView()
	{
		TextView view; 
		if (recycledViews.size() > 0) {
			view = recycledViews.get(0);
			recycledViews.remove(0);
		} else {
			view = (TextView)View.inflate(context, R.layout.drawer_entry, null);
		}
		return view;
	}
	
	public DrawerAdapter setListener(DrawerListener listener)
	{
		this.listener = listener;
		return this;
	}

	public void setSelected(int group, int item)
	{
		selectedGroup = group;
		selectedItem = item;
		
		for (int i = 0; i < groupViews.size(); i++) {
			
			ViewGroup view = groupViews.valueAt(i);
			// A group with only a title is highlighted whatever item is passed. In a group with
			// sub-items the title's tag holds item -1, so item -1 highlights the title and a
			// sub-item index highlights that sub-item.
			if (groupViews.keyAt(i) == group) {
				// Highlight either one or multiple item(s)
				if (view.getChildCount() == 1) {
					
					view.getChildAt(0).setBackgroundResource(R.drawable.drawer_item_bg_highlighted);
				} else if (view.getChildCount() > 1) {
					
					for (int j = 0; j < view.getChildCount(); j++) {
						
						View subview = view.getChildAt(j);
						if (subview.isClickable()) {
						
							int[] tag = (int[])subview.getTag();
							subview.setBackgroundResource(tag[1] == item ? R.drawable.drawer_item_bg_highlighted : R.drawable.drawer_item_bg);
						}
					}
				}
			} else {
				// Unhighlight item(s)
				for (int j = 0; j < view.getChildCount(); j++) {
					
					View subview = view.getChildAt(j);
					if (subview.isClickable())
						subview.setBackgroundResource(R.drawable.drawer_item_bg);
				}
			}
		}
	}
	
	public int[] getSelected()
	{
		return new int[] {selectedGroup, selectedItem};
	}
	
	@Override
	public int getCount()
	{
		return entries.size();
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	// Some more explanation on how this view works:
	// The first child of the view is always the title, each following one a sub item
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewGroup ret;
		if (convertView != null) {
			ret = (ViewGroup)convertView;
			// The old position must leave groupViews and the children must go back to the pool
			// before the row is rebuilt. Otherwise setSelected would restyle a row that now shows
			// a different entry.
			groupViews.remove((Integer)ret.getTag());
			while (ret.getChildCount() > 0) {
				TextView subview = (TextView)ret.getChildAt(0);
				recycledViews.add(subview);
				ret.removeViewAt(0);
			}	
		} else {
			ret = (ViewGroup)View.inflate(context, R.layout.drawer_item, null);
		}
		String entry = entries.get(position);
		Matcher m = entryPattern.matcher(entry);
		if (m.find()) {
			
			TextView titleView = obtainEntryView();
			// The first character is the enabled flag, where '1' enables, and the rest is the
			// text. For "1Search[1Movies,0TV]" this gives an enabled title Search, an enabled item
			// Movies at index 0 and a disabled item TV at index 1.
			styleEntry(titleView, m.group(1).substring(0, 1).equals("1"), m.group(1).substring(1), position, -1);
			ret.addView(titleView);
			
			String[] items = m.group(2).split(",");
			byte i = 0;
			for (String item : items) {
				TextView itemView = obtainEntryView();
				styleEntry(itemView, item.substring(0, 1).equals("1"), "      > " + item.substring(1), position, i++);
				ret.addView(itemView);
			}
		} else {
			TextView titleView = obtainEntryView();
			styleEntry(titleView, entry.substring(0, 1).equals("1"), entry.substring(1), position, -1);
			ret.addView(titleView);
		}
		ret.setTag(position);
		groupViews.put(position, ret);
		return ret;
	}

	@Override
	public void onClick(View view)
	{
		if (listener != null) {
			int[] pos = (int[])view.getTag();
			listener.onItemSelected(pos[0], pos[1]);
		}
	}
}
