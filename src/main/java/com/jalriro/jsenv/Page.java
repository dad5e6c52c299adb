/*
 * Exposes a fixed set of public static Class references, keyed by short names, mostly to page
 * classes and in one case to a modal class. Creating a Page builds a Navigator from the given
 * Jalriro object and shows it at once. The static table is shared by every Page instance; only the
 * Navigator belongs to each one.
 */
package com.jalriro.jsenv;

import com.jalriro.Jalriro;
import com.jalriro.modal.FormModal;
import com.jalriro.navigator.Navigator;
import com.jalriro.page.AnnotatePage;
import com.jalriro.page.AssetPage;
import com.jalriro.page.BoxAssignPage;
import com.jalriro.page.BoxListPage;
import com.jalriro.page.BoxNamePickerPage;
import com.jalriro.page.BrowserPage;
import com.jalriro.page.CalloutButtonPlaygroundPage;
import com.jalriro.page.CameraPage;
import com.jalriro.page.CheckableStringListPage;
import com.jalriro.page.ClaimPage;
import com.jalriro.page.ClaimPictureNotePage;
import com.jalriro.page.ConfirmPage;
import com.jalriro.page.ContentPicker;
import com.jalriro.page.DiskUtilitySimpleTablePage;
import com.jalriro.page.DocumentListPage;
import com.jalriro.page.DocumentsSimpleTablePage;
import com.jalriro.page.DryingListPage;
import com.jalriro.page.EntitySearchPage;
import com.jalriro.page.ErrorViewPlaygroundPage;
import com.jalriro.page.FormDocumentPreviewPage;
import com.jalriro.page.FormPage;
import com.jalriro.page.GalleryOverviewPage;
import com.jalriro.page.GalleryPage;
import com.jalriro.page.HapticPlaygroundPage;
import com.jalriro.page.HermesPreview;
import com.jalriro.page.InboxPage;
import com.jalriro.page.JSRecoveryModePage;
import com.jalriro.page.JobStatusHistoryPage;
import com.jalriro.page.JobStatusPickerPage;
import com.jalriro.page.LicensesPage;
import com.jalriro.page.MagnifierPlaygroundPage;
import com.jalriro.page.MainPage;
import com.jalriro.page.MigrationPage;
import com.jalriro.page.NetworkDiagnosticsPage;
import com.jalriro.page.NotificationBellPlaygroundPage;
import com.jalriro.page.PaginatedInboxPage;
import com.jalriro.page.PictureCropPage;
import com.jalriro.page.PictureDocumentPage;
import com.jalriro.page.PreviewExportPage;
import com.jalriro.page.ReorderPage;
import com.jalriro.page.RolePickerPage;
import com.jalriro.page.RoomPage;
import com.jalriro.page.SearchPage;
import com.jalriro.page.SettingsSimpleTablePage;
import com.jalriro.page.SignatureCapturePage;
import com.jalriro.page.SimpleListPage;
import com.jalriro.page.SimpleTablePage;
import com.jalriro.page.SingleInputPage;
import com.jalriro.page.SketchEditorPage;
import com.jalriro.page.StructuresPage;
import com.jalriro.page.TapsPage;
import com.jalriro.page.TileListPage;
import com.jalriro.page.TypeaheadPage;
import com.jalriro.page.VaultListPage;
import com.jalriro.page.VideoCapturePage;
import com.jalriro.page.VideoPlayerPage;
import com.jalriro.page.floorplancapture.FloorplanCapturePage;
import com.jalriro.page.floorplancapture.FloorplanPlaybackPage;
import com.jalriro.page.referral.ReferralPage;
import com.jalriro.page.vdom.VirtualDomPage;
import com.jalriro.ui.sketch.MoistureMapEditorPage;

/**
 * Apart from the Navigator, each field here is static, so two Page instances see the same class
 * table and differ only in their Navigator.
 */
