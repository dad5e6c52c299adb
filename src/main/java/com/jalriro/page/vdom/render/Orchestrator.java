/*
 * Mounts the view tree that render() gets from JS and tracks one current field: the focusable
 * whose view holds focus. Primitives reconciled through ephemeralRenderPass register their
 * focusables into a weak set via addFocusable. Focus events, the focuser buttons, requestFocus and
 * each render all end in updateFocus, which picks the current field and passes it to
 * setCurrentFocusable. That method sets the keyboard, the custom input method panel and the
 * focuser bar, publishes the focused ref, and asks reportConfiguration to compare the live
 * configuration with what JS rendered with and last received. Inset, keyboard and orientation
 * changes report the same way, and destroy() tears it all down.
 */
package com.jalriro.page.vdom.render;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.jalriro.Jalriro;
import com.jalriro.databinding.PageVirtualDomFocuserBinding;
import com.jalriro.en8.Thunk;
import com.jalriro.jsenv.EventLoop;
import com.jalriro.page.vdom.FocusConfiguration;
import com.jalriro.page.vdom.NativeConfiguration;
import com.jalriro.page.vdom.VirtualDomPage;
import com.jalriro.page.vdom.slot.Slot;
import com.jalriro.page.vdom.ui.Interaction;
import com.jalriro.util.Option;
import com.jalriro.util.SafeAreaInset;

import org.json.JSONObject;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * Mounts the trees JS renders into vdomRoot, keeps track of the focusables they register, drives
 * the focuser bar and the custom input method area, and tells JS (nativeConfigurationChangedHook)
 * whenever the native configuration differs from the one JS last knew.
 */
public class Orchestrator {
    public final Context context;
    public final Thunk dispatchHook;
    /**
     * The fragment; setInputMethod attaches input method panels that are LifecycleObservers to its
     * lifecycle and removes them again.
     */
    public final LifecycleOwner lifecycleOwner;
    /**
     * For renders outside render(), e.g. recycler view holders and custom input method panels.
     */
    public final RenderPass ephemeralRenderPass;

    /**
     * Holds the one mounted root view; its post() queues focus invalidations, and it takes focus
     * when a field is done.
     */
    private final FrameLayout vdomRoot;
    /**
     * Holds at most one inflated input method panel and is visible only while setInputMethod has
     * one set.
     */
    private final FrameLayout customInputMethodRoot;
    private final Thunk nativeConfigurationChangedHook;
    /**
     * The bar with prev, next, done, add and plus-minus buttons; setCurrentFocusable decides
     * whether it shows and what it shows.
     */
    private final PageVirtualDomFocuserBinding focuser;
    /**
     * Replaced on every render() and destroyed in destroy().
     */
    private final Slot rootSlot = new Slot();
    /**
     * Every focusable ever registered; destroyed primitives recycle theirs, which clears their ref.
     */
    private final Set<Focusable<?>> focusables = Collections.newSetFromMap(new WeakHashMap<>());
    /**
     * Starts empty so a new subscriber sees "nothing focused" at once; setCurrentFocusable emits
     * on every call and getFocusChange drops the repeats.
     */
    private final BehaviorSubject<Option<String>> focusChange = BehaviorSubject.createDefault(Option.Companion.<String>from(null));
    private final BehaviorSubject<Boolean> keyboardVisibilityChange;
    private final BehaviorSubject<Boolean> customInputMethodVisibilityChange = BehaviorSubject.createDefault(false);
    /**
     * Null when there was no activity at construction; destroy() checks for that.
     */
    private final Disposable safeInsetSubscription;

    /**
     * The field whose input method and focuser are shown; null when no field with a focus ref
     * holds focus.
     */
    private Focusable<?> currentFocusable;
    private FocusableInputMethod currentInputMethod;
    /**
     * The inflated panel for currentInputMethod; setInputMethod keeps the two in step.
     */
    private FocusableInputMethod.DestroyableView currentInputMethodView;
    /**
     * Last value given to setKeyboardVisibility or the constructor; read by currentConfiguration.
     */
    private boolean keyboardVisible;
    /**
     * True while a posted updateFocus is pending, so a burst of invalidateFocus calls runs it only
     * once.
     */
    private boolean focusInvalidationPosted = false;
    /**
     * The configuration JS rendered with, and the last one reported to it.
     */
    private NativeConfiguration platformConfiguration;
    private NativeConfiguration reportedConfiguration;

