package com.cydetec.link.example;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetec.link.im.IMPluginProxy;
import com.cydetec.link.net.api.LinkUri;
import com.cydetec.plugin.linkim.event.IMOpenEvent;
import com.cydetec.sdk.im.IMManager;
import com.cydetec.stubs.server.StandInServer;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Iterator;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host app's part: Robolectric creates the plugin's application from the manifest, then this
 * opens the activity given by -Dstart with the extras given by -Dextras (a JSON object), prints
 * the texts on its screen and saves a picture of it under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostAppExample {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("linkim plugin is up: " + app.getClass().getName()
                + ", IMPluginProxy instance " + IMPluginProxy.getInstance());
        // the host logs in through the plugin's own login, against the stand-in server
        String server = StandInServer.get().url();
        IMPluginProxy.initIMRouter(app);
        IMPluginProxy.openIMRouter(new Gson().toJson(new IMOpenEvent("linkim-example", "example-key", "linkim-example/3.14.1",
                true, "1000000001", LinkUri.SERVER_ENV_TEST, server, "example-token", "example-device")), answer ->
                System.out.println("logged in as " + IMManager.getInstance().getIMParam().ucid + " against " + server + ": " + answer));
        shadowOf(Looper.getMainLooper()).idle();
        String start = System.getProperty("start", "");
        if (start.isEmpty()) {
            return;
        }
        Class<? extends Activity> cls = Class.forName(start).asSubclass(Activity.class);
        Intent intent = new Intent(app, cls);
        intent.putExtras(toBundle(new JSONObject(System.getProperty("extras", "{}"))));
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        printTexts(screen);
        save(screen, new File("target/" + activity.getClass().getSimpleName() + ".png"));
    }

    private static Bundle toBundle(JSONObject json) throws Exception {
        Bundle bundle = new Bundle();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = json.get(key);
            if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                bundle.putLong(key, (Long) value);
            } else if (value instanceof Double) {
                bundle.putDouble(key, (Double) value);
            } else {
                bundle.putString(key, String.valueOf(value));
            }
        }
        return bundle;
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    private static void save(View view, File file) throws Exception {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved: " + file.getPath());
    }
}
