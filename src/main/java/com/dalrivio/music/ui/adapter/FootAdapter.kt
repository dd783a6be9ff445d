/*
 * Paging footer that shows one status row for the current load state: loading, error (tap to
 * retry) or end of list. Each bind restarts a wave animation on the row's text.
 */
package com.dalrivio.music.ui.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.paging.LoadState
import androidx.paging.LoadStateAdapter
import androidx.recyclerview.widget.RecyclerView
import com.lannovo.widget.text.JumpingBeans
import com.dalrivio.music.R

class FootAdapter(val context: Context, private val retry: () -> Unit) :
    LoadStateAdapter<FootAdapter.ViewHolder>() {

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvMsg: TextView = view.findViewById(R.id.tvMsg)
    }

    /**
     * Only one animator is kept; the previous one is stopped before a new one is built.
     */
    private var mJumpingBeans: JumpingBeans? = null

    private fun msgJumping(textView: TextView) {
        val text = textView.text
        // Empty text is skipped, since makeTextJump(0, 0) would have nothing to animate.
        if (TextUtils.isEmpty(text)) {
            return
        }
        mJumpingBeans?.stopJumping()
        mJumpingBeans = JumpingBeans.with(textView)
            .makeTextJump(0, text.length)
            .setIsWave(true)
            .setAnimatedDutyCycle(0.25f)
            .setLoopDuration(2000)
            .build()
    }

    /**
     * NotLoading shows a row only when the end is reached, so the NotLoading branch in
     * onBindViewHolder always means end of list.
     */
    override fun displayLoadStateAsItem(loadState: LoadState): Boolean {
        return loadState is LoadState.Loading
                || loadState is LoadState.Error
                || loadState is LoadState.NotLoading && loadState.endOfPaginationReached
    }

    override fun onBindViewHolder(holder: ViewHolder, loadState: LoadState) {
        if (loadState is LoadState.NotLoading) {
            holder.tvMsg.text = context.getString(R.string.music_loading_end)
            // The empty listener replaces a retry listener left on a recycled row from an earlier
            // Error bind.
            holder.tvMsg.setOnClickListener {

            }
        } else if (loadState is LoadState.Loading) {
            holder.tvMsg.text = context.getString(R.string.music_loading)
            holder.tvMsg.setOnClickListener {

            }
        } else if (loadState is LoadState.Error) {
            holder.tvMsg.text = context.getString(R.string.music_loading_retry)
            holder.tvMsg.setOnClickListener {
                retry.invoke()
            }
        }
        msgJumping(holder.tvMsg)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        loadState: LoadState
    ): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.music_item_foot, parent, false)
        )
    }
}
