package com.rentalio.kitaboocloud.sdkRenderer;

import com.rentalio.kitaboocloud.R;
import com.rentalio.stubserver.StubServer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ZzExploreTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    StubServer server;
    @Before public void s() { server = FixedBookReader.startServer(); }
    @After public void t() { server.stop(); }

    static Object f(Object o, String n) throws Exception { Field f = PlayerActivity.class.getDeclaredField(n); f.setAccessible(true); return f.get(o); }
    static void dump(View v, String ind) {
        String id = v.getId() > 0 ? safeName(v) : "" + v.getId();
        System.out.println("DUMP " + ind + v.getClass().getSimpleName() + " " + id + " vis=" + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight() + (v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : ""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }
    static String safeName(View v) { try { return v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { return "" + v.getId(); } }
    static void step(String name, ThrowingRunnable r) {
        System.out.println("STEP " + name);
        try { r.run(); System.out.println("STEP " + name + " OK"); } catch (Throwable e) { System.out.println("STEP " + name + " FAILED"); e.printStackTrace(System.out); }
    }
    interface ThrowingRunnable { void run() throws Throwable; }

    @Test public void explore() throws Exception {
        String token = FixedBookReader.signIn(server);
        ActivityController<PlayerActivity> c = FixedBookReader.open(FixedBookReader.download(server, tmp.newFolder("5001")), token);
        PlayerActivity r = c.get();
        step("toc", () -> {
            View item = FixedBookReader.find(r.getWindow().getDecorView(), R.id.action_toc);
            System.out.println("item " + item + " parent " + item.getParent() + " hasClick " + item.hasOnClickListeners());
            FixedBookReader.click(r, R.id.action_toc);
            System.out.println("finishing " + r.isFinishing() + " frags " + r.getSupportFragmentManager().getFragments() + " frag " + r.getSupportFragmentManager().findFragmentByTag("toc") + " mDialog " + f(r, "mDialog"));
            android.app.Dialog d = ShadowDialog.getLatestDialog();
            System.out.println("dialog " + d + " showing " + (d != null && d.isShowing()));
            if (d != null) dump(d.getWindow().getDecorView(), "");
        });
        System.out.println("EXPLORE DONE");
    }
}
