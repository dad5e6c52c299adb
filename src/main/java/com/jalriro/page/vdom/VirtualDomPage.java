/*
 * Hosts a page whose UI is described as JSON and drawn by an Orchestrator into a custom layout.
 * The layout stacks a content area, a focuser bar and a custom input method area, sizing the
 * content area to fit the other two. initialize must store the dispatch and configuration hooks
 * before the fragment builds its view, since the Orchestrator is only created when both hooks are
 * already present. render parses the UI description on the calling thread, then applies
 * orientation, background and content on the UI thread, running the completion callback once per
 * new render context. The fragment feeds back presses, keyboard visibility, safe-area insets and
 * orientation changes to the Orchestrator, and dispose releases both hooks.
 */
package com.jalriro.page.vdom;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;

import com.jalriro.JalriroApp;
import com.jalriro.R;
import com.jalriro.en8.Thunk;
import com.jalriro.jsenv.EventLoop;
import com.jalriro.page.internal.BaseFragment;
import com.jalriro.page.internal.BasePage;
import com.jalriro.page.vdom.render.JsonCodecKt;
import com.jalriro.page.vdom.render.Orchestrator;
import com.jalriro.util.SafeAreaInset;
import com.jalriro.util.SafeAreaInsetListener;
import com.jalriro.util.viewholder.HandleHolder;

import java.util.HashSet;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONObject;

public class VirtualDomPage extends BasePage {
    private final static String TAG = "VirtualDomPage";
    /**
     * Highest render context id whose callback has run; -1 lets an id of 0 qualify the first time.
     */
    private long lastRenderContextId = -1;
    private final VirtualDomFragment fragment;
    /**
     * Both hooks are set together by initialize and cleared together by dispose; the fragment only
     * reads them when it creates its view.
     */
    private Thunk dispatchHook;
    private Thunk nativeConfigurationChangedHook;

    /**
     * Lays out its three children itself rather than through a stock container, so that the
     * content area shrinks by exactly the height the focuser and the input method area take.
     */
    public static class VirtualDomLayout extends ViewGroup {
        public final FrameLayout vdomRoot;
        public final LinearLayout focuserRoot;
        public final FrameLayout customInputMethodRoot;
        private final static int SHADE_LIGHTEST = Color.argb(0, 0, 0, 0);
        private final static int SHADE_DARKEST = Color.argb(30, 0, 0, 0);
        private static final float SHADOW_TOP_HEIGHT = 80;
        private static final float SHADOW_BOTTOM_HEIGHT = 8;
        private final Paint shadowTopPaint;
        private final Paint shadowBottomPaint;
        private final int shadowTopHeight;
        private final int shadowBottomHeight;

        /**
         * Bottom safe-area inset in pixels, used either as padding or as a height cut depending on
         * the keyboard state.
         */
        private int bottomInset = 0;

        private boolean isKeyboardVisible = false;

