/*
 * Applies mirror and rotate actions to a scene's image object. Mirror actions take the scene from
 * the listener's param handler, replace its image, then mirror the resulting image object through
 * an EditModel owned by this handler. Rotate instead takes the scene from the virtual image info,
 * turns the image back 90 degrees, records the new angle in the scene's ExtSceneParam tag and
 * refreshes the image object.
 */
package com.lannovo.uisdk.fragment.main.bg;

import com.lannovo.uisdk.bean.ExtSceneParam;
import com.lannovo.uisdk.data.model.EditModel;
import com.lannovo.uisdk.listener.ImageHandlerListener;
import com.alvaza.models.PEImageObject;
import com.alvaza.models.PEScene;

public class BackgroundHandler implements IBg {

    private ImageHandlerListener mVideoEditorHandler;
    private EditModel mEditModel;

    public BackgroundHandler(ImageHandlerListener videoEditorHandler) {
        mVideoEditorHandler = videoEditorHandler;
        mEditModel = new EditModel();
    }


    @Override
    public void onMirrorLeftright() {
        PEScene peScene = mVideoEditorHandler.getParamHandler().getPEScene();
        // The image object is read only after the replacement, so the mirror acts on whatever
        // object the scene holds once the image is replaced.
        mVideoEditorHandler.getParamHandler().replaceImage(peScene, 125);
        PEImageObject peImageObject = peScene.getPEImageObject();
        // true selects the left-right mirror; onMirrorUpDown passes false to the same call.
        mEditModel.applyMirror(true, peImageObject);
        //水平镜像
        afterMirror(peScene, peImageObject);
    }

    @Override
    public void onMirrorUpDown() {
        PEScene peScene = mVideoEditorHandler.getParamHandler().getPEScene();

        mVideoEditorHandler.getParamHandler().replaceImage(peScene, 125);
        PEImageObject peImageObject = peScene.getPEImageObject();
        mEditModel.applyMirror(false, peImageObject);
        afterMirror(peScene, peImageObject);
    }

    @Override
    public void onRotate() {
        // Unlike the mirror actions, this scene comes from the virtual image info rather than the
        // param handler, and no image is replaced.
        PEScene scene = mVideoEditorHandler.getVirtualImageInfo().getScene();
        PEImageObject peImageObject = scene.getPEImageObject();
        onSetRotate(false, peImageObject);
        Object tag = scene.getTag();
        ExtSceneParam extSceneParam;
        // A missing tag, or a tag of another type, is replaced by a new ExtSceneParam, so the
        // angle is always stored on the scene.
        if (tag instanceof ExtSceneParam) {
            extSceneParam = (ExtSceneParam) tag;
        } else {
            extSceneParam = new ExtSceneParam();
            scene.setTag(extSceneParam);
        }
        extSceneParam.setAngle(peImageObject.getShowAngle());
        peImageObject.refresh();
    }

    @Override
    public void onDelete() {

    }

    /**
     * 镜像后续操作
     */
    private void afterMirror(PEScene peScene, PEImageObject peObject) {
        Object tag = peScene.getTag();
        ExtSceneParam extSceneParam;
        if (tag instanceof ExtSceneParam) {
            extSceneParam = (ExtSceneParam) tag;
        }
    }

    /**
     * 旋转图像
     */
    private void onSetRotate(boolean isClick, PEImageObject peImageObject) {
        int angle = peImageObject.getShowAngle();

        if (isClick) {
            angle += 180;
            peImageObject.setShowAngle(angle);
        } else {
            // The angle is never wrapped: starting from 0, repeated calls from onRotate give -90,
            // -180, -270, -360 and so on.
            angle -= 90;
            peImageObject.setShowAngle(angle);
        }
    }


}
