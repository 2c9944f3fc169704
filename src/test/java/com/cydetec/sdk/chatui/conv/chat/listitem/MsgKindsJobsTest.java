/*
 * Checks how the chat list shows and handles each kind of message: the rows every type makes when
 * received and when sent, template and server-fetched cards, smart-assistant answers, linked text,
 * house cards, taps, long presses and resends. Each test delivers messages from PEER first and
 * then opens the chat, so the rows are already in the list when the screen starts. Rows are found
 * through the Msg that receive returns, or by position when the order is fixed. Expectations are
 * side(row) followed by texts(row), and host pages are read from the started-activity queue after
 * each tap.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.link.bus.ModuleUri;
import com.cydetec.link.util.ConstantUtil;
import com.cydetec.router2.HostPageActivity;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.location.LocationDetailMapActivity;
import com.cydetec.sdk.chatui.conv.chat.ChatSmartImageActivity;
import com.cydetec.sdk.im.db.table.Msg;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** The jobs of issue 7 (every message kind in the chat list), one test each, through the chat screen. */
public class MsgKindsJobsTest extends ChatRowsTestBase {

    /**
     * Type, content, the row it makes received: its side (L, R, M) and a text it shows (none: it shows no text),
     * then the row it makes sent where that is not the same on the other side.
     */
    private static final Object[][] KINDS = {
            {-1, "你好", "L你好"},
            {109, "{\"name\":\"[笑]\",\"url\":\"https://img.corp.example/x.gif\"}", "L"},
            {-2, "{\"thumbnail\":\"https://img.corp.example/t.jpg\"}", "L"},
            {-3, "{\"duration\":7}", "L7\""},
            {126, "{\"status\":0,\"duration\":75}", "L通话时长 1:15"},
            {-8, "{\"duration\":75}", "L1:15"},
            {-9, "{\"name\":\"望京SOHO\",\"address\":\"望京街1号\"}", "L望京SOHO|望京街1号"},
            {1, "{\"houseType\":1,\"houseName\":\"望京西园\"}", "L二手房|望京西园"},
            {2, "{\"houseName\":\"带看房\"}", "L线上带看|带看房"},
            {3, "{\"houseName\":\"如实房\"}", "L如实带看|如实房"},
            {6, "{\"title\":\"新房楼盘\"}", "L新房|新房楼盘"},
            {99, "{\"title\":\"链接标题\"}", "L链接消息|链接标题"},
            {5, "{\"title\":\"看房日程\",\"time\":\"周六\"}", "L日程|看房日程|时间：周六"},
            {105, "我正在忙", "L我正在忙|自动回复"},
            {211, "{\"images\":[\"https://img.corp.example/1.jpg\"]}", "L", "R暂不支持该类型"},
            {310, "{\"title\":\"公众号文章\"}", "L公众号文章", "R暂不支持该类型"},
            {320, "{}", "L[加密卡片]", "R暂不支持该类型"},
            {121, "<b>新富文本</b>", "L新富文本", "R暂不支持该类型"},
            {7, "{\"communityTitle\":\"望京小区\"}", "L小区|望京小区"},
            {120, "富文本<b>加粗</b>", "L富文本加粗"},
            {-6, "{\"name\":\"合同.pdf\"}", "L合同.pdf"},
            {122, "{\"title\":\"邀请你加入群聊\"}", "L群聊邀请|邀请你加入群聊"},
            {160, "{\"operator\":\"u2\"}", "Mu2创建了群聊"},
            {161, "{\"operator\":\"u2\",\"members\":[\"1000000001\"]}", "Mu2将群主转让给了你"},
            {162, "{\"operator\":\"u2\",\"members\":[\"1000000001\"]}", "Mu2邀请你加入了群聊"},
            {163, "{\"operator\":\"u2\"}", "Mu2退出了群聊"},
            {164, "{\"operator\":\"u2\",\"title\":\"新群名\"}", "Mu2修改群名为“新群名”"},
            {802, "{\"msg_id\":1}", "Mu2撤回了一条消息", "M你撤回了一条消息"},
            {-7, "{\"notice\":\"系统通知\"}", "M系统通知"},
            {124, "{\"notice\":\"角色通知\"}", "M角色通知"},
            {127, "{\"title\":\"放大卡片\"}", "L放大卡片", "R暂不支持该类型"},
            {125, "{\"title\":\"图文卡片\"}", "L图文卡片"},
            {804, "{\"answer\":[{\"type\":-1,\"payload\":\"答案\"}]}", "L答案"},
            {101, "{\"msg_id\":1}", "L暂不支持该类型", "M以下为新消息"},
            {9, "新版本的消息", "L暂不支持该类型"},
    };