        public VirtualDomLayout(Context context) {
            super(context);

            // ViewGroups skip drawing by default; without this the shadows in onDrawForeground
            // would not appear.
            this.setWillNotDraw(false);

            final var metrics = context.getResources().getDisplayMetrics();
            // Converts dp to pixels for the screen density, e.g. 80 dp at density 2.0 gives 160
            // px.
            shadowTopHeight = Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                SHADOW_TOP_HEIGHT,
                metrics
            ));
            shadowBottomHeight = Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                SHADOW_BOTTOM_HEIGHT,
                metrics
            ));
            shadowTopPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
            final var shadowTopColors = new int[]{SHADE_LIGHTEST, SHADE_DARKEST};
            shadowTopPaint.setShader(shadow(shadowTopHeight, shadowTopColors));
            shadowBottomPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
            final var shadowBottomColors = new int[]{SHADE_DARKEST, SHADE_LIGHTEST};
            shadowBottomPaint.setShader(shadow(shadowBottomHeight, shadowBottomColors));

            vdomRoot = new FrameLayout(context);
            focuserRoot = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.page_virtual_dom_focuser, this, false);
            customInputMethodRoot = new FrameLayout(context);

            this.addView(vdomRoot);
            this.addView(focuserRoot);
            this.addView(customInputMethodRoot);
            this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        /**
         * Only the bottom inset is used. With the keyboard hidden it becomes padding under the
         * input method area; with the keyboard shown it is taken off the measured height in
         * onMeasure instead, so it is never counted twice.
         */
        private void setInsets(int top, int left, int right, int bottom, boolean keyboardVisible) {
            EventLoop.runOnUiThread(() -> {
                this.bottomInset = bottom;
                this.isKeyboardVisible = keyboardVisible;
                this.customInputMethodRoot.setPadding(0, 0, 0, keyboardVisible ? 0 : bottom);
                this.requestLayout();
            });
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Example with the keyboard shown, a height of 2000 and a bottom inset of 100: the
            // layout measures 1900 tall.
            final var widthSize =
                MeasureSpec.getSize(widthMeasureSpec);
            final var heightSize =
                MeasureSpec.getSize(heightMeasureSpec) - (isKeyboardVisible ? bottomInset : 0);

            // With the focuser hidden the content area takes the whole space and the input method
            // area is not measured at all.
            if(focuserRoot.getVisibility() == View.GONE) {
                vdomRoot.measure(
                    MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY)
                );
            }
            else {
                // The focuser and the input method area are measured at their natural height, and
                // the content area gets the rest: 1900 - 120 - 600 = 1180 in the example.
                focuserRoot.measure(
                    MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                );
                var vdomHeight = heightSize - focuserRoot.getMeasuredHeight();
                if(customInputMethodRoot.getVisibility() != View.GONE) {
                    customInputMethodRoot.measure(
                        MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                    );
                    vdomHeight -= customInputMethodRoot.getMeasuredHeight();
                }
                vdomRoot.measure(
                    MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(vdomHeight, MeasureSpec.EXACTLY)
                );
            }
            this.setMeasuredDimension(widthSize, heightSize);
        }

        /**
         * Stacks the children top to bottom in measured order: the content area at the top, the
         * focuser below it, and the input method area filling whatever remains down to the bottom.
         */
        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            if(focuserRoot.getVisibility() == View.GONE) {
                vdomRoot.layout(0, 0, right - left, bottom - top);
            }
            else {
                final var vdomBottom = vdomRoot.getMeasuredHeight();
                final var focuserBottom = vdomBottom + focuserRoot.getMeasuredHeight();
                vdomRoot.layout(0, 0, right - left, vdomBottom);
                focuserRoot.layout(0, vdomBottom, right - left, focuserBottom);
                if(customInputMethodRoot.getVisibility() != View.GONE) {
                    customInputMethodRoot.layout(0, focuserBottom, right - left, bottom - top);
                }
            }
        }

        /**
         * Draws in the foreground so that the shadows lie over the children rather than under
         * them.
         */
        @Override
        public void onDrawForeground(Canvas canvas) {
            super.onDrawForeground(canvas);

            if(focuserRoot.getVisibility() == View.GONE) return;

            canvas.save();
            // A band of shadowTopHeight pixels just above the focuser, fading from transparent to
            // the darkest shade, darkens the content area's bottom edge.
            canvas.translate(0, focuserRoot.getTop() - shadowTopHeight);
            canvas.drawRect(0, 0, getWidth(), shadowTopHeight, shadowTopPaint);
            canvas.restore();

            // The lower shadow is drawn only when the input method area is shown, starting at the
            // focuser's bottom edge and fading downward.
            if(customInputMethodRoot.getVisibility() == View.GONE) return;

            canvas.save();
            canvas.translate(0, focuserRoot.getBottom());
            canvas.drawRect(0, 0, getWidth(), shadowBottomHeight, shadowBottomPaint);
            canvas.restore();
        }

        /**
         * Vertical gradient from y = 0 to height in local coordinates, which is why the callers
         * translate the canvas first; CLAMP keeps the end colors outside that range.
         */
        private static LinearGradient shadow(int height, int[] shade) {
            return new LinearGradient(
                0,
                0,
                0,
                height,
                shade,
                null,
                Shader.TileMode.CLAMP
            );
        }
    }

    public static class VirtualDomFragment extends BaseFragment {
        /**
         * Holds the Orchestrator only while the fragment's view exists; it stays empty if the
         * hooks were missing when the view was created.
         */
        HandleHolder<Orchestrator> orchestratorHolder = new HandleHolder<>();
        VirtualDomLayout page;
        VirtualDomPage parent;
        private SafeAreaInsetListener safeAreaInsetListener;
        /**
         * Remembered so that an Orchestrator created later, and the next inset update, use the
         * current keyboard state.
         */
        private boolean isKeyboardVisible = false;

        /**
         * The last orientation asked for, re-applied in onResume.
         */
        public Integer screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            page = new VirtualDomLayout(inflater.getContext());

            // Both hooks must already be set by initialize; otherwise no Orchestrator is created,
            // and the page still shows but nothing renders into it.
            final var dispatchHook = parent.dispatchHook;
            final var nativeConfigurationChangedHook = parent.nativeConfigurationChangedHook;
            if(dispatchHook != null && nativeConfigurationChangedHook != null) {
                final var orchestrator = new Orchestrator(
                    this,
                    page.vdomRoot,
                    page.focuserRoot,
                    page.customInputMethodRoot,
                    dispatchHook,
                    nativeConfigurationChangedHook,
                    isKeyboardVisible
                );
                orchestratorHolder.setHandle(orchestrator);
            }
            // Each inset change runs invalidateView, which pushes the bottom inset into the
            // layout.
            safeAreaInsetListener = new SafeAreaInsetListener(this::invalidateView);
            safeAreaInsetListener.subscribe();

            return page;
        }

        @Override
        protected void onOrientationChanged(Configuration newConfig) {
            // The Orchestrator is told before the base class handles the change.
            orchestratorHolder.withHandle(orchestrator -> orchestrator.onOrientationChanged());
            super.onOrientationChanged(newConfig);
        }

        public void setRequestedOrientation(int orientation) {
            var activity = this.getActivity();
            // screenOrientation is always stored; the activity is asked only when its current
            // request differs.
            screenOrientation = orientation;
            if(activity != null && activity.getRequestedOrientation() != orientation) {
                activity.setRequestedOrientation(orientation);
            }
        }

        public void setBackgroundColor(@ColorInt int rgbaColor) {
            page.setBackgroundColor(rgbaColor);
        }

        @Override
        public void onResume() {
            super.onResume();

            // Re-asserts this page's orientation when it comes back to the foreground, in case
            // another screen changed the activity's request meanwhile.
            if(this.screenOrientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                this.setRequestedOrientation(this.screenOrientation);
            }
        }

        /**
         * Returns Unit (here null) because the listener is a Kotlin function. The page check
         * matters because the posted work can run after onDestroy has cleared it.
         */
        private Unit invalidateView(SafeAreaInset safeAreaInset) {
            EventLoop.runOnUiThread(() -> {
                if(page != null) {
                    page.setInsets(0, 0, 0, safeAreaInset.getBottom(), isKeyboardVisible);
                }
            });
            return null;
        }

        /**
         * Always reports the press as consumed. If the Orchestrator does not handle it, a
         * backButton:pressed event goes to the page's listeners; with no Orchestrator the press is
         * treated as handled and no event is sent.
         */
        @Override
        public boolean onBack() {
            boolean handled = true;

            final var orchestrator = orchestratorHolder.getHandle();
            if(orchestrator != null) {
                handled = orchestrator.onBack();
            }

            if(!handled) {
                parent.trigger("backButton:pressed");
            }

            return true;
        }

        /**
         * Unsubscribes from insets first so no further updates are posted, then destroys the
         * Orchestrator before clearing the holder and dropping the layout.
         */
        @Override
        public void onDestroy() {
            safeAreaInsetListener.unSubscribe();
            super.onDestroy();

            final var orchestrator = orchestratorHolder.getHandle();
            if(orchestrator != null) {
                orchestrator.destroy();
            }

            orchestratorHolder.destroy();

            page = null;
        }

        public VirtualDomFragment() {
            super();
        }

        /**
         * Stores the state for later insets and for an Orchestrator created later, and forwards it
         * to the current Orchestrator if one exists.
         */
        @Override
        public void onKeyboardVisibilityChanged(boolean isKeyboardVisible) {
            this.isKeyboardVisible = isKeyboardVisible;
            var orchestrator = orchestratorHolder.getHandle();
            if(orchestrator != null) orchestrator.setKeyboardVisibility(isKeyboardVisible);
        }
    }

    public VirtualDomPage() {
        this.fragment = new VirtualDomFragment();
        this.fragment.parent = this;
    }

    @Override
    public BaseFragment getFragment() {
        return this.fragment;
    }

    /**
     * May only be called once until dispose clears the hooks; otherwise it throws. Returns the
     * current activity's native configuration encoded as JSON for the JavaScript side.
     */
    public JSONObject initialize(Thunk dispatchHook, Thunk nativeConfigurationChangedHook) {
        if(this.dispatchHook != null) {
            throw new IllegalStateException("dispatchHook already set");
        }
        if(this.nativeConfigurationChangedHook != null) {
            throw new IllegalStateException("nativeConfigurationChangedHook already set");
        }
        this.dispatchHook = dispatchHook;
        this.nativeConfigurationChangedHook = nativeConfigurationChangedHook;
        final var activity = EventLoop.getActivity();
        final var platform = new NativeConfiguration(activity);
        return platform.encode();
    }

    public void render(JSONObject ui, JSONObject platform, Thunk cb, long renderContextId) {
        final int backgroundColor;
        final JSONObject uiObject;
        final JSONArray allowedOrientations;
        // The ui, allowedOrientations and backgroundColor fields are read on the calling thread,
        // so a malformed message is logged and nothing is scheduled.
        try {
            uiObject = ui.getJSONObject("ui");
            allowedOrientations = ui.getJSONArray("allowedOrientations");
            backgroundColor = JsonCodecKt.getRgbaColorJsonCodec().decode(ui.getString("backgroundColor"));

            // All view work runs on the UI thread, and only through the Orchestrator held at that
            // time.
            EventLoop.runOnUiThread(() -> fragment.orchestratorHolder.withHandle(orchestrator -> {
                setupAllowedOrientations(allowedOrientations);
                fragment.setBackgroundColor(backgroundColor);
                final var platformObject = NativeConfiguration.decoder(orchestrator.context).decode(platform);

                orchestrator.render(uiObject, platformObject);

                // The callback runs and is disposed only for an id above any seen so far. Example:
                // renders with ids 5 then 4 both draw, but only the callback for 5 runs.
                if(renderContextId > lastRenderContextId) {
                    EventLoop.runThunk(EventLoop.ThunkMode.INCLUSIVE, cb);
                    EventLoop.disposeThunk(cb);
                    lastRenderContextId = renderContextId;
                }
            }));
        }
        catch(Exception e) {
            JalriroApp.getSingleton().getTelemetry().logError(TAG, e);
        }
    }

    private Boolean isAllowedPortrait(HashSet<String> allowedOrientations) {
        return allowedOrientations.contains("portraitUp") || allowedOrientations.contains("portraitDown");
    }

    private Boolean isAllowedLandscape(HashSet<String> allowedOrientations) {
        return allowedOrientations.contains("landscapeLeft") || allowedOrientations.contains("landscapeRight");
    }

    /**
     * Applies only while this fragment is visible and on top of the view stack, so a background
     * page cannot change the activity's orientation. Example: ["portraitUp"] gives sensor
     * portrait, ["landscapeLeft", "landscapeRight"] gives sensor landscape, and a mix or an empty
     * list gives unspecified.
     */
    private void setupAllowedOrientations(JSONArray allowedOrientations) {
        final var isTopOfViewStack = this.fragment.isVisible() && this.fragment.parent.getTopOfViewStack();
        if(isTopOfViewStack) {
            int requestedOrientation;
            HashSet<String> orientationSet = new HashSet<>();
            try {
                for(int i = 0; i < allowedOrientations.length(); i++) {
                    orientationSet.add(allowedOrientations.getString(i));
                }
            }
            catch(Exception e) {
                JalriroApp.getSingleton().getTelemetry().logError(TAG, e);
                return;
            }

            if(isAllowedPortrait(orientationSet) && !isAllowedLandscape(orientationSet)) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
            }
            else if(isAllowedLandscape(orientationSet) && !isAllowedPortrait(orientationSet)) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
            }
            else {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            }

            this.fragment.setRequestedOrientation(requestedOrientation);
        }
    }

    /**
     * The callback runs and is disposed right after focus is requested, on the UI thread.
     */
    public void requestFocus(String id, Thunk alertRejectCb) {
        EventLoop.runOnUiThread(() -> fragment.orchestratorHolder.withHandle(orchestrator -> {
            orchestrator.requestFocus(id);
            EventLoop.runThunk(EventLoop.ThunkMode.INCLUSIVE, alertRejectCb);
            EventLoop.disposeThunk(alertRejectCb);
        }));
    }

    /**
     * Releases both hooks and clears them, which also allows initialize to be called again.
     */
    @Override
    public void dispose() {
        super.dispose();
        EventLoop.disposeThunk(this.dispatchHook);
        EventLoop.disposeThunk(this.nativeConfigurationChangedHook);
        this.dispatchHook = null;
        this.nativeConfigurationChangedHook = null;
    }

    @Override
    public boolean canHandleOrientationChanges() {
        return true;
    }
}
