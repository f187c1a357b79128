/*
 * Walks the profile screen reached through the main screen's person icon. openMine starts the app,
 * clicks the icon and returns the next started activity; text reads a TextView inside a given row
 * or window. One test checks the five row labels, the version row's value and hidden arrow, the
 * two text pages, the about page and the back controls. The other checks that feedback is rejected
 * when blank and accepted otherwise.
 */
package com.calvetro.hqhl.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calvetro.hqhl.TestUtil;
import com.calvetro.hqhl.foundation.utils.Commons;
import com.gsrtew.gnsje.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MineActivityTest {

    private static MineActivity openMine() throws Exception {
        MainActivity main = (MainActivity) TestUtil.startApp();
        main.findViewById(R.id.img_main_right_person_icon).performClick();
        return TestUtil.next(main);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void rowsOpenAgreementPrivacyAndAbout() throws Exception {
        MineActivity mine = openMine();
        int[] rows = {R.id.view_mine_item_agreement, R.id.view_mine_item_ys, R.id.view_mine_item_us,
                R.id.view_mine_item_suggest, R.id.view_mine_item_version};
        // The labels follow the same order as rows: agreement, privacy terms, about us, feedback,
        // version.
        String[] names = {"用户协议", "隐私条款", "关于我们", "意见反馈", "版本号"};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(names[i], text(mine.findViewById(rows[i]), R.id.txt_mine_item_name));
        }
        View version = mine.findViewById(R.id.view_mine_item_version);
        // The version row shows "1.0.0" on its right side and hides its arrow icon.
        assertEquals("1.0.0", text(version, R.id.txt_mine_item_right));
        assertEquals(View.GONE, version.findViewById(R.id.img_mine_item_right_icon).getVisibility());

        // Only the first two rows are clicked in this loop. The privacy row is labelled "隐私条款",
        // but its page title is "隐私协议", the same title the consent link uses.
        String[][] pages = {{"用户协议", Commons.USER_AGREEMENT_STRING}, {"隐私协议", Commons.USER_YS_STRING}};
        for (int i = 0; i < 2; i++) {
            mine.findViewById(rows[i]).performClick();
            ShowTextActivity page = TestUtil.next(mine);
            assertEquals(pages[i][0], text(page.getWindow().getDecorView(), R.id.txt_base_top_title));
            assertEquals("手机清理助手APP " + pages[i][0], text(page.getWindow().getDecorView(), R.id.txt_sub_title));
            assertEquals(pages[i][1], text(page.getWindow().getDecorView(), R.id.txt_content));
            // The company name and date lines must be visible on both text pages.
            assertEquals(View.VISIBLE, page.findViewById(R.id.txt_company_name).getVisibility());
            assertEquals(View.VISIBLE, page.findViewById(R.id.txt_date).getVisibility());
        }

        mine.findViewById(R.id.view_mine_item_us).performClick();
        AboutActivity about = TestUtil.next(mine);
        assertEquals("关于我们", text(about.getWindow().getDecorView(), R.id.txt_base_top_title));
        // The about page's top-left control finishes it, and the profile screen's own top-left
        // control then finishes the profile screen.
        about.findViewById(R.id.txt_base_top_left).performClick();
        assertTrue(about.isFinishing());

        mine.findViewById(R.id.img_clean_garbage_top_left).performClick();
        assertTrue(mine.isFinishing());
    }

    @Test
    public void feedbackNeedsRealText() throws Exception {
        MineActivity mine = openMine();
        mine.findViewById(R.id.view_mine_item_suggest).performClick();
        SuggestActivity suggest = TestUtil.next(mine);
        EditText input = suggest.findViewById(R.id.edt_suggest);
        View commit = suggest.findViewById(R.id.txt_suggest_commit);

        // An empty string and a string of only spaces and a newline must both fail with the "enter
        // valid characters" toast and keep the page open.
        for (String blank : new String[]{"", "  \n "}) {
            input.setText(blank);
            commit.performClick();
            assertEquals("请输入有效字符，再提交。", ShadowToast.getTextOfLatestToast());
            assertFalse(suggest.isFinishing());
        }
        // Any visible character is enough: the text is submitted, "提交成功" (submitted) is shown and
        // the page finishes.
        input.setText("扫描太慢");
        commit.performClick();
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(suggest.isFinishing());
    }
}