    /**
     * Every kind is received once and sent once, in table order, with confirmation on, so the
     * received rows sit at 0 to n-1 and the preview row at n.
     */
    @Test
    public void job1EachKindShowsItsContentOnItsSideAndAnUnknownOneTheUnknownRow() throws Exception {
        List<Object> mine = new ArrayList<>();
        for (Object[] kind : KINDS) {
            receive((Integer) kind[0], (String) kind[1]);
            mine.add(kind[0]);
            mine.add(kind[1]);
        }
        openChat(true, mine.toArray());
        int sent = KINDS.length;
        View preview = row(sent);
        // The preview shows each pending message as one line, and its first four lines are the
        // summaries of the first four kinds; the message includes the shown texts so a failure
        // says what was there.
        assertTrue(side(preview) + texts(preview), texts(preview).startsWith("你好\n[表情]\n[图片]\n[语音]"));

        // Confirming replaces the preview with the n sent rows, so the list then holds 2n.
        withText(preview, "发送").performClick();
        idle();
        assertEquals(2 * KINDS.length, rows().size());
        for (int i = 0; i < KINDS.length; i++) {
            assertShows((String) KINDS[i][2], row(i));
            // A sent row expects the fourth column when there is one, otherwise the received
            // expectation with its L turned into R; e.g. {-1, 你好} expects L你好 received and R你好
            // sent.
            assertShows(KINDS[i].length > 3 ? (String) KINDS[i][3] : ((String) KINDS[i][2]).replaceFirst("^L", "R"), row(sent + i));
        }
    }

    /** A card of each template (331): its uiModel, which shows "模板" and its number and nothing else. */
    private static final String[] TEMPLATES = {"{\"title\":\"模板1\"}", "{\"textTitle\":\"模板2\"}", "{\"textTitle\":\"模板3\"}",
            "{\"title\":\"模板4\"}", "{\"textTitle\":\"模板5\"}", "{\"content1\":\"模板6\"}", "{\"title\":\"模板7\"}",
            "{\"header\":{\"title\":\"模板8\"}}", "{\"header\":{\"title\":\"模板9\"},\"items\":[]}", "{\"header\":{\"title\":\"模板10\"},\"items\":[]}"};

    /**
     * Covers the 331 templates and the 330 cards whose content comes from the server, including a
     * button that updates the card and fills the input.
     */
    @Test
    public void job2EachTemplateShowsAndA330FetchesItsCardFromTheServerWhoseButtonRunsItsScheme() throws Exception {
        // Template type i + 1 gets TEMPLATES[i] as its uiModel, so row i must read L模板(i+1)|.
        for (int i = 0; i < TEMPLATES.length; i++) {
            receive(331, "{\"templateType\":" + (i + 1) + ",\"uiModel\":" + TEMPLATES[i] + "}");
        }
        // A 330 message carries only a scheme, and its card is fetched from the server, hence the
        // waitFor below.
        Msg meeting = receive(330, "{\"scheme\":\"ljcard://meeting/1001\"}");
        openChat();
        for (int i = 0; i < TEMPLATES.length; i++) {
            assertEquals("L模板" + (i + 1) + "|", side(row(i)) + texts(row(i)));
        }
        waitFor("the fetched meeting card", () -> texts(row(meeting)).contains("周会邀请  待确认"));

        // Tapping 接受 turns the card's status to 已接受 and puts a reply into the input.
        withText(row(meeting), "接受").performClick();
        waitFor("the accepted card", () -> texts(row(meeting)).contains("周会邀请  已接受"));
        assertEquals("收到，周一准时参加", input());
    }

