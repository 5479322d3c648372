package com.brabevel.chengyu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;

/**
 * The start of the app on this machine, where Robolectric is the phone: it resolves the manifest's
 * launcher activity, starts it, lets the main looper run and prints the texts that show (the
 * screen, a dialog over it, the latest toast). Not a test: surefire's default run leaves it out.
 * Run with: mvn -q test-compile exec:exec@start
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    /**
     * Kept static because the recursive print helper is static and writes through it.
     */
    private static PrintStream out;

    /**
     * Hands this class to JUnit so the Robolectric runner builds the Android environment before
     * start runs. The exit code is 0 only when every test passed.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Launcher.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // A non-zero code lets a build or script see a failed start.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws ClassNotFoundException, UnsupportedEncodingException {
        // Robolectric loads this class again in its own class loader: the stream is made here.
        out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
        // The manifest must declare a launcher activity. Otherwise getLaunchIntentForPackage gives
        // null and the start ends with an exception.
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws ClassCastException if the launcher component is not an Activity.
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, resume and makes the window visible, so the view tree exists
        // before printing.
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        // Runs only the main-looper tasks already due. Delayed tasks, such as a wait of a second,
        // stay queued and are not printed.
        ShadowLooper.idleMainLooper();

        out.println("== " + launcher.getSimpleName());
        print(activity.getWindow().getDecorView());
        // Null when no dialog was ever shown. A dismissed one is skipped by isShowing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.println("== dialog");
            print(dialog.getWindow().getDecorView());
        }
        if (ShadowToast.getLatestToast() != null) {
            out.println("== toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * Walks the tree depth first in child order. An invisible or gone view hides its whole
     * subtree. Empty texts print nothing.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields extend TextView, so their text prints as well.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
