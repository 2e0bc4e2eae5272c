/*
 * Starts the app's launcher activity the way the home screen would and prints its visible view
 * tree to standard output. Backend.server() runs first so the screen's requests have something to
 * answer them. The launcher is resolved through the package manager, loaded by class name and
 * driven through setup. The main looper is then pumped for a while, and print walks the content
 * view recursively.
 */
package com.dorlera.edit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (not part of the test run): launches the manifest's launcher activity under
 * Robolectric, with the backend stand-in on 127.0.0.1, and prints what its screen shows.
 * mvn -q -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Backend.server();
        Context context = RuntimeEnvironment.getApplication();
        // ACTION_MAIN with CATEGORY_LAUNCHER, limited by setPackage to this package, is the
        // launcher intent, so launchers of other installed packages cannot match.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        ResolveInfo launcher = context.getPackageManager().resolveActivity(main, 0);
        // Both early returns print a reason and end the method normally, so the run still passes.
        if (launcher == null) {
            System.out.println("The manifest names no launcher activity.");
            return;
        }
        String name = launcher.activityInfo.name;
        System.out.println("Application: " + context.getClass().getName());
        System.out.println("Launcher: " + name);
        Class<? extends Activity> cls;
        try {
            // Only a missing class is caught. asSubclass throws ClassCastException if the named
            // class is not an Activity.
            cls = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("The launcher activity is not in the build yet.");
            return;
        }
        // setClassName makes the started intent name the resolved activity. setup() drives it
        // through create, start, resume and visible before get() returns it.
        Activity activity = Robolectric.buildActivity(cls, main.setClassName(context, name)).setup().get();
        // let the screen's requests to the backend come back
        for (int i = 0; i < 30; i++) {
            // Thirty rounds of 100 ms wait about 3 s. The sleep gives background threads time to
            // finish, and idle then runs whatever they posted to the main looper.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("Screen:");
        print(activity.findViewById(android.R.id.content), 1);
    }

    /**
     * Prints one line per visible view: two spaces of indent per depth level, the class's simple
     * name, the resource entry name if it has an id, and the text of a non-empty TextView. A view
     * that is not VISIBLE is skipped together with its whole subtree.
     */
    private static void print(View view, int depth) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < depth; i++) {
            line.append("  ");
        }
        line.append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            // getResourceEntryName throws for ids that are not in the resource table, such as
            // generated ids. Such a view prints without a name instead of stopping the dump.
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Exception ignore) {
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), depth + 1);
            }
        }
    }
}
