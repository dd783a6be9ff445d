/*
 * A dialog that lists permission explanations, with a close icon and a confirm button. Its Builder
 * carries a function string, the row data and a click listener. build puts the Builder into the
 * fragment arguments as a Parcelable, and onCreate reads it back under the same key. onViewCreated
 * wires the close icon, fills the RecyclerView from the Builder's data, and wires the confirm
 * button. Touching outside the dialog never cancels it.
 */
package com.dalrivio.addwork;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dalrivio.publik.R;

import java.util.ArrayList;

/**
 * 权限说明弹窗
 */
public class PermissionExplainDialog extends BaseDialogFragment {


    //Builder参数键
    private static final String NEW_INSTANCE_KEY_OF_BUILDER = "builder";

    //权限申请弹窗tag
    public static final String TAG = "PermissionExplainDialog";

    //资料容器
    private Builder mBuilder;

    /**
     * 权限说明栏目：构建
     */
    private void initRecyclerView() {
        //获取视图
        RecyclerView rv = getView().findViewById(R.id.rv_permission_explain);

        //用于对它的每个子视图进行定位
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));

        //适配器(列表适配器)
        PermissionExplainAdapter adapter = new PermissionExplainAdapter(requireActivity(), mBuilder.data);

        //绑定适配器
        rv.setAdapter(adapter);

        //调试语句
        Log.d("TAG", mBuilder.data.toString());
    }

    /**
     * 传递资料：新建|构建
     */
    public static PermissionExplainDialog newInstance(Builder builder) {
        Bundle args = new Bundle();
        // The Builder is stored under NEW_INSTANCE_KEY_OF_BUILDER; onCreate must read it with the
        // same key.
        args.putParcelable(NEW_INSTANCE_KEY_OF_BUILDER, builder);
        PermissionExplainDialog runningPermissionDialog = new PermissionExplainDialog();
        runningPermissionDialog.setArguments(args);
        return runningPermissionDialog;
    }

    /**
     * 获取布局
     */
    @Override
    public int getLayoutId() {
        //获取布局
        return R.layout.add_work_dialog_permission_explain;
    }

    /**
     * 创建时
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only newInstance sets arguments in this class. Without them mBuilder stays null, and
        // onViewCreated then reads mBuilder.data and mBuilder.mOnClickListener from null.
        if (getArguments() != null) {
            //获取数据
            mBuilder = getArguments().getParcelable(NEW_INSTANCE_KEY_OF_BUILDER);
        }
    }

    /**
     * 视图创建后
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //获取
        Dialog dialog = getDialog();

        //不能为空
        if (dialog == null) {
            // With no dialog, the close icon, the list and the button are all left unwired.
            return;
        }


        //点击对话框以外的区域 对话框不消失
        dialog.setCanceledOnTouchOutside(false);

        //权限说明栏目：关闭键
        view.findViewById(R.id.iv_close).setOnClickListener(v -> {
            dismiss();
            // The click is tracked after dismiss has been requested.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        //权限说明栏目：构建
        initRecyclerView();

        //符合条件就关闭
        view.findViewById(R.id.btn_px).setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                //符合条件就关闭
                if (mBuilder.mOnClickListener != null) {
                    // dismiss is requested before the listener runs, so the listener is called
                    // while the dialog is already closing.
                    dismiss();

                    //点击
                    mBuilder.mOnClickListener.onClick(v);
                }
                // Every click is tracked, including when no listener is set and the dialog stays
                // open.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

        });
    }


    /**
     * 点击外部不可取消
     */
    @Override
    protected boolean getCanceledOnTouchOutside() {
        // Makes onStart in the base class apply the same no-outside-cancel rule that onViewCreated
        // sets directly.
        return false;
    }

    /**
     * 点击事件接口监听
     */
    public interface OnClickListener {

        /**
         * 点击事件
         */
        void onClick(View v);

    }

    /**
     * 创建者弹窗
     */
    public static class Builder implements Parcelable {

        //功能
        private String function;

        //权限说明栏目数据组
        private ArrayList<PermissionExplainBean> data;


        //创建器
        public static final Creator<Builder> CREATOR = new Creator<Builder>() {
            @Override
            public Builder createFromParcel(Parcel in) {
                return new Builder(in);
            }

            @Override
            public Builder[] newArray(int size) {
                return new Builder[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(function);

            // Writes function first, then data; both readers must read in this same order. The
            // click listener is not written, so a Builder rebuilt through CREATOR has none.
            dest.writeList(data);
        }


        /**
         * 按钮点击接口引用
         */
        private OnClickListener mOnClickListener;



        //设置、点击事件
        public Builder setOnClickListener(OnClickListener onClickListener) {
            // Returns this, so setters can be chained before build.
            this.mOnClickListener = onClickListener;
            return this;
        }

        /**
         * 从Parcel创建
         *
         * @param in
         */
        protected Builder(Parcel in) {
            function = in.readString();

            data = new ArrayList<>();

            // Reads the string, then the list into a fresh ArrayList, using this class's loader so
            // the beans can be rebuilt.
            in.readList(data, PermissionExplainBean.class.getClassLoader());
        }

        /**
         * 空构造
         */
        public Builder() {

        }

        /**
         * 功能
         */
        public Builder setFunction(String function) {
            this.function = function;

            return this;
        }


        /**
         * 权限说明栏目:数据
         */
        public Builder setData(ArrayList<PermissionExplainBean> data) {
            this.data = data;

            return this;
        }




        /**
         * 创建弹窗
         */
        public PermissionExplainDialog build() {
            // Each call returns a new dialog that carries this same Builder in its arguments.
            return newInstance(this);
        }

        /**
         * 从Parcel读取
         */
        public void readFromParcel(Parcel in) {

            // Performs the same reads as the Parcel constructor, replacing the current data with a
            // new list.
            function = in.readString();

            data = new ArrayList<>();

            in.readList(data, PermissionExplainBean.class.getClassLoader());

        }

        @Override
        public int describeContents() {
            // Returns 0 because the parcel holds no file descriptors.
            return 0;
        }
    }

}
