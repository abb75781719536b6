/*
 * Backs a list of title strings with rows inflated from a single layout, each showing one title in
 * an asset font over a background that alternates between two selectors by position. Row views are
 * recycled: a new row gets a ViewHolder stored in its tag, and a reused row gets its holder back
 * from that tag.
 */
package ir.lormevel.mafatihnovin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class SearchAdapter extends BaseAdapter{

	Context context;
	private ArrayList<String> arrayTitle=new ArrayList<String>();
	
	public SearchAdapter(Context context,ArrayList<String> arrayTitle)
	{
		this.context=context;
		// The list is stored as passed and not copied, so the caller's later changes to it show up
		// in the rows.
		this.arrayTitle=arrayTitle;
	}
	
	@Override
	public int getCount() {
		return arrayTitle.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayTitle.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position, so ids are not stable if the list is reordered.
		return position;
	}

	@SuppressLint("ViewHolder")
	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
		ViewHolder viewHolder=null;
		LayoutInflater the_inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if(view==null){

			viewHolder=new ViewHolder();
			view=the_inflater.inflate(R.layout.search_list_item_layout, null);
			view.setTag(viewHolder);
		}
		else{

			// A recycled row brings back the holder set in its tag.
			viewHolder=(ViewHolder)view.getTag();

		}
		
		// The font is loaded from assets on every call, including for recycled rows.
		Typeface tfNumberHeader=Typeface.createFromAsset(context.getAssets(), "arabic/nemone1.ttf");
		// Both views are looked up again on every call, so the holder's fields are overwritten
		// each time.
		viewHolder.txtTitle=(TextView)view.findViewById(R.id.txtTitle);
		viewHolder.txtTitle.setTypeface(tfNumberHeader);
		viewHolder.txtTitle.setText(arrayTitle.get(position));
		// Even positions (0, 2, 4) get the light selector and odd ones (1, 3, 5) get the dark one.
		viewHolder.llList=(LinearLayout)view.findViewById(R.id.mainLayout);
		
		// alternate row backgrounds
		if(position%2==0)
			viewHolder.llList.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_green_light));
		else if(position%2!=0)
			viewHolder.llList.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_green_dark));
		
		return view;
	}

	public static class ViewHolder{

		public TextView txtTitle;
		public LinearLayout llList;
	}
	
}
