/*
 * Checks AnimNode's layout rules for text-animation lines and WordInfoExt's parcel and copy rules.
 * The first test places a second line under the first and takes the first line's next keyframe. It
 * then turns both keyframes into one WordInfoExt. The second test round-trips an edited
 * WordInfoExt through a Parcel, copies it into a line with its own timeline, and drags that line
 * before 0.
 */
package com.dalrivio.lite.demo.zishuo;

import static org.junit.Assert.assertEquals;

import android.graphics.RectF;
import android.os.Parcel;

import com.alvaza.models.AnimationObject;
import com.dalrivio.lite.demo.zishuo.bean.AnimNode;
import com.pelvovik.model.TextNode;
import com.pelvovik.model.WordInfoExt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The rules the text-animation lines rest on: a new line pushes the earlier one up, and an edited line comes back through the parcel. */
@RunWith(RobolectricTestRunner.class)
public class AnimNodeTest {

    /**
     * Every node gets a WordInfoExt set up by initDefault with its text; start and end are in
     * seconds.
     */
    private static AnimNode node(float start, float end, String text, RectF rect) {
        WordInfoExt info = new WordInfoExt();
        info.initDefault("hint");
        info.setText(text);
        return new AnimNode(new TextNode(start, end, text), info, rect);
    }

    @Test
    public void aLaterLinePushesTheEarlierOneUpByItsHeight() {
        AnimNode first = node(1f, 2f, "one", new RectF(0.1f, 0.5f, 0.5f, 0.6f));
        AnimNode second = node(3f, 4f, "two", new RectF(0.1f, 0.3f, 0.7f, 0.5f));
        // The second rect is 0.2 high (0.3 to 0.5); moved to bottom 0.6 it spans 0.4 to 0.6.
        second.offsetTo(first.getShowRectF().bottom);
        assertEquals(0.6f, second.getShowRectF().bottom, 1e-6);

        AnimationObject before = first.getCurrentAnim();
        // Type 2 shrinks the pushed line to 0.8, its left edge kept; the time is counted from the
        // first line's start.
        AnimationObject after = second.getNextAnim(before, 2, true, first.getStartTime());
        // 2 is the second line's start 3 minus the first line's start 1.
        assertEquals(2f, after.getAtTime(), 1e-6);
        RectF moved = after.getRectPosition();
        // The new bottom 0.4 is the first line's bottom 0.6 lifted by the second line's height
        // 0.2.
        assertEquals(0.6f - 0.2f, moved.bottom, 1e-6);
        assertEquals(0.1f, moved.left, 1e-6);
        // The first rect is 0.4 wide and 0.1 high; scaled by 0.8 they become 0.32 and 0.08.
        assertEquals(0.4f * 0.8f, moved.width(), 1e-6);
        assertEquals(0.1f * 0.8f, moved.height(), 1e-6);
        assertEquals(before.getAlpha() / 2, after.getAlpha(), 1e-6);

        ArrayList<AnimationObject> list = new ArrayList<>();
        list.add(before);
        list.add(after);
        // Start 1000 is the first line's 1 s start in milliseconds, and end 4000 is the 4 s passed
        // here.
        WordInfoExt word = first.keyframes(4f, list);
        assertEquals(1000, word.getStart());
        assertEquals(4000, word.getEnd());
        assertEquals(2, word.getCaption().getKeyFrameAnimateList().size());
    }

    @Test
    public void anEditedLineComesBackThroughTheParcelAndItsStyleIsTakenOver() {
        WordInfoExt edited = new WordInfoExt();
        edited.initDefault("hint");
        edited.setText("edited");
        edited.getCaptionItem().setTextColor(0xFFFF0000);
        Parcel parcel = Parcel.obtain();
        edited.writeToParcel(parcel, 0);
        // The position is reset to 0 after writing so createFromParcel reads from the beginning.
        parcel.setDataPosition(0);
        WordInfoExt back = WordInfoExt.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals("edited", back.getText());

        WordInfoExt stored = new WordInfoExt();
        stored.initDefault("hint");
        stored.setTimeline(2000, 3000);
        // The copy takes text and caption style from the parcelled line but keeps this line's 2000
        // to 3000 timeline.
        stored.setWordInfoExt(back);
        assertEquals("edited", stored.getText());
        assertEquals(0xFFFF0000, stored.getCaptionItem().getTextColor());
        assertEquals(2000, stored.getStart());
        // Dragged up past the start it stops at 0 and keeps its length.
        stored.offset(-5f);
        // Clamped at 0 with its 1000 ms length kept, the line now ends at 1000.
        assertEquals(0, stored.getStart());
        assertEquals(1000, stored.getDuration());
    }
}
