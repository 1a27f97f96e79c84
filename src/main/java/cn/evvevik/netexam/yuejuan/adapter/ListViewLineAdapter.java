/*
 * Binds a list of NetworkLine objects to a list view, one row per line, showing each line's name
 * in the row's text view. getCount and getItem return 0 and null when no list was given, and
 * getView reuses a recycled row view whenever the framework passes one in.
 */
package cn.evvevik.netexam.yuejuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.evvevik.netexam.yuejuan.activity.R;
import cn.evvevik.netexam.yuejuan.bean.NetworkLine;

import java.util.List;

public class ListViewLineAdapter extends BaseAdapter
{
	private List<NetworkLine> _listObject = null;
	private Context context = null;

	/**
	 * The textViewResourceId argument is not stored, since getView always uses the same row
	 * layout, and the list is held by reference rather than copied.
	 */
	public ListViewLineAdapter(Context context, int textViewResourceId,
			List<NetworkLine> objects)
	{
		this.context = context;
		_listObject = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{

		View view = convertView;
		// Inflating only when convertView is null lets the list recycle row views; attachToRoot
		// false leaves adding the row to the list view itself.
		if (view == null)
		{
			LayoutInflater inflater = LayoutInflater.from(context);
			view = inflater.inflate(R.layout.oprate_list_row, parent, false);
		}
		TextView tvText = view.findViewById(R.id.tv_text);
		NetworkLine object = null;
		if (_listObject != null)
			object = _listObject.get(position);
		tvText.setText(object.lineName);

		return view;

	}

	@Override
	public int getCount()
	{
		return _listObject != null ? _listObject.size() : 0;
	}

	@Override
	public NetworkLine getItem(int position)
	{
		return _listObject != null ? _listObject.get(position) : null;
	}

	@Override
	public long getItemId(int position)
	{
		// The position doubles as the id, so ids follow list order rather than the line objects.
		return position;
	}
}
