/*
 * Supplies the two pages of a tabbed screen, submitted reports first and drafts second, and builds
 * custom tab views carrying their titles. tabTitles drives both the page count and the tab labels,
 * so a new page needs a title here and a case in getItem.
 */
package com.wellevex.qualitychecker.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.wellevex.qualitychecker.R;
import com.wellevex.qualitychecker.ui.activities.fragments.DraftFragment;
import com.wellevex.qualitychecker.ui.activities.fragments.ReportsFragment;

public class PagerAdapter extends FragmentStatePagerAdapter {

    String[] tabTitles = new String[]{"Submitted Reports", "Edit / Draft Reports"};
    Context context;

    public PagerAdapter(@NonNull FragmentManager fm, Context context) {
        // Only the visible page's fragment is moved to resumed; the others stay at most started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
    }

    @Override
    public int getCount() {
        return tabTitles.length;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
  // No title comes from the adapter; labels are shown only through getTabView's custom views.
  return  null;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        switch (position) {

            case 0:
                return new ReportsFragment();

            case 1:
                return new DraftFragment();

            default:
                return null;
        }
    }

    public View getTabView(int position) {
        // Inflated with no parent, so the tab host applies its own layout params; position must be
        // 0 or 1, the bounds of tabTitles.
        @SuppressLint("InflateParams")
        View v = LayoutInflater.from(context).inflate(R.layout.custom_tab, null);
        TextView txtTitle = v.findViewById(R.id.txt_name);
        txtTitle.setText(tabTitles[position]);

        return v;
    }
}