    /**
     * Covers sending a 330 card's ticked items and tapping a report card's external link.
     */
    @Test
    public void job3TickedTemplate10ItemsAreSentAndTemplate8sExternalLinkIsSavedWithTheMessage() throws Exception {
        Msg assistant = receive(330, "{\"scheme\":\"ljcard://assistant/4001\"}");
        Msg report = receive(330, "{\"scheme\":\"ljcard://house/report/3001\"}");
        openChat();
        waitFor("both cards", () -> texts(row(assistant)).contains("发送选中") && texts(row(report)).contains("订阅此房源"));
        ViewGroup items = row(assistant).findViewById(R.id.lv_items);
        // Item 0 is ticked through iv_checkbox2 and item 1 through iv_checkbox, since the two
        // items use different checkbox views.
        items.getChildAt(0).findViewById(R.id.iv_checkbox2).performClick();
        items.getChildAt(1).findViewById(R.id.iv_checkbox).performClick();

        // Sending the ticked items adds two sent rows, an image message of type -2 whose content
        // names h2.jpg and then a link card, so the list grows from 2 to 4 and the input gets a
        // suggested text.
        withText(row(assistant), "发送选中").performClick();
        idle();
        assertEquals(4, rows().size());
        assertEquals(-2, rows().get(2).getMsgType());
        assertTrue(rows().get(2).getMsgContent().contains("h2.jpg"));
        assertEquals("R链接消息|望京西园三区 2室1厅|89㎡ · 560万|", side(row(3)) + texts(row(3)));
        assertEquals("这两套都在地铁站附近，您看看哪套合适？", input());
        // After sending, the ticks are cleared: item 0's checkbox is no longer selected.
        assertFalse(((ViewGroup) row(assistant).findViewById(R.id.lv_items)).getChildAt(0).findViewById(R.id.iv_checkbox2).isSelected());

        // Tapping the external link shows 已订阅 at the card's end and stores click_enabled false in
        // the message's own uiModel, read back through readCardBean.
        row(report).findViewById(R.id.ll_external).performClick();
        idle();
        assertTrue(texts(row(report)), texts(row(report)).endsWith("|已订阅|"));
        assertFalse(UniversalCardMsgHelper.readCardBean(report).uiModel.getAsJsonObject("external").get("click_enabled").getAsBoolean());
    }

    @Test
    public void job4SmartAssistantAnswersOpenTheirImageAndGoToTheInputAndASystemNoticeShowsItsRichText() throws Exception {
        // JSON escaped twice so the payload string itself holds an image object; the opened
        // activity must get it with the backslashes removed.
        String image = "{\\\"thumbnail\\\":\\\"https://img.corp.example/t.jpg\\\"}";
        Msg answers = receive(804, "{\"label\":\"智能助理\",\"answer\":[{\"type\":-2,\"payload\":\"" + image + "\"},{\"type\":-1,\"payload\":\"房子还在\"}]}");
        Msg single = receive(804, "{\"answer\":[{\"type\":-1,\"payload\":\"周末可以看房\"}]}");
        // The notice's HTML is rendered: the bold tag becomes a StyleSpan, the link a
        // ClickableSpan, and the shown text has the tags stripped.
        Msg notice = receive(-7, "{\"notice\":\"请<b>核实</b>身份，<a href=\\\"https://m.corp.example/safe\\\">安全提示</a>\"}");
        openChat();
        // The image answer adds no text, so only the label and the text answer appear.
        assertEquals("智能助理|房子还在|", texts(row(answers)));
        row(answers).findViewById(R.id.smart_assistant_img).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatSmartImageActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(image.replace("\\", ""), opened.getStringExtra("payload"));
        ((View) withText(row(answers), "房子还在").getParent()).performClick();
        idle();
        assertEquals("房子还在", input());
        withText(row(single), "复制到输入框").performClick();
        idle();
        assertEquals("周末可以看房", input());

        TextView text = withText(row(notice), "请核实身份，安全提示");
        Spanned rich = (Spanned) text.getText();
        assertEquals(Typeface.BOLD, rich.getSpans(0, rich.length(), StyleSpan.class)[0].getStyle());
        // Clicking the link span directly opens the common webview with the href as url.
        rich.getSpans(0, rich.length(), ClickableSpan.class)[0].onClick(text);
        assertEquals(ModuleUri.Platform.URL_COMMON_WEBVIEW + " https://m.corp.example/safe", hostPage());
    }

