package com.cynovel.cccquiz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.ApiStandIn;

/**
 * Drives the app as a user does, under Robolectric: taps a view by its text (a real touch on the
 * window), a drawer or menu item by its label, or back, follows the activities that a tap
 * starts, lets the requests to the API stand-in finish, and reads the screen's visible texts.
 */
public class AppDriver {

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /** Intents that no activity of the app handles (store pages, video player, choosers). */
    public final List<Intent> external = new ArrayList<>();

    /** Starts the API stand-in and launches MainActivity on a tall screen. */
    public static AppDriver start() {
        ApiStandIn.start();
        RuntimeEnvironment.setQualifiers("w411dp-h2000dp");
        AppDriver driver = new AppDriver();
        driver.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        return driver;
    }

    public <T extends Activity> T launch(Intent intent) {
        ActivityController<? extends Activity> controller;
        try {
            controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        stack.push(controller);
        controller.setup();
        settle();
        @SuppressWarnings("unchecked") T activity = (T) controller.get();
        return activity;
    }

    /** The controller of the activity on top, to take it away and bring it back. */
    public ActivityController<? extends Activity> controller() {
        return stack.peek();
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T top() {
        return (T) stack.peek().get();
    }

    /** Runs the main looper until the network has been quiet for a while, then follows new activities. */
    public void settle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long deadline = System.currentTimeMillis() + 10000, realQuiet = System.currentTimeMillis();
        while (System.currentTimeMillis() < deadline && System.currentTimeMillis() - realQuiet < 300) {
            if (!looper.isIdle() || ApiStandIn.busy()) {
                looper.idle();
                realQuiet = System.currentTimeMillis();
            }
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        follow();
    }

    /** Lets short UI delays (drawer close, taps, animations) run, then settles. */
    public void pass(long millis) {
        DrawerLayout drawer = top().findViewById(R.id.drawerLayout);
        for (long frame = 0; frame < millis; frame += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            // the drawer slides only as views draw, and Robolectric draws nothing
            if (drawer != null)
                drawer.computeScroll();
        }
        settle();
    }

    private void follow() {
        Activity top = top();
        Intent next;
        while ((next = shadowOf(top).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(top.getPackageName()))
                launch(next);
            else
                external.add(next);
        }
        if (top().isFinishing() && stack.size() > 1) {
            stack.pop().pause().stop().destroy();
            settle();
        }
    }

    /** Taps the label, checks that it opened this screen, closes that and returns it. */
    public Activity opens(String label, Class<? extends Activity> screen) {
        tap(label);
        Activity top = top();
        if (top.getClass() != screen)
            throw new AssertionError(label + " opened " + top.getClass().getSimpleName() + ", not " + screen.getSimpleName());
        top.finish();
        settle();
        return top;
    }

    /** The dialog on top, if one shows. */
    public Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--)
            if (shown.get(i).isShowing())
                return shown.get(i);
        return null;
    }

    private View root() {
        Dialog dialog = dialog();
        return dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    /** The visible texts of the window on top, top to bottom. */
    public List<String> screen() {
        List<TextView> views = new ArrayList<>();
        collect(root(), views);
        views.sort((a, b) -> {
            int[] pa = new int[2], pb = new int[2];
            a.getLocationOnScreen(pa);
            b.getLocationOnScreen(pb);
            return pa[1] != pb[1] ? Integer.compare(pa[1], pb[1]) : Integer.compare(pa[0], pb[0]);
        });
        List<String> texts = new ArrayList<>();
        for (TextView view : views)
            texts.add(view.getText().toString());
        return texts;
    }

    private void collect(View view, List<TextView> into) {
        if (!view.isShown())
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getGlobalVisibleRect(new Rect()))
            into.add((TextView) view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), into);
    }

    /** The visible view showing this text, or described by it (an image button). */
    private View find(View view, String text) {
        if (!view.isShown())
            return null;
        CharSequence shown = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
        if (shown != null && shown.toString().trim().equalsIgnoreCase(text) && view.getGlobalVisibleRect(new Rect()))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** Taps what a user would: a text on the screen, else a drawer item, else a menu item, or "back". */
    public void tap(String what) {
        if (what.equalsIgnoreCase("back")) {
            Dialog dialog = dialog();
            if (dialog != null)
                dialog.onBackPressed();
            else
                top().onBackPressed();
            pass(300);
            return;
        }
        View view = find(root(), what);
        DrawerLayout drawer = top().findViewById(R.id.drawerLayout);
        if (view == null && dialog() == null && drawer != null) {
            drawer.openDrawer(Gravity.LEFT);
            pass(400);
            view = find(root(), what);
        }
        if (view != null) {
            touch(view);
        } else {
            MenuItem item = menuItem(what);
            if (item == null)
                throw new AssertionError("Nothing to tap called \"" + what + "\" on " + screen());
            top().onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
        }
        pass(600);
    }

    private void touch(View view) {
        int[] at = new int[2], origin = new int[2];
        view.getLocationOnScreen(at);
        View root = view.getRootView();
        root.getLocationOnScreen(origin);
        float x = at[0] - origin[0] + view.getWidth() / 2f, y = at[1] - origin[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private MenuItem menuItem(String title) {
        Toolbar toolbar = top().findViewById(R.id.toolbar);
        if (toolbar == null)
            return null;
        Menu menu = toolbar.getMenu();
        for (int i = 0; i < menu.size(); i++)
            if (title.equalsIgnoreCase(String.valueOf(menu.getItem(i).getTitle())))
                return menu.getItem(i);
        return null;
    }
}