    public Orchestrator(
        VirtualDomPage.VirtualDomFragment fragment,
        FrameLayout vdomRoot,
        LinearLayout focuserRoot,
        FrameLayout customInputMethodRoot,
        Thunk dispatchHook,
        Thunk nativeConfigurationChangedHook,
        boolean keyboardVisible
    ) {
        this.context = vdomRoot.getContext();
        this.lifecycleOwner = fragment;
        this.vdomRoot = vdomRoot;
        this.customInputMethodRoot = customInputMethodRoot;
        this.dispatchHook = dispatchHook;
        this.nativeConfigurationChangedHook = nativeConfigurationChangedHook;
        this.keyboardVisible = keyboardVisible;
        this.keyboardVisibilityChange = BehaviorSubject.createDefault(keyboardVisible);
        // render() uses this same pass, so focusables from the root tree and from ephemeral
        // renders all reach addFocusable.
        this.ephemeralRenderPass = new RenderPass() {
            @Override
            public Orchestrator getOrchestrator() {
                return Orchestrator.this;
            }

            @Override
            public void addFocusable(Focusable<?> focusable, ReconcilerResult result) {
                Orchestrator.this.addFocusable(focusable, result);
            }
        };

        // Focus leaving a field parks here, so no other field takes it.
        vdomRoot.setFocusableInTouchMode(true);
        // The input method area and the focuser stay hidden until setCurrentFocusable has a field
        // that needs them.
        customInputMethodRoot.setVisibility(View.GONE);
        focuser = PageVirtualDomFocuserBinding.bind(focuserRoot);
        focuserRoot.setVisibility(View.GONE);
        // The buttons act on whichever field is current at the moment they are clicked.
        focuser.pageVirtualDomFocuserPrev.setOnClickListener(v -> focusablePreviousAction());
        focuser.pageVirtualDomFocuserNext.setOnClickListener(v -> focusableNextAction());
        focuser.pageVirtualDomFocuserDone.setOnClickListener(v -> focusableDoneAction());

        final Jalriro activity = EventLoop.getActivity();
        // The inset value is not read: each emission re-reads the whole configuration on the UI
        // thread and reports it only if it changed.
        safeInsetSubscription = activity == null ? null : activity.safeInsetPublisher.subscribe(
            inset -> EventLoop.runOnUiThread(() -> reportConfiguration(false))
        );
    }

    /**
     * The subjects replay their latest value to a new subscriber; distinctUntilChanged drops
     * repeated values.
     */
    public Observable<Option<String>> getFocusChange() {
        return focusChange.distinctUntilChanged();
    }

    public Observable<Boolean> getKeyboardVisibilityChange() {
        return keyboardVisibilityChange.distinctUntilChanged();
    }

    public Observable<Boolean> getCustomInputMethodVisibilityChange() {
        return customInputMethodVisibilityChange.distinctUntilChanged();
    }

