/*
 * Works out which segmentation analyzers a template needs and loads them before telling the caller
 * it is ready. checkAI reads the segment type from the tag of the scene image and from the tag of
 * each collage image, and sets a flag for each type it finds. It then chains the loads: the person
 * analyzer first, then the sky analyzer if needed, then the caller's inited. The two flags are
 * only ever set to true and never reset, so a second checkAI on the same instance keeps what
 * earlier calls found.
 */
package com.lannovo.uisdk.ui.template.helper.use;

import android.content.Context;

import com.lannovo.uisdk.bean.image.VirtualIImageInfo;
import com.lannovo.uisdk.bean.model.CollageInfo;
import com.lannovo.uisdk.bean.model.ImageOb;
import com.lannovo.uisdk.util.helper.ModelHelperImp;
import com.alvaza.models.PEImageObject;

import java.util.List;

public class AIHelper {

    private VirtualIImageInfo virtualImageInfo;
    private Context mContext;

    private boolean bNeedPerson = false;
    private boolean bNeedSky = false;

    public AIHelper(Context context, VirtualIImageInfo virtualIImageInfo) {
        this.mContext = context;
        this.virtualImageInfo = virtualIImageInfo;
    }

    /**
     * Runs after the person analyzer is ready, so the sky load, when needed, starts only after it
     * and the caller's inited comes last.
     */
    private void loadSkyIfNeeded(ModelHelperImp.Callbck callbck) {
        if (bNeedSky) {
            loadSky(() -> callbck.inited());
        } else {
            callbck.inited();
        }
    }

    private void loadSky(ModelHelperImp.Callbck callbck) {
        ModelHelperImp.checkSkyAnalyzer(mContext, () -> callbck.inited());
    }

    /**
     * Tags that are not ImageOb, and segment types other than the two checked, add no need; when
     * there is no collage list, only the scene image counts.
     */
    public void checkAI(ModelHelperImp.Callbck callbck) {
        PEImageObject peImageObject = virtualImageInfo.getScene().getPEImageObject();
        // segment type 1: person, 2: sky
        if (peImageObject.getTag() instanceof ImageOb) {
            ImageOb tag = (ImageOb) peImageObject.getTag();
            if (tag.getSegmentType() == 1) {
                bNeedPerson = true;
            } else if (tag.getSegmentType() == 2) {
                bNeedSky = true;
            }
        }
        List<CollageInfo> collageInfos = virtualImageInfo.getCollageInfos();
        if (collageInfos != null) {
            for (CollageInfo collageInfo : collageInfos) {
                Object imageTag = collageInfo.getImageObject().getTag();
                if (!(imageTag instanceof ImageOb)) {
                    continue;
                }
                ImageOb tag = (ImageOb) imageTag;
                if (tag.getSegmentType()== 1) {
                    bNeedPerson = true;
                } else if (tag.getSegmentType()== 2) {
                    bNeedSky = true;
                }
            }
        }
        // Example: one person tag plus one sky tag leads to checkAnalyzer, then checkSkyAnalyzer,
        // then inited; with no tags, inited runs at once.
        if (bNeedPerson) {
            ModelHelperImp.checkAnalyzer(mContext, () -> loadSkyIfNeeded(callbck));
        } else if (bNeedSky) {
            loadSky(() -> callbck.inited());
        } else {
            callbck.inited();
        }
    }

}
