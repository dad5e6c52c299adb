/*
 * Shows each listed page from JS with only an event trigger set and no content. For each one it
 * checks that the navigator reports it as the shown page, that its fragment's view is shown, and
 * that nothing was logged under the en8.Runtime tag.
 */
package com.jalriro.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalriro.AppStart;
import com.jalriro.Jalriro;
import com.jalriro.page.internal.BaseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The rule the pages rest on: a page JS shows before giving it any content shows without failing. */
@RunWith(RobolectricTestRunner.class)
public class EmptyPropsPagesTest {

    @Test
    public void pagesWithEmptyPropsShow() throws Exception {
        Jalriro activity = AppStart.launch();
        // Each row pairs a JS page constructor name with its fragment class name under
        // com.jalriro.page, where $ marks a nested class for Class.forName.
        String[][] pages = {
            {"Search", "SearchPage$SearchPageFragment"},
            {"EntitySearch", "EntitySearchPage$EntitySearchPageFragment"},
            {"Typeahead", "TypeaheadPage$TypeaheadPageFragment"},
            {"CheckableStringList", "CheckableStringListPage$CheckableStringListFragment"},
            {"Reorder", "ReorderPage$ReorderFragment"},
            {"ContentPicker", "ContentPicker$ContentPickerFragment"},
            {"PreviewExport", "PreviewExportPage$PreviewExportPageFragment"},
            {"Browser", "BrowserPage$BrowserPageFragment"},
            {"Referral", "referral.ReferralPage$ReferralFragment"},
            {"NetworkDiagnostics", "CheckingPage$CheckingPageFragment"},
            {"JSRecoveryModePage", "JSRecoveryModePage$JSRecoveryModePageFragment"},
        };
        for (String[] page : pages) {
            // Cleared for each page so the log check sees only what this page produced.
            ShadowLog.clear();
            AppStart.runScript(activity, "var p = new Page." + page[0] + "(); p.setEventTrigger(function () {});"
                    + "Page.Navigator.setChild(p, {type: 'section', direction: 'none'}, {title: '', colors: {}}, 'none', {colors: {}}, {}, null, 'stack');");
            Pages.settle(activity);

            // The name AppStart.shownPage returns is the fragment class name with page. in front,
            // e.g. page.SearchPage$SearchPageFragment.
            assertEquals("page." + page[1], AppStart.shownPage(activity));
            BaseFragment shown = (BaseFragment) AppStart.find(activity, Class.forName("com.jalriro.page." + page[1]).asSubclass(BaseFragment.class));
            assertTrue(page[0], shown.getView().isShown());
            assertTrue(page[0] + ShadowLog.getLogs().toString(), ShadowLog.getLogsForTag("en8.Runtime").isEmpty());
        }
    }
}
