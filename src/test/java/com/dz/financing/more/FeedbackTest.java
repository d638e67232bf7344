/*
 * Tests the feedback screen, reached through ContactAndHelpTest.contactUs(): adding pictures from
 * the picker or the camera, the 150-character limit with its counter, and sending. Each picture is
 * uploaded through feedBackImg.do before feedBack.do goes out with the returned addresses joined
 * by commas. A refused upload stops the send. cell() idles the main looper before every lookup so
 * that the image grid has laid out the holders it reads, and deletable() counts pictures by their
 * visible delete marks.
 */
package com.dz.financing.more;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.dz.financing.AppRunner;
import com.dz.financing.R;
import com.dz.financing.activity.more.FeedbackActivity;

import org.apache.commons.lang3.StringUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static com.dz.financing.AppRunner.*;
import static com.dz.financing.more.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** 意见反馈: the text and its counter, up to three pictures from the picker or the camera, sending. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @After
    public void tearDown() throws Exception {
        AppRunner.finishAll();
    }

    /**
     * Entering through the contact screen means each test here also depends on andversion.do and
     * contactUs.do answering.
     */
    private static FeedbackActivity feedback() throws Exception {
        tap(ContactAndHelpTest.contactUs(), R.id.tv_feedback);
        return openStarted(FeedbackActivity.class);
    }

    /** The grid's cell at a position, once laid out. */
    private static View cell(FeedbackActivity screen, int position, int id) {
        // Adding or removing a picture rebinds the grid on the main looper; without idling, the
        // holder at this position could be missing or show old state.
        ShadowLooper.idleMainLooper();
        RecyclerView grid = screen.findViewById(R.id.rv_img);
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** Taps the add cell; the dialog's 相册 or 拍照. */
    private static View add(FeedbackActivity screen, int position, int source) {
        // Tapping the add cell's image opens a source dialog; the caller clicks the returned view
        // or passes it to shoot().
        tap(cell(screen, position, R.id.iv_image));
        return ShadowDialog.getLatestDialog().findViewById(source);
    }

    private static int deletable(FeedbackActivity screen) {
        int n = 0;
        // Every adapter position is visited, and a position without a laid-out holder would make
        // cell() throw a NullPointerException.
        for (int i = 0; i < ((RecyclerView) screen.findViewById(R.id.rv_img)).getAdapter().getItemCount(); i++) {
            n += cell(screen, i, R.id.iv_delete).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return n;
    }

    @Test
    public void picturesThenFeedbackAreSent() throws Exception {
        FeedbackActivity screen = feedback();
        add(screen, 0, R.id.tv_dialog_pic_album).performClick();
        // The picker's answer holds pictures 1 and 2, which leaves the add cell at position 2.
        pick(screen, 1, 2);
        assertEquals(2, deletable(screen));
        // The camera is reached through the add cell, now at position 2, and its photo makes the
        // third picture.
        shoot(screen, add(screen, 2, R.id.tv_dialog_pic_camera));
        assertEquals(3, deletable(screen));

        type(screen, R.id.et_feedback_content, "希望增加更多短期产品");
        type(screen, R.id.et_feedback_tel, "13812345678");
        tap(screen, R.id.btn_feedback_send);
        // The screen finishes only once feedBack.do succeeds; the refused case below stays open.
        waitFor("the screen to close", screen::isFinishing);
        assertEquals("您的反馈已经成功发送!", ShadowToast.getTextOfLatestToast());
        // Each of the three pictures is uploaded separately, and every upload answers with the
        // same address, so feedBackImgs is that address three times, each followed by a comma, the
        // last one included.
        assertEquals(3, requestCount("feedBackImg.do"));
        Map<String, String> sent = lastRequestParams("feedBack.do");
        assertEquals("希望增加更多短期产品", sent.get("message"));
        assertEquals("13812345678", sent.get("cell"));
        assertEquals(StringUtils.repeat(baseUrl() + "feedback/20261212.png,", 3), sent.get("feedBackImgs"));
    }

    @Test
    public void textIsNeededAndAtMost150Characters() throws Exception {
        FeedbackActivity screen = feedback();
        // Empty text is refused with a toast before any request is made.
        tap(screen, R.id.btn_feedback_send);
        assertEquals("意见不能为空", ShadowToast.getTextOfLatestToast());

        EditText text = screen.findViewById(R.id.et_feedback_content);
        // 140 characters leave 10 of the 150 allowed, as the counter shows.
        text.setText(StringUtils.repeat("好", 140));
        assertEquals("10", text(screen, R.id.tv_text_length));
        // Appending 11 more would make 151, so the screen toasts and the text stays at 140 rather
        // than being cut to 150.
        text.append(StringUtils.repeat("好", 11));
        assertEquals("超出长度", ShadowToast.getTextOfLatestToast());
        assertEquals(140, text.length());
        // Ten more make exactly 150, which is accepted and leaves the counter at 0.
        text.append(StringUtils.repeat("好", 10));
        assertEquals("0", text(screen, R.id.tv_text_length));
        assertEquals(0, requestCount("feedBack.do"));
    }

    @Test
    public void atMostThreePicturesEachRemovable() throws Exception {
        FeedbackActivity screen = feedback();
        add(screen, 0, R.id.tv_dialog_pic_album).performClick();
        // Four pictures are chosen, but only three are kept, since three is the limit.
        pick(screen, 1, 2, 3, 4);
        assertEquals(3, deletable(screen));
        // Removing the middle picture leaves two and frees position 2 for the add cell again.
        tap(cell(screen, 1, R.id.iv_delete));
        assertEquals(2, deletable(screen));

        add(screen, 2, R.id.tv_dialog_pic_album).performClick();
        // peekNext leaves the picker request in place for pick() to answer. With one slot free,
        // the picker is asked for a single picture, and even an answer with two ends at three.
        Intent picker = shadowOf(screen).peekNextStartedActivityForResult().intent;
        assertFalse(picker.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        pick(screen, 5, 6);
        assertEquals(3, deletable(screen));
    }

    @Test
    public void refusedUploadOrFeedbackShowsErrMsg() throws Exception {
        FeedbackActivity screen = feedback();
        add(screen, 0, R.id.tv_dialog_pic_album).performClick();
        pick(screen, 1);
        type(screen, R.id.et_feedback_content, "转账很慢");
        // The upload is refused while a picture is attached, so errMsg is toasted and feedBack.do
        // is never requested.
        answerWithError("feedBackImg.do", "IMG_ERR", "图片格式不支持");
        tap(screen, R.id.btn_feedback_send);
        waitForToast("图片格式不支持");
        assertEquals(0, requestCount("feedBack.do"));

        // With the picture removed, nothing is uploaded, so feedBack.do goes out with an empty
        // feedBackImgs, and its error keeps the screen open.
        tap(cell(screen, 0, R.id.iv_delete));
        answerWithError("feedBack.do", "SYS_ERR", "系统繁忙");
        tap(screen, R.id.btn_feedback_send);
        waitForToast("系统繁忙");
        assertEquals("", lastRequestParams("feedBack.do").get("feedBackImgs"));
        assertFalse(screen.isFinishing());
    }
}
