package com.alnoro.jallator.start;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfigurationKt;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsOwnerKt;
import androidx.compose.ui.semantics.SemanticsProperties;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): starts the program under Robolectric as Android would, the Application that the
 * manifest names first, then the activity that -Dstart.activity names (the launcher, StartActivity, by default)
 * with the intent extras that -Dstart.extras gives ("key=value;key2=value2") and the data that -Dstart.data gives (a
 * link: with no activity named, the one whose manifest filter takes it), and prints what the screen shows: its view
 * tree, and a PNG of it in target/start-screen.png, with the dialog on top.
 */
@RunWith(ProgramTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ServerSetting.class)
public class StartProgram {

    /** The launcher activity, which the start command opens where no other is named. */
    private static final String LAUNCHER = "com.alnoro.jallator.workflow.pages.home.StartActivity";

    /** Before Robolectric creates the Application: says which of the two is still kept out of the build. */
    @ClassRule
    public static final TestRule KEPT_OUT = (base, description) -> {
        try {
            String manifest = new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), StandardCharsets.UTF_8);
            Matcher app = Pattern.compile("<application[^>]*android:name=\"([^\"]+)\"").matcher(manifest);
            // Looked up only: as on Android, a class is initialized when the program first uses it, after the Application
            ClassLoader loader = StartProgram.class.getClassLoader();
            if (app.find()) Class.forName(app.group(1), false, loader);
            Class.forName(System.getProperty("start.activity", LAUNCHER), false, loader);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e.getMessage() + " is still kept out of the build (excluded-sources.txt)");
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        return base;
    };

    @Test
    public void start() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        String name = System.getProperty("start.activity", LAUNCHER), data = System.getProperty("start.data", "");
        Intent intent = new Intent(Intent.ACTION_MAIN);
        if (!data.isEmpty()) intent.setData(Uri.parse(data));
        // a link with no activity named: a VIEW intent, which the activity whose manifest filter takes it gets, as on Android
        if (!data.isEmpty() && name.equals(LAUNCHER)) {
            ResolveInfo taker = app.getPackageManager().resolveActivity(intent.setAction(Intent.ACTION_VIEW), PackageManager.MATCH_DEFAULT_ONLY);
            if (taker == null) throw new AssertionError("No activity of the manifest takes " + data);
            name = taker.activityInfo.name;
            System.out.println("Link: " + data + " is taken by " + name);
        }
        Class<? extends Activity> activityClass = Class.forName(name).asSubclass(Activity.class);
        intent.setClassName(app, name);
        String extras = System.getProperty("start.extras", "");
        for (String pair : extras.split(";")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            String key = pair.substring(0, eq).trim(), value = pair.substring(eq + 1).trim();
            if (value.matches("-?\\d{1,9}")) intent.putExtra(key, Integer.parseInt(value));
            else if (value.equals("true") || value.equals("false")) intent.putExtra(key, Boolean.parseBoolean(value));
            else if (enumConstant(value) != null) intent.putExtra(key, enumConstant(value));
            else intent.putExtra(key, value);
        }
        System.out.println("Application: " + app.getClass().getName());
        // The camera photos on the device (-Dstart.photos), which the photo pickers list (Robolectric has no media store)
        int photos = Integer.getInteger("start.photos", 0);
        if (photos > 0) DevicePhotos.takeCameraPhotos(photos);
        Activity activity = open(activityClass, intent, null, null);
        // The user's taps (-Dstart.taps), each on the screen on top once it has run; a screen that the program starts opens
        // from the intent that it sends, as on Android over the one that started it
        String taps = System.getProperty("start.taps", "");
        activity = followTheProgram(app, activity, false);
        for (String tap : taps.split(";")) {
            if (tap.trim().isEmpty()) continue;
            // "<back>": the user presses the back key, which the window on top takes: the dialog's, or else the screen's
            // (its onBackPressed, its OnBackPressedDispatcher's callbacks)
            if (tap.trim().equals("<back>")) {
                System.out.println("Back: on " + activity.getClass().getName());
                Dialog dialog = dialogOn(activity);
                View window = dialog != null ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
                window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                shadowOf(Looper.getMainLooper()).idle();
                activity = followTheProgram(app, activity, true);
                continue;
            }
            // "<launcher>": the user starts the app again from the home screen's launcher, which opens the launcher activity
            // from the package's launch intent over what is open
            if (tap.trim().equals("<launcher>")) {
                System.out.println("Launcher: over " + activity.getClass().getName());
                Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
                activity = open(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch, controllers.get(activity), null);
                activity = followTheProgram(app, activity, false);
                continue;
            }
            // "field=text": the user types the text into the field so named; where it is (or holds) a list or spinner instead,
            // picks its item that shows the text
            int typed = tap.indexOf('=');
            if (typed > 0) {
                View field = find(activity, tap.substring(0, typed).trim());
                List<EditText> edits = field == null ? new ArrayList<>() : JobTest.shownViews(field, EditText.class);
                List<AdapterView> lists = field == null || !edits.isEmpty() ? new ArrayList<>() : JobTest.shownViews(field, AdapterView.class);
                if (!lists.isEmpty()) {
                    System.out.println("Pick: \"" + tap.trim() + "\" on " + activity.getClass().getName());
                    pick(lists.get(0), tap.substring(typed + 1));
                    activity = followTheProgram(app, activity, true);
                    continue;
                }
                if (edits.isEmpty()) {
                    print(activity.getWindow().getDecorView(), "");
                    throw new AssertionError(activity.getClass().getName() + " shows no field to type in named \"" + tap.substring(0, typed).trim() + "\"");
                }
                System.out.println("Type: \"" + tap.trim() + "\" on " + activity.getClass().getName());
                edits.get(0).requestFocus();
                edits.get(0).setText(tap.substring(typed + 1));
                shadowOf(Looper.getMainLooper()).idle();
                continue;
            }
            View target = find(activity, tap.trim());
            MenuItem item = target == null ? menuItem(activity, tap.trim()) : null;
            if (item != null) {
                System.out.println("Tap: menu item \"" + tap.trim() + "\" on " + activity.getClass().getName());
                activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
                activity = followTheProgram(app, activity, true);
                continue;
            }
            // no view so named: a node of a Compose screen with that text or content description, its click action
            SemanticsNode node = target == null && item == null ? composeNode(activity, tap.trim()) : null;
            if (node != null) {
                // a disabled one, as under a finger, does nothing
                boolean disabled = node.getConfig().contains(SemanticsProperties.INSTANCE.getDisabled());
                System.out.println("Tap: Compose \"" + tap.trim() + "\" on " + activity.getClass().getName() + (disabled ? " (disabled)" : ""));
                if (!disabled) SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsActions.INSTANCE.getOnClick()).getAction().invoke();
                shadowOf(Looper.getMainLooper()).idle();
                activity = followTheProgram(app, activity, true);
                continue;
            }
            if (target == null) {
                print(activity.getWindow().getDecorView(), "");
                throw new AssertionError(activity.getClass().getName() + " shows nothing to tap named \"" + tap.trim() + "\"");
            }
            System.out.println("Tap: \"" + tap.trim() + "\" on " + activity.getClass().getName());
            // a button that isn't ready yet (disabled) is waited for, as a user waits, until the program enables it
            for (int i = 0; i < 3 && !target.isEnabled(); i++) run(activity);
            ClickableSpan link = link(target, tap.trim().replaceFirst("#\\d+$", ""));
            if (link != null) link.onClick(target);
            else tap(target);
            activity = followTheProgram(app, activity, true);
        }
        System.out.println("Activity: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        View root = activity.getWindow().getDecorView();
        print(root, "");
        // the dialog on top, over the screen where its window lies, the screen under it dimmed as its window asks
        Dialog dialog = dialogOn(activity);
        if (dialog != null) {
            System.out.println("Dialog: " + dialog.getClass().getName());
            print(dialog.getWindow().getDecorView(), "");
        }
        View popup = popupOn(activity);
        if (popup != null) {
            System.out.println("Popup:");
            print(popup, "");
        }
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            root.draw(canvas);
            if (dialog != null) {
                WindowManager.LayoutParams window = dialog.getWindow().getAttributes();
                if ((window.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                    canvas.drawColor(Color.argb(Math.round(255 * window.dimAmount), 0, 0, 0));
                }
                // placed as Android's window manager places it, by its gravity (Robolectric's lays every window out at 0, 0)
                View top = dialog.getWindow().getDecorView();
                Rect place = new Rect(), screen = new Rect(0, 0, root.getWidth(), root.getHeight());
                Gravity.apply(window.gravity, top.getWidth(), top.getHeight(), screen, window.x, window.y, place);
                canvas.translate(place.left, place.top);
                top.draw(canvas);
            }
            File png = new File("target/start-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen: " + png.getAbsolutePath());
        }
        // the pictures that the program saved among the device's pictures (its media store, DevicePhotos, with -Dstart.photos),
        // each copied into target/start-pictures/
        try (Cursor saved = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {"_id", "_display_name", "_data"},
                "relative_path = ?", new String[] {"Pictures/"}, null)) {
            while (saved != null && saved.moveToNext()) {
                File copy = new File("target/start-pictures", saved.getString(1));
                copy.getParentFile().mkdirs();
                Files.copy(Paths.get(saved.getString(2)), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
                System.out.println("Saved among the device's pictures: " + saved.getString(1) + " ("
                        + ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, saved.getLong(0)) + "), copied to " + copy.getAbsolutePath());
            }
        }
    }

    /** The enum constant that the value names (its class's name, a dot and the constant), or null. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Enum<?> enumConstant(String value) {
        int dot = value.lastIndexOf('.');
        if (dot <= 0 || !value.substring(dot + 1).matches("[A-Z][A-Z0-9_]*")) return null;
        try {
            Class<?> type = Class.forName(value.substring(0, dot));
            return type.isEnum() ? Enum.valueOf((Class<? extends Enum>) type, value.substring(dot + 1)) : null;
        } catch (ClassNotFoundException | IllegalArgumentException e) {
            return null;
        }
    }

    /** The screens that the start command opened, with what drives each. */
    private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();

    /** The screen under each that the start command opened over another. */
    private final Map<Activity, Activity> under = new HashMap<>();

    /** The request that started each screen (its request code: whether its caller asked for a result). */
    private final Map<Activity, ShadowActivity.IntentForResult> asked = new HashMap<>();

    /**
     * Opens the screen from the intent, over the one below it (paused, and stopped once the new one shows, as on Android),
     * and lets the program run: as on Android, a screen that finishes in onCreate (its caller's state is missing) is not
     * started or resumed. The screen fills as the server's answers come (the shop server's stand-in; the launcher asks for
     * the preferences 4 s after the start) while the program runs; its enter transition runs where its start's options ask
     * for a scene transition (JobTest.enterTransition).
     */
    private Activity open(Class<? extends Activity> activityClass, Intent intent, ActivityController<? extends Activity> below,
            Bundle options) throws InterruptedException {
        if (below != null && !below.get().isFinishing()) below.pause();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass, intent).create();
        if (!controller.get().isFinishing()) controller.start().postCreate(null).resume().visible();
        if (!controller.get().isFinishing()) JobTest.enterTransition(controller.get(), options);
        if (below != null && !below.get().isFinishing()) below.stop();
        controllers.put(controller.get(), controller);
        if (below != null) under.put(controller.get(), below.get());
        run(controller.get());
        return controller.get();
    }

    /** The program's clock and its background threads run for 6 s, and the screen shown draws its frames. */
    private static void run(Activity shown) throws InterruptedException {
        View root = shown.getWindow().getDecorView();
        Canvas frame = null;
        for (int i = 0; i < 120; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
            // each frame draws the screen, as Android's does: what moves as it draws (a drawer that opens) moves
            if (frame == null && root.getWidth() > 0 && root.getHeight() > 0) {
                frame = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
            }
            if (frame != null) root.draw(frame);
        }
    }

    /** The dialog on top of the screen: the last one shown that still shows, of the screen's own, or null. */
    private static Dialog dialogOn(Activity activity) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            android.content.Context owner = shown.get(i).getContext();
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) owner = ((ContextWrapper) owner).getBaseContext();
            if (shown.get(i).isShowing() && owner == activity) return shown.get(i);
        }
        return null;
    }

    /** The content of the popup window that shows over the screen (the last one shown, of the screen's own), or null. */
    private static View popupOn(Activity activity) {
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        if (popup == null || !popup.isShowing()) return null;
        android.content.Context owner = popup.getContentView().getContext();
        while (owner instanceof ContextWrapper && !(owner instanceof Activity)) owner = ((ContextWrapper) owner).getBaseContext();
        return owner == activity ? popup.getContentView() : null;
    }

    /** The program runs on (first, if asked); each screen that it starts opens from the intent that it sends, the last on top. */
    private Activity followTheProgram(android.app.Application app, Activity top, boolean runFirst) throws Exception {
        if (runFirst) run(top);
        // a screen that recreates itself (Activity.recreate: its controller makes a new one) shows as the new one, as on Android
        ActivityController<? extends Activity> drives = controllers.get(top);
        if (drives != null && drives.get() != top) {
            Activity recreated = drives.get();
            System.out.println("Recreated: " + recreated.getClass().getName());
            controllers.put(recreated, controllers.remove(top));
            if (under.containsKey(top)) under.put(recreated, under.remove(top));
            if (asked.containsKey(top)) asked.put(recreated, asked.remove(top));
            top = recreated;
            run(top);
        }
        for (Intent next = shadowOf(app).getNextStartedActivity(); next != null; next = shadowOf(app).getNextStartedActivity()) {
            if (next.getComponent() == null) {
                System.out.println("Started outside the program: " + next);
                continue;
            }
            ShadowActivity.IntentForResult request = shadowOf(top).getNextStartedActivityForResult();
            System.out.println("Opens: " + next.getComponent().getClassName());
            top = open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next, controllers.get(top),
                    request != null ? request.options : null);
            asked.put(top, request);
        }
        // a screen that finishes shows the one under it again (restarted and resumed), as on Android
        if (top.isFinishing() && under.containsKey(top)) {
            Activity below = under.remove(top);
            if (!below.isFinishing()) {
                System.out.println("Back to: " + below.getClass().getName());
                controllers.get(below).restart();
                // a screen that its caller started for a result hands it back, as on Android, before the caller resumes
                ShadowActivity.IntentForResult request = asked.remove(top);
                if (request != null && request.requestCode >= 0) {
                    shadowOf(below).receiveResult(request.intent, shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
                }
                controllers.get(below).resume();
            }
            return followTheProgram(app, below, !below.isFinishing());
        }
        return top;
    }

    /**
     * The view that a tap names: the first shown view with that text, content description, id or class (its simple name), the
     * dialog on top first; "name#n" the n-th of them.
     */
    private static View find(Activity activity, String tap) {
        // "name#2": the second of the views so named
        int hash = tap.lastIndexOf('#');
        String name = hash > 0 && tap.substring(hash + 1).matches("\\d+") ? tap.substring(0, hash) : tap;
        int which = name.equals(tap) ? 1 : Integer.parseInt(tap.substring(hash + 1));
        List<View> named = named(activity, name);
        // none shown: the user scrolls the screen's lists down, half a list at a time, until it shows, then along those that
        // scroll sideways and show some of them (a strip of them); those that a list scrolls out on the way count before it
        int passed = 0;
        for (int along = 0; along < 2; along++) {
            for (View list : named.size() + passed >= which ? new ArrayList<View>() : JobTest.shownViews(activity.getWindow().getDecorView(), View.class)) {
                if (along == 1 && Collections.disjoint(JobTest.shownViews(list, View.class), named)) continue;
                while (named.size() + passed < which && (along == 0 ? list.canScrollVertically(1) : list.canScrollHorizontally(1))) {
                    Map<View, Integer> before = new HashMap<>();
                    for (View view : named) before.put(view, at(view, along));
                    int x = along * Math.max(1, list.getWidth() / 2), y = (1 - along) * Math.max(1, list.getHeight() / 2);
                    list.scrollBy(x, y);
                    // a view that says it scrolls but moves only its frame (a pager, whose inner list scrolls) is left as it was
                    if (!(along == 0 ? list.canScrollVertically(-1) : list.canScrollHorizontally(-1))) {
                        list.scrollBy(-x, -y);
                        break;
                    }
                    shadowOf(Looper.getMainLooper()).idle();
                    named = named(activity, name);
                    // scrolled out: no longer shown, or laid out again further on (a recycled list's view, for another item)
                    for (Map.Entry<View, Integer> view : before.entrySet()) {
                        if (!named.contains(view.getKey()) || at(view.getKey(), along) > view.getValue()) passed++;
                    }
                }
            }
        }
        return named.size() + passed >= which ? named.get(which - 1 - passed) : null;
    }

    /** The shown views so named, those of the popup (a drop-down) and the dialog on top first. */
    private static List<View> named(Activity activity, String name) {
        List<View> named = new ArrayList<>();
        View popup = popupOn(activity);
        if (popup != null) find(popup, name, named);
        Dialog dialog = dialogOn(activity);
        if (dialog != null) find(dialog.getWindow().getDecorView(), name, named);
        find(activity.getWindow().getDecorView(), name, named);
        return named;
    }

    /**
     * The node of a shown Compose view (the dialog on top first) whose text or content description the tap names
     * ("name#n" the n-th), or the nearest node around it with a click action, that one; null where none has that click.
     */
    private static SemanticsNode composeNode(Activity activity, String tap) {
        int hash = tap.lastIndexOf('#');
        String name = hash > 0 && tap.substring(hash + 1).matches("\\d+") ? tap.substring(0, hash) : tap;
        int which = name.equals(tap) ? 1 : Integer.parseInt(tap.substring(hash + 1));
        Dialog dialog = dialogOn(activity);
        List<View> roots = new ArrayList<>();
        if (dialog != null) roots.add(dialog.getWindow().getDecorView());
        roots.add(activity.getWindow().getDecorView());
        for (View root : roots) {
            for (View compose : JobTest.shownViews(root, View.class)) {
                if (!(compose instanceof ViewRootForTest)) continue;
                for (SemanticsNode node : SemanticsOwnerKt.getAllSemanticsNodes(((ViewRootForTest) compose).getSemanticsOwner(), true, true)) {
                    if (!composeTexts(node).contains(name) || --which > 0) continue;
                    while (node != null && !node.getConfig().contains(SemanticsActions.INSTANCE.getOnClick())) node = node.getParent();
                    return node;
                }
            }
        }
        return null;
    }

    /** A Compose node's texts and content descriptions (merged from the nodes in it). */
    private static List<String> composeTexts(SemanticsNode node) {
        List<String> texts = new ArrayList<>();
        List<?> text = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getText());
        List<String> descriptions = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getContentDescription());
        if (text != null) for (Object words : text) texts.add(words.toString());
        if (descriptions != null) texts.addAll(descriptions);
        return texts;
    }

    /** Where the view lies in its window: its top, or (along) its left. */
    private static int at(View view, int along) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1 - along];
    }

    private static void find(View root, String name, List<View> named) {
        for (View view : JobTest.shownViews(root, View.class)) {
            boolean isNamed = view instanceof TextView && (name.contentEquals(((TextView) view).getText())
                    || ((TextView) view).getHint() != null && name.contentEquals(((TextView) view).getHint()) || link(view, name) != null)
                    || view.getContentDescription() != null && name.contentEquals(view.getContentDescription())
                    || name.equals(view.getClass().getSimpleName());
            if (!isNamed && view.getId() != View.NO_ID) {
                try {
                    isNamed = name.equals(view.getResources().getResourceEntryName(view.getId()));
                } catch (RuntimeException e) {
                    isNamed = false;
                }
            }
            if (isNamed) named.add(view);
        }
    }

    /** The link (a clickable span) of the view's text that shows the words, or null. */
    private static ClickableSpan link(View view, String words) {
        if (!(view instanceof TextView) || !(((TextView) view).getText() instanceof Spanned)) return null;
        Spanned text = (Spanned) ((TextView) view).getText();
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            if (words.contentEquals(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)))) return span;
        }
        return null;
    }

    /**
     * The user picks the item of the list or spinner that shows the text (a text view of its row, or the item itself): a
     * spinner's selection, as its drop-down sets it, or a list's row tapped.
     */
    private static void pick(AdapterView<?> list, String text) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            boolean shows = text.equals(String.valueOf(list.getAdapter().getItem(i)));
            for (TextView words : JobTest.shownViews(row, TextView.class)) shows |= text.contentEquals(words.getText());
            if (!shows) continue;
            if (list instanceof AbsSpinner) list.setSelection(i);
            else list.performItemClick(row, i, list.getAdapter().getItemId(i));
            shadowOf(Looper.getMainLooper()).idle();
            return;
        }
        throw new AssertionError(list.getClass().getName() + " has no item that shows \"" + text + "\"");
    }

    /** The item with that title of the screen's options menu, as its panel (the menu key's) fills it, or null. */
    private static MenuItem menuItem(Activity activity, String title) {
        Menu menu = new RoboMenu(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        for (int i = 0; menu != null && i < menu.size(); i++) {
            if (menu.getItem(i).isVisible() && title.equals(String.valueOf(menu.getItem(i).getTitle()))) return menu.getItem(i);
        }
        return null;
    }

    /**
     * A tap on the view: the click of the view, or else of the nearest view around it, that listens for clicks; where none
     * does, a finger's touch at its middle (down and up), taken by the innermost view around it that takes it, as Android
     * hands a touch on.
     */
    private static void tap(View view) {
        for (View clicked = view; clicked != null; clicked = clicked.getParent() instanceof View ? (View) clicked.getParent() : null) {
            if (clicked.hasOnClickListeners()) {
                clicked.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        long down = SystemClock.uptimeMillis();
        int[] middle = new int[2], at = new int[2];
        view.getLocationInWindow(middle);
        for (View target = view; target != null; target = target.getParent() instanceof View ? (View) target.getParent() : null) {
            target.getLocationInWindow(at);
            float x = middle[0] - at[0] + view.getWidth() / 2f, y = middle[1] - at[1] + view.getHeight() / 2f;
            if (target.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0))) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                target.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
    }

    private static void print(View view, String indent) {
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view.getContentDescription() != null) line.append(" [").append(view.getContentDescription()).append(']');
        if (view.getVisibility() != View.VISIBLE) line.append(view.getVisibility() == View.GONE ? " (gone)" : " (invisible)");
        // a web view draws no page here: the address that it loaded
        if (view instanceof WebView && shadowOf((WebView) view).getLastLoadedUrl() != null) line.append(" <").append(shadowOf((WebView) view).getLastLoadedUrl()).append('>');
        System.out.println(line);
        // a Compose view's content: its nodes' texts (and content descriptions), a line a node, "(click)" where it clicks
        if (view instanceof ViewRootForTest) {
            for (SemanticsNode node : SemanticsOwnerKt.getAllSemanticsNodes(((ViewRootForTest) view).getSemanticsOwner(), true, true)) {
                List<String> texts = new ArrayList<>();
                List<?> text = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getText());
                for (Object words : text == null ? Collections.emptyList() : text) if (words.toString().length() > 0) texts.add('"' + words.toString() + '"');
                List<String> descriptions = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getContentDescription());
                if (descriptions != null) texts.add(descriptions.toString());
                if (texts.isEmpty()) continue;
                if (node.getConfig().contains(SemanticsActions.INSTANCE.getOnClick())) texts.add("(click)");
                if (node.getConfig().contains(SemanticsProperties.INSTANCE.getDisabled())) texts.add("(disabled)");
                System.out.println(indent + "  " + String.join(" ", texts));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
        }
    }
}
