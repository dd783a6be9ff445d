/*
 * Builds, binds and tears down the SEO elements that draw a caption's pieces (CaptionLiteObject),
 * passing them to an editor listener that adds or removes them. Animated pieces get new SEOs from
 * SeoUtils using the current size; other pieces get theirs from the CaptionSeoHolder. Each result
 * is stored on its owner through bindInternalObject (a key-to-list map on a CaptionObject, a list
 * on a single piece), and the unbind and remove methods read it back from there. setSize should be
 * called before binding, since size goes into every SeoUtils create and update. Extended captions
 * are also recorded as a CaptionSeo under the ext id, in a list the caller owns.
 */
package com.alvaza.utils.internal.caption;

import android.text.TextUtils;

import com.alvaza.BaseVirtual;
import com.alvaza.internal.editor.modal.LabelObject;
import com.alvaza.internal.editor.modal.SEO;
import com.alvaza.internal.editor.modal.VisualM;
import com.alvaza.models.caption.CaptionExtObject;
import com.alvaza.models.caption.CaptionLiteObject;
import com.alvaza.models.caption.CaptionObject;
import com.alvaza.models.caption.CaptionSeo;
import com.alvaza.utils.internal.CaptionSeoHolder;
import com.alvaza.utils.internal.SeoUtils;
import com.alvaza.utils.internal.edit.EditCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CaptionSeoBinder {
    /**
     * Supplies and refreshes the SEO lists for pieces that are not animated.
     */
    private CaptionSeoHolder holder;
    /**
     * Passed to every SeoUtils create and update call; it stays null until setSize is called.
     */
    private BaseVirtual.Size size;

    public CaptionSeoBinder(CaptionSeoHolder holder) {
        this.holder = holder;
    }

    /**
     * Picks the path for a piece: animated pieces go through SeoUtils, all others through the
     * holder.
     */
    private boolean isAnimated(CaptionLiteObject captionLiteObject) {
        return captionLiteObject.isAnimTypeByAnimationList();
    }

    public void setSize(BaseVirtual.Size size) {
        this.size = size;
    }

    /**
     * Identifies a piece inside the bound map: its bytes via Arrays.toString when present, else
     * its path. Bytes {1, 2} give "[1, 2]". Pieces with equal bytes, or the same path and no
     * bytes, share a key, so in bindAll their lists are joined into one entry.
     */
    public static String getKey(CaptionLiteObject captionLiteObject) {
        String key;
        if (captionLiteObject.getBytes() != null) {
            key = Arrays.toString(captionLiteObject.getBytes());
        } else {
            key = captionLiteObject.getPath();
        }
        return key;
    }

    /**
     * Does nothing without a listener. Each piece's SEOs are appended to recorderSeo in getList()
     * order and also stored in a key map. The map is then attached to captionObject, and every SEO
     * in it is passed to bindSeo.
     */
    public void bindAll(EditCallback listener, CaptionObject captionObject, List<SEO> recorderSeo, VisualM visualM) {
        if (listener == null) {
            return;
        }
        // Insertion order keeps add order equal to getList() order, except that a piece sharing an
        // earlier piece's key is added with it. Being a HashMap subclass also lets removeBound's
        // cast hold.
        LinkedHashMap<String, List<SEO>> captionLiteList = new LinkedHashMap<>();
        List<SEO> tmp;
        for (CaptionLiteObject captionLiteObject : captionObject.getList()) {
            if (isAnimated(captionLiteObject)) {
                tmp = SeoUtils.createSeoList(captionLiteObject, size);
            } else {
                tmp = holder.getSeoList(captionLiteObject);
            }
            // put returns the list already stored under this key. When two pieces share a key,
            // their lists are merged into a new list. For example, two pieces with the same path
            // and no bytes, holding 2 and 3 SEOs, become one entry of 5.
            List<SEO> earlier = captionLiteList.put(getKey(captionLiteObject), tmp);
            if (earlier != null) {
                List<SEO> joined = new ArrayList<>(earlier);
                joined.addAll(tmp);
                captionLiteList.put(getKey(captionLiteObject), joined);
            }
            // Only tmp is added here, never the joined list, so each SEO enters recorderSeo
            // exactly once.
            recorderSeo.addAll(tmp);
        }
        // The map is attached before any binding, so unbind and removeBound can later find it on
        // the object.
        captionObject.bindInternalObject(captionLiteList);
        Set<Map.Entry<String, List<SEO>>> entries = captionLiteList.entrySet();
        for (Map.Entry<String, List<SEO>> entry : entries) {
            if (entry == null)
                continue;
            for (SEO seo : entry.getValue()) {
                bindSeo(listener, seo, visualM);
            }
        }
    }

    /**
     * Brings each bound SEO back in line with its piece without removing it from the listener. The
     * map stays attached.
     */
    public void unbind(CaptionObject captionObject) {
        Object captionLiteList = captionObject.getBindInternalObject();
        if (captionLiteList instanceof Map) {
            Set<Map.Entry<String, List<SEO>>> entries = ((Map<String, List<SEO>>) captionLiteList).entrySet();
            CaptionLiteObject captionLiteObject;
            for (Map.Entry<String, List<SEO>> entry : entries) {
                // Finds the first piece in the current list with a matching key. An entry whose
                // piece is no longer in the list is skipped.
                captionLiteObject = findByKey(captionObject.getList(), entry.getKey());
                if (captionLiteObject != null) {
                    // Animated pieces are recomputed with the current size and then acknowledged
                    // with false. Other pieces are refreshed by the holder with the sync flag off.
                    if (isAnimated(captionLiteObject)) {
                        for (SEO seo : entry.getValue()) {
                            SeoUtils.updateSeo(seo, captionLiteObject, size);
                            seo.acknowledge(false);
                        }
                    } else {
                        holder.updateSeoList(captionLiteObject, entry.getValue(), false);
                    }
                }
            }
        }
    }

    /**
     * Clears the animation on each SEO bound to the piece, recomputes it with the current size,
     * then lets the holder refresh the whole list with isSync. Nothing happens for a null piece or
     * a piece with no bound list.
     */
    public void releaseLite(CaptionLiteObject captionLiteObject, boolean isSync) {
        if (captionLiteObject != null) {
            List<SEO> seoList = (List<SEO>) captionLiteObject.getBindInternalObject();
            if (seoList != null) {
                for (SEO seo : seoList) {
                    seo.setAnimationList((List) null);
                    SeoUtils.updateSeo(seo, captionLiteObject, size);
                }
                holder.updateSeoList(captionLiteObject, seoList, isSync);
            }
        }
    }

    /**
     * Reverses bindAll. For each SEO it removes the SEO from recorderSeo and the listener and
     * releases it, then empties each list and finally the map.
     */
    public void removeBound(EditCallback listener, CaptionObject captionObject, List<SEO> recorderSeo) {
        if (listener == null) {
            return;
        }
        Object captionLiteList = captionObject.getBindInternalObject();
        if (captionLiteList != null) {
            // The map is detached before the loop, so the caption no longer points at a map that
            // is about to be emptied.
            captionObject.bindInternalObject(null);
            HashMap<String, ArrayList<SEO>> captionLiteListobj = (HashMap<String, ArrayList<SEO>>) captionLiteList;
            Set<Map.Entry<String, ArrayList<SEO>>> entries = captionLiteListobj.entrySet();
            for (Map.Entry<String, ArrayList<SEO>> entry : entries) {
                if (entry == null)
                    continue;
                for (SEO seo : entry.getValue()) {
                    unbindSeo(listener, recorderSeo, seo);
                }
                // Each list is emptied only after all of its SEOs have been released.
                entry.getValue().clear();

            }
            captionLiteListobj.clear();

        }
    }

    /**
     * Linear scan that compares keys with getKey. TextUtils.equals treats two nulls as equal, so a
     * piece with neither bytes nor path matches a null key.
     */
    private CaptionLiteObject findByKey(List<CaptionLiteObject> captionLiteList, String key) {
        int size = captionLiteList.size();
        CaptionLiteObject captionLiteObject;
        String tmp;
        for (int i = 0; i < size; i++) {
            captionLiteObject = captionLiteList.get(i);
            tmp = getKey(captionLiteObject);
            if (TextUtils.equals(tmp, key)) {
                return captionLiteObject;
            }
        }
        return null;
    }

    /**
     * Always creates new SEOs with SeoUtils, whether or not the piece is animated. It adds them to
     * seoList, stores the list on the piece for unbindLite and releaseLite, binds each one, then
     * refreshes the listener once.
     */
    public void bindLite(EditCallback listener, CaptionLiteObject lite, List<SEO> seoList, VisualM visualM) {
        if (listener == null) {
            return;
        }
        List<SEO> recorderSeo = SeoUtils.createSeoList(lite, size);
        seoList.addAll(recorderSeo);
        lite.bindInternalObject(recorderSeo);
        for (SEO seo : recorderSeo) {
            bindSeo(listener, seo, visualM);
        }
        listener.refresh();
    }

    /**
     * Has two modes. With isSync, the SEOs and labels already bound are refreshed in place, and no
     * new SEO or CaptionSeo is made. Without it, new SEOs are created and bound, the labels are
     * added, and a CaptionSeo record is appended.
     */
    public void bindExt(EditListener listener, CaptionExtObject ext, List<CaptionSeo> captionSeoList, VisualM visualM, boolean isSync) {
        if (listener == null) {
            return;
        }
        if (isSync) {
            // A GroupEditListener turns on the flag passed to updateSeoList and to each label's
            // acknowledge.
            boolean isAlign = listener instanceof GroupEditListener;
            ArrayList<CaptionLiteObject> captionLiteList = ext.getCaptionLiteList(false);
            List<SEO> seoList;
            if (captionLiteList != null && captionLiteList.size() > 0) {
                for (CaptionLiteObject caption : captionLiteList) {
                    seoList = (List<SEO>) caption.getBindInternalObject();
                    if (seoList != null) {
                        for (SEO seo : seoList) {
                            seo.setAnimationList((List) null);
                            SeoUtils.updateSeo(seo, caption, size);
                        }
                        holder.updateSeoList(caption, seoList, isAlign);
                    }
                }
            }
            ArrayList<LabelObject> labels = ext.getLabelObjectList(false);
            if (labels != null && labels.size() > 0) {
                for (LabelObject label : labels) {
                    label.acknowledge(isAlign);
                }
            }
            listener.refresh();
            return;
        }
        // The record is keyed by the ext id; unbindExt uses that id to find and drop it.
        CaptionSeo seo = new CaptionSeo(ext.getId());
        ArrayList<CaptionLiteObject> captionLiteList = ext.getCaptionLiteList(false);
        List<SEO> recorderSeo;
        List<SEO> allCaptionSeo = new ArrayList<>();
        for (CaptionLiteObject caption : captionLiteList) {
            recorderSeo = SeoUtils.createSeoList(caption, size);
            caption.bindInternalObject(recorderSeo);
            for (SEO seo1 : recorderSeo) {
                bindSeo(listener, seo1, visualM);
            }
            allCaptionSeo.addAll(recorderSeo);
            // The same growing list is set on each pass, so in the end the record holds the SEOs
            // of all pieces.
            seo.setCaptionList(allCaptionSeo);
        }
        ArrayList<LabelObject> labels = ext.getLabelObjectList(false);
        if (labels != null && labels.size() > 0) {
            for (LabelObject label : labels) {
                // Labels go to the listener directly rather than through bindSeo, so no start/end
                // check applies to them.
                listener.add(label, visualM, false, false);
            }
            seo.setLabelObjectList(labels);
        }
        captionSeoList.add(seo);
        listener.refresh();
    }

    /**
     * Undoes bindExt. It removes each piece's bound SEO or SEO list, and each label, from the
     * listener, clears each piece's binding, and drops the first CaptionSeo with the ext id.
     * Unlike unbindSeo, it neither releases SEOs nor checks start and end.
     */
    public void unbindExt(EditListener listener, CaptionExtObject ext, List<CaptionSeo> captionSeoList) {
        if (listener == null) {
            return;
        }
        ArrayList<CaptionLiteObject> captionLiteList = ext.getCaptionLiteList(false);
        if (captionLiteList != null && captionLiteList.size() > 0) {
            Object recorderSeo;
            for (CaptionLiteObject caption : captionLiteList) {
                recorderSeo = caption.getBindInternalObject();
                if (recorderSeo != null) {
                    caption.bindInternalObject(null);
                    // The bound object may be a single SEO or a list of SEOs, and both shapes are
                    // handled.
                    if (recorderSeo instanceof SEO) {
                        listener.remove((SEO) recorderSeo, false);
                    } else if (recorderSeo instanceof List) {
                        List list = (List<SEO>) recorderSeo;
                        for (SEO seo : (List<SEO>) recorderSeo) {
                            listener.remove(seo, false);
                        }
                        list.clear();
                    }
                }
            }
        }
        ArrayList<LabelObject> labels = ext.getLabelObjectList(false);
        if (labels != null && labels.size() > 0) {
            for (LabelObject label : labels) {
                listener.remove(label, false);
            }
        }
        for (CaptionSeo captionSeo : captionSeoList) {
            // The loop breaks right after the removal, so iteration does not continue over the
            // list it has just changed.
            if (captionSeo.getId().equals(ext.getId())) {
                captionSeoList.remove(captionSeo);
                break;
            }
        }
    }

    /**
     * Counterpart of bindLite. It clears the piece's binding, then passes the bound SEO, or each
     * SEO in the bound list, to unbindSeo. No refresh follows.
     */
    public void unbindLite(EditCallback listener, CaptionLiteObject lite, List<SEO> recorderSeo) {
        if (listener == null) {
            return;
        }
        Object seo = lite.getBindInternalObject();
        if (seo != null) {
            lite.bindInternalObject(null);
            if (seo instanceof SEO) {
                unbindSeo(listener, recorderSeo, (SEO) seo);
            } else if (seo instanceof List) {
                List list = (List<SEO>) seo;
                for (SEO seo1 : (List<SEO>) seo) {
                    unbindSeo(listener, recorderSeo, seo1);
                }
                list.clear();
            }
        }
    }

    private void bindSeo(EditListener listener, SEO seo, VisualM visualM) {
        if (listener == null) {
            return;
        }
        // SEOs whose start is not before their end are skipped; for example, start 5 and end 5 is
        // never added.
        if (seo != null && seo.getStart() < seo.getEnd()) {
            listener.add(seo, visualM, false, false);
        }
    }

    /**
     * Every non-null SEO is removed from recorderSeo and released.
     */
    private void unbindSeo(EditCallback listener, List<SEO> recorderSeo, SEO seo) {
        if (seo != null) {
            recorderSeo.remove(seo);
            // The listener is called only for SEOs with start before end, which matches the ones
            // bindSeo added.
            if (seo.getStart() < seo.getEnd() && listener != null) {
                listener.remove(seo, false);
            }
            seo.release();
        }
    }


}
