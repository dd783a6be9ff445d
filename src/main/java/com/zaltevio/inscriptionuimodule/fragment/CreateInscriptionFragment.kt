/*
 * Shows title and content fields for a new inscription, focuses the title and raises the soft
 * keyboard, and turns the typed text into a LinesBean when buildLinesBean is called.
 */
package com.zaltevio.inscriptionuimodule.fragment

import android.content.Context
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.lifecycleScope
import com.welbetec.framekt.base.BaseViewModel
import com.solnero.recorder.base.BaseFragment
import com.zaltevio.inscriptionuimodule.R
import com.zaltevio.inscriptionuimodule.databinding.FragmentCreateInscriptionBinding
import com.zaltevio.inscriptionuimodule.model.LinesBean
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class CreateInscriptionFragment : BaseFragment<BaseViewModel, FragmentCreateInscriptionBinding>() {

    companion object {
        fun newInstance(): CreateInscriptionFragment {
            return CreateInscriptionFragment()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {

        lifecycleScope.launch {
            // The coroutine runs in the fragment's lifecycleScope, so it is cancelled if the
            // fragment is destroyed before the 100 ms delay ends.
            delay(100)//延时一会儿再唤起软键盘
            binding.etTitle.requestFocus()
            val imm =
                requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(binding.etTitle, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_create_inscription
    }

    override fun getViewModel(): BaseViewModel? {
        return null
    }

    /**
     * Reads the fields at call time, so the fragment's view must exist; nothing is saved to the
     * database here.
     */
    fun buildLinesBean(): LinesBean {
        return LinesBean.getLinesBean(
            binding.etTitle.text.toString(),
            binding.etContent.text.toString()
        )
    }
}
