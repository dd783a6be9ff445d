/*
 * Plays a frame-by-frame mask. While the animation is active, renderFrame picks one bitmap from
 * the list by how much of the duration has elapsed, hands it to a MaskBitmapFilter and renders it
 * through a FilterRenderer, returning that renderer's texture id. setSize must run before the
 * first active frame, because the renderer is built lazily with that width and height. onReset
 * releases the renderer, so the next active frame rebuilds it and starts again from the first
 * bitmap.
 */
package com.lansosdk.box;

import android.graphics.Bitmap;

import com.lansosdk.LanSongFilter.MaskBitmapFilter;

import java.util.List;

public class LSOMaskAnimation extends LSOAnimation {


    private List bitmaps=null;
    private FilterRenderer renderer=null;
    private MaskBitmapFilter filter=null;


    private int width;
    private int height;

    private boolean finished=false;

    private int lastIndex;
    /**
     * 创建遮罩动画.
     *
     * @param bitmapList 遮罩的bitmap列表.
     * @param durationUs 整个动画的时长. 微秒单位1000,000微秒等于1秒.
     */
    public LSOMaskAnimation(List bitmapList, long durationUs) {
        super();
        if(bitmapList!=null &&bitmapList.size()>0){
            bitmaps=bitmapList;
            duration = durationUs;
            // Highest valid index, used to clamp the index computed in renderFrame.
            lastIndex=bitmaps.size()-1;
        }else{
            bitmaps=null;
            LSOLog.e("LSOMaskAnimation create error.");
        }
    }

    protected final int renderFrame(long currentUs, int frameIndex){
        if(bitmaps==null || bitmaps.size()==0){
            LSOLog.e("LSOMaskAnimation  ERROR  bitmap list size()==0");
            return frameIndex;
        }

        if(!isActiveAt(currentUs)){
            return frameIndex;
        }
        // The first active frame only builds the filter and renderer and shows bitmap 0; choosing
        // a bitmap by time starts from the next call.
        if(renderer==null){
            filter=new MaskBitmapFilter();
            final Bitmap bitmap=(Bitmap) bitmaps.get(0);
            filter.setBitmap(bitmap, false);

            renderer=new FilterRenderer(width,height,width,height);
            renderer.setFilter(filter);
        }else{
            int realIndex=0;
            // The index is proportional to elapsed time: 10 bitmaps over 1,000,000 us at 500,000
            // us gives 0.5 * 10 = 5. In the last 40,000 us, or once the last index has been
            // reached, the last bitmap is held until onReset.
            if(!finished && (currentUs  <= (startTime + duration - 40_000)     )){
                    float scale = (currentUs - startTime) / (float) duration;
                    if (scale > 0.99){
                        scale = 1.0f;
                    }
                    final int index = (int) (scale * bitmaps.size());
                    if (index == (bitmaps.size() - 1)) {
                        finished=true;
                    }
                    realIndex=index;
            }else{
                finished=true;
                realIndex=bitmaps.size()-1;
            }

            int fixIndex= MathUtils.limit(realIndex,lastIndex);
            filter.setBitmap((Bitmap)bitmaps.get(fixIndex), false);
        }
        renderer.render(frameIndex);
        return renderer.getTextureId();
    }

    @Override
    protected final void onReset(){
        finished=false;
        if(renderer!=null){
            renderer.release();
            renderer=null;
        }
    }

    @Override
    protected final int getAnimationType(){
        return  1;
    }
    protected final void setSize(int width,int height)
    {
          this.width=width;
          this.height=height;
    }
}
