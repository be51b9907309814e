package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Toast;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.List;

/**
 * The app's start command (see README): starts the launcher activity under Robolectric as Android
 * would, makes the calls given in -Dcalls ("method arg;method;..."; a method of several strings
 * takes them split at spaces, the last one keeping the rest) the way the game's script makes them, prints what each returns and what it hands to the script, then pauses, stops and destroys
 * the activity. Surefire leaves it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).setup();
        Activity activity = controller.get();
        System.out.println("started " + launcher.getName() + (activity.isFinishing() ? " (finishing)" : ""));
        int seenScripts = 0;
        for (String call : System.getProperty("calls", "").split(";")) {
            String[] parts = call.trim().split(" ", 2);
            if (parts[0].isEmpty()) {
                continue;
            }
            Method method = find(launcher, parts[0], parts.length > 1);
            System.out.println("> " + call.trim());
            Object[] arguments = parts.length > 1 ? parts[1].split(" ", method.getParameterCount()) : new Object[0];
            try {
                Object result = method.invoke(Modifier.isStatic(method.getModifiers()) ? null : activity, arguments);
                System.out.println("  returns: " + (method.getReturnType() == void.class ? "(void)" : result));
            } catch (InvocationTargetException e) {
                System.out.println("  throws: " + e.getCause());
            }
            shadowOf(Looper.getMainLooper()).idle();
            List<ShadowLog.LogItem> scripts = ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG);
            for (; seenScripts < scripts.size(); seenScripts++) {
                System.out.println("  script: " + scripts.get(seenScripts).msg);
            }
            Intent started;
            while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
                System.out.println("  starts: " + started + " " + started.getExtras());
            }
            if (ShadowToast.getLatestToast() != null) {
                System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
                ShadowToast.reset();
            }
        }
        controller.pause().stop().destroy();
        System.out.println("stopped " + launcher.getName());
    }

    /** The public method of that name whose parameters are all strings, with or without any. */
    private static Method find(Class<?> type, String name, boolean withArguments) {
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name) && (method.getParameterCount() > 0) == withArguments
                    && Arrays.stream(method.getParameterTypes()).allMatch(String.class::equals)) {
                return method;
            }
        }
        throw new IllegalArgumentException("no public method " + name + (withArguments ? " taking strings" : " without arguments"));
    }
}
