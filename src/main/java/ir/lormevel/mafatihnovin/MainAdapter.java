/*
 * Shows each string of a title list as a row of main_list_item_lay, in the font and size given at
 * construction. Rows alternate light and dark green selectors by position. The adapter keeps the
 * list reference it is given, so a new list needs a new adapter.
 */
package ir.lormevel.mafatihnovin;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

class MainAdapter extends BaseAdapter {

	private ArrayList<String> arrayTitle = new ArrayList<String>();
	private LayoutInflater mInflater;
	Typeface titleFont;
	int fontSize;
	private Context context;
 
	public MainAdapter(Context context, ArrayList<String> arrayTitle, Typeface titleFont, int fontSize) {
 
		this.context = context;
		this.arrayTitle = arrayTitle;
		this.titleFont = titleFont;
		this.fontSize = fontSize;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}
 
	public int getCount() {
		return arrayTitle.size();
	}
 
	public String getItem(int position) {
 
		return arrayTitle.get(position);
	}
 
	public long getItemId(int position) {
 
		return position;
	}
 
	public static class ViewHolder {
		public TextView textView;
		/**
		 * Static, so one slot is shared by every row and every adapter; getView assigns it just
		 * before using it.
		 */
		public static LinearLayout llList;
	}
 
	public View getView(int lopos, View convertView, ViewGroup parent) {
 
		ViewHolder holder;
 
		// A new row is inflated and its TextView cached in the view's tag, while a recycled row
		// reuses that holder.
		if (convertView == null) {
 
			holder = new ViewHolder();
 
			convertView = mInflater.inflate(R.layout.main_list_item_lay, null);
			holder.textView = (TextView) convertView.findViewById(R.id.txtTitle);
			convertView.setTag(holder);
 
		} else {
 
			holder = (ViewHolder) convertView.getTag();
		}
 
		holder.textView.setText(arrayTitle.get(lopos));
		holder.textView.setTypeface(titleFont);
		// The size is in scaled pixels, so 26 follows the user's font scale.
		holder.textView.setTextSize(fontSize);

		// Looked up on every call, recycled or not, because the static slot may still hold another
		// row's layout. Even positions such as 0 and 2 get the light selector, and odd ones get
		// the dark selector.
		ViewHolder.llList = (LinearLayout) convertView.findViewById(R.id.llList);

		// Alternate row backgrounds
		if (lopos%2==0)
			ViewHolder.llList.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_green_light));
		else
			ViewHolder.llList.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_green_dark));
 
		return convertView;
	}

}
