/*
 * Inflates a container layout and fills it with one check box per position, asking the subclass
 * for the count and for each key and box. The map is cleared before each build, so a recreated
 * view never keeps boxes from the old one.
 */
package com.ixredex.base.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.ixredex.R;
import com.ixredex.util.Pair;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A list of check boxes, one per item the subclass creates, kept under the item's key in list
 * order. Subclasses load and save the boxes' states in updateViews and saveSettings.
 */
public abstract class BaseCategoryListFragment extends BaseConfigurationFragment {

    protected final Map<String, CheckBox> checkBoxes = new LinkedHashMap<String, CheckBox>();

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_configuration_category_list, container, false);
        LinearLayout contentView = rootView.findViewById(R.id.fragment_configuration_category_list_content);

        checkBoxes.clear();
        for (int i = 0; i < getItemCount(); i++) {
            Pair<String, CheckBox> item = createItem(i);
            // A repeated key replaces the earlier map entry, yet both boxes are still added to the
            // layout.
            checkBoxes.put(item.first, item.second);
            contentView.addView(item.second);
        }
        return rootView;
    }

    protected abstract int getItemCount();

    protected abstract Pair<String, CheckBox> createItem(int position);
}
