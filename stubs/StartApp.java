// StartApp: starts the API stand-in (ApiStub), then the app's MainActivity under Robolectric, prints the home screen, stops both.
// Settings: -Dstub.data (default stubs/data.json), -Dstub.port (default 8765; 0 picks a free port).

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calverix.radiokhmerpro.R;
import com.calverix.radiokhmerpro.network.ApiHelper;
import com.calverix.radiokhmerpro.ui.home.MainActivity;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.time.Duration;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void showHome() throws Exception {
        String data = System.getProperty("stub.data", "stubs/data.json");
        ApiStub stub = new ApiStub(new File(data), Integer.parseInt(System.getProperty("stub.port", "8765")));
        try {
            ApiHelper.BASE_URL = stub.base;
            var app = Robolectric.buildActivity(MainActivity.class).setup();
            TabLayout tabs = app.get().findViewById(R.id.tab_layout);
            RecyclerView list = null;
            for (int i = 0; i < 100 && (list == null || list.getChildCount() == 0); i++) { // 10 s at most
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(100);
                Fragment page = app.get().getSupportFragmentManager()
                        .findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + tabs.getSelectedTabPosition());
                list = page == null || page.getView() == null ? null : page.getView().findViewById(R.id.recycler_view);
            }
            System.out.println("Home screen (API stand-in " + stub.base + ", data " + data + ")");
            for (int t = 0; t < tabs.getTabCount(); t++) {
                System.out.println("tab " + (t + 1) + ": " + tabs.getTabAt(t).getText() + (t == tabs.getSelectedTabPosition() ? "  [shown]" : ""));
            }
            for (int r = 0; list != null && r < list.getChildCount(); r++) {
                System.out.println("  row " + (r + 1) + ": " + texts(list.getChildAt(r)));
            }
            Assert.assertTrue("home did not load in 10 s", tabs.getTabCount() > 0 && list != null && list.getChildCount() > 0);
            app.pause().stop().destroy();
        } finally {
            stub.stop();
        }
    }

    private static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) return ((TextView) v).getText().toString().trim();
        String s = "";
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String t = texts(((ViewGroup) v).getChildAt(i));
            s += s.isEmpty() || t.isEmpty() ? t : " | " + t;
        }
        return s;
    }
}
