/*
 * Finds every activity that the com.melsaria package declares as a launcher and runs each through
 * setup under native graphics. It draws the window to a bitmap and saves it as a PNG named after
 * the class under target/screens. Each activity is then paused, stopped and destroyed before the
 * next one starts.
 */
package com.melsaria.sgk.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The start (mvn -B test -Dtest=Start): each launcher activity through its lifecycle, its screen to target/screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void launch() throws Exception {
        // setPackage limits the query to this app's launcher activities.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.melsaria");
        new File("target/screens").mkdirs();
        for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0)) {
            // Class.forName loads the activity class the manifest names, and asSubclass throws if
            // it is not an Activity.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class)).setup();
            View screen = controller.get().getWindow().getDecorView();
            // setup has already laid out the decor view, so its width and height give the bitmap
            // size; a zero size would make createBitmap throw.
            Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            // NATIVE graphics mode makes draw render real pixels into the bitmap.
            screen.draw(new Canvas(picture));
            File file = new File("target/screens", controller.get().getClass().getSimpleName() + ".png");
            picture.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(file));
            System.out.println("Started " + info.activityInfo.name + ", screen: " + file);
            // Taking each activity down also runs its pause, stop and destroy code.
            controller.pause().stop().destroy();
        }
    }
}
