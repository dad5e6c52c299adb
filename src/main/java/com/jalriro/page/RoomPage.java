/*
 * A paged list page built on PagerListPage, which supplies a GridAdapter to the shared pager-list
 * fragment's onCreateView.
 */
package com.jalriro.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalriro.R;
import com.jalriro.adapter.GridAdapter;
import com.jalriro.page.internal.ClickTag;
import com.jalriro.page.internal.PagerListPage;

import org.json.JSONArray;

public class RoomPage extends PagerListPage<GridAdapter> {

    public static class RoomFragment extends PagerListPage.Fragment<GridAdapter, JSONArray> {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The adapter is built from the container's context, so container must be non-null
            // here. Item clicks are routed through a ClickTag wrapper around the page field
            // inherited from the base fragment.
            return super.onCreateView(inflater, container,
                    new GridAdapter(container.getContext().getResources().getDimensionPixelSize(R.dimen.skipMedium),
                            new ClickTag.ClickTagWrapper(this.page),
                            2));
        }
    }


    public RoomPage() {
        super(new RoomFragment());
    }

}
