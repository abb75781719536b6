/*
 * Fills the drawer menu from two parallel arrays: one with labels and one with drawable names for
 * the icons. Each row shows its label in a font loaded once from assets, and an icon found by name
 * at run time. Both arrays are read at the same position, so arrayImage needs at least as many
 * entries as arrayMenu.
 */
package ir.lormevel.mafatihnovin;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MenuAdapter extends BaseAdapter {

	Context context;
	private String[] arrayMenu;
	private String[] arrayImage;
	private Typeface ListFont;
 
	public MenuAdapter(Context context, String[] arrayMenu, String[] arrayImage) {
 
		this.context = context;
		this.arrayMenu = arrayMenu;
		this.arrayImage = arrayImage;
		ListFont = Typeface.createFromAsset(context.getAssets(),"arabic/nemone1.ttf");
	}
 
	public int getCount() {
		return arrayMenu.length;
	}
 
	public Object getItem(int position) {
 
		return arrayMenu[position];
	}
 
	public long getItemId(int position) {
 
		return position;
	}
 
	public static class ViewHolder {
		public TextView txtMenu;
		public ImageView imgMenu;
		public LinearLayout llList;
	}
 
	public View getView(int lopos, View convertView, ViewGroup parent) {
 
		ViewHolder holder;
		// The inflater is fetched on each call instead of being kept in a field.
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.menu_item_lay, null);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
 
		// Both views are looked up on every call, even for recycled rows, so the holder's cached
		// fields are never relied on.
		holder.txtMenu = (TextView) convertView.findViewById(R.id.txtMenu);
		holder.imgMenu = (ImageView) convertView.findViewById(R.id.imgMenu);
		// Resolve the menu icon by its drawable name
		String uri = "drawable/" + arrayImage[lopos];
		// getIdentifier returns 0 when no drawable has that name, and getDrawable then throws
		// Resources.NotFoundException, so every name must exist.
		int imageResource = context.getResources().getIdentifier(uri, null, context.getPackageName());
		holder.txtMenu.setText(arrayMenu[lopos]);
		Drawable image = context.getResources().getDrawable(imageResource);
		holder.imgMenu.setImageDrawable(image);
		holder.txtMenu.setTypeface(ListFont);
		
		return convertView;
	}

}
