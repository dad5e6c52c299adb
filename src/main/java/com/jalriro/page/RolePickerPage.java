/*
 * A page of four role choices, where each button raises its own fixed "pick-..." event on the
 * owning page. The constructor links the fragment back to the page so the click lambdas can reach
 * trigger.
 */
package com.jalriro.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalriro.R;
import com.jalriro.page.internal.BaseFragment;
import com.jalriro.page.internal.BasePage;

public class RolePickerPage extends BasePage {
    public static class RolePickerFragment extends BaseFragment {
        RolePickerPage page;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            View root = inflater.inflate(R.layout.page_role_picker, container, false);
            // Each listener looks up page only when clicked, so the link set in the constructor
            // must already exist.
            root.findViewById(R.id.page_role_picker_homeowner).setOnClickListener((v) -> page.trigger("pick-homeowner"));
            root.findViewById(R.id.page_role_picker_inventory_pro).setOnClickListener((v) -> page.trigger("pick-inventory-pro"));
            root.findViewById(R.id.page_role_picker_inspections).setOnClickListener((v) -> page.trigger("pick-inspections"));
            root.findViewById(R.id.page_role_picker_claims).setOnClickListener((v) -> page.trigger("pick-claims"));

            return root;

        }

    }

    RolePickerFragment fragment;

    public RolePickerPage() {
        this.fragment = new RolePickerFragment();
        this.fragment.page = this;
    }

    @Override
    public BaseFragment getFragment() {
        return fragment;
    }
}
