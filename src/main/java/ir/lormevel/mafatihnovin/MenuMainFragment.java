/*
 * Builds the drawer menu: it inflates menu_lay and fills its list from two string-array resources
 * through MenuAdapter. A click is dispatched on the row's position alone, so the order of
 * main_menu_item must match the cases below. The cases open search, favourites, the last reading,
 * two About pages, Help and Settings, or exit.
 */
package ir.lormevel.mafatihnovin;

import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

public class MenuMainFragment extends Fragment{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.menu_lay, container, false);

		// Labels and icon names are parallel arrays, read at the same index by MenuAdapter.
		final String menuItems[] = getActivity().getResources().getStringArray(R.array.main_menu_item);
		final String menuItemImg[] = getActivity().getResources().getStringArray(R.array.main_menu_item_image);
		
		ListView listView = (ListView) view.findViewById(R.id.menuList);
		MenuAdapter mMenuAdapter = new MenuAdapter(getActivity(), menuItems, menuItemImg);
		mMenuAdapter.notifyDataSetChanged();
		listView.setAdapter(mMenuAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i;
				// Positions are fixed. Adding or reordering entries in the array resource also
				// means renumbering these cases.
				switch (position) {
				case 0: 
					i = new Intent(getActivity(), SearchActivity.class);
					getActivity().startActivity(i);
				break;
				case 1:
					i = new Intent(getActivity(), Favorite.class);
					getActivity().startActivity(i);
				break;
				case 2:
					// Reopens Reader with the id, title and peruse saved in the default
					// preferences. Until Reader has saved an id there is nothing to reopen.
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
					if (!prefs.contains("id"))
						break;
					i = new Intent(getActivity(),Reader.class);
					i.putExtra("id",prefs.getString("id", ""));
					i.putExtra("title",prefs.getString("title", ""));
					i.putExtra("peruse", prefs.getInt("peruse", 0));
					startActivity(i);
				break;
				case 3:
					i = new Intent(getActivity(),About.class);
					// About is shared by two entries and tells them apart by the "about" extra,
					// either "us" or "software".
					i.putExtra("about","us");
					startActivity(i);
				break;
				case 4:
					i = new Intent(getActivity(),About.class);
					i.putExtra("about","software");
					startActivity(i);
				break;
				case 5:
					i = new Intent(getActivity(),Help.class);
					startActivity(i);
				break;
				case 6:
					i = new Intent(getActivity(),Settings.class);
					startActivity(i);
				break;
				case 7:
					// With CLEAR_TOP and default launch mode, any running Main and the activities
					// above it are cleared, and Main is recreated. Main's onCreate sees Exit=true
					// and finishes, and this activity finishes too.
					i = new Intent(getActivity(), Main.class);
		            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		            i.putExtra("Exit", true);
		            startActivity(i);
		            getActivity().finish();
				break;
				}
			}
			
			
		});
		
		 return view;
    }
}
