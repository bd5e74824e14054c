/*
 * Builds one pager page per entry of the given Types list. The fragment kind comes from the
 * entry's display string and the tab title from its type string. Position n of the list always
 * maps to page n and tab n.
 */
package com.calverix.radiokhmerpro.adapters;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.calverix.radiokhmerpro.models.Types;
import com.calverix.radiokhmerpro.news.fragments.NewsListFragment;
import com.calverix.radiokhmerpro.ui.home.RadioFragment;
import com.calverix.radiokhmerpro.ui.home.TVFragment;

import java.util.List;

public class MainPagerAdapter extends FragmentPagerAdapter {

    private List<Types> typesList;

    public MainPagerAdapter(FragmentManager supportFragmentManager, int behavior, List<Types> types) {
        super(supportFragmentManager, behavior);
        this.typesList = types;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {

        // Display values "radio" and "news" match ignoring case. Any other display value falls
        // through to a TV page.
        if(typesList.get(position).getDisplay().equalsIgnoreCase("radio")){
            return RadioFragment.newInstance(typesList.get(position), null, false);
        }else if(typesList.get(position).getDisplay().equalsIgnoreCase("news")){
            return NewsListFragment.newInstance(typesList.get(position));
        }else {
            return TVFragment.newInstance(typesList.get(position), null, false);
        }
    }

    @Override
    public int getCount() {
        return typesList.size();
    }

    @Nullable @Override
    public CharSequence getPageTitle(int position) {
        // The tab title comes from getType, not from the display string used above to choose the
        // fragment.
        return typesList.get(position).getType();
    }
}
