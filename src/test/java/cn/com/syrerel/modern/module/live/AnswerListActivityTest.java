/*
 * Tests the answer list for course "1": it adds a question from user 201 and an answer from user
 * 101 whose messageId is the question's id. It then opens the screen and waits until the answer
 * appears in the WebView's HTML. shown finds that WebView by walking the view tree, since it is
 * never looked up by id.
 */
package cn.com.syrerel.modern.module.live;

import static cn.com.syrerel.modern.module.account.AccountFlow.await;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import cn.com.syrerel.modern.UserViews;
import cn.com.syrerel.modern.module.account.AccountFlow;
import cn.com.syrerel.modern.server.StandInServer;

/** A course's answers: the teacher's replies to its comments, shown under the question. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnswerListActivityTest {
    private StandInServer server;

    @Before
    public void setUp() { server = AccountFlow.server(); }

    @After
    public void tearDown() { server.stop(); }

    private static String shown(AnswerListActivity a) {
        // Returns "" before any HTML has arrived, so contains checks give false instead of
        // throwing.
        WebView w = (WebView) find(a.getWindow().getDecorView());
        return shadowOf(w).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(w).getLastLoadDataWithBaseURL().data;
    }

    /**
     * Depth-first search in child order that returns the first WebView found, or null when the
     * tree has none.
     */
    private static android.view.View find(android.view.View v) {
        if (v instanceof WebView) return v;
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            android.view.View f = find(((android.view.ViewGroup) v).getChildAt(i));
            if (f != null) return f;
        }
        return null;
    }

    @Test
    public void userReadsTheTeachersAnswers() throws Exception {
        com.google.gson.JsonObject q = com.google.gson.JsonParser.parseString("{\"type\":\"0\",\"targetId\":\"1\",\"userId\":201,\"message\":\"Which brush?\"}").getAsJsonObject();
        // The question is added first because adding it gives it the "id" that the answer's
        // messageId is built from.
        server.state.add("requests", q);
        server.state.add("requests", com.google.gson.JsonParser.parseString("{\"type\":\"0\",\"targetId\":\"1\",\"userId\":101,\"message\":\"A fine angled one.\",\"messageId\":\""
                + q.get("id").getAsString() + "\"}").getAsJsonObject());
        Intent i = new Intent(RuntimeEnvironment.getApplication(), AnswerListActivity.class).putExtra("courseId", "1");
        AnswerListActivity a = Robolectric.buildActivity(AnswerListActivity.class, i).setup().get();
        await(() -> shown(a).contains("A fine angled one."));
        UserViews.shot(a, "answer-list");
        // The question is rendered as a paragraph with class "q" on the same page as the answer.
        assertTrue(shown(a).contains("<p class=\"q\">Which brush?</p>"));
    }
}
