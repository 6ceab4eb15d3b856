/*
 * Backs a search box's dropdown with suggestion strings kept in its own list, which
 * SuggestionFilter replaces; getCount and getItem read that list, not ArrayAdapter's storage. Each
 * row shows the text and a start icon tagged with the same text. Tapping the icon passes that text
 * to the SuggestionListener.
 */
package weldafen.torrentz2.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import weldafen.torrentz2.R;

public class SuggestionAdapter extends ArrayAdapter<Object> implements View.OnClickListener, Filterable
{
	List<String> suggestions = new ArrayList<String>();
	SuggestionListener listener;
	Context context;
	Filter suggestionFilter = new SuggestionFilter(this);
	
	public SuggestionAdapter(Context context, SuggestionListener listener)
	{
		super(context, android.R.layout.simple_dropdown_item_1line);
		this.context = context;
		this.listener = listener;
	}
	
	public String suggestionAt(int position)
	{
		return suggestions.get(position);
	}
	
	@Override
	public int getCount()
	{
		return suggestions.size();
	}
	
	@Override
	public Filter getFilter()
	{
		return suggestionFilter;
	}
	
	@Override
	public Object getItem(int position)
	{
		return suggestionAt(position);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
			convertView = View.inflate(context, R.layout.suggestion, null);
		SuggestionViewHolder holder = (SuggestionViewHolder)convertView.getTag();
		
		// The holder and the icon's click listener are set up once per inflated row; later
		// bindings only update the text and the icon tag.
		if (holder == null) {
			holder = new SuggestionViewHolder();
			convertView.setTag(holder);
			
			holder.startView = (ImageView)convertView.findViewById(R.id.start_suggestion);
			holder.titleView = (TextView)convertView.findViewById(android.R.id.text1);
			holder.startView.setOnClickListener(this);
		}
		
		String suggestion = suggestionAt(position);
		holder.titleView.setText(suggestion);
		// onClick reads this tag, so it must be refreshed every time the row is rebound.
		holder.startView.setTag(suggestion);
		return convertView;
	}

	@Override
	public void onClick(View view)
	{
		listener.onSuggestionClicked((String)view.getTag());
	}
}
