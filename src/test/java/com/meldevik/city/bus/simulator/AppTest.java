/*
 * Robolectric tests that check the app's manifest and resources. One test starts the activity
 * behind both the phone and TV launch intents and checks its title, theme, icon and banner. A
 * second test checks that every id in both generated R classes resolves by name. A third checks
 * how the LoadingImageView attributes parse.
 */
package com.meldevik.city.bus.simulator;

import static org.junit.Assert.*;

import android.app.*;
import android.content.Intent;
import android.content.pm.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final PackageManager pm = app.getPackageManager();
    private final String pkg = app.getPackageName();

    @Test
    public void phoneAndTvLaunchersStartTheGame() throws Exception {
        var name = app.getString(R.string.app_name);
        for (var intent : new Intent[] {pm.getLaunchIntentForPackage(pkg), pm.getLeanbackLaunchIntentForPackage(pkg)}) {
            // If either launcher is missing, its intent is null and this line fails the test;
            // setup() drives the activity through its start-up lifecycle before checks.
            var activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            assertEquals(name, activity.getTitle());
            var theme = activity.obtainStyledAttributes(new int[] {android.R.attr.windowNoTitle, android.R.attr.windowFullscreen});
            // Indices 0 and 1 follow the attribute array order; the false defaults make an absent
            // attribute fail.
            assertTrue(theme.getBoolean(0, false) && theme.getBoolean(1, false));
            assertEquals(R.drawable.app_icon, activity.getApplicationInfo().icon);
            assertEquals(R.drawable.app_banner, activity.getApplicationInfo().banner);
        }
        // The Play services version in the manifest meta-data must equal the resource integer.
        assertEquals(app.getResources().getInteger(R.integer.google_play_services_version),
                pm.getApplicationInfo(pkg, PackageManager.GET_META_DATA).metaData.getInt("com.google.android.gms.version"));
        // The app name is passed as a format argument, so this checks it is substituted into the
        // message.
        assertTrue(app.getString(R.string.common_google_play_services_unknown_issue, name).contains(name + " "));
    }

    @Test
    public void everyIdOfBothRClassesIsFoundByName() throws Exception {
        for (var r : new Class<?>[] {R.class, com.meldevik.city.bus.simulator.resources.R.class}) {
            for (var type : r.getClasses()) {
                var kind = type.getSimpleName();
                // Styleable fields hold attribute arrays and indices rather than resource ids, so
                // name lookup does not apply.
                if (kind.equals("styleable")) continue;
                for (var id : type.getFields()) {
                    assertEquals(id.getName(), id.getInt(null), app.getResources().getIdentifier(id.getName(), kind, pkg));
                    assertTrue(!kind.equals("string") || !app.getString(id.getInt(null)).isEmpty());
                }
            }
        }
    }

    @Test
    public void loadingImageViewAttributes() {
        var a = app.obtainStyledAttributes(Robolectric.buildAttributeSet()
                .addAttribute(R.attr.imageAspectRatioAdjust, "adjust_height")
                .addAttribute(R.attr.imageAspectRatio, "1.5")
                .addAttribute(R.attr.circleCrop, "true").build(), R.styleable.LoadingImageView);
        // The enum name adjust_height must parse to the value 2.
        assertEquals(2, a.getInt(R.styleable.LoadingImageView_imageAspectRatioAdjust, 0));
        assertEquals(1.5f, a.getFloat(R.styleable.LoadingImageView_imageAspectRatio, 0), 0);
        assertTrue(a.getBoolean(R.styleable.LoadingImageView_circleCrop, false));
        // An unknown enum name makes building the attribute set throw.
        assertThrows(RuntimeException.class, () -> Robolectric.buildAttributeSet().addAttribute(R.attr.imageAspectRatioAdjust, "fit").build());
    }
}
