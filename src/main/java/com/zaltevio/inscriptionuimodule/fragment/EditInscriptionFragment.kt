/*
 * Loads one LinesBean by the id passed to newInstance and shows its title and content for editing.
 * It then raises the keyboard and places the cursor at the end of the title. updateLinesBean
 * copies the edited text back into that same loaded object and stamps the current time; saving it
 * is left to the caller.
 */
package com.zaltevio.inscriptionuimodule.fragment

import android.content.Context
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.lifecycleScope
import com.welbetec.framekt.base.BaseViewModel
import com.solnero.recorder.base.BaseFragment
import com.zaltevio.inscriptionuimodule.R
import com.zaltevio.inscriptionuimodule.databinding.FragmentEditInscriptionBinding
import com.zaltevio.inscriptionuimodule.db.LinesBeanDao
import com.zaltevio.inscriptionuimodule.db.LinesDatabase
import com.zaltevio.inscriptionuimodule.model.LinesBean
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class EditInscriptionFragment : BaseFragment<BaseViewModel, FragmentEditInscriptionBinding>() {
    companion object {
        fun newInstance(id: Int): EditInscriptionFragment {
            val fragment = EditInscriptionFragment()
            val bundle = Bundle()
            // The key "id" must match the one initView reads back.
            bundle.putInt("id", id)
            fragment.arguments = bundle
            return fragment
        }
    }
    lateinit var linesBean: LinesBean
    lateinit var linesDatabase: LinesDatabase
    lateinit var linesBeanDao: LinesBeanDao
    override fun getLayoutId(): Int {
        return R.layout.fragment_edit_inscription
    }

    override fun getViewModel(): BaseViewModel? {
        return null
    }

    override fun initView(savedInstanceState: Bundle?) {
        linesDatabase= LinesDatabase.getDatabase(requireActivity())
        linesBeanDao=linesDatabase.getLinesBeanDao()
        if (arguments != null) {
            // This query runs on the main thread, which the database allows. A missing row makes
            // the !! throw, and without arguments linesBean stays unset, so the setText below
            // throws.
            linesBean= linesBeanDao.getById(arguments?.getInt("id")!!)!!
        }

        binding.etTitle.setText(linesBean.title)
        binding.etContent.setText(linesBean.content)
        lifecycleScope.launch {
            delay(100)//延时一会儿再唤起软键盘
            binding.etTitle.requestFocus()
            val imm =
                requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(binding.etTitle, InputMethodManager.SHOW_IMPLICIT)

            val length = binding.etTitle.text.toString().length
            //将光标移至文字最后
            binding.etTitle.setSelection(length)
        }
    }

    fun updateLinesBean(): LinesBean {
        linesBean.title = binding.etTitle.text.toString()
        linesBean.content = binding.etContent.text.toString()
        // Once saved, the new time moves this row to the top of getAll's newest-first order.
        linesBean.time=System.currentTimeMillis()
        return linesBean
    }
}
