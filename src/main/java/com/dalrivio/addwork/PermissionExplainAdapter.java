/*
 * Shows a list of permission rows. Each row gets an icon loaded through Glide from the bean's icon
 * resource, plus the bean's name and explanation. The list passed to the constructor is kept as
 * given rather than copied. Later changes to it show only after the adapter is notified.
 */
package com.dalrivio.addwork;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dalrivio.publik.R;

import java.util.ArrayList;

/**
 * UI权限说明栏目
 */
public class PermissionExplainAdapter extends RecyclerView.Adapter<PermissionExplainAdapter.ViewHolder> {


    //数据组
    ArrayList<PermissionExplainBean> items = new ArrayList<>();
    //上下文
    Context context;

    /**
     * 适配器构造方法
     */
    public PermissionExplainAdapter(Context context, ArrayList<PermissionExplainBean> items) {
        this.context = context;
        // Replaces the empty default list with the one the caller supplies.
        this.items = items;
    }


    /**
     * 列表字项个数
     */
    @Override
    public int getItemCount() {
        // One row per bean; the position passed to onBindViewHolder indexes this same list.
        return items.size();
    }

    /**
     * 设置数据
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        //获取数据
        PermissionExplainBean bean = items.get(position);

        //调试语句(绑定数据)
        Log.e("加载数据", "" + bean.toString());

        //图像：加载图标，并赋值
        Glide.with(context)
                .load(bean.iconRes)
                .into(holder.iv_px_icon);

        //名称
        holder.tv_px_name.setText(bean.getName());

        //说明
        holder.tv_px_explain.setText(bean.getExplain());
    }

    /**
     * 列表创建
     */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //绑定布局
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.add_work_item_permission_explain, parent, false);
        //返回
        return new ViewHolder(view);
    }


    /**
     * 字项类
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        //图标
        ImageView iv_px_icon = itemView.findViewById(R.id.iv_px_icon);

        //名称
        TextView tv_px_name = itemView.findViewById(R.id.tv_px_name);

        //说明
        TextView tv_px_explain = itemView.findViewById(R.id.tv_px_explain);

        /**
         * 构造函数
         */
        public ViewHolder(View view) {
            // The three view fields are looked up by their initializers, which run after super has
            // set itemView.
            super(view);
        }

    }

}