public class Page {
    /**
     * These fields are public, static and not final, so any code can reassign an entry and every
     * later reader sees the new class. A field holds a Class object rather than an instance, so
     * reading it builds nothing.
     */
    public static Class<?> Annotate              = AnnotatePage.class;
    public static Class<?> BoxAssign             = BoxAssignPage.class;
    public static Class<?> BoxList               = BoxListPage.class;
    public static Class<?> BoxNamePicker         = BoxNamePickerPage.class;
    public static Class<?> Browser               = BrowserPage.class;
    public static Class<?> Camera                = CameraPage.class;
    public static Class<?> CheckableStringList   = CheckableStringListPage.class;
    public static Class<?> ClaimPictureNote      = ClaimPictureNotePage.class;
    public static Class<?> Confirm               = ConfirmPage.class;
    public static Class<?> DocumentList          = DocumentListPage.class;
    /**
     * A class literal must name a type, so ContentPicker.class resolves to the imported class even
     * though this field has the same name. The same holds for HermesPreview, JSRecoveryModePage,
     * MoistureMapEditorPage and HapticPlaygroundPage below. Elsewhere in Page, a bare name in an
     * expression, such as HermesPreview.x, would resolve to the field, because a variable obscures
     * a type of the same name.
     */
    public static Class<?> ContentPicker         = ContentPicker.class;
    public static Class<?> EntitySearch          = EntitySearchPage.class;
    public static Class<?> Form                  = FormPage.class;
    public static Class<?> FormDocumentPreview   = FormDocumentPreviewPage.class;
    /**
     * Maps to a modal class from com.jalriro.modal, not a page.
     */
    public static Class<?> ModalForm             = FormModal.class;
    /**
     * After the modal entry above, the remaining names map to page classes again. Some names drop
     * the Page suffix while others, such as HapticPlaygroundPage, keep it, so a caller must use
     * each name exactly as written here.
     */
    public static Class<?> Gallery               = GalleryPage.class;
    public static Class<?> GalleryOverview       = GalleryOverviewPage.class;
    public static Class<?> JobStatusHistory      = JobStatusHistoryPage.class;
    public static Class<?> JobStatusPicker       = JobStatusPickerPage.class;
    public static Class<?> Licenses              = LicensesPage.class;
    public static Class<?> NetworkDiagnostics    = NetworkDiagnosticsPage.class;
    public static Class<?> PaginatedInbox        = PaginatedInboxPage.class;
    public static Class<?> PictureCrop           = PictureCropPage.class;
    public static Class<?> PictureDocument       = PictureDocumentPage.class;
    public static Class<?> SketchEditor          = SketchEditorPage.class;
    public static Class<?> PreviewExport         = PreviewExportPage.class;
    public static Class<?> Search                = SearchPage.class;
    public static Class<?> SignatureCapture      = SignatureCapturePage.class;
    public static Class<?> SingleInput           = SingleInputPage.class;
    public static Class<?> Structures            = StructuresPage.class;
    public static Class<?> Taps                  = TapsPage.class;
    public static Class<?> Typeahead             = TypeaheadPage.class;
    public static Class<?> VaultList             = VaultListPage.class;
    public static Class<?> VideoCapture          = VideoCapturePage.class;
    public static Class<?> VideoPlayer           = VideoPlayerPage.class;
    public static Class<?> Reorder               = ReorderPage.class;
    public static Class<?> RolePicker            = RolePickerPage.class;
    public static Class<?> Main                  = MainPage.class;
    public static Class<?> Inbox                 = InboxPage.class;
    public static Class<?> Claim                 = ClaimPage.class;
    public static Class<?> Room                  = RoomPage.class;
    public static Class<?> Asset                 = AssetPage.class;
    public static Class<?> DryingList            = DryingListPage.class;
    public static Class<?> SimpleList            = SimpleListPage.class;
    public static Class<?> TileList              = TileListPage.class;
    public static Class<?> SettingsSimpleTable   = SettingsSimpleTablePage.class;
    public static Class<?> DiskUtilitySimpleTable = DiskUtilitySimpleTablePage.class;
    public static Class<?> HermesPreview          = HermesPreview.class;
    public static Class<?> SimpleTable           = SimpleTablePage.class;
    public static Class<?> DocumentsSimpleTable  = DocumentsSimpleTablePage.class;
    public static Class<?> JSRecoveryModePage  = JSRecoveryModePage.class;
    public static Class<?> VirtualDom  = VirtualDomPage.class;
    public static Class<?> MoistureMapEditorPage  = MoistureMapEditorPage.class;
    public static Class<?> FloorplanCapture  = FloorplanCapturePage.class;
    public static Class<?> FloorplanPlayback  = FloorplanPlaybackPage.class;
    public static Class<?> NotificationBellPlayground = NotificationBellPlaygroundPage.class;
    public static Class<?> HapticPlaygroundPage = HapticPlaygroundPage.class;
    public static Class<?> CalloutButtonPlayground = CalloutButtonPlaygroundPage.class;
    public static Class<?> MagnifierPlayground = MagnifierPlaygroundPage.class;
    public static Class<?> ErrorViewPlayground = ErrorViewPlaygroundPage.class;
    public static Class<?> Migration = MigrationPage.class;
    public static Class<?> Referral = ReferralPage.class;

    /**
     * This field has the same name as its type. It is public and not final, and the constructor
     * assigns it once before calling show.
     */
    public Navigator Navigator;

    /**
     * Building a Page has a visible side effect: a Navigator is created and shown during
     * construction, not by a later call. If the Navigator constructor or show throws, the
     * exception escapes and no Page is returned.
     */
    public Page(Jalriro jalriro) {
        // After new, the grammar expects a type, so this creates the imported Navigator class. On
        // the next line the name appears in an expression, so it resolves to this field. The
        // assignment must come first, because show is called on whatever the field holds at that
        // moment.
        Navigator = new Navigator(jalriro);
        Navigator.show();
    }
}