    /**
     * A text's phone number and url become clickable spans that start the dialer and the common
     * webview.
     */
    @Test
    public void job5ATextsPhoneNumberOpensTheDialerAndItsUrlTheWebPage() throws Exception {
        String said = "电话13800138000，详见https://m.corp.example/a";
        Msg text = receive(-1, said);
        openChat();
        TextView view = withText(row(text), said);
        Spanned links = (Spanned) view.getText();
        ClickableSpan[] spans = links.getSpans(0, links.length(), ClickableSpan.class);
        // Sorting by start puts the phone number at index 0 and the url at index 1, matching their
        // order in said.
        Arrays.sort(spans, Comparator.comparingInt(links::getSpanStart));
        Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:13800138000"));
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "com.android.dialer";
        dialer.activityInfo.name = "DialtactsActivity";
        // A dialer is registered for ACTION_DIAL so the phone span's intent resolves; the started
        // intent is then compared with filterEquals, which ignores extras.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(dial, dialer);

        spans[0].onClick(view);
        assertTrue(dial.filterEquals(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()));
        spans[1].onClick(view);
        assertEquals(ModuleUri.Platform.URL_COMMON_WEBVIEW + " https://m.corp.example/a", hostPage());
    }

    /**
     * A house card shows its labels, price and image, and its buttons open host pages through the
     * router.
     */
    @Test
    public void job6AHouseCardShowsItsLabelsPriceAndImageAndOpensTheHostsHousePagesThroughTheRouter() throws Exception {
        // price 560 shows as 560万, and desc and houseName appear as their own texts.
        Msg house = receive(1, "{\"houseType\":1,\"houseCode\":\"BJ101\",\"houseName\":\"望京西园\",\"price\":560,"
                + "\"desc\":\"2室1厅\",\"schemeUrl\":\"https://m.corp.example/house/BJ101\"}");
        // Content that is not JSON still makes a house row with its buttons, but tapping PC端查看房源
        // on it starts nothing.
        Msg broken = receive(1, "损坏的卡片");
        openChat();
        assertEquals("二手房|望京西园|2室1厅|560万|PC端查看房源|移动端查看房源|", texts(row(house)));
        assertNotNull(((ImageView) row(house).findViewById(R.id.iv_house_img)).getDrawable());

        withText(row(house), "移动端查看房源").performClick();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The mobile button routes to the house detail URI with houseCode as HOUSE_ID; the PC
        // button routes to a URI ending in /wap/share with schemeUrl as url.
        assertEquals(ModuleUri.House.URL_HOUSE_DETAIL, page.getStringExtra(HostPageActivity.EXTRA_URI));
        assertEquals("BJ101", page.getStringExtra(ConstantUtil.HOUSE_ID));
        withText(row(house), "PC端查看房源").performClick();
        page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(page.getStringExtra(HostPageActivity.EXTRA_URI).endsWith("/wap/share"));
        assertEquals("https://m.corp.example/house/BJ101", page.getStringExtra("url"));
        withText(row(broken), "PC端查看房源").performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void job7ATappedCardOpensWhatTheLinkOpensForItsTypeALongPressShowsTheMenuAndAFailedSendIsResentOnTap() throws Exception {
        Msg community = receive(7, "{\"communityTitle\":\"望京小区\",\"communityUrl\":\"https://m.corp.example/c/1\"}");
        Msg place = receive(-9, "{\"name\":\"望京SOHO\",\"address\":\"望京街1号\",\"lat\":39.99,\"lng\":116.48}");
        // One sent text after the two received cards, so the rows are community 0, place 1 and
        // mine 2.
        openChat(-1, "我发的");
        ((ViewGroup) row(community).findViewById(R.id.fl_chat_msg_content)).getChildAt(0).performClick();
        assertEquals(ModuleUri.Platform.URL_COMMON_WEBVIEW + " https://m.corp.example/c/1", hostPage());
        ((ViewGroup) row(place).findViewById(R.id.fl_chat_msg_content)).getChildAt(0).performClick();
        // The map screen is built from the started intent to check that the name and address
        // reached it.
        Activity map = Robolectric.buildActivity(LocationDetailMapActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        assertEquals("望京SOHO|望京街1号|", texts(map.findViewById(R.id.tv_location_name)) + texts(map.findViewById(R.id.tv_location_address)));
        ((ViewGroup) row(2).findViewById(R.id.fl_chat_msg_content)).getChildAt(0).performLongClick();
        // The long press on the sent row 2 shows a menu of forward, recall and add-to-phrases.
        assertEquals("[转发, 撤回, 加入常用语]", Arrays.toString(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()));

        Application app = RuntimeEnvironment.getApplication();
        // Storage permissions are granted before the album is opened from the function panel.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        mChat.get().findViewById(R.id.chatui_chat_more).performClick();
        withText(mChat.get().findViewById(R.id.chatui_chat_function_panel), "相册").performClick();
        File photo = new File(app.getCacheDir(), "photo.png");
        // The album's result is a path to photo.png, which does not exist yet, so sending it fails
        // and row 3 gets status 6.
        shadowOf(mChat.get()).receiveResult(shadowOf(mChat.get()).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("selected_paths", new ArrayList<>(Collections.singletonList(photo.getPath()))));
        idle();
        Msg failed = rows().get(3);
        assertEquals(6, failed.getStatus());
        // Writing one byte creates the file; tapping the status icon resends it, the status
        // becomes 2 and the icon turns INVISIBLE.
        Files.write(photo.toPath(), new byte[]{1});
        row(failed).findViewById(R.id.iv_chat_msg_status).performClick();
        idle();
        assertEquals(2, failed.getStatus());
        assertEquals(View.INVISIBLE, row(failed).findViewById(R.id.iv_chat_msg_status).getVisibility());
    }

    /**
     * Both a url card and a public card open their url in the common webview.
     */
    @Test
    public void job8AUrlCardAndAPublicCardOpenTheirUrlInTheCommonWebPage() throws Exception {
        Msg url = receive(99, "{\"title\":\"望京新盘\",\"url\":\"https://m.corp.example/u/1\"}");
        Msg card = receive(310, "{\"title\":\"公告\",\"images\":[],\"url\":\"https://m.corp.example/p/2\"}");
        openChat();
        ((ViewGroup) row(url).findViewById(R.id.fl_chat_msg_content)).getChildAt(0).performClick();
        assertEquals(ModuleUri.Platform.URL_COMMON_WEBVIEW + " https://m.corp.example/u/1", hostPage());
        ((ViewGroup) row(card).findViewById(R.id.fl_chat_msg_content)).getChildAt(0).performClick();
        assertEquals(ModuleUri.Platform.URL_COMMON_WEBVIEW + " https://m.corp.example/p/2", hostPage());
    }

    /**
     * A one-character expectation is a side with no text and must match exactly; otherwise the
     * side letter must match and the rest must appear in the texts, e.g. L7" matches L7"|.
     */
    private static void assertShows(String expected, View row) {
        String shown = side(row) + texts(row);
        assertTrue(expected + " in " + shown, expected.length() == 1 ? shown.equals(expected)
                : shown.charAt(0) == expected.charAt(0) && shown.contains(expected.substring(1)));
    }
}
