package com.jalriro.page;

import android.view.LayoutInflater;

import com.jalriro.adapter.AutoCompleteAdapter;
import com.jalriro.adapter.EntityAdapter;

/**
 * A typeahead over entities (claims, structures, assets): results are filtered by their
 * "keywords" and listed with title, subtitle and thumbnail. Events as TypeaheadPage.
 */
public class EntitySearchPage extends TypeaheadPage {

    public static class EntitySearchPageFragment extends TypeaheadPageFragment {
        @Override
        protected AutoCompleteAdapter<?> createAdapter(LayoutInflater inflater) {
            return new AutoCompleteAdapter<>(new EntityAdapter.ListEntityAdapter());
        }
    }

    @Override
    protected void createFragment() {
        fragment = new EntitySearchPageFragment();
        fragment.setParent(this);
    }
}