    public void render(JSONObject ui, NativeConfiguration platform) {
        // Reconciling goes through ephemeralRenderPass, so focusables in the new tree register via
        // addFocusable.
        final Slot.ReplaceTransaction transaction = rootSlot.replace(ephemeralRenderPass, ui);
        // A remount swaps vdomRoot's single child for the transaction's new root view before the
        // transaction runs.
        if (transaction.remount) {
            vdomRoot.removeAllViews();
            vdomRoot.addView(transaction.newView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ));
        }
        transaction.execute();
        // Recorded before updateFocus, so the report at the end of setCurrentFocusable is skipped
        // when nothing differs from what JS just rendered with.
        platformConfiguration = platform;
        updateFocus();
    }

    private void addFocusable(Focusable<?> focusable, ReconcilerResult result) {
        // A set, so registering the same focusable again on each render adds nothing.
        focusables.add(focusable);
        // The focuser shows the focused field's label, refs and colour, which may have changed.
        if (focusable == currentFocusable && result.getDidChange()) invalidateFocus();
    }

    /**
     * An unknown ref does nothing; otherwise focus is applied at once instead of waiting for a
     * posted invalidation.
     */
    public void requestFocus(String ref) {
        final Focusable<?> focusable = findFocusable(ref);
        if (focusable == null) return;
        focusable.getView().requestFocus();
        updateFocus();
    }

    /**
     * Called when a field gains or loses focus or is clicked. Posted, so that a focus moving from
     * one field to another is seen once, after both changes.
     */
    public void invalidateFocus() {
        if (focusInvalidationPosted) return;
        focusInvalidationPosted = true;
        vdomRoot.post(() -> {
            // Cleared before updateFocus, so an invalidation raised during it posts a new pass.
            focusInvalidationPosted = false;
            updateFocus();
        });
    }

    /**
     * With no next ref, or a next ref that no registered field has, this ends editing as Done
     * does; e.g. the last field of a form closes its keyboard.
     */
    public void focusableNextAction() {
        final String next = currentFocusable == null ? null : currentFocusable.getNextFocusRef();
        if (next != null && findFocusable(next) != null) requestFocus(next);
        else focusableDoneAction();
    }

    public void focusablePreviousAction() {
        // No existence check here; requestFocus ignores an unknown ref, so the button then does
        // nothing.
        final String prev = currentFocusable == null ? null : currentFocusable.getPrevFocusRef();
        if (prev != null) requestFocus(prev);
    }

    /**
     * Order: the keyboard is hidden and the field's focus cleared, focus is parked on vdomRoot,
     * then the focuser, panel and configuration are updated for no field.
     */
    public void focusableDoneAction() {
        if (currentFocusable != null) {
            hideKeyboard(currentFocusable.getView());
            currentFocusable.getView().clearFocus();
        }
        vdomRoot.requestFocus();
        setCurrentFocusable(null);
    }

    public void setKeyboardVisibility(boolean visible) {
        // The keyboard state feeds FocusConfiguration's inputMethodVisible, so it is reported as
        // well as published.
        keyboardVisible = visible;
        keyboardVisibilityChange.onNext(visible);
        reportConfiguration(false);
    }

    /**
     * The screen size JS knows is out of date.
     */
    public void onOrientationChanged() {
        reportConfiguration(true);
    }

    /**
     * A focused field (with its keyboard or input method) is closed first.
     */
    public boolean onBack() {
        // False when no field is current, which leaves the back press to the caller.
        if (currentFocusable == null) return false;
        focusableDoneAction();
        return true;
    }

    public void destroy() {
        // Disposed first, so no inset update reports after teardown.
        if (safeInsetSubscription != null) safeInsetSubscription.dispose();
        if (currentFocusable != null) hideKeyboard(currentFocusable.getView());
        // Cleared directly rather than through setCurrentFocusable, so no focus change or
        // configuration is sent; setInputMethod(null) still removes and destroys the panel.
        currentFocusable = null;
        setInputMethod(null);
        rootSlot.destroy();
        vdomRoot.removeAllViews();
        focusables.clear();
    }

    /**
     * Several focusables may carry the same ref, e.g. an old view not yet collected and its
     * replacement. The first one attached to a window wins; otherwise the last match in the weak
     * set's unordered iteration; otherwise null. ref must be non-null.
     */
    private Focusable<?> findFocusable(String ref) {
        Focusable<?> found = null;
        for (Focusable<?> focusable : focusables) {
            if (ref.equals(focusable.getFocusRef())) {
                found = focusable;
                if (focusable.getView().isAttachedToWindow()) break;
            }
        }
        return found;
    }

    private void updateFocus() {
        // Searched from vdomRoot's parent, so focus held outside vdomRoot under that parent is
        // found too; the parent must be a View.
        final View focused = ((View) vdomRoot.getParent()).findFocus();
        // Focus inside the focuser or the input method panel keeps the field it serves.
        if (focused != null && currentFocusable != null && currentFocusable.getFocusRef() != null
            && (isInside(focused, customInputMethodRoot) || isInside(focused, focuser.getRoot()))) {
            // Re-applied so the focuser and panel are refreshed for the same field.
            setCurrentFocusable(currentFocusable);
            return;
        }
        Focusable<?> next = null;
        // The first registered field with a focus ref whose view is or contains the focused view;
        // fields without a ref never become current.
        for (Focusable<?> focusable : focusables) {
            if (focusable.getFocusRef() != null && focusable.getView().hasFocus()) {
                next = focusable;
                break;
            }
        }
        setCurrentFocusable(next);
    }

    private static boolean isInside(View view, View ancestor) {
        // Walks up the parent chain; a view also counts as inside itself.
        for (ViewParent v = view.getParent(); v != null; v = v.getParent()) {
            if (v == ancestor) return true;
        }
        return view == ancestor;
    }

    private void setCurrentFocusable(Focusable<?> focusable) {
        // Identity comparison: the keyboard is shown or hidden only when the field actually
        // changes, not on each refresh.
        final boolean changed = focusable != currentFocusable;
        currentFocusable = focusable;
        final FocusableInputMethodUi ui = focusable == null ? null : focusable.getInputMethodUi();

        FocusableInputMethod inputMethod = null;
        kotlin.jvm.functions.Function0<kotlin.Unit> toggleMinus = null;
        boolean addEnabled = false;
        // Custom gives a panel and an add button, KeyboardAndCustom a panel and a plus-minus
        // toggle, and Keyboard only the toggle; any other kind, or no field, gives neither.
        if (ui instanceof FocusableInputMethodUi.Custom) {
            final FocusableInputMethodUi.Custom custom = (FocusableInputMethodUi.Custom) ui;
            inputMethod = custom.getInputMethod();
            addEnabled = custom.getAddEnabled();
            // Only Custom sets this listener; for the other kinds the add button is hidden below.
            focuser.pageVirtualDomFocuserAdd.setOnClickListener(v -> custom.getAdd().invoke());
        } else if (ui instanceof FocusableInputMethodUi.KeyboardAndCustom) {
            inputMethod = ((FocusableInputMethodUi.KeyboardAndCustom) ui).getInputMethod();
            toggleMinus = ((FocusableInputMethodUi.KeyboardAndCustom) ui).getToggleMinus();
        } else if (ui instanceof FocusableInputMethodUi.Keyboard) {
            toggleMinus = ((FocusableInputMethodUi.Keyboard) ui).getToggleMinus();
        }
        setInputMethod(inputMethod);

        if (changed && focusable != null) {
            if (ui.getFocusableIsKeyboardDriven()) showKeyboard(focusable.getView());
            else hideKeyboard(focusable.getView());
        }

        // Shown when the field asks for it or has a custom input method panel.
        final boolean showFocuser = focusable != null && (focusable.getShowFocuser() || inputMethod != null);
        focuser.getRoot().setVisibility(showFocuser ? View.VISIBLE : View.GONE);
        // With no field the bar is hidden, so its label, buttons and colours are left as they
        // were.
        if (focusable != null) {
            final Interaction.Color color = focusable.getFocusColor();
            final String label = focusable.getLabel();
            focuser.pageVirtualDomFocuserLabel.setText(label == null ? "" : label);
            focuser.pageVirtualDomFocuserPrev.setEnabled(focusable.getPrevFocusRef() != null);
            focuser.pageVirtualDomFocuserNext.setEnabled(focusable.getNextFocusRef() != null);
            focuser.pageVirtualDomFocuserPrev.setInteractionColor(color);
            focuser.pageVirtualDomFocuserNext.setInteractionColor(color);
            focuser.pageVirtualDomFocuserDone.setInteractionColor(color);
            focuser.pageVirtualDomFocuserAdd.setInteractionColor(color);
            focuser.pageVirtualDomFocuserPlusMinus.setInteractionColor(color);
        }
        // toggleMinus is reassigned above, so the lambda needs this final copy.
        final kotlin.jvm.functions.Function0<kotlin.Unit> minus = toggleMinus;
        // Replaced on every call, so a previous field's toggle is never run; with no toggle the
        // click does nothing.
        focuser.pageVirtualDomFocuserPlusMinus.setOnClickListener(v -> { if (minus != null) minus.invoke(); });
        focuser.pageVirtualDomFocuserAdd.setVisibility(addEnabled ? View.VISIBLE : View.GONE);
        focuser.pageVirtualDomFocuserPlusMinus.setVisibility(toggleMinus != null ? View.VISIBLE : View.GONE);
        focuser.pageVirtualDomFocuserTogglableDivider.setVisibility(
            addEnabled || toggleMinus != null ? View.VISIBLE : View.GONE
        );

        // Empty when there is no field, or when the field has no focus ref.
        focusChange.onNext(Option.Companion.from(focusable == null ? null : focusable.getFocusRef()));
        reportConfiguration(false);
    }

    /**
     * The same method keeps its panel; another one replaces it.
     */
    private void setInputMethod(FocusableInputMethod inputMethod) {
        if (inputMethod == currentInputMethod) return;
        // The old panel is taken off screen, detached from the lifecycle and destroyed before any
        // new one is inflated.
        if (currentInputMethodView != null) {
            customInputMethodRoot.removeView(currentInputMethodView.getView());
            if (currentInputMethodView instanceof LifecycleObserver) lifecycleOwner.getLifecycle().removeObserver((LifecycleObserver) currentInputMethodView);
            currentInputMethodView.destroy();
            currentInputMethodView = null;
        }
        currentInputMethod = inputMethod;
        if (inputMethod != null) {
            currentInputMethodView = inputMethod.inflate(this);
            customInputMethodRoot.addView(currentInputMethodView.getView(), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ));
            // A panel that follows the page's lifecycle (e.g. a camera) starts at once on a resumed page.
            if (currentInputMethodView instanceof LifecycleObserver) lifecycleOwner.getLifecycle().addObserver((LifecycleObserver) currentInputMethodView);
        }
        customInputMethodRoot.setVisibility(inputMethod != null ? View.VISIBLE : View.GONE);
        // Emitted on every change of method, including one panel replacing another (true again);
        // getCustomInputMethodVisibilityChange drops that repeat.
        customInputMethodVisibilityChange.onNext(inputMethod != null);
    }

    private NativeConfiguration currentConfiguration() {
        final Jalriro activity = EventLoop.getActivity();
        // The inset is read from a NativeConfiguration built from the current activity; only that
        // part of it is kept.
        final SafeAreaInset inset = new NativeConfiguration(activity).getSafeAreaInset();
        FocusConfiguration focus = null;
        // Focus is reported only for a current field with a ref. E.g. with the keyboard visible
        // but the field not keyboard-driven and no panel, inputMethodVisible is false.
        if (currentFocusable != null && currentFocusable.getFocusRef() != null) {
            final boolean inputMethodVisible = currentInputMethod != null
                || (keyboardVisible && currentFocusable.getInputMethodUi().getFocusableIsKeyboardDriven());
            focus = new FocusConfiguration(currentFocusable.getFocusRef(), inputMethodVisible);
        }
        return new NativeConfiguration(inset, focus);
    }

    /**
     * Tells JS the configuration when it differs from the one JS rendered with and was not
     * reported already, or always when forced.
     */
    private void reportConfiguration(boolean force) {
        final NativeConfiguration configuration = currentConfiguration();
        // E.g. JS rendered with A: a current A is not sent; a current B is sent once and stored,
        // and a second B is dropped until something changes again. force sends regardless.
        if (!force && (configuration.equals(platformConfiguration) || configuration.equals(reportedConfiguration))) return;
        reportedConfiguration = configuration;
        // JS receives the encoded configuration through the hook it supplied.
        EventLoop.runThunk(EventLoop.ThunkMode.INCLUSIVE, nativeConfigurationChangedHook, configuration.encode());
    }

    private void showKeyboard(View view) {
        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    private void hideKeyboard(View view) {
        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
