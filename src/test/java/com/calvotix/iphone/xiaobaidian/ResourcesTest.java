/*
 * Robolectric checks that the app's generated R constants resolve to real resources, by reading
 * R's nested classes through reflection. The shared helper ids turns one R class into its int
 * values, which then drive inflation, loading and the checks on view ids. Each test works on the
 * shared application context and its Resources and needs no call order.
 */
package com.calvotix.iphone.xiaobaidian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Resources res = context.getResources();

    /**
     * getInt(null) works only because R fields are static; the list order follows getFields, which
     * is unspecified, so callers must not rely on it.
     */
    private static List<Integer> ids(Class<?> type) throws IllegalAccessException {
        List<Integer> ids = new ArrayList<>();
        for (Field f : type.getFields()) {
            ids.add(f.getInt(null));
        }
        return ids;
    }

    @Test
    public void everyIdInRNamesItsResource() throws Exception {
        int count = 0;
        for (Class<?> type : R.class.getClasses()) {
            for (Field f : type.getFields()) {
                // The expected name has the form package:type/entry, e.g.
                // com.calvotix.iphone.xiaobaidian:layout/main for R.layout.main.
                assertEquals("com.calvotix.iphone.xiaobaidian:" + type.getSimpleName() + "/" + f.getName(),
                        res.getResourceName(f.getInt(null)));
                count++;
            }
        }
        // Total of fields across every R nested class, so adding or removing any resource means
        // changing this number.
        assertEquals(533, count);
    }

    @Test
    public void layoutsInflateAndHoldEveryViewId() throws Exception {
        Set<Integer> found = new HashSet<>();
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int layout : ids(R.layout.class)) {
            // A null parent means every layout is inflated standalone, and all of them feed one
            // shared set.
            collect(inflater.inflate(layout, null), found);
        }
        // Equality fails on any R.id constant that no layout assigns to a view, so every id must
        // appear in some layout.
        assertEquals(new HashSet<>(ids(R.id.class)), found);
    }

    private static void collect(View view, Set<Integer> found) {
        if (view.getId() != View.NO_ID) {
            // Set.add returns false on a repeat, so an id used by two views fails, even across
            // different layouts.
            assertTrue("id on two views: " + view.getId(), found.add(view.getId()));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), found);
            }
        }
    }

    @Test
    public void textsAndApplicationLabel() {
        assertEquals(R.string.app_name, context.getApplicationInfo().labelRes);
        assertEquals(context.getString(R.string.app_name),
                context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
        assertEquals("没有找到程序", context.getString(R.string.activity_not_found));
        assertEquals("透明度", context.getString(R.string.xiaobaidian_alpha_text));
        assertEquals("大小", context.getString(R.string.xiaobaidian_daxiao_text));
    }

    @Test
    public void assetsLoad() throws Exception {
        for (int anim : ids(R.anim.class)) {
            assertNotNull(AnimationUtils.loadAnimation(context, anim));
        }
        for (int drawable : ids(R.drawable.class)) {
            assertNotNull(context.getDrawable(drawable));
        }
        for (int color : ids(R.color.class)) {
            assertNotNull(context.getColorStateList(color));
        }
        try (InputStream beep = res.openRawResource(R.raw.beep)) {
            // read() returns -1 only at end of stream, so this asserts the sound file is not
            // empty.
            assertTrue(beep.read() >= 0);
        }
        XmlResourceParser admin = res.getXml(R.xml.lock_screen_admin);
        List<String> tags = new ArrayList<>();
        // Start tags are gathered in document order, so the check below fixes both the tag names
        // and their order.
        while (admin.next() != XmlPullParser.END_DOCUMENT) {
            if (admin.getEventType() == XmlPullParser.START_TAG) {
                tags.add(admin.getName());
            }
        }
        assertEquals(List.of("device-admin", "uses-policies", "force-lock"), tags);
    }
}
