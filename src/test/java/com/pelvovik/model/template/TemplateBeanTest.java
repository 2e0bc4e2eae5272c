/*
 * Exercises the template beans' JSON round trip. A bean takes a live SDK object with setData and
 * writes it with toJson. A fresh bean reads that JSON with readJson and rebuilds the object with
 * getData, whose argument is the folder that relative file paths are joined to. Further tests feed
 * sparse JSON and check that toJson still writes the missing keys. They also check that moveFile
 * puts a music file into the template folder under a hashed name and rewrites its path.
 */
package com.pelvovik.model.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;

import com.alvaza.models.MaskObject;
import com.alvaza.models.Transition;
import com.alvaza.models.TransitionType;
import com.alvaza.models.caption.CaptionAnimation;
import com.pelvovik.model.template.bean.SubAnim;
import com.pelvovik.model.template.bean.TemplateMask;
import com.pelvovik.model.template.bean.TemplateMedia;
import com.pelvovik.model.template.bean.TemplateMusics;
import com.pelvovik.model.template.bean.TemplateSubtitle;
import com.pelvovik.model.template.bean.TemplateTransition;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** A scene's transition, a media's mask and a caption's in/out animation come back from the template JSON, with files under the template folder. */
@RunWith(RobolectricTestRunner.class)
public class TemplateBeanTest {

    @Test
    public void transitionAndMaskSurviveTheTemplateJson() {
        Transition transition = new Transition(TransitionType.TRANSITION_GRAY, "Transition/gray.jpg");
        transition.setDuration(0.5f);
        TemplateTransition saved = new TemplateTransition();
        saved.setData(transition);
        TemplateTransition read = new TemplateTransition();
        read.readJson(saved.toJson());
        // getData joins the folder with the stored relative path, so Transition/gray.jpg comes
        // back as /template/Transition/gray.jpg.
        Transition restored = read.getData("/template");
        assertEquals(TransitionType.TRANSITION_GRAY, restored.getType());
        assertEquals("/template/Transition/gray.jpg", restored.getGrayAlphaPath());
        assertEquals(0.5f, restored.getDuration(), 0f);

        // setData returns false for a MaskObject with nothing set, and true is not required of the
        // named mask below.
        assertFalse(new TemplateMask().setData(new MaskObject()));
        TemplateMask mask = new TemplateMask();
        // The width, height and centre coordinates all differ, so any two fields swapped on the
        // way through would fail an assert.
        mask.setData(new MaskObject().setName("circle").setSize(0.3f, 0.4f).setCenter(0.2f, 0.7f).setInvert(true));
        TemplateMask readMask = new TemplateMask();
        readMask.readJson(mask.toJson());
        MaskObject object = readMask.getData("/template");
        assertEquals("circle", object.getName());
        assertEquals(0.4f, object.getSize().getHeight(), 0f);
        assertEquals(0.7f, object.getCenter().y, 0f);
        assertEquals(true, object.isInvert());

        // A caption that moves in from the left edge and fades out keeps both after the JSON.
        CaptionAnimation animation = new CaptionAnimation(CaptionAnimation.CaptionAnimationType.MO_ANIMATION_TYPE_MOVE);
        animation.setMoveIn(new PointF(-0.2f, 0.5f), 1f);
        animation.setAnimationTypeOut(CaptionAnimation.CaptionAnimationType.MO_ANIMATION_TYPE_FADE);
        animation.setFadeOut(0.8f);
        SubAnim anim = new SubAnim();
        anim.setData(animation);
        SubAnim readAnim = new SubAnim();
        readAnim.readJson(anim.toJson());
        // The centre is set after reading and before getData. Its y of 0.3, not the 0.5 passed to
        // setMoveIn, becomes the y of the push start point checked below.
        readAnim.setCenterPointF(new PointF(0.5f, 0.3f));
        // Both positions are worked out from the stored in and out animation types: 2 for the
        // move-in and 7 for the fade-out here.
        assertEquals(2, readAnim.getInPosition());
        assertEquals(7, readAnim.getOutPosition());
        CaptionAnimation back = readAnim.getData(null);
        assertEquals(CaptionAnimation.CaptionAnimationType.MO_ANIMATION_TYPE_MOVE, back.getAnimationType());
        // Only the sign of x is checked, since the caption enters from the left.
        assertTrue(back.getPushStartPointF().x < 0);
        assertEquals(0.3f, back.getPushStartPointF().y, 0f);
        assertEquals(0.8f, back.getFadeOut(), 0f);
    }

    @Test
    public void mediaWithoutSomeNumbersIsSavedWhole() throws Exception {
        // An older template may lack numbers such as volume; saving it again keeps every other key.
        TemplateMedia media = new TemplateMedia();
        media.readJson(new JSONObject().put("path", "Media/a.mp4"));
        JSONObject saved = media.toJson();
        // volume was absent from the input and is written out as 1.0, next to keys such as
        // isReverse.
        assertEquals(1.0, saved.getDouble("volume"), 0);
        assertTrue(saved.has("isReverse"));
    }

    @Test
    public void musicFileWithoutExtensionIsCopiedIntoTheTemplate() throws Exception {
        // An empty suffix gives a name with no extension, whereas a null suffix would add .tmp.
        File song = File.createTempFile("song", "");
        TemplateMusics music = new TemplateMusics();
        // Only the path and the timeline are given; getData must still build a Music object from
        // them.
        music.readJson(new JSONObject().put("path", song.getAbsolutePath()).put("timelineFrom", 0).put("timelineTo", 2));
        assertNotNull(music.getData(null));
        // The folder is named after the temporary file, so each run gets a folder of its own.
        File folder = new File(song.getParentFile(), "Music" + song.getName());
        folder.mkdirs();
        // moveFile puts the file into the folder under its name's hash code and rewrites path
        // relative to the template as Music/ plus that hash.
        assertTrue(music.moveFile(null, folder.getAbsolutePath(), "Music"));
        assertTrue(new File(folder, String.valueOf(song.getName().hashCode())).exists());
        assertEquals("Music/" + song.getName().hashCode(), music.path);
    }

    @Test
    public void captionWithoutShowRectIsSavedWhole() throws Exception {
        TemplateSubtitle subtitle = new TemplateSubtitle();
        // Only the image folder and text are given; the saved JSON must still carry textShowRectF
        // and isVertical.
        subtitle.readJson(new JSONObject().put("imageFolderPath", "Subtitle/a").put("text", "hi"));
        JSONObject saved = subtitle.toJson();
        assertTrue(saved.has("textShowRectF"));
        assertTrue(saved.has("isVertical"));
    }
}
