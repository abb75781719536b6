/*
 * Turns each row of two parallel string lists into a list item with Arabic text above its Persian
 * translation, using the given typefaces and size. Both strings go through ConvertNumeric to show
 * Persian digits and are rendered as HTML, with each Arabic anchor reduced to a single marker
 * sign. The "show_translte" preference, read for every row, decides whether the translation is
 * shown, and rows alternate between two background colors.
 */
package ir.lormevel.mafatihnovin;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class ReaderAdapter extends BaseAdapter {

	private ArrayList<String> arrayArabic = new ArrayList<String>();
	private ArrayList<String> arrayFarsi = new ArrayList<String>();
	Context context;
	Typeface arabicFont;
	Typeface farsiFont;
	int fontSize;

	public ReaderAdapter(Context c, ArrayList<String> arabic, ArrayList<String> farsi, Typeface arabic_font, Typeface farsi_font, int font_size) {
		context = c;
		// The lists are held by reference, so the adapter shows whatever the caller's lists
		// contain.
		arrayArabic = arabic;
		arrayFarsi = farsi;
		arabicFont = arabic_font;
		farsiFont = farsi_font;
		fontSize = font_size;
	}

	@Override public int getCount() {
		// Row count follows the Arabic list; the Persian list needs at least as many entries, or
		// getView fails on the extra positions.
		return arrayArabic.size();
	}

	@Override public Object getItem(int position) {
		return arrayArabic.get(position);
	}

	@Override public long getItemId(int i) {
		return i;
	}

	@Override public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = convertView;

		ViewHolder holder;

		// A holder is created only when a new view is inflated; recycled views bring theirs back
		// through the tag.
		if (v == null) {
			holder = new ViewHolder();
			v = inflater.inflate(R.layout.reader_list_item_layout, null);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.txtArabic = (TextView) v.findViewById(R.id.txtArabic);
		holder.txtFarsi = (TextView) v.findViewById(R.id.txtFarsi);

		// Footnote links are shown as a single marker sign
		String arabic = ConvertNumeric(arrayArabic.get(position));
		// Replaces each whole anchor, including its link text, with an anchor to "#" holding one
		// fixed sign; for example <A href="f1">3</A> becomes that marker. Digits have already been
		// converted at this point.
		arabic = arabic.replaceAll("<A[^>]*>([^>]*)</A[^>]*>", "<A href=\"#\">\u06e9</A>");
		holder.txtArabic.setText(Html.fromHtml(arabic));
		holder.txtArabic.setTypeface(arabicFont);
		holder.txtArabic.setTextSize(fontSize);

		String Farsi = arrayFarsi.get(position);
		if (Farsi != null) {
			// Non-breaking-space entities become spaces, <br> tags are dropped, and the literal
			// text "null" is erased before HTML rendering.
			Farsi = Farsi.replaceAll("&nbsp;", " ");
			Farsi = Farsi.replaceAll("<br>", "");
			Farsi = Farsi.replaceAll("null", "");
			Farsi = ConvertNumeric(Farsi);
			holder.txtFarsi.setText(Html.fromHtml(Farsi));
		} else {
			holder.txtFarsi.setText(Farsi);
		}

		holder.txtFarsi.setTypeface(farsiFont);
		// The translation is drawn 8 units smaller than the Arabic text; the default 26 gives 18.
		holder.txtFarsi.setTextSize(fontSize - 8);

		SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		// Read on every bind, with true as the default, so changing the setting shows on the next
		// redraw.
		boolean show_translte = setting.getBoolean("show_translte", true);
		if (!show_translte) {
			holder.txtFarsi.setVisibility(View.GONE);

		} else if (show_translte) {
			holder.txtFarsi.setVisibility(View.VISIBLE);
		}

		holder.llList = (LinearLayout) v.findViewById(R.id.llList);

		// Even positions get kerem4 and odd positions kerem3, giving striped rows.
		if (position % 2 == 0) {
			holder.llList.setBackgroundColor(context.getResources().getColor(R.color.kerem4));
		} else if (position % 2 != 0) {
			holder.llList.setBackgroundColor(context.getResources().getColor(R.color.kerem3));
		}
		return v;
	}

	public static class ViewHolder {
		public TextView txtArabic;
		public TextView txtFarsi;
		public LinearLayout llList;
	}

	/**
	 * Replaces each ASCII digit 0 to 9 with its Persian digit, so "Verse 12" becomes "Verse ۱۲";
	 * the input must be non-null.
	 */
	public static String ConvertNumeric(String input_text) {
		input_text = input_text.replace("0", "۰");
		input_text = input_text.replace("1", "۱");
		input_text = input_text.replace("2", "۲");
		input_text = input_text.replace("3", "۳");
		input_text = input_text.replace("4", "۴");
		input_text = input_text.replace("5", "۵");
		input_text = input_text.replace("6", "۶");
		input_text = input_text.replace("7", "۷");
		input_text = input_text.replace("8", "۸");
		input_text = input_text.replace("9", "۹");
		return input_text;
	}
}
