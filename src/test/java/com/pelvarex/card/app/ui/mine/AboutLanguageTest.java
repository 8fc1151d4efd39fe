/*
 * These Robolectric tests check the about screen and switching the app language to Chinese. Each
 * language test opens a screen first, picks the first language in LanguageActivity and confirms,
 * then checks that the screen already open now shows Chinese titles. The @After method clears the
 * stored language and reapplies the locale, so the next test starts with the default English texts
 * that the password title check expects.
 */
package com.pelvarex.card.app.ui.mine;

import static com.pelvarex.card.app.ui.login.AccountTestData.user;
import static com.pelvarex.card.app.ui.meeting.MeetingTestData.row;
import static com.pelvarex.card.app.ui.meeting.MeetingTestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pelvarex.card.app.R;
import com.pelvarex.card.app.ui.home.HomeActivity;
import com.obtalio.tbcommon.data.TokenCache;
import com.obtalio.tbcommon.utils.LanguageUtils;
import com.obtalio.tbcommon.utils.SPUtils;

import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AboutLanguageTest {

    /**
     * The application is what updateLocale is applied to after the stored choice is cleared.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void english() {
        SPUtils.saveString(LanguageUtils.KEY_LANGUAGE, "");
        LanguageUtils.updateLocale(app);
    }

    @Test
    public void aboutShowsItsCode() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The about title is checked against its fixed Chinese text, and the QR image only has to
        // hold a drawable.
        assertEquals("关于我们", about.getTitleTextView().getText().toString());
        assertNotNull(((ImageView) about.findViewById(R.id.about_qr)).getDrawable());
    }

    @Test
    public void choosingChineseRecreatesTheOpenScreensInChinese() throws Exception {
        user(true);
        // The controller keeps the password screen alive, so its title can be read again after the
        // switch.
        ActivityController<ModifyPwdActivity> open = Robolectric.buildActivity(ModifyPwdActivity.class).setup();
        assertEquals("Change password", open.get().getTitleTextView().getText().toString());
        LanguageActivity language = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        RecyclerView list = language.findViewById(R.id.mRecyclerView);
        // The language list offers exactly two entries, and row 0 is the one that stores "zh".
        assertEquals(2, list.getAdapter().getItemCount());
        row(list, 0).performClick();
        // the screen ignores a switch within a second of showing (real clock)
        Thread.sleep(1100);
        language.getRightLayout().performClick();
        waitFor(() -> true);

        // Confirming finishes the language screen, stores "zh" and turns the screen opened before
        // the switch to Chinese.
        assertTrue(language.isFinishing());
        assertEquals("zh", SPUtils.getString(LanguageUtils.KEY_LANGUAGE, ""));
        assertEquals("修改密码", ((TextView) open.get().getTitleTextView()).getText().toString());
    }

    @Test
    public void homeRecreatedInChineseShowsItsThreeTabs() throws Exception {
        user(true);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // The switch waits until the home pager has its adapter, so there are tabs to rebuild.
        waitFor(() -> ((ViewPager) home.get().findViewById(R.id.home_viewPage)).getAdapter() != null);
        // The token is saved first to prove the switch keeps the login.
        String token = TokenCache.getToken();
        LanguageActivity language = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        row(language.findViewById(R.id.mRecyclerView), 0).performClick();
        Thread.sleep(1100);
        language.getRightLayout().performClick();
        waitFor(() -> true);

        // The tab items are the children of the tab bar's first child.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.get().findViewById(R.id.home_tab)).getChildAt(0);
        // After the switch home still has three pages, and their tab titles read in Chinese in
        // order.
        assertEquals(3, ((ViewPager) home.get().findViewById(R.id.home_viewPage)).getAdapter().getCount());
        assertEquals("会议 设备 我的", ((BaseTabItem) tabs.getChildAt(0)).getTitle() + " "
                + ((BaseTabItem) tabs.getChildAt(1)).getTitle() + " " + ((BaseTabItem) tabs.getChildAt(2)).getTitle());
        assertEquals(token, TokenCache.getToken());
    }
}
